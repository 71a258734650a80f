/*
 * Keeps, on the server only, a set of wither entities for each level so that mob avoidance can be
 * skipped when no wither is near. The join and leave event handlers add and remove withers, and
 * both set a shared flag the first time a server-side event arrives. Until that flag is set, the
 * query always answers true. Once it is set, the query reads the mob's level set and checks
 * bounding boxes against an area around the mob.
 */
package com.brimetra.ofonsmiscoptimizations.wither;

import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.PathfinderMob;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.entity.EntityJoinLevelEvent;
import net.neoforged.neoforge.event.entity.EntityLeaveLevelEvent;

@EventBusSubscriber(modid = "ofons_misc_optimizations")
public final class WitherThreatTracker {

    /**
     * Matched by name while walking the superclass chain, so subclasses of the wither class also
     * count.
     */
    private static final String WITHER_CLASS = "net.minecraft.world.entity.boss.wither.WitherBoss";

    /**
     * Added to every side of the mob's box, so a wither overlapping anywhere within 64 blocks of
     * it counts as near.
     */
    private static final double WR_SEARCH_INFLATE = 64.0;

    private static final ConcurrentHashMap<Level, Set<Entity>> WITHERS = new ConcurrentHashMap<>();

    private static volatile boolean TRACKER_ACTIVE = false;

    /**
     * ClassValue caches the answer for each class, so the superclass walk runs once per entity
     * class.
     */
    private static final ClassValue<Boolean> IS_WITHER = new ClassValue<>() {
        @Override
        protected Boolean computeValue(Class<?> type) {
            for (Class<?> c = type; c != null; c = c.getSuperclass()) {
                if (WITHER_CLASS.equals(c.getName())) return true;
            }
            return false;
        }
    };

    private WitherThreatTracker() {}

    @SubscribeEvent
    public static void onEntityJoin(EntityJoinLevelEvent event) {
        Level level = event.getLevel();
        if (level.isClientSide()) return;
        TRACKER_ACTIVE = true;
        Entity entity = event.getEntity();
        if (!IS_WITHER.get(entity.getClass())) return;
        // A level's set is created lazily when the first wither joins it.
        WITHERS.computeIfAbsent(level, l -> ConcurrentHashMap.newKeySet()).add(entity);
    }

    @SubscribeEvent
    public static void onEntityLeave(EntityLeaveLevelEvent event) {
        Level level = event.getLevel();
        if (level.isClientSide()) return;
        TRACKER_ACTIVE = true;
        Entity entity = event.getEntity();
        if (!IS_WITHER.get(entity.getClass())) return;
        Set<Entity> set = WITHERS.get(level);
        if (set == null) return;
        set.remove(entity);
        if (set.isEmpty()) {
            // Removes the entry for a level once its set is empty, so the query treats that level
            // the same as one never seen.
            WITHERS.remove(level, set);
        }
    }

    /**
     * Returns {@code true} if the avoidance goal should run for this mob right now,
     * i.e. if at least one tracked wither is near enough to matter. Falls back to
     * {@code true} (vanilla behaviour) when the tracking state can't be relied on.
     */
    public static boolean shouldRunAvoidance(PathfinderMob mob) {
        // NO SERVER-SIDE EVENTS SEEN YET, KEEP VANILLA BEHAVIOUR
        if (!TRACKER_ACTIVE) return true;
        if (mob == null) return true;

        Level level = mob.level();
        if (level == null) return true;

        Set<Entity> set = WITHERS.get(level);
        // The tracker is running and this level has no withers, so avoidance is skipped.
        if (set == null || set.isEmpty()) return false;

        AABB area = mob.getBoundingBox().inflate(WR_SEARCH_INFLATE);

        for (Entity w : set) {
            if (w != null && w.getBoundingBox().intersects(area)) return true;
        }
        return false;
    }
}
