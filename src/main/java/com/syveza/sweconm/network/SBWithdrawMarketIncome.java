/*
 * Asks the server to withdraw income from the market behind the menu the player has open. The menu
 * is identified by its container id, sent as a VarInt. On the server thread, the handler acts only
 * when the player's current menu is a MarketMenu whose containerId equals the one sent, and then
 * calls tryWithdraw on that menu's market.
 */
package com.syveza.sweconm.network;

import com.syveza.sweconm.ModRef;
import com.syveza.sweconm.menu.MarketMenu;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.neoforged.neoforge.network.handling.IPayloadContext;

public record SBWithdrawMarketIncome(int containerId) implements CustomPacketPayload {

    public static final StreamCodec<RegistryFriendlyByteBuf, SBWithdrawMarketIncome> STREAM_CODEC = StreamCodec.composite(
            ByteBufCodecs.VAR_INT, SBWithdrawMarketIncome::containerId,
            SBWithdrawMarketIncome::new
    );

    public static final Type<SBWithdrawMarketIncome> TYPE = new Type<>(ModRef.res("sb_withdraw_market_income"));

    @Override
    public Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }

    public static void handle(SBWithdrawMarketIncome msg, final IPayloadContext ctx) {
        ctx.enqueueWork(() -> {
            var player = ctx.player();
            var menu = player.containerMenu;
            // Matching the container id makes a request sent for a menu the player has since
            // closed or replaced do nothing.
            if (menu instanceof MarketMenu marketMenu && marketMenu.containerId == msg.containerId) {
                marketMenu.market.tryWithdraw(player);
            }
        });
    }
}
