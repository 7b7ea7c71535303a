package com.syveza.sweconm.client.screen;

import com.syveza.sweconm.client.gui.ClientGuiData;
import com.syveza.sweconm.client.gui.GuiText;
import com.syveza.sweconm.client.gui.Panels;
import com.syveza.sweconm.menu.AdminAssignMenu;
import com.syveza.sweconm.network.CBAdminInfo;
import com.syveza.sweconm.network.SBAdminAssign;
import com.syveza.sweconm.network.SBReturnToAdmin;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Inventory;
import net.neoforged.neoforge.network.PacketDistributor;

/**
 * Admin panel's assign dialog: a market number, an optional owner and the market item in the
 * slot; the server assigns the market as {@code SBAdminAssign}. Back returns to the admin panel.
 */
public class AdminAssignScreen extends AbstractContainerScreen<AdminAssignMenu> {

    private EditBox idBox;
    private EditBox ownerBox;
    private String id;
    private String owner = "";
    private boolean slotError;

    public AdminAssignScreen(AdminAssignMenu menu, Inventory playerInv, Component title) {
        super(menu, playerInv, title);
        this.imageWidth = 176;
        this.imageHeight = 185;
        // Pre-filled with the next unused market number from the admin info.
        CBAdminInfo info = ClientGuiData.adminInfo();
        this.id = info == null ? "" : String.valueOf(info.nextMarketId());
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

        idBox = new EditBox(font, x + 8, y + 30, 60, 16, Component.translatable("screen.sweconm.admin.market_number"));
        idBox.setMaxLength(9);
        idBox.setFilter(value -> value.chars().allMatch(Character::isDigit));
        idBox.setValue(id);
        idBox.setResponder(value -> id = value);
        addRenderableWidget(idBox);

        ownerBox = new EditBox(font, x + 108, y + 30, 60, 16, Component.translatable("screen.sweconm.admin.owner"));
        ownerBox.setHint(Component.translatable("screen.sweconm.admin.owner").withColor(0x707070));
        ownerBox.setMaxLength(16);
        ownerBox.setValue(owner);
        ownerBox.setResponder(value -> owner = value);
        addRenderableWidget(ownerBox);

        addRenderableWidget(Button.builder(Component.translatable("screen.sweconm.back"),
                b -> PacketDistributor.sendToServer(new SBReturnToAdmin())).bounds(x + 8, y + 66, 50, 16).build());

        addRenderableWidget(Button.builder(Component.translatable("screen.sweconm.admin.assign"), b -> {
                    // An empty slot is flagged here instead of being sent.
                    if (menu.getMarketItem().isEmpty()) {
                        slotError = true;
                        return;
                    }
                    if (id.isEmpty()) {
                        return;
                    }
                    PacketDistributor.sendToServer(new SBAdminAssign(false, Integer.parseInt(id), owner.trim()));
                })
                .bounds(x + 176 - 8 - 58, y + 66, 58, 16)
                .build());
    }

    @Override
    protected void containerTick() {
        super.containerTick();
        if (slotError && !menu.getMarketItem().isEmpty()) {
            slotError = false;
        }
    }

    @Override
    public void render(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        super.render(graphics, mouseX, mouseY, partialTick);
        if (slotError) {
            graphics.renderOutline(leftPos + 79, topPos + 30, 18, 18, 0xFFFF5555);
        }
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
        super.renderLabels(graphics, mouseX, mouseY);
        GuiText.drawCentered(graphics, font, Component.translatable("screen.sweconm.reassign.slot"),
                8, 168, 20, slotError ? 0xAA0000 : 0x404040);
    }
}
