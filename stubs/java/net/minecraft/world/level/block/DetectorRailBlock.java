// Stand-in for Minecraft's DetectorRailBlock: POWERED, giving 15, while a minecart stands on it; checked
// again every 20 ticks.
package net.minecraft.world.level.block;

import java.util.List;
import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.vehicle.minecart.AbstractMinecart;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.Property;

public class DetectorRailBlock extends BaseRailBlock {
    public static final Property<Boolean> POWERED = PoweredRailBlock.POWERED;

    public DetectorRailBlock() {
        registerDefaultState(defaultBlockState().setValue(POWERED, false));
    }

    protected List<AbstractMinecart> getInteractingMinecarts(Level level, BlockPos pos) {
        // Carts match here by exact block position, while Minecraft searches a box within the rail
        // block.
        return level.getAllEntities().stream()
                .filter(e -> e instanceof AbstractMinecart && e.blockPosition().equals(pos))
                .map(AbstractMinecart.class::cast).toList();
    }

    @Override
    public void entityInside(BlockState state, Level level, BlockPos pos, Entity entity) {
        // Any entity powers the rail here, while Minecraft first checks for a minecart.
        if (!state.getValue(POWERED)) {
            level.setBlock(pos, state.setValue(POWERED, true));
            level.scheduleTick(pos, this, 20);
        }
    }

    @Override
    public void tick(BlockState state, ServerLevel level, BlockPos pos) {
        if (!getInteractingMinecarts(level, pos).isEmpty())
            level.scheduleTick(pos, this, 20);
        else
            level.setBlock(pos, state.setValue(POWERED, false));
    }

    @Override
    public int getSignal(BlockState state, Level level, BlockPos pos) {
        return state.getValue(POWERED) ? 15 : 0;
    }
}
