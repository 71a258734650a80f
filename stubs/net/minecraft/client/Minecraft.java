// Stand-in for Minecraft's client (the game cannot be had here). A dedicated server starts no
// client, so getInstance() answers null there.
package net.minecraft.client;

import net.minecraft.core.BlockPos;

public final class Minecraft {
    private static Minecraft instance;

    private Minecraft() {
    }

    public static Minecraft getInstance() {
        return instance;
    }

    /**
     * The client's particle engine; nothing is drawn here.
     */
    public void addParticle(BlockPos pos, int color) {
    }
}
