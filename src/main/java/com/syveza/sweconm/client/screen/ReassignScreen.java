/*
 * Screen for a ReassignMenu container that lets the player confirm swapping a market's item. The
 * Back button sends SBReturnToClipboard. The reassign button refuses an empty market item slot by
 * raising slotError; otherwise it opens a confirm panel whose callback sends SBReassignMarket.
 * Both packets are built with no arguments.
 */
package com.syveza.sweconm.client.screen;

import com.syveza.sweconm.client.gui.GuiText;
import com.syveza.sweconm.menu.ReassignMenu;
import com.syveza.sweconm.network.SBReassignMarket;
import com.syveza.sweconm.network.SBReturnToClipboard;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Inventory;
import net.neoforged.neoforge.network.PacketDistributor;

/**
 * Swap a market's item slot. The swap is only requested after a confirm, as a single
 * server action sent by {@code SBReassignMarket}; Back returns to the clipboard.
 */
public class ReassignScreen extends MarketItemScreen<ReassignMenu> {

    public ReassignScreen(ReassignMenu menu, Inventory playerInv, Component title) {
        super(menu, playerInv, title);
    }

    @Override
    protected void init() {
        super.init();

        int x = leftPos;
        int y = topPos;

        // Back does not change the screen itself; it only sends SBReturnToClipboard.
        addRenderableWidget(Button.builder(Component.translatable("screen.sweconm.back"),
                b -> PacketDistributor.sendToServer(new SBReturnToClipboard())).bounds(x + 8, y + 66, 50, 16).build());

        addRenderableWidget(Button.builder(Component.translatable("screen.sweconm.clipboard.reassign"), b -> {
                    // slotError comes from MarketItemScreen; an empty slot stops here, before any
                    // confirm panel or packet.
                    if (menu.getMarketItem().isEmpty()) {
                        slotError = true;
                        return;
                    }
                    // The confirm callback only sends the packet and sets no screen of its own.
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
    protected void renderLabels(GuiGraphics graphics, int mouseX, int mouseY) {
        super.renderLabels(graphics, mouseX, mouseY); // title, "Inventory" and slot labels

        // Centred between x 8 and 168 in panel coordinates, because renderLabels draws with its
        // origin at the panel's corner.
        GuiText.drawCentered(graphics, font, Component.translatable("screen.sweconm.reassign.note"),
                8, 168, 52, GuiText.MUTED);
    }
}
