// Stand-in for Legendary Spellbooks' TornadoEntityHandler (the mod cannot be had here): tags every
// server entity caught by a tornado, on each of its ticks.
package dev.higurashi.legendary_spellbooks.common.entities.handler;

import net.miauczel.legendary_monsters.entity.AnimatedMonster.Projectile.Tornado;
import net.minecraft.world.entity.Entity;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.tick.EntityTickEvent;

@EventBusSubscriber(modid = "legendary_spellbooks")
public class TornadoEntityHandler {
    @SubscribeEvent
    public static void onLivingUpdate(EntityTickEvent.Pre event) {
        Entity entity = event.getEntity();
        if (entity.level().isClientSide()) {
            return;
        }
        if (entity.getVehicle() instanceof Tornado || !entity.level().getEntitiesOfClass(Tornado.class,
                entity.getBoundingBox().inflate(2.0D), tornado -> true).isEmpty()) {
            entity.addTag("in_tornado");
            entity.resetFallDistance();
        } else {
            entity.removeTag("in_tornado");
        }
    }
}
