// Stand-in for the host game's ContainerObjectSelectionList (Minecraft 1.20.1 / Forge / Brigadier): plain, written from the mod's calls; not the real code.
package net.minecraft.client.gui.components;

import java.util.ArrayList;
import java.util.List;

import javax.annotation.Nullable;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.events.ContainerEventHandler;
import net.minecraft.client.gui.components.events.GuiEventListener;
import net.minecraft.client.gui.narration.NarratableEntry;

/**
 * A vertical list of rows between top and bottom, each itemHeight high, scrolled by
 * m_93410_. Rendering seats each visible row (the row places its widgets); a click goes to the
 * row under the mouse, keys to the focused row, the wheel scrolls by half a row per notch.
 */
public abstract class ContainerObjectSelectionList<E extends ContainerObjectSelectionList.Entry<E>>
        implements Renderable, ContainerEventHandler, NarratableEntry {
    protected final Minecraft minecraft;
    protected int f_93388_;
    protected int height;
    protected int top;
    protected int bottom;
    protected final int itemHeight;
    private final List<E> entries = new ArrayList<>();
    private double scrollAmount;
    @Nullable
    private GuiEventListener focused;

    public ContainerObjectSelectionList(Minecraft minecraft, int width, int height, int top, int bottom, int itemHeight) {
        this.minecraft = minecraft;
        this.f_93388_ = width;
        this.height = height;
        this.top = top;
        this.bottom = bottom;
        this.itemHeight = itemHeight;
    }

    public int m_5759_() {
        return 220;
    }

    protected int m_5756_() {
        return f_93388_ / 2 + 124;
    }

    protected int m_7085_(E entry) {
        entries.add(entry);
        return entries.size() - 1;
    }

    protected void m_93516_() {
        entries.clear();
        focused = null;
    }

    @Override
    public List<E> m_6702_() {
        return entries;
    }

    @Override
    @Nullable
    public GuiEventListener getFocused() {
        return focused;
    }

    @Override
    public void setFocused(@Nullable GuiEventListener focused) {
        this.focused = focused;
    }

    public double m_93517_() {
        return scrollAmount;
    }

    /** Scrolls, kept between the top and the last row's end. */
    public void m_93410_(double amount) {
        scrollAmount = Math.max(0.0, Math.min(getMaxScroll(), amount));
    }

    public int getMaxScroll() {
        return Math.max(0, entries.size() * itemHeight + 4 - (bottom - top - 4));
    }

    protected int getRowLeft() {
        return f_93388_ / 2 - m_5759_() / 2 + 2;
    }

    protected int getRowTop(int index) {
        return top + 4 - (int) scrollAmount + index * itemHeight;
    }

    /**
     * Draws only the rows and the scroll bar, with no background and no clipping, so a row half
     * past top or bottom is drawn whole; the game's list paints a background and cuts rows off at
     * its edges.
     */
    @Override
    public void m_88315_(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        int left = getRowLeft();
        int width = m_5759_();
        for (int i = 0; i < entries.size(); i++) {
            int rowTop = getRowTop(i);
            if (rowTop + itemHeight < top || rowTop > bottom) {
                continue;
            }
            int rowHeight = itemHeight - 4;
            boolean hovered = m_5953_(mouseX, mouseY) && mouseX >= left && mouseX < left + width
                    && mouseY >= rowTop && mouseY < rowTop + rowHeight;
            entries.get(i).m_6311_(graphics, i, rowTop, left, width, rowHeight, mouseX, mouseY, hovered, partialTick);
        }
        if (getMaxScroll() > 0) {
            int bar = m_5756_();
            int size = Math.max(32, (bottom - top) * (bottom - top) / (entries.size() * itemHeight + 4));
            int barTop = top + (int) (scrollAmount * (bottom - top - size) / getMaxScroll());
            graphics.m_280509_(bar, barTop, bar + 6, barTop + size, 0xFF808080);
        }
    }

    @Nullable
    protected E getEntryAtPosition(double mouseX, double mouseY) {
        int left = getRowLeft();
        if (mouseX < left || mouseX >= left + m_5759_() || mouseY < top || mouseY > bottom) {
            return null;
        }
        int index = (int) Math.floor((mouseY - top - 4 + scrollAmount) / itemHeight);
        return index >= 0 && index < entries.size() ? entries.get(index) : null;
    }

    /**
     * Clicks reach only rows; unlike the game's list, a press on the scroll bar does not start
     * dragging it.
     */
    @Override
    public boolean m_6375_(double mouseX, double mouseY, int button) {
        E entry = getEntryAtPosition(mouseX, mouseY);
        if (entry != null && entry.m_6375_(mouseX, mouseY, button)) {
            setFocused(entry);
            return true;
        }
        return false;
    }

    @Override
    public boolean m_6050_(double mouseX, double mouseY, double delta) {
        m_93410_(scrollAmount - delta * itemHeight / 2.0);
        return true;
    }

    @Override
    public boolean m_5953_(double mouseX, double mouseY) {
        return mouseY >= top && mouseY <= bottom && mouseX >= 0 && mouseX <= f_93388_;
    }

    /** A row: draws its widgets where the list seats it, and hands them input. */
    public abstract static class Entry<E extends Entry<E>> implements ContainerEventHandler {
        @Nullable
        private GuiEventListener focused;

        public abstract void m_6311_(GuiGraphics graphics, int index, int top, int left, int width, int height,
                                     int mouseX, int mouseY, boolean hovered, float partialTick);

        public abstract List<? extends NarratableEntry> m_142437_();

        @Override
        @Nullable
        public GuiEventListener getFocused() {
            return focused;
        }

        @Override
        public void setFocused(@Nullable GuiEventListener focused) {
            this.focused = focused;
        }
    }
}
