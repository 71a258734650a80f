// Stand-in for Minecraft's LevelChunkSection (the game cannot be had here): 16x16x16 block states
// and a palette of every state ever set in it, which never shrinks.
package net.minecraft.world.level.chunk;

import java.util.HashSet;
import java.util.Set;
import java.util.function.Predicate;

import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;

public final class LevelChunkSection {
    private final Set<BlockState> palette = new HashSet<>(Set.of(Blocks.AIR.defaultBlockState()));
    private BlockState[] states;

    /**
     * Coordinates are local, 0 to 15.
     */
    public BlockState getBlockState(int x, int y, int z) {
        BlockState state = states == null ? null : states[(y << 8) | (z << 4) | x];
        return state == null ? Blocks.AIR.defaultBlockState() : state;
    }

    public BlockState setBlockState(int x, int y, int z, BlockState state) {
        BlockState previous = getBlockState(x, y, z);
        if (states == null) {
            states = new BlockState[4096];
        }
        states[(y << 8) | (z << 4) | x] = state;
        palette.add(state);
        return previous;
    }

    /**
     * True when any palette entry matches; the state may no longer be placed anywhere.
     */
    public boolean maybeHas(Predicate<BlockState> predicate) {
        return palette.stream().anyMatch(predicate);
    }
}
