/*
 * Moves money between two accounts, sized by how much the receiver will take. canTransfer dry-runs
 * both sides. transfer runs at most once and deposits only what the sender actually gave.
 */
package com.syveza.sweconm.economy;

import com.syveza.sweconm.economy.accounts.Account;

public final class TransferRecord {
    private final Account from;
    private final Account to;
    private final long amount;
    private final String memo;
    private long finalDeposit;

    private boolean complete = false;

    public TransferRecord(Account from, Account to, long amount, String memo) {
        this.from = from;
        this.to = to;
        this.amount = amount;
        this.memo = memo;
    }

    public boolean canTransfer() {
        // E.g. if the receiver would accept 80 of 100, the sender must be able to yield at least
        // 80.
        long toDeposit = this.to.deposit(this.amount, true);

        long withdrawn = this.from.withdraw(toDeposit, true);

        return withdrawn >= toDeposit;
    }

    public void transfer() {
        if (this.complete) return;

        long toDeposit = this.to.deposit(this.amount, true);
        this.finalDeposit = this.from.withdraw(toDeposit, false);
        this.to.deposit(finalDeposit, false);

        this.complete = true;
    }

}
