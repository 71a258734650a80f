// Stand-in for Alex's Caves' AbstractMovingBlockEntity (the mod cannot be had here): a moving
// structure of blocks.
package com.github.alexmodguy.alexscaves.server.entity.item;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.Level;

public abstract class AbstractMovingBlockEntity extends Entity {
    protected AbstractMovingBlockEntity(Level level) {
        super(level, 1.0F, 1.0F);
    }

    /**
     * Whether entities collide with and ride on it.
     */
    public abstract boolean movesEntities();
}
