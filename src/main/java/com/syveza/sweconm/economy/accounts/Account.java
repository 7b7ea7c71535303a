/*
 * Base for bank accounts, holding an id, the owning bank, NBT save and load hooks, and a display
 * name. By default the cap is Long.MAX_VALUE and only admins may interact. note and onTransfer do
 * nothing unless a subclass overrides them.
 */
package com.syveza.sweconm.economy.accounts;

import com.syveza.sweconm.capabilities.balanceholder.BalanceHolder;
import com.syveza.sweconm.economy.Bank;
import com.syveza.sweconm.utils.PlayerUtils;

import java.util.UUID;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Player;

public abstract class Account extends BalanceHolder {

    protected final UUID id;
    protected final Bank bank;

    public Account(Bank bank, UUID id) {
        this.bank = bank;
        this.id = id;
    }

    public UUID getId() {
        return this.id;
    }

    @Override
    public long getMaxBalance() {
        return Long.MAX_VALUE;
    }

    @Override
    public boolean canInteract(Player player) {
        return PlayerUtils.isAdmin(player);
    }

    public abstract CompoundTag serialize(CompoundTag tag);

    public abstract void deserialize(CompoundTag tag);

    public void note(Component message) {}

    public void onTransfer() {}

    public abstract Component getName();
}
