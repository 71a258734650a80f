// Stand-in for Alex's Mobs' EntityCapuchinMonkey (the mod cannot be had here).
package com.github.alexthe666.alexsmobs.entity;

import com.github.alexthe666.alexsmobs.config.AMConfig;

import net.minecraft.world.entity.MobSpawnType;
import net.minecraft.world.entity.TamableAnimal;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.LevelAccessor;

/**
 * Takes only a level here, while the mod's constructor also takes an entity type.
 */
public class EntityCapuchinMonkey extends TamableAnimal {
    public EntityCapuchinMonkey(Level level) {
        super(level);
    }

    public boolean checkSpawnRules(LevelAccessor level, MobSpawnType reason) {
        return AMEntityRegistry.rollSpawn(AMConfig.capuchinMonkeySpawnRolls, getRandom(), reason);
    }
}
