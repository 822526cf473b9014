// Stand-in for Minecraft's MinecraftServer: one overworld, saved to and loaded from <world>/level.json,
// its command dispatcher, and the server tick.
package net.minecraft.server;

import com.google.gson.JsonParser;
import com.mojang.brigadier.CommandDispatcher;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import net.fabricmc.fabric.api.command.v2.CommandRegistrationCallback;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerTickEvents;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.Level;

public class MinecraftServer {
    private final CommandDispatcher<CommandSourceStack> dispatcher = new CommandDispatcher<>();
    private final ServerLevel overworld;
    private final Path levelFile;

    public MinecraftServer(Path worldDir, boolean minecartImprovements) throws IOException {
        levelFile = worldDir.resolve("level.json");
        overworld = new ServerLevel(this, minecartImprovements);
        if (Files.exists(levelFile))
            overworld.load(JsonParser.parseString(Files.readString(levelFile)).getAsJsonObject());
        CommandRegistrationCallback.EVENT.invoker().register(dispatcher, null, Commands.CommandSelection.DEDICATED);
    }

    public ServerLevel getLevel(ResourceKey<Level> dimension) {
        // Any dimension other than the overworld gives null here, unlike Minecraft, whose server
        // also holds the nether and the end.
        return dimension.equals(Level.OVERWORLD) ? overworld : null;
    }

    public ServerLevel overworld() {
        return overworld;
    }

    public CommandDispatcher<CommandSourceStack> getDispatcher() {
        return dispatcher;
    }

    public void tickServer() {
        overworld.tick();
        ServerTickEvents.END_SERVER_TICK.invoker().onEndTick(this);
    }

    public void saveAll() throws IOException {
        Files.createDirectories(levelFile.getParent());
        Files.writeString(levelFile, overworld.save().toString());
    }
}
