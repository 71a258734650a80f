/*
 * Guards the head of AvoidEntityIfNotTamedGoal.canUse. A tamed TamableAnimal gets false at once.
 * Otherwise MowzieThreatTracker decides whether an entity of the avoided class is counted in the
 * mob's level, and when none is, canUse returns false without the original scan. The goal's mob
 * and avoided class come through AvoidEntityGoalAccessor, so the cast relies on the target goal
 * being an AvoidEntityGoal.
 */
package com.brimetra.ofonsmiscoptimizations.mixin.mowzie;

import com.brimetra.ofonsmiscoptimizations.mowzie.MowzieThreatTracker;

import java.util.concurrent.atomic.AtomicBoolean;

import net.minecraft.world.entity.PathfinderMob;
import net.minecraft.world.entity.TamableAnimal;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(
        targets = "com.bobmowzie.mowziesmobs.server.ai.AvoidEntityIfNotTamedGoal",
        remap = false
)
public abstract class MowzieAvoidGoalMixin {
    private static final AtomicBoolean OFON$ANNOUNCED = new AtomicBoolean(false);

    @Inject(method = "canUse", at = @At("HEAD"), cancellable = true)
    private void ofon$skipImpossibleAvoidanceSearch(CallbackInfoReturnable<Boolean> info) {
        AvoidEntityGoalAccessor accessor = (AvoidEntityGoalAccessor) this;
        PathfinderMob mob = accessor.ofon$getMob();

        // Tamed animals never avoid.
        if (mob instanceof TamableAnimal tamable && tamable.isTame()) {
            // Setting a return value on a cancellable injection cancels the original canUse and
            // makes it return false.
            info.setReturnValue(false);
            return;
        }

        Class<?> avoidClass = accessor.ofon$getAvoidClass();

        // A true answer lets the original canUse run its own search; the tracker returns true
        // whenever it cannot rule the class out.
        if (MowzieThreatTracker.shouldRunAvoidance(mob.level(), avoidClass)) {
            return;
        }

        if (OFON$ANNOUNCED.compareAndSet(false, true)) {
            System.out.println(
                    "[Ofon's Miscellaneous Optimizations] Mowzie animal-AI fast-path active: impossible "
                            + "avoidance scans are being skipped."
            );
        }

        info.setReturnValue(false);
    }
}
