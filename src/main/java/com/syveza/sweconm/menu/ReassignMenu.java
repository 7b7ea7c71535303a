package com.syveza.sweconm.menu;

import com.syveza.sweconm.registry.MenuSetup;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.world.entity.player.Inventory;

/**
 * Menu for binding a market item to an existing market from the clipboard: one slot for the market
 * item, then the player inventory. The item goes back to the player when the menu closes.
 */
public class ReassignMenu extends MarketItemMenu {

    /**
     * This is the market the slotted item is bound to, and it is the same on client and server.
     */
    public final int marketId;

    /**
     * Client-side constructor. The buffer must hold exactly the one VarInt the server wrote.
     */
    public ReassignMenu(int id, Inventory playerInv, RegistryFriendlyByteBuf data) {
        // The market id is the only extra data the server writes.
        this(id, playerInv, data.readVarInt());
    }

    /**
     * Server-side constructor, which takes the id directly.
     */
    public ReassignMenu(int id, Inventory playerInv, int marketId) {
        super(MenuSetup.REASSIGN.get(), id, playerInv);
        this.marketId = marketId;
    }
}
