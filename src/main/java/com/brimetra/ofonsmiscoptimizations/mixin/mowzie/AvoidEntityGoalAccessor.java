/*
 * Exposes AvoidEntityGoal's protected mob and avoidClass fields as generated getters, so mixins on
 * subclasses of that goal can read them by casting this.
 */
package com.brimetra.ofonsmiscoptimizations.mixin.mowzie;

import net.minecraft.world.entity.PathfinderMob;
import net.minecraft.world.entity.ai.goal.AvoidEntityGoal;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Accessor;

@Mixin(value = AvoidEntityGoal.class, remap = false)
public interface AvoidEntityGoalAccessor {
    @Accessor(value = "mob", remap = false)
    PathfinderMob ofon$getMob();

    @Accessor(value = "avoidClass", remap = false)
    Class<?> ofon$getAvoidClass();
}
