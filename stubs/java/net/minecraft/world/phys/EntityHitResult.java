// Stand-in for Minecraft's EntityHitResult: the hit handed to UseEntityCallback (the console passes none).
package net.minecraft.world.phys;

public class EntityHitResult {
}
