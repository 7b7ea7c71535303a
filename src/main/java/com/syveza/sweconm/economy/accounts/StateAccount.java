/*
 * A fixed-identity bank account for the state, built on BalanceAccount with a constant UUID and
 * translatable name, that flags its bank for saving whenever its balance changes.
 */
package com.syveza.sweconm.economy.accounts;

import com.syveza.sweconm.economy.Bank;
import com.mojang.authlib.GameProfile;

import java.util.UUID;

import net.minecraft.network.chat.Component;

public class StateAccount extends BalanceAccount {
    public static final UUID STATE_ID = UUID.fromString("544c6487-d959-4ae2-b2a6-1d53c602eaec");
    public static final Component NAME = Component.translatable("economy.sweconm.account.state.name");
    public static final GameProfile STATE_PROFILE = new GameProfile(STATE_ID, NAME.getString());

    public StateAccount(Bank bank) {
        super(bank, STATE_ID);
    }

    @Override
    public Component getName() {
        return NAME;
    }

    @Override
    public void onBalanceChanged() {
        this.bank.setDirty();
    }
}
