/*
 * Tests the mod's patches to code from several other mods. TetherPotionItem's burst must be sent
 * as a level event. EchoingStrikesEffect's arrows must not spawn for an invalid target, and a
 * valid one must keep flying. The tornado handler must run only near a tornado or for tagged and
 * riding entities. Two avoidance goals must skip entity searches until a threat is tracked in the
 * same level. Each case runs on a CountingLevel, captures the fast-path notices with stdout and
 * counts entity searches where a search should be skipped.
 */
package com.brimetra.ofonsmiscoptimizations;

import static com.brimetra.ofonsmiscoptimizations.CountingLevel.stdout;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.alexander.witherreincarnated.events.ModifyAIEvent$5;
import com.bobmowzie.mowziesmobs.server.ai.AvoidEntityIfNotTamedGoal;
import com.bobmowzie.mowziesmobs.server.entity.foliaath.EntityFoliaath;
import com.bobmowzie.mowziesmobs.server.entity.frostmaw.EntityFrostmaw;
import com.bobmowzie.mowziesmobs.server.entity.naga.EntityNaga;
import com.bobmowzie.mowziesmobs.server.entity.umvuthana.EntityUmvuthana;
import com.bobmowzie.mowziesmobs.server.entity.umvuthana.EntityUmvuthi;
import com.brimetra.ofonsmiscoptimizations.mowzie.MowzieThreatTracker;
import com.teamabnormals.caverns_and_chasms.common.item.TetherPotionItem;
import io.redspace.ironsspellbooks.effect.EchoingStrikesEffect;
import io.redspace.ironsspellbooks.entity.spells.echoing_strikes.EchoingArrowProjectile;

import java.util.List;
import java.util.function.Function;

import net.miauczel.legendary_monsters.entity.AnimatedMonster.Projectile.Tornado;
import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.PathfinderMob;
import net.minecraft.world.entity.TamableAnimal;
import net.minecraft.world.entity.boss.wither.WitherBoss;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.EntityLeaveLevelEvent;

import org.junit.jupiter.api.Test;

class OtherModsTest {
    /**
     * A box reaching 1000 blocks out on each axis, used to list every arrow in the level.
     */
    private static final AABB EVERYWHERE = new AABB(-1000, -1000, -1000, 1000, 1000, 1000);

    @Test
    void tetherPotionBurstIsSentAsALevelEventOnTheServer() {
        CountingLevel level = new CountingLevel();
        String printed = stdout(() -> {
            TetherPotionItem.instantEffectParticlesAndSound(level, new BlockPos(1, 2, 3), 0x123456);
            TetherPotionItem.instantEffectParticlesAndSound(level, BlockPos.ZERO, 7);
        });
        // Each call must record one level event with the given position and int argument
        // unchanged, and the notice prints once for both calls.
        assertEquals(List.of(new Level.LevelEvent(2002, new BlockPos(1, 2, 3), 0x123456),
                new Level.LevelEvent(2002, BlockPos.ZERO, 7)), level.levelEvents);
        assertEquals(1, printed.split("Tether Potion dedicated-server compatibility fix active").length - 1);
    }

    @Test
    void echoingArrowsWithoutATargetNeverFly() {
        CountingLevel level = new CountingLevel();
        LivingEntity attacker = level.spawn(new LivingEntity(level), 0, 0, 0);
        LivingEntity target = level.spawn(new LivingEntity(level), 6, 0, 0);
        // An arrow built with null in place of a target must be removed on its first tick.
        EchoingArrowProjectile stray = level.spawn(new EchoingArrowProjectile(level, null), 0, 3, 0);
        level.tick();
        assertTrue(stray.isRemoved());

        LivingEntity dead = level.spawn(new LivingEntity(level), 2, 0, 0);
        dead.setHealth(0.0F);
        LivingEntity removed = level.spawn(new LivingEntity(level), 4, 0, 0);
        removed.discard();
        String printed = stdout(() -> {
            for (LivingEntity invalid : new LivingEntity[] {null, dead, removed}) {
                // A null target, one at zero health and one already removed must each be refused,
                // so no arrow appears, and the guard's notice prints only once.
                EchoingStrikesEffect.createEchoingArrow(attacker, level, invalid, 5.0F);
            }
        });
        assertEquals(1, printed.split("Echoing Arrow spawn guard active").length - 1);
        assertEquals(List.of(), level.getEntitiesOfClass(EchoingArrowProjectile.class, EVERYWHERE, arrow -> true));

        EchoingStrikesEffect.createEchoingArrow(attacker, level, target, 5.0F);
        EchoingArrowProjectile arrow = level.getEntitiesOfClass(EchoingArrowProjectile.class, EVERYWHERE, a -> true).get(0);
        // A living target is kept as the homing target.
        assertSame(target, arrow.getHomingTarget());
        for (int tick = 0; tick < 20; tick++) {
            level.tick();
        }
        assertFalse(arrow.isRemoved());
        // After 20 ticks the arrow still exists and has moved to x above 0, the side where the
        // target stands at x = 6.
        assertTrue(arrow.position().x() > 0);
    }

