/*
 * Tests shortcuts the mod adds to Alex's Mobs goals and helpers, with a CountingLevel that counts
 * entity searches and block reads. The item-targeting goal must skip its search while a level
 * holds no dropped item. The crow's crop scan must skip block reads when no loaded palette holds
 * crow food. The endergrade's flower check must read blocks through cached chunks. Vine lasso
 * state is cached per entity, and capuchin spawn rolls fall back when not positive. Trackers are
 * fed by spawning, discarding and posting leave events. Each test pairs the goal's answer with a
 * counter, which shows whether the original query ran.
 */
package com.brimetra.ofonsmiscoptimizations;

import static com.brimetra.ofonsmiscoptimizations.CountingLevel.stdout;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.brimetra.ofonsmiscoptimizations.alexsmobs.ItemEntityTracker;
import com.github.alexthe666.alexsmobs.config.AMConfig;
import com.github.alexthe666.alexsmobs.entity.EntityCapuchinMonkey;
import com.github.alexthe666.alexsmobs.entity.ai.CreatureAITargetItems;
import com.github.alexthe666.alexsmobs.entity.ai.CrowAICircleCrops;
import com.github.alexthe666.alexsmobs.entity.ai.EndergradeAIBreakFlowers;
import com.github.alexthe666.alexsmobs.entity.util.VineLassoUtil;
import com.github.alexthe666.alexsmobs.misc.AMTagRegistry;

import java.lang.reflect.Field;
import java.util.stream.IntStream;

import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.MobSpawnType;
import net.minecraft.world.entity.PathfinderMob;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.level.block.Block;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.EntityLeaveLevelEvent;

import org.junit.jupiter.api.Test;

class AlexsMobsTest {
    /**
     * Blocks built with the crow-food tag and the endergrade-breakable tag; placing them gives the
     * two goals something to find.
     */
    private static final Block CROP = new Block(AMTagRegistry.CROW_FOODBLOCKS);
    private static final Block FLOWER = new Block(AMTagRegistry.ENDERGRADE_BREAKABLES);

    @Test
    void itemSearchesAreSkippedInLevelsWithNoItem() {
        CountingLevel level = new CountingLevel();
        CreatureAITargetItems<ItemEntity> goal = new CreatureAITargetItems<>(level.spawn(new PathfinderMob(level), 0, 0, 0));
        String printed = stdout(() -> {
            assertFalse(goal.canUse());
            assertFalse(goal.canUse());
        });
        assertEquals(0, level.entitySearches);
        assertEquals(1, printed.split("dropped-item AI fast-path active").length - 1);

        // The joined item lets canUse run the original search once, and the goal targets this
        // item.
        ItemEntity item = level.spawn(new ItemEntity(level, 0, 0, 0), 5, 0, -5);
        assertTrue(goal.canUse());
        assertSame(item, goal.targetEntity);
        assertEquals(1, level.entitySearches);
        item.discard();
        // Once the item is discarded, the level counts no item again, so canUse answers false with
        // no further search.
        assertFalse(goal.canUse());
        assertEquals(1, level.entitySearches);
    }

    @Test
    void itemCountsAreKeptPerLevelAndNeverBelowZero() {
        CountingLevel level = new CountingLevel();
        CountingLevel other = new CountingLevel();
        ItemEntity item = level.spawn(new ItemEntity(level, 0, 0, 0), 0, 0, 0);
        // The other level never had an item, so its answer stays false while this level holds one.
        assertFalse(ItemEntityTracker.canAnyDroppedItemExist(other));
        item.discard();
        // This is a second leave for one join; if the count went from 0 to -1, the next spawn
        // would bring it back only to 0, and the answer below would be false.
        NeoForge.EVENT_BUS.post(new EntityLeaveLevelEvent(item, level));
        level.spawn(new ItemEntity(level, 0, 0, 0), 0, 0, 0);
        assertTrue(ItemEntityTracker.canAnyDroppedItemExist(level));
    }

