// Stand-in for the host game's CommandSourceStack (Minecraft 1.20.1 / Forge / Brigadier): plain, written from the mod's calls; not the real code.
package net.minecraft.commands;

import com.mojang.brigadier.exceptions.CommandSyntaxException;

import javax.annotation.Nullable;

import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;

/** The source a command runs as: a player (or none, for the console); a failure is shown to the player. */
public class CommandSourceStack {
    @Nullable
    private final ServerPlayer player;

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

    /** sendFailure */
    public void m_81352_(Component message) {
        if (player != null) {
            player.m_5661_(message, false);
        }
    }
}
