/*
 * Registers the /minecat command tree as a Fabric mod entry point and implements each subcommand
 * as a static handler that inspects or changes minecart chunk loading. Handlers that act on one
 * minecart share getMinecart, which prefers the cart the caller rides and otherwise searches the
 * source's level. Handlers about loaded chunks delegate to ChunkLoader's static methods. Per-cart
 * state is reached by casting minecarts to MinecartChunkLoaderInterface. Each handler reports
 * through sendSuccess or sendFailure and returns a Brigadier result code, 1 on success.
 */
package com.calrolix.commands;

import com.calrolix.CalroLix;
import com.calrolix.ChunkLoader;
import com.calrolix.MinecartChunkLoaderInterface;
import com.calrolix.config.CalroLixConfig;
import com.mojang.brigadier.arguments.BoolArgumentType;
import com.mojang.brigadier.context.CommandContext;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.UUID;

import net.fabricmc.api.ModInitializer;
import net.fabricmc.fabric.api.command.v2.CommandRegistrationCallback;
import net.minecraft.ChatFormatting;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.commands.arguments.coordinates.ColumnPosArgument;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ColumnPos;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.entity.vehicle.minecart.AbstractMinecart;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.phys.Vec3;

/**
 * Implements ModInitializer so Fabric runs onInitialize; all handlers are static and keep no
 * instance state.
 */
public class MinecatCommand implements ModInitializer {
    /**
     * Returns the cart the command concerns: the executing player's vehicle if it is a minecart,
     * otherwise the nearest minecart to the source position within range. It returns null when
     * none qualifies or when any exception is thrown; the exception is logged, not rethrown.
     */
    private static AbstractMinecart getMinecart(CommandContext<CommandSourceStack> context) {
        try {
            // getPlayer yields null when the source is not a player, such as the console or a
            // command block, so the vehicle check is skipped and the search uses the source
            // position.
            ServerPlayer player = context.getSource().getPlayer();
            Entity ridingEntity = null;
            if (player != null) {
                ridingEntity = player.getVehicle();
            }
            AbstractMinecart minecart = null;

            if(ridingEntity instanceof AbstractMinecart minecartVehicle){
                minecart = minecartVehicle;
            }else {
                Vec3 pos = context.getSource().getPosition();

                // The threshold is compared with distanceToSqr, so it is a squared distance: a
                // cart 3 blocks away (9) is accepted, one 4 blocks away (16) is not. It then
                // shrinks to each accepted cart's squared distance, so the closest cart wins.
                double nearestDist = 15D;
                // Scans every entity in the source's level, so cost grows with the entity count.
                for (Entity entity : context.getSource().getLevel().getAllEntities()) {
                    if (entity instanceof AbstractMinecart && entity.distanceToSqr(pos) < nearestDist) {
                        nearestDist = entity.distanceToSqr(pos);
                        minecart = (AbstractMinecart) entity;
                    }
                }
            }

            return minecart;
        }catch (Exception e){
            CalroLix.LOGGER.error(e.toString());
        }
        return null;
    }

    /**
     * Lists every minecart in the level whose chunk-loading state reports chunks as loaded, with a
     * count and each cart's type and block position. It sends a failure and returns 0 when there
     * are none.
     */
    private static int getMinecartsLoading(CommandContext<CommandSourceStack> context) {
        List<AbstractMinecart> minecarts = new ArrayList<>();
        for (Entity entity : context.getSource().getLevel().getAllEntities()) {
            if (entity instanceof AbstractMinecart minecart) {
                // The cast assumes every AbstractMinecart implements MinecartChunkLoaderInterface;
                // one that does not would throw ClassCastException here.
                MinecartChunkLoaderInterface chunkLoaderInterface = (MinecartChunkLoaderInterface) minecart;
                if(chunkLoaderInterface.better_minecats$isChunksLoaded()) {
                    minecarts.add(minecart);
                }
            }
        }

        if(!minecarts.isEmpty()) {
            List<String> minecartInfo = new ArrayList<>();
            for (AbstractMinecart minecart : minecarts) {
                // Each entry begins with a newline so every cart lands on its own chat line.
                String newMinecartInfo = "\n%s %s".formatted(minecart.getType().toShortString(), minecart.blockPosition().toShortString());
                minecartInfo.add(newMinecartInfo);
            }
            String info = minecartInfo.toString();
            // List.toString wraps entries in brackets joined by ", "; cutting the first and last
            // character leaves, for two carts, "\nA, \nB".
            info = info.substring(1, info.length() - 1);
            // Copied into a new local because the lambda below needs an effectively final
            // variable.
            String finalInfo = info;
            // Passing false to sendSuccess keeps the result from being broadcast to operators.
            context.getSource().sendSuccess(()-> Component.translatable("better-minecats.command.getminecartsloading", "§6"+ minecarts.size(), "§6"+ finalInfo), false);
            return 1;
        }else {
            context.getSource().sendFailure(Component.translatable("better-minecats.command.nominecartsloading"));
            return 0;
        }
    }

