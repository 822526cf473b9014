/*
 * Adds opt-in chunk loading to every minecart. A per-cart flag enables it; the flag is saved with
 * the entity and switched on for carts a dispenser creates. At the end of each server tick the
 * cart works out which chunk border it is near and builds the set of its own chunk plus the
 * neighbours on that side. That set is diffed against the chunks it already holds, and the
 * differences go to ChunkLoader as load or unload requests. loadedChunks records what has been
 * requested so those chunks can be released later through better_minecats$unloadChunks.
 */
package com.calrolix.mixin;

import com.calrolix.CalroLix;
import com.calrolix.ChunkLoader;
import com.calrolix.MinecartChunkLoaderInterface;
import com.calrolix.MinecartCouplerInterface;
import com.calrolix.config.CalroLixConfig;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.UUID;

import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.EntitySpawnReason;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.entity.vehicle.minecart.AbstractMinecart;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.storage.ValueInput;
import net.minecraft.world.level.storage.ValueOutput;

import org.jspecify.annotations.NonNull;
import org.jspecify.annotations.Nullable;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(AbstractMinecart.class)
public abstract class MinecartChunkLoaderMixin implements MinecartChunkLoaderInterface {

    @Unique public boolean loadChunks = false;
    /**
     * True once a tick has applied a chunk request, until the chunks are released; it keeps the
     * cart from re-requesting the same set every tick.
     */
    @Unique private boolean isChunksLoaded;
    @Unique private int chunkX;
    @Unique private int chunkZ;
    /**
     * Edge direction, -1, 0 or 1 per axis, that the held set was built for; it is compared with
     * chunkX and chunkZ to notice a change.
     */
    @Unique private int lastChunkX;
    @Unique private int lastChunkZ;
    /**
     * Cached on the first server tick; serverLevel is looked up again whenever the cart's level is
     * in another dimension than the cached one.
     */
    @Unique private MinecraftServer server;
    @Unique private ServerLevel serverLevel;
    /**
     * Every entry here has been queued for loading, and both unload paths queue it for unloading
     * before dropping it.
     */
    @Unique private final ArrayList<Object[]> loadedChunks = new ArrayList<>(); // Stored as [ChunkPos, ServerLevel]
    /**
     * The mixin is merged into AbstractMinecart, so at run time this is the minecart; the cast
     * goes through Object because the mixin class is not statically one.
     */
    @Unique private final AbstractMinecart minecart = (AbstractMinecart) (Object) this;

    @Unique @Override public boolean better_minecats$getLoadChunks() {
        return loadChunks;
    }

    @Unique @Override public void better_minecats$setLoadChunks(boolean loadChunks) {this.loadChunks = loadChunks;}

    @Unique @Override public boolean better_minecats$isChunksLoaded() {return isChunksLoaded;}

    /**
     * Uses § colour codes: green or red for the two flags, red for an empty chunk list or a
     * missing parent, gold for values. Chunk positions are joined with no separator.
     */
    @Unique @Override public String better_minecats$getDebugInfo() {
        StringBuilder loadedChunksString = new StringBuilder();
        for (Object[] chunk: loadedChunks){
            loadedChunksString.append(chunk[0]);
        }

        MinecartCouplerInterface couplerInterface = (MinecartCouplerInterface) minecart;
        AbstractMinecart parentMinecart = couplerInterface.better_minecats$getParentMinecart();
        UUID parentMinecartUUID = couplerInterface.better_minecats$getParentMinecartUUID();

        return "§2" + minecart +
                "\n§bUUID: §6" + minecart.getStringUUID() +
                "\n§bdeltaMovement: §6" + minecart.getDeltaMovement() +
                "\n§bloadChunks: " + (loadChunks ? "§a" : "§c") + loadChunks +
                "\n§bisChunksLoaded: " + (isChunksLoaded ? "§a" : "§c") + isChunksLoaded +
                "\n§bloadedChunks: " + (loadedChunksString.isEmpty() ? "§cnone" : "§6" + loadedChunksString) +
                "\n§bparentMinecart: " + (parentMinecart == null ? "§c" : "§6") + parentMinecart +
                "\n§bparentMinecartUUID: " + (parentMinecartUUID == null ? "§c" : "§6") + parentMinecartUUID +
                "\n§bchildMinecarts: §6" + couplerInterface.better_minecats$getChildMinecarts().toString();
    }

