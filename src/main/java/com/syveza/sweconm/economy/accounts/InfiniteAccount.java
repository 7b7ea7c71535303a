/*
 * Account with the nil UUID that always reports the maximum balance and never changes, so it has
 * no state to save.
 */
package com.syveza.sweconm.economy.accounts;

import com.syveza.sweconm.economy.Bank;

import net.minecraft.Util;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;

public class InfiniteAccount extends Account {
    private static final Component NAME = Component.translatable("economy.sweconm.account.void.name");

    public InfiniteAccount(Bank bank) {
        super(bank, Util.NIL_UUID);
    }

    @Override
    public long getBalance() {
        return this.getMaxBalance();
    }

    @Override
    public boolean setBalance(long balance, boolean simulate) {
        return true;
    }

    /**
     * Deposits and withdrawals always succeed in full, so a TransferRecord involving this account
     * is never limited on this side.
     */
    @Override
    public long deposit(long amount, boolean simulate) {
        return amount;
    }

    @Override
    public long withdraw(long amount, boolean simulate) {
        return amount;
    }

    @Override
    public Component getName() {
        return NAME;
    }

    @Override
    public CompoundTag serialize(CompoundTag tag) { return tag; }

    @Override
    public void deserialize(CompoundTag tag) { }
}
