/*
 * Serves hasLassoData from the per-entity cache added to LivingEntity. The HEAD hook returns the
 * cached flag once it is known, cancelling the original check; otherwise the original runs and the
 * RETURN hook stores its answer. lassoTo overwrites the cache after attaching or detaching, so
 * later checks follow the new link without re-reading component data.
 */
package com.brimetra.ofonsmiscoptimizations.mixin.alexsmobs;

import com.brimetra.ofonsmiscoptimizations.alexsmobs.LassoCacheAccess;

import java.util.concurrent.atomic.AtomicBoolean;

import net.minecraft.world.entity.LivingEntity;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/**
 * Remove repeated Citadel component-NBT reads from Alex's Mobs' vine-lasso checks.
 */
@Mixin(targets = "com.github.alexthe666.alexsmobs.entity.util.VineLassoUtil", remap = false)
public abstract class VineLassoUtilMixin {

    /**
     * The log line prints at most once per run, even if several threads reach the fast path
     * together.
     */
    private static final AtomicBoolean OFON$ANNOUNCED = new AtomicBoolean(false);

    @Inject(method = "hasLassoData", at = @At("HEAD"), cancellable = true)
    private static void ofon$useCachedLassoState(LivingEntity entity,
                                                 CallbackInfoReturnable<Boolean> returnable) {
        if (entity == null) {
            return;
        }
        // The cast relies on LivingEntityLassoCacheMixin adding LassoCacheAccess to every
        // LivingEntity.
        final LassoCacheAccess access = (LassoCacheAccess) entity;
        if (access.ofon$isLassoCacheKnown()) {
            if (OFON$ANNOUNCED.compareAndSet(false, true)) {
                System.out.println("[Ofon's Miscellaneous Optimizations] Alex's Mobs Vine Lasso fast-path active: repeated per-entity Citadel-NBT lasso checks are being served from a two-boolean cache.");
            }
            // Setting a return value cancels hasLassoData, so the original check is skipped.
            returnable.setReturnValue(access.ofon$isLassoActiveCached());
        }
    }

    @Inject(method = "hasLassoData", at = @At("RETURN"))
    private static void ofon$rememberOriginalLassoState(LivingEntity entity,
                                                        CallbackInfoReturnable<Boolean> returnable) {
        if (entity == null) {
            return;
        }
        final LassoCacheAccess access = (LassoCacheAccess) entity;
        // Only the first computed answer is stored; a null return value is cached as inactive.
        if (!access.ofon$isLassoCacheKnown()) {
            final Boolean returnValue = returnable.getReturnValue();
            access.ofon$setLassoCache(true, returnValue != null && returnValue);
        }
    }

    /**
     * A non-null linked entity is cached as active and null as inactive.
     */
    @Inject(method = "lassoTo", at = @At("TAIL"))
    private static void ofon$refreshCacheOnAttachDetach(LivingEntity linked,
                                                        LivingEntity entity,
                                                        CallbackInfo info) {
        if (entity == null) {
            return;
        }
        ((LassoCacheAccess) entity).ofon$setLassoCache(true, linked != null);
    }
}
