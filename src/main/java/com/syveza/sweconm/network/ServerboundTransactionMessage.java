/*
 * Sends a Transaction from client to server and applies it to the balance that the open
 * BalanceMenu refers to. The handler uses the hand stored in the menu to find the stack. A wallet
 * resolves to the sender's bank account, a deposit bag to the balance capability on the stack
 * itself. The chosen holder then processes the transaction for that player.
 */
package com.syveza.sweconm.network;

import com.syveza.sweconm.capabilities.balanceholder.IBalanceHolder;
import com.syveza.sweconm.container.BalanceMenu;
import com.syveza.sweconm.data.SWEconMSavedData;
import com.syveza.sweconm.economy.Transaction;
import com.syveza.sweconm.items.DepositBagItem;
import com.syveza.sweconm.items.WalletItem;
import com.syveza.sweconm.setup.ModCapabilities;

import java.util.Optional;
import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.network.NetworkEvent;

public class ServerboundTransactionMessage {
    private final Transaction transaction;

    public ServerboundTransactionMessage(Transaction transaction) {
        this.transaction = transaction;
    }

    public static void encode(ServerboundTransactionMessage msg, FriendlyByteBuf buf) {
        // Transaction controls its own wire format, and decode must read it back with
        // Transaction.fromBuf in the same order.
        msg.transaction.writeToBuf(buf);
    }

    public static ServerboundTransactionMessage decode(FriendlyByteBuf buf) {
        Transaction transaction = Transaction.fromBuf(buf);

        return new ServerboundTransactionMessage(transaction);
    }

    public static void handle(ServerboundTransactionMessage msg, Supplier<NetworkEvent.Context> ctx) {
        ctx.get().enqueueWork(() -> {
            ServerPlayer player = ctx.get().getSender();
            // Messages that arrive while no BalanceMenu is open are dropped, so a transaction
            // applies only while the wallet or bag menu is open.
            if (!(player.f_36096_ instanceof BalanceMenu)) return;

            BalanceMenu container = (BalanceMenu) player.f_36096_;

            // The hand comes from the menu, not from the message, so the stack looked up is
            // whatever is now in the hand that opened the menu; the item checks below decide what
            // happens if it has changed.
            ItemStack held = player.m_21120_(container.hand);

            Optional<IBalanceHolder> optionalBalance = Optional.empty();
            // Any other item leaves the Optional empty and the transaction is ignored; a deposit
            // bag without the capability also resolves to empty.
            if (held.m_41720_() instanceof WalletItem) {
                optionalBalance = Optional.of(SWEconMSavedData.get(player.f_19853_).getBank().getAccount(player.m_142081_()));
            } else if (held.m_41720_() instanceof DepositBagItem) {
                optionalBalance = held.getCapability(ModCapabilities.BALANCE_HOLDER).resolve();
            }

            optionalBalance.ifPresent(balance -> {
                balance.handleTransaction(player, msg.transaction);
            });
        });
        ctx.get().setPacketHandled(true);
    }
}
