/*
 * Server-to-client payload that ships bank account data as a single NBT compound. On the client
 * thread, it feeds that compound to loadAccounts on the ClientEconomy instance.
 */
package com.syveza.sweconm.network;

import com.syveza.sweconm.ModRef;
import com.syveza.sweconm.client.economy.ClientEconomy;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.neoforged.neoforge.network.handling.IPayloadContext;

public record CBRetrieveBankData(CompoundTag tag) implements CustomPacketPayload {
    /**
     * The tag is written whole with COMPOUND_TAG. This codec does not inspect its contents, so the
     * layout loadAccounts reads is whatever the sender put in it.
     */
    public static final StreamCodec<RegistryFriendlyByteBuf, CBRetrieveBankData> STREAM_CODEC =
            StreamCodec.composite(ByteBufCodecs.COMPOUND_TAG, CBRetrieveBankData::tag,
                    CBRetrieveBankData::new);

    public static final Type<CBRetrieveBankData> TYPE = new Type<>(ModRef.res("cb_retrieve_bank_data"));


    @Override
    public Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }

    /**
     * Queued to the client main thread so ClientEconomy is touched there rather than from the
     * network thread.
     */
    public static void handle(final CBRetrieveBankData msg, final IPayloadContext ctx) {
        ctx.enqueueWork(() -> ClientEconomy.get().loadAccounts(msg.tag));
    }
}
