// Stand-in for Alex's Mobs' AMEntityRegistry (the mod cannot be had here): its spawn roll.
package com.github.alexthe666.alexsmobs.entity;

import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.MobSpawnType;

public final class AMEntityRegistry {
    private AMEntityRegistry() {
    }

    /**
     * Spawners always pass; otherwise one roll in the given count, and every roll when it is not
     * positive.
     */
    public static boolean rollSpawn(int rolls, RandomSource random, MobSpawnType reason) {
        return reason == MobSpawnType.SPAWNER || rolls <= 0 || random.nextInt(rolls) == 0;
    }
}
