/*
 * Starts one fresh Game and checks that the mod is in effect: a plain minecart implements the
 * coupler and chunk loader interfaces, a furnace minecart implements the furnace control
 * interface, and the bare minecat command prints its help.
 */
package com.calrolix;

import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

class LoadTest {
    @Test
    void loadingTheModAppliesTheMixinsAndRegistersMinecat() throws Exception {
        Game game = new Game();
        Object cart = game.cart(game.spawn("place minecart 5 64 5"));
        assertInstanceOf(MinecartCouplerInterface.class, cart);
        assertInstanceOf(MinecartChunkLoaderInterface.class, cart);
        assertInstanceOf(MinecartFurnaceControlInterface.class, game.cart(game.spawn("place furnace_minecart 5 64 8")));
        assertTrue(game.run("minecat").contains("§b/minecat list§r: minecarts loading chunks"));
    }
}
