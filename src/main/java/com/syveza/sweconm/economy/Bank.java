/*
 * Holds one level's economy: player accounts, vaults, and amounts still owed to offline players'
 * accounts after a vault exchange fell short. Account, profile and online-player lookups go
 * through the level's server, which may be absent, so they return Optional. Mutating paths end in
 * setDirty, which runs the save callback given at construction. Balance changes are pushed to
 * clients through syncBank. serialize and deserialize cover all three parts in one compound tag,
 * and deserialize replaces what was held.
 */
package com.syveza.sweconm.economy;

import com.syveza.sweconm.ModRef;
import com.syveza.sweconm.config.ModConfigs;
import com.syveza.sweconm.economy.accounts.Account;
import com.syveza.sweconm.economy.accounts.AccountManager;
import com.syveza.sweconm.economy.accounts.PlayerAccount;
import com.syveza.sweconm.economy.accounts.StateAccount;
import com.syveza.sweconm.economy.vaults.VaultManager;
import com.syveza.sweconm.menu.AccountMenu;
import com.syveza.sweconm.network.CBRetrieveBankData;
import com.syveza.sweconm.utils.PlayerUtils;
import com.mojang.authlib.GameProfile;

import java.util.HashMap;
import java.util.Map;
import java.util.Optional;
import java.util.UUID;

import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.Tag;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.Level;
import net.neoforged.neoforge.network.PacketDistributor;

public class Bank {
    private final Level level;
    private final AccountManager accountManager = new AccountManager(this);
    private final VaultManager vaultManager = new VaultManager(this);
    /**
     * Per-player shortfall from offline exchanges; exchangeOffline adds to an entry and
     * removeOfflineExchange pops it and retries the exchange.
     */
    private final Map<UUID, Long> offlineExchanges = new HashMap<>();
    /**
     * Null when built with the one-argument constructor, in which case setDirty does nothing.
     */
    private Runnable onSave;

    public Bank(Level level, Runnable onSave) {
        this.level = level;
        this.onSave = onSave;
    }

    public Bank(Level level) {
        this.level = level;
    }

    public AccountManager accounts() {
        return this.accountManager;
    }

    public VaultManager vaults() {
        return this.vaultManager;
    }

    /**
     * The state account has a fixed id, so it is checked first; any other id resolves to a player
     * account, created on demand if unknown.
     */
    public Account getAccount(UUID uuid) {
        if (StateAccount.STATE_ID.equals(uuid)) {
            return this.accountManager.state();
        }
        return this.getPlayerAccount(uuid);
    }

    public PlayerAccount getPlayerAccount(UUID uuid) {
        return this.accountManager.getAccount(uuid);
    }

    public Optional<MinecraftServer> getServer() {
        return Optional.ofNullable(this.level.getServer());
    }

    public Optional<GameProfile> getProfile(UUID uuid) {
        return this.getServer().map(MinecraftServer::getProfileCache).flatMap(repo -> repo.get(uuid));
    }

    public Optional<ServerPlayer> getPlayer(UUID uuid) {
        return this.getServer().map(server -> server.getPlayerList().getPlayer(uuid));
    }

    public void setDirty() {
        if (this.onSave != null) {
            this.onSave.run();
        }
    }

    /**
     * A non-server level or a zero configured income skips everything. Each online player's
     * account still decides by date whether it may claim. The bank is marked dirty once after the
     * loop, even if nobody was paid.
     */
    public void claimDaily() {
        if (!(this.level instanceof ServerLevel level)) {
            return;
        }

        if (ModConfigs.dailyIncome.get() == 0) return;


        ModRef.LOGGER.info("Claiming Daily Global Income");
        for (ServerPlayer player : level.getServer().getPlayerList().getPlayers()) {
            if (this.hasAccount(player.getUUID())) {
                this.getPlayerAccount(player.getUUID()).claimDaily();
            }
        }
        this.setDirty();
    }

    public CompoundTag serialize(HolderLookup.Provider registries) {
        CompoundTag tag = new CompoundTag();
        this.accountManager.serialize(tag, registries);
        this.vaultManager.serialize(tag, registries);
        ListTag offlineExchangesTag = new ListTag();
        this.offlineExchanges.forEach((playerId, amount) -> {
            CompoundTag entry = new CompoundTag();
            entry.putUUID("PlayerId", playerId);
            entry.putLong("Amount", amount);
            offlineExchangesTag.add(entry);
        });
        tag.put("OfflineExchanges", offlineExchangesTag);
        return tag;
    }

