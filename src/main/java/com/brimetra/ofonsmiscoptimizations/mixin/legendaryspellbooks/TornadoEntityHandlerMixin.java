/*
 * Short-circuits the head of TornadoEntityHandler.onLivingUpdate on each entity tick event. It
 * asks TornadoTracker.shouldRunHandler about the ticking entity and cancels the handler when that
 * returns false. A null event or a null entity falls through to the original handler.
 */
package com.brimetra.ofonsmiscoptimizations.mixin.legendaryspellbooks;

import com.brimetra.ofonsmiscoptimizations.legendaryspellbooks.TornadoTracker;

import java.util.concurrent.atomic.AtomicBoolean;

import net.minecraft.world.entity.Entity;
import net.neoforged.neoforge.event.tick.EntityTickEvent;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(
        targets = "dev.higurashi.legendary_spellbooks.common.entities.handler.TornadoEntityHandler",
        remap = false
)
public abstract class TornadoEntityHandlerMixin {
    /**
     * compareAndSet from false to true succeeds for exactly one caller, so the notice prints once
     * even if handlers run on several threads.
     */
    private static final AtomicBoolean OFON$ANNOUNCED = new AtomicBoolean(false);

    @Inject(method = "onLivingUpdate", at = @At("HEAD"), cancellable = true)
    private static void ofon$skipImpossibleTornadoQuery(EntityTickEvent.Pre event, CallbackInfo info) {
        // A null event is treated like a null entity and leads straight to the original handler.
        Entity entity = event == null ? null : event.getEntity();

        if (entity == null || TornadoTracker.shouldRunHandler(entity)) {
            return;
        }

        if (OFON$ANNOUNCED.compareAndSet(false, true)) {
            System.out.println(
                    "[Ofon's Miscellaneous Optimizations] Legendary Spellbooks tornado fast-path active: "
                            + "impossible per-entity Tornado searches are being skipped."
            );
        }

        info.cancel();
    }
}
