// Stand-in for Minecraft's Level: a flat, empty world holding blocks, entities, scheduled block ticks,
// game time and game rules. Blocks hear of their neighbours' changes and read their redstone signals.
package net.minecraft.world.level;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.stream.Stream;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerEntityEvents;
import net.minecraft.core.BlockPos;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.gamerules.GameRules;

public abstract class Level {
    public static final ResourceKey<Level> OVERWORLD = new ResourceKey<>(Identifier.withDefaultNamespace("overworld"));
    private static final BlockState AIR = Blocks.AIR.defaultBlockState();
    private static final int[][] SIDES = {{1, 0, 0}, {-1, 0, 0}, {0, 1, 0}, {0, -1, 0}, {0, 0, 1}, {0, 0, -1}};
    protected final Map<BlockPos, BlockState> blocks = new HashMap<>();
    protected final List<Entity> entities = new ArrayList<>();
    private final List<ScheduledTick> scheduledTicks = new ArrayList<>();
    private final GameRules gameRules = new GameRules();
    private final MinecraftServer server;
    /** Experimental minecart movement (the minecart improvements feature). */
    public final boolean minecartImprovements;
    protected long gameTime;

    private record ScheduledTick(BlockPos pos, Block block, long time) {
    }

    protected Level(MinecraftServer server, boolean minecartImprovements) {
        this.server = server;
        this.minecartImprovements = minecartImprovements;
    }

    public boolean isClientSide() {
        return false;
    }

    public MinecraftServer getServer() {
        return server;
    }

    public ResourceKey<Level> dimension() {
        return OVERWORLD;
    }

    public long getGameTime() {
        return gameTime;
    }

    public GameRules getGameRules() {
        return gameRules;
    }

    public BlockState getBlockState(BlockPos pos) {
        return blocks.getOrDefault(pos, AIR);
    }

    public void setBlock(BlockPos pos, BlockState state) {
        BlockState old = getBlockState(pos);
        if (old.equals(state))
            return;
        if (state.is(Blocks.AIR))
            blocks.remove(pos);
        else
            blocks.put(pos, state);
        if (!old.is(state.getBlock()))
            state.getBlock().onPlace(state, this, pos, old);
        neighbors(pos).forEach(n -> getBlockState(n).getBlock().neighborChanged(getBlockState(n), this, n));
    }

    private static Stream<BlockPos> neighbors(BlockPos pos) {
        return Arrays.stream(SIDES).map(s -> pos.offset(s[0], s[1], s[2]));
    }

    public int getBestNeighborSignal(BlockPos pos) {
        // Only each neighbour's own signal counts here, whereas Minecraft also lets a solid
        // neighbour pass on the strong signal that powers it.
        return neighbors(pos).mapToInt(n -> getBlockState(n).getBlock().getSignal(getBlockState(n), this, n)).max().orElse(0);
    }

    public void scheduleTick(BlockPos pos, Block block, int delay) {
        // The same block at the same position can be queued more than once here, whereas Minecraft
        // keeps at most one pending tick per position and block.
        scheduledTicks.add(new ScheduledTick(pos, block, gameTime + delay));
    }

    public void addFreshEntity(Entity entity) {
        entities.add(entity);
    }

    public void removeEntity(Entity entity) {
        entities.remove(entity);
        ServerEntityEvents.ENTITY_UNLOAD.invoker().onUnload(entity, (ServerLevel) this);
    }

    public List<Entity> getAllEntities() {
        return List.copyOf(entities);
    }

    public Entity getEntity(int id) {
        return entities.stream().filter(e -> e.getId() == id).findFirst().orElse(null);
    }

    public Entity getEntity(UUID uuid) {
        return entities.stream().filter(e -> e.getUUID().equals(uuid)).findFirst().orElse(null);
    }

    public Player getPlayerByUUID(UUID uuid) {
        return getEntity(uuid) instanceof Player player ? player : null;
    }

    /** One game tick: entities, then the block ticks that are due. */
    public void tick() {
        gameTime++;
        // Entities tick before the due block ticks here, whereas Minecraft's server level runs its
        // block ticks first.
        for (Entity entity : getAllEntities())
            if (!entity.isRemoved())
                entity.tick();
        for (ScheduledTick tick : List.copyOf(scheduledTicks)) {
            if (tick.time() > gameTime)
                continue;
            scheduledTicks.remove(tick);
            BlockState state = getBlockState(tick.pos());
            if (state.is(tick.block()))
                tick.block().tick(state, (ServerLevel) this, tick.pos());
        }
    }
}
