// Stand-in for Mowzie's Mobs' AvoidEntityIfNotTamedGoal (the mod cannot be had here): the goal it
// adds to animals to flee its mobs, unless tamed.
package com.bobmowzie.mowziesmobs.server.ai;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.PathfinderMob;
import net.minecraft.world.entity.TamableAnimal;
import net.minecraft.world.entity.ai.goal.AvoidEntityGoal;

public class AvoidEntityIfNotTamedGoal<T extends LivingEntity> extends AvoidEntityGoal<T> {
    public AvoidEntityIfNotTamedGoal(PathfinderMob mob, Class<T> avoidClass, float distance,
            double walkSpeedModifier, double sprintSpeedModifier) {
        super(mob, avoidClass, distance, walkSpeedModifier, sprintSpeedModifier);
    }

    @Override
    public boolean canUse() {
        return super.canUse() && !(mob instanceof TamableAnimal tamable && tamable.isTame());
    }
}
