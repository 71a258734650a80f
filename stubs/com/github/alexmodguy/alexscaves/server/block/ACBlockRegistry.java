// Stand-in for Alex's Caves' ACBlockRegistry (the mod cannot be had here): the magnet blocks.
package com.github.alexmodguy.alexscaves.server.block;

import com.github.alexmodguy.alexscaves.server.block.poi.ACPOIRegistry;

import net.minecraft.world.level.block.Block;

public final class ACBlockRegistry {
    public static final Block SCARLET_MAGNET = new Block();
    public static final Block AZURE_MAGNET = new Block();

    static {
        // The game fills every registry before a level exists: the magnets' POI types come with them.
        ACPOIRegistry.register();
    }

    private ACBlockRegistry() {
    }
}