    public void deserialize(CompoundTag tag, HolderLookup.Provider registries) {
        this.accountManager.deserialize(tag, registries);
        this.vaultManager.deserialize(tag, registries);
        this.offlineExchanges.clear();
        // Only compound entries are read, so entries of any other type in the list are skipped.
        for (Tag entryTag : tag.getList("OfflineExchanges", Tag.TAG_COMPOUND)) {
            CompoundTag entry = (CompoundTag)entryTag;
            this.offlineExchanges.put(entry.getUUID("PlayerId"), entry.getLong("Amount"));
        }
    }

    /**
     * The packet holds at most this one account, and an empty list if none exists, so this never
     * creates one. It goes to the owner and to players whose open AccountMenu shows this account;
     * all others are skipped.
     */
    public void syncBank(UUID uuid) {
        this.getServer().ifPresent(server -> {
            CompoundTag tag = new CompoundTag();
            ListTag accounts = new ListTag();
            if (this.hasAccount(uuid)) {
                CompoundTag accountTag = this.getPlayerAccount(uuid).serialize(new CompoundTag());
                accountTag.putUUID("UUID", uuid);
                accounts.add(accountTag);
            }
            tag.put("Accounts", accounts);
            CBRetrieveBankData packet = new CBRetrieveBankData(tag);

            for (ServerPlayer player : server.getPlayerList().getPlayers()) {
                if (!player.getUUID().equals(uuid)) {
                    if (player.containerMenu instanceof AccountMenu menu) {
                        if (!menu.getAccountId().equals(uuid)) continue;
                    } else continue;
                }
                PacketDistributor.sendToPlayer(player, packet);
            }
        });
    }

    public boolean hasAccount(UUID uuid) {
        return this.accountManager.hasAccount(uuid);
    }

    /**
     * Per account: balance plus inventory balance plus vault value, e.g. 100 + 30 + 70 = 200. The
     * inventory figure is recomputed only for online players; offline ones use the stored value.
     */
    public Map<UUID, Long> calculateTotalBalances() {
        Map<UUID, Long> balances = new HashMap<>();
        this.accounts().players().forEach(account -> {
            long balance = account.getBalance() + account.getInventoryBalance();
            balance += this.vaults().getPlayerVaultData(account.getId()).calculateVaultThyms();

            balances.putIfAbsent(account.getId(), balance);
        });
        return balances;
    }

    public long calculateBalance(UUID playerId) {
        // Unlike hasAccount, this lookup creates an empty account for an unknown id.
        PlayerAccount account = this.getPlayerAccount(playerId);
        long balance = account.getBalance() + account.getInventoryBalance();
        balance += this.vaults().getPlayerVaultData(playerId).calculateVaultThyms();
        return balance;
    }

    /**
     * Only what was actually exchanged is deposited. Offline, the inventory is left alone, the
     * vaults cover what they can, and the rest is recorded. For example, offline with 50 requested
     * and vaults yielding 30, 30 is deposited and 20 is added to offlineExchanges.
     */
    public void exchange(UUID playerId, long toExchange) {
        if (this.getPlayer(playerId).isEmpty()) {
            // don't touch inventory if player not present; the remainder is kept as an offline exchange.
            long exchanged = this.vaults().getPlayerVaultData(playerId).exchange(toExchange);
            if (exchanged < toExchange) {
                this.exchangeOffline(playerId, toExchange - exchanged);
            }
            this.getPlayerAccount(playerId).deposit(exchanged, false);
            return;
        }
        // Exchange from inventory first
        long exchanged = PlayerUtils.exchangeFromPlayerInventory(this.getPlayer(playerId).get(), toExchange);

        // if still not enough, exchange from vaults
        if (exchanged < toExchange) {
            exchanged += this.vaults().getPlayerVaultData(playerId).exchange(toExchange - exchanged);
        }

        this.getPlayerAccount(playerId).deposit(exchanged, false);
    }

    private void exchangeOffline(UUID playerId, long toExchange) {
        // Adds to any pending amount, so shortfalls of 20 and 15 leave 35.
        this.offlineExchanges.compute(playerId, (key, value) -> (value == null ? 0L : value) + toExchange);
        this.setDirty();
    }

    /**
     * The entry is removed before exchange runs again. A player who is still offline therefore
     * gets a new entry only for what the vaults cannot cover now, not that plus the old amount.
     */
    public void removeOfflineExchange(UUID playerId) {
        Long toExchange = this.offlineExchanges.remove(playerId);
        if (toExchange == null) return;
        this.setDirty();
        this.exchange(playerId, toExchange);
    }

    public long getOfflineExchange(UUID playerId) {
        if (this.offlineExchanges.containsKey(playerId)) return this.offlineExchanges.get(playerId);

        return 0L;
    }
}
