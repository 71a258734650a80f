/*
 * Cancels Alex's Caves' getMovingBlockCollisions at its start when AlexCavesMovingBlockTracker
 * reports that no tracked moving block can intersect the box. Otherwise the original query runs
 * unchanged.
 */
package com.brimetra.ofonsmiscoptimizations.mixin.alexscaves;

import com.brimetra.ofonsmiscoptimizations.alexscaves.AlexCavesMovingBlockTracker;

import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.phys.AABB;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/**
 * Returns an empty result for moving-block collision queries when no tracked
 * moving block can intersect the queried box.
 */
@Mixin(targets = "com.github.alexmodguy.alexscaves.server.entity.util.MagnetUtil",
        remap = false)
public abstract class MagnetUtilMovingBlockMixin {
    @Unique
    private static final AtomicBoolean OFON$ANNOUNCED = new AtomicBoolean(false);

    @Inject(method = "getMovingBlockCollisions", at = @At("HEAD"), cancellable = true)
    private static void ofon$skipImpossibleMovingBlockQuery(Entity entity, AABB box,
            CallbackInfoReturnable<List<?>> cir) {
        if (!AlexCavesMovingBlockTracker.couldHaveMovingBlockCollision(entity, box)) {
            if (OFON$ANNOUNCED.compareAndSet(false, true)) {
                System.out.println(
                        "[Ofon's Miscellaneous Optimizations] Alex's Caves "
                                + "moving-block collision fast-path active: impossible "
                                + "moving-block entity queries are being skipped.");
            }
            // Setting the return value cancels the original method. List.of() is immutable, so
            // callers get an empty list they cannot add to.
            cir.setReturnValue(List.of());
        }
    }
}
