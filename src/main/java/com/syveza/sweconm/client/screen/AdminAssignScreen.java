/*
 * Collects a market number and an optional owner name for the market item placed in the slot, then
 * asks the server to assign it. Both fields keep the typed text, so each init rebuilds the boxes
 * from them and a resize loses nothing. Assign checks the slot first and sets slotError, which the
 * base screen outlines and clears once an item is placed. Then it sends the parsed number and
 * trimmed owner; Back asks the server to reopen the admin panel.
 */
package com.syveza.sweconm.client.screen;

import com.syveza.sweconm.client.gui.ClientGuiData;
import com.syveza.sweconm.client.gui.GuiText;
import com.syveza.sweconm.menu.AdminAssignMenu;
import com.syveza.sweconm.network.CBAdminInfo;
import com.syveza.sweconm.network.SBAdminAssign;
import com.syveza.sweconm.network.SBReturnToAdmin;

import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Inventory;
import net.neoforged.neoforge.network.PacketDistributor;

/**
 * Admin panel's assign dialog: a market number, an optional owner and the market item in the
 * slot; the server assigns the market as {@code SBAdminAssign}. Back returns to the admin panel.
 */
public class AdminAssignScreen extends MarketItemScreen<AdminAssignMenu> {

    private EditBox idBox;
    private EditBox ownerBox;
    private String id;
    private String owner = "";

    public AdminAssignScreen(AdminAssignMenu menu, Inventory playerInv, Component title) {
        super(menu, playerInv, title);
        // Pre-filled with the next unused market number from the admin info.
        CBAdminInfo info = ClientGuiData.adminInfo();
        // Without admin info the box starts empty, and Assign sends nothing until a number is
        // typed.
        this.id = info == null ? "" : String.valueOf(info.nextMarketId());
    }

    @Override
    protected void init() {
        super.init();

        int x = leftPos;
        int y = topPos;

        idBox = new EditBox(font, x + 8, y + 30, 60, 16, Component.translatable("screen.sweconm.admin.market_number"));
        // Nine digits at most, with digits only allowed, so parseInt below always fits an int:
        // 999999999 is under 2147483647.
        idBox.setMaxLength(9);
        idBox.setFilter(value -> value.chars().allMatch(Character::isDigit));
        idBox.setValue(id);
        idBox.setResponder(value -> id = value);
        addRenderableWidget(idBox);

        ownerBox = new EditBox(font, x + 108, y + 30, 60, 16, Component.translatable("screen.sweconm.admin.owner"));
        ownerBox.setHint(Component.translatable("screen.sweconm.admin.owner").withColor(GuiText.MUTED));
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
                    // An empty number is skipped without any error mark.
                    if (id.isEmpty()) {
                        return;
                    }
                    PacketDistributor.sendToServer(new SBAdminAssign(false, Integer.parseInt(id), owner.trim()));
                })
                .bounds(x + 176 - 8 - 58, y + 66, 58, 16)
                .build());
    }
}