    @Test
    void crowSkipsItsCropScanWhenNoLoadedPaletteHoldsCrowFood() {
        // A chunk radius of 3 loads the 7 x 7 = 49 chunks from -3 to 3 on each axis.
        CountingLevel level = new CountingLevel().load(3);
        CrowAICircleCrops crow = new CrowAICircleCrops(level.spawn(new PathfinderMob(level), 0, 64, 0));
        // With no crop block loaded, canUse is false and prints the notice, and blockReads stays
        // at 0, so the block-by-block scan was skipped.
        assertTrue(stdout(() -> assertFalse(crow.canUse())).contains("Crow crop-search palette fast-path active"));
        assertEquals(0, level.blockReads);

        // The crop at (20, 60, -30) lies in chunk (1, -2), inside the loaded radius, so the scan
        // now runs and finds it.
        level.setBlock(new BlockPos(20, 60, -30), CROP.defaultBlockState());
        assertTrue(crow.canUse());
        assertEquals(new BlockPos(20, 60, -30), crow.blockPos);

        // The exact class alone takes the fast path.
        CrowAICircleCrops subclass = new CrowAICircleCrops(level.spawn(new PathfinderMob(level), 0, 64, 200)) {
        };
        CountingLevel unloaded = new CountingLevel();
        // Only chunk (0, 0) is loaded in this level, so a goal searching around the origin reaches
        // chunks that are not loaded.
        unloaded.getChunk(0, 0);
        for (CrowAICircleCrops goal : new CrowAICircleCrops[] {subclass,
                new CrowAICircleCrops(unloaded.spawn(new PathfinderMob(unloaded), 0, 64, 0))}) {
            // Each goal reads only its own level, so summing both counters lets one check cover
            // either goal.
            int reads = level.blockReads + unloaded.blockReads;
            assertFalse(goal.canUse());
            // The shortcut must not apply to the subclass or to the goal beside unloaded chunks,
            // so each one falls back to the original scan and the counter rises.
            assertTrue(level.blockReads + unloaded.blockReads > reads);
        }
    }

    @Test
    void crowSectionRangeIsClampedToTheBuildHeight() {
        CountingLevel level = new CountingLevel().load(3);
        level.setBlock(new BlockPos(3, 318, 3), CROP.defaultBlockState());
        level.setBlock(new BlockPos(3, -64, 3), CROP.defaultBlockState());
        // Crows at y 315 and -60 search ranges that run past the level's top and bottom; finding
        // the crops at y 318 and -64 shows the edge sections are still searched once the range is
        // clipped.
        assertTrue(new CrowAICircleCrops(level.spawn(new PathfinderMob(level), 0, 315, 0)).canUse());
        assertTrue(new CrowAICircleCrops(level.spawn(new PathfinderMob(level), 0, -60, 0)).canUse());
    }

    @Test
    void endergradeReadsBlocksThroughCachedChunks() throws Exception {
        CountingLevel level = new CountingLevel().load(3);
        level.setBlock(new BlockPos(-9, 62, 14), FLOWER.defaultBlockState());
        EndergradeAIBreakFlowers goal = new EndergradeAIBreakFlowers(level.spawn(new PathfinderMob(level), 0, 64, 0));
        assertTrue(stdout(() -> assertTrue(goal.canUse())).contains("Endergrade flower chunk-cache fast-path active"));
        // The flower at (-9, 62, 14) lies in chunk (-1, 0); it is found with no counted
        // getBlockState call.
        assertEquals(new BlockPos(-9, 62, 14), goal.blockPos);
        assertEquals(0, level.blockReads);
        // The mod adds this field to the goal class, so it is read by reflection, and it must be
        // back at 0 once canUse returns.
        Field cacheSize = EndergradeAIBreakFlowers.class.getDeclaredField("ofon$flowerCacheSize");
        cacheSize.setAccessible(true);
        assertEquals(0, cacheSize.getInt(goal));

        // Unloaded chunks fall back to the original read.
        assertFalse(goal.isValidTarget(level, new BlockPos(100, 62, 100)));
        // (100, 62, 100) lies in chunk (6, 6), outside the loaded radius of 3, so exactly one
        // original read is counted.
        assertEquals(1, level.blockReads);
    }

