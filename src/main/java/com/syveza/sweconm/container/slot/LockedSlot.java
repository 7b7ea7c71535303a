/*
 * A container slot whose overrides answer false to both the player check and the stack check,
 * report a limit equal to the count of the stack it currently holds, and return the fixed
 * ItemStack.f_41583_ constant whatever amount is asked for.
 */
package com.syveza.sweconm.container.slot;

import net.minecraft.world.Container;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.ItemStack;

public class LockedSlot extends Slot {
    public LockedSlot(Container pContainer, int pIndex, int pX, int pY) {
        super(pContainer, pIndex, pX, pY);
    }

    @Override
    public boolean m_8010_(Player pPlayer) {
        return false;
    }

    @Override
    public boolean m_5857_(ItemStack pStack) {
        return false;
    }

    @Override
    public int m_6641_() {
        return this.m_7993_().m_41613_();
    }

    @Override
    public ItemStack m_6201_(int pAmount) {
        return ItemStack.f_41583_;
    }
}
