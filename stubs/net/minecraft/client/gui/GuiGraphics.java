// Stand-in for the host game's GuiGraphics (Minecraft 1.20.1 / Forge / Brigadier): plain, written from the mod's calls; not the real code.
package net.minecraft.client.gui;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.network.chat.Component;

/** Records the text and the filled rectangles drawn, in order. */
public class GuiGraphics {
    /** Text drawn centred on x. */
    public record Text(Component text, int x, int y, int color) {
    }

    public record Fill(int minX, int minY, int maxX, int maxY, int color) {
    }

    public final List<Text> texts = new ArrayList<>();
    public final List<Fill> fills = new ArrayList<>();

    public void m_280653_(Font font, Component text, int centerX, int y, int color) {
        texts.add(new Text(text, centerX, y, color));
    }

    public void m_280509_(int minX, int minY, int maxX, int maxY, int color) {
        fills.add(new Fill(minX, minY, maxX, maxY, color));
    }
}
