package com.example.leasheverything.config;

import java.util.Locale;

/** The rope's colour; RAINBOW is drawn by the renderer, the others by their components. */
public enum RopeColor {
    BROWN(0.45F, 0.31F, 0.2F),
    WHITE(0.95F, 0.95F, 0.95F),
    BLACK(0.12F, 0.12F, 0.12F),
    RED(0.75F, 0.15F, 0.13F),
    GREEN(0.3F, 0.6F, 0.2F),
    BLUE(0.2F, 0.3F, 0.75F),
    RAINBOW(1.0F, 1.0F, 1.0F);

    public final float red;
    public final float green;
    public final float blue;

    RopeColor(float red, float green, float blue) {
        this.red = red;
        this.green = green;
        this.blue = blue;
    }

    public String translationKey() {
        return "leasheverything.config.rope_color." + name().toLowerCase(Locale.ROOT);
    }
}
