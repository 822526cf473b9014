/*
 * Checks driving a furnace minecart from a cart coupled behind it, with the player riding the
 * child and using forward, backward and jump inputs. start places the cart at x 10.5 and the
 * furnace at 12, 1.5 apart, then couples the cart under the furnace and mounts it, with
 * experimental movement on or off. speed reads the furnace's stored speed; furnaceMovement reads
 * its x motion per tick.
 */
package com.calrolix;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.calrolix.config.CalroLixConfig;

import java.nio.file.Files;

import org.junit.jupiter.api.Test;

class FurnaceTest {
    /**
     * Every expected motion in the experimental test is multiplied by this factor.
     */
    static final double EXPERIMENTAL = 1.0526315789473684;
    Game game;
    int cart;
    int furnace;

    /** A player riding a cart coupled behind a furnace cart. */
    private void start(boolean experimental) throws Exception {
        game = new Game(Files.createTempDirectory("world"), experimental);
        cart = game.spawn("place minecart 10.5 64 0.5");
        furnace = game.spawn("place furnace_minecart 12 64 0.5");
        game.run("use " + cart + " sneak", "tick 5", "use " + furnace + " sneak", "ride " + cart);
    }

    private double speed() {
        return ((MinecartFurnaceControlInterface) game.cart(furnace)).better_minecats$getSpeed();
    }

    private double furnaceMovement() {
        return game.cart(furnace).getDeltaMovement().x();
    }

    @Test
    void forwardFromACoupledCartDrivesTheFurnaceAwayFromIt() throws Exception {
        start(false);
        String out = game.run("hold minecraft:coal", "use " + furnace, "input forward", "tick 10");
        assertTrue(out.contains("[overlay] §bSpeed: §a0.72 §bFuel: §a3591"));
        // The furnace at 12 is ahead of the cart at 10.5 in +x, so forward gives positive motion:
        // 0.2 × 4 / 20 = 0.04 blocks a tick.
        assertEquals(0.2 * 4 / 20, furnaceMovement(), 1e-9);
    }

    @Test
    void backwardReversesJumpBrakesAndTheOverlayShowsThemInColour() throws Exception {
        start(false);
        // Without fuel the overlay shows 0.0 and 0 in red, yet the stored speed already turns to
        // −0.2.
        assertTrue(game.run("input backward", "tick 10").contains("[overlay] §bSpeed: §c0.0 §bFuel: §c0"));
        assertEquals(-0.2, speed(), 1e-9);
        // The bare input line clears the input before fuelling; backward then shows 0.72 in red
        // and moves the furnace −0.04 a tick.
        String out = game.run("input", "hold minecraft:coal", "use " + furnace, "input backward", "tick 10");
        assertTrue(out.contains("[overlay] §bSpeed: §c0.72 §bFuel: §a3591"));
        assertEquals(-0.2 * 4 / 20, furnaceMovement(), 1e-9);
        game.run("input jump", "tick 10");
        assertEquals(0, speed(), 1e-9);
    }

    @Test
    void withExperimentalMovementTheGameRuleAndConfigSetTheMaxSpeed() throws Exception {
        start(true);
        game.run("hold minecraft:coal", "use " + furnace, "input forward", "tick 50");
        // After 50 ticks the expected motion is 8 × 0.5 / 20 = 0.2 before the factor. With the
        // gamerule at 40 the same form gives 1.0, so the cap follows the gamerule.
        assertEquals(8 * 0.5 / 20 * EXPERIMENTAL, furnaceMovement(), 1e-9);
        game.run("gamerule max_minecart_speed 40", "tick");
        assertEquals(40 * 0.5 / 20 * EXPERIMENTAL, furnaceMovement(), 1e-9);
        CalroLixConfig.minecartFurnaceMaxSpeed = 3;
        game.run("tick");
        // A nonzero config value replaces the gamerule: 3 / 20 = 0.15 before the factor, with no
        // 0.5.
        assertEquals(3.0 / 20 * EXPERIMENTAL, furnaceMovement(), 1e-9);
        CalroLixConfig.minecartFurnaceMaxSpeed = 0;
        game.run("input backward", "tick 100");
        assertEquals(-10.0 / 20 * EXPERIMENTAL, furnaceMovement(), 1e-9);
        // Filling the carts' row at z 0 from x −100 to 100 with water changes the expected
        // backward motion from −10 / 20 to −15 / 20 before the factor.
        game.run("fill -100 64 0 100 64 0 minecraft:water", "tick");
        assertEquals(-15.0 / 20 * EXPERIMENTAL, furnaceMovement(), 1e-9);
    }

    @Test
    void fuellingAStoppedEmptyFurnaceSetsItsSpeedTo0() throws Exception {
        start(false);
        // Forward is held for 10 ticks with no fuel, then the input is cleared and coal is added
        // while the furnace stands, which leaves both speed and motion at 0.
        game.run("input forward", "tick 10", "input", "hold minecraft:coal", "use " + furnace, "tick");
        assertEquals(0, speed());
        assertEquals(0, furnaceMovement());
    }

    @Test
    void usingAFurnaceWithNoCoupledCartHandsItBackToPushing() throws Exception {
        start(false);
        // After the player dismounts, sneak-using the furnace and then the cart uncouples them,
        // parent first.
        game.run("dismount", "tick 5", "use " + furnace + " sneak", "tick 5", "use " + cart + " sneak");
        game.run("hold minecraft:coal", "use " + furnace, "tick");
        assertEquals(Double.MIN_VALUE, speed());
        // With no child, the fuelled furnace moves by pushing at 4 / 20 = 0.2 blocks a tick.
        assertEquals(4.0 / 20, furnaceMovement(), 1e-9);
    }
}
