package com.syveza.sweconm.network;

import com.syveza.sweconm.ModRef;
import com.syveza.sweconm.data.IEconomy;
import com.syveza.sweconm.data.MarketLevelData;
import com.syveza.sweconm.economy.Bank;
import com.syveza.sweconm.economy.accounts.PlayerAccount;
import com.syveza.sweconm.economy.market.MarketData;

import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.server.level.ServerPlayer;
import net.neoforged.neoforge.network.PacketDistributor;
import net.neoforged.neoforge.network.handling.IPayloadContext;

// recipient: SERVER
public record SBRequestPlayerNames() implements CustomPacketPayload {
    public static final StreamCodec<RegistryFriendlyByteBuf, SBRequestPlayerNames> STREAM_CODEC =
            StreamCodec.unit(new SBRequestPlayerNames());
    public static final Type<SBRequestPlayerNames> TYPE = new Type<>(ModRef.res("sb_request_player_names"));

    @Override
    public Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }

    public static void handle(SBRequestPlayerNames msg, IPayloadContext ctx) {
        ctx.enqueueWork(() -> {
            if (!(ctx.player() instanceof ServerPlayer player)) return;

            Bank bank = IEconomy.get(player.serverLevel()).getBank();
            Map<UUID, String> names = new HashMap<>();
            // Known accounts first...
            for (PlayerAccount account : bank.accounts().players()) {
                // Players whose profile cannot be found are left out here, though they may still
                // show up later as online players.
                bank.getProfile(account.getId()).ifPresent(p -> names.put(p.getId(), p.getName()));
            }
            // Online players next (overriding the profile name simply ensures we show the current username)
            player.server.getPlayerList().getPlayers().
                    forEach(p -> names.put(p.getUUID(), p.getGameProfile().getName()));
            // This snapshot is taken before trustees are added, so the joined flag means "has an
            // account or is online" and never "only a trustee".
            Set<UUID> joinedIds = new HashSet<>(names.keySet());
            // Then any market trustees we haven't seen by now.
            for (MarketData market : MarketLevelData.get(player.server.overworld()).all()) {
                for (UUID trusted : market.getAllTrusted()) {
                    // Trustees who are already named are skipped; if the profile cache has no
                    // entry, the trustee is left out of the list altogether.
                    if (names.containsKey(trusted)) continue;

                    // We don't have a name for this trustee, so get profile from cache
                    player.server.getProfileCache().get(trusted).ifPresent(p -> names.put(trusted, p.getName()));
                }
            }

            // Flag the players that have an account or are online, sort by name and send the packet to the player.
            List<CBPlayerNames.Player> players = names.entrySet().stream()
                    .map(entry -> new CBPlayerNames.Player(entry.getKey(), entry.getValue(), joinedIds.contains(entry.getKey())))
                    .sorted(Comparator.comparing(CBPlayerNames.Player::name, String.CASE_INSENSITIVE_ORDER))
                    .toList();

            PacketDistributor.sendToPlayer(player, new CBPlayerNames(players));
        });
    }
}
