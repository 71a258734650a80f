// Stand-in for Minecraft's ItemEntity (the game cannot be had here): a dropped item.
package net.minecraft.world.entity.item;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.Level;

public class ItemEntity extends Entity {
    public ItemEntity(Level level, double x, double y, double z) {
        super(level, 0.25F, 0.25F);
        setPos(x, y, z);
    }
}
