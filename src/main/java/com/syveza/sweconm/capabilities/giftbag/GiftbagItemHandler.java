/*
 * Item handler whose slots are the gifts list inside a stack's gift-bag component; slot reads and
 * writes go through the two overrides, so the id, flags and conversion count of the component stay
 * untouched.
 */
package com.syveza.sweconm.capabilities.giftbag;

import com.syveza.sweconm.registry.DataComponentSetup;

import net.minecraft.core.NonNullList;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.component.ItemContainerContents;
import net.neoforged.neoforge.common.MutableDataComponentHolder;
import net.neoforged.neoforge.items.ComponentItemHandler;

public class GiftbagItemHandler extends ComponentItemHandler {

    public static final int SIZE = 7;
    public static final int LEGACY_SIZE = 27;

    public GiftbagItemHandler(MutableDataComponentHolder parent, int size) {
        super(parent, null, size);
    }

    @Override
    protected ItemContainerContents getContents() {
        return this.parent.getOrDefault(DataComponentSetup.GIFTBAG, GiftbagContents.EMPTY).gifts();
    }

    @Override
    protected void updateContents(ItemContainerContents contents, ItemStack stack, int slot) {
        validateSlotIndex(slot);

        // The list is as long as the larger of the stored contents and this handler, so items past
        // this handler's slots, as in a 27-slot legacy bag opened with 7 slots, are kept when one
        // slot is written.
        NonNullList<ItemStack> list = NonNullList.withSize(Math.max(contents.getSlots(), this.getSlots()), ItemStack.EMPTY);
        contents.copyInto(list);
        ItemStack oldStack = list.get(slot);
        list.set(slot, stack);
        GiftbagContents giftbagContents = this.parent.get(DataComponentSetup.GIFTBAG);
        this.parent.set(DataComponentSetup.GIFTBAG, giftbagContents.withGifts(ItemContainerContents.fromItems(list)));
        this.onContentsChanged(slot, oldStack, stack);
    }
}
