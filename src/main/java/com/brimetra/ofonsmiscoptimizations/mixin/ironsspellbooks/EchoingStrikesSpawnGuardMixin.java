/*
 * Intercepts the head of the Echoing Strikes effect's createEchoingArrow and cancels the call when
 * the target is null, removed or no longer alive, so no arrow is built for it. A valid target, or
 * a null level, lets the original method run untouched. The first rejection prints a one-time
 * notice.
 */
package com.brimetra.ofonsmiscoptimizations.mixin.ironsspellbooks;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.Level;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(
        targets = "io.redspace.ironsspellbooks.effect.EchoingStrikesEffect",
        remap = false
)
public abstract class EchoingStrikesSpawnGuardMixin {
    @Unique
    private static boolean OFON$ANNOUNCED_INVALID_SPAWN = false;

    @Inject(method = "createEchoingArrow", at = @At("HEAD"), cancellable = true)
    private static void ofon$rejectAlreadyInvalidEchoingArrow(
            LivingEntity source,
            Level level,
            LivingEntity target,
            float amount,
            CallbackInfo info
    ) {
        // A null level skips the check entirely, so the original method decides what to do with
        // it.
        if (level == null) {
            return;
        }

        // Decline the spawn when the target is missing, removed or dead.
        if (target != null && !target.isRemoved() && target.isAlive()) {
            return;
        }

        if (!OFON$ANNOUNCED_INVALID_SPAWN) {
            OFON$ANNOUNCED_INVALID_SPAWN = true;
            System.out.println(
                    "[Ofon's Miscellaneous Optimizations] Iron's Spellbooks Echoing Arrow spawn guard "
                            + "active: an invalid Echoing Arrow was rejected before entering the server "
                            + "level or being tracked by clients."
            );
        }

        // Cancelling this void static method at HEAD returns before its body runs, so no arrow is
        // created or added.
        info.cancel();
    }
}
