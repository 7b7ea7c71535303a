/*
 * Owns every player's PlayerVaultData keyed by player UUID and links vault changes to the Bank, so
 * that creation, removal and onVaultChanged all mark the bank dirty for saving. A player's data is
 * made on first lookup. serialize nests each player's vault list under Vaults with a PlayerId, and
 * deserialize rebuilds that map from scratch.
 */
package com.syveza.sweconm.economy.vaults;

import com.syveza.sweconm.economy.Bank;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.Tag;

public class VaultManager {

    private final Bank bank;

    private final Map<UUID, PlayerVaultData> playerVaults = new HashMap<>();

    public VaultManager(Bank bank) {
        this.bank = bank;
    }

    public PlayerVaultData getPlayerVaultData(UUID playerId) {
        // A null id gets null; any other id always gets an entry, created empty if new, so plain
        // lookups also grow the map.
        if (playerId == null) return null;

        return this.playerVaults.computeIfAbsent(playerId, id -> new PlayerVaultData(this, id));
    }

    // Create a vault and return the uuid associated with it
    public UUID createVault(UUID playerId) {
        // The id is random; if it matched an existing vault, that vault would be kept unchanged.
        return this.createVaultWithId(playerId, UUID.randomUUID());
    }

    public UUID createVaultWithId(UUID playerId, UUID vaultId) {
        PlayerVaultData playerVaults = this.getPlayerVaultData(playerId);
        playerVaults.createVaultWithId(vaultId);
        this.bank.setDirty();
        return vaultId;
    }

    /**
     * Returns false for an unknown or non-empty vault; looking up an unknown player still creates
     * an empty entry for them.
     */
    public boolean removeVaultIfEmpty(UUID playerId, UUID vaultId) {
        PlayerVaultData playerVaults = this.getPlayerVaultData(playerId);
        if (!playerVaults.removeVaultIfEmpty(vaultId)) {
            return false;
        }

        this.bank.setDirty();
        return true;
    }

    public CompoundTag serialize(CompoundTag tag, HolderLookup.Provider registries) {
        ListTag vaultNbtList = new ListTag();
        for (Map.Entry<UUID, PlayerVaultData> entry : this.playerVaults.entrySet()) {
            // Each player gets a fresh tag, with PlayerId written beside that player's VaultData
            // list.
            CompoundTag entryNbt = entry.getValue().serialize(new CompoundTag(), registries);
            entryNbt.putUUID("PlayerId", entry.getKey());
            vaultNbtList.add(entryNbt);
        }

        tag.put("Vaults", vaultNbtList);
        return tag;
    }

    public void deserialize(CompoundTag tag, HolderLookup.Provider registries) {
        // Clearing first makes loading replace the map instead of merging it.
        this.playerVaults.clear();
        // The list is limited to compound entries.
        ListTag vaultNbtList = tag.getList("Vaults", Tag.TAG_COMPOUND);

        for (Tag baseNbt : vaultNbtList) {
            CompoundTag entryNbt = (CompoundTag) baseNbt;
            // Read UUID from the compound tag
            UUID uuid = entryNbt.getUUID("PlayerId");
            PlayerVaultData playerVaultData = new PlayerVaultData(this, uuid);
            playerVaultData.deserialize(entryNbt, registries);

            this.playerVaults.put(uuid, playerVaultData);
        }
    }

    /**
     * PlayerVaultData calls this on vault removals and balance-holder withdrawals.
     */
    public void onVaultChanged() {
        this.bank.setDirty();
    }
}
