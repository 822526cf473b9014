/*
 * Checks the two custom rails in a fresh Game: the chunk loader rail at 40 64 40, powered by a
 * redstone block beside it, and the calibrated detector rail, read from the block next to it.
 * powered reads the POWERED state of whatever block stands at RAIL.
 */
package com.calrolix;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.calrolix.block.custom.ChunkLoaderRailBlock;
import com.calrolix.config.CalroLixConfig;

import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.ChunkPos;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class RailTest {
    static final BlockPos RAIL = new BlockPos(40, 64, 40);
    Game game;

    @BeforeEach
    void start() throws Exception {
        game = new Game();
    }

    private boolean powered() {
        return game.level().getBlockState(RAIL).getValue(ChunkLoaderRailBlock.POWERED);
    }

    @Test
    void aSignalOfLevelNMakesTheChunkLoaderRailHoldTheChunksAroundItForNTimesTicksPerLevel() {
        game.run("setblock 40 64 40 better-minecats:chunk_loader_rail", "setblock 41 64 40 minecraft:redstone_block", "tick");
        assertTrue(powered());
        // The rail is in chunk 2, 2, and 25 forced chunks with corners 0, 0 and 4, 4 form a 5 × 5
        // square reaching two chunks out on each side.
        assertEquals(25, game.level().getForcedChunks().size());
        assertTrue(game.level().getForcedChunks().containsAll(List.of(new ChunkPos(0, 0), new ChunkPos(4, 4))));

        // The timing fits 300 ticks per recheck, that is 15 × 20 for the redstone block's level
        // 15. The rail is powered at the first tick, rechecked at 300 with the block still there,
        // and rechecked at 600 after the block is broken, which unpowers it.
        game.run("tick 299");
        assertEquals(25, game.level().getForcedChunks().size());
        game.run("break 41 64 40", "tick 299");
        assertTrue(powered());
        game.run("tick");
        assertFalse(powered());
        assertEquals("No force loaded chunks", game.run("forceload query").strip());
    }

    @Test
    void breakingAPoweredChunkLoaderRailReleasesItsChunksAndAnUnpoweredOneIsSkipped() {
        // Radius 1 gives a 3 × 3 square, which joins the cart's chunk 0, 0 for 1 + 9.
        CalroLixConfig.loadChunksRadius = 1;
        int cart = game.spawn("dispense minecart 8.5 64 8.5");
        // The chunk loader rail placed at 9 66 8 has no power, so breaking it leaves the cart's
        // chunk alone.
        game.run("setblock 8 64 8 minecraft:rail", "motion " + cart + " 0.02 0 0",
                "setblock 9 66 8 better-minecats:chunk_loader_rail", "break 9 66 8", "tick");
        assertEquals("Force loaded chunks: [0, 0]", game.run("forceload query").strip());

        game.run("setblock 41 64 40 minecraft:redstone_block", "setblock 40 64 40 better-minecats:chunk_loader_rail", "tick");
        assertEquals(1 + 9, game.level().getForcedChunks().size());
        // Breaking the powered rail releases its nine chunks only; the cart's chunk stays loaded.
        game.run("break 40 64 40", "tick");
        assertEquals("Force loaded chunks: [0, 0]", game.run("forceload query").strip());
    }

    @Test
    void theCalibratedDetectorRailGivesTheLevelConfiguredForTheCartOnIt() {
        BlockPos beside = new BlockPos(61, 64, 60);
        game.run("setblock 60 64 60 better-minecats:calibrated_detector_rail");
        // beside is the block east of the rail, so its best neighbour signal is the rail's output.
        assertEquals(0, game.level().getBestNeighborSignal(beside));
        int cart = game.spawn("place chest_minecart 60.5 64 60.5");
        game.run("tick");
        assertEquals(14, game.level().getBestNeighborSignal(beside));
        CalroLixConfig.minecartChestPowerLevel = 3;
        // No tick runs in between: getSignal reads the config on each call, so the new level shows
        // at once.
        assertEquals(3, game.level().getBestNeighborSignal(beside));
        game.run("kill " + cart, "place furnace_minecart 60.5 64 60.5", "tick");
        // The furnace cart gets its own level, 12, where the chest cart gave 14.
        assertEquals(12, game.level().getBestNeighborSignal(beside));
    }
}
