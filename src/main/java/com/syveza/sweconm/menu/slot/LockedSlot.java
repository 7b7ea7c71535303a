/*
 * Slot that refuses pickup, placement and removal, so its stack changes only when code writes to
 * the container directly.
 */
package com.syveza.sweconm.menu.slot;

import net.minecraft.world.Container;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.ItemStack;

/** {@link Slot} with locked input and output. */
public class LockedSlot extends Slot {
    public LockedSlot(Container pContainer, int pIndex, int pX, int pY) {
        super(pContainer, pIndex, pX, pY);
    }

    @Override
    public boolean mayPickup(Player pPlayer) {
        return false;
    }

    @Override
    public boolean mayPlace(ItemStack pStack) {
        return false;
    }

    /**
     * The limit equals the current count, so the stack can't grow; an empty slot gives 0.
     */
    @Override
    public int getMaxStackSize() {
        return getItem().getCount();
    }

    @Override
    public ItemStack remove(int pAmount) {
        return ItemStack.EMPTY;
    }
}
