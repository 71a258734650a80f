// Stand-in for Alex's Mobs' AMTagRegistry (the mod cannot be had here).
package com.github.alexthe666.alexsmobs.misc;

import net.minecraft.tags.TagKey;
import net.minecraft.world.level.block.Block;

public final class AMTagRegistry {
    public static final TagKey<Block> CROW_FOODBLOCKS = new TagKey<>("alexsmobs:crow_foodblocks");
    public static final TagKey<Block> ENDERGRADE_BREAKABLES = new TagKey<>("alexsmobs:endergrade_breakables");

    private AMTagRegistry() {
    }
}
