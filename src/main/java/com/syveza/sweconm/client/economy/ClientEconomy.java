/*
 * Gives the client a bank of player accounts, created lazily on the first get() using the client's
 * current level. loadAccounts fills accounts from a tag's Accounts list. getAccount() with no
 * argument looks up the local player's account, so it needs a player to be present.
 */
package com.syveza.sweconm.client.economy;

import com.syveza.sweconm.data.IEconomy;
import com.syveza.sweconm.economy.Bank;
import com.syveza.sweconm.economy.accounts.PlayerAccount;

import java.util.UUID;

import net.minecraft.client.Minecraft;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.Tag;
import net.minecraft.world.level.Level;

public class ClientEconomy implements IEconomy {


    private static ClientEconomy instance;
    private Bank bank;

    public static ClientEconomy get() {
        if (instance == null) {
            // The cached instance keeps the bank built with whatever level existed at this first
            // call.
            instance = new ClientEconomy(Minecraft.getInstance().level);
        }
        return instance;
    }

    public ClientEconomy(Level level) {
        this.bank = new Bank(level);
    }

    public PlayerAccount getAccount() {
        return this.getAccount(Minecraft.getInstance().player.getUUID());
    }

    public PlayerAccount getAccount(UUID id) {
        return this.bank.getPlayerAccount(id);
    }

    public void loadAccounts(CompoundTag tag) {
        for (Tag entry : tag.getList("Accounts", CompoundTag.TAG_COMPOUND)) {
            CompoundTag accountTag = (CompoundTag) entry;
            // Reads each entry into whatever account the bank returns for its UUID.
            getAccount(accountTag.getUUID("UUID")).deserialize(accountTag);
        }
    }

    @Override
    public Bank getBank() {
        return this.bank;
    }
}