    @Test
    void endergradeCacheFollowsTheLevelAndOutgrowsItsSlots() {
        CountingLevel level = new CountingLevel();
        CountingLevel other = new CountingLevel().load(0);
        EndergradeAIBreakFlowers goal = new EndergradeAIBreakFlowers(level.spawn(new PathfinderMob(level), 0, 64, 0));
        for (int chunk = 0; chunk < 40; chunk++) {
            level.setBlock(new BlockPos(chunk * 16, 64, 0), FLOWER.defaultBlockState());
        }
        // Forty distinct chunks walked twice take the cache across many chunks; each flower must
        // still be found and each neighbour rejected.
        for (int pass = 0; pass < 2; pass++) {
            for (int chunk = 0; chunk < 40; chunk++) {
                assertTrue(goal.isValidTarget(level, new BlockPos(chunk * 16, 64, 0)));
                assertFalse(goal.isValidTarget(level, new BlockPos(chunk * 16 + 1, 64, 0)));
            }
        }
        // Level also has a flower at (0, 64, 0) in chunk (0, 0), so answering from that cached
        // chunk would give true; other holds no flower there.
        assertFalse(goal.isValidTarget(other, BlockPos.ZERO.offset(0, 64, 0)));
        // Neither level may see a counted read, whichever chunk is asked about.
        assertEquals(0, level.blockReads + other.blockReads);
    }

    @Test
    void lassoStateIsCachedPerEntity() {
        CountingLevel level = new CountingLevel();
        LivingEntity lassoer = level.spawn(new LivingEntity(level), 0, 0, 0);
        LivingEntity lassoed = level.spawn(new LivingEntity(level), 2, 0, 0);
        assertFalse(VineLassoUtil.hasLassoData(lassoed));
        // The first answer came from the original check, the second from the cache.
        assertTrue(stdout(() -> assertFalse(VineLassoUtil.hasLassoData(lassoed))).contains("Vine Lasso fast-path active"));
        // lassoTo must reach the cache at once, so the next check answers true.
        VineLassoUtil.lassoTo(lassoer, lassoed);
        assertTrue(VineLassoUtil.hasLassoData(lassoed));
        // The original check would now answer false; the cache still holds the lassoTo state.
        lassoer.discard();
        assertTrue(VineLassoUtil.hasLassoData(lassoed));
        VineLassoUtil.lassoTo(null, lassoed);
        // Lassoing to null clears the state, and the cached answer follows it.
        assertFalse(VineLassoUtil.hasLassoData(lassoed));
    }

    @Test
    void capuchinSpawnRollsFallBackToTenWhenNotPositive() {
        CountingLevel level = new CountingLevel();
        EntityCapuchinMonkey monkey = new EntityCapuchinMonkey(level);
        // A setting of 0 becomes ten rolls, so about one try in ten, near 2000 of 20000, should
        // pass; the window from 1600 to 2400 allows for randomness.
        AMConfig.capuchinMonkeySpawnRolls = 0;
        long passed = IntStream.range(0, 20000).filter(i -> monkey.checkSpawnRules(level, MobSpawnType.NATURAL)).count();
        assertTrue(passed > 1600 && passed < 2400, "passed " + passed);
        // With 3 rolls about one try in three passes, near 6667 of 20000, inside the window from
        // 6200 to 7100.
        AMConfig.capuchinMonkeySpawnRolls = 3;
        passed = IntStream.range(0, 20000).filter(i -> monkey.checkSpawnRules(level, MobSpawnType.NATURAL)).count();
        assertTrue(passed > 6200 && passed < 7100, "passed " + passed);
        // Spawner spawns pass all 100 tries, so no roll is applied to them.
        assertTrue(IntStream.range(0, 100).allMatch(i -> monkey.checkSpawnRules(level, MobSpawnType.SPAWNER)));
    }
}
