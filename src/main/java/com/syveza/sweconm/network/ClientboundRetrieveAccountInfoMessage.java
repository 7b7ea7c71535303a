/*
 * Carries a serialized account as a CompoundTag from server to client, sent as the reply to
 * ServerboundRetrieveAccountInfoMessage. encode and decode write and read the tag as is. The
 * handler gives the tag to ClientEconomy, whose cached balance WalletItem's tooltip reads.
 */
package com.syveza.sweconm.network;

import com.syveza.sweconm.client.economy.ClientEconomy;

import java.util.function.Supplier;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.fml.DistExecutor;
import net.minecraftforge.network.NetworkEvent;

public class ClientboundRetrieveAccountInfoMessage {
    private final CompoundTag tag;

    public ClientboundRetrieveAccountInfoMessage(CompoundTag tag) {
        this.tag = tag;
    }

    public static void encode(ClientboundRetrieveAccountInfoMessage msg, FriendlyByteBuf buf) {
        buf.m_130079_(msg.tag);
    }

    public static ClientboundRetrieveAccountInfoMessage decode(FriendlyByteBuf buf) {
        return new ClientboundRetrieveAccountInfoMessage(buf.m_130260_());
    }

    public static class Handler {
        public static void handle(ClientboundRetrieveAccountInfoMessage msg, Supplier<NetworkEvent.Context> ctx) {
            // The update is queued onto the main thread and runs only on the client distribution,
            // so a dedicated server never calls into ClientEconomy.
            ctx.get().enqueueWork(() -> DistExecutor.unsafeRunWhenOn(Dist.CLIENT, () -> () -> {
                // Handle On Client
                /*
                Get Data from Server, update local cache store.
                 */
                ClientEconomy.updateFromNbt(msg.tag);


            }));
            // The packet is marked handled at once, before the queued work has run.
            ctx.get().setPacketHandled(true);
        }
    }
}
