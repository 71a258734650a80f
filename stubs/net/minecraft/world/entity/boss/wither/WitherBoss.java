// Stand-in for Minecraft's WitherBoss (the game cannot be had here).
package net.minecraft.world.entity.boss.wither;

import net.minecraft.world.entity.PathfinderMob;
import net.minecraft.world.level.Level;

public class WitherBoss extends PathfinderMob {
    public WitherBoss(Level level) {
        super(level);
    }
}
