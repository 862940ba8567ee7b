// Stand-in for Minecraft 1.20.1, not the real game: only what the mod calls.
package net.minecraft.client;

import com.mojang.blaze3d.platform.Window;

import java.io.File;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.multiplayer.ClientPacketListener;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.renderer.texture.TextureManager;
import net.minecraft.client.sounds.SoundManager;

/**
 * The client. The host makes one with {@code new Minecraft()}, which becomes the instance
 * {@link #m_91087_()} returns, and sets the player, level and game directory fields itself.
 */
public class Minecraft {
    private static volatile Minecraft instance;

    /** player; set by the host */
    public LocalPlayer f_91074_;
    /** level; set by the host */
    public ClientLevel f_91073_;
    /** screen: the open screen, or null */
    public Screen f_91080_;
    /** font */
    public final Font f_91062_ = new Font();
    /** options */
    public final Options f_91066_ = new Options();
    /** gameDirectory; the host may point it elsewhere */
    public File f_91069_ = new File(".");
    private final Window window = new Window(854, 480);
    private final TextureManager textureManager = new TextureManager();
    private final SoundManager soundManager = new SoundManager();

    /** Makes this client the one {@link #m_91087_()} returns (a later one replaces it). */
    public Minecraft() {
        instance = this;
    }

    /** getInstance */
    public static Minecraft m_91087_() {
        return instance;
    }

    /** setScreen: the old screen is told it was removed, the new one is initialised at the window's GUI size */
    public void m_91152_(Screen screen) {
        if (f_91080_ != null) {
            f_91080_.m_7861_();
        }
        // Minecraft opens the title screen when given null without a level; this stub leaves none
        // open.
        f_91080_ = screen;
        if (screen != null) {
            screen.m_6575_(this, window.m_85445_(), window.m_85446_());
        }
    }

    /** getWindow */
    public Window m_91268_() {
        return window;
    }

    /** getTextureManager */
    public TextureManager m_91097_() {
        return textureManager;
    }

    /** getSoundManager */
    public SoundManager m_91106_() {
        return soundManager;
    }

    /** getConnection: the local player's connection, or null without a player */
    public ClientPacketListener m_91403_() {
        return f_91074_ == null ? null : f_91074_.f_108617_;
    }
}
