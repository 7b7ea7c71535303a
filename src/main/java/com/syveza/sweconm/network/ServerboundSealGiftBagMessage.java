/*
 * Asks the server to seal the gift bag held in one of the sender's hands. The hand travels as its
 * enum ordinal. The handler fetches the stack in that hand, seals it through the gift bag
 * capability if present, and then calls m_6915_ on the player.
 */
package com.syveza.sweconm.network;

import com.syveza.sweconm.capabilities.giftbag.IGiftbag;
import com.syveza.sweconm.setup.ModCapabilities;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraftforge.network.NetworkEvent;

public class ServerboundSealGiftBagMessage {
    private InteractionHand hand;

    public ServerboundSealGiftBagMessage(InteractionHand hand) {
        this.hand = hand;
    }

    public static void encode(ServerboundSealGiftBagMessage msg, FriendlyByteBuf buf) {
        buf.m_130130_(msg.hand.ordinal());
    }

    public static ServerboundSealGiftBagMessage decode(FriendlyByteBuf buf) {
        // The ordinal read here indexes InteractionHand.values(), so it must match what encode
        // writes; a value outside the enum's range throws.
        return new ServerboundSealGiftBagMessage(InteractionHand.values()[buf.m_130242_()]);
    }

    public static void handle(ServerboundSealGiftBagMessage msg, Supplier<NetworkEvent.Context> ctx) {
        ctx.get().enqueueWork(() -> {
            // Handle on Server
            ServerPlayer player = ctx.get().getSender();

            // Stacks without the gift bag capability are left unchanged, but the call on the
            // player below still runs.
            player.m_21120_(msg.hand).getCapability(ModCapabilities.GIFTBAG).ifPresent(IGiftbag::seal);
            player.m_6915_();

        });
        ctx.get().setPacketHandled(true);


    }
}
