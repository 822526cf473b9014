// Stand-in for Minecraft's PoweredRailBlock: POWERED while a neighbour gives a signal.
package net.minecraft.world.level.block;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.Property;

public class PoweredRailBlock extends BaseRailBlock {
    public static final Property<Boolean> POWERED = new Property<>("powered");

    public PoweredRailBlock() {
        registerDefaultState(defaultBlockState().setValue(POWERED, false));
    }

    @Override
    public void neighborChanged(BlockState state, Level level, BlockPos pos) {
        // Only neighbour signals count here, while Minecraft also carries power up to eight rails
        // along the track.
        boolean powered = level.getBestNeighborSignal(pos) > 0;
        if (powered != state.getValue(POWERED))
            level.setBlock(pos, state.setValue(POWERED, powered));
    }
}
