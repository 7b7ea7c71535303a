/*
 * Server-side handler that gathers the data for the shop-owner screen and replies with a single
 * CBShopOwnerData. It first collects the ids of the player's owned markets for which
 * MarketCommands.isBlockMissing reports a missing block. It then ranks every total balance from
 * the bank, highest first. It keeps names and totals for the first LEADERBOARD_SIZE entries, plus
 * the player's own 1-based rank and total.
 */
package com.syveza.sweconm.network;

import com.syveza.sweconm.ModRef;
import com.syveza.sweconm.commands.MarketCommands;
import com.syveza.sweconm.data.IEconomy;
import com.syveza.sweconm.data.MarketLevelData;
import com.syveza.sweconm.economy.Bank;
import com.syveza.sweconm.economy.market.MarketData;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.server.level.ServerPlayer;
import net.neoforged.neoforge.network.PacketDistributor;
import net.neoforged.neoforge.network.handling.IPayloadContext;

// recipient: SERVER
public record SBRequestShopOwnerData() implements CustomPacketPayload {
    /**
     * This is the number of leaderboard rows sent to the client; the ranking itself still covers
     * every account.
     */
    public static final int LEADERBOARD_SIZE = 10;

    public static final StreamCodec<RegistryFriendlyByteBuf, SBRequestShopOwnerData> STREAM_CODEC =
            StreamCodec.unit(new SBRequestShopOwnerData());
    public static final Type<SBRequestShopOwnerData> TYPE = new Type<>(ModRef.res("sb_request_shop_owner_data"));

    @Override
    public Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }

    public static void handle(SBRequestShopOwnerData msg, IPayloadContext ctx) {
        ctx.enqueueWork(() -> {
            if (!(ctx.player() instanceof ServerPlayer player)) return;

            // Gather this player's markets whose block is missing
            List<Integer> brokenMarkets = new ArrayList<>();
            // getByOwner selects only markets owned by the requesting player's UUID, so other
            // players' broken markets never appear in the reply.
            for (MarketData market : MarketLevelData.get(player.level()).getByOwner(player.getUUID())) {
                if (MarketCommands.isBlockMissing(player.server, market)) {
                    brokenMarkets.add(market.marketId());
                }
            }

            // Build the player-balances leaderboard and this player's own standing. We send
            // only the top LEADERBOARD_SIZE names (not every account); ranking considers all
            // accounts, so the player's own entry reflects the true rank.
            Bank bank = IEconomy.get(player.serverLevel()).getBank();
            // The entries are sorted by their Long total in reverse natural order, so index 0
            // holds the largest balance.
            List<Map.Entry<UUID, Long>> ranked = bank.calculateTotalBalances().entrySet().stream()
                    .sorted(Map.Entry.<UUID, Long>comparingByValue(Comparator.reverseOrder()))
                    .toList();
            List<CBShopOwnerData.Rank> top = new ArrayList<>();
            // Both fields keep their zero values if the player's UUID is absent from the balances,
            // and the client then receives rank 0 with total 0.
            int ownRank = 0;
            long ownTotal = 0L;
            for (int i = 0; i < ranked.size(); i++) {
                Map.Entry<UUID, Long> entry = ranked.get(i);
                // With, for example, 25 accounts, indices 0 to 9 fill the top list. The loop still
                // visits all 25 entries so the player's own entry is found wherever it sits.
                if (i < LEADERBOARD_SIZE) {
                    top.add(new CBShopOwnerData.Rank(
                            bank.getPlayerAccount(entry.getKey()).getName().getString(), entry.getValue()
                    ));
                }
                if (entry.getKey().equals(player.getUUID())) {
                    // For example, a player at index 12 is sent rank 13, even though that player
                    // is not in the top-10 list.
                    ownRank = i + 1; // sorted descending, so listIndex + 1 == rank
                    ownTotal = entry.getValue();
                }
            }

            // The reply bundles broken market ids, top entries, own rank and own total, and is
            // sent only to the requester.
            PacketDistributor.sendToPlayer(player, new CBShopOwnerData(brokenMarkets, top, ownRank, ownTotal));
        });
    }
}
