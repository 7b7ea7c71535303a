package com.syveza.sweconm.capabilities.balanceholder;

import com.syveza.sweconm.data.IEconomy;
import com.syveza.sweconm.economy.Transaction;
import com.syveza.sweconm.item.DepositBagItem;
import com.syveza.sweconm.item.WalletItem;
import com.syveza.sweconm.registry.CapabilitySetup;

import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;

public interface IBalanceHolder {

    /**
     * Wallets map to the player's bank account in the level's economy; deposit bags use their item
     * capability. Any other item gives null, so callers must check.
     */
    static IBalanceHolder fromStack(Player player, ItemStack stack) {
        if (stack.getItem() instanceof WalletItem) {
            return IEconomy.get(player.level()).getBank().getPlayerAccount(player.getUUID());
        }
        if (stack.getItem() instanceof DepositBagItem) {
            return stack.getCapability(CapabilitySetup.ITEM_BALANCE_HOLDER);
        }
        return null;
    }

    /**
     * Returns the balance of the balance holder.
     * @return long, balance.
     */
    long getBalance();

    /**
     * Returns the maximum balance it can hold.
     * @return long, max balance.
     */
    long getMaxBalance();

    /**
     * Set the balance to whatever value you want.
     * @param balance Balance to set to
     * @param simulate Test if it will work, no set.
     * @return true iff balance >= 0 && balance <= this.getMaxBalance()
     */
    @SuppressWarnings("BooleanMethodIsAlwaysInverted")
    boolean setBalance(long balance, boolean simulate);

    /**
     * Moves money between the player's inventory coins and this holder according to the
     * transaction type.
     */
    void handleTransaction(Player player, Transaction transaction);

    /**
     * Deposit money into this item.
     *
     * @param amount   long, amount to deposit.
     * @param simulate boolean,   if true, do not deposit, only return what the
     *                 deposit should be.
     * @return The amount of money that was deposited / would be.
     */
    long deposit(final long amount, boolean simulate);

    /**
     * Withdraw money from this item.
     *
     * @param amount   long, amount to withdraw.
     * @param simulate boolean,   if true, do not withdraw, only return what the
     *                 withdraw should be.
     * @return The amount of money that was withdrawn / would be.
     */
    long withdraw(final long amount, boolean simulate);

    /**
     * Can the player interact with this balance holder?
     * @param player Player, player to test.
     * @return true iff the player can interact with this balance holder.
     */
    boolean canInteract(Player player);
}
