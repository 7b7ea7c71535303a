package com.syveza.sweconm.menu;

import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.MenuType;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.ItemStack;
import net.neoforged.neoforge.items.ItemStackHandler;
import net.neoforged.neoforge.items.SlotItemHandler;

/**
 * A menu with one slot for a market item, then the player inventory: the clipboard's reassign menu
 * and the admin panel's assign menu. The item goes back to the player when the menu closes.
 */
public abstract class MarketItemMenu extends AbstractContainerMenu {

    // A single market item: a whole stack would bind every item in it to the same market.
    private final ItemStackHandler marketSlot = new ItemStackHandler(1) {
        // The slot limit caps every insert path at one item, including shift-clicks that go
        // through moveItemStackTo.
        @Override
        public int getSlotLimit(int slot) {
            return 1;
        }
    };

    /**
     * Slot order is fixed: index 0 is the market slot, 1 to 27 the main inventory, 28 to 36 the
     * hotbar. quickMoveStack depends on the market slot being index 0.
     */
    protected MarketItemMenu(MenuType<?> type, int id, Inventory playerInv) {
        super(type, id);

        // Positions match MarketItemScreen: the slot drawn at (79, 30), the inventory at (7, 100).
        this.addSlot(new SlotItemHandler(marketSlot, 0, 80, 31));

        for (int slotY = 0; slotY < 3; slotY++) {
            for (int slotX = 0; slotX < 9; slotX++) {
                // Inventory indices 9 to 35 form rows 18 pixels apart. For example, row 2, column
                // 8 is index 35, drawn at (152, 137).
                this.addSlot(new Slot(playerInv, 9 + slotY * 9 + slotX, 8 + slotX * 18, 101 + slotY * 18));
            }
        }

        for (int hotbar = 0; hotbar < 9; hotbar++) {
            // Hotbar indices 0 to 8 sit at y 159, 22 pixels below the last main row.
            this.addSlot(new Slot(playerInv, hotbar, 8 + hotbar * 18, 159));
        }
    }

    /** The item in the market slot; the same stack object, so market data written to it stays in the menu. */
    public ItemStack getMarketItem() {
        return this.marketSlot.getStackInSlot(0);
    }

    @Override
    public ItemStack quickMoveStack(Player pPlayer, int pIndex) {
        ItemStack returnStack = ItemStack.EMPTY;
        Slot slot = this.slots.get(pIndex);
        if (slot.hasItem()) {
            ItemStack slotStack = slot.getItem();
            returnStack = slotStack.copy();
            // The market slot moves to the player slots, trying the hotbar end first; player
            // items move into the market slot.
            if (pIndex < 1) {
                // When nothing moves, returning EMPTY stops the caller from repeating the
                // shift-click.
                if (!this.moveItemStackTo(slotStack, 1, this.slots.size(), true)) {
                    return ItemStack.EMPTY;
                }
            } else if (!this.moveItemStackTo(slotStack, 0, 1, false)) {
                // Only one item fits in the market slot, so a larger player stack keeps the rest
                // and reaches setChanged below.
                return ItemStack.EMPTY;
            }

            // moveItemStackTo shrinks slotStack in place, so an empty stack means all of it moved.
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
        // The parent runs first and deals with whatever the cursor holds.
        super.removed(pPlayer);
        // Only the server hands the item back; the client menu only mirrors it.
        if (pPlayer.level().isClientSide()) return;
        ItemStack stack = this.marketSlot.getStackInSlot(0);
        if (!stack.isEmpty()) {
            // The slot is emptied before the item is handed back, so the stack never sits in two
            // places. Anything that does not fit in the inventory is dropped at the player.
            this.marketSlot.setStackInSlot(0, ItemStack.EMPTY);
            pPlayer.getInventory().placeItemBackInInventory(stack);
        }
    }

    @Override
    public boolean stillValid(Player pPlayer) {
        // The menu stays open however far the player moves.
        return true;
    }
}
