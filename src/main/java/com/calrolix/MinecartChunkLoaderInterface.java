package com.calrolix;

/**
 * Chunk loading state that minecarts expose when they are cast to it.
 */
public interface MinecartChunkLoaderInterface {
    boolean better_minecats$getLoadChunks();

    boolean better_minecats$isChunksLoaded();

    void better_minecats$setLoadChunks(boolean loadChunks);

    void better_minecats$unloadChunks();

    String better_minecats$getDebugInfo();
}
