/*
 * Keeps player accounts by UUID plus one infinite and one state account, and saves and loads them
 * into a shared compound tag. Player accounts come into being on first lookup, so hasAccount is
 * how to test for one without adding it.
 */
package com.syveza.sweconm.economy.accounts;

import com.syveza.sweconm.economy.Bank;
import com.google.common.collect.ImmutableSet;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.Tag;

public class AccountManager {
    private final Bank bank;
    /**
     * Only player accounts live here; the infinite and state accounts have their own fields.
     */
    private final Map<UUID, PlayerAccount> playerAccounts = new HashMap<>();
    private final InfiniteAccount globalAccount;
    private final StateAccount stateAccount;

    public AccountManager(Bank bank) {
        this.bank = bank;
        this.globalAccount = new InfiniteAccount(bank);
        this.stateAccount = new StateAccount(bank);
    }

    public PlayerAccount getAccount(UUID uuid) {
        // computeIfAbsent stores a new empty account for an unknown id, so callers never get null.
        return this.playerAccounts.computeIfAbsent(uuid, key -> new PlayerAccount(this.bank, key));
    }

    public Account global() {
        return this.globalAccount;
    }

    public Account state() {
        return this.stateAccount;
    }

    public boolean hasAccount(UUID uuid) {
        return this.playerAccounts.containsKey(uuid);
    }

    public Set<PlayerAccount> players() {
        // A copy, so callers may iterate while new accounts are being added.
        return ImmutableSet.copyOf(this.playerAccounts.values());
    }

    /**
     * Each player account is written with its UUID under Accounts, and the state account under
     * State; the infinite account has nothing to save.
     */
    public CompoundTag serialize(CompoundTag tag, HolderLookup.Provider registries) {
        ListTag accountNbtList = new ListTag();
        for (Map.Entry<UUID, PlayerAccount> entry : this.playerAccounts.entrySet()) {
            CompoundTag entryNbt = entry.getValue().serialize(new CompoundTag());
            entryNbt.putUUID("UUID", entry.getKey());
            accountNbtList.add(entryNbt);
        }
        tag.put("Accounts", accountNbtList);
        tag.put("State", this.stateAccount.serialize(new CompoundTag()));
        return tag;
    }

    public void deserialize(CompoundTag tag, HolderLookup.Provider registries) {
        // Cleared first so accounts missing from the tag do not survive a reload; a missing State
        // compound leaves the state account as it was.
        this.playerAccounts.clear();
        ListTag accountNbtList = tag.getList("Accounts", Tag.TAG_COMPOUND);
        for (Tag baseNbt : accountNbtList) {
            CompoundTag entryNbt = (CompoundTag) baseNbt;
            UUID uuid = entryNbt.getUUID("UUID");
            PlayerAccount account = new PlayerAccount(this.bank, uuid);
            account.deserialize(entryNbt);
            this.playerAccounts.put(uuid, account);
        }
        if (tag.contains("State", Tag.TAG_COMPOUND)) this.stateAccount.deserialize(tag.getCompound("State"));
    }
}