    @Test
    void tornadoHandlerRunsOnlyNearATornadoOrForTaggedAndRidingEntities() {
        CountingLevel level = new CountingLevel();
        PathfinderMob mob = level.spawn(new PathfinderMob(level), 0, 0, 0);
        // With no tornado anywhere, a tick prints the notice and searches no entity.
        assertTrue(stdout(level::tick).contains("tornado fast-path active"));
        assertEquals(0, level.entitySearches);

        // The tornado's box starts 1.9 blocks from the mob's.
        Tornado tornado = level.spawn(new Tornado(level), 3.2, 0, 0);
        level.tick();
        // A tornado this close puts the in_tornado tag on the mob.
        assertTrue(mob.getTags().contains("in_tornado"));
        tornado.discard();
        level.tick();
        // After the discard the tagged mob is still handled, so its tag is cleared.
        assertFalse(mob.getTags().contains("in_tornado"));

        int searches = level.entitySearches;
        // This tornado never joins the level; riding it alone must set the tag, with no entity
        // search.
        mob.startRiding(new Tornado(level));
        level.tick();
        assertTrue(mob.getTags().contains("in_tornado"));
        assertEquals(searches, level.entitySearches);
    }

    @Test
    void mowzieAvoidanceNeedsAnUntamedAnimalAndAThreatInItsLevel() {
        CountingLevel level = new CountingLevel();
        TamableAnimal animal = level.spawn(new TamableAnimal(level), 0, 0, 0);
        AvoidEntityIfNotTamedGoal<EntityNaga> goal = new AvoidEntityIfNotTamedGoal<>(animal, EntityNaga.class, 10.0F, 1.0D, 1.2D);
        CountingLevel other = new CountingLevel();
        other.spawn(new EntityNaga(other), 1, 0, 0);
        assertTrue(stdout(() -> assertFalse(goal.canUse())).contains("Mowzie animal-AI fast-path active"));
        // The threat in the other level does not count, so canUse is false with no search.
        assertEquals(0, level.entitySearches);

        level.spawn(new EntityNaga(level), 7, 0, 0);
        // A threat 7 blocks away lies inside the avoid distance of 10, so the goal runs.
        assertTrue(goal.canUse());
        animal.setTame(true);
        // A tamed animal never avoids, even with the threat still present.
        assertFalse(goal.canUse());
    }

    @Test
    void mowzieThreatTrackerRules() {
        List<Function<Level, LivingEntity>> threats = List.of(EntityFoliaath::new, EntityUmvuthana::new,
                EntityUmvuthi::new, EntityNaga::new, EntityFrostmaw::new);
        // Each level holds one threat type, and of the 25 pairs checked only the joined type
        // answers true.
        for (Function<Level, LivingEntity> threat : threats) {
            CountingLevel level = new CountingLevel();
            Class<?> joined = level.spawn(threat.apply(level), 0, 0, 0).getClass();
            for (Function<Level, LivingEntity> avoided : threats) {
                Class<?> avoidClass = avoided.apply(level).getClass();
                assertEquals(avoidClass == joined, MowzieThreatTracker.shouldRunAvoidance(level, avoidClass));
            }
        }
        // WitherBoss is not one of the tracked types, so avoidance is never skipped for it.
        assertTrue(MowzieThreatTracker.shouldRunAvoidance(new CountingLevel(), WitherBoss.class));

        // A subclass counts as its tracked type, and a count never goes below zero.
        CountingLevel level = new CountingLevel();
        LivingEntity naga = level.spawn(new EntityNaga(level) {
        }, 0, 0, 0);
        // The frostmaw in the same level must not keep the naga's answer true after the naga
        // leaves.
        level.spawn(new EntityFrostmaw(level), 0, 0, 0);
        assertTrue(MowzieThreatTracker.shouldRunAvoidance(level, EntityNaga.class));
        naga.discard();
        NeoForge.EVENT_BUS.post(new EntityLeaveLevelEvent(naga, level));
        // The discard and the extra leave are two leaves for one join; the count stops at zero, so
        // the next naga gives true.
        assertFalse(MowzieThreatTracker.shouldRunAvoidance(level, EntityNaga.class));
        level.spawn(new EntityNaga(level), 0, 0, 0);
        assertTrue(MowzieThreatTracker.shouldRunAvoidance(level, EntityNaga.class));
    }

    @Test
    void witherAvoidanceNeedsAWitherWithin64BlocksInTheSameLevel() {
        CountingLevel level = new CountingLevel();
        ModifyAIEvent$5 goal = new ModifyAIEvent$5(level.spawn(new PathfinderMob(level), 0, 0, 0));
        CountingLevel other = new CountingLevel();
        other.spawn(new WitherBoss(other), 0, 0, 0);
        assertTrue(stdout(() -> assertFalse(goal.canUse())).contains("Wither Reincarnated AI fast-path active"));
        // The wither in the other level does not count, so canUse is false with no search.
        assertEquals(0, level.entitySearches);

        WitherBoss far = level.spawn(new WitherBoss(level), 100, 0, 0);
        // A wither 100 blocks away lies past the range of 64 given to this goal, so it is not
        // avoided.
        assertFalse(goal.canUse());
        far.discard();
        level.spawn(new WitherBoss(level), 0, 0, 50);
        // A wither 50 blocks away on z lies within 64, so the goal runs.
        assertTrue(goal.canUse());
    }
}
