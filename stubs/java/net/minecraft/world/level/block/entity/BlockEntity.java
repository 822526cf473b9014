// Stand-in for Minecraft's BlockEntity: the break event's block entity (the console's blocks have none).
package net.minecraft.world.level.block.entity;

public class BlockEntity {
}
