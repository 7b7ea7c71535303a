/*
 * Client-to-server payload that adds or removes a trusted player on a market from the admin panel.
 * After the admin check, both the market id and the name, via SingleGameProfileArgument, must
 * resolve; otherwise one not-found message is sent. Adding then passes ordered checks for a bank
 * account, a trust ban and the trustee cap, and each failure sends its own red message. Changes
 * that succeed are written to the economy log with the admin's display name.
 */
package com.syveza.sweconm.network;

import com.syveza.sweconm.ModRef;
import com.syveza.sweconm.commands.AdminCommands;
import com.syveza.sweconm.commands.arguments.SingleGameProfileArgument;
import com.syveza.sweconm.config.ModConfigs;
import com.syveza.sweconm.data.IEconomy;
import com.syveza.sweconm.data.MarketLevelData;
import com.syveza.sweconm.logging.EconomyLogger;

import net.minecraft.ChatFormatting;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.chat.Component;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.server.level.ServerPlayer;
import net.neoforged.neoforge.network.handling.IPayloadContext;

/**
 * Admin panel: trust/untrust a resolved profile on a market, independent of ownership.
 * Logs as "Admin".
 */
public record SBAdminTrust(int marketId, String player, boolean add) implements CustomPacketPayload {
    public static final StreamCodec<RegistryFriendlyByteBuf, SBAdminTrust> STREAM_CODEC =
            StreamCodec.composite(ByteBufCodecs.VAR_INT, SBAdminTrust::marketId,
                    ByteBufCodecs.STRING_UTF8, SBAdminTrust::player,
                    ByteBufCodecs.BOOL, SBAdminTrust::add, SBAdminTrust::new);

    public static final Type<SBAdminTrust> TYPE = new Type<>(ModRef.res("sb_admin_trust"));

    @Override
    public Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }

    public static void handle(final SBAdminTrust msg, final IPayloadContext ctx) {
        ctx.enqueueWork(() -> {
            if (!(ctx.player() instanceof ServerPlayer admin) || !AdminCommands.isPanelAdmin(admin)) {
                return;
            }
            var markets = MarketLevelData.get(admin.level());
            var market = markets.get(msg.marketId);
            var profile = SingleGameProfileArgument.resolve(admin.server, msg.player);
            // The message names the requested player even when it was the market id that failed to
            // resolve.
            if (market.isEmpty() || profile.isEmpty()) {
                admin.sendSystemMessage(Component
                        .translatable("screen.sweconm.admin.trust.not_found", msg.player)
                        .withStyle(ChatFormatting.RED));
                return;
            }
            var data = market.get();
            var trustee = profile.get();
            String adminName = admin.getDisplayName().getString();
            if (msg.add) {
                // The checks run in this order, so a banned player who has no bank account is
                // reported as never joined rather than as banned.
                if (!IEconomy.get(admin.level()).getBank()
                        .hasAccount(trustee.getId())) {
                    admin.sendSystemMessage(Component
                            .translatable("command.sweconm.market.trust.never_joined", trustee.getName())
                            .withStyle(ChatFormatting.RED));
                } else if (markets.isBannedFromTrust(trustee.getId())) {
                    admin.sendSystemMessage(Component
                            .translatable("command.sweconm.market.trust.banned", trustee.getName())
                            .withStyle(ChatFormatting.RED));
                } else if (data.getAllTrusted().size()
                        >= ModConfigs.trusteeCap.get()) {
                    admin.sendSystemMessage(Component
                            .translatable("command.sweconm.market.too_many_trustees")
                            .withStyle(ChatFormatting.RED));
                } else if (data.addTrusted(trustee.getId())) {
                    EconomyLogger.log("Admin",
                            String.format("%s trusted %s to [%s]", adminName, trustee.getName(),
                                    data.marketId()));
                }
            } else if (data.removeTrusted(trustee.getId())) {
                EconomyLogger.log("Admin",
                        String.format("%s untrusted %s from [%s]", adminName, trustee.getName(),
                                data.marketId()));
            }
        });
    }
}
