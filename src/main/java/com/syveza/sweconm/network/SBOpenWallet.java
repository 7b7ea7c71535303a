/*
 * Server-side handler that takes a player from the giftbag maker back to the wallet by calling
 * WalletItem.reopenWallet. It runs on the main thread and acts only while the player's open menu
 * is a GiftbagMakerMenu. With any other menu open, the request is a no-op.
 */
package com.syveza.sweconm.network;

import com.syveza.sweconm.ModRef;
import com.syveza.sweconm.item.WalletItem;
import com.syveza.sweconm.menu.GiftbagMakerMenu;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.world.entity.player.Player;
import net.neoforged.neoforge.network.handling.IPayloadContext;

// recipient: SERVER
public record SBOpenWallet() implements CustomPacketPayload {
    /**
     * The payload is empty, so the unit codec encodes nothing.
     */
    public static final StreamCodec<RegistryFriendlyByteBuf, SBOpenWallet> STREAM_CODEC =
            StreamCodec.unit(new SBOpenWallet());
    public static final Type<SBOpenWallet> TYPE = new Type<>(ModRef.res("sb_open_wallet"));

    @Override
    public Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }

    public static void handle(SBOpenWallet msg, IPayloadContext ctx) {
        ctx.enqueueWork(() -> {
            Player player = ctx.player();
            // This guard keeps the wallet from being reopened through this packet unless the
            // giftbag maker is the menu currently open.
            if (!(player.containerMenu instanceof GiftbagMakerMenu)) return;

            WalletItem.reopenWallet(player);
        });
    }
}
