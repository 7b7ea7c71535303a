/*
 * Server-side handler that opens the re-assign menu for the market id carried in the payload. On
 * the main thread it looks the id up in the market data of the player's level and requires
 * canAdmin for that market. Only then does it open a ReassignMenu. It also writes the same id into
 * the open-menu buffer so the client side can build a matching menu.
 */
package com.syveza.sweconm.network;

import com.syveza.sweconm.ModRef;
import com.syveza.sweconm.data.MarketLevelData;
import com.syveza.sweconm.menu.ReassignMenu;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.chat.Component;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.world.SimpleMenuProvider;
import net.minecraft.world.entity.player.Player;
import net.neoforged.neoforge.network.handling.IPayloadContext;

/**
 * Player → SERVER. Requests the re-assign menu for a single market (by id). Only
 * players who can administer that market may open it.
 */
public record SBOpenReassign(int marketId) implements CustomPacketPayload {
    /**
     * The single market id is encoded as a VarInt, so small ids such as 5 take one byte on the
     * wire.
     */
    public static final StreamCodec<RegistryFriendlyByteBuf, SBOpenReassign> STREAM_CODEC =
            StreamCodec.composite(
                    ByteBufCodecs.VAR_INT, SBOpenReassign::marketId,
                    SBOpenReassign::new);
    public static final Type<SBOpenReassign> TYPE = new Type<>(ModRef.res("sb_open_reassign"));

    @Override
    public Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }

    public static void handle(SBOpenReassign msg, IPayloadContext ctx) {
        ctx.enqueueWork(() -> {
            Player player = ctx.player();

            // An unknown id gives an empty Optional, and orElse(false) treats it like a market the
            // player cannot administer, so both cases end in the silent return below.
            boolean allowed = MarketLevelData.get(player.level()).get(msg.marketId)
                    .map(market -> market.canAdmin(player))
                    .orElse(false);
            if (!allowed) return;

            // The market id is used three times here: to build the server-side ReassignMenu, as
            // the argument of the translated title, and as the VarInt written to the buffer sent
            // with the open-menu request.
            player.openMenu(
                    new SimpleMenuProvider(
                            (id, inv, ignoredPlayer) -> new ReassignMenu(id, inv, msg.marketId),
                            Component.translatable("screen.sweconm.reassign.title", msg.marketId)
                    ),
                    buf -> buf.writeVarInt(msg.marketId)
            );
        });
    }
}
