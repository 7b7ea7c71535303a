/*
 * Carries a server's market data to the client as one NBT compound. The server builds the payload
 * with fromLevelData, which encodes MarketLevelData through a codec bound to the registries. On
 * arrival, handle decodes the compound with the receiving player's registry access and stores the
 * result in ClientData.
 */
package com.syveza.sweconm.network;

import com.syveza.sweconm.ModRef;
import com.syveza.sweconm.client.economy.ClientData;
import com.syveza.sweconm.data.MarketLevelData;

import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.NbtOps;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.neoforged.neoforge.network.handling.IPayloadContext;

public record CBUpdateMarketData(CompoundTag data) implements CustomPacketPayload {

    public static final StreamCodec<RegistryFriendlyByteBuf, CBUpdateMarketData> STREAM_CODEC =
            StreamCodec.composite(ByteBufCodecs.COMPOUND_TAG, CBUpdateMarketData::data, CBUpdateMarketData::new);

    public static final Type<CBUpdateMarketData> TYPE =
            new Type<>(ModRef.res("cb_update_market_data"));

    public static CBUpdateMarketData fromLevelData(HolderLookup.Provider registries, MarketLevelData data) {
        // Encoding errors are logged, and any partial result is kept. The cast expects the
        // top-level tag to be a compound. orElseThrow throws only when no result exists at all.
        return new CBUpdateMarketData(MarketLevelData.codec(registries).encodeStart(NbtOps.INSTANCE, data)
                .resultOrPartial(ModRef.LOGGER::error)
                .map(CompoundTag.class::cast)
                .orElseThrow());
    }

    @Override
    public Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }

    public static void handle(CBUpdateMarketData msg, IPayloadContext ctx) {
        // Deferred to the main thread so that ClientData is not changed from the network thread.
        ctx.enqueueWork(() -> {
            // getFirst keeps the decoded value from the pair and drops the remaining input.
            ClientData.get().setMarketData(
                    MarketLevelData.codec(ctx.player().registryAccess())
                            .decode(NbtOps.INSTANCE, msg.data)
                            .resultOrPartial(ModRef.LOGGER::error)
                            .orElseThrow()
                            .getFirst()
            );
        });
    }
}
