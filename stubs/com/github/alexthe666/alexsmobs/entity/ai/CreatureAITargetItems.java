// Stand-in for Alex's Mobs' CreatureAITargetItems (the mod cannot be had here): a mob's goal to
// go after the nearest dropped item within 9 blocks.
package com.github.alexthe666.alexsmobs.entity.ai;

import java.util.Comparator;
import java.util.List;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.PathfinderMob;
import net.minecraft.world.entity.ai.goal.Goal;
import net.minecraft.world.entity.item.ItemEntity;

public class CreatureAITargetItems<T extends ItemEntity> extends Goal {
    protected final PathfinderMob mob;
    public T targetEntity;

    public CreatureAITargetItems(PathfinderMob mob) {
        this.mob = mob;
    }

    @Override
    @SuppressWarnings("unchecked")
    public boolean canUse() {
        List<ItemEntity> items = mob.level().getEntitiesOfClass(ItemEntity.class, mob.getBoundingBox().inflate(9.0D),
                Entity::isAlive);
        if (items.isEmpty()) {
            return false;
        }
        targetEntity = (T) items.stream().min(Comparator.comparingDouble(item -> item.distanceToSqr(mob))).get();
        return true;
    }
}
