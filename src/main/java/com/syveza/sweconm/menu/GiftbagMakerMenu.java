package com.syveza.sweconm.menu;

import com.syveza.sweconm.menu.slot.GiftBagSlot;
import com.syveza.sweconm.registry.MenuSetup;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.ItemStack;
import net.neoforged.neoforge.items.ItemStackHandler;
import net.neoforged.neoforge.items.SlotItemHandler;

/**
 * Menu for wrapping a gift bag from the wallet: one slot for the item to wrap, seven gift slots,
 * then the player inventory. Whatever is left in the menu goes back to the player when it closes.
 */
public class GiftbagMakerMenu extends AbstractContainerMenu {
    public static final int GIFT_SLOTS = 7;
    private static final int WRAP_SLOT = 0;

    // Slot 0 is the wrap item, slots 1-7 the gifts.
    private final ItemStackHandler contents = new ItemStackHandler(1 + GIFT_SLOTS);

    public GiftbagMakerMenu(int id, Inventory playerInv, RegistryFriendlyByteBuf data) {
        // The server writes no extra data for this menu, so the buffer is not read.
        this(id, playerInv);
    }

    public GiftbagMakerMenu(int id, Inventory playerInv) {
        super(MenuSetup.GIFTBAG_MAKER.get(), id);

        // Positions match GiftbagMakerScreen: the wrap slot drawn at (7, 50), the gifts at
        // (43 + 18 * i, 50); slot items sit one pixel inside the drawn slot.
        this.addSlot(new SlotItemHandler(contents, WRAP_SLOT, 8, 51));
        // Gift i goes to handler slot 1 + i; at i = 6 that is slot 7, at x 152.
        for (int i = 0; i < GIFT_SLOTS; i++) {
            // Gift slots turn away finished gift bags, as the gift bag menu does.
            this.addSlot(new GiftBagSlot(contents, 1 + i, 44 + i * 18, 51));
        }

        // Player inventory indices 9 to 35 are the main grid; hotbar indices 0 to 8 are added
        // last.
        for (int slotY = 0; slotY < 3; slotY++) {
            for (int slotX = 0; slotX < 9; slotX++) {
                // The main rows sit at y 105, 123 and 141, and the hotbar at 163, leaving a
                // 4-pixel gap below 141 + 18.
                this.addSlot(new Slot(playerInv, 9 + slotY * 9 + slotX, 8 + slotX * 18, 105 + slotY * 18));
            }
        }

        for (int hotbar = 0; hotbar < 9; hotbar++) {
            // The hotbar takes menu indices 35 to 43, after the 8 menu slots and the 27 main
            // slots.
            this.addSlot(new Slot(playerInv, hotbar, 8 + hotbar * 18, 163));
        }
    }

    /** The item in the wrap slot; the same stack object, so changes to it stay in the menu. */
    public ItemStack getWrapItem() {
        return this.contents.getStackInSlot(WRAP_SLOT);
    }

    /** Removes the wrap item from the menu and returns it. */
    public ItemStack takeWrapItem() {
        ItemStack wrap = this.contents.getStackInSlot(WRAP_SLOT);
        // The slot is emptied, so removed() will not hand this stack back a second time; the
        // caller now owns it.
        this.contents.setStackInSlot(WRAP_SLOT, ItemStack.EMPTY);
        return wrap;
    }

    /** Removes the seven gifts from the menu and returns them in slot order; empty slots give empty stacks. */
    public ItemStack[] takeContents() {
        // Each slot is emptied as it is read, so removed() cannot return these gifts again.
        ItemStack[] gifts = new ItemStack[GIFT_SLOTS];
        for (int i = 0; i < GIFT_SLOTS; i++) {
            gifts[i] = this.contents.getStackInSlot(1 + i);
            this.contents.setStackInSlot(1 + i, ItemStack.EMPTY);
        }
        return gifts;
    }

    @Override
    public ItemStack quickMoveStack(Player pPlayer, int pIndex) {
        ItemStack returnStack = ItemStack.EMPTY;
        Slot slot = this.slots.get(pIndex);
        if (slot.hasItem()) {
            ItemStack slotStack = slot.getItem();
            returnStack = slotStack.copy();
            int menuSlots = 1 + GIFT_SLOTS;
            // Menu items move to the player slots, trying the hotbar end first; player items move
            // into the gift slots only, so the wrap slot is filled by hand.
            if (pIndex < menuSlots) {
                // Menu slots are 0 to 7 and player slots 8 to 43, filled from 43 down.
                if (!this.moveItemStackTo(slotStack, menuSlots, this.slots.size(), true)) {
                    return ItemStack.EMPTY;
                }
            } else if (!this.moveItemStackTo(slotStack, 1, menuSlots, false)) {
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
    public void removed(Player pPlayer) {
        // super.removed deals with the stack on the cursor first; this then returns the wrap item
        // and the gifts.
        super.removed(pPlayer);
        // Only the server hands items back; the client menu only mirrors them.
        if (pPlayer.level().isClientSide()) return;
        for (int slot = 0; slot < this.contents.getSlots(); slot++) {
            ItemStack stack = this.contents.getStackInSlot(slot);
            if (!stack.isEmpty()) {
                // The slot is emptied before the stack is handed over, so the same stack is never
                // held in two places.
                this.contents.setStackInSlot(slot, ItemStack.EMPTY);
                // placeItemBackInInventory drops whatever does not fit in the inventory.
                pPlayer.getInventory().placeItemBackInInventory(stack);
            }
        }
    }

    @Override
    public boolean stillValid(Player pPlayer) {
        // The menu never closes on its own; whatever it holds is returned in removed().
        return true;
    }
}
