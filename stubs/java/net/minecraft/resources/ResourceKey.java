// Stand-in for Minecraft's ResourceKey: names a level's dimension.
package net.minecraft.resources;

public record ResourceKey<T>(Identifier location) {
}
