/*
 * Makes a detector rail's output strength depend on the kind of minecart on it. When the rail's
 * POWERED state is set and a cart is found, the first cart's entity type picks one of the config's
 * power levels, and any type not listed gets the general level.
 */
package com.calrolix.block.custom;

import com.calrolix.config.CalroLixConfig;

import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.vehicle.minecart.AbstractMinecart;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.DetectorRailBlock;
import net.minecraft.world.level.block.state.BlockState;

/**
 * A detector rail whose signal is the configured power level of the type of minecart on it.
 */
public class CalibratedDetectorRailBlock extends DetectorRailBlock {

    @Override
    public int getSignal(BlockState state, Level level, BlockPos pos) {
        List<AbstractMinecart> minecarts = getInteractingMinecarts(level, pos);
        // Either case gives 0: an unpowered rail even with carts on it, or a powered rail that
        // finds no cart.
        if (!state.getValue(POWERED) || minecarts.isEmpty())
            return 0;

        // Only the first cart in the list counts, so with a chest cart and a hopper cart on the
        // rail together, whichever the list holds first decides the level.
        EntityType<?> type = minecarts.getFirst().getType();
        if (type == EntityType.CHEST_MINECART)
            return CalroLixConfig.minecartChestPowerLevel;
        if (type == EntityType.HOPPER_MINECART)
            return CalroLixConfig.minecartHopperPowerLevel;
        if (type == EntityType.FURNACE_MINECART)
            return CalroLixConfig.minecartFurnacePowerLevel;
        if (type == EntityType.TNT_MINECART)
            return CalroLixConfig.minecartTNTPowerLevel;
        if (type == EntityType.COMMAND_BLOCK_MINECART)
            return CalroLixConfig.minecartCommandBlockPowerLevel;
        // Plain minecarts and every type not matched above fall through to here.
        return CalroLixConfig.minecartPowerLevel;
    }
}
