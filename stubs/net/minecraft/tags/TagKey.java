// Stand-in for Minecraft's TagKey (the game cannot be had here): the name of a tag.
package net.minecraft.tags;

public record TagKey<T>(String location) {
}
