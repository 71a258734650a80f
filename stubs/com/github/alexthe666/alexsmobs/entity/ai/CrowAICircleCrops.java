// Stand-in for Alex's Mobs' CrowAICircleCrops (the mod cannot be had here): the crows' goal of
// circling crops, which looks for blocks tagged CROW_FOODBLOCKS.
package com.github.alexthe666.alexsmobs.entity.ai;

import com.github.alexthe666.alexsmobs.misc.AMTagRegistry;

import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.PathfinderMob;
import net.minecraft.world.entity.ai.goal.MoveToBlockGoal;
import net.minecraft.world.level.LevelReader;

public class CrowAICircleCrops extends MoveToBlockGoal {
    public CrowAICircleCrops(PathfinderMob mob) {
        super(mob, 1.0D, 32, 8);
    }

    @Override
    public boolean canUse() {
        return mob.isAlive() && super.canUse();
    }

    @Override
    protected boolean isValidTarget(LevelReader level, BlockPos pos) {
        return level.getBlockState(pos).is(AMTagRegistry.CROW_FOODBLOCKS);
    }
}
