// Stand-in for Minecraft's ResourceKey (the game cannot be had here): the name of a registered thing.
package net.minecraft.resources;

public record ResourceKey<T>(String location) {
}
