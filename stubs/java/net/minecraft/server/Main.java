// Stand-in for the game's dedicated server console. It loads the mod like the game (the Loader stand-in),
// opens a flat, empty overworld (world/, loaded when saved before) with one player at 0.5 64 0.5, then runs
// each line of standard input as that player through the command dispatcher, until "stop" or the end of
// the input; stopping saves the world. The player starts as an operator. The start option --experimental
// turns experimental minecart movement on. Its own commands are listed in the README.
package net.minecraft.server;

import com.mojang.brigadier.arguments.StringArgumentType;
import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.UncheckedIOException;
import java.lang.invoke.MethodHandles;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.util.List;
import java.util.Objects;
import java.util.stream.Collectors;
import net.fabricmc.fabric.api.entity.event.v1.ServerPlayerEvents;
import net.fabricmc.fabric.api.event.player.PlayerBlockBreakEvents;
import net.fabricmc.fabric.api.event.player.UseEntityCallback;
import net.fabricmc.loader.Loader;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntitySpawnReason;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.player.Input;
import net.minecraft.world.entity.vehicle.minecart.AbstractMinecart;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.Vec3;

public class Main {
    private static final List<String> HOST_COMMANDS = List.of("place", "dispense", "setblock", "fill", "motion", "tp", "hold",
            "use", "ride", "dismount", "input", "break", "kill", "leave", "op", "deop", "tick", "gamerule", "forceload", "save");
    private final MinecraftServer server;
    private ServerPlayer player;
    private int permissionLevel = Commands.LEVEL_OWNERS;

    public Main(Path worldDir, boolean experimental) throws IOException, ReflectiveOperationException {
        // The game's bootstrap registers its own blocks, items and entity types before the mods load.
        for (Class<?> registered : List.of(Blocks.class, Items.class, EntityType.class))
            MethodHandles.lookup().ensureInitialized(registered);
        Loader.loadMods();
        server = new MinecraftServer(worldDir, experimental);
        for (Entity entity : server.overworld().getAllEntities())
            System.out.println("Loaded " + entity.getPlainTextName() + " as entity " + entity.getId());
        join();
        // No permission requirement is set, so these run even after deop; vanilla setblock, fill,
        // tp, kill, gamerule and forceload need level 2.
        for (String name : HOST_COMMANDS)
            server.getDispatcher().register(Commands.literal(name).executes(context -> host(name, ""))
                    .then(Commands.argument("arguments", StringArgumentType.greedyString())
                            .executes(context -> host(name, StringArgumentType.getString(context, "arguments")))));
    }

    public static void main(String[] args) throws Exception {
        Main main = new Main(Path.of("world"), List.of(args).contains("--experimental"));
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        for (String line = in.readLine(); line != null && !line.strip().equals("stop"); line = in.readLine())
            main.run(line);
        main.stop();
    }

    public void run(String line) {
        if (line.isBlank())
            return;
        try {
            server.getDispatcher().execute(line.strip().replaceFirst("^/", ""), new CommandSourceStack(player, permissionLevel));
        } catch (RuntimeException e) {
            System.out.println("§c" + e.getMessage());
        }
    }

    public MinecraftServer getServer() {
        return server;
    }

    public void stop() throws IOException {
        ServerPlayerEvents.LEAVE.invoker().onLeave(player);
        server.saveAll();
    }

    private void join() {
        player = new ServerPlayer(server.overworld());
        player.setPos(new Vec3(0.5, 64, 0.5));
        server.overworld().addFreshEntity(player);
    }

    private static double number(String text) {
        return Double.parseDouble(text);
    }

    private static BlockPos pos(String[] args, int from) {
        return new BlockPos(Integer.parseInt(args[from]), Integer.parseInt(args[from + 1]), Integer.parseInt(args[from + 2]));
    }

    private static BlockState block(String id) {
        // Only a bare block id, set in its default state; vanilla setblock and fill also accept
        // [property=value] states.
        return Objects.requireNonNull(BuiltInRegistries.BLOCK.getValue(Identifier.parse(id)), "Unknown block " + id).defaultBlockState();
    }

    private Entity entity(String id) {
        return Objects.requireNonNull(server.overworld().getEntity(Integer.parseInt(id)), "No entity " + id);
    }

