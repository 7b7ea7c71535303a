/*
 * A request with no payload that the client sends to get its own bank account. On the server
 * thread, the handler looks up the sender's PlayerAccount in SWEconMSavedData, serializes it into
 * a new CompoundTag, and replies with ClientboundRetrieveAccountInfoMessage, which refreshes the
 * client cache.
 */
package com.syveza.sweconm.network;

import com.syveza.sweconm.data.SWEconMSavedData;
import com.syveza.sweconm.economy.accounts.PlayerAccount;

import java.util.function.Supplier;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.network.NetworkEvent;

public class ServerboundRetrieveAccountInfoMessage {

    /**
     * Nothing is written and decode reads nothing back, because the handler takes the requesting
     * player from the network context.
     */
    public static void encode(ServerboundRetrieveAccountInfoMessage msg, FriendlyByteBuf buf) {
    }

    public static ServerboundRetrieveAccountInfoMessage decode(FriendlyByteBuf buf) {
        return new ServerboundRetrieveAccountInfoMessage();
    }

    public static void handle(ServerboundRetrieveAccountInfoMessage msg, Supplier<NetworkEvent.Context> ctx) {
        ctx.get().enqueueWork(() -> {
            // Handle On Server Thread.
           /* Get Server Bank Account, send it to client via PacketHandler.reply
           */
            ServerPlayer player = ctx.get().getSender();
            PlayerAccount account = SWEconMSavedData.get(player.m_183503_()).getBank().getAccount(player.m_142081_());
            PacketHandler.reply(new ClientboundRetrieveAccountInfoMessage(account.serialize(new CompoundTag())), ctx.get());
        });
        // This is set outside the queued task, so the packet counts as handled before the reply is
        // sent.
        ctx.get().setPacketHandled(true);

    }
}
