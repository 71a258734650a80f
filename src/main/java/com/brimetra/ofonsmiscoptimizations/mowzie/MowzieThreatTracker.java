/*
 * Counts, per server-side level, how many entities of each of five Mowzie types are present, using
 * join and leave events. The avoidance mixin then asks whether a scan could find anything. Each
 * entity class is mapped to a slot once, by walking its superclass chain for an exact name match,
 * and cached in a ClassValue. Counts live in atomic arrays keyed by level, created on the first
 * tracked join and removed once every slot reads zero. Until a server-side join or leave has been
 * seen, every query answers that the scan should run.
 */
package com.brimetra.ofonsmiscoptimizations.mowzie;

import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicIntegerArray;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.Level;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.entity.EntityJoinLevelEvent;
import net.neoforged.neoforge.event.entity.EntityLeaveLevelEvent;

/**
 * Level-local counters for the five Mowzie avoidance targets.
 *
 * <p>These counters let the avoidance goal skip its scan when no entity of the
 * avoided type is present in the level.
 */
@EventBusSubscriber(modid = "ofons_misc_optimizations")
public final class MowzieThreatTracker {

    public static final int FOLIAATH = 0;
    public static final int UMVUTHANA = 1;
    public static final int UMVUTHI = 2;
    public static final int NAGA = 3;
    public static final int FROSTMAW = 4;
    /**
     * Length of each per-level array; it must stay one above the highest slot constant.
     */
    private static final int THREAT_TYPES = 5;

    /**
     * Keyed by the Level object itself; an entry is dropped only in onEntityLeave, after its
     * counts all reach zero.
     */
    private static final ConcurrentHashMap<Level, AtomicIntegerArray> COUNTS = new ConcurrentHashMap<>();

    /**
     * Volatile so a value set from event handlers is visible to queries on other threads; while
     * false, shouldRunAvoidance always answers true.
     */
    private static volatile boolean TRACKER_ACTIVE = false;

    private static final ClassValue<Integer> THREAT_SLOT = new ClassValue<Integer>() {
        @Override
        protected Integer computeValue(Class<?> type) {
            // Walking up the superclasses gives subclasses their parent's slot: a subclass of
            // EntityNaga resolves to 3, while Object and other unrelated chains end at -1.
            for (Class<?> current = type; current != null; current = current.getSuperclass()) {
                int exactSlot = exactSlot(current.getName());
                if (exactSlot >= 0) {
                    return exactSlot;
                }
            }

            return -1;
        }
    };

    private MowzieThreatTracker() {
    }

    @SubscribeEvent
    public static void onEntityJoin(EntityJoinLevelEvent event) {
        Level level = event.getLevel();

        if (level.isClientSide()) {
            return;
        }

        // Set for any server-side join, even of untracked entities, because it marks that counting
        // has begun.
        TRACKER_ACTIVE = true;

        Entity entity = event.getEntity();
        int slot = THREAT_SLOT.get(entity.getClass());
        if (slot < 0) {
            return;
        }

        // computeIfAbsent creates the array atomically for the level's first tracked join; two
        // Foliaath joins leave slot 0 at 2.
        COUNTS.computeIfAbsent(level, ignored -> new AtomicIntegerArray(THREAT_TYPES))
                .incrementAndGet(slot);
    }

    @SubscribeEvent
    public static void onEntityLeave(EntityLeaveLevelEvent event) {
        Level level = event.getLevel();

        if (level.isClientSide()) {
            return;
        }

        TRACKER_ACTIVE = true;

        Entity entity = event.getEntity();
        int slot = THREAT_SLOT.get(entity.getClass());
        if (slot < 0) {
            return;
        }

        // Without an array, nothing is counted for this level, so there is nothing to decrement.
        AtomicIntegerArray array = COUNTS.get(level);
        if (array == null) {
            return;
        }

        // Decrement without letting the counter go below zero.
        int current;
        // Compare-and-set loop: from 2 it stores 1, and if another thread changed the value it
        // rereads and retries; at 0 it stops, so extra leaves cannot push the count negative.
        do {
            current = array.get(slot);
            if (current <= 0) {
                break;
            }
        } while (!array.compareAndSet(slot, current, current - 1));

        boolean anyActive = false;
        for (int index = 0; index < THREAT_TYPES; index++) {
            if (array.get(index) > 0) {
                anyActive = true;
                break;
            }
        }

        if (!anyActive) {
            // The two-argument remove deletes the entry only if it still maps to this same array
            // instance.
            COUNTS.remove(level, array);
        }
    }

    /**
     * Returns false only when the avoided class is tracked and no entity of it
     * is counted in the level.
     */
    public static boolean shouldRunAvoidance(Level level, Class<?> avoidClass) {
        if (!TRACKER_ACTIVE || level == null || avoidClass == null) {
            return true;
        }

        // The slot comes from the avoided class, not from any entity, so an avoidClass of
        // EntityFoliaath checks slot 0, and an untracked class (-1) always runs.
        int slot = THREAT_SLOT.get(avoidClass);
        if (slot < 0) {
            return true;
        }

        AtomicIntegerArray array = COUNTS.get(level);
        // With no array for the level, no tracked entity is counted, so the answer is false and
        // the scan is skipped.
        return array != null && array.get(slot) > 0;
    }

    /**
     * Compares names rather than class objects, so this class never refers to the Mowzie classes
     * directly.
     */
    private static int exactSlot(String className) {
        return switch (className) {
            case "com.bobmowzie.mowziesmobs.server.entity.foliaath.EntityFoliaath" -> FOLIAATH;
            case "com.bobmowzie.mowziesmobs.server.entity.umvuthana.EntityUmvuthana" -> UMVUTHANA;
            case "com.bobmowzie.mowziesmobs.server.entity.umvuthana.EntityUmvuthi" -> UMVUTHI;
            case "com.bobmowzie.mowziesmobs.server.entity.naga.EntityNaga" -> NAGA;
            case "com.bobmowzie.mowziesmobs.server.entity.frostmaw.EntityFrostmaw" -> FROSTMAW;
            default -> -1;
        };
    }
}
