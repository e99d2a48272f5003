// Stand-in for the host game's Options (Minecraft 1.20.1 / Forge / Brigadier): plain, written from the mod's calls; not the real code.
package net.minecraft.client;

import com.mojang.blaze3d.platform.InputConstants;

import net.minecraft.network.chat.Component;

/** The key mappings: vanilla's use and chat keys, plus those the launcher registers. */
public class Options {
    public final KeyMapping f_92095_ = new KeyMapping("key.use", InputConstants.Type.MOUSE, 1, "key.categories.gameplay");
    public final KeyMapping f_92098_ = new KeyMapping("key.chat", InputConstants.Type.KEYSYM, 84, "key.categories.multiplayer");
    /** Every mapping of the game; registering one appends it here. */
    public KeyMapping[] keyMappings = {f_92095_, f_92098_};

    public void m_92159_(KeyMapping mapping, InputConstants.Key key) {
        mapping.setKey(key);
    }

    /** "Name: value". */
    public static Component m_231921_(Component name, Component value) {
        return Component.m_237119_().m_7220_(name).m_7220_(Component.m_237113_(": ")).m_7220_(value);
    }
}
