/*
 * Keeps one economy account per player UUID, plus a single global account and a single state
 * account, all bound to the same Bank. Player accounts are created lazily by getAccount. They can
 * also be rebuilt wholesale from NBT by deserialize, which discards whatever the map held before.
 * Only player accounts go into the "Accounts" list; the global and state accounts are built by the
 * constructor and never pass through serialize or deserialize.
 */
package com.syveza.sweconm.economy;

import com.syveza.sweconm.economy.accounts.Account;
import com.syveza.sweconm.economy.accounts.InfiniteAccount;
import com.syveza.sweconm.economy.accounts.PlayerAccount;
import com.syveza.sweconm.economy.accounts.StateAccount;
import com.google.common.collect.ImmutableSet;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.Tag;
import net.minecraft.network.chat.TranslatableComponent;

public class AccountManager {
    private final Bank bank;
    /**
     * Holds only accounts that were requested through getAccount or loaded by deserialize, so
     * hasAccount stays false for a player until one of those runs.
     */
    private final Map<UUID, PlayerAccount> playerAccounts = new HashMap<>();
    private final InfiniteAccount globalAccount;
    private final StateAccount stateAccount;

    public AccountManager(Bank bank) {
        this.bank = bank;
        // Initialize state accounts
        this.globalAccount = new InfiniteAccount(bank, new TranslatableComponent("account.global.name"));
        this.stateAccount = new StateAccount(bank);
    }

    /**
     * Retrieves an already existing player account, or creates and returns a new one.
     * @param uuid The UUID of the player
     * @return The account
     */
    public PlayerAccount getAccount(UUID uuid) {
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
        // Returns a copy, so accounts added to the map later do not appear in a set already handed
        // out.
        return ImmutableSet.copyOf(playerAccounts.values());
    }

    // Serialize all player accounts to the NBT and return the modified tag.
    public CompoundTag serialize(CompoundTag tag) {
        ListTag accountNbtList = new ListTag();

        for (Map.Entry<UUID, PlayerAccount> entry : this.playerAccounts.entrySet()) {
            CompoundTag entryNbt = entry.getValue().serialize(new CompoundTag());
            // Written after the account's own serialize call, so it replaces any "UUID" entry the
            // account put into the same compound.
            entryNbt.m_128362_("UUID", entry.getKey());
            accountNbtList.add(entryNbt);
        }

        tag.m_128365_("Accounts", accountNbtList);

        return tag;
    }

    // Deserialize all player accounts from the given NBT.
    public void deserialize(CompoundTag tag) {
        this.playerAccounts.clear();

        ListTag accountNbtList = tag.m_128437_("Accounts", 10);

        for (Tag baseNbt : accountNbtList) {
            CompoundTag entryNbt = (CompoundTag) baseNbt;
            UUID uuid = entryNbt.m_128342_("UUID");
            PlayerAccount account = new PlayerAccount(this.bank, uuid);
            account.deserialize(entryNbt);
            // If the list holds the same UUID twice, the later entry replaces the earlier one in
            // the map.
            this.playerAccounts.put(uuid, account);


        }
    }
}
