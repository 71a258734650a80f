/*
 * Keeps, for each server level, a set of the Alex's Caves moving-block entities it holds, filled
 * and emptied by entity join and leave events and read by couldHaveMovingBlockCollision. A level's
 * set is removed once its last tracked entity leaves. Before any server-side join or leave event,
 * and for client levels or null arguments, the query answers true so callers keep their full path.
 */
package com.brimetra.ofonsmiscoptimizations.alexscaves;

import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.entity.EntityJoinLevelEvent;
import net.neoforged.neoforge.event.entity.EntityLeaveLevelEvent;

/**
 * Tracks Alex's Caves moving-block entities per server level, so collision
 * queries can be skipped when no moving block can touch the queried box.
 */
@EventBusSubscriber(modid = "ofons_misc_optimizations")
public final class AlexCavesMovingBlockTracker {
    /**
     * Matched by fully qualified name while walking the superclass chain, so the type is never
     * referenced directly and subclasses also count.
     */
    private static final String MOVING_BLOCK_BASE =
            "com.github.alexmodguy.alexscaves.server.entity.item.AbstractMovingBlockEntity";

    private static final ConcurrentHashMap<Level, Set<Entity>> MOVING_BLOCKS = new ConcurrentHashMap<>();

    // Until the first server-side lifecycle event, tracker state is unknown and
    // queries answer conservatively.
    private static volatile boolean TRACKER_ACTIVE = false;

    /**
     * Caches the superclass walk once per entity class, so later events for the same class cost
     * one lookup.
     */
    private static final ClassValue<Boolean> IS_MOVING_BLOCK = new ClassValue<>() {
        @Override
        protected Boolean computeValue(Class<?> type) {
            for (Class<?> current = type; current != null; current = current.getSuperclass()) {
                if (MOVING_BLOCK_BASE.equals(current.getName())) {
                    return true;
                }
            }
            return false;
        }
    };

    private AlexCavesMovingBlockTracker() {
    }

    @SubscribeEvent
    public static void onEntityJoin(EntityJoinLevelEvent event) {
        Level level = event.getLevel();
        if (level == null || level.isClientSide()) {
            return;
        }

        // Set before the type test, so any server-side join, even of an unrelated entity, makes
        // queries rely on the map.
        TRACKER_ACTIVE = true;
        Entity entity = event.getEntity();
        if (entity == null || !IS_MOVING_BLOCK.get(entity.getClass())) {
            return;
        }

        MOVING_BLOCKS.computeIfAbsent(level, ignored -> ConcurrentHashMap.newKeySet()).add(entity);
    }

    @SubscribeEvent
    public static void onEntityLeave(EntityLeaveLevelEvent event) {
        Level level = event.getLevel();
        if (level == null || level.isClientSide()) {
            return;
        }

        TRACKER_ACTIVE = true;
        Entity entity = event.getEntity();
        if (entity == null || !IS_MOVING_BLOCK.get(entity.getClass())) {
            return;
        }

        Set<Entity> entities = MOVING_BLOCKS.get(level);
        if (entities == null) {
            return;
        }

        entities.remove(entity);
        if (entities.isEmpty()) {
            // The two-argument remove drops the entry only while the level still maps to this same
            // set.
            MOVING_BLOCKS.remove(level, entities);
        }
    }

    public static boolean couldHaveMovingBlockCollision(Entity entity, AABB box) {
        if (!TRACKER_ACTIVE || entity == null || box == null) {
            return true;
        }

        Level level = entity.level();
        if (level == null || level.isClientSide()) {
            return true;
        }

        Set<Entity> entities = MOVING_BLOCKS.get(level);
        if (entities == null || entities.isEmpty()) {
            return false;
        }

        // Slightly inflated so touching boxes still count as a possible collision.
        AABB searchBox = box.inflate(1.0E-7D);
        // Example: a query box with maxX 5.0 against a moving block with minX 5.0 only touches it,
        // but after inflation maxX is 5.0000001, so the intersection test reports a hit and the
        // method returns true.
        for (Entity movingBlock : entities) {
            if (movingBlock != null && movingBlock.getBoundingBox().intersects(searchBox)) {
                return true;
            }
        }
        return false;
    }
}
