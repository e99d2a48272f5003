/*
 * Boots the mod through Launcher.boot, then checks what start-up registers: the carried light
 * block, the config screen factory and the two key mappings. It also drives the leasheverything
 * command tree through the host with release, release towed, and tow on and off across server
 * ticks. Wolves and boats are built from EntityType objects made here and spawned at (2, 0, 2).
 * Assertions read back the server player's inventory and the last message sent to that player.
 */
package com.example.leasheverything;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.example.leasheverything.block.CarriedLightBlock;
import com.example.leasheverything.block.ModBlocks;
import com.example.leasheverything.client.LeashConfigScreen;
import com.example.leasheverything.client.LeashKeys;
import com.example.leasheverything.leash.LeashTowing;

import java.util.List;

import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.animal.Wolf;
import net.minecraft.world.entity.vehicle.Boat;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraftforge.client.ConfigScreenHandler;
import net.minecraftforge.fml.ModLoadingContext;

import org.junit.jupiter.api.Test;

import standin.Launcher;
import standin.Launcher.Host;

/** The mod starts as Forge starts it, and its commands run as a player types them. */
class StartAndCommandsTest {
    /**
     * Built here rather than looked up, so spawn can create wolves and boats straight from them.
     */
    private static final EntityType<Wolf> WOLF = new EntityType<>("wolf", Wolf::new, 0.6F, 0.85F);
    private static final EntityType<Boat> BOAT = new EntityType<>("boat", Boat::new, 1.375F, 0.5625F);

    /**
     * JUnit makes a new instance for each test, so each test calls Launcher.boot afresh.
     */
    private final Host host = Launcher.boot();

    @Test
    void startRegistersTheBlockTheConfigScreenAndBothKeys() {
        assertInstanceOf(CarriedLightBlock.class, ModBlocks.carriedLight());
        assertSame(ModBlocks.carriedLight(), host.blocks().getRegistered().get("leasheverything:carried_light"));
        ConfigScreenHandler.ConfigScreenFactory factory = ModLoadingContext.get()
                .getExtensionPoint(ConfigScreenHandler.ConfigScreenFactory.class).orElseThrow();
        assertInstanceOf(LeashConfigScreen.class, factory.screenFunction().apply(host.minecraft(), null));
        // Order matters here: RELEASE_ALL must come before TOW in the host's mapping list.
        assertEquals(List.of(LeashKeys.RELEASE_ALL, LeashKeys.TOW), host.keys().getMappings());
        // Every mapping registered with the host must also appear in the keyMappings array reached
        // from host.minecraft().
        assertTrue(List.of(host.minecraft().f_91066_.keyMappings).containsAll(host.keys().getMappings()));
    }

    @Test
    void commandsGetTheLeashCommandTree() {
        assertTrue(host.commands().m_82094_().getRoot().getChild("leasheverything") != null);
    }

    @Test
    void releaseFreesEverythingThePlayerHoldsAndGivesTheLeadsBack() {
        // Two wolves held by the player, matching the test name's "everything the player holds".
        Mob first = spawn(WOLF);
        Mob second = spawn(WOLF);
        first.m_21463_(host.serverPlayer(), true);
        second.m_21463_(host.serverPlayer(), true);

        // Sent through the player's connection as typed text, not as a direct command call.
        host.connection().m_246623_("leasheverything release");

        assertNull(first.m_21524_());
        assertNull(second.m_21524_());
        // Two leads come back, one for each freed wolf, and the done message carries the count,
        // which reads as Released 2.
        assertEquals(2, leadsHeld());
        assertEquals("leasheverything.release.done", lastMessageKey());
        assertEquals("Released 2", lastMessage().getString());
        // A second run finds nothing held, so host.command returns 0 and the none key is sent.
        assertEquals(0, host.command("leasheverything release"));
        assertEquals("leasheverything.release.none", lastMessageKey());
    }

    @Test
    void releaseTowedFreesOnlyWhatNonPlayersHold() {
        Mob towed = spawn(WOLF);
        Mob mine = spawn(WOLF);
        // One wolf is held by a boat and one by the player. The towed release frees only the
        // boat's wolf, returns 1, leaves the player's wolf in place and gives back a single lead.
        towed.m_21463_(spawn(BOAT), true);
        mine.m_21463_(host.serverPlayer(), true);

        assertEquals(1, host.command("leasheverything release towed"));

        assertNull(towed.m_21524_());
        assertSame(host.serverPlayer(), mine.m_21524_());
        assertEquals(1, leadsHeld());
        assertEquals("leasheverything.release.towed", lastMessageKey());
    }

    @Test
    void towOnHoldsForSixtyTicksAndTowOffEndsIt() {
        host.command("leasheverything tow on");
        assertTrue(LeashTowing.towing(host.serverPlayer()));
        host.command("leasheverything tow off");
        assertFalse(LeashTowing.towing(host.serverPlayer()));

        host.command("leasheverything tow on");
        // Towing still holds after 60 server ticks and ends on the 61st, so tow on lasts exactly
        // 60 ticks.
        for (int tick = 0; tick < 60; tick++) {
            host.serverTick();
        }
        assertTrue(LeashTowing.towing(host.serverPlayer()));
        host.serverTick();
        assertFalse(LeashTowing.towing(host.serverPlayer()));
    }

    /**
     * Creates the entity in the server level, places it at (2, 0, 2) and adds it. A null from
     * create throws here.
     */
    private <T extends net.minecraft.world.entity.Entity> T spawn(EntityType<T> type) {
        T entity = type.create(host.serverLevel());
        entity.m_6034_(2, 0, 2);
        host.serverLevel().m_7967_(entity);
        return entity;
    }

    /**
     * Adds up the stack counts of every inventory stack matching item f_42655_, so items split
     * across several stacks still give the right total.
     */
    private int leadsHeld() {
        return host.serverPlayer().m_150109_().items.stream()
                .filter(stack -> stack.m_150930_(Items.f_42655_)).mapToInt(ItemStack::m_41613_).sum();
    }

    private Component lastMessage() {
        List<Component> messages = host.serverPlayer().clientMessages;
        // The newest message is last; an empty list throws instead of returning null.
        return messages.get(messages.size() - 1);
    }

    private String lastMessageKey() {
        // Assumes the last message is a MutableComponent; any other kind fails with
        // ClassCastException.
        return ((net.minecraft.network.chat.MutableComponent) lastMessage()).getKey();
    }
}