    /**
     * Default action of bare /minecat: prints the translated help text and always succeeds.
     */
    private static int minecatHelp(CommandContext<CommandSourceStack> context) {
        context.getSource().sendSuccess(()-> Component.translatable("better-minecats.command.help"), false);
        return 1;
    }

    /**
     * Reports the loadChunks flag of the cart chosen by getMinecart, coloured green when true and
     * red when false.
     */
    private static int getLoadChunks(CommandContext<CommandSourceStack> context) {
        AbstractMinecart minecart = getMinecart(context);
        if(minecart != null) {
            boolean loadChunks = ((MinecartChunkLoaderInterface) minecart).better_minecats$getLoadChunks();
            context.getSource().sendSuccess(()-> Component.literal("§bloadchunks: "+(loadChunks ? "§a" : "§c")+loadChunks), false);
            return 1;
        }else {
            context.getSource().sendFailure(Component.translatable("better-minecats.command.nominecartsnear"));
            return 0;
        }
    }

    /**
     * With a cart in range, shows that cart's own debug string. Otherwise it shows global state:
     * the coupling distances from config and each player's last clicked minecart. Any exception is
     * logged and yields -1.
     */
    private static int getDebugInfo(CommandContext<CommandSourceStack> context) {
        try {
            AbstractMinecart minecart = getMinecart(context);
            if (minecart != null) {
                MinecartChunkLoaderInterface chunkLoaderInterface = (MinecartChunkLoaderInterface) minecart;
                context.getSource().sendSuccess(() -> Component.literal(chunkLoaderInterface.better_minecats$getDebugInfo()).withStyle(ChatFormatting.DARK_PURPLE), false);
            } else {
                StringBuilder lastClickedString = new StringBuilder();
                // Each entry is read as a pair: index 0 a player UUID, index 1 the clicked
                // AbstractMinecart. Any other shape throws and is caught below.
                for (Object[] object : CalroLix.lastClickedMinecartByPlayer) {
                    // The lookup only covers players in the source's level; when it returns null,
                    // the raw UUID is printed instead of a name.
                    Player clickedPlayer = context.getSource().getLevel().getPlayerByUUID((UUID) object[0]);
                    // The separator goes before every entry but the first, giving "[p1, cartA],
                    // [p2, cartB]".
                    if (!lastClickedString.isEmpty()) {
                        lastClickedString.append(", ");
                    }
                    lastClickedString.append("[")
                            .append(clickedPlayer == null ? object[0] : clickedPlayer.getName().getString())
                            .append(", ")
                            .append(((AbstractMinecart) object[1]).getName().getString())
                            .append("]");
                }
                // maxDistance is shown under the label snapDistance.
                context.getSource().sendSuccess(() -> Component.literal(
                        "§btargetDistance: §6"+CalroLixConfig.targetDistance+"\n" +
                        "§bsnapDistance: §6"+ CalroLixConfig.maxDistance+"\n" +
                        "§blastClickedMinecartByPlayer: §6"+(lastClickedString.isEmpty() ? "§cnone" : "§6"+lastClickedString)), false);
            }
            return 1;
        }catch (Exception e){
            CalroLix.LOGGER.error("Error while getting debug info: {}", e.toString());
            return -1;
        }
    }

    /**
     * Sets the loadChunks flag on the cart from getMinecart. Passing true to sendSuccess also
     * broadcasts the change to operators.
     */
    private static int setLoadChunks(CommandContext<CommandSourceStack> context) {
        AbstractMinecart minecart = getMinecart(context);

        boolean value = BoolArgumentType.getBool(context, "value");
        if(minecart != null) {
            ((MinecartChunkLoaderInterface) minecart).better_minecats$setLoadChunks(value);
            context.getSource().sendSuccess(()-> Component.translatable("better-minecats.command.setloadchunks", (value ? "§a" : "§c")+value), true);
            return 1;
        }else {
            context.getSource().sendFailure(Component.translatable("better-minecats.command.nominecartsnear"));
            return 0;
        }
    }

