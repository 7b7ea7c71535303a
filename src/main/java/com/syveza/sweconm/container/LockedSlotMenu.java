/*
 * Keeps items in LockedSlot slots from being pulled out by double-click collection or swap clicks.
 * Subclasses say which player inventory indices count as locked through isInventorySlotLocked.
 */
package com.syveza.sweconm.container;

import com.syveza.sweconm.container.slot.LockedSlot;

import javax.annotation.Nullable;

import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.ClickType;
import net.minecraft.world.inventory.MenuType;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.ItemStack;

public abstract class LockedSlotMenu extends AbstractContainerMenu {

    protected LockedSlotMenu(@Nullable MenuType<?> type, int id) {
        super(type, id);
    }

    @Override
    public boolean m_5882_(ItemStack pStack, Slot pSlot) {
        // Keeps double-click collection from drawing items out of a locked slot.
        return !(pSlot instanceof LockedSlot);
    }

    /**
     * Only SWAP clicks are filtered. The click is dropped when the clicked menu slot is a
     * LockedSlot, or when pDragType, treated as a player inventory index, is reported locked; a
     * negative value skips its check. Every other click goes to the superclass.
     */
    @Override
    public void m_150399_(int pSlotId, int pDragType, ClickType pClickType, Player pPlayer) {
        if (pClickType == ClickType.SWAP) {
            if ((pSlotId >= 0 && m_38853_(pSlotId) instanceof LockedSlot) || (pDragType >= 0 && isInventorySlotLocked(pDragType))) {
                return;
            }
        }

        super.m_150399_(pSlotId, pDragType, pClickType, pPlayer);
    }

    protected abstract boolean isInventorySlotLocked(int inventorySlot);
}
