package com.calrolix.block.custom;

import com.calrolix.ChunkLoader;
import com.calrolix.config.CalroLixConfig;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.PoweredRailBlock;
import net.minecraft.world.level.block.state.BlockState;

/**
 * A powered rail that, once a redstone signal of level N reaches it, loads every chunk within
 * loadChunksRadius of its own chunk and checks again N × ticksPerLevel ticks later; with no signal
 * left it turns unpowered and releases them.
 */
public class ChunkLoaderRailBlock extends PoweredRailBlock {

    @Override
    public void neighborChanged(BlockState state, Level level, BlockPos pos) {
        int signal = level.getBestNeighborSignal(pos);
        if (signal > 0 && !state.getValue(POWERED)) {
            level.setBlock(pos, state.setValue(POWERED, true));
            queueChunks(level, pos, true);
            level.scheduleTick(pos, this, signal * CalroLixConfig.ticksPerLevel);
        }
    }

    @Override
    public void tick(BlockState state, ServerLevel level, BlockPos pos) {
        int signal = level.getBestNeighborSignal(pos);
        if (signal > 0) {
            level.scheduleTick(pos, this, signal * CalroLixConfig.ticksPerLevel);
        } else {
            level.setBlock(pos, state.setValue(POWERED, false));
            UnloadChunks(level, pos);
        }
    }

    public void UnloadChunks(Level level, BlockPos pos) {
        queueChunks(level, pos, false);
    }

    private void queueChunks(Level level, BlockPos pos, boolean load) {
        ChunkPos center = new ChunkPos(pos);
        int radius = CalroLixConfig.loadChunksRadius;
        for (int x = -radius; x <= radius; x++)
            for (int z = -radius; z <= radius; z++)
                ChunkLoader.addToQueue(new ChunkPos(center.x() + x, center.z() + z), (ServerLevel) level, load);
    }
}
