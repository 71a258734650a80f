// Stand-in for Alex's Caves' MovingMetalBlockEntity (the mod cannot be had here): metal blocks
// moved by magnets.
package com.github.alexmodguy.alexscaves.server.entity.item;

import net.minecraft.world.level.Level;

public class MovingMetalBlockEntity extends AbstractMovingBlockEntity {
    public MovingMetalBlockEntity(Level level) {
        super(level);
    }

    @Override
    public boolean movesEntities() {
        return true;
    }
}
