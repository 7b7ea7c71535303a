/*
 * Keeps the money rules for a stored balance and moves coin items between a player's inventory and
 * that balance, while subclasses supply the storage and the maximum. deposit and withdraw clamp an
 * amount and write only when not simulating. Each transaction first works out how many coins can
 * move, then changes the inventory, then commits the value of the coins that really moved, so a
 * short or full inventory leaves balance and coins in step.
 */
package com.syveza.sweconm.capabilities.balanceholder;

import com.syveza.sweconm.economy.Denomination;
import com.syveza.sweconm.economy.Transaction;
import com.syveza.sweconm.item.ThymItem;
import com.syveza.sweconm.registry.ItemSetup;

import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;

public abstract class BalanceHolder implements IBalanceHolder {

    /**
     * Returns the amount accepted: with a maximum of 100 and a balance of 80, a request of 50
     * gives 20, and with simulate set nothing is written.
     */
    @Override
    public long deposit(long amount, boolean simulate) {
        // make sure the balance does not go above MAX
        if (amount > this.getMaxBalance() - this.getBalance()) {
            amount = this.getMaxBalance() - this.getBalance();
        }

        if (!simulate) {
            this.setBalance(this.getBalance() + amount, false);
        }
        return amount;
    }

    /**
     * Returns the amount taken: with a balance of 30, a request of 50 gives 30.
     */
    @Override
    public long withdraw(long amount, boolean simulate) {
        // make sure you can afford it.
        if (this.getBalance() - amount < 0) {
            amount = this.getBalance();
        }

        if (!simulate) {
            this.setBalance(this.getBalance() - amount, false);
        }
        return amount;
    }

    @Override
    public void handleTransaction(Player player, Transaction transaction) {
        Inventory inventory = player.getInventory();
        switch (transaction.type()) {
            case DEPOSIT -> {
                Denomination denomination = (Denomination) transaction.data()[0];
                // Whole coins that fit: with coins worth 5, ten requested and room for 22, the
                // simulated deposit returns 22 and integer division gives 4.
                int count = (int) (this.deposit(denomination.value * (Integer) transaction.data()[1], true) / denomination.value);
                int toInsert = count;
                for (int slot = 0; toInsert > 0 && slot < inventory.getContainerSize(); slot++) {
                    ItemStack stack = inventory.getItem(slot);
                    if (stack.getItem() instanceof ThymItem item) {
                        if (item.getDenomination() == denomination) {
                            int itemCount = stack.getCount();
                            // shrink removes at most what the stack holds, so the before-and-after
                            // difference is what really left; only that total is deposited below,
                            // which matters when the player holds fewer coins than requested.
                            stack.shrink(toInsert);
                            int shrunk = itemCount - stack.getCount();
                            toInsert -= shrunk;
                        }
                    }
                }

                int inserted = count - toInsert;
                this.deposit(inserted * denomination.value, false);
            }
            case WITHDRAW -> {
                Denomination denomination = (Denomination) transaction.data()[0];
                int transactionCount = (int) transaction.data()[1];
                // A balance of 47 with coins worth 10 allows at most 4 coins.
                int toWithdraw = (int) Math.min(this.getBalance() / denomination.value, transactionCount);
                ThymItem thym = ItemSetup.THYMS.get(denomination).get();
                int totalWithdrawn = 0;
                while (toWithdraw > 0) {

                    ItemStack stack = new ItemStack(thym);
                    int initialStackSize = Math.min(toWithdraw, stack.getMaxStackSize());
                    stack.setCount(initialStackSize);
                    int count;
                    // inventory.add may place only part of a stack, so it is called again while
                    // each call still moves items, ending when the stack is empty or a call makes
                    // no progress.
                    do {
                        count = stack.getCount();
                        inventory.add(stack);
                    } while (!stack.isEmpty() && stack.getCount() < count);

                    // Leftover items are neither handed out nor charged; only the inserted part
                    // counts toward totalWithdrawn.
                    if (!stack.isEmpty()) {
                        // Inventory is full.
                        int inserted = initialStackSize - stack.getCount();
                        toWithdraw -= inserted;
                        totalWithdrawn += inserted;
                        break;
                    }

                    toWithdraw -= initialStackSize;
                    totalWithdrawn += initialStackSize;
                }

                this.withdraw(totalWithdrawn * denomination.value, false);
            }
            case DEPOSIT_ALL -> {
                for (int slot = 0; slot < inventory.getContainerSize(); slot++) {
                    ItemStack stack = inventory.getItem(slot);
                    if (stack.getItem() instanceof ThymItem thym) {
                        // Per slot, only as many coins as still fit under the maximum are taken;
                        // once the balance is full this is 0 and the stack is left unchanged.
                        int amount = (int) (this.deposit(stack.getCount() * thym.getDenomination().value, true) / thym.getDenomination().value);
                        long toDeposit = amount * thym.getDenomination().value;
                        stack.shrink(amount);
                        this.deposit(toDeposit, false);
                    }
                }
            }
            case WITHDRAW_ALL -> {
                // With nothing to pay out, the switch is left at once.
                if (this.getBalance() == 0) break;
                Denomination denomination = Denomination.NONE;
                boolean outOfSpace = false;

                do {
                    // Each pass asks largestUpToValue for a denomination and pays out as many of
                    // its coins as the balance covers, so if all are placed the remainder is below
                    // that coin's value for the next pass.
                    denomination = Denomination.largestUpToValue(this.getBalance());

                    ThymItem thym = ItemSetup.THYMS.get(denomination).get();
                    int toWithdraw = (int) (this.getBalance() / denomination.value);
                    int totalWithdrawn = 0;
                    while (toWithdraw > 0) {

                        ItemStack stack = new ItemStack(thym);
                        int initialStackSize = Math.min(toWithdraw, stack.getMaxStackSize());
                        stack.setCount(initialStackSize);
                        int count;
                        do {
                            count = stack.getCount();
                            inventory.add(stack);
                        } while (!stack.isEmpty() && stack.getCount() < count);

                        if (!stack.isEmpty()) {
                            // Inventory is full.
                            int inserted = initialStackSize - stack.getCount();
                            toWithdraw -= inserted;
                            totalWithdrawn += inserted;
                            outOfSpace = true;
                            break;
                        }

                        toWithdraw -= initialStackSize;
                        totalWithdrawn += initialStackSize;
                    }

                    this.withdraw(totalWithdrawn * denomination.value, false);
                }
                // Ends when the chosen denomination is NONE, the balance is spent, or a stack
                // could not be fully placed, so smaller coins are not tried after the inventory
                // fills.
                while (denomination != Denomination.NONE &&
                        this.getBalance() > 0 &&
                        !outOfSpace);
            }
        }
    }
}
