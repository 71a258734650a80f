/*
 * Checks that every tracker answers true, leaving the original code to run, until a server-side
 * entity join has been seen, and answers from what it tracks after that.
 */
package com.brimetra.ofonsmiscoptimizations;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.bobmowzie.mowziesmobs.server.entity.naga.EntityNaga;
import com.brimetra.ofonsmiscoptimizations.alexscaves.AlexCavesMovingBlockTracker;
import com.brimetra.ofonsmiscoptimizations.alexsmobs.ItemEntityTracker;
import com.brimetra.ofonsmiscoptimizations.legendaryspellbooks.TornadoTracker;
import com.brimetra.ofonsmiscoptimizations.mowzie.MowzieThreatTracker;
import com.brimetra.ofonsmiscoptimizations.wither.WitherThreatTracker;

import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.world.entity.PathfinderMob;
import net.minecraft.world.level.Level;

import org.junit.jupiter.api.Test;

/**
 * Runs in a JVM of its own, where no server event has been posted yet.
 */
class TrackersBeforeServerEventsTest {
    @Test
    void trackersAnswerTrueUntilTheFirstServerEvent() {
        CountingLevel level = new CountingLevel();
        PathfinderMob mob = new PathfinderMob(level);
        // Client events do not count.
        ClientLevel client = new ClientLevel();
        // A join into a client level must not switch the trackers on.
        client.addFreshEntity(new PathfinderMob(client));
        assertTrackersAnswer(true, level, mob);
        level.addFreshEntity(new PathfinderMob(level));
        // After the first server join, of a plain mob, each tracker finds nothing it watches, so
        // all five answer false.
        assertTrackersAnswer(false, level, mob);
    }

    /**
     * Puts the same level and mob to each of the five trackers and expects one answer from all of
     * them.
     */
    private static void assertTrackersAnswer(boolean expected, Level level, PathfinderMob mob) {
        assertEquals(expected, ItemEntityTracker.canAnyDroppedItemExist(level));
        assertEquals(expected, AlexCavesMovingBlockTracker.couldHaveMovingBlockCollision(mob, mob.getBoundingBox()));
        assertEquals(expected, TornadoTracker.shouldRunHandler(mob));
        assertEquals(expected, MowzieThreatTracker.shouldRunAvoidance(level, EntityNaga.class));
        assertEquals(expected, WitherThreatTracker.shouldRunAvoidance(mob));
    }
}
