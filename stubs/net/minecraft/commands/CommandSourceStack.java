// Stand-in for the host game's CommandSourceStack (Minecraft 1.20.1 / Forge / Brigadier): plain, written from the mod's calls; not the real code.
package net.minecraft.commands;

import com.mojang.brigadier.exceptions.CommandSyntaxException;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Supplier;

import javax.annotation.Nullable;

import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;

/** The source a command runs as: a player (or none, for the console); feedback is recorded. */
public class CommandSourceStack {
    @Nullable
    private final ServerPlayer player;
    private final List<Component> successes = new ArrayList<>();
    private final List<Component> failures = new ArrayList<>();

    public CommandSourceStack(@Nullable ServerPlayer player) {
        this.player = player;
    }

    /** getPlayerOrException */
    public ServerPlayer m_81375_() throws CommandSyntaxException {
        if (player == null) {
            throw new CommandSyntaxException("A player is required to run this command here");
        }
        return player;
    }

    /** sendSuccess */
    public void m_288197_(Supplier<Component> message, boolean broadcastToAdmins) {
        successes.add(message.get());
    }

    /** sendFailure */
    public void m_81352_(Component message) {
        failures.add(message);
    }

    public List<Component> getSuccesses() {
        return successes;
    }

    public List<Component> getFailures() {
        return failures;
    }
}
