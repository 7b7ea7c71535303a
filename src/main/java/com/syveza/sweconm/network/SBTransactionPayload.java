/*
 * Carries one Transaction from client to server and applies it on the server thread to the balance
 * behind the menu the player has open. The record is encoded only as its transaction, through
 * Transaction.STREAM_CODEC. handle defers its work with enqueueWork and then chooses the target by
 * menu type. For a DepositBagMenu, the target is the balance-holder capability of the item in that
 * menu's hand. For an AccountMenu, it is the account the menu resolves for the player's level. Any
 * other open menu makes the payload do nothing.
 */
package com.syveza.sweconm.network;

import com.syveza.sweconm.ModRef;
import com.syveza.sweconm.economy.Transaction;
import com.syveza.sweconm.menu.AccountMenu;
import com.syveza.sweconm.menu.DepositBagMenu;
import com.syveza.sweconm.registry.CapabilitySetup;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.neoforged.neoforge.network.handling.IPayloadContext;

/**
 * Handles a single transaction for a deposit bag or an account menu.
 *
 * @param transaction the transaction that should be performed.
 */
public record SBTransactionPayload(Transaction transaction) implements CustomPacketPayload {

    public static final StreamCodec<RegistryFriendlyByteBuf, SBTransactionPayload> STREAM_CODEC = StreamCodec.composite(
            Transaction.STREAM_CODEC, SBTransactionPayload::transaction,
            SBTransactionPayload::new
    );

    public static final Type<SBTransactionPayload> TYPE = new Type<>(ModRef.res("sb_transaction"));

    @Override
    public Type<SBTransactionPayload> type() {
        return TYPE;
    }

    public static void handle(SBTransactionPayload msg, final IPayloadContext ctx) {
        // The menu and item lookups run inside enqueueWork, so they read and change game state on
        // the main thread rather than on the network thread.
        ctx.enqueueWork(() -> {
            var player = ctx.player();
            if (player.containerMenu instanceof DepositBagMenu menu) {
                var held = player.getItemInHand(menu.hand);

                var handler = held.getCapability(CapabilitySetup.ITEM_BALANCE_HOLDER);
                handler.handleTransaction(player, msg.transaction);
            } else if (player.containerMenu instanceof AccountMenu menu) {
                var acc = menu.getAccount(player.level());
                acc.handleTransaction(player, msg.transaction);
            }
        });

    }
}
