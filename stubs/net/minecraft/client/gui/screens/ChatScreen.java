// Stand-in for the host game's ChatScreen (Minecraft 1.20.1 / Forge / Brigadier): plain, written from the mod's calls; not the real code.
package net.minecraft.client.gui.screens;

import net.minecraft.network.chat.Component;

/** The chat input, opened with its starting text. */
public class ChatScreen extends Screen {
    public final String initial;

    public ChatScreen(String initial) {
        super(Component.m_237115_("chat_screen.title"));
        this.initial = initial;
    }
}