    @SuppressWarnings("unchecked")
    private int host(String name, String arguments) {
        String[] args = arguments.isBlank() ? new String[0] : arguments.strip().split(" +");
        ServerLevel level = server.overworld();
        switch (name) {
            case "place", "dispense" -> {
                boolean placed = name.equals("place");
                EntityType<AbstractMinecart> type = (EntityType<AbstractMinecart>) BuiltInRegistries.ENTITY_TYPE.getValue(Identifier.parse(args[0]));
                AbstractMinecart minecart = AbstractMinecart.createMinecart(level, number(args[1]), number(args[2]), number(args[3]), type,
                        placed ? EntitySpawnReason.SPAWN_ITEM_USE : EntitySpawnReason.DISPENSER, ItemStack.EMPTY, placed ? player : null);
                level.addFreshEntity(minecart);
                System.out.println("Summoned new " + minecart.getPlainTextName() + " as entity " + minecart.getId());
            }
            case "setblock" -> level.setBlock(pos(args, 0), block(args[3]));
            case "fill" -> {
                BlockPos from = pos(args, 0), to = pos(args, 3);
                // No volume limit here; vanilla fill refuses regions of more than 32768 blocks by
                // default.
                for (int x = Math.min(from.getX(), to.getX()); x <= Math.max(from.getX(), to.getX()); x++)
                    for (int y = Math.min(from.getY(), to.getY()); y <= Math.max(from.getY(), to.getY()); y++)
                        for (int z = Math.min(from.getZ(), to.getZ()); z <= Math.max(from.getZ(), to.getZ()); z++)
                            level.setBlock(new BlockPos(x, y, z), block(args[6]));
            }
            case "motion" -> entity(args[0]).setDeltaMovement(new Vec3(number(args[1]), number(args[2]), number(args[3])));
            case "tp" -> player.setPos(new Vec3(number(args[0]), number(args[1]), number(args[2])));
            case "hold" -> player.setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(BuiltInRegistries.ITEM.getValue(Identifier.parse(args[0]))));
            case "use" -> {
                Entity entity = entity(args[0]);
                player.setShiftKeyDown(args.length > 1 && args[1].equals("sneak"));
                if (UseEntityCallback.EVENT.invoker().interact(player, level, InteractionHand.MAIN_HAND, entity, null) == InteractionResult.PASS)
                    entity.interact(player, InteractionHand.MAIN_HAND, player.position());
                player.setShiftKeyDown(false);
            }
            case "ride" -> player.startRiding(entity(args[0]));
            case "dismount" -> player.stopRiding();
            case "input" -> {
                List<String> keys = List.of(args);
                player.setLastClientInput(new Input(keys.contains("forward"), keys.contains("backward"), keys.contains("jump")));
            }
            case "break" -> {
                BlockPos pos = pos(args, 0);
                BlockState state = level.getBlockState(pos);
                level.setBlock(pos, Blocks.AIR.defaultBlockState());
                PlayerBlockBreakEvents.AFTER.invoker().afterBlockBreak(level, player, pos, state, null);
            }
            // Takes a numeric entity id, where vanilla kill takes a selector such as @e.
            case "kill" -> entity(args[0]).remove(Entity.RemovalReason.KILLED);
            case "leave" -> {
                ServerPlayerEvents.LEAVE.invoker().onLeave(player);
                player.remove(Entity.RemovalReason.UNLOADED_WITH_PLAYER);
                join();
            }
            // Takes no player and sets the console player's level to 4 or 0; vanilla op and deop
            // name a player, and op grants the server's op-permission-level.
            case "op", "deop" -> permissionLevel = name.equals("op") ? Commands.LEVEL_OWNERS : 0;
            case "tick" -> {
                // Runs the given count of ticks at once; vanilla tick takes subcommands such as
                // step and freeze instead of a bare count.
                for (int i = args.length > 0 ? Integer.parseInt(args[0]) : 1; i > 0; i--)
                    server.tickServer();
            }
            case "gamerule" -> level.getGameRules().set(args[0], args[1]);
            // Arguments are ignored and the chunks are only listed; vanilla forceload also adds
            // and removes chunks.
            case "forceload" -> System.out.println(level.getForcedChunks().isEmpty() ? "No force loaded chunks"
                    : "Force loaded chunks: " + level.getForcedChunks().stream().map(Object::toString).collect(Collectors.joining(", ")));
            case "save" -> {
                try {
                    server.saveAll();
                } catch (IOException e) {
                    throw new UncheckedIOException(e);
                }
                System.out.println("Saved the game");
            }
            default -> throw new IllegalArgumentException("Unknown command " + name);
        }
        return 1;
    }
}
