package com.syveza.sweconm.client.screen;

import com.syveza.sweconm.client.gui.Panels;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;

/**
 * Base of the small dialog screens that open over another screen: a centred panel of a fixed
 * size, and a way back to the screen it was opened from.
 */
public abstract class PanelScreen extends Screen {

    protected final Screen parent;
    protected final int panelWidth;
    protected final int panelHeight;
    protected int leftPos;
    protected int topPos;

    protected PanelScreen(Screen parent, Component title, int panelWidth, int panelHeight) {
        super(title);
        this.parent = parent;
        this.panelWidth = panelWidth;
        this.panelHeight = panelHeight;
    }

    @Override
    protected void init() {
        // Recomputed on every init, so the panel stays centred after a resize.
        this.leftPos = (this.width - this.panelWidth) / 2;
        // With a panel larger than the window, the result goes negative and the panel is clipped
        // at the top-left.
        this.topPos = (this.height - this.panelHeight) / 2;
    }

    /** A Back button placed relative to the panel's top-left corner. */
    protected Button backButton(int relX, int relY) {
        // The button is a fixed 58 by 16. Its offsets are added to leftPos and topPos, so call
        // this only after init has set them.
        return Button.builder(Component.translatable("screen.sweconm.back"), button -> goBack())
                .bounds(leftPos + relX, topPos + relY, 58, 16).build();
    }

    protected void goBack() {
        // If parent is null, this leaves every screen and returns to the game.
        this.minecraft.setScreen(this.parent);
    }

    @Override
    public void onClose() {
        // Escape returns to the screen underneath instead of closing every screen.
        goBack();
    }

    @Override
    public void renderBackground(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        super.renderBackground(graphics, mouseX, mouseY, partialTick);
        // The panel is drawn after the vanilla background so that it sits on top of the dimming.
        Panels.panel(graphics, leftPos, topPos, panelWidth, panelHeight);
    }
}
