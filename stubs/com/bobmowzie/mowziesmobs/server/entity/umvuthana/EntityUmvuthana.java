// Stand-in for Mowzie's Mobs' EntityUmvuthana (the mod cannot be had here).
package com.bobmowzie.mowziesmobs.server.entity.umvuthana;

import net.minecraft.world.entity.PathfinderMob;
import net.minecraft.world.level.Level;

public class EntityUmvuthana extends PathfinderMob {
    public EntityUmvuthana(Level level) {
        super(level);
    }
}
