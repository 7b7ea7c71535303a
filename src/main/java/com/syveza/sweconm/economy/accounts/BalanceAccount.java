/*
 * Account backed by a stored long balance, saved and loaded under the Balance key.
 */
package com.syveza.sweconm.economy.accounts;

import com.syveza.sweconm.economy.Bank;

import java.util.UUID;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.util.Mth;

public abstract class BalanceAccount extends Account {
    protected long balance;

    public BalanceAccount(Bank bank, UUID id) {
        super(bank, id);
    }

    @Override
    public boolean setBalance(long balance, boolean simulate){
        // Setting the current value returns true without calling onBalanceChanged.
        if (this.getBalance() == balance) return true;
        boolean inRange = true;
        // Out-of-range values are clamped into 0..getMaxBalance and stored anyway, but the call
        // returns false; e.g. -5 stores 0 and reports false.
        if (balance < 0 || balance > this.getMaxBalance()) {
            balance = Mth.clamp(balance, 0L, this.getMaxBalance());
            inRange = false;
        }

        this.balance = balance;
        this.onBalanceChanged();
        return inRange;
    }

    public abstract void onBalanceChanged();

    @Override
    public CompoundTag serialize(CompoundTag tag) {
        tag.putLong("Balance", this.balance);
        return tag;
    }

    @Override
    public void deserialize(CompoundTag tag) {
        this.balance = tag.getLong("Balance");
    }

    @Override
    public long getBalance() {
        return this.balance;
    }
}
