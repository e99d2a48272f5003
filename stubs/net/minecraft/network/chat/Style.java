// Stand-in for the host game's Style (Minecraft 1.20.1 / Forge / Brigadier): plain, written from the mod's calls; not the real code.
package net.minecraft.network.chat;

import javax.annotation.Nullable;

import net.minecraft.ChatFormatting;

// A colour and the bold flag.
public class Style {
    public static final Style f_131099_ = new Style(null, false);

    @Nullable
    public final ChatFormatting color;
    public final boolean bold;

    private Style(@Nullable ChatFormatting color, boolean bold) {
        this.color = color;
        this.bold = bold;
    }

    public Style m_131157_(ChatFormatting format) {
        return format == ChatFormatting.BOLD ? new Style(color, true) : new Style(format, bold);
    }

    @Override
    public String toString() {
        return "Style{color=" + color + ", bold=" + bold + "}";
    }
}
