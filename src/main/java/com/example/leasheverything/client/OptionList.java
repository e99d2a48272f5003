package com.example.leasheverything.client;

import java.util.ArrayList;
import java.util.List;

import javax.annotation.Nullable;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.gui.components.ContainerObjectSelectionList;
import net.minecraft.client.gui.components.events.GuiEventListener;
import net.minecraft.client.gui.narration.NarratableEntry;

/**
 * The scrollable two-column body of {@link LeashConfigScreen}: rows of widgets
 * in two fixed-width columns, so every option starts at the same edge whatever its
 * label's length. Pass null for a column left empty.
 */
public class OptionList extends ContainerObjectSelectionList<OptionList.Row> {
    /** Two 150px columns with a 10px gutter, centered in the screen. */
    public static final int ROW_WIDTH = 310;
    /**
     * Fits the 20-high widgets with a 5 gap between rows.
     */
    private static final int ROW_HEIGHT = 25;
    /**
     * Second column offset: a 150 column plus a 10 gutter.
     */
    private static final int SLOT_PITCH = 160;

    public OptionList(Minecraft minecraft, int width, int height, int top, int bottom) {
        super(minecraft, width, height, top, bottom, ROW_HEIGHT);
    }

    @Override
    public int m_5759_() {
        return ROW_WIDTH;
    }

    /** Pin the scrollbar to the right of the centered rows. */
    @Override
    protected int m_5756_() {
        // On a screen 400 wide, this is 200 + 155 + 8 = 363.
        return this.f_93388_ / 2 + ROW_WIDTH / 2 + 8;
    }

    /** Lay a widget pair into the list's two columns around the list's center. */
    public void addRow(@Nullable AbstractWidget first, @Nullable AbstractWidget second) {
        // On a screen 400 wide, the left column starts at 45 and the second column at 205.
        int left = this.f_93388_ / 2 - ROW_WIDTH / 2;
        if (first != null) {
            first.m_252865_(left);
        }
        if (second != null) {
            second.m_252865_(left + SLOT_PITCH);
        }
        m_7085_(new Row(first, second));
    }

    public void clearRows() {
        m_93516_();
    }

    /** One list row: the live widgets, positioned by {@link #addRow}, re-seated
     *  each frame at the row's on-screen height. */
    public static class Row extends ContainerObjectSelectionList.Entry<Row> {
        private final List<AbstractWidget> widgets = new ArrayList<>();

        Row(@Nullable AbstractWidget first, @Nullable AbstractWidget second) {
            if (first != null) {
                widgets.add(first);
            }
            if (second != null) {
                widgets.add(second);
            }
        }

        @Override
        public void m_6311_(GuiGraphics graphics, int index, int top, int left, int width,
                           int height, int mouseX, int mouseY, boolean hovered, float partialTick) {
            for (AbstractWidget widget : widgets) {
                // The y coordinate is set again every frame because scrolling moves the row; x
                // stays as addRow set it.
                widget.m_253211_(top);
                widget.m_88315_(graphics, mouseX, mouseY, partialTick);
            }
        }

        @Override
        public List<? extends GuiEventListener> m_6702_() {
            // The same list serves input and narration, so an empty column is simply absent rather
            // than an empty entry.
            return widgets;
        }

        @Override
        public List<? extends NarratableEntry> m_142437_() {
            return widgets;
        }
    }
}
