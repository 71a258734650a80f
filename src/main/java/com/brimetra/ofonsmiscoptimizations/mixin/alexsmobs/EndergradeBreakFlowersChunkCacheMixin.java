package com.brimetra.ofonsmiscoptimizations.mixin.alexsmobs;

import com.github.alexthe666.alexsmobs.misc.AMTagRegistry;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.LevelReader;
import net.minecraft.world.level.chunk.LevelChunk;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/**
 * Cache only the loaded chunk references used by Alex's Mobs' Endergrade flower-breaking goal.
 *
 * <p>The {@code MoveToBlockGoal} search itself is left untouched.  Block reads on a
 * {@link ServerLevel} are answered from a small per-goal cache of {@link LevelChunk} references
 * instead of asking the server chunk cache again, and the result is checked against
 * {@code ENDERGRADE_BREAKABLES}.</p>
 *
 * <ul>
 *   <li>it never loads chunks; if a chunk is not loaded the original check is used;</li>
 *   <li>it clears the cache when the goal's level changes and on reset/release.</li>
 * </ul>
 */
@Mixin(targets = "com.github.alexthe666.alexsmobs.entity.ai.EndergradeAIBreakFlowers", remap = false)
public abstract class EndergradeBreakFlowersChunkCacheMixin {

    /**
     * Fixed capacity. Once it is full, further chunks are still read correctly but are fetched
     * from the chunk source each time.
     */
    @Unique
    private static final int OFON$MAX_SEARCH_CHUNKS = 32;

    @Unique
    private static boolean OFON$ANNOUNCED;

    @Unique
    private ServerLevel ofon$flowerCacheLevel;

    @Unique
    private long[] ofon$flowerCacheKeys;

    @Unique
    private LevelChunk[] ofon$flowerCacheChunks;

    @Unique
    private int ofon$flowerCacheSize;

    /**
     * Runs on goal reset. Each search starts with an empty cache, and the arrays are allocated
     * once per goal instance.
     */
    @Inject(method = "canUse", at = @At("HEAD"))
    private void ofon$resetFlowerChunkCache(CallbackInfoReturnable<Boolean> returnable) {
        ofon$clearFlowerChunkCache();
        if (ofon$flowerCacheKeys == null) {
            ofon$flowerCacheKeys = new long[OFON$MAX_SEARCH_CHUNKS];
            ofon$flowerCacheChunks = new LevelChunk[OFON$MAX_SEARCH_CHUNKS];
        }
        if (!OFON$ANNOUNCED) {
            OFON$ANNOUNCED = true;
            System.out.println("[Ofon's Miscellaneous Optimizations] Alex's Mobs Endergrade flower chunk-cache fast-path active: original MoveToBlockGoal search behavior is preserved while repeated loaded-chunk block reads reuse LevelChunk references.");
        }
    }

    /**
     * Drops the chunk references when the goal stops, so the goal holds none between searches.
     */
    @Inject(method = "canUse", at = @At("RETURN"))
    private void ofon$releaseFlowerChunkCache(CallbackInfoReturnable<Boolean> returnable) {
        ofon$clearFlowerChunkCache();
    }

    @Inject(method = "isValidTarget", at = @At("HEAD"), cancellable = true)
    private void ofon$cachedFlowerBlockRead(LevelReader reader, BlockPos pos,
                                            CallbackInfoReturnable<Boolean> returnable) {
        // Any reader that is not a ServerLevel gets the original check.
        if (!(reader instanceof ServerLevel level)) {
            return;
        }

        // Reads may arrive before any reset, so the arrays are created here as well.
        if (ofon$flowerCacheKeys == null) {
            ofon$flowerCacheKeys = new long[OFON$MAX_SEARCH_CHUNKS];
            ofon$flowerCacheChunks = new LevelChunk[OFON$MAX_SEARCH_CHUNKS];
        }
        // Keys hold only chunk coordinates, so entries from another level would answer for the
        // wrong chunk.
        if (ofon$flowerCacheLevel != level) {
            ofon$clearFlowerChunkCache();
            ofon$flowerCacheLevel = level;
        }

        // The arithmetic shift floors: x = -1 gives chunk -1 and x = 31 gives chunk 1. The key for
        // chunk (1, -1) is 0x1_FFFFFFFF, because the mask stops a negative z from sign-extending
        // over the x half.
        final int chunkX = pos.getX() >> 4;
        final int chunkZ = pos.getZ() >> 4;
        // Pack the chunk coordinates into one key.
        final long cacheKey = ((long) chunkX << 32) ^ (chunkZ & 0xffffffffL);

        LevelChunk chunk = null;
        // Linear scan over at most 32 entries.
        for (int i = 0; i < ofon$flowerCacheSize; i++) {
            if (ofon$flowerCacheKeys[i] == cacheKey) {
                chunk = ofon$flowerCacheChunks[i];
                break;
            }
        }
        if (chunk == null) {
            // Only use chunks that are already loaded; otherwise let the original check run.
            chunk = level.getChunkSource().getChunkNow(chunkX, chunkZ);
            if (chunk == null) {
                return;
            }
            if (ofon$flowerCacheSize < OFON$MAX_SEARCH_CHUNKS) {
                final int index = ofon$flowerCacheSize++;
                ofon$flowerCacheKeys[index] = cacheKey;
                ofon$flowerCacheChunks[index] = chunk;
            }
        }
        // Answers from the cached chunk with the same tag test and skips the original lookup.
        returnable.setReturnValue(chunk.getBlockState(pos).is(AMTagRegistry.ENDERGRADE_BREAKABLES));
    }

    @Unique
    private void ofon$clearFlowerChunkCache() {
        // Slots past the size are already null because slots fill in order. Keys are left alone,
        // since a size of 0 makes them unreachable.
        if (ofon$flowerCacheChunks != null) {
            for (int i = 0; i < ofon$flowerCacheSize; i++) {
                ofon$flowerCacheChunks[i] = null;
            }
        }
        ofon$flowerCacheLevel = null;
        ofon$flowerCacheSize = 0;
    }
}
