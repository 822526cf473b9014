/*
 * Checks which chunks minecarts keep force-loaded, reading the server's forceload query after each
 * step. Each test starts a fresh Game with two rows of rail: one along z 8 from x 0 to 63, and one
 * along z 15 from x 32 to 63. A chunk is 16 blocks wide, so x 24.5 lies in chunk 1 and x 47.5 in
 * chunk 2. The moving helper spawns dispensed carts, gives each one the same motion and runs one
 * tick before the test reads the state.
 */
package com.calrolix;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.calrolix.config.CalroLixConfig;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class ChunkLoadingTest {
    Game game;

    @BeforeEach
    void start() throws Exception {
        game = new Game();
        game.run("fill 0 64 8 63 64 8 minecraft:rail", "fill 32 64 15 63 64 15 minecraft:rail");
    }

    private String forced() {
        return game.run("forceload query").strip();
    }

    /** Dispensed carts given the same motion, then one tick. */
    private int[] moving(String motion, String... positions) {
        int[] carts = new int[positions.length];
        for (int i = 0; i < positions.length; i++) {
            carts[i] = game.spawn("dispense minecart " + positions[i]);
            game.run("motion " + carts[i] + " " + motion);
        }
        game.run("tick");
        return carts;
    }

    @Test
    void aMovingDispensedCartOnRailsKeepsItsChunkUntilItStops() {
        // The placed cart moves along the same row, yet only the dispensed cart's chunk [1, 0] is
        // expected.
        int placed = game.spawn("place minecart 8.5 64 8.5");
        game.run("motion " + placed + " 0.1 0 0");
        int cart = moving("0.1 0 0", "24.5 64 8.5")[0];
        assertEquals("Force loaded chunks: [1, 0]", forced());
        game.run("motion " + cart + " 0 0 0", "tick");
        assertEquals("No force loaded chunks", forced());
        game.run("motion " + cart + " 0.1 0 0", "tick");
        assertEquals("Force loaded chunks: [1, 0]", forced());
    }

    @Test
    void nearAnEdgeTheNeighboursLoadAndAChunkTwoCartsHoldStaysUntilBothLetGo() {
        // x 31.5 and 47.5 sit in the last block column of chunks 1 and 2, and z 15.5 sits in the
        // last row of chunk row 0, so the neighbouring chunks are expected too. The cart at 29.5
        // adds only [1, 0].
        int[] carts = moving("0.02 0 0", "31.5 64 8.5", "29.5 64 8.5", "47.5 64 15.5");
        assertEquals("Force loaded chunks: [1, 0], [2, 0], [3, 0], [2, 1], [3, 1]", forced());
        // Stopping the first and third carts drops [2, 0], which both of them held, but keeps [1,
        // 0], which the cart at 29.5 still holds.
        game.run("motion " + carts[0] + " 0 0 0", "motion " + carts[2] + " 0 0 0", "tick");
        assertEquals("Force loaded chunks: [1, 0]", forced());
    }

    @Test
    void chunksAreReleasedWhenACartStopsLeavesTheRailsLosesTheSettingOrIsKilled() {
        int[] carts = moving("0.02 0 0", "8.5 64 8.5", "24.5 64 8.5", "40.5 64 8.5", "56.5 64 8.5");
        assertEquals("Force loaded chunks: [0, 0], [1, 0], [2, 0], [3, 0]", forced());
        // Each cart lets go in a different way in the same tick: cart 0 stops, cart 1 is pushed
        // off the rail along z, cart 2 loses its setting through the command, which acts on the
        // cart near the teleported player, and cart 3 is killed.
        game.run("motion " + carts[0] + " 0 0 0", "motion " + carts[1] + " 0 0 2", "tp 40.5 64 8.5",
                "minecat loadchunks set false", "kill " + carts[3], "tick");
        assertEquals("No force loaded chunks", forced());
    }

    @Test
    void theConfigLetsParkedOrDerailedCartsLoadAndTurnsLoadingOff() {
        CalroLixConfig.loadChunksWhenNotMoving = true;
        // Both carts stand still, and the second is at y 70, above the rail row at y 64, so at
        // first only the parked cart on rails loads its chunk.
        moving("0 0 0", "8.5 64 8.5", "24.5 70 8.5");
        assertEquals("Force loaded chunks: [0, 0]", forced());
        CalroLixConfig.loadChunksWhenNotOnRails = true;
        game.run("tick");
        assertEquals("Force loaded chunks: [0, 0], [1, 0]", forced());
        CalroLixConfig.enableMinecartChunkLoading = false;
        game.run("tick");
        assertEquals("No force loaded chunks", forced());
    }
}
