/*
 * Builds toggles, two-label choices, value cycles and snapping sliders, each sized WIDTH by HEIGHT
 * at the origin so the caller places them. Each widget takes a translation key for its label and a
 * callback that receives every new value, and its tooltip key is built from that same key.
 * ValueSlider converts between its stored 0–1 fraction and the real range, snapping to step each
 * time it reads.
 */
package com.example.leasheverything.client;

import java.util.List;
import java.util.function.Consumer;
import java.util.function.DoubleConsumer;
import java.util.function.DoubleFunction;
import java.util.function.Function;

import net.minecraft.client.Options;
import net.minecraft.client.gui.components.AbstractSliderButton;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.gui.components.CycleButton;
import net.minecraft.client.gui.components.Tooltip;
import net.minecraft.network.chat.Component;

/**
 * Builds the config widgets so every section is written the same way.
 *
 * <p>Each widget is labelled with its translation key and gets the tooltip at
 * {@code key + ".tooltip"}.
 */
public final class ConfigWidgets {

    /** Half of the panel, leaving a readable gap between the two columns. */
    public static final int WIDTH = 150;

    public static final int HEIGHT = 20;

    private ConfigWidgets() {}

    public static CycleButton<Boolean> toggle(String key, boolean initial, Consumer<Boolean> setter) {
        CycleButton<Boolean> button = CycleButton.m_168916_(initial)
                .m_168936_(0, 0, WIDTH, HEIGHT, Component.m_237115_(key), (b, v) -> setter.accept(v));

        button.m_257544_(tooltip(key));
        return button;
    }

    public static CycleButton<Boolean> choice(String key, String trueKey, String falseKey, boolean initial, Consumer<Boolean> setter) {
        // The two values are offered in the order true then false, and each is labelled by trueKey
        // or falseKey rather than the default on/off text.
        CycleButton<Boolean> button = CycleButton.m_168894_((Boolean v) -> Component.m_237115_(v ? trueKey : falseKey))
                .m_232502_(List.of(true, false))
                .m_168948_(initial)
                .m_168936_(0, 0, WIDTH, HEIGHT, Component.m_237115_(key), (b, v) -> setter.accept(v));

        button.m_257544_(tooltip(key));
        return button;
    }

    public static <T> CycleButton<T> cycle(String key, List<T> values, T initial, Function<T, Component> names, Consumer<T> setter) {
        CycleButton<T> button = CycleButton.<T>m_168894_(names)
                .m_232502_(values)
                .m_168948_(values.contains(initial) ? initial : values.get(0))
                .m_168936_(0, 0, WIDTH, HEIGHT, Component.m_237115_(key), (b, v) -> setter.accept(v));

        button.m_257544_(tooltip(key));
        return button;
    }

    public static AbstractWidget slider(String key, double min, double max, double step, double initial, DoubleConsumer setter, DoubleFunction<Component> valueLabel) {
        ValueSlider slider = new ValueSlider(key, min, max, step, initial, setter, valueLabel);
        slider.m_257544_(tooltip(key));
        return slider;
    }

    private static Tooltip tooltip(String key) {
        return Tooltip.m_257550_(Component.m_237115_(key + ".tooltip"));
    }

    /** A slider that knows its own range and snaps to {@code step}. */
    private static final class ValueSlider extends AbstractSliderButton {

        private final String key;
        private final double min;
        private final double max;
        private final double step;
        private final DoubleConsumer setter;
        private final DoubleFunction<Component> valueLabel;

        ValueSlider(String key, double min, double max, double step, double initial, DoubleConsumer setter, DoubleFunction<Component> valueLabel) {
            // The starting value is clamped and then turned into a fraction of the range: with min
            // 0, max 10 and initial 12, it clamps to 10 and starts at 1.0.
            super(0, 0, WIDTH, HEIGHT, Component.m_237119_(), (clamp(initial, min, max) - min) / (max - min));

            this.key = key;
            this.min = min;
            this.max = max;
            this.step = step;
            this.setter = setter;
            this.valueLabel = valueLabel;
            // The label is set only after the fields are assigned, because the override reads key,
            // valueLabel and the range.
            m_5695_();
        }

        private static double clamp(double value, double min, double max) {
            return Math.max(min, Math.min(max, value));
        }

        /**
         * Maps the fraction back to the range, rounds it to a multiple of step and clamps again.
         * For example, min 0, max 10, step 0.5 and fraction 0.37 give 3.7, then round(7.4) = 7, so
         * the result is 3.5.
         */
        private double actual() {
            double value = min + f_93577_ * (max - min);
            value = Math.round(value / step) * step;
            return clamp(value, min, max);
        }

        @Override
        protected void m_5695_() {
            m_93666_(Options.m_231921_(Component.m_237115_(key), valueLabel.apply(actual())));
        }

        @Override
        protected void m_5697_() {
            // The setter gets the snapped, clamped value, the same one the label shows, not the
            // raw fraction.
            setter.accept(actual());
        }
    }
}
