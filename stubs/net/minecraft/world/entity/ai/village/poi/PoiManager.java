// Stand-in for Minecraft's PoiManager (the game cannot be had here): a level's index of points of
// interest, kept by ServerLevel as blocks are set.
package net.minecraft.world.entity.ai.village.poi;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.Predicate;
import java.util.stream.Stream;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;

public final class PoiManager {
    /**
     * No tickets are kept here, so every occupancy matches every record.
     */
    public enum Occupancy {
        ANY
    }

    private final Map<BlockPos, Holder<PoiType>> records = new ConcurrentHashMap<>();

    public void add(BlockPos pos, Holder<PoiType> type) {
        records.put(pos, type);
    }

    public void remove(BlockPos pos) {
        records.remove(pos);
    }

    /**
     * The positions within distance (a sphere) of center whose type and position pass the tests.
     */
    public Stream<BlockPos> findAll(Predicate<Holder<PoiType>> typePredicate, Predicate<BlockPos> posPredicate,
            BlockPos center, int distance, Occupancy occupancy) {
        return records.entrySet().stream()
                .filter(entry -> entry.getKey().distSqr(center) <= (double) distance * distance)
                .filter(entry -> typePredicate.test(entry.getValue()) && posPredicate.test(entry.getKey()))
                .map(Map.Entry::getKey);
    }
}
