/*
 * Tracks, per server level, the Tornado projectile entities seen in entity join and leave events,
 * so shouldRunHandler can tell callers when an entity is far from every tornado. Joins add
 * matching entities to a concurrent set created on demand. Leaves remove them and drop the level's
 * set once it is empty. shouldRunHandler answers true before tracking has started, for a null
 * entity, for entities tagged in_tornado or riding a Tornado, and on client levels. Otherwise it
 * tests the entity's box, grown by SEARCH_INFLATE, against each tracked tornado.
 */
package com.brimetra.ofonsmiscoptimizations.legendaryspellbooks;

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
 * Tracks Tornado projectiles per server level, so the tornado handler only
 * runs for entities that are tagged, riding a Tornado, or near one.
 */
@EventBusSubscriber(modid = "ofons_misc_optimizations")
public final class TornadoTracker {
    private static final String TORNADO_CLASS =
            "net.miauczel.legendary_monsters.entity.AnimatedMonster.Projectile.Tornado";
    /**
     * Blocks added on every side of the entity's bounding box before it is tested against tornado
     * bounds.
     */
    private static final double SEARCH_INFLATE = 2.0D;

    private static final ConcurrentHashMap<Level, Set<Entity>> TORNADOES = new ConcurrentHashMap<>();
    /**
     * Becomes true on the first server-side join or leave event of any entity, and until then
     * shouldRunHandler always answers true.
     */
    private static volatile boolean TRACKER_ACTIVE = false;

    private static final ClassValue<Boolean> IS_TORNADO = new ClassValue<>() {
        @Override
        protected Boolean computeValue(Class<?> type) {
            for (Class<?> current = type; current != null; current = current.getSuperclass()) {
                if (TORNADO_CLASS.equals(current.getName())) {
                    return true;
                }
            }
            return false;
        }
    };

    private TornadoTracker() {
    }

    @SubscribeEvent
    public static void onEntityJoin(EntityJoinLevelEvent event) {
        Level level = event.getLevel();
        if (level == null || level.isClientSide()) {
            return;
        }

        TRACKER_ACTIVE = true;
        Entity entity = event.getEntity();
        if (entity == null || !IS_TORNADO.get(entity.getClass())) {
            return;
        }

        TORNADOES.computeIfAbsent(level, ignored -> ConcurrentHashMap.newKeySet()).add(entity);
    }

    @SubscribeEvent
    public static void onEntityLeave(EntityLeaveLevelEvent event) {
        Level level = event.getLevel();
        if (level == null || level.isClientSide()) {
            return;
        }

        TRACKER_ACTIVE = true;
        Entity entity = event.getEntity();
        if (entity == null || !IS_TORNADO.get(entity.getClass())) {
            return;
        }

        Set<Entity> entities = TORNADOES.get(level);
        if (entities == null) {
            return;
        }

        entities.remove(entity);
        if (entities.isEmpty()) {
            // The two-argument remove drops the level only while it still maps to this same set.
            TORNADOES.remove(level, entities);
        }
    }

    public static boolean shouldRunHandler(Entity entity) {
        if (!TRACKER_ACTIVE || entity == null) {
            return true;
        }

        // An existing "in_tornado" tag or a Tornado vehicle always needs the handler.
        if (entity.getTags() != null && entity.getTags().contains("in_tornado")) {
            return true;
        }
        Entity vehicle = entity.getVehicle();
        if (vehicle != null && IS_TORNADO.get(vehicle.getClass())) {
            return true;
        }

        Level level = entity.level();
        if (level == null || level.isClientSide()) {
            return true;
        }

        Set<Entity> entities = TORNADOES.get(level);
        if (entities == null || entities.isEmpty()) {
            return false;
        }

        // Example: an entity box spanning x 0 to 1 grows to -2 to 3, so a tornado whose box starts
        // at x 2.5 is in range and the handler runs.
        AABB sensedBounds = entity.getBoundingBox().inflate(SEARCH_INFLATE);
        for (Entity tornado : entities) {
            if (tornado != null && tornado.getBoundingBox().intersects(sensedBounds)) {
                return true;
            }
        }
        return false;
    }
}
