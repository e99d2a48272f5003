/*
 * Builds the "leasheverything" command tree. "release" and "release towed" free leads through
 * LeashInteractions and report a translated message with the count, while "tow on" and "tow off"
 * pass a flag to LeashTowing.hold. Each executor acts on the player taken from the command source.
 */
package com.example.leasheverything.leash;

import com.mojang.brigadier.CommandDispatcher;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;

/**
 * The /leasheverything commands: releasing leads and switching towing on and off.
 */
public final class LeashCommands {
	private LeashCommands() {
	}

	/** Releases every lead the player holds. */
	public static final String RELEASE_ALL = "leasheverything release";

	/** Releases only the towed leads. */
	public static final String RELEASE_TOWED = "leasheverything release towed";

	/** Switches towing on. */
	public static final String TOW_ON = "leasheverything tow on";

	/**
	 * Switches towing off; like the other constants, its text matches a path registered in
	 * register.
	 */
	public static final String TOW_OFF = "leasheverything tow off";

	public static void register(CommandDispatcher<CommandSourceStack> dispatcher) {
		dispatcher.register(Commands.m_82127_("leasheverything")
				.then(Commands.m_82127_("release")
						.executes(ctx -> release(ctx.getSource().m_81375_()))
						.then(Commands.m_82127_("towed")
								.executes(ctx -> releaseTowed(ctx.getSource().m_81375_()))))
				.then(Commands.m_82127_("tow")
						.then(Commands.m_82127_("on")
								.executes(ctx -> hold(ctx.getSource().m_81375_(), true)))
						.then(Commands.m_82127_("off")
								.executes(ctx -> hold(ctx.getSource().m_81375_(), false)))));
	}

	private static int hold(ServerPlayer player, boolean down) {
		LeashTowing.hold(player, down);
		// Towing commands report a fixed result of 1, whatever the toggle does.
		return 1;
	}

	private static int releaseTowed(ServerPlayer player) {
		int released = LeashInteractions.releaseTowed(player);
		player.m_5661_(released > 0
				? Component.m_237110_("leasheverything.release.towed", released)
				: Component.m_237115_("leasheverything.release.none_towed"), true);
		// The command result is the released count, so it is 0 when nothing towed was held.
		return released;
	}

	private static int release(ServerPlayer player) {
		int released = LeashInteractions.releaseAll(player);
		player.m_5661_(released > 0
				? Component.m_237110_("leasheverything.release.done", released)
				: Component.m_237115_("leasheverything.release.none"), true);
		// For example, three leads released gives result 3 and the "done" message carrying 3.
		return released;
	}
}
