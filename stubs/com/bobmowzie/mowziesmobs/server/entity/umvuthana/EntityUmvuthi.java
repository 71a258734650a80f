// Stand-in for Mowzie's Mobs' EntityUmvuthi (the mod cannot be had here).
package com.bobmowzie.mowziesmobs.server.entity.umvuthana;

import net.minecraft.world.entity.PathfinderMob;
import net.minecraft.world.level.Level;

public class EntityUmvuthi extends PathfinderMob {
    public EntityUmvuthi(Level level) {
        super(level);
    }
}