    /**
     * Unloads the chunk containing the given column, but only if ChunkLoader reports it as loaded
     * in the source's level. Otherwise it sends a failure and returns 0.
     */
    private static int unloadAtPos(CommandContext<CommandSourceStack> context) {
        ColumnPos columnPos = ColumnPosArgument.getColumnPos(context, "pos");
        // An arithmetic right shift by 4 is floor division by 16, so negative coordinates map
        // correctly: x = 37 gives chunk 2, x = -1 gives -1, x = -17 gives -2.
        ChunkPos chunkPos = new ChunkPos(columnPos.x() >> 4, columnPos.z() >> 4);
        if(ChunkLoader.getLoadedChunk(chunkPos, context.getSource().getLevel()) != null) {
            ChunkLoader.unloadChunk(chunkPos, context.getSource().getLevel(), true);
            context.getSource().sendSuccess(() -> Component.translatable("better-minecats.command.unloadedchunk", "§6"+chunkPos), true);
            return 1;
        }else {
            context.getSource().sendFailure(Component.translatable("better-minecats.command.unloadchunkfailed", "§6" + chunkPos));
            return 0;
        }
    }

    /**
     * Asks ChunkLoader to unload every chunk it tracks. A negative count is treated as failure;
     * zero still counts as success.
     */
    private static int unloadAll(CommandContext<CommandSourceStack> context) {
        int chunksUnloaded = ChunkLoader.unloadAll();
        if(chunksUnloaded >= 0) {
            context.getSource().sendSuccess(() -> Component.translatable("better-minecats.command.unloadedallchunks", "§6"+chunksUnloaded), true);
            return 1;
        }else {
            context.getSource().sendFailure(Component.translatable("better-minecats.command.unloadallchunksfailed"));
            return 0;
        }
    }

    /**
     * Reports the chunks ChunkLoader holds, each stored as an Object[] whose first element is a
     * ChunkPos. Returns 1 whether or not any chunk was found.
     */
    private static int getLoadedChunks(CommandContext<CommandSourceStack> context) {
        ArrayList<Object[]> chunks = ChunkLoader.getLoadedChunks();
        int chunkCount = chunks.size();
        if (chunkCount > 0) {
            ChunkPos[] chunkPositions = new ChunkPos[chunkCount];
            // A single chunk is printed straight from the list. For more, positions are copied
            // into an array so Arrays.toString can join them with ", ".
            if (chunkCount == 1) {
                context.getSource().sendSuccess(()-> Component.translatable("better-minecats.command.foundloadedchunks", "§6"+1, "§6" + chunks.getFirst()[0]), false);
            } else {
                for (int i = 0; i < chunkCount; i++) {
                    Object[] chunk = chunks.get(i);
                    chunkPositions[i] = (ChunkPos) chunk[0];
                }
                String chunksString = Arrays.toString(chunkPositions);
                // Strips the enclosing brackets, so "[[0, 0], [1, 0]]" becomes "[0, 0], [1, 0]".
                String finalChunksString = chunksString.substring(1, chunksString.length() - 1);
                context.getSource().sendSuccess(()-> Component.translatable("better-minecats.command.foundloadedchunks", "§6" + chunkCount, "§6" + finalChunksString), false);
            }
        }else {
            context.getSource().sendFailure(Component.translatable("better-minecats.command.noloadedchunksfound"));
        }
        return 1;
    }

    /**
     * Fabric calls this once at mod load; the registered callback then builds the tree whenever
     * commands are registered.
     */
    @Override
    public void onInitialize() {
        // Bare /minecat prints help, and dedog, query and list are open to every source. The whole
        // unload branch and loadchunks set require permission level 2 (game masters). loadchunks
        // with or without get reads the flag.
        CommandRegistrationCallback.EVENT.register((dispatcher, context, selection) ->
                dispatcher.register(Commands.literal("minecat")
                        .executes(MinecatCommand::minecatHelp)
                        .then(Commands.literal("dedog")
                            .executes(MinecatCommand::getDebugInfo)
                        )
                        .then(
                            Commands.literal("unload")
                                .requires(Commands.hasPermission(Commands.LEVEL_GAMEMASTERS))
                                .then(
                                    Commands.argument("pos", ColumnPosArgument.columnPos())
                                    .executes(MinecatCommand::unloadAtPos)
                                )
                                .then(
                                    Commands.literal("all")
                                    .executes(MinecatCommand::unloadAll)
                                )
                        )
                        .then(
                        Commands.literal("query")
                                .executes(MinecatCommand::getLoadedChunks)
                        )
                        .then(
                        Commands.literal("list")
                                .executes(MinecatCommand::getMinecartsLoading)
                        )
                        .then(
                        Commands.literal("loadchunks")
                                .executes(MinecatCommand::getLoadChunks)
                                .then(
                                Commands.literal("get")
                                        .executes(MinecatCommand::getLoadChunks)
                                )
                                .then(
                                Commands.literal("set")
                                        .requires(Commands.hasPermission(Commands.LEVEL_GAMEMASTERS))
                                        .then(
                                                Commands.argument("value", BoolArgumentType.bool())
                                                        .executes(MinecatCommand::setLoadChunks)
                                        )
                                )
                        )
                )
        );
    }
}
