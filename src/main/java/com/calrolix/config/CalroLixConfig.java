/*
 * Declares the mod's settings as public static fields that MidnightConfig loads, saves and offers
 * for editing, grouped under the five category keys. Other code reads the fields directly, as the
 * debug command does with targetDistance and maxDistance. An entry marked @Condition is available
 * only while the named option has the required value, true unless requiredValue says otherwise.
 * Entry min and max set the accepted range for each value.
 */
package com.calrolix.config;

import eu.midnightdust.lib.config.MidnightConfig;

public class CalroLixConfig extends MidnightConfig {
    //Category identifiers
    public static final String MINECART_CHUNK_LOADING = "minecart_chunk_loading";
    public static final String MINECART_COUPLING = "minecart_coupling";
    public static final String MINECART_FURNACE_CONTROL = "minecart_furnace_control";
    public static final String CALIBRATED_DETECTOR_RAIL = "calibrated_detector_rail";
    public static final String CHUNK_LOADER_RAIL = "chunk_loader_rail";

    //Chunk Loading
    @Entry(category = MINECART_CHUNK_LOADING) public static boolean enableMinecartChunkLoading = true;
    @Condition (requiredOption = "enableMinecartChunkLoading") @Entry(category = MINECART_CHUNK_LOADING) public static boolean loadChunksWhenNotMoving = false;
    @Condition(requiredOption = "enableMinecartChunkLoading") @Entry(category = MINECART_CHUNK_LOADING) public static boolean loadChunksWhenNotOnRails = false;

    //Minecart Coupling
    @Entry(category = MINECART_COUPLING) public static boolean enableMinecartCoupling = true;
    /**
     * Both coupling distances are doubles with no min or max, editable only while
     * enableMinecartCoupling is true.
     */
    @Condition (requiredOption = "enableMinecartCoupling") @Entry(category = MINECART_COUPLING) public static double targetDistance = 1.5D;
    @Condition (requiredOption = "enableMinecartCoupling") @Entry(category = MINECART_COUPLING) public static double maxDistance = 5.0D;

    //Minecart furnace control
    @Condition(requiredOption = "enableMinecartCoupling", requiredValue = "false") @Comment(category = MINECART_FURNACE_CONTROL) public static Comment furnaceControlComment;
    @Condition(requiredOption = "enableMinecartCoupling") @Entry(category = MINECART_FURNACE_CONTROL)  public static boolean enableMinecartFurnaceControl = true;
    /**
     * Bounded to 0.001 through 1.0 and editable only while enableMinecartFurnaceControl is true.
     */
    @Condition(requiredOption = "enableMinecartFurnaceControl") @Entry(category = MINECART_FURNACE_CONTROL, min = 0.001, max = 1.0) public static double minecartFurnaceAcceleration = 0.02D;
    @Entry(category = MINECART_FURNACE_CONTROL, min = 0.0, max = 1000.0) public static double minecartFurnaceMaxSpeed = 0.0D;

    //Calibrated Detector Rail
    @Comment(category = CALIBRATED_DETECTOR_RAIL, centered = true) public static Comment minecartPowerLevels;
    /**
     * Redstone signal strengths 0 to 15 on sliders, labelled by the vanilla entity translation
     * keys. Defaults step down by one per cart type, from 15 for a plain minecart to 10 for a
     * command block minecart.
     */
    @Entry(category = CALIBRATED_DETECTOR_RAIL, name = "entity.minecraft.minecart", isSlider = true, min = 0, max = 15) public static int minecartPowerLevel = 15;
    @Entry(category = CALIBRATED_DETECTOR_RAIL, name = "entity.minecraft.chest_minecart", isSlider = true, min = 0, max = 15) public static int minecartChestPowerLevel = 14;
    @Entry(category = CALIBRATED_DETECTOR_RAIL, name = "entity.minecraft.hopper_minecart", isSlider = true, min = 0, max = 15) public static int minecartHopperPowerLevel = 13;
    @Entry(category = CALIBRATED_DETECTOR_RAIL, name = "entity.minecraft.furnace_minecart", isSlider = true, min = 0, max = 15) public static int minecartFurnacePowerLevel = 12;
    @Entry(category = CALIBRATED_DETECTOR_RAIL, name = "entity.minecraft.tnt_minecart", isSlider = true, min = 0, max = 15) public static int minecartTNTPowerLevel = 11;
    @Entry(category = CALIBRATED_DETECTOR_RAIL, name = "entity.minecraft.command_block_minecart", isSlider = true, min = 0, max = 15) public static int minecartCommandBlockPowerLevel = 10;

    //ChunkLoaderRail
    @Entry(category = CHUNK_LOADER_RAIL, min = 1, max = 10) public static int loadChunksRadius = 2;
    /**
     * Only a lower bound of 0 is set, so any non-negative value is accepted.
     */
    @Entry(category = CHUNK_LOADER_RAIL, min = 0) public static int ticksPerLevel = 20;
}