    /**
     * Runs after the static factory returns; only carts created server-side with the dispenser
     * spawn reason get loading switched on, and all others keep the false default.
     */
    @Inject(method = "createMinecart", at = @At("TAIL"))
    private static <T extends AbstractMinecart> void setDefaultLoadChunks(Level level, double x, double y, double z, EntityType<T> entityType,
                                                    EntitySpawnReason entitySpawnReason, ItemStack itemStack, @Nullable Player player,
                                                    CallbackInfoReturnable<T> cir) {
        if (!level.isClientSide()){
            if (entitySpawnReason == EntitySpawnReason.DISPENSER) {
                MinecartChunkLoaderInterface chunkLoaderInterface = (MinecartChunkLoaderInterface) cir.getReturnValue();
                chunkLoaderInterface.better_minecats$setLoadChunks(true);
            }
        }
    }

    @Inject(method = "addAdditionalSaveData", at = @At("HEAD"))
    private void saveData(ValueOutput output, CallbackInfo ci) {
        output.putBoolean("loadChunks", loadChunks);
    }

    @Inject(method = "readAdditionalSaveData", at = @At("HEAD"))
    private void readData(ValueInput input, CallbackInfo ci) {
        // A save without the key leaves chunk loading off.
        loadChunks = input.getBooleanOr("loadChunks", false);
    }

    /**
     * Runs at the end of the vanilla tick, so the position and speed read here are this tick's
     * final values.
     */
    @Inject(method = "tick", at = @At("TAIL"))
    private void loadChunkOnTick(CallbackInfo ci) {
        if (!this.minecart.level().isClientSide()) {
            Level level = this.minecart.level();
            ChunkPos chunkPos = this.minecart.chunkPosition();

            if (server == null) {
                server = level.getServer();
            }

            if (server != null && (serverLevel == null || !level.dimension().equals(serverLevel.dimension()))){
                serverLevel = server.getLevel(level.dimension());
            }

            // Masking with 15 gives the block column inside the chunk, 0 to 15, also for negative
            // coordinates: x = -1.5 floors to -2, and -2 & 15 is 14.
            int relX = Mth.floor(this.minecart.position().x()) & 15;
            int relZ = Mth.floor(this.minecart.position().z()) & 15;
            // Columns 14 and 15 point to the next chunk in the positive direction, columns 0 and 1
            // to the previous one, and 2 to 13 give 0; the column 14 from the example above sets
            // chunkX to 1.
            if (relX >= 15 - 1) {
                chunkX = 1;
            }
            else if (relX <= 0 + 1) {
                chunkX = -1;
            }
            else {
                chunkX = 0;
            }

            if (relZ >= 15 - 1) {
                chunkZ = 1;
            }
            else if (relZ <= 0 + 1) {
                chunkZ = -1;
            }
            else {
                chunkZ = 0;
            }

            // Chunks are requested when the cart holds none, and re-requested only when the edge
            // direction (chunkX, chunkZ) differs from the one last applied, so a cart that stays
            // in the same part of a chunk queues nothing new each tick.
            if ((this.loadChunks && CalroLixConfig.enableMinecartChunkLoading && (this.minecart.isOnRails() || CalroLixConfig.loadChunksWhenNotOnRails)) && (this.minecart.getKnownSpeed().length() > 1.0E-2F || CalroLixConfig.loadChunksWhenNotMoving) && (!this.isChunksLoaded || chunkX != lastChunkX || chunkZ != lastChunkZ)) {
                updateChunks(chunkPos);
                this.isChunksLoaded = true;
                lastChunkX = chunkX;
                lastChunkZ = chunkZ;
            } else if (this.isChunksLoaded && (this.minecart.getKnownSpeed().length() < 1.0E-2F && !CalroLixConfig.loadChunksWhenNotMoving || !this.minecart.isOnRails() && !CalroLixConfig.loadChunksWhenNotOnRails) || (!this.loadChunks || !CalroLixConfig.enableMinecartChunkLoading)) {
                this.isChunksLoaded = false;
                better_minecats$unloadChunks();
            }
        }
    }

