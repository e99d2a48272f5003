/*
 * A header widget spanning both config columns that draws its title in bold yellow, centred in the
 * row, and reads the title out as narration.
 */
package com.example.leasheverything.client;

import net.minecraft.ChatFormatting;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.gui.narration.NarratedElementType;
import net.minecraft.client.gui.narration.NarrationElementOutput;
import net.minecraft.network.chat.Component;

/** Non-interactive widget, used to group rows under a title. */
public final class HeaderRow extends AbstractWidget {

    public HeaderRow(Component title) {
        // The width is two column widths plus a 10-pixel gap: 150 × 2 + 10 = 310.
        super(0, 0, ConfigWidgets.WIDTH * 2 + 10, ConfigWidgets.HEIGHT,
                title.m_6881_().m_130944_(ChatFormatting.YELLOW, ChatFormatting.BOLD));
        this.f_93623_ = false;
    }

    @Override
    public void m_87963_(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        Font font = Minecraft.m_91087_().f_91062_;
        // The text is centred on the widget's middle, and its vertical offset is half the leftover
        // height after the font's line height, using integer division.
        graphics.m_280653_(font, m_6035_(), m_252754_() + m_5711_() / 2, m_252907_() + (m_93694_() - font.f_92710_) / 2, 0xFFFFFF);
    }

    @Override
    protected void m_168797_(NarrationElementOutput output) {
        output.m_169146_(NarratedElementType.TITLE, m_6035_());
    }
}
