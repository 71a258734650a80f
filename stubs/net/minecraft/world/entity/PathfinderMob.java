// Stand-in for Minecraft's PathfinderMob (the game cannot be had here): a mob that AI goals move.
package net.minecraft.world.entity;

import net.minecraft.world.level.Level;

public class PathfinderMob extends LivingEntity {
    public PathfinderMob(Level level) {
        super(level);
    }
}
