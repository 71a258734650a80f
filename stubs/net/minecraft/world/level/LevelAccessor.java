// Stand-in for Minecraft's LevelAccessor (the game cannot be had here).
package net.minecraft.world.level;

public interface LevelAccessor extends LevelReader {
}
