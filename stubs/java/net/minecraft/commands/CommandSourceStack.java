// Stand-in for Minecraft's CommandSourceStack: the console's player runs every command, with its permission level; feedback is printed.
package net.minecraft.commands;

import java.util.function.Supplier;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.phys.Vec3;

public class CommandSourceStack {
    private final ServerPlayer player;
    private final int permissionLevel;

    public CommandSourceStack(ServerPlayer player, int permissionLevel) {
        this.player = player;
        this.permissionLevel = permissionLevel;
    }

    public boolean hasPermission(int level) {
        return permissionLevel >= level;
    }

    public ServerPlayer getPlayer() {
        return player;
    }

    public Vec3 getPosition() {
        return player.position();
    }

    public ServerLevel getLevel() {
        return (ServerLevel) player.level();
    }

    public void sendSuccess(Supplier<Component> message, boolean broadcastToAdmins) {
        // Printed, with broadcastToAdmins ignored; Minecraft may also relay the message to
        // operators when it is true.
        System.out.println(message.get().getString());
    }

    public void sendFailure(Component message) {
        System.out.println("§c" + message.getString());
    }
}
