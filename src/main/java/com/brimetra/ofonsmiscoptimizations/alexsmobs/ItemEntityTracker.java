/*
 * Counts ItemEntity instances per server level from entity join and leave events, so
 * canAnyDroppedItemExist can report false for a level with no tracked items. Joins increment an
 * atomic counter created on demand. Leaves decrement it and remove the level's entry when it
 * reaches zero. Until a server-side event has arrived, or when the level is null, the query
 * answers true.
 */
package com.brimetra.ofonsmiscoptimizations.alexsmobs;

import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.Level;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.entity.EntityJoinLevelEvent;
import net.neoforged.neoforge.event.entity.EntityLeaveLevelEvent;

/**
 * Counts live ItemEntity instances per server level so item searches can
 * return immediately when no item can exist in that level.
 */
@EventBusSubscriber(modid = "ofons_misc_optimizations")
public final class ItemEntityTracker {
    private static final String ITEM_ENTITY_CLASS = "net.minecraft.world.entity.item.ItemEntity";

    private static final ConcurrentHashMap<Level, AtomicInteger> COUNTS = new ConcurrentHashMap<>();

    // Until the first server-side lifecycle event, counts are not trusted and
    // every level is assumed to possibly contain items.
    private static volatile boolean TRACKER_ACTIVE = false;

    /**
     * Walks the superclass chain comparing names, so ItemEntity subclasses also count, and caches
     * the result per class.
     */
    private static final ClassValue<Boolean> IS_ITEM_ENTITY = new ClassValue<>() {
        @Override
        protected Boolean computeValue(Class<?> type) {
            for (Class<?> current = type; current != null; current = current.getSuperclass()) {
                if (ITEM_ENTITY_CLASS.equals(current.getName())) {
                    return true;
                }
            }
            return false;
        }
    };

    private ItemEntityTracker() {
    }

    @SubscribeEvent
    public static void onEntityJoin(EntityJoinLevelEvent event) {
        Level level = event.getLevel();
        if (level.isClientSide()) {
            return;
        }
        TRACKER_ACTIVE = true;

        Entity entity = event.getEntity();
        if (!IS_ITEM_ENTITY.get(entity.getClass())) {
            return;
        }

        COUNTS.computeIfAbsent(level, ignored -> new AtomicInteger()).incrementAndGet();
    }

    @SubscribeEvent
    public static void onEntityLeave(EntityLeaveLevelEvent event) {
        Level level = event.getLevel();
        if (level.isClientSide()) {
            return;
        }

        TRACKER_ACTIVE = true;

        Entity entity = event.getEntity();
        if (!IS_ITEM_ENTITY.get(entity.getClass())) {
            return;
        }

        AtomicInteger count = COUNTS.get(level);
        if (count == null) {
            return;
        }
        // The decrement floors at zero, so a leave without a matching join cannot make the count
        // negative. Example: two joins give 2, and two leaves give 0 and remove the entry, so a
        // later query returns false.
        if (count.updateAndGet(value -> value > 0 ? value - 1 : 0) == 0) {
            COUNTS.remove(level, count);
        }
    }

    public static boolean canAnyDroppedItemExist(Level level) {
        if (!TRACKER_ACTIVE || level == null) {
            return true;
        }

        AtomicInteger count = COUNTS.get(level);
        // A missing entry means no item has joined since the count last reached zero.
        return count != null && count.get() > 0;
    }
}
