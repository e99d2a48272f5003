/*
 * Keeps one shared settings object, made on the first get() by reading the JSON file with Gson, or
 * from defaults if the file is absent or cannot be read. Callers change the public fields on that
 * object, then call save(), which writes the whole object back. resetAll() swaps in a fresh
 * default object and saves it. get, save and resetAll all synchronize on the class, so the file is
 * loaded once even when several threads ask at the same moment.
 */
package com.example.leasheverything.config;

import com.example.leasheverything.Constants;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.io.IOException;
import java.io.Reader;
import java.io.Writer;
import java.nio.file.Files;
import java.nio.file.Path;

/**
 * The mod's settings, read and written as public fields, kept as JSON in
 * {@code config/leasheverything.json} under the game directory.
 */
public final class LeashConfig {
    /**
     * A relative path, so it resolves against the process's working directory.
     */
    private static final Path FILE = Path.of("config", Constants.MOD_ID + ".json");
    /**
     * Writes indented JSON with one setting per line.
     */
    private static final Gson GSON = new GsonBuilder().setPrettyPrinting().create();
    /**
     * Null until the first get(). resetAll replaces this object rather than changing it, so a
     * reference kept from before a reset no longer reaches the saved settings.
     */
    private static LeashConfig instance;

    // Which things a lead takes
    public boolean leashHostileMobs = true;
    public boolean leashVillagers = true;
    public boolean leashWaterAnimals = true;
    public boolean leashBats = true;
    public boolean leashSpecialMobs = true;
    public boolean leashBosses = true;
    public boolean leashOtherMobs = true;
    public boolean leashVehicles = true;
    public boolean leashArmorStands = true;
    public boolean leashBlocks = true;
    public boolean leashEndCrystals = true;
    public boolean leashTnt = true;
    public boolean leashHangingEntities = true;
    public boolean leashPlayers = true;

    // Rope physics; vanilla pulls from 6 blocks and snaps at 10
    public boolean pullEverything = true;
    public BigMobMode bigMobs = BigMobMode.YOU_DRAG_THEM;
    public int pullStrengthPercent = 100;
    public double pullStartDistance = 6.0;
    public boolean ropeCanSnap = true;
    public boolean towing = true;
    public double snapDistance = 10.0;

    // Carried blocks
    public boolean carriedBlocksGlow = true;
    public boolean carriedFireSpreads = true;
    public boolean settleBlocks = true;

    // Motion
    public boolean throwLeadBlocks = true;
    public boolean throwLeadItems = true;
    public boolean throwLeadMobs = true;
    public boolean throwLeadOther = true;
    public boolean varyLassoGrip = true;
    public boolean tumbleBlocks = true;
    public boolean tumbleItems = true;
    public boolean tumbleMobs = true;
    public boolean tumbleOther = true;

    // Mobs
    public boolean leashedMobsArePeaceful = true;
    public boolean preventDespawn = true;
    public boolean keepLeashOnConversion = true;
    public boolean returnLeadWhenRemoved = true;
    public boolean playersBreakFree = true;

    // Looks
    public boolean ropeVisible = true;
    public boolean ropeGlows = false;
    public RopeColor ropeColor = RopeColor.BROWN;
    public int ropeThicknessPercent = 100;

    /** The live settings, loaded from the file on first use. */
    public static synchronized LeashConfig get() {
        if (instance == null) {
            instance = load();
        }
        return instance;
    }

    /** A fresh copy of the default settings. */
    public static LeashConfig defaults() {
        return new LeashConfig();
    }

    /** The pull strength as a factor: 100% is 1.0. */
    public double pullStrength() {
        // Dividing the integer percent by 100.0 keeps the fraction: 150 gives 1.5, 25 gives 0.25
        // and 0 gives 0.0.
        return pullStrengthPercent / 100.0;
    }

    /** Puts every setting back to its default and saves. */
    public static synchronized void resetAll() {
        instance = defaults();
        save();
    }

    /**
     * This writes get(), so a save made before any load reads the file first and writes back what
     * it read. The nested get() re-enters the class lock that this method already holds.
     */
    public static synchronized void save() {
        try {
            // Creates config/ if it is missing; the writer then replaces the whole file.
            Files.createDirectories(FILE.getParent());
            try (Writer writer = Files.newBufferedWriter(FILE)) {
                GSON.toJson(get(), writer);
            }
        } catch (IOException e) {
            // Write failures are logged and swallowed, so callers see no error and the in-memory
            // settings stay as they were set.
            Constants.LOG.error("Could not save {}", FILE, e);
        }
    }

    private static LeashConfig load() {
        // A missing path, or a directory at that path, goes straight to defaults with no warning.
        if (Files.isRegularFile(FILE)) {
            try (Reader reader = Files.newBufferedReader(FILE)) {
                // Gson builds the object through the no-argument constructor, so any key absent
                // from the file keeps its field default.
                return GSON.fromJson(reader, LeashConfig.class);
            } catch (IOException e) {
                // A read failure is logged, and control falls through to the defaults below.
                Constants.LOG.warn("Could not read {}, using defaults", FILE, e);
            }
        }
        return defaults();
    }
}
