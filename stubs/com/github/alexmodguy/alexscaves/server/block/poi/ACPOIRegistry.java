// Stand-in for Alex's Caves' ACPOIRegistry (the mod cannot be had here): the magnets' POI types,
// scarlet magnets attracting and azure ones repelling.
package com.github.alexmodguy.alexscaves.server.block.poi;

import com.github.alexmodguy.alexscaves.server.block.ACBlockRegistry;

import java.util.Set;

import net.minecraft.resources.ResourceKey;
import net.minecraft.world.entity.ai.village.poi.PoiType;
import net.minecraft.world.entity.ai.village.poi.PoiTypes;
import net.minecraft.world.level.block.Block;
import net.neoforged.neoforge.registries.DeferredHolder;

public final class ACPOIRegistry {
    public static final DeferredHolder<PoiType, PoiType> ATTRACTING_MAGNETS =
            register("attracting_magnets", ACBlockRegistry.SCARLET_MAGNET);
    public static final DeferredHolder<PoiType, PoiType> REPELLING_MAGNETS =
            register("repelling_magnets", ACBlockRegistry.AZURE_MAGNET);

    private ACPOIRegistry() {
    }

    /**
     * Loading this class registers its types.
     */
    public static void register() {
    }

    private static DeferredHolder<PoiType, PoiType> register(String name, Block block) {
        DeferredHolder<PoiType, PoiType> holder = new DeferredHolder<>(new ResourceKey<>("alexscaves:" + name),
                new PoiType(Set.of(block.defaultBlockState())));
        PoiTypes.register(holder);
        return holder;
    }
}
