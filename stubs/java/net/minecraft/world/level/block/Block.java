// Stand-in for Minecraft's Block: the block behaviour the rails use, with plain signatures.
package net.minecraft.world.level.block;

import java.util.Map;
import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;

public class Block {
    private BlockState defaultState = new BlockState(this, Map.of());

    protected final void registerDefaultState(BlockState state) {
        defaultState = state;
    }

    public BlockState defaultBlockState() {
        return defaultState;
    }

    public void onPlace(BlockState state, Level level, BlockPos pos, BlockState oldState) {
    }

    public void neighborChanged(BlockState state, Level level, BlockPos pos) {
    }

    /** A block tick that scheduleTick asked for. */
    public void tick(BlockState state, ServerLevel level, BlockPos pos) {
    }

    public void entityInside(BlockState state, Level level, BlockPos pos, Entity entity) {
    }

    /** The redstone level this block gives its neighbours. */
    public int getSignal(BlockState state, Level level, BlockPos pos) {
        return 0;
    }
}