    /**
     * Each held chunk is queued for unloading in the level it was loaded in, not the current one,
     * and the list ends empty.
     */
    @Unique @Override public void better_minecats$unloadChunks(){
        if (!loadedChunks.isEmpty()) {
            Iterator<Object[]> iterator = loadedChunks.iterator();
            while (iterator.hasNext()) {
                Object[] chunk = iterator.next();
                ChunkPos chunkPos = (ChunkPos) chunk[0];
                ServerLevel level = (ServerLevel) chunk[1];

                ChunkLoader.addToQueue(chunkPos, level, false);

                iterator.remove();
            }
        }
    }

    /**
     * Held entries still wanted in the current level are kept and struck from the wanted list.
     * Other held entries are queued for unloading and dropped, and whatever is still wanted is
     * then loaded.
     */
    @Unique private void updateChunks(ChunkPos chunkPos){
        ArrayList<Object[]> chunksToLoad = getChunksToLoad(chunkPos);

        // If we're not already at that position, unload the chunk.
        if (!loadedChunks.isEmpty()) {
            Iterator<Object[]> iterator = loadedChunks.iterator();
            while (iterator.hasNext()) {
                Object[] chunk = iterator.next();
                if (chunk == null) continue;

                ChunkPos thisChunkPos = (ChunkPos)chunk[0];
                ServerLevel level = (ServerLevel)chunk[1];

                // Arrays.equals compares element by element with equals, so both the chunk
                // position and the level must match.
                if (chunksToLoad.stream().anyMatch(c -> Arrays.equals(c, chunk)) && serverLevel.equals(level)){
                    chunksToLoad.removeIf(c -> Arrays.equals(c, chunk));
                } else {
                    ChunkLoader.addToQueue(thisChunkPos, level, false);

                    iterator.remove();
                }
            }
        }

        // Load any missing chunks.
        Iterator<Object[]> iterator = chunksToLoad.iterator();
        while (iterator.hasNext()){
            Object[] chunk = iterator.next();
            // A wanted entry that is already held is skipped, so it is not queued a second time.
            if (loadedChunks.stream().anyMatch(c -> Arrays.equals(c, chunk))){
                iterator.remove();
                continue;
            }
            ChunkPos thisPos = (ChunkPos) chunk[0];
            ServerLevel level = (ServerLevel) chunk[1];
            loadChunk(thisPos, level);
        }
    }

    /**
     * Returns the cart's chunk plus the neighbours on the side it is near, all in serverLevel: one
     * entry mid-chunk, two near one edge, four near a corner. For chunk (3, 7) with chunkX 1 and
     * chunkZ -1 the list is (3, 7), (4, 7), (3, 6) and (4, 6).
     */
    @Unique private @NonNull ArrayList<Object[]> getChunksToLoad(ChunkPos chunkPos) {
        ArrayList<Object[]> chunksToLoad = new ArrayList<>();

        Object[]thisChunk = new Object[]{new ChunkPos(chunkPos.x(), chunkPos.z()), serverLevel};
        chunksToLoad.add(thisChunk);

        if (chunkX != 0) {
            Object[] newChunk = new Object[]{new ChunkPos(chunkPos.x() + chunkX, chunkPos.z()), serverLevel};
            chunksToLoad.add(newChunk);
        }

        if (chunkZ != 0) {
            Object[] newChunk = new Object[]{new ChunkPos(chunkPos.x(), chunkPos.z() + chunkZ), serverLevel};
            chunksToLoad.add(newChunk);
        }

        if (chunkX != 0 && chunkZ != 0) {
            Object[] newChunk = new Object[]{new ChunkPos(chunkPos.x() + chunkX, chunkPos.z() + chunkZ), serverLevel};
            chunksToLoad.add(newChunk);
        }

        return chunksToLoad;
    }

    /**
     * The chunk is recorded only after addToQueue returns; if that throws, the error is logged and
     * the chunk is not tracked, so it is not unloaded later either.
     */
    @Unique private void loadChunk(ChunkPos chunkPos, ServerLevel serverLevel) {
        try {
            ChunkLoader.addToQueue(chunkPos, serverLevel, true);

            Object[] newChunk = new Object[]{chunkPos, serverLevel};
            loadedChunks.add(newChunk);
        } catch (Exception e) {
            CalroLix.LOGGER.error(e.toString());
        }

    }

}
