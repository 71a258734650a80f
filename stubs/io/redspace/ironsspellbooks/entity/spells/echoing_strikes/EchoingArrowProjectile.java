// Stand-in for Iron's Spells 'n Spellbooks' EchoingArrowProjectile (the mod cannot be had here):
// an arrow that waits 15 ticks beside its target, then flies at where it last saw it.
package io.redspace.ironsspellbooks.entity.spells.echoing_strikes;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

public class EchoingArrowProjectile extends Entity {
    Vec3 lastHomingPosition;
    private final Entity homingTarget;
    private Vec3 motion;

    public EchoingArrowProjectile(Level level, Entity homingTarget) {
        super(level, 0.5F, 0.5F);
        this.homingTarget = homingTarget;
    }

    public Entity getHomingTarget() {
        return homingTarget;
    }

    @Override
    public void tick() {
        if (tickCount < 15) {
            if (homingTarget != null) {
                lastHomingPosition = homingTarget.getBoundingBox().getCenter();
            }
            return;
        }
        if (tickCount == 15) {
            motion = lastHomingPosition.subtract(position()).normalize();
        }
        Vec3 next = position().add(motion);
        setPos(next.x(), next.y(), next.z());
    }
}
