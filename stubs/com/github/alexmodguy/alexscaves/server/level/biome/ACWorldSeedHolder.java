// Stand-in for Alex's Caves' ACWorldSeedHolder (the mod cannot be had here): the world seed and
// the dimension being generated, shared with its biome code.
package com.github.alexmodguy.alexscaves.server.level.biome;

import net.minecraft.resources.ResourceKey;
import net.minecraft.world.level.Level;

public final class ACWorldSeedHolder {
    private static volatile long worldSeed = 0L;
    private static volatile ResourceKey<Level> currentDimension = Level.OVERWORLD;
    private static volatile boolean initialized;
    private static final ThreadLocal<ResourceKey<Level>> threadDimension = new ThreadLocal<>();

    private ACWorldSeedHolder() {
    }

    public static synchronized void setSeed(long seed) {
        worldSeed = seed;
        initialized = true;
    }

    public static synchronized void setDimension(ResourceKey<Level> resourceKey) {
        currentDimension = resourceKey;
        threadDimension.set(resourceKey);
    }

    public static long getSeed() {
        return worldSeed;
    }

    /**
     * This thread's own dimension when it has set one, else the shared one.
     */
    public static ResourceKey<Level> getDimension() {
        ResourceKey<Level> own = threadDimension.get();
        return own != null ? own : currentDimension;
    }

    public static boolean isInitialized() {
        return initialized && worldSeed != 0L;
    }
}
