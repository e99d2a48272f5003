/*
 * Drives the config screen as a player would: it comes from the extension point registered with
 * ModLoadingContext, opened over a plain Mods screen, then used only through clicks, scrolls and
 * key presses sent to mc. After each input the current screen is redrawn into a fresh GuiGraphics,
 * whose recorded texts serve both to read labels and to decide which widgets are visible.
 * Assertions then check LeashConfig values, the saved JSON at config/leasheverything.json, which
 * screen is shown, and the RELEASE_ALL binding.
 */
package com.example.leasheverything.client;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.example.leasheverything.config.LeashConfig;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.KeyMapping;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.gui.components.events.ContainerEventHandler;
import net.minecraft.client.gui.components.events.GuiEventListener;
import net.minecraft.client.gui.screens.ConfirmScreen;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;
import net.minecraftforge.client.ConfigScreenHandler;
import net.minecraftforge.fml.ModLoadingContext;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/** The config screen opened from the mods list, used with the mouse and keys. */
class ConfigScreenTest extends ClientWorld {
    /**
     * The parent screen; Done must return to this exact instance.
     */
    final Screen modsList = new Screen(Component.m_237113_("Mods")) { };
    GuiGraphics drawn;

    @BeforeEach
    void open() {
        // Shown first so that modsList is the screen being left when the config screen opens over
        // it.
        mc.m_91152_(modsList);
        mc.m_91152_(ModLoadingContext.get().getExtensionPoint(ConfigScreenHandler.ConfigScreenFactory.class)
                .orElseThrow().screenFunction().apply(mc, modsList));
        // The first draw fills drawn, which widget() reads before any click redraws it.
        render();
    }

    @AfterEach
    void restoreKey() {
        // Bindings are static, so any change a test makes is undone here for the next test.
        LeashKeys.RELEASE_ALL.setKey(LeashKeys.RELEASE_ALL.m_90861_());
        KeyMapping.m_90854_();
    }

    @Test
    void sectionsTogglesSlidersResetsAndDoneSave() throws IOException {
        LeashConfig config = LeashConfig.get();
        assertTrue(texts().containsAll(List.of("Leash Everything", "What a lead takes", "Hostile mobs: ON")));
        click(widget("Hostile mobs"));
        assertFalse(config.leashHostileMobs);
        AbstractWidget strength = widget("Pull strength");
        // Clicks 4 pixels in from the slider's right edge, near its top end; 400% is expected.
        mc.mouseClick(strength.m_252754_() + strength.m_5711_() - 4, strength.m_252907_() + 10, 0, true);
        assertEquals(400, config.pullStrengthPercent);
        assertTrue(texts().contains("Pull strength: 400%"));

        // Passing the slider row's y picks the Reset on that row rather than the first Reset in
        // the list.
        click(widget("Reset", strength.m_252907_()));
        assertEquals(100, config.pullStrengthPercent);
        assertTrue(texts().contains("Pull strength: 100%"));
        // The file already holds the earlier hostile-mobs toggle.
        assertEquals(false, saved().get("leashHostileMobs").getAsBoolean());

        // Reset all asks first: nothing changes until Yes, after which the config screen is back
        // with defaults.
        click(widget("Reset all"));
        assertInstanceOf(ConfirmScreen.class, mc.f_91080_);
        assertFalse(config.leashHostileMobs);
        assertTrue(texts().contains("Reset all settings?"));
        click(widget("Yes"));
        assertInstanceOf(LeashConfigScreen.class, mc.f_91080_);
        assertTrue(LeashConfig.get().leashHostileMobs);
        assertEquals("Hostile mobs: ON", widget("Hostile mobs").m_6035_().getString());

        // Toggled again and closed with Done; the file must then hold that toggle.
        click(widget("Hostile mobs"));
        click(widget("Done"));
        assertSame(modsList, mc.f_91080_);
        assertEquals(false, saved().get("leashHostileMobs").getAsBoolean());
    }

