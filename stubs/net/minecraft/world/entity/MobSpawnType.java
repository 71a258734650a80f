// Stand-in for Minecraft's MobSpawnType (the game cannot be had here): why a mob is spawning.
package net.minecraft.world.entity;

public enum MobSpawnType {
    NATURAL,
    SPAWNER
}
