// Stand-in for Minecraft's LevelChunk (the game cannot be had here): a 16x16 column of sections
// from y = -64 up to y = 319.
package net.minecraft.world.level.chunk;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;

public final class LevelChunk {
    public static final int MIN_Y = -64;
    public static final int SECTION_COUNT = 24;

    private final LevelChunkSection[] sections = new LevelChunkSection[SECTION_COUNT];

    public LevelChunk() {
        for (int i = 0; i < SECTION_COUNT; i++) {
            sections[i] = new LevelChunkSection();
        }
    }

    public LevelChunkSection[] getSections() {
        return sections;
    }

    /**
     * Outside the build height this is below 0 or past the last section.
     */
    public int getSectionIndex(int y) {
        return (y >> 4) - (MIN_Y >> 4);
    }

    public BlockState getBlockState(BlockPos pos) {
        int index = getSectionIndex(pos.getY());
        if (index < 0 || index >= SECTION_COUNT) {
            return Blocks.AIR.defaultBlockState();
        }
        return sections[index].getBlockState(pos.getX() & 15, pos.getY() & 15, pos.getZ() & 15);
    }

    /**
     * Returns the state replaced, or null outside the build height, where nothing is placed.
     */
    public BlockState setBlockState(BlockPos pos, BlockState state) {
        int index = getSectionIndex(pos.getY());
        if (index < 0 || index >= SECTION_COUNT) {
            return null;
        }
        return sections[index].setBlockState(pos.getX() & 15, pos.getY() & 15, pos.getZ() & 15, state);
    }
}
