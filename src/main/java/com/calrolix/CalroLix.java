/*
 * Registers server event handlers that let a player couple minecarts by sneak-using them, and that
 * release forced chunks when a minecart dies or a powered chunk loader rail is broken. The first
 * sneak-use on a minecart stores it as that player's selection in a shared list of UUID–minecart
 * pairs. A second use on the same cart clears the selection, and a use on a different cart links
 * or unlinks the two. Minecarts are cast to the coupler and chunk loader interfaces to read and
 * change that link. A player's selection entry is dropped when they leave.
 */
package com.calrolix;

import com.calrolix.block.ModBlocks;
import com.calrolix.block.custom.ChunkLoaderRailBlock;
import com.calrolix.config.CalroLixConfig;

import eu.midnightdust.lib.config.MidnightConfig;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.UUID;

import net.fabricmc.api.ModInitializer;
import net.fabricmc.fabric.api.entity.event.v1.ServerPlayerEvents;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerEntityEvents;
import net.fabricmc.fabric.api.event.player.PlayerBlockBreakEvents;
import net.fabricmc.fabric.api.event.player.UseEntityCallback;
import net.minecraft.network.chat.Component;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.entity.vehicle.minecart.AbstractMinecart;
import net.minecraft.world.level.block.Block;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class CalroLix implements ModInitializer {

    public static final String MOD_ID = "better-minecats";
    public static final Logger LOGGER = LoggerFactory.getLogger(MOD_ID);
    /**
     * Each entry is a two-element array of player UUID and selected minecart; the helper methods
     * below keep at most one entry per UUID.
     */
    public static final List<Object[]> lastClickedMinecartByPlayer = new ArrayList<>();
    /**
     * One tick stamp shared by every player; starting at Integer.MIN_VALUE makes the first
     * game-time difference far above 5, so the first click is never refused.
     */
    private static long lastTimeClicked = Integer.MIN_VALUE;


    @Override
    public void onInitialize() {
        MidnightConfig.init(MOD_ID, CalroLixConfig.class);

        ModBlocks.initialize();

        ServerEntityEvents.ENTITY_UNLOAD.register((entity, l) -> {
            // Only minecarts that are no longer alive are handled, so a cart unloaded with its
            // chunk keeps its links and loaded chunks.
            if (entity instanceof AbstractMinecart minecart && !minecart.isAlive()) {
                MinecartChunkLoaderInterface chunkLoaderInterface = (MinecartChunkLoaderInterface) minecart;
                chunkLoaderInterface.better_minecats$unloadChunks();

                MinecartCouplerInterface couplerInterface = (MinecartCouplerInterface) minecart;
                couplerInterface.better_minecats$setParentMinecart(null);
            }
        });

        PlayerBlockBreakEvents.AFTER.register((world, player, pos, state, blockEntity) -> {
            if (world.isClientSide())
                return;

            final Block block = state.getBlock();
            if (block instanceof ChunkLoaderRailBlock rail) {
                // Reads the state the rail had when it was broken, so chunks are released only if
                // the rail was holding them while powered.
                final boolean powered = state.getValue(ChunkLoaderRailBlock.POWERED);
                if (powered)
                    rail.UnloadChunks(world, pos);
            }
        });

        ServerPlayerEvents.LEAVE.register(player -> {
            for (Iterator<Object[]> iterator = lastClickedMinecartByPlayer.iterator(); iterator.hasNext(); ) {
                Object[] object = iterator.next();
                if (player.getUUID().equals(object[0])) {
                    iterator.remove();
                    // Returning after the first match relies on the one-entry-per-player rule.
                    return;
                }
            }
        });

        UseEntityCallback.EVENT.register((player, world, hand, entity, hitResult) -> {
            if (!player.isShiftKeyDown() || !CalroLixConfig.enableMinecartCoupling)
                return InteractionResult.PASS;
            if (!(entity instanceof AbstractMinecart minecart))
                return InteractionResult.PASS;

            // The client only reports success for the hand animation; all selection and linking
            // happens on the server.
            if (world.isClientSide())
                return InteractionResult.SUCCESS;

            // Example: last click at tick 100, next at 103 gives 3 < 5, so it fails and the stamp
            // moves to 103, meaning steady rapid clicking keeps being refused.
            if ((world.getGameTime() - lastTimeClicked) < 5) {
                lastTimeClicked = world.getGameTime();
                return InteractionResult.FAIL;
            }

            lastTimeClicked = world.getGameTime();

            AbstractMinecart lastClickedMinecart = getLastClickedMinecartByPlayer(player);

            // make sure minecart isn't dead
            if (lastClickedMinecart != null && !lastClickedMinecart.isAlive())
                lastClickedMinecart = null;

            // Three cases: nothing selected selects the clicked cart, the same cart deselects it,
            // and a different cart acts on the pair and then clears the selection.
            if (lastClickedMinecart == null) {
                lastClickedMinecart = minecart;
                player.sendOverlayMessage(Component.translatable("better-minecats.couple.selected", "§6" + minecart.getPlainTextName()));
            } else if (lastClickedMinecart == minecart) {
                player.sendOverlayMessage(Component.translatable("better-minecats.couple.deselected", "§6" + minecart.getPlainTextName()));
                lastClickedMinecart = null;
            } else {
                MinecartCouplerInterface couplerInterface = (MinecartCouplerInterface) minecart;
                MinecartCouplerInterface lastCouplerInterface = (MinecartCouplerInterface) lastClickedMinecart;

                // If either cart already has the other as parent, the use removes that link
                // instead of adding one.
                if ((lastCouplerInterface.better_minecats$getParentMinecart() == minecart) || (couplerInterface.better_minecats$getParentMinecart() == lastClickedMinecart)) {
                    if (lastCouplerInterface.better_minecats$getParentMinecart() == minecart)
                        lastCouplerInterface.better_minecats$setParentMinecart(null);
                    if (couplerInterface.better_minecats$getParentMinecart() == lastClickedMinecart)
                        couplerInterface.better_minecats$setParentMinecart(null);
                    if (!minecart.level().isClientSide())
                        minecart.playSound(SoundEvents.LEAD_UNTIED);
                    player.sendOverlayMessage(Component.translatable("better-minecats.couple.disconnect", "§6" + lastClickedMinecart.getPlainTextName(), "§6" + minecart.getPlainTextName()));
                } else {
                    if (minecart.distanceTo(lastClickedMinecart) > CalroLixConfig.maxDistance) {
                        player.sendOverlayMessage(Component.translatable("better-minecats.couple.toofar"));
                    } else {
                        // Walks up the clicked cart's parent chain; if it reaches the selected
                        // cart, linking would form a cycle. Example: selected A, clicked B, B's
                        // parent C, C's parent A, so the link is refused.
                        AbstractMinecart loopParent = couplerInterface.better_minecats$getParentMinecart();

                        while (loopParent != null) {
                            if (loopParent == lastClickedMinecart) {
                                player.sendOverlayMessage(Component.translatable("better-minecats.couple.alreadyconnected"));
                                setLastClickedMinecartByPlayer(player, null);
                                return InteractionResult.CONSUME;
                            }
                            loopParent = ((MinecartCouplerInterface) loopParent).better_minecats$getParentMinecart();
                        }

                        // The selected cart becomes the child, following the clicked cart.
                        lastCouplerInterface.better_minecats$setParentMinecart(minecart);
                        if (!minecart.level().isClientSide())
                            minecart.playSound(SoundEvents.LEAD_TIED);
                        player.sendOverlayMessage(Component.translatable("better-minecats.couple.connect", "§6" + lastClickedMinecart.getPlainTextName(), "§6" + minecart.getPlainTextName()));
                    }
                }
                lastClickedMinecart = null;
            }

            // Writing null removes the player's entry; a cart keeps it as the selection.
            setLastClickedMinecartByPlayer(player, lastClickedMinecart);

            return InteractionResult.CONSUME;
        });
    }

    /**
     * Linear scan by UUID; returns null when the player has no entry.
     */
    private AbstractMinecart getLastClickedMinecartByPlayer(Player player) {
        UUID uuid = player.getUUID();
        for (Object[] object : lastClickedMinecartByPlayer) {
            if (uuid.equals(object[0]))
                return (AbstractMinecart) object[1];
        }
        return null;
    }

    /**
     * Replaces or removes the player's existing entry in place, otherwise appends a new pair.
     */
    private void setLastClickedMinecartByPlayer(Player player, AbstractMinecart minecart) {
        UUID uuid = player.getUUID();
        int lastClickedMinecartByPlayerSize = lastClickedMinecartByPlayer.size();

        for (int i = 0;  i < lastClickedMinecartByPlayerSize;  ++i) {
            Object[] object = lastClickedMinecartByPlayer.get(i);
            if (uuid.equals(object[0])) {
                if (minecart == null)
                    lastClickedMinecartByPlayer.remove(i);
                else
                    lastClickedMinecartByPlayer.set(i, new Object[]{player.getUUID(), minecart});
                return;
            }
        }

        lastClickedMinecartByPlayer.add(new Object[]{player.getUUID(), minecart});
    }
}
