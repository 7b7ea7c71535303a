/*
 * Server-to-client payload holding what the shop-owner screen displays: ids of missing markets,
 * leaderboard rows of name and total, and the receiving player's own rank and total. The nested
 * Rank codec is composed into a list, and the handler stores the whole record in ClientGuiData on
 * the client thread.
 */
package com.syveza.sweconm.network;

import com.syveza.sweconm.ModRef;
import com.syveza.sweconm.client.gui.ClientGuiData;

import io.netty.buffer.ByteBuf;

import java.util.List;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.neoforged.neoforge.network.handling.IPayloadContext;

/**
 * Data backing the shop-owner screen: missing market ids plus the leaderboard.
 */
public record CBShopOwnerData(List<Integer> missingMarkets, List<Rank> leaderboard,
                              int ownRank, long ownTotal) implements CustomPacketPayload {

    /**
     * One leaderboard row, written as a UTF-8 name followed by the total as a VAR_LONG.
     */
    public record Rank(String name, long total) {
        public static final StreamCodec<ByteBuf, Rank> STREAM_CODEC = StreamCodec.composite(
                ByteBufCodecs.STRING_UTF8, Rank::name,
                ByteBufCodecs.VAR_LONG, Rank::total,
                Rank::new);
    }

    /**
     * Fields are written in record order: two count-prefixed lists, then ownRank and ownTotal as
     * variable-length numbers. Decoding reads them back in that same order, so reordering these
     * arguments changes the wire format.
     */
    public static final StreamCodec<RegistryFriendlyByteBuf, CBShopOwnerData> STREAM_CODEC = StreamCodec.composite(
            ByteBufCodecs.VAR_INT.apply(ByteBufCodecs.list()), CBShopOwnerData::missingMarkets,
            Rank.STREAM_CODEC.apply(ByteBufCodecs.list()), CBShopOwnerData::leaderboard,
            ByteBufCodecs.VAR_INT, CBShopOwnerData::ownRank,
            ByteBufCodecs.VAR_LONG, CBShopOwnerData::ownTotal,
            CBShopOwnerData::new);

    public static final Type<CBShopOwnerData> TYPE = new Type<>(ModRef.res("cb_shop_owner_data"));

    @Override
    public Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }

    public static void handle(final CBShopOwnerData msg, final IPayloadContext ctx) {
        // The record itself is handed to ClientGuiData, rather than its fields one by one.
        ctx.enqueueWork(() -> ClientGuiData.setShopOwnerData(msg));
    }
}
