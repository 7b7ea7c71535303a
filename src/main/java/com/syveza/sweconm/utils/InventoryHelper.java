package com.syveza.sweconm.utils;

import net.minecraft.world.Containers;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.neoforged.neoforge.items.IItemHandler;
import net.neoforged.neoforge.items.IItemHandlerModifiable;

/**
 * Helpers for item handlers such as a market's stock.
 */
public final class InventoryHelper {

    private InventoryHelper() {
    }

    /**
     * A handler with no slots counts as empty.
     */
    public static boolean isEmpty(IItemHandler handler) {
        for (int slot = 0; slot < handler.getSlots(); slot++) {
            if (!handler.getStackInSlot(slot).isEmpty()) {
                return false;
            }
        }
        return true;
    }

    /**
     * Total number of items over all slots, not the number of filled slots.
     */
    public static int countItemsInInventory(IItemHandler handler) {
        int count = 0;
        // For example, slots holding 64, 0 and 3 give 67. A handler with no slots gives 0.
        for (int slot = 0; slot < handler.getSlots(); slot++) {
            count += handler.getStackInSlot(slot).getCount();
        }
        return count;
    }

    /**
     * Spawns every stack of the handler as item entities at the given point and empties its slots.
     */
    public static void dropContentsAndClear(Level level, double x, double y, double z, IItemHandlerModifiable handler) {
        for (int slot = 0; slot < handler.getSlots(); slot++) {
            ItemStack stack = handler.getStackInSlot(slot);
            if (stack.isEmpty()) continue;
            // A copy is dropped, because dropping splits up the stack it is given.
            Containers.dropItemStack(level, x, y, z, stack.copy());
            // The slot is cleared only after its copy is dropped, so each stack leaves the handler
            // exactly once.
            handler.setStackInSlot(slot, ItemStack.EMPTY);
        }
    }
}
