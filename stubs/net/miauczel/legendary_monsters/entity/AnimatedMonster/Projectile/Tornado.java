// Stand-in for Legendary Monsters' Tornado (the mod cannot be had here).
package net.miauczel.legendary_monsters.entity.AnimatedMonster.Projectile;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.Level;

public class Tornado extends Entity {
    public Tornado(Level level) {
        super(level, 2.0F, 4.0F);
    }
}
