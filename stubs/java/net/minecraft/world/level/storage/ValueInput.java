// Stand-in for Minecraft's ValueInput: save data read from a key-value map.
package net.minecraft.world.level.storage;

import com.google.gson.JsonObject;

/**
 * This stub reads a Gson JsonObject, while Minecraft's ValueInput is an interface over saved tag
 * data.
 */
public record ValueInput(JsonObject json) {
    public boolean getBooleanOr(String key, boolean fallback) {
        return json.has(key) ? json.get(key).getAsBoolean() : fallback;
    }

    public String getStringOr(String key, String fallback) {
        return json.has(key) ? json.get(key).getAsString() : fallback;
    }

    public double getDoubleOr(String key, double fallback) {
        return json.has(key) ? json.get(key).getAsDouble() : fallback;
    }

    public int getIntOr(String key, int fallback) {
        return json.has(key) ? json.get(key).getAsInt() : fallback;
    }
}
