// Stand-in for Minecraft's Component: literal or translatable text. getString() translates keys through
// the lang files that loadLanguage read from the class path.
package net.minecraft.network.chat;

import com.google.gson.Gson;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import net.minecraft.ChatFormatting;

public class Component {
    private static final Map<String, String> LANGUAGE = new HashMap<>();
    private final String text;
    private final Object[] args;
    private String style = "";

    private Component(String text, Object[] args) {
        this.text = text;
        this.args = args;
    }

    public static Component literal(String text) {
        return new Component(text, null);
    }

    public static Component translatable(String key, Object... args) {
        return new Component(key, args);
    }

    public Component withStyle(ChatFormatting format) {
        style = "§" + format.code;
        return this;
    }

    /**
     * Colour codes stay in the result here; Minecraft's getString gives plain text.
     */
    public String getString() {
        if (args == null)
            return style + text;
        Object[] resolved = Arrays.stream(args).map(a -> a instanceof Component c ? c.getString() : a).toArray();
        // formatted takes any Java specifier; Minecraft substitutes only %s, numbered %1$s forms
        // and %%.
        return style + LANGUAGE.getOrDefault(text, text).formatted(resolved);
    }

    public static void loadLanguage(String namespace) {
        try (Reader reader = new InputStreamReader(ClassLoader.getSystemResourceAsStream("assets/" + namespace + "/lang/en_us.json"), StandardCharsets.UTF_8)) {
            Map<?, ?> entries = new Gson().fromJson(reader, Map.class);
            entries.forEach((key, value) -> LANGUAGE.put((String) key, (String) value));
        } catch (Exception e) {
            throw new IllegalStateException("no lang file for " + namespace, e);
        }
    }
}
