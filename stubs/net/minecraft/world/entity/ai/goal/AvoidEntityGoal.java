// Stand-in for Minecraft's AvoidEntityGoal (the game cannot be had here): starts when an entity of
// the avoided class is within the distance of the mob; the flight itself is left out.
package net.minecraft.world.entity.ai.goal;

import java.util.Comparator;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.PathfinderMob;

public class AvoidEntityGoal<T extends LivingEntity> extends Goal {
    protected final PathfinderMob mob;
    protected final Class<T> avoidClass;
    protected final float maxDist;
    protected T toAvoid;

    public AvoidEntityGoal(PathfinderMob mob, Class<T> avoidClass, float maxDist,
            double walkSpeedModifier, double sprintSpeedModifier) {
        this.mob = mob;
        this.avoidClass = avoidClass;
        this.maxDist = maxDist;
    }

    @Override
    public boolean canUse() {
        toAvoid = mob.level().getEntitiesOfClass(avoidClass, mob.getBoundingBox().inflate(maxDist),
                        entity -> entity != mob && entity.distanceToSqr(mob) <= maxDist * maxDist)
                .stream().min(Comparator.comparingDouble(entity -> entity.distanceToSqr(mob))).orElse(null);
        return toAvoid != null;
    }
}
