// Stand-in for Wither Reincarnated's ModifyAIEvent$5 (the mod cannot be had here), the fifth
// anonymous class of ModifyAIEvent: the goal it adds to mobs to flee withers within 64 blocks.
package com.alexander.witherreincarnated.events;

import net.minecraft.world.entity.PathfinderMob;
import net.minecraft.world.entity.ai.goal.AvoidEntityGoal;
import net.minecraft.world.entity.boss.wither.WitherBoss;

public class ModifyAIEvent$5 extends AvoidEntityGoal<WitherBoss> {
    public ModifyAIEvent$5(PathfinderMob mob) {
        super(mob, WitherBoss.class, 64.0F, 1.0D, 1.2D);
    }

    @Override
    public boolean canUse() {
        return mob.isAlive() && super.canUse();
    }
}
