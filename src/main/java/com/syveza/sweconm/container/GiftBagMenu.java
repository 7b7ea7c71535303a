package com.syveza.sweconm.container;

import com.syveza.sweconm.capabilities.giftbag.IGiftbag;
import com.syveza.sweconm.container.slot.GiftBagSlot;
import com.syveza.sweconm.container.slot.LockedSlot;
import com.syveza.sweconm.setup.ModCapabilities;
import com.syveza.sweconm.setup.ModMenus;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.items.IItemHandlerModifiable;

/**
 * Gift bag menu: 27 gift slots from the held bag's capability, then the player inventory, with the
 * bag's hotbar slot locked.
 */
public class GiftBagMenu extends LockedSlotMenu {

    private final Inventory playerInv;
    public final InteractionHand hand;

    public GiftBagMenu(int id, Inventory playerInv, FriendlyByteBuf data) {
        this(id, playerInv, InteractionHand.values()[data.m_130242_()]);
    }

    public GiftBagMenu(int id, Inventory playerInv, InteractionHand hand) {
        super(ModMenus.GIFTBAG.get(), id);
        this.hand = hand;
        this.playerInv = playerInv;

        ItemStack held = playerInv.f_35978_.m_21120_(hand);
        // If the held item has no gift bag capability, no gift slots are added and indices shift
        // down by 27, so m_7648_'s 27 boundary would then split the player inventory instead.
        held.getCapability(ModCapabilities.GIFTBAG).ifPresent(giftbag -> {
            IItemHandlerModifiable gifts = ((IGiftbag) giftbag).getGifts();
            for (int slotY = 0; slotY < 3; slotY++) {
                for (int slotX = 0; slotX < 9; slotX++) {
                    this.m_38897_(new GiftBagSlot(gifts, slotY * 9 + slotX, 8 + slotX * 18, 18 + slotY * 18));
                }
            }
        });

        // Order matters: gift slots 0-26, main inventory 27-53, hotbar 54-62.
        for (int slotY = 0; slotY < 3; slotY++) {
            for (int slotX = 0; slotX < 9; slotX++) {
                this.m_38897_(new Slot(playerInv, 9 + slotY * 9 + slotX, 8 + slotX * 18, 84 + slotY * 18));
            }
        }

        for (int hotbar = 0; hotbar < 9; hotbar++) {
            if (hotbar == playerInv.f_35977_) {
                m_38897_(new LockedSlot(playerInv, hotbar, 8 + hotbar * 18, 142));
            } else {
                m_38897_(new Slot(playerInv, hotbar, 8 + hotbar * 18, 142));
            }
        }
    }

    @Override
    public ItemStack m_7648_(Player pPlayer, int pIndex) {
        ItemStack itemstack = ItemStack.f_41583_;
        Slot slot = this.f_38839_.get(pIndex);
        if (slot.m_6657_()) {
            ItemStack itemstack1 = slot.m_7993_();
            itemstack = itemstack1.m_41777_();
            // Gift slots move to the player inventory, filling from the end; player slots move
            // into the gift slots.
            if (pIndex < 27) {
                if (!this.m_38903_(itemstack1, 27, this.f_38839_.size(), true)) {
                    return ItemStack.f_41583_;
                }
            } else if (!this.m_38903_(itemstack1, 0, 27, false)) {
                return ItemStack.f_41583_;
            }

            if (itemstack1.m_41619_()) {
                slot.m_5852_(ItemStack.f_41583_);
            } else {
                slot.m_6654_();
            }
        }

        return itemstack;
    }

    @Override
    protected boolean isInventorySlotLocked(int inventorySlot) {
        return playerInv.f_35978_.m_21120_(hand) == playerInv.m_8020_(inventorySlot);
    }

    @Override
    public boolean m_6875_(Player pPlayer) {
        return true;
    }
}
