/*
 * An item handler slot that rejects any stack whose gift bag capability reports it as a gift and
 * accepts stacks with no such capability. The stack limit is left to the parent class unchanged.
 */
package com.syveza.sweconm.menu.slot;

import com.syveza.sweconm.capabilities.giftbag.IGiftbag;
import com.syveza.sweconm.registry.CapabilitySetup;

import net.minecraft.world.item.ItemStack;
import net.neoforged.neoforge.items.IItemHandler;
import net.neoforged.neoforge.items.SlotItemHandler;

public class GiftBagSlot extends SlotItemHandler {
    public GiftBagSlot(IItemHandler itemHandler, int index, int xPosition, int yPosition) {
        super(itemHandler, index, xPosition, yPosition);
    }

    @Override
    public boolean mayPlace(ItemStack pStack) {
        // Sealed gift bags cannot be placed inside another gift bag
        IGiftbag cap = pStack.getCapability(CapabilitySetup.ITEM_GIFTBAG);
        return cap == null || !cap.isGift();
    }

    @Override
    public int getMaxStackSize() {
        return super.getMaxStackSize();
    }
}
