package com.syveza.sweconm.container.slot;

import com.syveza.sweconm.capabilities.giftbag.IGiftbag;
import com.syveza.sweconm.setup.ModCapabilities;

import net.minecraft.world.item.ItemStack;
import net.minecraftforge.items.IItemHandler;
import net.minecraftforge.items.SlotItemHandler;

/**
 * Slot that turns away any stack whose gift bag capability reports it is already a gift. Stacks
 * without that capability are accepted.
 */
public class GiftBagSlot extends SlotItemHandler {
    public GiftBagSlot(IItemHandler itemHandler, int index, int xPosition, int yPosition) {
        super(itemHandler, index, xPosition, yPosition);
    }

    /**
     * A missing capability falls back to true, so ordinary items are always allowed in.
     */
    @Override
    public boolean m_5857_(ItemStack pStack) {
        // Sealed gift bags cannot be placed inside another gift bag
        return pStack.getCapability(ModCapabilities.GIFTBAG).map((IGiftbag cap) -> !cap.isGift()).orElse(true);
    }

    /**
     * Adds nothing to the inherited behaviour; it only restates the override.
     */
    @Override
    public int m_6641_() {
        return super.m_6641_();
    }
}
