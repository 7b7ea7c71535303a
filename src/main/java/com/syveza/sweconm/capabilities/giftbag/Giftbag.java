/*
 * Wraps an item stack and reads and writes its gift-bag component; the component is immutable, so
 * each change builds a new GiftbagContents and sets it back on the stack. makeGift turns a bag
 * into a gift, seal seals it, and partyTime empties it into a player's inventory and resets it
 * while keeping the conversion count.
 */
package com.syveza.sweconm.capabilities.giftbag;

import com.syveza.sweconm.ModRef;
import com.syveza.sweconm.registry.DataComponentSetup;

import java.util.UUID;

import net.minecraft.core.component.DataComponents;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.component.ItemContainerContents;
import net.neoforged.neoforge.items.ItemHandlerHelper;

public record Giftbag(ItemStack stack) implements IGiftbag {

    @Override
    public GiftbagContents getContents() {
        return this.stack.getOrDefault(DataComponentSetup.GIFTBAG, GiftbagContents.EMPTY);
    }

    @Override
    public void makeGift(Component name) {
        if (name != null) {
            ModRef.LOGGER.debug("Setting gift bag name to {}", name);
            this.stack.set(DataComponents.CUSTOM_NAME, name);
        }
        // A fresh random id is made on every call; it seeds a new component when none exists and
        // replaces the id through converted, which also unseals the bag and marks it a gift.
        UUID giftId = UUID.randomUUID();
        ModRef.LOGGER.debug("Applied giftbag id to {}", giftId);
        GiftbagContents contents = this.stack.getOrDefault(DataComponentSetup.GIFTBAG, GiftbagContents.create(giftId));
        GiftbagContents newContents = contents.converted(giftId);
        this.stack.set(DataComponentSetup.GIFTBAG, newContents);
    }

    @Override
    public void seal() {
        ModRef.LOGGER.debug("Sealing giftbag");
        GiftbagContents contents = this.stack.getOrDefault(DataComponentSetup.GIFTBAG, GiftbagContents.EMPTY);
        this.stack.set(DataComponentSetup.GIFTBAG, contents.sealed());
    }

    @Override
    public void partyTime(Player player) {
        // Items are handed out only on the server side; on the client nothing happens.
        if (!player.level().isClientSide()) {
            ModRef.LOGGER.debug("Opening giftbag for player {}", player.getDisplayName().getString());
            GiftbagContents contents = this.getContents();
            ItemContainerContents gifts = contents.gifts();
            for (int i = 0; i < gifts.getSlots(); i++) {
                ItemStack gift = gifts.getStackInSlot(i);
                if (gift.isEmpty()) continue;
                ItemHandlerHelper.giveItemToPlayer(player, gift);
            }
            // cleared empties the gifts and resets id and flags but keeps conversions, so the
            // limit checked by canConvert survives opening.
            this.stack.set(DataComponentSetup.GIFTBAG, contents.cleared());
        }
    }

    @Override
    public boolean isSealed() {
        return this.getContents().isSealed();
    }

    @Override
    public boolean canConvert() {
        // A new bag starts at 0 conversions; after two makeGift calls this turns false.
        return this.getContents().conversions() < 2;
    }

    @Override
    public boolean isGift() {
        return this.getContents().isGift();
    }
}
