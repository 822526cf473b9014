/*
 * Runs the server's Main in a child process to check what the console prints and which config file
 * it writes. start launches the same Java executable with this JVM's agent and class path, working
 * in the temporary folder. It writes the given input and closes it, then reads the merged stdout
 * and stderr until the stream ends before waiting for the exit.
 */
package com.calrolix;

import static org.junit.jupiter.api.Assertions.assertTrue;

import java.lang.management.ManagementFactory;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Starts the console as its own process, as the README does, in a new folder, and types into it.
 */
class ConsoleTest {
    @TempDir
    Path folder;

    private String start(String input) throws Exception {
        // orElseThrow means these tests run only when the test JVM itself was started with a
        // -javaagent argument, which is passed on unchanged.
        String agent = ManagementFactory.getRuntimeMXBean().getInputArguments().stream()
                .filter(argument -> argument.startsWith("-javaagent:")).findFirst().orElseThrow();
        Process process = new ProcessBuilder(ProcessHandle.current().info().command().orElseThrow(), agent,
                "-cp", System.getProperty("java.class.path"), "net.minecraft.server.Main")
                .directory(folder.toFile()).redirectErrorStream(true).start();
        // Closing stdin marks the end of input; the config test's empty input sends nothing except
        // this end.
        try (var stdin = process.getOutputStream()) {
            stdin.write(input.getBytes(StandardCharsets.UTF_8));
        }
        // Reading before waitFor drains the pipe, so a child that prints a lot cannot stall on a
        // full buffer while the test waits.
        String out = new String(process.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
        process.waitFor();
        return out;
    }

    @Test
    void typingMinecatPrintsTheTranslatedHelp() throws Exception {
        assertTrue(start("/minecat\nstop\n").contains("§b/minecat dedog§r: debug info of the nearby or ridden minecart"));
    }

    @Test
    void theConfigFileIsWrittenWithTheDefaultsAndReadAtTheNextStart() throws Exception {
        start("");
        // The first start, given no input, leaves the config file with its defaults under the
        // folder the process ran in.
        Path config = folder.resolve("config/better-minecats.json");
        String defaults = Files.readString(config);
        assertTrue(defaults.contains("\"targetDistance\": 1.5"));

        // Only targetDistance is rewritten before the second start, so dedog printing 3.0 instead
        // of 1.5 shows that the file was read.
        Files.writeString(config, defaults.replace("\"targetDistance\": 1.5", "\"targetDistance\": 3.0"));
        assertTrue(start("minecat dedog\n").contains("§btargetDistance: §63.0"));
    }
}
