/*
 * Menu for the deposit bag, built on the client from a buffer holding the hand index, or on the
 * server from the hand itself. It lays out only the player's inventory, in the same order as the
 * wallet menu. The stack that opened the menu is protected in two ways: a LockedSlot at the
 * selected hotbar slot when the bag is in the main hand, and isInventorySlotLocked, which matches
 * inventory slots against the held stack by object identity. getHeld reads that stack back from
 * the stored hand.
 */
package com.syveza.sweconm.menu;

import com.syveza.sweconm.menu.slot.LockedSlot;
import com.syveza.sweconm.registry.MenuSetup;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.ItemStack;

/**
 * Menu shown while holding the deposit bag: player inventory only, with the held item's hotbar
 * slot locked.
 */
public class DepositBagMenu extends LockedSlotMenu {

    private final Inventory playerInv;
    public final InteractionHand hand;

    public DepositBagMenu(int id, Inventory playerInv, RegistryFriendlyByteBuf data) {
        // The hand arrives as its enum ordinal, 0 for MAIN_HAND and 1 for OFF_HAND. Any other
        // value throws when indexing values().
        this(id, playerInv, InteractionHand.values()[data.readVarInt()]);
    }

    public DepositBagMenu(int id, Inventory playerInv, InteractionHand hand) {
        super(MenuSetup.DEPOSIT_BAG.get(), id);
        this.playerInv = playerInv;
        this.hand = hand;

        // Hotbar is added first here, so slot indices 0-8 are the hotbar and 9-35 the main
        // inventory; quickMoveStack depends on this order.
        for (int hotbar = 0; hotbar < 9; hotbar++) {
            // Locks the selected hotbar slot when it holds the item that opened this menu.
            if (hand == InteractionHand.MAIN_HAND && hotbar == playerInv.selected) {
                addSlot(new LockedSlot(playerInv, hotbar, 8 + hotbar * 18, 142));
            } else {
                this.addSlot(new Slot(playerInv, hotbar, 8 + hotbar * 18, 142));
            }
        }

        for (int slotY = 0; slotY < 3; slotY++) {
            for (int slotX = 0; slotX < 9; slotX++) {
                // For example, row 1, column 2 maps to inventory slot 9 + 9 + 2 = 20, drawn at x
                // 44, y 102.
                this.addSlot(new Slot(playerInv, 9 + slotY * 9 + slotX, 8 + slotX * 18, 84 + slotY * 18));
            }
        }
    }

    public ItemStack getHeld(Player player) {
        return player.getItemInHand(hand);
    }

    @Override
    public ItemStack quickMoveStack(Player pPlayer, int pIndex) {
        ItemStack returnStack = ItemStack.EMPTY;
        Slot slot = this.slots.get(pIndex);
        if (slot.hasItem()) {
            ItemStack slotStack = slot.getItem();
            returnStack = slotStack.copy();
            // Hotbar items go to the main inventory, filling from its end. Main-inventory items go
            // to the hotbar, filling from its start. When nothing moves, EMPTY is returned so the
            // shift-click stops.
            if (pIndex < 9) {
                if (!this.moveItemStackTo(slotStack, 9, this.slots.size(), true)) {
                    return ItemStack.EMPTY;
                }
            } else if (!this.moveItemStackTo(slotStack, 0, 9, false)) {
                return ItemStack.EMPTY;
            }

            if (slotStack.isEmpty()) {
                slot.set(ItemStack.EMPTY);
            } else {
                slot.setChanged();
            }
        }

        return returnStack;
    }

    @Override
    public boolean stillValid(Player pPlayer) {
        // Nothing here closes the menu for being out of reach or out of range.
        return true;
    }

    @Override
    protected boolean isInventorySlotLocked(int inventorySlot) {
        // Uses == rather than comparing contents, so only the exact held stack object counts. An
        // equal copy in another slot stays movable.
        return playerInv.player.getItemInHand(hand) == playerInv.getItem(inventorySlot);
    }
}
