/*
 * Builds the mod's config screen as a scrolling two-column list of widgets bound to the shared
 * LeashConfig instance. populate adds headers and rows whose callbacks write straight into that
 * config, and rebuild clears and refills the list while keeping its scroll position, so the
 * widgets show changed values. Per-option resets and the confirmed reset-all change the config and
 * then rebuild, and closing the screen saves and returns to the parent. Clicking the release-key
 * button sets listeningForKey, after which the next key press or mouse click becomes the binding
 * and the rows are rebuilt.
 */
package com.example.leasheverything.client;

import com.example.leasheverything.config.BigMobMode;
import com.example.leasheverything.config.LeashConfig;
import com.example.leasheverything.config.RopeColor;
import com.mojang.blaze3d.platform.InputConstants;

import java.util.List;
import java.util.Locale;

import net.minecraft.ChatFormatting;
import net.minecraft.client.KeyMapping;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.Tooltip;
import net.minecraft.client.gui.screens.ConfirmScreen;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.CommonComponents;
import net.minecraft.network.chat.Component;

/**
 * The in-game config screen: a two-column option list. Layout and state
 * concerns only; each option's behavior lives in {@link LeashConfig}.
 */
public class LeashConfigScreen extends Screen {
    /**
     * Prefix for every translation key used here; section and option names are appended, so
     * "title" gives leasheverything.config.title.
     */
    private static final String P = "leasheverything.config.";
    /**
     * Width of the narrow reset buttons placed in the second column beside a slider or the key
     * button.
     */
    private static final int RESET_WIDTH = 45;

    private final Screen parent;
    /**
     * Created in the setup override and replaced whenever that runs again; populate, header, row
     * and rebuild all add to it, so it must be set before they run.
     */
    private OptionList list;
    /**
     * True from a click on the key button until the next key press or mouse click; while it is
     * set, the input overrides capture that input and releaseKeyLabel marks the key.
     */
    private boolean listeningForKey;

    public LeashConfigScreen(Screen parent) {
        super(Component.m_237115_(P + "title"));
        this.parent = parent;
    }

    @Override
    protected void m_7856_() {
        // The list spans from 32 pixels below the top to 32 above the bottom, leaving room for the
        // title and note drawn in render and for the bottom button row.
        this.list = new OptionList(this.f_96541_, this.f_96543_, this.f_96544_, 32, this.f_96544_ - 32);
        m_142416_(this.list);
        // Must follow list creation, because every header and row is added to the list.
        populate();

        // The bottom buttons sit 26 pixels above the edge, inside the 32-pixel margin left below
        // the list.
        int bottom = this.f_96544_ - 26;
        // Two 150-wide buttons centered with a 10-pixel gap: the left one starts 155 left of
        // center and the right one 5 right of it.
        m_142416_(Button.m_253074_(Component.m_237115_(P + "reset_all"),
                        b -> confirmResetAll())
                .m_252987_(this.f_96543_ / 2 - 155, bottom, 150, 20)
                .m_253136_());
        // The done button goes through the same close override as leaving the screen, so the
        // config is saved there too.
        m_142416_(Button.m_253074_(CommonComponents.f_130655_, b -> m_7379_())
                .m_252987_(this.f_96543_ / 2 + 5, bottom, 150, 20)
                .m_253136_());
    }

    // ----- rows

