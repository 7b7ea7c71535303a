/*
 * Server-to-client payload naming one block position, with its dimension, for the client to
 * highlight; the position is the only field on the wire.
 */
package com.syveza.sweconm.network;

import com.syveza.sweconm.ModRef;
import com.syveza.sweconm.client.render.BlockHighlight;

import net.minecraft.core.GlobalPos;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.neoforged.neoforge.network.handling.IPayloadContext;

public record CBHighlightBlock(GlobalPos pos) implements CustomPacketPayload {

    public static final StreamCodec<RegistryFriendlyByteBuf, CBHighlightBlock> STREAM_CODEC = StreamCodec.composite(
            GlobalPos.STREAM_CODEC, CBHighlightBlock::pos,
            CBHighlightBlock::new
    );
    public static final Type<CBHighlightBlock> TYPE = new Type<>(ModRef.res("cb_highlight_block"));

    @Override
    public Type<? extends CustomPacketPayload> type() { return TYPE; }

    public static void handle(CBHighlightBlock msg, IPayloadContext ctx) {
        // Deferred through enqueueWork so the highlight is started on the client main thread
        // instead of the network thread.
        ctx.enqueueWork(() -> BlockHighlight.show(msg.pos));
    }
}
