/*
 * A player's bank account. Besides the balance it tracks a cached inventory value, the last income
 * claim date, whether the starting balance was paid, and transfers made while the player was
 * offline. Withdrawals beyond the balance draw on inventory and vaults through Bank.exchange. Each
 * balance change marks the bank dirty and syncs it.
 */
package com.syveza.sweconm.economy.accounts;

import com.syveza.sweconm.ModRef;
import com.syveza.sweconm.config.ModConfigs;
import com.syveza.sweconm.economy.Bank;
import com.syveza.sweconm.utils.NbtUtils;
import com.syveza.sweconm.utils.PlayerUtils;

import java.time.LocalDate;
import java.util.Optional;
import java.util.UUID;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Player;

public class PlayerAccount extends BalanceAccount {
    protected long inventoryBalance;
    private LocalDate lastClaimed;
    private boolean claimedStartingBalance;
    private int offlineTransfers;

    public PlayerAccount(Bank bank, UUID id) {
        super(bank, id);
    }

    /**
     * Beyond the balance, the reachable total is balance plus inventory (only while online) plus
     * vaults, minus any pending offline exchange, and the request is cut to that. E.g. balance 40,
     * inventory 30, vaults 50 and pending 20 cap a request of 150 at 100. A real withdrawal first
     * has Bank.exchange convert the part above the balance, then withdraws.
     */
    @Override
    public long withdraw(long amount, boolean simulate) {
        if (this.getBalance() >= amount) return super.withdraw(amount, simulate);

        long currentOfflineExchange = this.bank.getOfflineExchange(this.id);

        long inventoryBalance = 0;
        if (this.getPlayer().isPresent()) {
            inventoryBalance = this.getInventoryBalance();
        }
        long offAccountBalance = inventoryBalance + this.getVaultBalance() - currentOfflineExchange;

        if (this.getBalance() + offAccountBalance < amount) {
            amount = this.getBalance() + offAccountBalance;
        }

        if (!simulate) {
            // Have to exchange player inv + vaults for needed/allowed amount
            this.bank.exchange(this.id, amount - this.getBalance());

            return super.withdraw(amount, false);
        }

        return amount;
    }

    @Override
    public void onBalanceChanged() {
        // Every change saves and syncs, so clients viewing this account see it at once.
        this.bank.setDirty();
        this.bank.syncBank(this.id);
    }

    @Override
    public boolean canInteract(Player player) {
        return PlayerUtils.isAdmin(player) || player.getUUID().equals(this.id);
    }

    /**
     * Pays once and also stamps today's date, so daily income cannot also be claimed that same
     * day.
     */
    public void claimStartingBalance() {
        if (this.hasClaimedStartingBalance()) return;
        int startingBalance = ModConfigs.startingBalance.get();
        this.deposit(startingBalance, false);
        this.claimedStartingBalance = true;
        this.lastClaimed = LocalDate.now();

        this.getPlayer().ifPresent(player -> {
            player.sendSystemMessage(Component.translatable("economy.sweconm.bank.starting_balance", startingBalance));
        });
    }

    public void claimDaily() {
        this.claimDaily(false);
    }

    /**
     * isLogin only switches the message key; a zero configured income or a claim already made
     * today returns early.
     */
    public void claimDaily(boolean isLogin) {
        if (ModConfigs.dailyIncome.get() == 0) {
            return;
        }
        if (!this.canClaim()) return;

        long balanceBefore = this.getBalance();
        int income = ModConfigs.dailyIncome.get();
        this.deposit(income, false);
        this.lastClaimed = LocalDate.now();

        this.getPlayer().ifPresent(player -> {
            String translationKey = "economy.sweconm.bank.daily_income";
            if (isLogin) {
                translationKey += ".login";
            }

            player.sendSystemMessage(Component.translatable(translationKey, income));

            ModRef.LOGGER.info("Claiming daily income for {}. Is login: {}. Balance-Pre: {}, Balance-Post: {}",
                    player.getDisplayName().getString(),
                    isLogin,
                    balanceBefore,
                    this.getBalance());
        });
    }

    public boolean canClaim() {
        // Compares calendar dates, so a claim opens on each new server date rather than 24 hours
        // after the last one.
        return this.lastClaimed == null || this.lastClaimed.isBefore(LocalDate.now());
    }

    public boolean hasClaimedStartingBalance() {
        return this.claimedStartingBalance;
    }


    @Override
    public void onTransfer() {
        // Counted only while offline, so printOfflineTransfers has something to report later.
        if (this.getPlayer().isEmpty()) {
            // Player is offline.
            this.offlineTransfers++;
            this.bank.setDirty();
        }
    }

    @Override
    public void note(Component message) {
        this.getPlayer().ifPresent(player -> player.sendSystemMessage(message));
    }

    /**
     * Reports and resets the count only for an online player; otherwise the count is kept and a
     * warning is logged.
     */
    public void printOfflineTransfers() {
        if (this.offlineTransfers <= 0) {
            return;
        }
        this.getPlayer().ifPresentOrElse(player -> {
            player.sendSystemMessage(Component.translatable("economy.sweconm.account.offline_transfers", this.offlineTransfers, this.getBalance()));
            this.offlineTransfers = 0;
            this.bank.setDirty();
        }, () -> ModRef.LOGGER.warn("Tried to print offline transfer statements to a player that doesn't exist for uuid '{}'", this.id));
    }

    /**
     * Online, recomputes from the live inventory and marks dirty only if the value changed;
     * offline, the stored value stays.
     */
    public void calculateInventoryBalance() {
        this.getPlayer().ifPresent(player -> {
            long balance = PlayerUtils.getInventoryBalance(player);
            if (balance != this.inventoryBalance) {
                this.inventoryBalance = balance;
                this.bank.setDirty();
            }
        });
    }

    private long getVaultBalance() {
        return this.bank.vaults().getPlayerVaultData(this.id).calculateVaultThyms();
    }

    public long getInventoryBalance() {
        this.calculateInventoryBalance();
        return this.inventoryBalance;
    }

    private Optional<ServerPlayer> getPlayer() {
        return this.bank.getPlayer(this.id);
    }

    @Override
    public Component getName() {
        // Falls back from the online display name to the cached profile name to a translated
        // unknown-user label.
        return this.getPlayer()
                .map(Player::getDisplayName)
                .or(() ->
                        this.bank.getProfile(this.id)
                                .map(profile -> Component.literal(profile.getName())))
                .orElse(Component.translatable("economy.sweconm.account.unknown_user"));
    }

    @Override
    public CompoundTag serialize(CompoundTag tag) {
        super.serialize(tag);
        tag.putBoolean("ClaimedStartingBalance", this.claimedStartingBalance);
        if (this.lastClaimed != null) NbtUtils.putLocalDate(tag, "LastClaimed", this.lastClaimed);
        tag.putLong("InventoryBalance", this.inventoryBalance);
        tag.putInt("OfflineTransfers", this.offlineTransfers);
        return tag;
    }

    @Override
    public void deserialize(CompoundTag tag) {
        super.deserialize(tag);
        this.inventoryBalance = tag.getLong("InventoryBalance");
        this.offlineTransfers = tag.getInt("OfflineTransfers");
        this.claimedStartingBalance = tag.getBoolean("ClaimedStartingBalance");
        // LastClaimed is read only if present, so an account that never claimed keeps null and
        // canClaim returns true.
        if (tag.contains("LastClaimed")) this.lastClaimed = NbtUtils.getLocalDate(tag, "LastClaimed");
    }
}
