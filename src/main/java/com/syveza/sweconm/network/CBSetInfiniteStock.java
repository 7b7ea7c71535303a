/*
 * Server-to-client payload that tells an open market screen whether its stock is infinite. The
 * handler applies it only when the current screen is a MarketBlockScreen whose menu shows the same
 * market id.
 */
package com.syveza.sweconm.network;

import com.syveza.sweconm.ModRef;
import com.syveza.sweconm.client.screen.MarketBlockScreen;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.neoforged.neoforge.network.handling.IPayloadContext;

public record CBSetInfiniteStock(int marketId, boolean isInfinite) implements CustomPacketPayload {
    /**
     * marketId uses VAR_INT, so small non-negative ids take a single byte. The flag follows as one
     * boolean.
     */
    public static final StreamCodec<RegistryFriendlyByteBuf, CBSetInfiniteStock> STREAM_CODEC = StreamCodec
            .composite(ByteBufCodecs.VAR_INT, CBSetInfiniteStock::marketId,
                    ByteBufCodecs.BOOL, CBSetInfiniteStock::isInfinite, CBSetInfiniteStock::new);

    public static final Type<CBSetInfiniteStock> TYPE = new Type<>(ModRef.res("cb_set_infinite_stock"));

    @Override
    public Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }

    public static void handle(final CBSetInfiniteStock msg, final IPayloadContext ctx) {
        ctx.enqueueWork(() -> {
            // If the screen was closed or switched to another market after the packet was sent,
            // the update is dropped silently. For example, a packet for market 3 does nothing
            // while market 5's screen is open.
            Screen currentScreen = Minecraft.getInstance().screen;
            if (!(currentScreen instanceof MarketBlockScreen screen)) return;

            if (screen.getMenu().market.marketId() != msg.marketId) return;

            screen.setInfiniteStock(msg.isInfinite);
        });

    }
}
