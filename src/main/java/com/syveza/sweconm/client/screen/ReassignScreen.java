package com.syveza.sweconm.client.screen;

import com.syveza.sweconm.client.gui.GuiText;
import com.syveza.sweconm.client.gui.Panels;
import com.syveza.sweconm.menu.ReassignMenu;
import com.syveza.sweconm.network.SBReassignMarket;
import com.syveza.sweconm.network.SBReturnToClipboard;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Inventory;
import net.neoforged.neoforge.network.PacketDistributor;

/**
 * Swap a market's item slot. The swap is only requested after a confirm, as a single
 * server action sent by {@code SBReassignMarket}; Back returns to the clipboard.
 */
public class ReassignScreen extends AbstractContainerScreen<ReassignMenu> {

    /**
     * Set when Reassign is pressed with an empty slot; cleared by containerTick once an item is
     * placed.
     */
    private boolean slotError;

    public ReassignScreen(ReassignMenu menu, Inventory playerInv, Component title) {
        super(menu, playerInv, title);
        this.imageWidth = 176;
        this.imageHeight = 185;
    }

    @Override
    protected void init() {
        super.init();
        this.titleLabelX = 8;
        this.titleLabelY = 6;
        this.inventoryLabelX = 8;
        this.inventoryLabelY = 90;

        int x = leftPos;
        int y = topPos;

        addRenderableWidget(Button.builder(Component.translatable("screen.sweconm.back"),
                b -> PacketDistributor.sendToServer(new SBReturnToClipboard())).bounds(x + 8, y + 66, 50, 16).build());

        addRenderableWidget(Button.builder(Component.translatable("screen.sweconm.clipboard.reassign"), b -> {
                    // Checked on the client first so an empty slot is flagged without opening the
                    // confirm.
                    if (menu.getMarketItem().isEmpty()) {
                        slotError = true;
                        return;
                    }
                    minecraft.setScreen(new ConfirmPanelScreen(this,
                            Component.translatable("screen.sweconm.reassign.confirm.title", menu.marketId),
                            Component.translatable("screen.sweconm.reassign.confirm.message", menu.marketId),
                            null, Component.translatable("screen.sweconm.reassign.note"),
                            ConfirmPanelScreen.confirm(),
                            () -> PacketDistributor.sendToServer(new SBReassignMarket())));
                })
                .bounds(x + 176 - 8 - 58, y + 66, 58, 16)
                .build());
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
        Panels.slot(graphics, leftPos + 79, topPos + 30);
        Panels.inventory(graphics, leftPos + 7, topPos + 100);
    }

    @Override
    protected void renderLabels(GuiGraphics graphics, int mouseX, int mouseY) {
        super.renderLabels(graphics, mouseX, mouseY); // title and "Inventory" labels

        GuiText.drawCentered(graphics, font, Component.translatable("screen.sweconm.reassign.slot"),
                8, 168, 20, slotError ? 0xAA0000 : 0x404040);
        GuiText.drawCentered(graphics, font, Component.translatable("screen.sweconm.reassign.note"),
                8, 168, 52, 0x707070);
    }
}
