/*
 * Keeps world chunks forced loaded with a count of loaders per chunk, so a chunk stays loaded
 * until every loader has let go. Requests added through addToQueue are applied at the end of each
 * server tick, in the order queued, by calling loadChunk or unloadChunk. loadedChunks holds one
 * entry per chunk and level, and is looked up by getLoadedChunk. The first load of a chunk forces
 * it, and the last release unforces it.
 */
package com.calrolix;

import java.util.ArrayList;
import java.util.Iterator;

import net.fabricmc.api.ModInitializer;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerTickEvents;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.ChunkPos;

import org.jspecify.annotations.Nullable;

public class ChunkLoader implements ModInitializer {

    /**
     * Entry layout is chunk position, level and an Integer loader count.
     */
    private static final ArrayList<Object[]> loadedChunks = new ArrayList<>();
    /**
     * Entry layout is chunk position, level and a Boolean that is true to load and false to
     * release.
     */
    private static final ArrayList<Object[]> updateQueue = new ArrayList<>();

    /**
     * Deferred to the tick end, so callers never change forced chunks in the middle of their own
     * work.
     */
    public static void addToQueue(ChunkPos chunkPos, ServerLevel serverLevel, boolean shouldLoad) {
        final Object[] newChunk = new Object[3];
        newChunk[0] = chunkPos;
        newChunk[1] = serverLevel;
        newChunk[2] = shouldLoad;

        updateQueue.add(newChunk);
    }

    /**
     * Returns the live list, so changes made by the caller alter the loader state.
     */
    public static ArrayList<Object[]> getLoadedChunks() {
        return loadedChunks;
    }

    /**
     * Unforces each recorded chunk and empties the list, ignoring counts; entries with a null
     * position or level are still counted and removed. Returns -1 if an exception stops the loop.
     */
    public static int unloadAll() {
        try {
            int chunkCounter = 0;
            for (Iterator<Object[]> iterator = loadedChunks.iterator(); iterator.hasNext(); ) {
                Object[] chunk = iterator.next();
                final ChunkPos chunkPos = (ChunkPos) chunk[0];
                final ServerLevel serverLevel = (ServerLevel) chunk[1];
                if (chunkPos != null && serverLevel != null)
                    serverLevel.setChunkForced(chunkPos.x(), chunkPos.z(), false);
                chunkCounter++;

                iterator.remove();
            }

            return chunkCounter;
        } catch (Exception e) {
            CalroLix.LOGGER.error(e.toString());
            return -1;
        }
    }
    /**
     * Example: the first call adds a count of 1 and forces the chunk; a second call raises the
     * count to 2 without forcing it again.
     */
    public static void loadChunk(ChunkPos chunkPos, ServerLevel serverLevel) {
        final Object[] chunk = getLoadedChunk(chunkPos, serverLevel);

        try {
            if (chunk != null) {
                int chunkIndex = loadedChunks.indexOf(chunk);

                int loaderCount = (int) chunk[2];
                chunk[2] = loaderCount + 1;

                loadedChunks.set(chunkIndex, chunk);
            } else {
                final Object[] newChunk = new Object[3];
                newChunk[0] = chunkPos;
                newChunk[1] = serverLevel;
                newChunk[2] = 1;

                loadedChunks.add(newChunk);

                if (serverLevel != null)
                    serverLevel.setChunkForced(chunkPos.x(), chunkPos.z(), true);
            }
        } catch (Exception e) {
            CalroLix.LOGGER.error("Error while loading chunk: {}", e.toString());
        }
    }
    /**
     * Example: with a count of 2 and force false, the count drops to 1 and the chunk stays loaded;
     * the next call removes the entry and unforces it. With force true, the chunk is released
     * whatever the count. With no entry, the chunk is still unforced.
     */
    public static void unloadChunk(ChunkPos chunkPos, ServerLevel serverLevel, boolean force) {
        final Object[] chunk = getLoadedChunk(chunkPos, serverLevel);

        try {
            if (chunk != null) {
                final ChunkPos pos = (ChunkPos) chunk[0];
                final ServerLevel level = (ServerLevel) chunk[1];
                int loaderCount = (int) chunk[2];

                if (pos != null && level != null) {
                    if (loaderCount > 1 && !force) {
                        int chunkIndex = loadedChunks.indexOf(chunk);
                        final Object[] newChunk = new Object[3];
                        newChunk[0] = chunk[0];
                        newChunk[1] = chunk[1];
                        newChunk[2] = loaderCount - 1;

                        loadedChunks.set(chunkIndex, newChunk);
                    } else {
                        loadedChunks.remove(chunk);
                        serverLevel.setChunkForced(chunkPos.x(), chunkPos.z(), false);
                    }
                } else {
                    loadedChunks.remove(chunk);
                }
            } else {
                serverLevel.setChunkForced(chunkPos.x(), chunkPos.z(), false);
            }
        } catch (Exception e) {
            CalroLix.LOGGER.error("Error while unloading chunk: {}", e.toString());
        }
    }

    /**
     * Matches position and level with equals, and prunes entries holding a null position or level
     * as it scans.
     */
    public static @Nullable Object[] getLoadedChunk(ChunkPos chunkPos, ServerLevel serverLevel) {
        for (Iterator<Object[]> iterator = loadedChunks.iterator(); iterator.hasNext(); ) {
            final Object[] thisChunk = iterator.next();

            final ChunkPos thisChunkPos = (ChunkPos) thisChunk[0];
            final ServerLevel thisLevel = (ServerLevel) thisChunk[1];

            // If there is a potential null object, remove it
            if (thisChunkPos == null || thisLevel == null) {
                iterator.remove();
            } else if (thisChunkPos.equals(chunkPos) && thisLevel.equals(serverLevel)) {
                return thisChunk;
            }
        }

        return null;
    }

    @Override
    public void onInitialize() {
        ServerTickEvents.END_SERVER_TICK.register(server -> {
            if (!updateQueue.isEmpty()) {
                for (Iterator<Object[]> iterator = updateQueue.iterator(); iterator.hasNext(); ) {
                    final Object[] chunk = iterator.next();
                    if (chunk != null) {
                        final ChunkPos chunkPos = (ChunkPos) chunk[0];
                        final ServerLevel level = (ServerLevel) chunk[1];
                        final boolean shouldLoad = (boolean) chunk[2];
                        // Queued entries with a null position or level are dropped without any
                        // action.
                        if (chunkPos != null && level != null) {
                            if (shouldLoad)
                                loadChunk(chunkPos, level);
                            else
                                unloadChunk(chunkPos, level, false);
                        }
                        iterator.remove();
                    }
                }
            }
        });
    }
}
