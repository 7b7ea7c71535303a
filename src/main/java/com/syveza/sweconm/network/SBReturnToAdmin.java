/*
 * Server-side back action for the admin assign screen. When the open menu is an AdminAssignMenu,
 * it closes that menu and sends the player a CBAdminInfo built by CBAdminInfo.of with the markets
 * tab. With any other menu open, or for a player that is not a ServerPlayer, nothing happens.
 */
package com.syveza.sweconm.network;

import com.syveza.sweconm.ModRef;
import com.syveza.sweconm.menu.AdminAssignMenu;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.server.level.ServerPlayer;
import net.neoforged.neoforge.network.PacketDistributor;
import net.neoforged.neoforge.network.handling.IPayloadContext;

/**
 * Player → SERVER. Closes an open {@link AdminAssignMenu} and sends a
 * {@link CBAdminInfo} back to the client.
 */
public record SBReturnToAdmin() implements CustomPacketPayload {
    public static final StreamCodec<RegistryFriendlyByteBuf, SBReturnToAdmin> STREAM_CODEC =
            StreamCodec.unit(new SBReturnToAdmin());
    public static final Type<SBReturnToAdmin> TYPE = new Type<>(ModRef.res("sb_return_to_admin"));

    @Override
    public Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }

    public static void handle(SBReturnToAdmin msg, IPayloadContext ctx) {
        ctx.enqueueWork(() -> {
            if (!(ctx.player() instanceof ServerPlayer player)) return;
            // This guard means a stray packet cannot close some unrelated menu or trigger the
            // admin reply.
            if (!(player.containerMenu instanceof AdminAssignMenu)) return;

            player.closeContainer();
            // CBAdminInfo.of receives the player, true and TAB_MARKETS, and the result goes only
            // to this player.
            PacketDistributor.sendToPlayer(player,
                    CBAdminInfo.of(player, true, CBAdminInfo.TAB_MARKETS)
            );
        });
    }
}
