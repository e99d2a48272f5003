// Stand-in for the host game's GameRules (Minecraft 1.20.1 / Forge / Brigadier): plain, written from the mod's calls; not the real code.
package net.minecraft.world.level;

import java.util.HashMap;
import java.util.Map;

/** A level's game rules; only the boolean rules the mod reads. */
public class GameRules {
    /** doFireTick */
    public static final Key<BooleanValue> f_46131_ = new Key<>("doFireTick", true);
    /** doEntityDrops */
    public static final Key<BooleanValue> f_46137_ = new Key<>("doEntityDrops", true);

    private final Map<Key<BooleanValue>, BooleanValue> rules = new HashMap<>();

    public BooleanValue m_46170_(Key<BooleanValue> key) {
        return rules.computeIfAbsent(key, k -> new BooleanValue(k.defaultValue));
    }

    public boolean m_46207_(Key<BooleanValue> key) {
        return m_46170_(key).m_46223_();
    }

    public static final class Key<T> {
        private final String id;
        private final boolean defaultValue;

        Key(String id, boolean defaultValue) {
            this.id = id;
            this.defaultValue = defaultValue;
        }

        @Override
        public String toString() {
            return id;
        }
    }

    public static class BooleanValue {
        private boolean value;

        BooleanValue(boolean value) {
            this.value = value;
        }

        public boolean m_46223_() {
            return value;
        }

        public void set(boolean value) {
            this.value = value;
        }
    }
}
