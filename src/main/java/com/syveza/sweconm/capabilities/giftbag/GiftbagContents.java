/*
 * Holds the immutable data of a gift bag, saved through CODEC under the field names shown, with
 * copy methods that each change some fields and keep the rest.
 */
package com.syveza.sweconm.capabilities.giftbag;

import com.mojang.serialization.Codec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import java.util.UUID;

import net.minecraft.Util;
import net.minecraft.core.UUIDUtil;
import net.minecraft.world.item.component.ItemContainerContents;

public record GiftbagContents(ItemContainerContents gifts, UUID giftId, boolean isSealed, boolean isGift, int conversions) {

    public static final Codec<GiftbagContents> CODEC = RecordCodecBuilder.create((instance) -> instance.group(
            ItemContainerContents.CODEC.fieldOf("gifts").forGetter(GiftbagContents::gifts),
            UUIDUtil.CODEC.fieldOf("gift_id").forGetter(GiftbagContents::giftId),
            Codec.BOOL.fieldOf("is_sealed").forGetter(GiftbagContents::isSealed),
            Codec.BOOL.fieldOf("is_gift").forGetter(GiftbagContents::isGift),
            Codec.INT.fieldOf("conversions").forGetter(GiftbagContents::conversions)
    ).apply(instance, GiftbagContents::new));

    /**
     * EMPTY and cleared use the nil UUID as the id for a bag that is not a gift.
     */
    public static final GiftbagContents EMPTY = new GiftbagContents(ItemContainerContents.EMPTY, Util.NIL_UUID, false, false, 0);

    public static GiftbagContents create(UUID uuid) {
        return new GiftbagContents(ItemContainerContents.EMPTY, uuid, false, false, 0);
    }

    public GiftbagContents withGifts(ItemContainerContents gifts) {
        return new GiftbagContents(gifts, this.giftId, this.isSealed, this.isGift, this.conversions);
    }

    /**
     * Each conversion gives a new id, clears the seal, sets isGift and adds one to the count that
     * canConvert limits.
     */
    public GiftbagContents converted(UUID newId) {
        return new GiftbagContents(this.gifts, newId, false, true, this.conversions + 1);
    }

    public GiftbagContents sealed() {
        return new GiftbagContents(this.gifts, this.giftId, true, this.isGift, this.conversions);
    }

    public GiftbagContents cleared() {
        return new GiftbagContents(ItemContainerContents.EMPTY, Util.NIL_UUID, false, false, this.conversions);
    }

    /**
     * Finds the last non-empty slot to pick a handler size: items only in slots 0 to 6 give SIZE
     * (7), an item at slot 10 gives LEGACY_SIZE (27), and no items leave last at -1 and give 7.
     */
    public int slotsNeeded() {
        int last = -1;
        for (int i = 0; i < this.gifts.getSlots(); i++) {
            if (!this.gifts.getStackInSlot(i).isEmpty()) {
                last = i;
            }
        }
        return last < GiftbagItemHandler.SIZE ? GiftbagItemHandler.SIZE : GiftbagItemHandler.LEGACY_SIZE;
    }
}
