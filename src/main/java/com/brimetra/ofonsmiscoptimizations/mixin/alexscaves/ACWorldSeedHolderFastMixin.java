/*
 * Replaces the Alex's Caves seed and dimension setters with versions that return early when the
 * stored values already match, and take the class lock only to change them. setSeed reads the
 * volatile seed and initialized flag without locking, then checks again under the lock before
 * writing. setDimension skips the lock when both the shared dimension and the calling thread's own
 * dimension already equal the request.
 */
package com.brimetra.ofonsmiscoptimizations.mixin.alexscaves;

import com.github.alexmodguy.alexscaves.server.level.biome.ACWorldSeedHolder;

import net.minecraft.resources.ResourceKey;
import net.minecraft.world.level.Level;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Overwrite;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.Unique;

/**
 * Skips the synchronized seed/dimension holder writes when the requested value
 * is already set; changes still go through the synchronized block.
 */
@Mixin(value = ACWorldSeedHolder.class, priority = 900)
public abstract class ACWorldSeedHolderFastMixin {
    @Shadow
    private static volatile long worldSeed;

    @Shadow
    private static volatile ResourceKey<Level> currentDimension;

    @Shadow
    private static ThreadLocal<ResourceKey<Level>> threadDimension;

    @Shadow
    private static volatile boolean initialized;

    @Unique
    private static volatile boolean ofon$announcedContextFastPath;

    @Unique
    private static boolean ofon$sameDimension(ResourceKey<Level> first,
                                              ResourceKey<Level> second) {
        // Null-safe equality: two nulls match, and keys that are equal but not the same instance
        // also match.
        return first == second || first != null && first.equals(second);
    }

    @Unique
    private static void ofon$announceContextFastPath() {
        if (!ofon$announcedContextFastPath) {
            ofon$announcedContextFastPath = true;
            System.out.println(
                    "[Ofon's Miscellaneous Optimizations] Alex's Caves chunk-context "
                            + "fast-path active: redundant synchronized seed/dimension "
                            + "holder writes are being skipped.");
        }
    }

    @Overwrite
    public static void setSeed(long seed) {
        if (initialized && worldSeed == seed) {
            ofon$announceContextFastPath();
            return;
        }

        synchronized (ACWorldSeedHolder.class) {
            // Checked again under the lock because another thread may have stored the same seed
            // between the unlocked check and entering the block.
            if (initialized && worldSeed == seed) {
                return;
            }
            worldSeed = seed;
            initialized = true;
        }
    }

    @Overwrite
    public static void setDimension(ResourceKey<Level> resourceKey) {
        // threadDimension is thread-local, so a match here says nothing about other threads, and
        // each thread takes the lock once for a new dimension.
        ResourceKey<Level> currentThreadDimension = threadDimension.get();
        if (ofon$sameDimension(currentDimension, resourceKey)
                && ofon$sameDimension(currentThreadDimension, resourceKey)) {
            ofon$announceContextFastPath();
            return;
        }

        synchronized (ACWorldSeedHolder.class) {
            currentDimension = resourceKey;
            if (!ofon$sameDimension(threadDimension.get(), resourceKey)) {
                threadDimension.set(resourceKey);
            }
        }
    }
}
