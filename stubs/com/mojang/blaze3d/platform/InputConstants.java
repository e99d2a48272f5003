// Stand-in for the host game's InputConstants (Minecraft 1.20.1 / Forge / Brigadier): plain, written from the mod's calls; not the real code.
package com.mojang.blaze3d.platform;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import net.minecraft.network.chat.Component;

/** Keys and mouse buttons by type and code, and the raw keyboard state that tests set. */
public class InputConstants {
    private static final Map<String, Key> BY_NAME = new HashMap<>();
    private static final Set<Integer> KEYS_DOWN = new HashSet<>();

    public static final Key f_84822_ = Type.KEYSYM.m_84895_(-1);

    /** A key from a key code, or from the scan code when the key code is -1. */
    public static Key m_84827_(int keyCode, int scanCode) {
        return keyCode == -1 ? Type.SCANCODE.m_84895_(scanCode) : Type.KEYSYM.m_84895_(keyCode);
    }

    /** The key of this name, as Key.getName gives it; the unknown key when there is none. */
    public static Key m_84851_(String name) {
        Key key = BY_NAME.get(name);
        return key == null ? f_84822_ : key;
    }

    /** The raw state of a keyboard key; the window handle is not looked at. */
    public static boolean m_84830_(long window, int keyCode) {
        return KEYS_DOWN.contains(keyCode);
    }

    /** Sets the raw state of a keyboard key. */
    public static void setKeyDown(int keyCode, boolean down) {
        if (down) {
            KEYS_DOWN.add(keyCode);
        } else {
            KEYS_DOWN.remove(keyCode);
        }
    }

    public enum Type {
        KEYSYM, SCANCODE, MOUSE;

        private final Map<Integer, Key> keys = new HashMap<>();

        /** The one key of this type with this code. */
        public Key m_84895_(int value) {
            Key key = keys.get(value);
            if (key == null) {
                key = new Key(name(this, value), this, value);
                keys.put(value, key);
                BY_NAME.put(key.getName(), key);
            }
            return key;
        }

        private static String name(Type type, int value) {
            switch (type) {
                case MOUSE:
                    return switch (value) {
                        case 0 -> "key.mouse.left";
                        case 1 -> "key.mouse.right";
                        case 2 -> "key.mouse.middle";
                        default -> "key.mouse." + (value + 1);
                    };
                case SCANCODE:
                    return "scancode." + value;
                default:
                    if (value == -1) {
                        return "key.keyboard.unknown";
                    }
                    if (value >= 'A' && value <= 'Z' || value >= '0' && value <= '9') {
                        return "key.keyboard." + Character.toLowerCase((char) value);
                    }
                    return switch (value) {
                        case 32 -> "key.keyboard.space";
                        case 256 -> "key.keyboard.escape";
                        case 257 -> "key.keyboard.enter";
                        default -> "key.keyboard.keycode." + value;
                    };
            }
        }
    }

    public static final class Key {
        private final String name;
        private final Type type;
        private final int value;

        private Key(String name, Type type, int value) {
            this.name = name;
            this.type = type;
            this.value = value;
        }

        public Type m_84868_() {
            return type;
        }

        public int m_84873_() {
            return value;
        }

        public String getName() {
            return name;
        }

        /** A letter or digit key shows as itself; any other key by its translated name. */
        public Component getDisplayName() {
            if (type == Type.KEYSYM && (value >= 'A' && value <= 'Z' || value >= '0' && value <= '9')) {
                return Component.m_237113_(String.valueOf((char) value));
            }
            return Component.m_237115_(name);
        }

        @Override
        public String toString() {
            return name;
        }
    }
}
