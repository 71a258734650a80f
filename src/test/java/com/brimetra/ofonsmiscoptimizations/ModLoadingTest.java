/*
 * Verifies that loading the mod applies every mixin named in its mixin config and hooks the
 * trackers to level events. Each patched target class is loaded and initialised so that Mixin
 * applies to it. Then the mixin names read from ofons_misc_optimizations.mixins.json are compared
 * with those Mixin reports as applied. Last, it checks that LivingEntity implements
 * LassoCacheAccess and that the dropped-item tracker follows an item's join and discard.
 */
package com.brimetra.ofonsmiscoptimizations;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.brimetra.ofonsmiscoptimizations.alexsmobs.ItemEntityTracker;
import com.brimetra.ofonsmiscoptimizations.alexsmobs.LassoCacheAccess;

import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.item.ItemEntity;

import org.junit.jupiter.api.Test;
import org.spongepowered.asm.mixin.Mixins;

class ModLoadingTest {
    /**
     * A mixin whose target is missing from this list is never applied during the test, so it would
     * fail the comparison below.
     */
    private static final List<String> PATCHED_CLASSES = List.of(
            "com.github.alexmodguy.alexscaves.server.entity.util.MagnetUtil",
            "com.github.alexmodguy.alexscaves.server.level.biome.ACWorldSeedHolder",
            "com.github.alexthe666.alexsmobs.entity.ai.CreatureAITargetItems",
            "net.minecraft.world.entity.ai.goal.MoveToBlockGoal",
            "com.github.alexthe666.alexsmobs.entity.ai.EndergradeAIBreakFlowers",
            "net.minecraft.world.entity.LivingEntity",
            "com.github.alexthe666.alexsmobs.entity.util.VineLassoUtil",
            "com.github.alexthe666.alexsmobs.entity.EntityCapuchinMonkey",
            "com.teamabnormals.caverns_and_chasms.common.item.TetherPotionItem",
            "io.redspace.ironsspellbooks.entity.spells.echoing_strikes.EchoingArrowProjectile",
            "io.redspace.ironsspellbooks.effect.EchoingStrikesEffect",
            "dev.higurashi.legendary_spellbooks.common.entities.handler.TornadoEntityHandler",
            "net.minecraft.world.entity.ai.goal.AvoidEntityGoal",
            "com.bobmowzie.mowziesmobs.server.ai.AvoidEntityIfNotTamedGoal",
            "com.alexander.witherreincarnated.events.ModifyAIEvent$5");

    @Test
    void loadingTheModAppliesEveryMixinAndRegistersTheTrackers() throws Exception {
        for (String target : PATCHED_CLASSES) {
            // Loading each class with initialisation makes Mixin patch it before the check below.
            Class.forName(target, true, ClassLoader.getSystemClassLoader());
        }
        // Mixin records each application on the mixin's own class info.
        Set<String> applied = new HashSet<>(listedMixins());
        // Mixins with no recorded application are dropped, so the equality fails as soon as one
        // listed mixin did not apply.
        applied.removeIf(mixin -> Mixins.getMixinsForClass(mixin).isEmpty());
        assertEquals(listedMixins(), applied);
        ServerLevel level = new ServerLevel();
        // Only an applied interface mixin can make a plain LivingEntity an instance of
        // LassoCacheAccess.
        assertInstanceOf(LassoCacheAccess.class, new LivingEntity(level));

        ItemEntity item = new ItemEntity(level, 0, 0, 0);
        level.addFreshEntity(item);
        // The join from addFreshEntity must reach the tracker, and the discard must take the item
        // away again.
        assertTrue(ItemEntityTracker.canAnyDroppedItemExist(level));
        item.discard();
        assertFalse(ItemEntityTracker.canAnyDroppedItemExist(level));
    }

    private static Set<String> listedMixins() throws Exception {
        Set<String> listed = new HashSet<>();
        try (InputStream json = ClassLoader.getSystemResourceAsStream("ofons_misc_optimizations.mixins.json")) {
            // Only a quoted lowercase segment, a dot and a capitalised name match;
            // "alexsmobs.CapuchinSpawnRollsMixin" becomes
            // com.brimetra.ofonsmiscoptimizations.mixin.alexsmobs.CapuchinSpawnRollsMixin, while a
            // quoted dotted name in lowercase alone does not match.
            Matcher entry = Pattern.compile("\"([a-z]+\\.[A-Z]\\w+)\"")
                    .matcher(new String(json.readAllBytes(), StandardCharsets.UTF_8));
            while (entry.find()) {
                listed.add("com.brimetra.ofonsmiscoptimizations.mixin." + entry.group(1));
            }
        }
        return listed;
    }
}
