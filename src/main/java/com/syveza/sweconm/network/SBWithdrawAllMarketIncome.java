/*
 * Handles a request with no fields that withdraws income from every market the sending player
 * owns. The unit codec writes no bytes and always decodes to the same instance. On the server
 * thread, the handler walks the player's markets from MarketLevelData and calls withdraw on each
 * one with positive sales. It then chooses one of three chat messages from two flags.
 */
package com.syveza.sweconm.network;

import com.syveza.sweconm.ModRef;
import com.syveza.sweconm.data.MarketLevelData;

import net.minecraft.ChatFormatting;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.chat.Component;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.neoforged.neoforge.network.handling.IPayloadContext;

public record SBWithdrawAllMarketIncome() implements CustomPacketPayload {

    public static final StreamCodec<RegistryFriendlyByteBuf, SBWithdrawAllMarketIncome> STREAM_CODEC = StreamCodec.unit(
            new SBWithdrawAllMarketIncome()
    );

    public static final Type<SBWithdrawAllMarketIncome> TYPE = new Type<>(ModRef.res("sb_withdraw_all_market_income"));

    @Override
    public Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }

    public static void handle(SBWithdrawAllMarketIncome msg, final IPayloadContext ctx) {
        ctx.enqueueWork(() -> {
            var player = ctx.player();
            var marketData = MarketLevelData.get(player.level());
            // Becomes true once any market still has sales after its withdraw, which counts as a
            // partial withdrawal, and stays true for the rest of the loop.
            boolean failedToWithdrawAll = false;
            boolean madeSales = false;
            for (var market : marketData.getByOwner(player.getUUID())) {
                if (market.sales() > 0) {
                    madeSales = true;
                    // There is something to take.
                    market.withdraw(player);

                    // A market that keeps a positive sales count after withdraw was not fully paid
                    // out.
                    if (!failedToWithdrawAll && market.sales() > 0) {
                        failedToWithdrawAll = true;
                    }
                }
            }

            // The check order gives the partial case priority. Example: with one market emptied
            // and another still at 5 sales, both flags are true and the red not_enough_space
            // message is shown instead of the green one.
            if (failedToWithdrawAll) {
                player.displayClientMessage(
                        Component.translatable("economy.sweconm.market.withdraw_all.not_enough_space").withStyle(ChatFormatting.RED), false
                );
            } else if (madeSales) {
                player.displayClientMessage(
                        Component.translatable("economy.sweconm.market.withdraw_all").withStyle(ChatFormatting.GREEN), false
                );
            } else {
                player.displayClientMessage(
                        Component.translatable("economy.sweconm.market.withdraw_all.no_sales").withStyle(ChatFormatting.GRAY), false
                );
            }
        });
    }
}
