// Stand-in for Minecraft's PoiType (the game cannot be had here): the block states that are points
// of interest of one kind.
package net.minecraft.world.entity.ai.village.poi;

import java.util.Set;

import net.minecraft.world.level.block.state.BlockState;

public record PoiType(Set<BlockState> matchingStates) {
    public boolean is(BlockState state) {
        return matchingStates.contains(state);
    }
}
