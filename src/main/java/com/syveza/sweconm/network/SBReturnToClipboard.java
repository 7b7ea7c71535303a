/*
 * Server-side handler for the back button on the re-assign screen. It reads the market id from the
 * open ReassignMenu, closes the menu and sends a CBOpenShopOwner for that id. Nothing happens if
 * the open menu is not a ReassignMenu or the player is not a ServerPlayer.
 */
package com.syveza.sweconm.network;

import com.syveza.sweconm.ModRef;
import com.syveza.sweconm.menu.ReassignMenu;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.server.level.ServerPlayer;
import net.neoforged.neoforge.network.PacketDistributor;
import net.neoforged.neoforge.network.handling.IPayloadContext;

// recipient: SERVER
/**
 * Player → SERVER. Back button on {@link ReassignMenu}: closes the menu and sends
 * a {@link CBOpenShopOwner} for the menu's market back to the client.
 */
public record SBReturnToClipboard() implements CustomPacketPayload {
    public static final StreamCodec<RegistryFriendlyByteBuf, SBReturnToClipboard> STREAM_CODEC =
            StreamCodec.unit(new SBReturnToClipboard());
    public static final Type<SBReturnToClipboard> TYPE = new Type<>(ModRef.res("sb_return_to_clipboard"));

    @Override
    public Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }

    public static void handle(SBReturnToClipboard msg, IPayloadContext ctx) {
        ctx.enqueueWork(() -> {
            if (!(ctx.player() instanceof ServerPlayer player)) return;
            if (!(player.containerMenu instanceof ReassignMenu menu)) return;

            // The id must be captured before closeContainer, because after closing, the player's
            // containerMenu is no longer this ReassignMenu.
            int marketId = menu.marketId;
            player.closeContainer();
            // The reply carries the captured id, so the shop-owner view opens on the same market
            // the re-assign menu was for.
            PacketDistributor.sendToPlayer(player, new CBOpenShopOwner(marketId));
        });
    }
}
