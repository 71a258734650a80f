/*
 * Guards canUse of the nested goal class ModifyAIEvent$5. It asks
 * WitherThreatTracker.shouldRunAvoidance about the goal's mob and returns false without the
 * original search when that check says no. The mob is read through the Mowzie
 * AvoidEntityGoalAccessor, so this goal must also be an AvoidEntityGoal. A single notice is
 * printed the first time a search is skipped.
 */
package com.brimetra.ofonsmiscoptimizations.mixin.wither;

import com.brimetra.ofonsmiscoptimizations.mixin.mowzie.AvoidEntityGoalAccessor;
import com.brimetra.ofonsmiscoptimizations.wither.WitherThreatTracker;

import java.util.concurrent.atomic.AtomicBoolean;

import net.minecraft.world.entity.PathfinderMob;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(
        targets = "com.alexander.witherreincarnated.events.ModifyAIEvent$5",
        remap = false
)
public abstract class WitherAvoidGoalMixin {
    private static final AtomicBoolean OFON$ANNOUNCED = new AtomicBoolean(false);

    @Inject(method = "canUse", at = @At("HEAD"), cancellable = true)
    private void ofon$skipImpossibleWitherSearch(CallbackInfoReturnable<Boolean> info) {
        PathfinderMob mob = ((AvoidEntityGoalAccessor) this).ofon$getMob();
        if (WitherThreatTracker.shouldRunAvoidance(mob)) {
            return;
        }

        if (OFON$ANNOUNCED.compareAndSet(false, true)) {
            System.out.println(
                    "[Ofon's Miscellaneous Optimizations] Wither Reincarnated AI fast-path active: "
                            + "impossible 64-block Wither searches are being skipped."
            );
        }

        // Returning false here cancels the original canUse, so the goal does not start this tick.
        info.setReturnValue(false);
    }
}
