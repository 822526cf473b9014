// Stand-in for Minecraft's Registry: values by identifier.
package net.minecraft.core;

import java.util.LinkedHashMap;
import java.util.Map;
import net.minecraft.resources.Identifier;

public class Registry<T> {
    private final Map<Identifier, T> values = new LinkedHashMap<>();

    public static <V, T extends V> T register(Registry<V> registry, Identifier id, T value) {
        registry.values.put(id, value);
        return value;
    }

    public T getValue(Identifier id) {
        // Unknown ids give null; Minecraft's defaulted registries return their default.
        return values.get(id);
    }

    public Identifier getKey(T value) {
        return values.entrySet().stream().filter(e -> e.getValue() == value).findFirst().orElseThrow().getKey();
    }
}
