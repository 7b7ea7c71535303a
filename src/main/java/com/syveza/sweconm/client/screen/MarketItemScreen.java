package com.syveza.sweconm.client.screen;

import com.syveza.sweconm.client.gui.GuiText;
import com.syveza.sweconm.client.gui.Panels;
import com.syveza.sweconm.menu.MarketItemMenu;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Inventory;

/**
 * The panel of a {@link MarketItemMenu}: the market item slot, outlined while it is wanted and
 * empty, above the player inventory. Subclasses add their buttons in init.
 */
public abstract class MarketItemScreen<M extends MarketItemMenu> extends AbstractContainerScreen<M> {

    /**
     * Set when the action is pressed with an empty slot; cleared by containerTick once an item is
     * placed.
     */
    protected boolean slotError;

    protected MarketItemScreen(M menu, Inventory playerInv, Component title) {
        super(menu, playerInv, title);
        // These must match the 176 by 185 panel that renderBg draws.
        this.imageWidth = 176;
        this.imageHeight = 185;
    }

    @Override
    protected void init() {
        super.init();
        this.titleLabelX = 8;
        this.titleLabelY = 6;
        this.inventoryLabelX = 8;
        // This places the label just above the inventory grid, which renderBg draws at y 100.
        this.inventoryLabelY = 90;
    }

    @Override
    protected void containerTick() {
        super.containerTick();
        // Clears the highlight on the first tick the slot is filled, with no click needed.
        if (slotError && !menu.getMarketItem().isEmpty()) {
            slotError = false;
        }
    }

    @Override
    public void render(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        super.render(graphics, mouseX, mouseY, partialTick);
        // The outline covers the same 18-pixel square as the slot drawn in renderBg at (79, 30).
        if (slotError) {
            // Outline the empty slot.
            graphics.renderOutline(leftPos + 79, topPos + 30, 18, 18, 0xFFFF5555);
        }
        // Drawn last so tooltips stay above the error outline.
        renderTooltip(graphics, mouseX, mouseY);
    }

    @Override
    protected void renderBg(GuiGraphics graphics, float partialTick, int mouseX, int mouseY) {
        Panels.panel(graphics, leftPos, topPos, 176, 185);
        // This slot position is shared with the error outline in render, so both must move
        // together.
        Panels.slot(graphics, leftPos + 79, topPos + 30);
        Panels.inventory(graphics, leftPos + 7, topPos + 100);
    }

    @Override
    protected void renderLabels(GuiGraphics graphics, int mouseX, int mouseY) {
        super.renderLabels(graphics, mouseX, mouseY); // title and "Inventory" labels

        GuiText.drawCentered(graphics, font, Component.translatable("screen.sweconm.reassign.slot"),
                8, 168, 20, slotError ? GuiText.ERROR : GuiText.TEXT);
    }
}
