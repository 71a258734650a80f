/*
 * Replaces the Tether Potion item's instantEffectParticlesAndSound at its head. Every call fires
 * level event 2002 at the same position with the same data, then cancels, so the original body
 * never runs. A notice is printed the first time.
 */
package com.brimetra.ofonsmiscoptimizations.mixin.cavernsandchasms;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.Level;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(targets = "com.teamabnormals.caverns_and_chasms.common.item.TetherPotionItem", remap = false)
public abstract class TetherPotionDedicatedServerMixin {
    @Unique
    private static boolean OFON$ANNOUNCED = false;

    @Inject(method = "instantEffectParticlesAndSound", at = @At("HEAD"), cancellable = true)
    private static void ofon$replaceClientOnlyTetherCosmetics(
            Level level,
            BlockPos pos,
            int data,
            CallbackInfo info
    ) {
        if (!OFON$ANNOUNCED) {
            OFON$ANNOUNCED = true;
            System.out.println(
                    "[Ofon's Miscellaneous Optimizations] Caverns & Chasms Tether Potion dedicated-server "
                            + "compatibility fix active: client-only particle code is being replaced with a "
                            + "server-safe vanilla potion burst."
            );
        }

        // The incoming data value is forwarded unchanged as the event's data argument.
        level.levelEvent(2002, pos, data);
        // Cancelling at HEAD returns from the void method before any of its original statements
        // execute.
        info.cancel();
    }
}