    private void populate() {
        // Callbacks capture this instance and write into it directly; defaults supplies the values
        // that the per-slider reset buttons restore.
        LeashConfig config = LeashConfig.get();
        LeashConfig defaults = LeashConfig.defaults();

        header("section.leashable");
        row(ConfigWidgets.toggle(P + "leash_hostile", config.leashHostileMobs, v -> config.leashHostileMobs = v),
                ConfigWidgets.toggle(P + "leash_villagers", config.leashVillagers, v -> config.leashVillagers = v));
        row(ConfigWidgets.toggle(P + "leash_water", config.leashWaterAnimals, v -> config.leashWaterAnimals = v),
                ConfigWidgets.toggle(P + "leash_bats", config.leashBats, v -> config.leashBats = v));
        row(ConfigWidgets.toggle(P + "leash_special", config.leashSpecialMobs, v -> config.leashSpecialMobs = v),
                ConfigWidgets.toggle(P + "leash_bosses", config.leashBosses, v -> config.leashBosses = v));
        row(ConfigWidgets.toggle(P + "leash_other", config.leashOtherMobs, v -> config.leashOtherMobs = v),
                ConfigWidgets.toggle(P + "leash_vehicles", config.leashVehicles, v -> config.leashVehicles = v));
        row(ConfigWidgets.toggle(P + "leash_armor_stands", config.leashArmorStands, v -> config.leashArmorStands = v),
                ConfigWidgets.toggle(P + "leash_blocks", config.leashBlocks, v -> config.leashBlocks = v));
        row(ConfigWidgets.toggle(P + "leash_crystals", config.leashEndCrystals, v -> config.leashEndCrystals = v),
                ConfigWidgets.toggle(P + "leash_tnt", config.leashTnt, v -> config.leashTnt = v));
        row(ConfigWidgets.toggle(P + "leash_hanging", config.leashHangingEntities, v -> config.leashHangingEntities = v),
                ConfigWidgets.toggle(P + "leash_players", config.leashPlayers, v -> config.leashPlayers = v));

        header("section.physics");
        row(ConfigWidgets.toggle(P + "pull_everything", config.pullEverything, v -> config.pullEverything = v),
                ConfigWidgets.cycle(P + "big_mobs", List.of(BigMobMode.values()),
                        config.bigMobs, mode -> Component.m_237115_(mode.translationKey()), v -> config.bigMobs = v));
        // The slider hands back a double, which is rounded for the integer percent field; 124.6 is
        // stored as 125.
        resettable(ConfigWidgets.slider(P + "pull_strength", 25.0, 400.0, 25.0, config.pullStrengthPercent,
                        v -> config.pullStrengthPercent = (int) Math.round(v), LeashConfigScreen::percent),
                () -> config.pullStrengthPercent = defaults.pullStrengthPercent);
        resettable(ConfigWidgets.slider(P + "pull_start", 2.0, 16.0, 0.5, config.pullStartDistance,
                        v -> config.pullStartDistance = v, LeashConfigScreen::blocks),
                () -> config.pullStartDistance = defaults.pullStartDistance);
        row(ConfigWidgets.toggle(P + "rope_can_snap", config.ropeCanSnap, v -> config.ropeCanSnap = v),
                ConfigWidgets.toggle(P + "towing", config.towing, v -> config.towing = v));
        resettable(ConfigWidgets.slider(P + "snap_distance", 6.0, 64.0, 1.0, config.snapDistance,
                        v -> config.snapDistance = v, LeashConfigScreen::blocks),
                () -> config.snapDistance = defaults.snapDistance);

        header("section.carried");
        row(ConfigWidgets.toggle(P + "carried_glow", config.carriedBlocksGlow, v -> config.carriedBlocksGlow = v),
                ConfigWidgets.toggle(P + "carried_fire_spreads", config.carriedFireSpreads,
                        v -> config.carriedFireSpreads = v));
        // A null second widget leaves the right column empty, since OptionList skips nulls.
        row(ConfigWidgets.toggle(P + "settle_blocks", config.settleBlocks, v -> config.settleBlocks = v), null);

        header("section.motion");
        row(ConfigWidgets.toggle(P + "throw_blocks", config.throwLeadBlocks, v -> config.throwLeadBlocks = v),
                ConfigWidgets.toggle(P + "throw_items", config.throwLeadItems, v -> config.throwLeadItems = v));
        row(ConfigWidgets.toggle(P + "throw_mobs", config.throwLeadMobs, v -> config.throwLeadMobs = v),
                ConfigWidgets.toggle(P + "throw_other", config.throwLeadOther, v -> config.throwLeadOther = v));
        row(ConfigWidgets.toggle(P + "vary_grip", config.varyLassoGrip, v -> config.varyLassoGrip = v), null);
        row(ConfigWidgets.toggle(P + "tumble_blocks", config.tumbleBlocks, v -> config.tumbleBlocks = v),
                ConfigWidgets.toggle(P + "tumble_items", config.tumbleItems, v -> config.tumbleItems = v));
        row(ConfigWidgets.toggle(P + "tumble_mobs", config.tumbleMobs, v -> config.tumbleMobs = v),
                ConfigWidgets.toggle(P + "tumble_other", config.tumbleOther, v -> config.tumbleOther = v));

        header("section.mobs");
        row(ConfigWidgets.toggle(P + "peaceful", config.leashedMobsArePeaceful,
                        v -> config.leashedMobsArePeaceful = v),
                ConfigWidgets.toggle(P + "prevent_despawn", config.preventDespawn, v -> config.preventDespawn = v));
        row(ConfigWidgets.toggle(P + "keep_on_conversion", config.keepLeashOnConversion,
                        v -> config.keepLeashOnConversion = v),
                ConfigWidgets.toggle(P + "return_lead", config.returnLeadWhenRemoved, v -> config.returnLeadWhenRemoved = v));
        row(ConfigWidgets.toggle(P + "players_break_free", config.playersBreakFree, v -> config.playersBreakFree = v),
                null);

        header("section.looks");
        row(ConfigWidgets.choice(P + "rope_visible", P + "rope_visible.visible", P + "rope_visible.invisible",
                        config.ropeVisible, v -> config.ropeVisible = v),
                ConfigWidgets.toggle(P + "rope_glows", config.ropeGlows, v -> config.ropeGlows = v));
        row(ConfigWidgets.cycle(P + "rope_color", List.of(RopeColor.values()), config.ropeColor,
                        color -> Component.m_237115_(color.translationKey()), v -> config.ropeColor = v),
                null);
        resettable(ConfigWidgets.slider(P + "rope_thickness", 50.0, 300.0, 10.0, config.ropeThicknessPercent,
                        v -> config.ropeThicknessPercent = (int) Math.round(v), LeashConfigScreen::percent),
                () -> config.ropeThicknessPercent = defaults.ropeThicknessPercent);

        header("section.controls");
        // The click only switches to listening and relabels the button; the binding itself is set
        // by the next key or mouse input in the overrides below.
        Button keyButton = Button.m_253074_(releaseKeyLabel(), b -> {
                    listeningForKey = true;
                    b.m_93666_(releaseKeyLabel());
                })
                .m_252987_(0, 0, ConfigWidgets.WIDTH, ConfigWidgets.HEIGHT)
                .m_253136_();
        keyButton.m_257544_(Tooltip.m_257550_(Component.m_237115_(P + "release_key.tooltip")));
        // Sends the key read from RELEASE_ALL to setReleaseKey, which also ends listening and
        // rebuilds the rows.
        Button resetKey = Button.m_253074_(Component.m_237115_(P + "reset"),
                        b -> setReleaseKey(LeashKeys.RELEASE_ALL.m_90861_()))
                .m_252987_(0, 0, RESET_WIDTH, ConfigWidgets.HEIGHT)
                .m_253136_();
        row(keyButton, resetKey);
    }

