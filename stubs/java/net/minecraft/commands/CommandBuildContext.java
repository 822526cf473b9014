// Stand-in for Minecraft's CommandBuildContext (the console hands none to command registration).
package net.minecraft.commands;

public interface CommandBuildContext {
}
