/*
 * Client-to-server payload that turns the wrap item in the sender's open GiftbagMakerMenu into a
 * sealed giftbag holding the menu's contents. The name is sanitized and length-checked first.
 * GiftbagCommand.makeGiftbag then validates and returns an error component or null. Only after
 * that are the contents taken from the menu and stored on the wrap's GIFTBAG component. Finally,
 * the wrap is returned to the inventory and the wallet is reopened.
 */
package com.syveza.sweconm.network;

import com.syveza.sweconm.ModRef;
import com.syveza.sweconm.capabilities.giftbag.GiftbagContents;
import com.syveza.sweconm.commands.GiftbagCommand;
import com.syveza.sweconm.item.WalletItem;
import com.syveza.sweconm.menu.GiftbagMakerMenu;
import com.syveza.sweconm.registry.DataComponentSetup;
import com.syveza.sweconm.utils.AmpersandFormat;

import java.util.Arrays;

import net.minecraft.ChatFormatting;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.ComponentSerialization;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.component.ItemContainerContents;
import net.neoforged.neoforge.network.handling.IPayloadContext;

public record SBMakeGiftbag(Component name) implements CustomPacketPayload {
    /**
     * The limit applies to the plain-text string of the sanitized name, so styling carried in the
     * Component does not count toward the 50 characters.
     */
    public static final int MAX_NAME_LENGTH = 50;

    /**
     * The payload is a single Component, so the codec maps it straight to and from the record
     * instead of composing fields.
     */
    public static final StreamCodec<RegistryFriendlyByteBuf, SBMakeGiftbag> STREAM_CODEC =
            ComponentSerialization.STREAM_CODEC.map(SBMakeGiftbag::new, SBMakeGiftbag::name);

    public static final Type<SBMakeGiftbag> TYPE = new Type<>(ModRef.res("sb_make_giftbag"));

    @Override
    public Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }

    public static void handle(final SBMakeGiftbag msg, final IPayloadContext ctx) {
        ctx.enqueueWork(() -> {
            if (!(ctx.player() instanceof ServerPlayer player) || !(player.containerMenu instanceof GiftbagMakerMenu menu)) {
                return;
            }
            // The client name field is untrusted input.
            Component name = AmpersandFormat.sanitize(msg.name);
            String plainName = name.getString();
            // The check runs after sanitizing, so it measures the text that would be stored. A
            // blank or 51-character name is dropped without any message.
            if (plainName.isBlank() || plainName.length() > MAX_NAME_LENGTH) {
                return;
            }

            ItemStack wrap = menu.getWrapItem();
            Component error = GiftbagCommand.makeGiftbag(player, wrap, name);
            if (error != null) {
                player.sendSystemMessage(error);
                return;
            }

            // Contents are taken only after makeGiftbag reports no error, so a failed attempt
            // leaves the items in the menu.
            ItemStack[] contents = menu.takeContents();
            GiftbagContents giftbag = wrap.get(DataComponentSetup.GIFTBAG);
            wrap.set(DataComponentSetup.GIFTBAG,
                    giftbag.withGifts(ItemContainerContents.fromItems(Arrays.asList(contents))).sealed());

            // The wrap is removed from the menu and placed back in the inventory before the wallet
            // is reopened.
            player.getInventory().placeItemBackInInventory(menu.takeWrapItem());
            player.sendSystemMessage(Component.translatable("screen.sweconm.make_giftbag.done")
                    .withStyle(ChatFormatting.GREEN));
            WalletItem.reopenWallet(player);
        });
    }
}
