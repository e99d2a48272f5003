package com.example.leasheverything;

import com.example.leasheverything.config.LeashConfig;

/** The loader-neutral start of the mod. */
public final class CommonClass {
    private CommonClass() {
    }

    /** Loads the config, so every later read sees the saved settings. */
    public static void init() {
        LeashConfig.get();
        Constants.LOG.info("Leash Everything: config loaded");
    }
}
