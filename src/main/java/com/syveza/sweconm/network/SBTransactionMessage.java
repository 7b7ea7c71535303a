/*
 * Carries one Transaction from client to server and applies it to the balance tied to the sender's
 * open menu. Transaction's own writeToBuf and fromBuf handle the bytes, so encode and decode stay
 * mirror images.
 */
package com.syveza.sweconm.network;

import com.syveza.sweconm.economy.Transaction;
import com.syveza.sweconm.menu.AccountMenu;
import com.syveza.sweconm.menu.DepositBagMenu;
import com.syveza.sweconm.registry.CapabilitySetup;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.network.NetworkEvent;

public record SBTransactionMessage(Transaction transaction) {

    public static void encode(SBTransactionMessage msg, FriendlyByteBuf buf) {
        msg.transaction.writeToBuf(buf);
    }

    public static SBTransactionMessage decode(FriendlyByteBuf buf) {
        Transaction transaction = Transaction.fromBuf(buf);
        return new SBTransactionMessage(transaction);
    }

    public static void handle(SBTransactionMessage msg, Supplier<NetworkEvent.Context> ctx) {
        // Queued through enqueueWork so the menu and item lookups run on the main server thread
        // rather than the network thread.
        ctx.get().enqueueWork(() -> {
            ServerPlayer player = ctx.get().getSender();
            AbstractContainerMenu containerMenu = player.f_36096_;
            // With a DepositBagMenu, the stack from m_21120_ for the menu's hand takes the
            // transaction only if it exposes BALANCE_HOLDER. With an AccountMenu, the account for
            // the player's level is used. Any other menu drops the message.
            if (containerMenu instanceof DepositBagMenu menu) {
                ItemStack held = player.m_21120_(menu.hand);
                held.getCapability(CapabilitySetup.BALANCE_HOLDER).ifPresent(holder -> holder.handleTransaction(player, msg.transaction));

            } else if (containerMenu instanceof AccountMenu accountMenu) {
                accountMenu.getAccount(player.m_9236_()).handleTransaction(player, msg.transaction);
            }
        });
        ctx.get().setPacketHandled(true);
    }
}
