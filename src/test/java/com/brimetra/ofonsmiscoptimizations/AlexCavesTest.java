/*
 * Exercises shortcuts the mod adds to MagnetUtil and ACWorldSeedHolder, all against a
 * CountingLevel that counts entity searches and block reads. Moving-block collision queries must
 * skip the entity search unless a tracked moving metal block could touch the box. Magnet lookups
 * must read no block at all. Seed and dimension writes that change nothing must not wait on the
 * holder's lock. Each test checks the answer and the counters together, so a shortcut that returns
 * the right value but still runs the original query fails. Tracker state is fed by spawning,
 * discarding and posting leave events.
 */
package com.brimetra.ofonsmiscoptimizations;

import static com.brimetra.ofonsmiscoptimizations.CountingLevel.stdout;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.brimetra.ofonsmiscoptimizations.alexscaves.AlexCavesMovingBlockTracker;
import com.github.alexmodguy.alexscaves.server.block.ACBlockRegistry;
import com.github.alexmodguy.alexscaves.server.entity.item.MovingMetalBlockEntity;
import com.github.alexmodguy.alexscaves.server.entity.util.MagnetUtil;
import com.github.alexmodguy.alexscaves.server.level.biome.ACWorldSeedHolder;

import java.util.List;
import java.util.Set;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.entity.PathfinderMob;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.EntityLeaveLevelEvent;

import org.junit.jupiter.api.Test;

class AlexCavesTest {
    @Test
    void movingBlockQueriesAreSkippedUnlessATrackedBlockCanTouchTheBox() {
        // No moving block exists in this level, so both queries must come back empty without a
        // single entity search.
        CountingLevel level = new CountingLevel();
        PathfinderMob mob = level.spawn(new PathfinderMob(level), 0, 0, 0);
        String printed = stdout(() -> {
            assertEquals(List.of(), MagnetUtil.getMovingBlockCollisions(mob, mob.getBoundingBox()));
            assertEquals(List.of(), MagnetUtil.getMovingBlockCollisions(mob, mob.getBoundingBox()));
        });
        assertEquals(0, level.entitySearches);
        // Splitting on the notice gives one more piece than the number of times it occurs, so
        // length - 1 counts the prints; one print across two calls means the notice is not
        // repeated per call.
        assertEquals(1, printed.split("moving-block collision fast-path active").length - 1);

        // The mob's box ends at x = 0.3, where this block's box begins.
        MovingMetalBlockEntity block = level.spawn(new MovingMetalBlockEntity(level), 0.8, 0, 0);
        // The boxes only touch, so the tracker must treat touching as a possible collision and let
        // the original search run once; the results are compared by minX so that the block's own
        // box is the one returned.
        assertEquals(List.of(block.getBoundingBox().minX),
                MagnetUtil.getMovingBlockCollisions(mob, mob.getBoundingBox()).stream().map(box -> box.minX).toList());
        assertEquals(1, level.entitySearches);
        block.discard();
        // After the discard the tracker holds no block, so the query is empty again and
        // entitySearches stays at 1.
        assertEquals(List.of(), MagnetUtil.getMovingBlockCollisions(mob, mob.getBoundingBox()));
        assertEquals(1, level.entitySearches);
    }

    @Test
    void movingBlockTrackerRules() {
        CountingLevel level = new CountingLevel();
        PathfinderMob mob = level.spawn(new PathfinderMob(level), 0, 0, 0);
        AABB box = mob.getBoundingBox();
        // A null entity, a null box or an entity in a client level all answer true, which leaves
        // the original query to run whenever the tracker cannot decide.
        assertTrue(AlexCavesMovingBlockTracker.couldHaveMovingBlockCollision(null, box));
        assertTrue(AlexCavesMovingBlockTracker.couldHaveMovingBlockCollision(mob, null));
        assertTrue(AlexCavesMovingBlockTracker.couldHaveMovingBlockCollision(new PathfinderMob(new ClientLevel()), box));

        // A leave with no join changes nothing, in an empty level or beside a tracked block.
        NeoForge.EVENT_BUS.post(new EntityLeaveLevelEvent(new MovingMetalBlockEntity(level), level));
        // The unmatched leave must not push the empty level's count below zero, so the level is
        // still known to hold no block.
        assertFalse(AlexCavesMovingBlockTracker.couldHaveMovingBlockCollision(mob, box));
        level.spawn(new MovingMetalBlockEntity(level), 0, 0, 0);
        NeoForge.EVENT_BUS.post(new EntityLeaveLevelEvent(new MovingMetalBlockEntity(level), level));
        // A leave for an entity that never joined must not cancel the block that did, so the
        // answer stays true.
        assertTrue(AlexCavesMovingBlockTracker.couldHaveMovingBlockCollision(mob, box));
    }

