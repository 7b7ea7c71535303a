/*
 * Server-to-client payload carrying a list of players, each with a UUID, a name and a joined flag.
 * The nested Player codec is wrapped in a list codec, and the handler passes the whole decoded
 * list to ClientGuiData on the client thread.
 */
package com.syveza.sweconm.network;

import com.syveza.sweconm.ModRef;
import com.syveza.sweconm.client.gui.ClientGuiData;

import io.netty.buffer.ByteBuf;

import java.util.List;
import java.util.UUID;

import net.minecraft.core.UUIDUtil;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.neoforged.neoforge.network.handling.IPayloadContext;

public record CBPlayerNames(List<Player> players) implements CustomPacketPayload {
    /**
     * The three fields are written in declaration order: the UUID, then a UTF-8 string, then a
     * boolean. Reordering the codec arguments changes the wire format.
     */
    public record Player(UUID id, String name, boolean joined) {
        public static final StreamCodec<ByteBuf, Player> STREAM_CODEC = StreamCodec.composite(
                UUIDUtil.STREAM_CODEC, Player::id,
                ByteBufCodecs.STRING_UTF8, Player::name,
                ByteBufCodecs.BOOL, Player::joined,
                Player::new);
    }

    /**
     * ByteBufCodecs.list() prefixes the entries with their count, so an empty list still
     * round-trips as an empty list.
     */
    public static final StreamCodec<RegistryFriendlyByteBuf, CBPlayerNames> STREAM_CODEC =
            StreamCodec.composite(Player.STREAM_CODEC.apply(ByteBufCodecs.list()), CBPlayerNames::players,
                    CBPlayerNames::new);

    public static final Type<CBPlayerNames> TYPE = new Type<>(ModRef.res("cb_player_names"));

    @Override
    public Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }

    public static void handle(final CBPlayerNames msg, final IPayloadContext ctx) {
        // Passes the decoded list straight to ClientGuiData.setPlayers, queued onto the main
        // client thread.
        ctx.enqueueWork(() -> ClientGuiData.setPlayers(msg.players));
    }
}
