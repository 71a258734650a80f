// Stand-in for Minecraft's PoiTypes (the game cannot be had here): the registered POI types by the
// block states they match.
package net.minecraft.world.entity.ai.village.poi;

import java.util.Map;
import java.util.Optional;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.core.Holder;
import net.minecraft.world.level.block.state.BlockState;

public final class PoiTypes {
    private static final Map<BlockState, Holder<PoiType>> TYPE_BY_STATE = new ConcurrentHashMap<>();

    private PoiTypes() {
    }

    public static void register(Holder<PoiType> type) {
        type.value().matchingStates().forEach(state -> TYPE_BY_STATE.put(state, type));
    }

    public static Optional<Holder<PoiType>> forState(BlockState state) {
        return Optional.ofNullable(TYPE_BY_STATE.get(state));
    }
}
