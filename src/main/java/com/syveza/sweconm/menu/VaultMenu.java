/*
 * Chest-style menu over a 27-slot container: three rows of vault slots, then the player's main
 * inventory and hotbar, with shift-click transfer between the two groups. The container is told
 * when the menu opens and closes, and its stillValid check decides whether the menu stays open.
 * VaultContainer adapts a VaultInventory to the Container interface and passes change notices and
 * validity checks to callbacks supplied by its creator.
 */
package com.syveza.sweconm.menu;

import com.syveza.sweconm.economy.vaults.VaultInventory;
import com.syveza.sweconm.registry.BlockSetup;
import com.syveza.sweconm.registry.MenuSetup;

import java.util.function.Predicate;

import net.minecraft.world.Container;
import net.minecraft.world.SimpleContainer;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.ItemStack;

public class VaultMenu extends AbstractContainerMenu {
    private static final int SLOTS_PER_ROW = 9;

    private final Container container;

    /**
     * Constructor taking only an id and the player inventory; it builds an empty 27-slot
     * SimpleContainer, which the normal menu sync then fills.
     */
    public VaultMenu(int pContainerId, Inventory pPlayerInventory) {
        this(pContainerId, pPlayerInventory, new SimpleContainer(SLOTS_PER_ROW * 3));
    }

    public VaultMenu(int pContainerId, Inventory pPlayerInventory, Container pContainer) {
        super(MenuSetup.VAULT.get(), pContainerId);
        // checkContainerSize throws if the container has fewer than 27 slots, since the vault slot
        // indices below go up to 26.
        checkContainerSize(pContainer, 3 * SLOTS_PER_ROW);
        this.container = pContainer;
        // Paired with stopOpen in removed(), so each open the container sees is matched by a
        // close.
        pContainer.startOpen(pPlayerInventory.player);

        for(int slotY = 0; slotY < 3; ++slotY) {
            for(int slotX = 0; slotX < SLOTS_PER_ROW; ++slotX) {
                this.addSlot(new Slot(pContainer, slotX + slotY * SLOTS_PER_ROW, 8 + slotX * 18, 18 + slotY * 18) {
                    @Override
                    public boolean mayPlace(ItemStack pStack) {
                        // Rejects the item of the VAULT_PLAYER block, so that item can't be placed
                        // into any vault slot.
                        return !pStack.is(BlockSetup.VAULT_PLAYER.get().asItem());
                    }
                });
            }
        }

        for(int slotY = 0; slotY < 3; ++slotY) {
            for(int slotX = 0; slotX < SLOTS_PER_ROW; ++slotX) {
                // Player inventory indices 9 to 35 are the main rows, with index = column + row *
                // 9 + 9; for example, row 1, column 2 gives 20.
                this.addSlot(new Slot(pPlayerInventory, slotX + slotY * SLOTS_PER_ROW + SLOTS_PER_ROW, 8 + slotX * 18, 85 + slotY * 18));
            }
        }

        for(int hotbar = 0; hotbar < SLOTS_PER_ROW; ++hotbar) {
            this.addSlot(new Slot(pPlayerInventory, hotbar, 8 + hotbar * 18, 143));
        }
    }

    @Override
    public ItemStack quickMoveStack(Player pPlayer, int pIndex) {
        ItemStack returnStack = ItemStack.EMPTY;
        Slot slot = this.slots.get(pIndex);
        if (slot.hasItem()) {
            ItemStack slotStack = slot.getItem();
            returnStack = slotStack.copy();
            // Indices 0 to 26 are vault slots and go to the player slots (27 onward), filling from
            // the end. Player slots go into the vault, filling from its start.
            if (pIndex < 3 * SLOTS_PER_ROW) {
                if (!this.moveItemStackTo(slotStack, 3 * SLOTS_PER_ROW, this.slots.size(), true)) {
                    return ItemStack.EMPTY;
                }
            } else {
                if (!this.moveItemStackTo(slotStack, 0, 3 * SLOTS_PER_ROW, false)) {
                    return ItemStack.EMPTY;
                }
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
        super.removed(pPlayer);
        this.container.stopOpen(pPlayer);
    }

    @Override
    public boolean stillValid(Player pPlayer) {
        return this.container.stillValid(pPlayer);
    }

    /**
     * Container view over a VaultInventory: reads and writes go straight to the inventory, while
     * change handling and validity are handed to the supplied callbacks.
     */
    public static class VaultContainer implements Container {

        private final VaultInventory inventory;
        private final Predicate<Player> stillValid;
        private final Runnable onChanged;

        public VaultContainer(VaultInventory inventory,
                              Predicate<Player> stillValid,
                              Runnable onChanged) {
            this.inventory = inventory;
            this.stillValid = stillValid;
            this.onChanged = onChanged;
        }

        @Override
        public boolean canPlaceItem(int slot, ItemStack stack) {
            return this.inventory.isItemValid(slot, stack);
        }

        @Override
        public int getContainerSize() {
            return inventory.getSlots();
        }

        @Override
        public boolean isEmpty() {
            return inventory.isEmpty();
        }

        @Override
        public ItemStack getItem(int pSlot) {
            return inventory.getStackInSlot(pSlot);
        }

        @Override
        public ItemStack removeItem(int pSlot, int pAmount) {
            // Extracts for real (simulate false) and fires the change callback only when something
            // was actually removed.
            ItemStack stack = inventory.extractItem(pSlot, pAmount, false);
            if (!stack.isEmpty()) setChanged();
            return stack;
        }

        @Override
        public ItemStack removeItemNoUpdate(int pSlot) {
            // Clears the slot without calling setChanged, so the change callback does not run
            // here.
            ItemStack stack = inventory.getStackInSlot(pSlot);
            inventory.setStackInSlot(pSlot, ItemStack.EMPTY);
            return stack;
        }

        @Override
        public void setItem(int pSlot, ItemStack pStack) {
            // Does not notify on its own; vanilla Slot.set calls setChanged afterwards, which
            // reaches onChanged.
            inventory.setStackInSlot(pSlot, pStack);
        }

        @Override
        public void setChanged() {
            onChanged.run();
        }

        @Override
        public boolean stillValid(Player pPlayer) {
            return stillValid.test(pPlayer);
        }

        @Override
        public void clearContent() {
            inventory.clear();
        }
    }
}
