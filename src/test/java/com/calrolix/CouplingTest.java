/*
 * Exercises coupling minecarts by sneak-using one cart and then another. Each test reads the
 * overlay and sound lines the console prints, and the parent link through the coupler interface.
 * Cart a starts at x 10.5 and cart b at 13.5, three blocks apart on the same row. couple waits 5
 * ticks after each use, since a repeat use 4 ticks later is ignored; Game sets the last click time
 * far in the past, so a test's first use is not held back.
 */
package com.calrolix;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.calrolix.config.CalroLixConfig;

import net.minecraft.world.entity.vehicle.minecart.AbstractMinecart;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class CouplingTest {
    Game game;
    int a;
    int b;

    @BeforeEach
    void start() throws Exception {
        game = new Game();
        a = game.spawn("place minecart 10.5 64 0.5");
        b = game.spawn("place minecart 13.5 64 0.5");
    }

    private String couple(int child, int parent) {
        // The child is used first and the parent second, so couple(a, b) makes b the parent of a.
        return game.run("use " + child + " sneak", "tick 5", "use " + parent + " sneak", "tick 5");
    }

    private AbstractMinecart parentOf(int id) {
        return ((MinecartCouplerInterface) game.cart(id)).better_minecats$getParentMinecart();
    }

    @Test
    void sneakUsingACartSelectsItAndAgainDeselectsIt() {
        assertTrue(game.run("use " + a + " sneak").contains("[overlay] Selected §6Minecart"));
        assertTrue(game.run("tick 5", "use " + a + " sneak").contains("[overlay] Deselected §6Minecart"));
    }

    @Test
    void sneakUsingASecondCartMakesTheSelectedOneItsChild() {
        String out = couple(a, b);
        assertTrue(out.contains("[sound] minecraft:entity.lead.tied") && out.contains("[overlay] Coupled §6Minecart"));
        assertSame(game.cart(b), parentOf(a));
    }

    @Test
    void couplingIsRefusedTooFarInALoopOrTooSoonAndPassesOnWhenOff() {
        int far = game.spawn("place minecart 30.5 64 0.5");
        // The far cart at 30.5 is 20 blocks from a, so that coupling is refused.
        assertTrue(couple(a, far).contains("too far apart"));
        int c = game.spawn("place minecart 16.5 64 0.5");
        couple(a, b);
        couple(b, c);
        // With a under b and b under c, making a the parent of c would close a loop, so c is left
        // without a parent.
        assertTrue(couple(c, a).contains("already coupled"));
        assertNull(parentOf(c));

        // A second use of c 4 ticks after the first prints no Deselected, while a use after 5 more
        // ticks does.
        assertFalse(game.run("use " + c + " sneak", "tick 4", "use " + c + " sneak").contains("Deselected"));
        assertTrue(game.run("tick 5", "use " + c + " sneak").contains("Deselected"));

        // With coupling off, sneak-using a furnace cart while holding coal is not taken as a
        // selection, and the furnace takes the coal as fuel, reaching 3600.
        CalroLixConfig.enableMinecartCoupling = false;
        int furnace = game.spawn("place furnace_minecart 20 64 0.5");
        assertFalse(game.run("tick 5", "hold minecraft:coal", "use " + furnace + " sneak").contains("Selected"));
        assertEquals(3600, ((MinecartFurnaceControlInterface) game.cart(furnace)).better_minecats$getFuel());
    }

    @Test
    void sneakUsingTheOtherCartOfAPairUncouplesThem() {
        couple(a, b);
        // Uncoupling uses the parent b first and then the child a, the reverse of the coupling
        // order.
        String out = game.run("use " + b + " sneak", "tick 5", "use " + a + " sneak");
        assertTrue(out.contains("[sound] minecraft:entity.lead.untied") && out.contains("[overlay] Uncoupled"));
        assertNull(parentOf(a));
    }

    @Test
    void aChildFollowsItsParentAtTheTargetDistance() {
        couple(a, b);
        // b is pushed 0.5 a tick for two ticks and then stopped, and two more ticks bring a to 1.5
        // from b, the default targetDistance.
        game.run("motion " + b + " 0.5 0 0", "tick 2", "motion " + b + " 0 0 0", "tick 2");
        assertEquals(1.5, game.cart(a).distanceTo(game.cart(b)), 1e-6);
    }

    @Test
    void theLinkBreaksBeyondMaxDistanceAndAKilledParentFreesItsChildren() {
        // c at 7.5 is coupled under a, so a is at once a child of b and the parent of c.
        int c = game.spawn("place minecart 7.5 64 0.5");
        couple(c, a);
        couple(a, b);
        // Moving b 6 blocks in a tick pulls it past the maximum distance, so the link between a
        // and b breaks with the lead break sound.
        assertTrue(game.run("motion " + b + " 6 0 0", "tick 2").contains("[sound] minecraft:entity.lead.break"));
        assertNull(parentOf(a));

        // Killing a clears both c's resolved parent and its stored parent UUID.
        game.run("kill " + a, "tick");
        assertNull(parentOf(c));
        assertNull(((MinecartCouplerInterface) game.cart(c)).better_minecats$getParentMinecartUUID());
    }

    @Test
    void coupledCartsNeitherPushEachOtherNorCollideWithPlayers() {
        couple(a, b);
        // The player stands at 11.6, 1.1 blocks from a, and a still has no motion after a tick.
        game.run("tp 11.6 64 0.5", "tick");
        assertEquals(0, game.cart(a).getDeltaMovement().length(), 1e-9);

        // With targetDistance at 0.5, the child a, which started 3 blocks from b, is drawn in to
        // 0.5 while b gets no motion from the contact.
        CalroLixConfig.targetDistance = 0.5;
        game.run("tp 0.5 64 0.5", "tick 5");
        assertEquals(0.5, game.cart(a).distanceTo(game.cart(b)), 1e-6);
        assertEquals(0, game.cart(b).getDeltaMovement().length());
    }

    @Test
    void aPlayerWhoLeavesLosesTheirSelection() {
        // dedog shows the player's selection as a pair of player and cart until the player leaves.
        assertTrue(game.run("use " + a + " sneak", "minecat dedog").contains("lastClickedMinecartByPlayer: §6§6[Player, Minecart]"));
        assertTrue(game.run("leave", "minecat dedog").contains("lastClickedMinecartByPlayer: §6§cnone"));
    }
}
