/*
 * Server-to-client payload that carries one market id. On receipt, the handler opens the
 * shop-owner screen with that market selected.
 */
package com.syveza.sweconm.network;

import com.syveza.sweconm.ModRef;
import com.syveza.sweconm.client.screen.ShopOwnerScreen;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.neoforged.neoforge.network.handling.IPayloadContext;

/**
 * Tells the client to open the shop-owner screen with the given market selected.
 */
public record CBOpenShopOwner(int selectedMarket) implements CustomPacketPayload {
    /**
     * The id is encoded with ByteBufCodecs.INT, so it always takes a fixed four bytes on the wire
     * rather than a variable-length int.
     */
    public static final StreamCodec<RegistryFriendlyByteBuf, CBOpenShopOwner> STREAM_CODEC =
            StreamCodec.composite(ByteBufCodecs.INT, CBOpenShopOwner::selectedMarket, CBOpenShopOwner::new);

    public static final Type<CBOpenShopOwner> TYPE = new Type<>(ModRef.res("cb_open_shop_owner"));

    @Override
    public Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }

    /**
     * Deferred with enqueueWork so the screen opens on the main client thread, not on the network
     * thread that decoded the packet.
     */
    public static void handle(final CBOpenShopOwner msg, final IPayloadContext ctx) {
        ctx.enqueueWork(() -> ShopOwnerScreen.open(msg.selectedMarket));
    }
}
