package com.brimetra.ofonsmiscoptimizations.mixin.alexsmobs;

import com.github.alexthe666.alexsmobs.misc.AMTagRegistry;

import java.util.concurrent.atomic.AtomicBoolean;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerChunkCache;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.PathfinderMob;
import net.minecraft.world.level.chunk.LevelChunk;
import net.minecraft.world.level.chunk.LevelChunkSection;

import org.spongepowered.asm.mixin.Final;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/**
 * Fast-path only the Crow crop-circling goal in Alex's Mobs.
 *
 * <p>{@code CrowAICircleCrops} is a {@code MoveToBlockGoal} searching for blocks tagged
 * {@code CROW_FOODBLOCKS}.  This mixin skips that search only when the chunk-section palettes
 * around the crow prove there is no crow-food block within 32 blocks horizontally and 16 blocks
 * vertically.</p>
 *
 * <p>All other {@code MoveToBlockGoal} users keep the original code path.  When any chunk in the
 * region is not loaded or may contain a crow-food block, the original code runs too.</p>
 */
@Mixin(targets = "net.minecraft.world.entity.ai.goal.MoveToBlockGoal", remap = false)
public abstract class CrowMoveToBlockGoalPaletteMixin {

    @Shadow
    @Final
    protected PathfinderMob mob;

    @Unique
    private static final int OFON$CROW_SEARCH_RADIUS = 32;

    @Unique
    private static final int OFON$CROW_VERTICAL_MARGIN = 16;

    @Unique
    private static final AtomicBoolean OFON$ANNOUNCED = new AtomicBoolean(false);

    /**
     * Answers {@code false} for {@code CrowAICircleCrops} when no crow-food block can be nearby.
     */
    @Inject(method = "findNearestBlock", at = @At("HEAD"), cancellable = true)
    private void ofon$skipCrowCropSearchWhenPalettesAreEmpty(CallbackInfoReturnable<Boolean> returnable) {
        // This mixin lands in every MoveToBlockGoal. Only an exact CrowAICircleCrops instance is
        // handled, so subclasses and other goals keep the original path.
        if (!"com.github.alexthe666.alexsmobs.entity.ai.CrowAICircleCrops".equals(getClass().getName())) {
            return;
        }
        // A level that is not a ServerLevel falls through, and the original search runs.
        if (mob.level() instanceof ServerLevel level) {
            if (ofon$mayContainCrowFood(level, mob.blockPosition())) {
                return;
            }
            if (OFON$ANNOUNCED.compareAndSet(false, true)) {
                System.out.println("[Ofon's Miscellaneous Optimizations] Alex's Mobs Crow crop-search palette fast-path active: empty loaded search regions skip the expensive per-block MoveToBlockGoal scan while CROW_FOODBLOCKS behavior remains unchanged when a possible target exists.");
            }
            // Reached only when every chunk column in range is loaded and no section palette can
            // hold a crow-food state.
            returnable.setReturnValue(false);
        }
    }

    @Unique
    private static boolean ofon$mayContainCrowFood(final ServerLevel level, final BlockPos center) {
        // floorDiv rounds toward negative infinity, so negative coordinates map to the right
        // chunk. For x = 5 it gives floorDiv(-27, 16) = -2 and floorDiv(37, 16) = 2, which is 5
        // chunks per axis and 25 columns in all. Plain division would give -1 and miss a column.
        final int minChunkX = Math.floorDiv(center.getX() - OFON$CROW_SEARCH_RADIUS, 16);
        final int maxChunkX = Math.floorDiv(center.getX() + OFON$CROW_SEARCH_RADIUS, 16);
        final int minChunkZ = Math.floorDiv(center.getZ() - OFON$CROW_SEARCH_RADIUS, 16);
        final int maxChunkZ = Math.floorDiv(center.getZ() + OFON$CROW_SEARCH_RADIUS, 16);
        final int minY = center.getY() - OFON$CROW_VERTICAL_MARGIN;
        final int maxY = center.getY() + OFON$CROW_VERTICAL_MARGIN;
        final ServerChunkCache chunkSource = level.getChunkSource();

        for (int chunkX = minChunkX; chunkX <= maxChunkX; chunkX++) {
            for (int chunkZ = minChunkZ; chunkZ <= maxChunkZ; chunkZ++) {
                final LevelChunk chunk = chunkSource.getChunkNow(chunkX, chunkZ);
                if (chunk == null) {
                    // An unloaded chunk cannot be ruled out, so keep the original search.
                    return true;
                }

                final LevelChunkSection[] sections = chunk.getSections();
                // A chunk with no sections has no block states to match.
                if (sections == null || sections.length == 0) {
                    continue;
                }

                // Y values outside the build height give indices outside the array, so the indices
                // are put in order and then clamped below.
                int minSection = chunk.getSectionIndex(minY);
                int maxSection = chunk.getSectionIndex(maxY);
                if (minSection > maxSection) {
                    final int tmp = minSection;
                    minSection = maxSection;
                    maxSection = tmp;
                }
                minSection = Math.max(0, minSection);
                maxSection = Math.min(sections.length - 1, maxSection);

                for (int sectionIndex = minSection; sectionIndex <= maxSection; sectionIndex++) {
                    final LevelChunkSection section = sections[sectionIndex];
                    // A palette hit only means a matching state may be present, so it keeps the
                    // original search. Only a miss in every section proves absence.
                    if (section != null && section.maybeHas(state -> state.is(AMTagRegistry.CROW_FOODBLOCKS))) {
                        return true;
                    }
                }
            }
        }
        return false;
    }
}
