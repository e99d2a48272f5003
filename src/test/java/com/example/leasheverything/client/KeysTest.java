/*
 * Drives the client key handler by pressing and releasing keys with mc.keyPress, then checks the
 * command strings recorded by sent(), in order, along with the server state those commands change.
 * Ticks between presses matter: the handler tells taps, holds and chords apart by how many ticks
 * pass between press and release. A ChatScreen in mc.f_91080_ shows whether a release counted as
 * an unused tap.
 */
package com.example.leasheverything.client;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.example.leasheverything.leash.LeashTowing;

import java.util.List;

import net.minecraft.client.gui.screens.ChatScreen;
import net.minecraft.world.entity.animal.Wolf;

import org.junit.jupiter.api.Test;

/** The mod's keys, pressed on the client, reach the server's commands. */
class KeysTest extends ClientWorld {
    /**
     * Key codes handed to mc.keyPress: R acts as the release key and T as the tow key, as the sent
     * commands below show.
     */
    static final int R = 82, T = 84;

    @Test
    void tapReleasesAllAndTheChordReleasesTheTowed() {
        Wolf mine = spawn(WOLF, 2, 0, 0);
        Wolf towed = spawn(WOLF, 3, 0, 0);
        // The player holds the wolf named mine, while a boat holds the wolf named towed, so the
        // chord should free only the one that a non-player holds.
        mine.m_21463_(host.serverPlayer(), true);
        towed.m_21463_(spawn(BOAT, 4, 0, 0), true);

        mc.keyPress(R, true);
        ticks(1);
        // T pressed while R is still held forms the chord. It sends tow on and then release towed,
        // the first two entries in the list below.
        mc.keyPress(T, true);
        ticks(1);
        // T is released before R, which sends tow off; R, having been part of the chord, must not
        // then count as a tap, so no plain release follows.
        mc.keyPress(T, false);
        mc.keyPress(R, false);
        ticks(1);
        assertEquals(List.of("leasheverything tow on", "leasheverything release towed", "leasheverything tow off"), sent());
        assertNull(towed.m_21524_());
        assertSame(host.serverPlayer(), mine.m_21524_());
        // No chat opens because the T press was used in the chord.
        assertNull(mc.f_91080_);

        // A lone tap of R sends release as the fourth message, and this also frees the player's
        // own wolf.
        tap(R);
        assertEquals("leasheverything release", sent().get(3));
        assertNull(mine.m_21524_());
    }

    @Test
    void holdingTowTowsRemindsAndEndsAndASharedUnusedTapOpensChat() {
        mc.keyPress(T, true);
        ticks(1);
        assertTrue(LeashTowing.towing(host.serverPlayer()));
        // Holding T for 20 more ticks sends tow on a second time as a reminder; the release then
        // sends tow off.
        ticks(20);
        mc.keyPress(T, false);
        ticks(1);
        assertEquals(List.of("leasheverything tow on", "leasheverything tow on", "leasheverything tow off"), sent());
        assertFalse(LeashTowing.towing(host.serverPlayer()));
        // T released after doing nothing else counts as an unused tap of a key that chat also
        // uses, so a ChatScreen opens.
        assertInstanceOf(ChatScreen.class, mc.f_91080_);
    }

    @Test
    void aHeldReleaseIsNoTapAndAUsedTowHoldOpensNoChat() {
        mc.keyPress(R, true);
        // Held for 12 ticks, R is too long for a tap and sends nothing, while the 11-tick hold
        // below still sends release, so the limit lies between these two as they are ticked here.
        ticks(12);
        mc.keyPress(R, false);
        ticks(1);
        assertTrue(sent().isEmpty());
        mc.keyPress(R, true);
        ticks(11);
        mc.keyPress(R, false);
        ticks(1);
        assertEquals(List.of("leasheverything release"), sent());

        mc.keyPress(T, true);
        // A mouse click while T is held marks the hold as used, so releasing T afterwards leaves
        // no screen open.
        mc.mouseClick(0, 0, 1, true);
        ticks(1);
        mc.mouseClick(0, 0, 1, false);
        mc.keyPress(T, false);
        ticks(1);
        assertNull(mc.f_91080_);
    }

    @Test
    void theBoundLettersTypedIntoChatAreNoPresses() {
        // With a chat screen open, the bound letters are typed text rather than key presses, so
        // nothing is sent.
        mc.m_91152_(new ChatScreen(""));
        tap(R);
        tap(T);
        assertTrue(sent().isEmpty());
    }
}
