package com.example.leasheverything.client;

import com.example.leasheverything.leash.LeashCommands;
import com.example.leasheverything.leash.LeashTowing;
import com.mojang.blaze3d.platform.InputConstants;

import net.minecraft.client.KeyMapping;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.ChatScreen;

/**
 * Keybinds of the mod:
 *   - release all: a short tap releases every lead; pressing tow while it is
 *     held releases the towed ones;
 *   - tow (held): towing mode is on while the key is down. When it shares the
 *     chat key, a hold that did nothing else opens chat on release.
 */
public final class LeashKeys {
    public static final String CATEGORY = "key.categories.leasheverything";

    public static final KeyMapping RELEASE_ALL = new KeyMapping(
        "key.leasheverything.release_all", InputConstants.Type.KEYSYM,
        82, CATEGORY);

    public static final KeyMapping TOW = new KeyMapping(
        "key.leasheverything.tow", InputConstants.Type.KEYSYM,
        84, CATEGORY);

    /** A hold of at most this many ticks counts as a tap. */
    private static final int TAP_TICKS = 10;
    /** While tow stays held, the server is re-told about the mode this often. */
    private static final int REMIND_TICKS = 20;
    /** Ticks release-all has been held; -1 when it is up. */
    private static int held = -1;
    /**
     * Set when tow went down during this release-all hold; cleared when release-all goes up.
     */
    private static boolean chorded;
    /**
     * Ticks tow has been held; -1 when it is up.
     */
    private static int towing = -1;
    /**
     * True once the current tow hold was used, which suppresses opening chat on release.
     */
    private static boolean towed;

    private LeashKeys() {
    }

    public static void handle(Minecraft minecraft) {
        boolean towButton = isDown(minecraft, TOW);
        boolean releaseButton = isDown(minecraft, RELEASE_ALL);
        // Tow went down this tick.
        boolean towPressed = towButton && towing < 0;
        // Runs before the release-all branch can return, so tow state advances every tick.
        towKey(minecraft, towButton);

        // The key is read by its held state; drop queued clicks.
        while (RELEASE_ALL.m_90859_()) {
        }

        if (releaseButton) {
            // The first held tick counts as 0, so a release at held 10 or less is a tap.
            held = held < 0 ? 0 : held + 1;
            if (towPressed) {
                // Both keys together release only the towed entities; neither
                // counts as a tap afterwards.
                chorded = true;
                towed = true;
                send(minecraft, LeashCommands.RELEASE_TOWED);
            }
            // Nothing is sent while the key is down; a tap is only decided on release.
            return;
        }
        if (held < 0) {
            return;
        }
        // A hold longer than TAP_TICKS, or one used in a chord, sends nothing at all.
        boolean tap = !chorded && held <= TAP_TICKS;
        held = -1;
        chorded = false;
        if (tap) {
            send(minecraft, LeashCommands.RELEASE_ALL);
        }
    }

    private static void towKey(Minecraft minecraft, boolean towButton) {
        if (towButton) {
            if (towing < 0) {
                towing = 0;
                towed = false;
                LeashTowing.setHeld(true);
                send(minecraft, LeashCommands.TOW_ON);
            } else if (++towing % REMIND_TICKS == 0) {
                send(minecraft, LeashCommands.TOW_ON);
            }
            if (minecraft.f_91066_.f_92095_.m_90857_()) {
                towed = true; // the hold was used, so no chat on release
            }
            if (TOW.m_90850_(minecraft.f_91066_.f_92098_)) {
                // Keep chat from opening while the shared key is held.
                while (minecraft.f_91066_.f_92098_.m_90859_()) {
                }
            }
            return;
        }
        if (towing < 0) {
            return;
        }
        towing = -1;
        LeashTowing.setHeld(false);
        send(minecraft, LeashCommands.TOW_OFF);
        if (!towed && TOW.m_90850_(minecraft.f_91066_.f_92098_)
                && minecraft.f_91080_ == null) {
            minecraft.m_91152_(new ChatScreen(""));
        }
    }

    private static boolean isDown(Minecraft minecraft, KeyMapping mapping) {
        if (mapping.m_90857_()) {
            return true;
        }
        // Fall back to the raw keyboard state for keyboard binds.
        InputConstants.Key key = InputConstants.m_84851_(mapping.m_90865_());
        // The raw fallback only covers keyboard binds with a valid key code; other binds depend on
        // the mapping alone.
        return key.m_84868_() == InputConstants.Type.KEYSYM && key.m_84873_() != -1
            && InputConstants.m_84830_(minecraft.m_91268_().m_85439_(), key.m_84873_());
    }

    private static void send(Minecraft minecraft, String command) {
        // Commands are dropped, not queued, when either is null.
        if (minecraft.f_91074_ != null && minecraft.m_91403_() != null) {
            minecraft.m_91403_().m_246623_(command);
        }
    }
}
