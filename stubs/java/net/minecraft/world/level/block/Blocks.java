// Stand-in for Minecraft's Blocks: the blocks the console can set.
package net.minecraft.world.level.block;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;

public class Blocks {
    public static final Block AIR = register("air", new Block());
    /**
     * Minecraft's BaseRailBlock is abstract and its rail is a RailBlock, but this stub creates a
     * BaseRailBlock directly.
     */
    public static final Block RAIL = register("rail", new BaseRailBlock());
    public static final Block POWERED_RAIL = register("powered_rail", new PoweredRailBlock());
    public static final Block DETECTOR_RAIL = register("detector_rail", new DetectorRailBlock());
    public static final Block WATER = register("water", new Block());
    public static final Block REDSTONE_BLOCK = register("redstone_block", new Block() {
        @Override
        public int getSignal(BlockState state, Level level, BlockPos pos) {
            return 15;
        }
    });

    private static Block register(String name, Block block) {
        return Registry.register(BuiltInRegistries.BLOCK, Identifier.withDefaultNamespace(name), block);
    }
}
