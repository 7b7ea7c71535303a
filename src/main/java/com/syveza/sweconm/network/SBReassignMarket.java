/*
 * The market is taken from the open ReassignMenu rather than from the payload, which is empty. The
 * steps run in a fixed order: the player, menu and admin checks, then the reassign, then a green
 * success message, the menu close, and finally the CBOpenShopOwner reply.
 */
package com.syveza.sweconm.network;

import com.syveza.sweconm.ModRef;
import com.syveza.sweconm.commands.MarketCommands;
import com.syveza.sweconm.data.MarketLevelData;
import com.syveza.sweconm.economy.market.MarketData;
import com.syveza.sweconm.menu.ReassignMenu;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

import net.minecraft.ChatFormatting;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.ComponentUtils;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.server.level.ServerPlayer;
import net.neoforged.neoforge.network.PacketDistributor;
import net.neoforged.neoforge.network.handling.IPayloadContext;

// recipient: SERVER
/**
 * Player → SERVER. Commits the {@link ReassignMenu}'s item onto the open menu's
 * market via the shared {@link MarketCommands#reassign} helper, then closes the
 * menu and sends a {@link CBOpenShopOwner} for that market back to the client.
 * Only players who can administer the market may do this.
 */
public record SBReassignMarket() implements CustomPacketPayload {
    public static final StreamCodec<RegistryFriendlyByteBuf, SBReassignMarket> STREAM_CODEC =
            StreamCodec.unit(new SBReassignMarket());
    public static final Type<SBReassignMarket> TYPE = new Type<>(ModRef.res("sb_reassign_market"));

    @Override
    public Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }

    public static void handle(SBReassignMarket msg, IPayloadContext ctx) {
        ctx.enqueueWork(() -> {
            // The ServerPlayer pattern is needed because PacketDistributor.sendToPlayer takes a
            // ServerPlayer; any other player type drops the request.
            if (!(ctx.player() instanceof ServerPlayer player)) return;
            if (!(player.containerMenu instanceof ReassignMenu menu)) return;

            // The id comes from the menu itself. A market that no longer exists, or one the player
            // cannot administer, ends the request without any message.
            MarketData market = MarketLevelData.get(player.level()).get(menu.marketId).orElse(null);
            if (market == null || !market.canAdmin(player)) return;

            try {
                // If reassign throws a CommandSyntaxException, its raw message is shown to the
                // player in red. The handler then returns, so the menu stays open and no success
                // message or CBOpenShopOwner is sent.
                MarketCommands.reassign(player, market, menu.getMarketItem());
            } catch (CommandSyntaxException e) {
                player.sendSystemMessage(ComponentUtils.fromMessage(e.getRawMessage()).copy().withStyle(ChatFormatting.RED));
                return;
            }

            player.sendSystemMessage(Component.translatable("command.sweconm.market.reassign", market.marketId()).withStyle(ChatFormatting.GREEN));
            // The menu is closed only after a successful reassign. The client is then told to open
            // the shop-owner view for the same market id.
            player.closeContainer();
            PacketDistributor.sendToPlayer(player, new CBOpenShopOwner(market.marketId()));
        });
    }
}
