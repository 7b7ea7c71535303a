package com.syveza.sweconm.menu;

import com.syveza.sweconm.menu.slot.LockedSlot;

import javax.annotation.Nullable;

import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.ClickType;
import net.minecraft.world.inventory.MenuType;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.ItemStack;

/** AbstractContainerMenu that keeps {@link LockedSlot}s and locked inventory slots from being collected or swapped. */
public abstract class LockedSlotMenu extends AbstractContainerMenu {

    protected LockedSlotMenu(@Nullable MenuType<?> pMenuType, int pContainerId) {
        super(pMenuType, pContainerId);
    }

    /**
     * Returning false keeps double-click collection from drawing items out of locked slots.
     */
    @Override
    public boolean canTakeItemForPickAll(ItemStack pStack, Slot pSlot) {
        // Do not allow pick all on locked slots
        return !(pSlot instanceof LockedSlot);
    }

    @Override
    public void clicked(int pSlotId, int pDragType, ClickType pClickType, Player pPlayer) {
        // Disallow "F" to take from locked slots
        if (pClickType == ClickType.SWAP) {
            // In a SWAP click the id is the menu slot under the cursor; a negative id means no
            // slot, so it is checked before getSlot.
            if (pSlotId >= 0 && getSlot(pSlotId) instanceof LockedSlot) {
                return;
            }
            // For SWAP the drag type is the player inventory slot pressed (hotbar number or
            // offhand), so a locked inventory slot blocks the swap from either side.
            if (pDragType >= 0 && isInventorySlotLocked(pDragType)) return;
        }
        super.clicked(pSlotId, pDragType, pClickType, pPlayer);
    }

    /** Whether the given player inventory slot is locked against swaps. */
    protected abstract boolean isInventorySlotLocked(int inventorySlot);
}
