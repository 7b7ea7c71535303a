package com.syveza.sweconm.economy;

import com.syveza.sweconm.economy.vaults.PlayerVaultData;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.Tag;

/**
 * Keeps each player's vault data and marks the bank dirty whenever vaults change so the data gets
 * saved.
 */
public class VaultManager {
    private final Bank bank;
    private final Map<UUID, PlayerVaultData> playerVaults = new HashMap<>();

    public VaultManager(Bank bank) {
        this.bank = bank;
    }

    /**
     * Retrieves an already existing player vaults, or creates and returns a new one.
     * @param playerId The UUID of the player
     * @return The wrapper, or null if no player id is given
     */
    public PlayerVaultData getPlayerVaultData(UUID playerId) {
        // A null player is answered with null instead of an entry, so callers below would fail on
        // a null id.
        if (playerId == null) {
            return null;
        }
        // Each PlayerVaultData gets this manager so it can report changes back through
        // onVaultChanged.
        return this.playerVaults.computeIfAbsent(playerId, id -> new PlayerVaultData(this, id));
    }

    public UUID createVault(UUID playerId) {
        return createVaultWithId(playerId, UUID.randomUUID());
    }

    public UUID createVaultWithId(UUID playerId, UUID vaultId) {
        PlayerVaultData playerVaults = getPlayerVaultData(playerId);
        playerVaults.createVaultWithId(vaultId);
        // The bank is only marked dirty after the vault exists, so the save includes the new
        // vault.
        bank.setDirty();
        return vaultId;
    }

    public boolean removeVaultIfEmpty(UUID playerId, UUID vaultId) {
        PlayerVaultData playerVaults = getPlayerVaultData(playerId);
        // Nothing is marked dirty when the vault was not removed.
        if (!playerVaults.removeVaultIfEmpty(vaultId)) {
            return false;
        }
        bank.setDirty();
        return true;
    }

    // Serialize all player vaults to the NBT and return the modified tag.
    public CompoundTag serialize(CompoundTag tag) {
        ListTag vaultNbtList = new ListTag();

        for (Map.Entry<UUID, PlayerVaultData> entry : this.playerVaults.entrySet()) {
            CompoundTag entryNbt = entry.getValue().serialize(new CompoundTag());
            // The owner id is stored under "PlayerId", not "UUID", and deserialize must read the
            // same key.
            entryNbt.m_128362_("PlayerId", entry.getKey());
            vaultNbtList.add(entryNbt);
        }

        tag.m_128365_("Vaults", vaultNbtList);

        return tag;
    }

    // Deserialize all player vaults from the given NBT.
    public void deserialize(CompoundTag tag) {
        this.playerVaults.clear();

        // Type 10 keeps only compound entries, which makes the cast below valid; a missing list
        // reads as empty.
        ListTag vaultNbtList = tag.m_128437_("Vaults", 10);

        for (Tag baseNbt : vaultNbtList) {
            CompoundTag entryNbt = (CompoundTag) baseNbt;
            UUID uuid = entryNbt.m_128342_("PlayerId");
            PlayerVaultData playerVaultData = new PlayerVaultData(this, uuid);
            playerVaultData.deserialize(entryNbt);
            this.playerVaults.put(uuid, playerVaultData);
        }
    }

    public void onVaultChanged() {
        bank.setDirty();
    }
}
