// Stand-in for Mowzie's Mobs' EntityFoliaath (the mod cannot be had here).
package com.bobmowzie.mowziesmobs.server.entity.foliaath;

import net.minecraft.world.entity.PathfinderMob;
import net.minecraft.world.level.Level;

public class EntityFoliaath extends PathfinderMob {
    public EntityFoliaath(Level level) {
        super(level);
    }
}