    @Test
    void releaseAllRebindsToAKeyAMouseButtonNothingAndBackToR() {
        click(widget("Release all: R"));
        assertTrue(texts().contains("Release all: > R <"));
        // Press and release are sent as two separate events.
        mc.keyPress('K', true);
        mc.keyPress('K', false);
        assertEquals("key.keyboard.k", LeashKeys.RELEASE_ALL.m_90865_());
        click(widget("Release all: K"));
        // Button 2 is expected to bind as key.mouse.middle.
        mc.mouseClick(0, 0, 2, true);
        assertEquals("key.mouse.middle", LeashKeys.RELEASE_ALL.m_90865_());
        click(widget("Release all:"));
        // Key code 256 is expected to clear the binding to unknown while the config screen stays
        // open.
        mc.keyPress(256, true);
        mc.keyPress(256, false);
        assertEquals("key.keyboard.unknown", LeashKeys.RELEASE_ALL.m_90865_());
        assertInstanceOf(LeashConfigScreen.class, mc.f_91080_);
        AbstractWidget key = widget("Release all:");
        // The Reset on the key's row, found by its y, restores R.
        click(widget("Reset", key.m_252907_()));
        assertEquals("key.keyboard.r", LeashKeys.RELEASE_ALL.m_90865_());
        assertTrue(texts().contains("Release all: R"));
    }

    static JsonObject saved() throws IOException {
        // Read relative to the working directory.
        return JsonParser.parseString(Files.readString(Path.of("config", "leasheverything.json"))).getAsJsonObject();
    }

    void render() {
        drawn = new GuiGraphics();
        // Draws with the mouse at (0, 0) and partial tick 0; the new GuiGraphics records texts for
        // texts() and widget().
        mc.f_91080_.m_88315_(drawn, 0, 0, 0);
    }

    List<String> texts() {
        render();
        return drawn.texts.stream().map(t -> t.text().getString()).toList();
    }

    void click(AbstractWidget widget) {
        // Press and release at the widget's horizontal middle, 10 pixels below its top, then
        // redraw so drawn matches the new state.
        mc.mouseClick(widget.m_252754_() + widget.m_5711_() / 2.0, widget.m_252907_() + 10, 0, true);
        mc.mouseClick(widget.m_252754_() + widget.m_5711_() / 2.0, widget.m_252907_() + 10, 0, false);
        render();
    }

    AbstractWidget widget(String label) {
        return widget(label, -1);
    }

    /** The drawn widget whose label starts so (in the row at y, unless y is -1), else scrolled from the top into the list. */
    AbstractWidget widget(String label, int y) {
        // Up to 200 tries: the first scroll jumps 1000 toward the top, each later one moves down a
        // step, until a matching widget is visible.
        for (int scrolls = 0; scrolls < 200; scrolls++) {
            List<AbstractWidget> all = new ArrayList<>();
            collect(mc.f_91080_, all);
            for (AbstractWidget w : all) {
                // Visible means its label object was drawn and it is either in the screen's
                // m_6702_() list or its top lies from y = 32 to 52 above f_96544_; rows outside
                // that band count as clipped.
                boolean drawnWhole = drawn.texts.stream().anyMatch(t -> t.text() == w.m_6035_())
                        && (mc.f_91080_.m_6702_().contains(w) || w.m_252907_() >= 32 && w.m_252907_() <= mc.f_91080_.f_96544_ - 52);
                // Labels match by prefix, so "Release all:" finds the key row whatever key is
                // bound.
                if (drawnWhole && w.m_6035_().getString().startsWith(label) && (y < 0 || w.m_252907_() == y)) {
                    return w;
                }
            }
            mc.mouseScroll(200, 100, scrolls == 0 ? 1000 : -1);
            render();
        }
        // Reached only after 200 scrolls without a match, and fails the test.
        throw new AssertionError("no widget " + label);
    }

    static void collect(GuiEventListener listener, List<AbstractWidget> out) {
        // Depth first: widgets are added as leaves, containers are walked through their children,
        // and any other listener adds nothing.
        if (listener instanceof AbstractWidget widget) {
            out.add(widget);
        } else if (listener instanceof ContainerEventHandler container) {
            container.m_6702_().forEach(child -> collect(child, out));
        }
    }
}
