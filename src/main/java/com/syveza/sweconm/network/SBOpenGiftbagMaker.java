/*
 * Server-side handler for an empty request that swaps the player's open account menu for the
 * giftbag maker menu. The work is queued onto the main thread with enqueueWork. It does nothing
 * unless the player's current menu is an AccountMenu whose account id equals the player's own
 * UUID. So only a player viewing their own account can reach the giftbag maker this way.
 */
package com.syveza.sweconm.network;

import com.syveza.sweconm.ModRef;
import com.syveza.sweconm.menu.AccountMenu;
import com.syveza.sweconm.menu.GiftbagMakerMenu;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.chat.Component;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.world.SimpleMenuProvider;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.neoforged.neoforge.network.handling.IPayloadContext;

// recipient: SERVER
public record SBOpenGiftbagMaker() implements CustomPacketPayload {
    /**
     * The payload has no fields, so the unit codec writes nothing and always decodes to this one
     * shared instance.
     */
    public static final StreamCodec<RegistryFriendlyByteBuf, SBOpenGiftbagMaker> STREAM_CODEC =
            StreamCodec.unit(new SBOpenGiftbagMaker());
    public static final Type<SBOpenGiftbagMaker> TYPE = new Type<>(ModRef.res("sb_open_giftbag_maker"));

    @Override
    public Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }

    public static void handle(SBOpenGiftbagMaker msg, IPayloadContext ctx) {
        ctx.enqueueWork(() -> {
            Player player = ctx.player();
            AbstractContainerMenu currentMenu = player.containerMenu;
            // An AccountMenu opened for some other account fails the UUID comparison, and the
            // request is dropped with no feedback.
            if (!(currentMenu instanceof AccountMenu menu &&
                    menu.getAccountId().equals(player.getUUID()))) return;

            // openMenu replaces the open account menu. The provider ignores its player argument
            // and builds the new menu from the container id and inventory alone.
            player.openMenu(new SimpleMenuProvider((id, inv, ignoredPlayer) -> new GiftbagMakerMenu(id, inv), Component.translatable("screen.sweconm.make_giftbag")));
        });
    }
}
