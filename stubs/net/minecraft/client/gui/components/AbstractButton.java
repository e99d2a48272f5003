// Stand-in for the host game's AbstractButton (Minecraft 1.20.1 / Forge / Brigadier): plain, written from the mod's calls; not the real code.
package net.minecraft.client.gui.components;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.Component;

/** A widget pressed by a left click, or by Enter or Space. */
public abstract class AbstractButton extends AbstractWidget {
    public AbstractButton(int x, int y, int width, int height, Component message) {
        super(x, y, width, height, message);
    }

    public abstract void onPress();

    @Override
    protected void onClick(double mouseX, double mouseY) {
        onPress();
    }

    @Override
    public boolean m_7933_(int keyCode, int scanCode, int modifiers) {
        if (!f_93623_ || !visible || keyCode != 257 && keyCode != 32 && keyCode != 335) {
            return false;
        }
        onPress();
        return true;
    }

    @Override
    protected void m_87963_(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        graphics.m_280509_(m_252754_(), m_252907_(), m_252754_() + width, m_252907_() + height,
                f_93623_ ? 0xFF404040 : 0xFF202020);
        graphics.m_280653_(font(), m_6035_(), m_252754_() + width / 2, m_252907_() + (height - 8) / 2,
                f_93623_ ? 0xFFFFFF : 0xA0A0A0);
    }
}
