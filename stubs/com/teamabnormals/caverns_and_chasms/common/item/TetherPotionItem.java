// Stand-in for Caverns & Chasms' TetherPotionItem (the mod cannot be had here): its burst of
// potion particles, drawn by the client.
package com.teamabnormals.caverns_and_chasms.common.item;

import net.minecraft.client.Minecraft;
import net.minecraft.core.BlockPos;
import net.minecraft.world.level.Level;

public class TetherPotionItem {
    public static void instantEffectParticlesAndSound(Level level, BlockPos pos, int color) {
        Minecraft minecraft = Minecraft.getInstance();
        for (int i = 0; i < 8; i++) {
            minecraft.addParticle(pos, color);
        }
    }
}
