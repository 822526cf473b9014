// Stand-in for Minecraft's GameRules: the one game rule the mod reads, settable by name.
package net.minecraft.world.level.gamerules;

import java.util.HashMap;
import java.util.Map;

public class GameRules {
    /**
     * This stub holds only this rule, while Minecraft's GameRules defines many more.
     */
    public static final GameRule<Integer> MAX_MINECART_SPEED = new GameRule<>("max_minecart_speed", 8);
    private final Map<GameRule<?>, Object> values = new HashMap<>();

    public record GameRule<T>(String name, T defaultValue) {
    }

    @SuppressWarnings("unchecked")
    public <T> T get(GameRule<T> rule) {
        return (T) values.getOrDefault(rule, rule.defaultValue());
    }

    public void set(String name, String value) {
        if (!name.equals(MAX_MINECART_SPEED.name()))
            throw new IllegalArgumentException("Unknown game rule: " + name);
        values.put(MAX_MINECART_SPEED, Integer.valueOf(value));
    }
}
