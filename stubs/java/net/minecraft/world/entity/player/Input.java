// Stand-in for Minecraft's Input: the movement keys a client holds.
package net.minecraft.world.entity.player;

public record Input(boolean forward, boolean backward, boolean jump) {
    public static final Input EMPTY = new Input(false, false, false);
}
