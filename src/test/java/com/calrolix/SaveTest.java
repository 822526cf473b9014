/*
 * Saves a world holding a cart coupled under a furnace cart, which the riding player drove forward
 * and set to load chunks, then starts a second Game on the same folder. Entities are looked up by
 * UUID in the second run, since the numbers spawn returned belong to the first. The checks cover
 * the restored link, the 1.5 spacing, the loadchunks flag, the furnace speed of 0.2 and the
 * parent's missing parent UUID.
 */
package com.calrolix;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.UUID;

import net.minecraft.world.entity.Entity;

import org.junit.jupiter.api.Test;

class SaveTest {
    @Test
    void theParentLinkLoadChunksAndTheFurnaceSpeedSurviveSavingAndStartingAgain() throws Exception {
        Path world = Files.createTempDirectory("world");
        Game game = new Game(world, false);
        int cart = game.spawn("place minecart 10.5 64 0.5");
        int furnace = game.spawn("place furnace_minecart 12 64 0.5");
        game.run("use " + cart + " sneak", "tick 5", "use " + furnace + " sneak", "ride " + cart, "input forward", "tick 10",
                "minecat loadchunks set true", "save");
        UUID cartId = game.cart(cart).getUUID();
        UUID furnaceId = game.cart(furnace).getUUID();

        Game again = new Game(world, false);
        again.run("tick");
        Entity child = again.level().getEntity(cartId);
        Entity parent = again.level().getEntity(furnaceId);
        assertSame(parent, ((MinecartCouplerInterface) child).better_minecats$getParentMinecart());
        assertEquals(1.5, child.distanceTo(parent), 1e-6);
        assertTrue(((MinecartChunkLoaderInterface) child).better_minecats$getLoadChunks());
        assertEquals(0.2, ((MinecartFurnaceControlInterface) parent).better_minecats$getSpeed(), 1e-9);
        assertNull(((MinecartCouplerInterface) parent).better_minecats$getParentMinecartUUID());
    }
}
