// Stand-in for Minecraft's Blocks (the game cannot be had here).
package net.minecraft.world.level.block;

public final class Blocks {
    public static final Block AIR = new Block();

    private Blocks() {
    }
}
