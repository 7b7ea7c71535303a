/*
 * Server-side admin toggle for a market's infinite stock flag. The sender must pass
 * PlayerUtils.isAdmin and have a MarketMenu open whose market id equals the payload's id. The
 * handler then flips the flag on the menu's market. It replies with CBSetInfiniteStock carrying
 * the id and the new value read back from the market.
 */
package com.syveza.sweconm.network;

import com.syveza.sweconm.ModRef;
import com.syveza.sweconm.menu.MarketMenu;
import com.syveza.sweconm.utils.PlayerUtils;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.neoforged.neoforge.network.PacketDistributor;
import net.neoforged.neoforge.network.handling.IPayloadContext;

public record SBToggleInfiniteStock(int marketId) implements CustomPacketPayload {
    /**
     * The market id is encoded as a VarInt, as in the other market packets.
     */
    public static final StreamCodec<RegistryFriendlyByteBuf, SBToggleInfiniteStock> STREAM_CODEC =
            StreamCodec.composite(
                    ByteBufCodecs.VAR_INT, SBToggleInfiniteStock::marketId,
                    SBToggleInfiniteStock::new);
    public static final Type<SBToggleInfiniteStock> TYPE = new Type<>(ModRef.res("sb_toggle_infinite_stock"));

    @Override
    public Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }

    public static void handle(SBToggleInfiniteStock msg, IPayloadContext ctx) {
        ctx.enqueueWork(() -> {
            Player sender = ctx.player();

            // Admins only
            if (!PlayerUtils.isAdmin(sender)) return;
            AbstractContainerMenu currentMenu = sender.containerMenu;
            // The payload's id must match the market of the open menu, so a sender can only toggle
            // the market they are currently viewing.
            if (!(currentMenu instanceof MarketMenu menu &&
                    menu.market.marketId() == msg.marketId())) return;

            // The new value is the negation of the current one, so true becomes false and two
            // packets in a row restore the starting state.
            menu.market.setInfiniteStock(!menu.market.hasInfiniteStock());

            // Send the market's new infinite stock state back to the player.
            PacketDistributor.sendToPlayer((ServerPlayer) sender,
                    new CBSetInfiniteStock(msg.marketId(), menu.market.hasInfiniteStock())
            );
        });
    }
}
