package com.brimetra.ofonsmiscoptimizations.mixin.alexsmobs;

import com.brimetra.ofonsmiscoptimizations.alexsmobs.ItemEntityTracker;

import java.util.Collections;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.function.Predicate;

import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Redirect;

/**
 * Fast-path Alex's Mobs dropped-item target searches.
 *
 * <p>{@code CreatureAITargetItems} looks for {@code ItemEntity} targets by calling
 * {@link Level#getEntitiesOfClass(Class, AABB, java.util.function.Predicate)} from {@code canUse()}.
 * That search can only succeed if the level currently has at least one tracked
 * {@code ItemEntity}.</p>
 *
 * <p>This mixin asks {@link ItemEntityTracker} first.  If the current dimension has no possible
 * dropped-item targets, the entity search is skipped and an empty list is returned.  Otherwise the
 * original search is used unchanged.</p>
 */
@Mixin(targets = "com.github.alexthe666.alexsmobs.entity.ai.CreatureAITargetItems", remap = false)
public abstract class CreatureAITargetItemsMixin {

    /**
     * Shared by every goal instance, so the notice prints once per run; compareAndSet stops two
     * threads from both printing it.
     */
    private static final AtomicBoolean OFON$ANNOUNCED = new AtomicBoolean(false);

    @SuppressWarnings("unchecked")
    @Redirect(
            method = "canUse",
            at = @At(
                    value = "INVOKE",
                    target = "Lnet/minecraft/world/level/Level;getEntitiesOfClass(Ljava/lang/Class;Lnet/minecraft/world/phys/AABB;Ljava/util/function/Predicate;)Ljava/util/List;",
                    remap = false
            ),
            remap = false
    )
    private List<?> ofon$skipImpossibleDroppedItemSearch(Level level,
                                                         Class<?> entityClass,
                                                         AABB aabb,
                                                         Predicate<?> predicate) {
        // Only searches for ItemEntity are short-circuited; a lookup for any other class in canUse
        // passes straight through.
        if (entityClass == ItemEntity.class && !ItemEntityTracker.canAnyDroppedItemExist(level)) {
            if (OFON$ANNOUNCED.compareAndSet(false, true)) {
                System.out.println("[Ofon's Miscellaneous Optimizations] Alex's Mobs dropped-item AI fast-path active: CreatureAITargetItems searches are being skipped while the dimension has zero loaded ItemEntity targets.");
            }
            // The caller gets the immutable shared empty list, the same result a search with no
            // item entities in range would give.
            return Collections.emptyList();
        }
        return ofon$callOriginal(level, entityClass, aabb, predicate);
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    private static List<?> ofon$callOriginal(Level level,
                                             Class<?> entityClass,
                                             AABB aabb,
                                             Predicate<?> predicate) {
        // The raw casts drop the wildcards so the generic getEntitiesOfClass signature accepts
        // them; the arguments are forwarded unchanged.
        return level.getEntitiesOfClass((Class) entityClass, aabb, (Predicate) predicate);
    }
}
