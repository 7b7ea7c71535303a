package com.syveza.sweconm.menu;

import com.syveza.sweconm.registry.MenuSetup;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.world.entity.player.Inventory;

/**
 * Admin panel menu for assigning a market id to a market item: one slot for the market item, then
 * the player inventory. The item goes back to the player when the menu closes.
 */
public class AdminAssignMenu extends MarketItemMenu {

    public AdminAssignMenu(int id, Inventory playerInv, RegistryFriendlyByteBuf data) {
        // The server writes no extra data for this menu, so the buffer is not read.
        this(id, playerInv);
    }

    public AdminAssignMenu(int id, Inventory playerInv) {
        // MarketItemMenu builds the market slot and the player inventory; this class only supplies
        // the menu type.
        super(MenuSetup.ADMIN_ASSIGN.get(), id, playerInv);
    }
}
