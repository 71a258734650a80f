// Stand-in for Alex's Caves' MagnetUtil (the mod cannot be had here): the moving-block collision
// query and the two magnet lookups that the mod patches.
package com.github.alexmodguy.alexscaves.server.entity.util;

import com.github.alexmodguy.alexscaves.server.block.poi.ACPOIRegistry;
import com.github.alexmodguy.alexscaves.server.entity.item.AbstractMovingBlockEntity;

import java.util.ArrayList;
import java.util.List;
import java.util.stream.Stream;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.ai.village.poi.PoiManager;
import net.minecraft.world.entity.ai.village.poi.PoiType;
import net.minecraft.world.phys.AABB;
import net.neoforged.neoforge.registries.DeferredHolder;

public final class MagnetUtil {
    private MagnetUtil() {
    }

    /**
     * The boxes of the entity-moving blocks that meet aabb, the entity itself excepted.
     */
    public static List<AABB> getMovingBlockCollisions(Entity entity, AABB aabb) {
        if (aabb.getSize() < 1.0E-7D) {
            return List.of();
        }
        return entity.level().getEntitiesOfClass(AbstractMovingBlockEntity.class, aabb.inflate(1.0E-7D),
                        block -> block != entity && block.movesEntities())
                .stream().map(Entity::getBoundingBox).toList();
    }

    public static Stream<BlockPos> getNearbyAttractingMagnets(BlockPos pos, ServerLevel level, int range) {
        return getNearbyMagnets(pos, level, range, ACPOIRegistry.ATTRACTING_MAGNETS);
    }

    public static Stream<BlockPos> getNearbyRepellingMagnets(BlockPos pos, ServerLevel level, int range) {
        return getNearbyMagnets(pos, level, range, ACPOIRegistry.REPELLING_MAGNETS);
    }

    /**
     * The POI index's magnets joined with a full cube scan of the same kind.
     */
    private static Stream<BlockPos> getNearbyMagnets(BlockPos pos, ServerLevel level, int range,
            DeferredHolder<PoiType, PoiType> type) {
        Stream<BlockPos> indexed = level.getPoiManager().findAll(holder -> holder.is(type.getKey()),
                ignored -> true, pos, range, PoiManager.Occupancy.ANY);
        List<BlockPos> scanned = new ArrayList<>();
        for (int dx = -range; dx <= range; dx++) {
            for (int dy = -range; dy <= range; dy++) {
                for (int dz = -range; dz <= range; dz++) {
                    BlockPos candidate = pos.offset(dx, dy, dz);
                    if (type.value().is(level.getBlockState(candidate))) {
                        scanned.add(candidate);
                    }
                }
            }
        }
        return Stream.concat(indexed, scanned.stream()).distinct();
    }
}
