/*
 * Holds the mod id, which also names the config file, and the logger shared by the mod.
 */
package com.example.leasheverything;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/** Values shared by the whole mod. */
public final class Constants {
    public static final String MOD_ID = "leasheverything";
    public static final Logger LOG = LoggerFactory.getLogger("Leash Everything");

    private Constants() {
    }
}
