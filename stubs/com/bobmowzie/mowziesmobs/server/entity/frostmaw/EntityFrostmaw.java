// Stand-in for Mowzie's Mobs' EntityFrostmaw (the mod cannot be had here).
package com.bobmowzie.mowziesmobs.server.entity.frostmaw;

import net.minecraft.world.entity.PathfinderMob;
import net.minecraft.world.level.Level;

public class EntityFrostmaw extends PathfinderMob {
    public EntityFrostmaw(Level level) {
        super(level);
    }
}
