/*
 * Drives the minecat subcommands through a fresh Game and compares their coloured output, § codes
 * included. loadingCart spawns a dispensed cart, lays a rail under it and sets it moving for one
 * tick, so that it holds its chunk.
 */
package com.calrolix;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class CommandTest {
    Game game;

    @BeforeEach
    void start() throws Exception {
        game = new Game();
    }

    private int loadingCart(String position) {
        int cart = game.spawn("dispense minecart " + position);
        // Stripping ".5" turns 24.5 64 8.5 into the block 24 64 8, so every fractional coordinate
        // passed in must end in .5.
        game.run("setblock " + position.replace(".5", "") + " minecraft:rail", "motion " + cart + " 0.02 0 0", "tick");
        return cart;
    }

    @Test
    void dedogShowsTheNearbyOrRiddenCartElseTheCouplingSettings() {
        // With no cart near, dedog falls back to printing the coupling settings, here their
        // default distances.
        assertTrue(game.run("minecat dedog").contains("§btargetDistance: §61.5\n§bsnapDistance: §65.0"));
        int near = game.spawn("place minecart 2.5 64 0.5");
        int ridden = game.spawn("place minecart 40.5 64 0.5");
        assertTrue(game.run("minecat dedog").contains("§bUUID: §6" + game.cart(near).getStringUUID()));
        // Once the player rides the cart at 40.5, that cart is the one reported.
        assertTrue(game.run("ride " + ridden, "minecat dedog").contains("§bUUID: §6" + game.cart(ridden).getStringUUID()));
    }

    @Test
    void listAndQueryNameTheLoadingCartsAndTheirChunksElseFail() {
        assertEquals("§cNo minecarts are loading chunks\n§cNo loaded chunks found", game.run("minecat list", "minecat query").strip());
        loadingCart("24.5 64 8.5");
        // The cart is listed by its block position 24, 64, 8 and holds chunk [1, 0], because 24 /
        // 16 rounds down to 1.
        assertEquals("§b§61 §bminecarts are loading chunks:§6\nminecart 24, 64, 8", game.run("minecat list").strip());
        assertEquals("§bFound §61 §bloaded chunks: §6[1, 0]", game.run("minecat query").strip());
    }

    @Test
    void unloadReleasesTheHeldChunkOfABlockColumnOrAllElseFailsAndNeedsAnOperator() {
        loadingCart("24.5 64 8.5");
        loadingCart("40.5 64 8.5");
        // After deop the minecat lines fail as unknown commands, so the forceload query still
        // shows both carts' chunks; only the tail of the output is compared.
        assertTrue(game.run("deop", "minecat unload all", "minecat loadchunks set false", "forceload query", "op")
                .endsWith("§cUnknown or incomplete command: minecat loadchunks set false\nForce loaded chunks: [1, 0], [2, 0]\n"));
        assertEquals("§bUnloaded chunk §6[1, 0]\nForce loaded chunks: [2, 0]", game.run("minecat unload 24 8", "forceload query").strip());
        // Block 31 15 also lies in chunk [1, 0], which the line before already released.
        assertEquals("§cChunk §6[1, 0] §cis not held loaded", game.run("minecat unload 31 15").strip());
        // Only [2, 0] is left, so unload all reports one chunk.
        assertEquals("§bUnloaded §61 §bchunks\nNo force loaded chunks", game.run("minecat unload all", "forceload query").strip());
    }

    @Test
    void loadchunksGetsOrSetsTheNearbyCartsSettingElseFails() {
        // The get form and the set form fail with the same message when no cart is near.
        assertEquals("§cNo minecarts near\n§cNo minecarts near", game.run("minecat loadchunks", "minecat loadchunks set true").strip());
        game.spawn("place minecart 2.5 64 0.5");
        assertEquals("§bloadchunks: §cfalse\n§bSet loadchunks to §atrue\n§bloadchunks: §atrue",
                game.run("minecat loadchunks get", "minecat loadchunks set true", "minecat loadchunks").strip());
    }
}
