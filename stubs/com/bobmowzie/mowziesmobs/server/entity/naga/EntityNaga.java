// Stand-in for Mowzie's Mobs' EntityNaga (the mod cannot be had here).
package com.bobmowzie.mowziesmobs.server.entity.naga;

import net.minecraft.world.entity.PathfinderMob;
import net.minecraft.world.level.Level;

public class EntityNaga extends PathfinderMob {
    public EntityNaga(Level level) {
        super(level);
    }
}
