// Stand-in for Alex's Mobs' EndergradeAIBreakFlowers (the mod cannot be had here): the endergrades'
// goal of eating flowers, which looks for blocks tagged ENDERGRADE_BREAKABLES.
package com.github.alexthe666.alexsmobs.entity.ai;

import com.github.alexthe666.alexsmobs.misc.AMTagRegistry;

import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.PathfinderMob;
import net.minecraft.world.entity.ai.goal.MoveToBlockGoal;
import net.minecraft.world.level.LevelReader;

public class EndergradeAIBreakFlowers extends MoveToBlockGoal {
    public EndergradeAIBreakFlowers(PathfinderMob mob) {
        super(mob, 1.0D, 32, 8);
    }

    @Override
    public boolean canUse() {
        return mob.isAlive() && super.canUse();
    }

    @Override
    public boolean isValidTarget(LevelReader level, BlockPos pos) {
        return level.getBlockState(pos).is(AMTagRegistry.ENDERGRADE_BREAKABLES);
    }
}
