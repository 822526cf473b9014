/*
 * Registers the two custom rail blocks under the mod's namespace, each with a block item of the
 * same id. The static fields run the registrations the first time the class is loaded, and calling
 * initialize is what triggers that load.
 */
package com.calrolix.block;

import com.calrolix.CalroLix;
import com.calrolix.block.custom.CalibratedDetectorRailBlock;
import com.calrolix.block.custom.ChunkLoaderRailBlock;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.level.block.Block;

public class ModBlocks {
    public static final Block CHUNK_LOADER_RAIL = register("chunk_loader_rail", new ChunkLoaderRailBlock());
    public static final Block CALIBRATED_DETECTOR_RAIL = register("calibrated_detector_rail", new CalibratedDetectorRailBlock());

    /**
     * The item is registered before the block under the same id, and the block is returned so that
     * each field holds the registered instance.
     */
    private static Block register(String name, Block block) {
        Identifier id = Identifier.fromNamespaceAndPath(CalroLix.MOD_ID, name);
        Registry.register(BuiltInRegistries.ITEM, id, new BlockItem(block));
        return Registry.register(BuiltInRegistries.BLOCK, id, block);
    }

    /**
     * Loading this class registers the blocks and their items.
     */
    public static void initialize() {
        // The log line is the whole body, because calling any static method first runs the class's
        // field initializers, which do the registering.
        CalroLix.LOGGER.info("Registering blocks for {}", CalroLix.MOD_ID);
    }
}
