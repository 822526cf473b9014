// Stand-in for Minecraft's EntitySpawnReason: how a minecart came to be.
package net.minecraft.world.entity;

public enum EntitySpawnReason {
    SPAWN_ITEM_USE, DISPENSER
}