    private Component releaseKeyLabel() {
        // While listening, the current key is shown in yellow between "> " and " <"; otherwise the
        // plain key name is used. Either form is passed into the release_key translation.
        Component key = listeningForKey
                ? Component.m_237113_("> ")
                        .m_7220_(LeashKeys.RELEASE_ALL.m_90863_().m_6881_().m_130940_(ChatFormatting.YELLOW))
                        .m_7220_(Component.m_237113_(" <"))
                : LeashKeys.RELEASE_ALL.m_90863_();
        return Component.m_237110_(P + "release_key", key);
    }

    private void setReleaseKey(InputConstants.Key key) {
        // Stores the key for RELEASE_ALL in the client options, then calls the static KeyMapping
        // method so the mappings pick up the change.
        this.f_96541_.f_91066_.m_92159_(LeashKeys.RELEASE_ALL, key);
        KeyMapping.m_90854_();
        listeningForKey = false;
        rebuild(); // the rebuilt key button shows the new key
    }

    @Override
    public boolean m_7933_(int keyCode, int scanCode, int modifiers) {
        // Any key pressed while listening becomes the binding and is consumed, so it never reaches
        // the screen's own key handling.
        if (listeningForKey) {
            // Escape unbinds the key
            setReleaseKey(keyCode == 256
                    ? InputConstants.f_84822_
                    : InputConstants.m_84827_(keyCode, scanCode));
            return true;
        }
        return super.m_7933_(keyCode, scanCode, modifiers);
    }

