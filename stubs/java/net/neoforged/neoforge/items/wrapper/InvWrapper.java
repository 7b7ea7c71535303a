// Stand-in for NeoForge's InvWrapper (net.neoforged.neoforge.items.wrapper.InvWrapper): written from the mod's call sites.
package net.neoforged.neoforge.items.wrapper;

import net.minecraft.world.Container;
import net.minecraft.world.item.ItemStack;
import net.neoforged.neoforge.items.IItemHandlerModifiable;

public class InvWrapper implements IItemHandlerModifiable {
    private final Container inv;

    public InvWrapper(Container inv) {
        this.inv = inv;
    }

    @Override
    public int getSlots() {
        return inv.getContainerSize();
    }

    @Override
    public ItemStack getStackInSlot(int slot) {
        return inv.getItem(slot);
    }

    @Override
    public ItemStack insertItem(int slot, ItemStack stack, boolean simulate) {
        if (stack.isEmpty()) {
            return ItemStack.EMPTY;
        }
        ItemStack inSlot = inv.getItem(slot);
        if (!inSlot.isEmpty()) {
            if (inSlot.getCount() >= Math.min(inSlot.getMaxStackSize(), getSlotLimit(slot))
                    || !ItemStack.isSameItemSameComponents(stack, inSlot)
                    || !inv.canPlaceItem(slot, stack)) {
                return stack;
            }
            int room = Math.min(stack.getMaxStackSize(), getSlotLimit(slot)) - inSlot.getCount();
            if (stack.getCount() <= room) {
                if (!simulate) {
                    ItemStack merged = stack.copy();
                    merged.grow(inSlot.getCount());
                    inv.setItem(slot, merged);
                    inv.setChanged();
                }
                return ItemStack.EMPTY;
            }
            ItemStack rest = stack.copy();
            if (!simulate) {
                ItemStack merged = rest.split(room);
                merged.grow(inSlot.getCount());
                inv.setItem(slot, merged);
                inv.setChanged();
            } else {
                rest.shrink(room);
            }
            return rest;
        }
        if (!inv.canPlaceItem(slot, stack)) {
            return stack;
        }
        int room = Math.min(stack.getMaxStackSize(), getSlotLimit(slot));
        if (room < stack.getCount()) {
            ItemStack rest = stack.copy();
            if (!simulate) {
                inv.setItem(slot, rest.split(room));
                inv.setChanged();
            } else {
                rest.shrink(room);
            }
            return rest;
        }
        if (!simulate) {
            inv.setItem(slot, stack);
            inv.setChanged();
        }
        return ItemStack.EMPTY;
    }

    @Override
    public ItemStack extractItem(int slot, int amount, boolean simulate) {
        if (amount == 0) {
            return ItemStack.EMPTY;
        }
        ItemStack inSlot = inv.getItem(slot);
        if (inSlot.isEmpty()) {
            return ItemStack.EMPTY;
        }
        if (simulate) {
            return inSlot.getCount() < amount ? inSlot.copy() : inSlot.copyWithCount(amount);
        }
        ItemStack removed = inv.removeItem(slot, Math.min(inSlot.getCount(), amount));
        inv.setChanged();
        return removed;
    }

    @Override
    public void setStackInSlot(int slot, ItemStack stack) {
        inv.setItem(slot, stack);
    }

    @Override
    public int getSlotLimit(int slot) {
        return inv.getMaxStackSize();
    }

    @Override
    public boolean isItemValid(int slot, ItemStack stack) {
        return inv.canPlaceItem(slot, stack);
    }
}
