// Stand-in for Minecraft's MoveToBlockGoal (the game cannot be had here): starts when a valid
// block is found near the mob; the walk to it is left out.
package net.minecraft.world.entity.ai.goal;

import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.PathfinderMob;
import net.minecraft.world.level.LevelReader;

public abstract class MoveToBlockGoal extends Goal {
    protected final PathfinderMob mob;
    public BlockPos blockPos = BlockPos.ZERO;
    private final int searchRange;
    private final int verticalSearchRange;

    public MoveToBlockGoal(PathfinderMob mob, double speedModifier, int searchRange, int verticalSearchRange) {
        this.mob = mob;
        this.searchRange = searchRange;
        this.verticalSearchRange = verticalSearchRange;
    }

    @Override
    public boolean canUse() {
        return findNearestBlock();
    }

    /**
     * Layers 0, 1, -1, 2, -2 ... up to the vertical range, each in square rings outward to the
     * search range; the first valid block is kept in blockPos.
     */
    protected boolean findNearestBlock() {
        BlockPos origin = mob.blockPosition();
        for (int dy = 0; Math.abs(dy) <= verticalSearchRange; dy = dy > 0 ? -dy : 1 - dy) {
            for (int ring = 0; ring <= searchRange; ring++) {
                for (int dx = -ring; dx <= ring; dx++) {
                    // Inside the ring only its two edges along z are visited.
                    for (int dz = -ring; dz <= ring; dz += Math.abs(dx) == ring ? 1 : 2 * ring) {
                        BlockPos pos = origin.offset(dx, dy, dz);
                        if (isValidTarget(mob.level(), pos)) {
                            blockPos = pos;
                            return true;
                        }
                    }
                }
            }
        }
        return false;
    }

    protected abstract boolean isValidTarget(LevelReader level, BlockPos pos);
}
