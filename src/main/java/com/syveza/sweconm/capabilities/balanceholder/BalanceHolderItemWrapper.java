/*
 * Stores the balance in a data component on one item stack, reading 0 when the component is
 * absent, with a fixed maximum given at construction.
 */
package com.syveza.sweconm.capabilities.balanceholder;

import com.syveza.sweconm.registry.DataComponentSetup;

import net.minecraft.util.Mth;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;

public class BalanceHolderItemWrapper extends BalanceHolder {
    private final ItemStack stack;
    private final long maxBalance;

    public BalanceHolderItemWrapper(ItemStack stack, final long maxBalance) {
        this.stack = stack;
        this.maxBalance = maxBalance;
    }


    @Override
    public long getBalance() {
        return this.stack.getOrDefault(DataComponentSetup.BALANCE, 0L);
    }

    @Override
    public boolean setBalance(long balance, boolean simulate) {
        // Out-of-range values are clamped and still written: with a maximum of 1000,
        // setBalance(1200, false) stores 1000 and returns false.
        boolean inRange = true;
        if (balance < 0 || balance > this.getMaxBalance()) {
            balance = Mth.clamp(balance, 0, this.getMaxBalance());
            inRange = false;
        }

        if (!simulate) {
            this.stack.set(DataComponentSetup.BALANCE, balance);
        }
        return inRange;
    }

    @Override
    public long getMaxBalance() {
        return this.maxBalance;
    }

    @Override
    public boolean canInteract(Player player) {
        // Any player may use a balance held in an item.
        return true;
    }
}
