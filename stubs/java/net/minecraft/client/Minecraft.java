// Stand-in for Minecraft's client (net.minecraft.client.Minecraft): the headless client of one player (player, level, font, screen), joined to it by standin.ClientBridge.
package net.minecraft.client;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.multiplayer.MultiPlayerGameMode;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.renderer.RenderBuffers;
import net.minecraft.client.renderer.entity.ItemRenderer;
import net.minecraft.client.sounds.SoundManager;

public class Minecraft {
    private static final Minecraft INSTANCE = new Minecraft();
    /** The GUI-scaled size of the fixed headless window that screens are laid out in. */
    private static final int GUI_WIDTH = 640;
    private static final int GUI_HEIGHT = 360;

    public final Font font = new Font();
    public final KeyboardHandler keyboardHandler = new KeyboardHandler();
    public MultiPlayerGameMode gameMode;
    public ClientLevel level;
    public LocalPlayer player;
    public Screen screen;
    private final SoundManager soundManager = new SoundManager();
    private final RenderBuffers renderBuffers = new RenderBuffers();
    private final ItemRenderer itemRenderer = new ItemRenderer();

    public static Minecraft getInstance() {
        return INSTANCE;
    }

    public void setScreen(Screen guiScreen) {
        if (screen != null && screen != guiScreen) {
            screen.removed();
        }
        // A null screen stays null here; Minecraft swaps in the title screen when no level is
        // loaded, or the death screen for a dying player.
        screen = guiScreen;
        if (guiScreen != null) {
            guiScreen.init(this, GUI_WIDTH, GUI_HEIGHT);
        }
    }

    /** One client tick: the level's time advances and the open screen ticks. */
    public void tick() {
        if (level != null) {
            level.tickTime();
        }
        if (screen != null) {
            screen.tick();
        }
    }

    public SoundManager getSoundManager() {
        return soundManager;
    }

    public RenderBuffers renderBuffers() {
        return renderBuffers;
    }

    public ItemRenderer getItemRenderer() {
        return itemRenderer;
    }
}
