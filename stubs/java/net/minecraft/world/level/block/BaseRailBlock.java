// Stand-in for Minecraft's BaseRailBlock: a rail checks its power when placed.
package net.minecraft.world.level.block;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;

public class BaseRailBlock extends Block {
    @Override
    public void onPlace(BlockState state, Level level, BlockPos pos, BlockState oldState) {
        neighborChanged(state, level, pos);
    }
}
