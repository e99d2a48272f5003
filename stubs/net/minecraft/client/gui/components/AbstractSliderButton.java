// Stand-in for the host game's AbstractSliderButton (Minecraft 1.20.1 / Forge / Brigadier): plain, written from the mod's calls; not the real code.
package net.minecraft.client.gui.components;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.Component;

/**
 * A slider holding a value in 0..1. A click sets it from the mouse's x; the arrow keys step it
 * by one pixel's worth. A change calls m_5697_ (apply) and then m_5695_ (update the message).
 */
public abstract class AbstractSliderButton extends AbstractWidget {
    protected double f_93577_;

    public AbstractSliderButton(int x, int y, int width, int height, Component message, double value) {
        super(x, y, width, height, message);
        this.f_93577_ = value;
    }

    protected abstract void m_5695_();

    protected abstract void m_5697_();

    @Override
    protected void onClick(double mouseX, double mouseY) {
        setValue((mouseX - (m_252754_() + 4)) / (width - 8));
    }

    @Override
    public boolean m_7933_(int keyCode, int scanCode, int modifiers) {
        if (keyCode != 263 && keyCode != 262) {
            return false;
        }
        setValue(f_93577_ + (keyCode == 263 ? -1.0 : 1.0) / (width - 8));
        return true;
    }

    public void setValue(double value) {
        double old = f_93577_;
        f_93577_ = Math.max(0.0, Math.min(1.0, value));
        if (old != f_93577_) {
            m_5697_();
        }
        m_5695_();
    }

    @Override
    protected void m_87963_(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        int x = m_252754_();
        int y = m_252907_();
        graphics.m_280509_(x, y, x + width, y + height, 0xFF404040);
        int handle = x + (int) (f_93577_ * (width - 8));
        graphics.m_280509_(handle, y, handle + 8, y + height, 0xFFC0C0C0);
        graphics.m_280653_(font(), m_6035_(), x + width / 2, y + (height - 8) / 2, f_93623_ ? 0xFFFFFF : 0xA0A0A0);
    }
}
