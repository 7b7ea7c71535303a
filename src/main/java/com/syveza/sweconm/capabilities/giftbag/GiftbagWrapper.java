/*
 * Per-item capability that stores a gift bag's 27-slot inventory and its gift state: the gift
 * flag, the sealed flag, a random id and a count of conversions. makeGift marks the bag as a gift,
 * and seal sets the sealed flag. partyTime moves the slot contents to a player and clears all
 * three gift fields. canConvert turns false once makeGift has run twice. The state round-trips
 * through serializeNBT and deserializeNBT, and getCapability exposes it only under
 * CapabilitySetup.GIFTBAG.
 */
package com.syveza.sweconm.capabilities.giftbag;

import com.syveza.sweconm.ModRef;
import com.syveza.sweconm.registry.CapabilitySetup;

import java.util.UUID;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

import net.minecraft.core.Direction;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.common.capabilities.Capability;
import net.minecraftforge.common.capabilities.ICapabilitySerializable;
import net.minecraftforge.common.util.LazyOptional;
import net.minecraftforge.items.IItemHandlerModifiable;
import net.minecraftforge.items.ItemHandlerHelper;
import net.minecraftforge.items.ItemStackHandler;

public class GiftbagWrapper implements IGiftbag, ICapabilitySerializable<CompoundTag> {

    /**
     * One LazyOptional is built once and reused for every matching getCapability request.
     */
    private final LazyOptional<IGiftbag> lazyThis = LazyOptional.of(() -> this);

    private final ItemStackHandler gifts = new ItemStackHandler(27);
    /**
     * The stack this capability is attached to; makeGift is the only method here that writes to
     * it.
     */
    private final ItemStack container;
    private UUID giftId;
    private boolean sealed;
    private boolean isGift;
    /**
     * Raised by each makeGift call and never lowered, so opening a bag does not restore the
     * allowance.
     */
    private int conversions;

    public GiftbagWrapper(ItemStack container) {
        this.container = container;
    }

    @Override
    public IItemHandlerModifiable getGifts() {
        return this.gifts;
    }

    @Override
    public void makeGift(Component name) {
        // A null name skips the m_41714_ call, but the id, flag and counter are still updated.
        if (name != null) {
            ModRef.LOGGER.debug("Setting gift bag name to {}", name);
            this.container.m_41714_(name);
        }
        // Each call draws a fresh id, replacing any id from an earlier conversion.
        this.giftId = UUID.randomUUID();
        ModRef.LOGGER.debug("Applied giftbag id to {}", this.giftId);
        this.isGift = true;
        this.conversions++;
    }

    @Override
    public void seal() {
        ModRef.LOGGER.debug("Sealing giftbag");
        this.sealed = true;
    }

    @Override
    public void partyTime(Player player) {
        // Items are handed out only when m_5776_ is false, but the gift, sealed and id fields are
        // cleared in either case.
        if (!player.m_9236_().m_5776_()) {
            ModRef.LOGGER.debug("Opening giftbag for player {}", player.m_5446_().getString());
            for (int i = 0; i < this.gifts.getSlots(); i++) {
                ItemStack gift = this.gifts.getStackInSlot(i);
                if (!gift.m_41619_()) {
                    ItemHandlerHelper.giveItemToPlayer(player, gift);
                    // Each slot is overwritten with ItemStack.f_41583_ right after its stack is
                    // given, so a second call finds nothing left to hand out.
                    this.gifts.setStackInSlot(i, ItemStack.f_41583_);
                }
            }
        }
        this.giftId = null;
        this.isGift = false;
        this.sealed = false;
    }

    @Override
    public boolean isSealed() {
        return this.sealed;
    }

    @Override
    public boolean canConvert() {
        // For example, a new bag has 0 conversions and returns true; after two makeGift calls the
        // count is 2, and this returns false.
        return this.conversions < 2;
    }

    @Override
    public boolean isGift() {
        return this.isGift;
    }

    @Override
    public CompoundTag serializeNBT() {
        CompoundTag tag = new CompoundTag();

        tag.m_128365_("Gifts", this.gifts.serializeNBT());
        tag.m_128379_("IsGift", this.isGift);
        tag.m_128379_("Sealed", isSealed());
        // GiftId is written only while an id is set, which matches the presence check in
        // deserializeNBT.
        if (this.giftId != null) {
            tag.m_128362_("GiftId", this.giftId);
        }
        tag.m_128405_("Conversions", this.conversions);

        return tag;
    }

    @Override
    public void deserializeNBT(CompoundTag tag) {
        this.gifts.deserializeNBT(tag.m_128469_("Gifts"));
        this.isGift = tag.m_128471_("IsGift");
        this.sealed = tag.m_128471_("Sealed");
        // When GiftId or Conversions is absent, the field keeps its current value, which is 0 for
        // conversions on a new wrapper.
        if (tag.m_128441_("GiftId")) {
            this.giftId = tag.m_128342_("GiftId");
        }
        if (tag.m_128441_("Conversions")) {
            this.conversions = tag.m_128451_("Conversions");
        }
    }

    @Nonnull
    @Override
    public <T> LazyOptional<T> getCapability(@Nonnull Capability<T> cap, @Nullable Direction side) {
        // The side argument is ignored, so the same instance is returned for every direction;
        // every other capability gets an empty optional.
        if (cap == CapabilitySetup.GIFTBAG) {
            return this.lazyThis.cast();
        }
        return LazyOptional.empty();
    }
}
