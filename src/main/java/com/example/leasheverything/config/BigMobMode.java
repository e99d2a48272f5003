package com.example.leasheverything.config;

import java.util.Locale;

/** What a leash does to a big mob: pull it like any other, or let it drag its holder. */
public enum BigMobMode {
    YOU_DRAG_THEM,
    THEY_DRAG_YOU;

    public String translationKey() {
        return "leasheverything.config.big_mobs." + name().toLowerCase(Locale.ROOT);
    }
}
