// Stand-in for Iron's Spells 'n Spellbooks' EchoingStrikesEffect (the mod cannot be had here): the
// echoing arrow it spawns at a struck target.
package io.redspace.ironsspellbooks.effect;

import io.redspace.ironsspellbooks.entity.spells.echoing_strikes.EchoingArrowProjectile;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

public class EchoingStrikesEffect {
    public static void createEchoingArrow(LivingEntity attacker, Level level, LivingEntity target, float damage) {
        EchoingArrowProjectile arrow = new EchoingArrowProjectile(level, target);
        Vec3 from = attacker.position();
        arrow.setPos(from.x(), from.y() + 2.0D, from.z());
        level.addFreshEntity(arrow);
    }
}
