package com.calrolix;

import com.calrolix.config.CalroLixConfig;

import eu.midnightdust.lib.config.MidnightConfig;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.minecraft.server.Main;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.vehicle.minecart.AbstractMinecart;

/**
 * The console started in this process, as the README starts it, with the mod's state as a new
 * process has it; run returns what the lines print.
 */
class Game {
    final Main console;

    Game() throws Exception {
        this(Files.createTempDirectory("world"), false);
    }

    Game(Path world, boolean experimental) throws Exception {
        CalroLix.lastClickedMinecartByPlayer.clear();
        ChunkLoader.unloadAll();
        Field lastTimeClicked = CalroLix.class.getDeclaredField("lastTimeClicked");
        lastTimeClicked.setAccessible(true);
        lastTimeClicked.setLong(null, Integer.MIN_VALUE);
        MidnightConfig.init(CalroLix.MOD_ID, CalroLixConfig.class);
        console = new Main(world, experimental);
    }

    String run(String... lines) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        PrintStream stdout = System.out;
        System.setOut(new PrintStream(out, true, StandardCharsets.UTF_8));
        try {
            for (String line : lines)
                console.run(line);
        } finally {
            System.setOut(stdout);
        }
        return out.toString(StandardCharsets.UTF_8);
    }

    /** Runs a place or dispense line and returns the new cart's number. */
    int spawn(String line) {
        Matcher matcher = Pattern.compile("as entity (\\d+)").matcher(run(line));
        matcher.find();
        return Integer.parseInt(matcher.group(1));
    }

    ServerLevel level() {
        return console.getServer().overworld();
    }

    AbstractMinecart cart(int id) {
        return (AbstractMinecart) level().getEntity(id);
    }
}
