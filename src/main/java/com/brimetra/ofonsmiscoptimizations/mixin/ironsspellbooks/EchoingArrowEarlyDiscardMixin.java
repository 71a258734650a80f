/*
 * Runs at the head of the Echoing Arrow projectile's tick and removes the projectile before its
 * tick body runs when it has neither a stored homing position nor a homing target. The position
 * comes from a shadowed field and the target from the projectile's own getter. Projectiles with
 * either one, or with no level yet, fall through to the original tick. A notice is printed on the
 * first discard only.
 */
package com.brimetra.ofonsmiscoptimizations.mixin.ironsspellbooks;

import io.redspace.ironsspellbooks.entity.spells.echoing_strikes.EchoingArrowProjectile;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.phys.Vec3;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(
        targets = "io.redspace.ironsspellbooks.entity.spells.echoing_strikes.EchoingArrowProjectile",
        remap = false
)
public abstract class EchoingArrowEarlyDiscardMixin {
    /**
     * Bound to the projectile's own lastHomingPosition field; it is only tested here for null.
     */
    @Shadow(remap = false)
    Vec3 lastHomingPosition;

    @Unique
    private static boolean OFON$ANNOUNCED_EARLY_DISCARD = false;

    @Inject(method = "tick", at = @At("HEAD"), cancellable = true)
    private void ofon$discardMalformedEchoingArrowBeforeTick(CallbackInfo info) {
        Entity entity = (Entity) (Object) this;

        // Without a level the guard stands aside and the original tick runs as usual.
        if (entity.level() == null) {
            return;
        }

        // A projectile with neither a homing position nor a homing target is
        // malformed; it is discarded before its tick runs.
        if (lastHomingPosition != null || ((EchoingArrowProjectile) (Object) this).getHomingTarget() != null) {
            return;
        }

        if (!OFON$ANNOUNCED_EARLY_DISCARD) {
            OFON$ANNOUNCED_EARLY_DISCARD = true;
            System.out.println(
                    "[Ofon's Miscellaneous Optimizations] Iron's Spellbooks Echoing Arrow early-discard "
                            + "guard active: a malformed targetless projectile was removed on its first "
                            + "server tick before the tick-15 crash path."
            );
        }

        // The discard and the cancel go together: discard removes the entity, and cancel stops the
        // original tick from running on it for this call.
        entity.discard();
        info.cancel();
    }
}