    @Test
    void magnetsAreFoundThroughThePoiIndex() {
        CountingLevel level = new CountingLevel();
        BlockPos source = new BlockPos(8, 64, 8);
        level.setBlock(source.offset(2, 0, 0), ACBlockRegistry.SCARLET_MAGNET.defaultBlockState());
        level.setBlock(source.offset(0, -3, 3), ACBlockRegistry.SCARLET_MAGNET.defaultBlockState());
        level.setBlock(source.offset(0, 4, 0), ACBlockRegistry.AZURE_MAGNET.defaultBlockState());
        // A corner of the +-5 cube counts, as in the cube scan; one block past a face does not.
        level.setBlock(source.offset(5, 5, -5), ACBlockRegistry.SCARLET_MAGNET.defaultBlockState());
        // An x offset of 6 lies past the range of 5 passed below, so this scarlet magnet must be
        // left out.
        level.setBlock(source.offset(6, 0, 0), ACBlockRegistry.SCARLET_MAGNET.defaultBlockState());
        String printed = stdout(() -> {
            List<BlockPos> attracting = MagnetUtil.getNearbyAttractingMagnets(source, level, 5).toList();
            // Three scarlet magnets lie inside the cube; they are compared as a set, so the
            // lookup's order is not part of the rule.
            assertEquals(3, attracting.size());
            assertEquals(Set.of(source.offset(2, 0, 0), source.offset(0, -3, 3), source.offset(5, 5, -5)),
                    Set.copyOf(attracting));
            assertEquals(List.of(source.offset(0, 4, 0)), MagnetUtil.getNearbyRepellingMagnets(source, level, 5).toList());
        });
        // A cube scan of radius 5 would read up to 11 x 11 x 11 = 1331 positions; here
        // getBlockState is never called.
        assertEquals(0, level.blockReads);
        assertTrue(printed.contains("magnet POI fast-path active"));
    }

    @Test
    void seedAndDimensionWritesThatChangeNothingSkipTheLock() throws Exception {
        // A single worker thread runs every write, so the later per-thread dimension checks all
        // happen on that one thread.
        ExecutorService other = Executors.newSingleThreadExecutor();
        try {
            // Without the lock held anywhere, these first writes store seed 42 and the overworld
            // through the normal path.
            CompletableFuture.runAsync(() -> {
                ACWorldSeedHolder.setSeed(42L);
                ACWorldSeedHolder.setDimension(Level.OVERWORLD);
            }, other).join();
            assertEquals(42L, ACWorldSeedHolder.getSeed());
            assertTrue(ACWorldSeedHolder.isInitialized());
            // With the lock held here, only writes that take the fast path can finish.
            synchronized (ACWorldSeedHolder.class) {
                // The same values are written again; a write that needed the class monitor would
                // block behind the synchronized block above, and orTimeout fails the join after
                // five seconds rather than hanging the test.
                String printed = stdout(() -> CompletableFuture.runAsync(() -> {
                    ACWorldSeedHolder.setSeed(42L);
                    ACWorldSeedHolder.setDimension(Level.OVERWORLD);
                }, other).orTimeout(5, TimeUnit.SECONDS).join());
                assertTrue(printed.contains("seed/dimension holder writes are being skipped"));
            }
            // A seed that differs still goes through, so only writes that change nothing are
            // skipped.
            ACWorldSeedHolder.setSeed(7L);
            assertEquals(7L, ACWorldSeedHolder.getSeed());

            // Then the shared dimension matches, but the other thread's own one differs.
            other.submit(() -> ACWorldSeedHolder.setDimension(new ResourceKey<>("minecraft:the_nether"))).get();
            ACWorldSeedHolder.setDimension(Level.OVERWORLD);
            // The worker must read back the overworld, which holds only if the skip check compared
            // against the worker's own nether value and then wrote.
            assertEquals(Level.OVERWORLD, other.submit(() -> {
                ACWorldSeedHolder.setDimension(Level.OVERWORLD);
                return ACWorldSeedHolder.getDimension();
            }).get());
        } finally {
            // Shutting down in finally ends the worker thread even when an assertion fails.
            other.shutdown();
        }
    }
}