    @Override
    public boolean m_6375_(double mouseX, double mouseY, int button) {
        // A mouse click while listening binds that mouse button. Returning true keeps the click
        // from also pressing the widget under the cursor, such as the key button itself.
        if (listeningForKey) {
            setReleaseKey(InputConstants.Type.MOUSE.m_84895_(button));
            return true;
        }
        return super.m_6375_(mouseX, mouseY, button);
    }

    // ----- row helpers

    private void header(String key) {
        // A header fills the first column and leaves the second empty.
        list.addRow(new HeaderRow(Component.m_237115_(P + key)), null);
    }

    private void row(AbstractWidget first, AbstractWidget second) {
        list.addRow(first, second);
    }

    /** An option paired with its own reset button. */
    private void resettable(AbstractWidget option, Runnable reset) {
        // Runs the restore action, saves at once and rebuilds, so the slider is created again from
        // the restored config value.
        Button button = Button.m_253074_(Component.m_237115_(P + "reset"), b -> {
                    reset.run();
                    LeashConfig.save();
                    rebuild();
                })
                .m_252987_(0, 0, RESET_WIDTH, ConfigWidgets.HEIGHT)
                .m_253136_();
        // The reset button takes the second column, so each resettable slider uses a full row.
        list.addRow(option, button);
    }

    /** Rebuild the rows in place, keeping the scroll position. */
    private void rebuild() {
        // The scroll amount is read before clearing and reapplied after populate refills the rows,
        // so the view stays where the user left it.
        double scroll = list.m_93517_();
        list.clearRows();
        populate();
        list.m_93410_(scroll);
    }

    private void confirmResetAll() {
        // Whichever answer is given, the callback returns to this screen; only a confirmed reset
        // clears the config and rebuilds the rows.
        this.f_96541_.m_91152_(new ConfirmScreen(confirmed -> {
            if (confirmed) {
                LeashConfig.resetAll();
            }
            this.f_96541_.m_91152_(this);
            if (confirmed) {
                rebuild();
            }
        }, Component.m_237115_(P + "reset_all.title"),
                Component.m_237115_(P + "reset_all.message")));
    }

    private static Component percent(double value) {
        // Rounds to a whole percent, so 137.4 shows as 137%.
        return Component.m_237113_(Math.round(value) + "%");
    }

    private static Component blocks(double value) {
        // Whole numbers print without decimals and others with one, so 8.0 shows as 8 and 2.5 as
        // 2.5. Locale.ROOT keeps the decimal separator a dot in every locale.
        String number = value == Math.rint(value)
                ? Integer.toString((int) value)
                : String.format(Locale.ROOT, "%.1f", value);
        return Component.m_237110_(P + "blocks", number);
    }

    @Override
    public void m_88315_(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        // The background is drawn first so the list and buttons painted by super appear on top of
        // it. The centered title at y 8 and the gray note at y 19 then fill the gap above the
        // list, which starts at 32.
        m_280273_(graphics);
        super.m_88315_(graphics, mouseX, mouseY, partialTick);
        graphics.m_280653_(this.f_96547_, this.f_96539_, this.f_96543_ / 2, 8, 0xFFFFFF);
        graphics.m_280653_(this.f_96547_,
                Component.m_237115_(P + "note").m_130940_(ChatFormatting.GRAY),
                this.f_96543_ / 2, 19, 0xFFFFFF);
    }

    @Override
    public void m_7379_() {
        // Writes out every change made through the widgets before handing control back to the
        // screen that opened this one.
        LeashConfig.save();
        this.f_96541_.m_91152_(parent);
    }
}
