// Stand-in for the host game's CycleButton (Minecraft 1.20.1 / Forge / Brigadier): plain, written from the mod's calls; not the real code.
package net.minecraft.client.gui.components;

import java.util.Collection;
import java.util.List;
import java.util.function.Function;

import net.minecraft.client.Options;
import net.minecraft.network.chat.Component;

/** A button that steps through a list of values, showing "name: value"; scrolling steps too. */
public class CycleButton<T> extends AbstractButton {
    private final Component name;
    private final List<T> values;
    private final Function<T, Component> valueName;
    private final OnValueChange<T> onValueChange;
    private int index;
    private T value;

    CycleButton(int x, int y, int width, int height, Component name, List<T> values, T value,
                Function<T, Component> valueName, OnValueChange<T> onValueChange) {
        super(x, y, width, height, name);
        this.name = name;
        this.values = values;
        this.valueName = valueName;
        this.onValueChange = onValueChange;
        setValue(value);
    }

    /** A builder of ON/OFF over true, then false. */
    public static Builder<Boolean> m_168916_(boolean initial) {
        return new Builder<Boolean>(on -> Component.m_237113_(on ? "ON" : "OFF"))
                .m_232502_(List.of(true, false))
                .m_168948_(initial);
    }

    public static <T> Builder<T> m_168894_(Function<T, Component> valueName) {
        return new Builder<>(valueName);
    }

    @Override
    public void onPress() {
        // Always steps forward, whereas the game's button steps back when Shift is held.
        cycle(1);
    }

    @Override
    public boolean m_6050_(double mouseX, double mouseY, double delta) {
        if (delta > 0) {
            cycle(-1);
        } else if (delta < 0) {
            cycle(1);
        }
        return true;
    }

    private void cycle(int by) {
        setValue(values.get(Math.floorMod(index + by, values.size())));
        onValueChange.onValueChange(this, value);
    }

    /** Shows this value, without telling the listener. */
    public void setValue(T value) {
        this.value = value;
        // A value not in the list resets the index to 0 here, where the game keeps the previous
        // index.
        this.index = Math.max(0, values.indexOf(value));
        m_93666_(Options.m_231921_(name, valueName.apply(value)));
    }

    public interface OnValueChange<T> {
        void onValueChange(CycleButton<T> button, T value);
    }

    public static class Builder<T> {
        private final Function<T, Component> valueName;
        private List<T> values = List.of();
        private T initial;

        public Builder(Function<T, Component> valueName) {
            this.valueName = valueName;
        }

        public Builder<T> m_232502_(Collection<T> values) {
            this.values = List.copyOf(values);
            return this;
        }

        public Builder<T> m_168948_(T initial) {
            this.initial = initial;
            return this;
        }

        public CycleButton<T> m_168936_(int x, int y, int width, int height, Component name,
                                        OnValueChange<T> onValueChange) {
            // An empty value list is not rejected here when an initial value is given, whereas the
            // game's builder throws.
            T value = initial != null ? initial : values.get(0);
            return new CycleButton<>(x, y, width, height, name, values, value, valueName, onValueChange);
        }
    }
}
