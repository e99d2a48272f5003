// Stand-in for the host game's MutableComponent (Minecraft 1.20.1 / Forge / Brigadier): plain, written from the mod's calls; not the real code.
package net.minecraft.network.chat;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.annotation.Nullable;

import net.minecraft.ChatFormatting;

public class MutableComponent implements Component {
    private static final String LANG = "/assets/leasheverything/lang/en_us.json";
    // The few host keys the mod shows.
    private static final Map<String, String> HOST_LANG = Map.of("gui.done", "Done");
    @Nullable
    private static Map<String, String> lang;

    @Nullable
    private final String key;
    @Nullable
    private final String text;
    private final Object[] args;
    private Style style = Style.f_131099_;
    private final List<Component> siblings = new ArrayList<>();

    MutableComponent(@Nullable String key, @Nullable String text, Object[] args) {
        this.key = key;
        this.text = text;
        this.args = args;
    }

    // The translation key, or null for a literal.
    @Nullable
    public String getKey() {
        return key;
    }

    public MutableComponent m_7220_(Component sibling) {
        siblings.add(sibling);
        return this;
    }

    /**
     * Every format but BOLD is stored as the colour here, so ITALIC replaces the colour. The game
     * keeps such formats as separate flags.
     */
    public MutableComponent m_130940_(ChatFormatting format) {
        style = style.m_131157_(format);
        return this;
    }

    public MutableComponent m_130944_(ChatFormatting... formats) {
        for (ChatFormatting format : formats) m_130940_(format);
        return this;
    }

    @Override
    public MutableComponent m_6881_() {
        MutableComponent copy = new MutableComponent(key, text, args);
        copy.style = style;
        copy.siblings.addAll(siblings);
        return copy;
    }

    @Override
    public String getString() {
        StringBuilder sb = new StringBuilder(key == null ? text : translate(key, args));
        for (Component sibling : siblings) sb.append(sibling.getString());
        return sb.toString();
    }

    @Override
    public String toString() {
        return getString();
    }

    // The lang file's text with %s / %1$s filled from the arguments; the key when it has no text.
    private static String translate(String key, Object[] args) {
        // Only the mod's English lang file and "gui.done" are known here, so any other game key
        // prints as the key itself. The game looks keys up in its loaded language.
        String pattern = lang().getOrDefault(key, HOST_LANG.get(key));
        if (pattern == null) return key;
        StringBuilder out = new StringBuilder();
        int next = 0;
        for (int i = 0; i < pattern.length(); i++) {
            char c = pattern.charAt(i);
            if (c != '%' || i + 1 >= pattern.length()) {
                out.append(c);
                continue;
            }
            int end = i + 1;
            while (end < pattern.length() && (Character.isDigit(pattern.charAt(end)) || pattern.charAt(end) == '$')) end++;
            if (end >= pattern.length()) {
                out.append(c);
                continue;
            }
            String spec = pattern.substring(i + 1, end);
            char type = pattern.charAt(end);
            if (type == '%' && spec.isEmpty()) {
                out.append('%');
            } else if (type == 's' || type == 'd') {
                // Here %d is filled and an out-of-range argument writes nothing. The game accepts
                // only %s, and on either case it shows the pattern unformatted.
                int index = spec.endsWith("$") ? Integer.parseInt(spec.substring(0, spec.length() - 1)) - 1 : next++;
                out.append(index >= 0 && index < args.length ? argString(args[index]) : "");
            } else {
                out.append(pattern, i, end + 1);
            }
            i = end;
        }
        return out.toString();
    }

    private static String argString(Object arg) {
        return arg instanceof Component component ? component.getString() : String.valueOf(arg);
    }

    private static synchronized Map<String, String> lang() {
        if (lang == null) {
            lang = new HashMap<>();
            try (InputStream in = MutableComponent.class.getResourceAsStream(LANG)) {
                if (in != null) {
                    Map<String, String> read = new Gson().fromJson(new InputStreamReader(in, StandardCharsets.UTF_8),
                            new TypeToken<Map<String, String>>() { }.getType());
                    if (read != null) lang.putAll(read);
                }
            } catch (Exception e) {
                // No readable lang file: keys stay as they are.
            }
        }
        return lang;
    }
}
