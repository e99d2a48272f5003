// Stand-in for the host game's KeyMapping (Minecraft 1.20.1 / Forge / Brigadier): plain, written from the mod's calls; not the real code.
package net.minecraft.client;

import com.mojang.blaze3d.platform.InputConstants;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.network.chat.Component;

/**
 * A named binding to a key. Every mapping made is known by name; raw input reaches the mappings
 * bound to a key through the static set (held state) and click (queued presses). As with Forge,
 * several mappings may share one key.
 */
public class KeyMapping {
    private static final Map<String, KeyMapping> ALL = new LinkedHashMap<>();
    private static final Map<InputConstants.Key, List<KeyMapping>> MAP = new HashMap<>();

    private final String name;
    private final String category;
    private final InputConstants.Key defaultKey;
    private InputConstants.Key key;
    private boolean isDown;
    private int clickCount;

    public KeyMapping(String name, InputConstants.Type type, int keyCode, String category) {
        this.name = name;
        this.category = category;
        this.defaultKey = type.m_84895_(keyCode);
        this.key = defaultKey;
        KeyMapping old = ALL.put(name, this);
        if (old != null) {
            MAP.getOrDefault(old.key, new ArrayList<>()).remove(old);
        }
        MAP.computeIfAbsent(key, k -> new ArrayList<>()).add(this);
    }

    /** A press of this key: each mapping bound to it queues one click. */
    public static void click(InputConstants.Key key) {
        for (KeyMapping mapping : MAP.getOrDefault(key, List.of())) {
            mapping.clickCount++;
        }
    }

    /** The held state of this key for each mapping bound to it. */
    public static void set(InputConstants.Key key, boolean down) {
        for (KeyMapping mapping : MAP.getOrDefault(key, List.of())) {
            mapping.setDown(down);
        }
    }

    /** Rebuilds the key lookup after keys were changed. */
    public static void m_90854_() {
        MAP.clear();
        for (KeyMapping mapping : ALL.values()) {
            MAP.computeIfAbsent(mapping.key, k -> new ArrayList<>()).add(mapping);
        }
    }

    public boolean m_90857_() {
        return isDown;
    }

    public void setDown(boolean down) {
        this.isDown = down;
    }

    /** Takes one queued click, if any. */
    public boolean m_90859_() {
        if (clickCount == 0) {
            return false;
        }
        clickCount--;
        return true;
    }

    /** Whether both are bound to the same key. */
    public boolean m_90850_(KeyMapping other) {
        return key.equals(other.key);
    }

    public void setKey(InputConstants.Key key) {
        this.key = key;
    }

    public InputConstants.Key m_90861_() {
        return defaultKey;
    }

    /** The bound key's name, as saved in the options. */
    public String m_90865_() {
        return key.getName();
    }

    public Component m_90863_() {
        return key.getDisplayName();
    }

    public String getName() {
        return name;
    }

}
