// Stand-in for the host game's Minecraft (Minecraft 1.20.1 / Forge / Brigadier): plain, written from the mod's calls; not the real code.
package net.minecraft.client;

import com.mojang.blaze3d.platform.InputConstants;
import com.mojang.blaze3d.platform.Window;

import javax.annotation.Nullable;

import net.minecraft.client.color.block.BlockColors;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.screens.ChatScreen;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.multiplayer.ClientPacketListener;
import net.minecraft.client.particle.ParticleEngine;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.renderer.block.BlockRenderDispatcher;
import net.minecraft.client.renderer.blockentity.BlockEntityRenderDispatcher;
import net.minecraft.client.renderer.entity.EntityRenderDispatcher;
import net.minecraft.core.BlockPos;

/**
 * The client: options, the open screen, the client level and local player the launcher sets, and
 * the renderers' plain lookups. tick() is one client tick; keyPress and mouseClick feed raw input
 * to the open screen or, with none open, to the key mappings.
 */
public class Minecraft {
    private static Minecraft instance;

    public final Options f_91066_ = new Options();
    public final Font f_91062_ = new Font();
    public final ParticleEngine particleEngine = new ParticleEngine();
    @Nullable
    public Screen f_91080_;
    @Nullable
    public ClientLevel level;
    @Nullable
    public LocalPlayer f_91074_;
    private final Window window = new Window();
    private final BlockRenderDispatcher blockRenderer = new BlockRenderDispatcher();
    private final BlockColors blockColors = new BlockColors();
    private final BlockEntityRenderDispatcher blockEntityRenderDispatcher = new BlockEntityRenderDispatcher();
    private final EntityRenderDispatcher entityRenderDispatcher = new EntityRenderDispatcher();

    public Minecraft() {
        instance = this;
    }

    public static Minecraft m_91087_() {
        return instance;
    }

    /** Opens a screen (laid out at the window's size), or closes the open one with null. */
    public void m_91152_(@Nullable Screen screen) {
        this.f_91080_ = screen;
        if (screen != null) {
            screen.init(this, window.guiScaledWidth, window.guiScaledHeight);
        }
    }

    @Nullable
    public ClientPacketListener m_91403_() {
        return f_91074_ == null ? null : f_91074_.connection;
    }

    public Window m_91268_() {
        return window;
    }

    public BlockRenderDispatcher m_91289_() {
        return blockRenderer;
    }

    public BlockColors m_91298_() {
        return blockColors;
    }

    public BlockEntityRenderDispatcher m_167982_() {
        return blockEntityRenderDispatcher;
    }

    public EntityRenderDispatcher getEntityRenderDispatcher() {
        return entityRenderDispatcher;
    }

    /** One client tick: key bindings when no screen is open, then the level's entities, clock and animations. */
    public void tick() {
        if (f_91080_ == null && f_91074_ != null) {
            handleKeybinds();
        }
        if (level != null) {
            level.tickEntities();
            level.tick();
            if (f_91074_ != null) {
                BlockPos pos = f_91074_.m_20183_();
                level.animateTick(pos.m_123341_(), pos.m_123342_(), pos.m_123343_());
            }
        }
    }

    private void handleKeybinds() {
        while (f_91066_.f_92098_.m_90859_()) {
            m_91152_(new ChatScreen(""));
        }
    }

    /** A keyboard key goes down or up: the open screen gets the press, else the mappings bound to it. */
    public void keyPress(int keyCode, boolean down) {
        InputConstants.setKeyDown(keyCode, down);
        press(InputConstants.Type.KEYSYM.m_84895_(keyCode), down, () -> f_91080_.m_7933_(keyCode, 0, 0));
    }

    /** The mouse wheel turns at a GUI position: the open screen scrolls. */
    public void mouseScroll(double x, double y, double delta) {
        if (f_91080_ != null) {
            f_91080_.m_6050_(x, y, delta);
        }
    }

    /** A mouse button goes down or up at a GUI position, the same way. */
    public void mouseClick(double x, double y, int button, boolean down) {
        press(InputConstants.Type.MOUSE.m_84895_(button), down, () -> f_91080_.m_6375_(x, y, button));
    }

    /** A press goes to the open screen (a release only lets the mappings go), else to the mappings bound to it. */
    private void press(InputConstants.Key key, boolean down, Runnable toScreen) {
        if (f_91080_ != null) {
            if (down) {
                toScreen.run();
            } else {
                KeyMapping.set(key, false);
            }
            return;
        }
        KeyMapping.set(key, down);
        if (down) {
            KeyMapping.click(key);
        }
    }
}
