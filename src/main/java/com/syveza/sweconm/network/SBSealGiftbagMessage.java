/*
 * Server-side handler that seals the giftbag held in the given hand and closes its menu. The open
 * menu must be a GiftBagMenu opened for that same hand. The stack in that hand must expose the
 * ITEM_GIFTBAG capability and report isGift. Only when all of these hold does it call seal and
 * then closeContainer.
 */
package com.syveza.sweconm.network;

import com.syveza.sweconm.ModRef;
import com.syveza.sweconm.capabilities.giftbag.IGiftbag;
import com.syveza.sweconm.menu.GiftBagMenu;
import com.syveza.sweconm.registry.CapabilitySetup;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.neoforged.neoforge.network.handling.IPayloadContext;

public record SBSealGiftbagMessage(InteractionHand hand) implements CustomPacketPayload {
    /**
     * The hand is written as its enum ordinal through idMapper and read back by indexing
     * InteractionHand.values().
     */
    public static final StreamCodec<RegistryFriendlyByteBuf, SBSealGiftbagMessage> STREAM_CODEC =
            StreamCodec.composite(
                    ByteBufCodecs.idMapper(i -> InteractionHand.values()[i], Enum::ordinal), SBSealGiftbagMessage::hand,
                    SBSealGiftbagMessage::new);
    public static final Type<SBSealGiftbagMessage> TYPE = new Type<>(ModRef.res("sb_seal_giftbag"));

    @Override
    public Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }

    public static void handle(SBSealGiftbagMessage msg, IPayloadContext ctx) {
        ctx.enqueueWork(() -> {
            Player player = ctx.player();
            AbstractContainerMenu currentMenu = player.containerMenu;
            // Matching menu.hand with msg.hand ties the seal request to the giftbag whose menu is
            // open, not to whatever the other hand holds.
            if (!(currentMenu instanceof GiftBagMenu menu &&
                    menu.hand == msg.hand)) return;

            // getCapability gives null when the stack in that hand has no giftbag capability, for
            // example when it is empty.
            IGiftbag giftbag = player.getItemInHand(msg.hand).getCapability(CapabilitySetup.ITEM_GIFTBAG);
            // When either check fails, the bag is left unsealed and the menu stays open.
            if (giftbag == null || !giftbag.isGift()) return;

            giftbag.seal();
            player.closeContainer();
        });
    }
}
