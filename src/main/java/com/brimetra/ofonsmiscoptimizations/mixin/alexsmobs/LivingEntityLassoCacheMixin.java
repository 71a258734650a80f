/*
 * Adds two unique boolean fields to every LivingEntity and exposes them through LassoCacheAccess,
 * so the lasso hooks can cast any entity and read or write its cached lasso state without touching
 * stored data.
 */
package com.brimetra.ofonsmiscoptimizations.mixin.alexsmobs;

import com.brimetra.ofonsmiscoptimizations.alexsmobs.LassoCacheAccess;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Unique;

/**
 * Adds the tiny per-entity state used by {@link VineLassoUtilMixin}.
 */
@Mixin(targets = "net.minecraft.world.entity.LivingEntity", remap = false)
public abstract class LivingEntityLassoCacheMixin implements LassoCacheAccess {

    /**
     * False until the first setter call; while false, ofon$lassoActiveCached carries no answer.
     */
    @Unique
    private boolean ofon$lassoCacheKnown;

    @Unique
    private boolean ofon$lassoActiveCached;

    @Override
    public boolean ofon$isLassoCacheKnown() {
        return ofon$lassoCacheKnown;
    }

    @Override
    public boolean ofon$isLassoActiveCached() {
        return ofon$lassoActiveCached;
    }

    @Override
    public void ofon$setLassoCache(boolean known, boolean active) {
        ofon$lassoCacheKnown = known;
        ofon$lassoActiveCached = active;
    }
}
