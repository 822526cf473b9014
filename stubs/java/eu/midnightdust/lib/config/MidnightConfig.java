// Stand-in for MidnightLib's MidnightConfig: init reads config/<mod id>.json into the config class's
// static @Entry fields, then writes them all back, so a missing file gets the defaults.
package eu.midnightdust.lib.config;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.Path;

public abstract class MidnightConfig {
    @Retention(RetentionPolicy.RUNTIME)
    @Target(ElementType.FIELD)
    public @interface Entry {
        String category() default "default";
        String name() default "";
        boolean isSlider() default false;
        double min() default Double.MIN_NORMAL;
        double max() default Double.MAX_VALUE;
    }

    @Retention(RetentionPolicy.RUNTIME)
    @Target(ElementType.FIELD)
    public @interface Comment {
        String category() default "default";
        boolean centered() default false;
    }

    @Retention(RetentionPolicy.RUNTIME)
    @Target(ElementType.FIELD)
    public @interface Condition {
        String requiredOption();
        String requiredValue() default "true";
    }

    public static void init(String modId, Class<?> config) {
        // The file is resolved against the working directory, not the loader's config folder that
        // MidnightLib uses.
        Path path = Path.of("config", modId + ".json");
        Gson gson = new GsonBuilder().setPrettyPrinting().create();
        try {
            JsonObject json = Files.exists(path) ? JsonParser.parseString(Files.readString(path)).getAsJsonObject() : new JsonObject();
            for (Field field : config.getFields()) {
                if (!field.isAnnotationPresent(Entry.class))
                    continue;
                if (json.has(field.getName()))
                    field.set(null, gson.fromJson(json.get(field.getName()), field.getType()));
                json.add(field.getName(), gson.toJsonTree(field.get(null)));
            }
            Files.createDirectories(path.getParent());
            Files.writeString(path, gson.toJson(json));
        } catch (Exception e) {
            // A file that can't be read or parsed stops start-up here, whereas MidnightLib writes
            // the current values back over it.
            throw new IllegalStateException("can't read or write " + path, e);
        }
    }
}
