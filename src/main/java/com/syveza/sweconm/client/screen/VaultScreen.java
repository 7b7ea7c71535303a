package com.syveza.sweconm.client.screen;

import com.syveza.sweconm.client.gui.Panels;
import com.syveza.sweconm.menu.VaultMenu;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Inventory;

/**
 * A vault's 27 slots over the player's inventory, laid out as a three-row chest.
 */
public class VaultScreen extends AbstractContainerScreen<VaultMenu> {

    // Taken when the vault screen is built, before opening it replaces (and so clears) the admin panel.
    private final AdminScreen back = AdminScreen.takeReturnAfterView();

    public VaultScreen(VaultMenu menu, Inventory playerInv, Component title) {
        super(menu, playerInv, title);
        this.imageWidth = 176;
        this.imageHeight = 166;
        // 166 - 94 = 72, which sits just above the player inventory drawn at y 84.
        this.inventoryLabelY = this.imageHeight - 94;
    }

    @Override
    public void render(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        super.render(graphics, mouseX, mouseY, partialTick);
        renderTooltip(graphics, mouseX, mouseY);
    }

    @Override
    protected void renderBg(GuiGraphics graphics, float partialTick, int mouseX, int mouseY) {
        Panels.panel(graphics, leftPos, topPos, imageWidth, imageHeight);
        for (int row = 0; row < 3; row++) {
            for (int col = 0; col < 9; col++) {
                // Row 2, column 8 lands at (151, 53), the last of the 27 slots.
                Panels.slot(graphics, leftPos + 7 + col * 18, topPos + 17 + row * 18);
            }
        }
        Panels.inventory(graphics, leftPos + 7, topPos + 84);
    }

    @Override
    public void onClose() {
        // This runs after super.onClose has closed the container, so the admin panel replaces the
        // closed screen instead of being closed along with it.
        super.onClose();
        // A vault an admin opened from the admin panel goes back to that panel when it closes.
        if (back != null) {
            this.minecraft.setScreen(back);
        }
    }
}
