/*
 * Client-to-server payload for admin panel lookups, answered with CBAdminInfo or
 * CBAdminPlayerData. The kind is tested before the admin check, so INFO ignores the player name
 * and replies with the sender's own info. BALANCE and VAULTS resolve the name through the profile
 * cache and need an existing bank account. They then send back either the two balances or the
 * sorted vault keys.
 */
package com.syveza.sweconm.network;

import com.syveza.sweconm.ModRef;
import com.syveza.sweconm.commands.AdminCommands;
import com.syveza.sweconm.data.IEconomy;

import java.util.List;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.server.level.ServerPlayer;
import net.neoforged.neoforge.network.PacketDistributor;
import net.neoforged.neoforge.network.handling.IPayloadContext;

/**
 * Admin panel: look up another player. "info" returns the requester's own admin info and is
 * open to any player; "balance" and "vaults" require panel admin rights and a known player.
 */
public record SBAdminRequest(Kind kind, String player) implements CustomPacketPayload {
    public enum Kind { INFO, BALANCE, VAULTS }

    /**
     * The kind travels as its ordinal, so each constant's position in Kind is its wire value.
     * Reordering or inserting constants changes the mapping between client and server.
     */
    public static final StreamCodec<RegistryFriendlyByteBuf, SBAdminRequest> STREAM_CODEC =
            StreamCodec.composite(
                    ByteBufCodecs.idMapper(i -> Kind.values()[i], Enum::ordinal), SBAdminRequest::kind,
                    ByteBufCodecs.STRING_UTF8, SBAdminRequest::player, SBAdminRequest::new);

    public static final Type<SBAdminRequest> TYPE = new Type<>(ModRef.res("sb_admin_request"));

    @Override
    public Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }

    public static void handle(final SBAdminRequest msg, final IPayloadContext ctx) {
        ctx.enqueueWork(() -> {
            if (!(ctx.player() instanceof ServerPlayer admin)) {
                return;
            }
            if (msg.kind == Kind.INFO) {
                PacketDistributor.sendToPlayer(admin, CBAdminInfo.of(admin, false, -1));
                return;
            }
            // Non-admins asking for BALANCE or VAULTS receive no response.
            if (!AdminCommands.isPanelAdmin(admin)) {
                return;
            }
            // The player must be in the profile cache and have a bank account.
            var cached = admin.server.getProfileCache().get(msg.player);
            var bank = IEconomy.get(admin.serverLevel()).getBank();
            if (cached.isEmpty() || !bank.hasAccount(cached.get().getId())) {
                PacketDistributor.sendToPlayer(admin, CBAdminPlayerData.notFound(msg.player));
                return;
            }
            var profile = cached.get();
            if (msg.kind == Kind.BALANCE) {
                var acc = bank.getPlayerAccount(profile.getId());
                // Called before getInventoryBalance, so the value logged and sent comes from this
                // calculation.
                acc.calculateInventoryBalance();
                // Balance checks by admins are logged.
                AdminCommands.logBalanceCheck(admin.getDisplayName().getString(), profile.getName(),
                        acc.getBalance(), acc.getInventoryBalance());
                PacketDistributor.sendToPlayer(admin, new CBAdminPlayerData(profile.getName(),
                        profile.getId(), true, acc.getBalance(), acc.getInventoryBalance(), List.of()));
            } else {
                // The vault keys are sorted into their natural order before sending. The balance
                // fields of this reply are sent as zero.
                var vaults = bank.vaults().getPlayerVaultData(profile.getId()).vaultKeys().stream()
                        .sorted().toList();
                PacketDistributor.sendToPlayer(admin, new CBAdminPlayerData(profile.getName(),
                        profile.getId(), true, 0L, 0L, vaults));
            }
        });
    }
}
