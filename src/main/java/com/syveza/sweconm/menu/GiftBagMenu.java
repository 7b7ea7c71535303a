package com.syveza.sweconm.menu;

import com.syveza.sweconm.capabilities.giftbag.GiftbagItemHandler;
import com.syveza.sweconm.capabilities.giftbag.IGiftbag;
import com.syveza.sweconm.menu.slot.GiftBagSlot;
import com.syveza.sweconm.menu.slot.LockedSlot;
import com.syveza.sweconm.registry.CapabilitySetup;
import com.syveza.sweconm.registry.MenuSetup;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.ItemStack;

/**
 * Gift bag menu: the gift slots of the held bag (7, or 27 for a legacy bag), then the player
 * inventory, with the bag's hotbar slot locked.
 */
public class GiftBagMenu extends LockedSlotMenu {

    private final Inventory playerInv;
    public final InteractionHand hand;
    /** Number of gift slots, 7 or 27; 0 when the held item has no gift bag capability. */
    public final int giftSlots;

    public GiftBagMenu(int id, Inventory playerInv, RegistryFriendlyByteBuf data) {
        this(id, playerInv, InteractionHand.values()[data.readVarInt()]);
    }

    public GiftBagMenu(int id, Inventory playerInv, InteractionHand hand) {
        super(MenuSetup.GIFTBAG.get(), id);
        this.hand = hand;
        this.playerInv = playerInv;

        ItemStack held = playerInv.player.getItemInHand(hand);
        // If the held item has no gift bag capability, no gift slots are added and the player
        // slots start at index 0.
        IGiftbag giftbag = held.getCapability(CapabilitySetup.ITEM_GIFTBAG);
        this.giftSlots = giftbag == null ? 0 : giftbag.getContents().slotsNeeded();
        if (giftbag != null) {
            GiftbagItemHandler gifts = new GiftbagItemHandler(held, this.giftSlots);
            if (this.giftSlots == GiftbagItemHandler.SIZE) {
                // One row of seven, on the slots GiftBagScreen draws at x 25 + 18 * i, y 35.
                for (int slotX = 0; slotX < GiftbagItemHandler.SIZE; slotX++) {
                    this.addSlot(new GiftBagSlot(gifts, slotX, 26 + slotX * 18, 36));
                }
            } else {
                for (int slotY = 0; slotY < 3; slotY++) {
                    for (int slotX = 0; slotX < 9; slotX++) {
                        this.addSlot(new GiftBagSlot(gifts, slotY * 9 + slotX, 8 + slotX * 18, 18 + slotY * 18));
                    }
                }
            }
        }

        // Order matters: gift slots first, then the main inventory, then the hotbar.
        for (int slotY = 0; slotY < 3; slotY++) {
            for (int slotX = 0; slotX < 9; slotX++) {
                this.addSlot(new Slot(playerInv, 9 + slotY * 9 + slotX, 8 + slotX * 18, 84 + slotY * 18));
            }
        }

        for (int hotbar = 0; hotbar < 9; hotbar++) {
            if (hand == InteractionHand.MAIN_HAND && hotbar == playerInv.selected) {
                addSlot(new LockedSlot(playerInv, hotbar, 8 + hotbar * 18, 142));
            } else {
                addSlot(new Slot(playerInv, hotbar, 8 + hotbar * 18, 142));
            }
        }
    }

    @Override
    public ItemStack quickMoveStack(Player pPlayer, int pIndex) {
        ItemStack returnStack = ItemStack.EMPTY;
        Slot slot = this.slots.get(pIndex);
        if (slot.hasItem()) {
            ItemStack slotStack = slot.getItem();
            returnStack = slotStack.copy();
            // Gift slots move to the player inventory, filling from the end; player slots move
            // into the gift slots.
            if (pIndex < this.giftSlots) {
                if (!this.moveItemStackTo(slotStack, this.giftSlots, this.slots.size(), true)) {
                    return ItemStack.EMPTY;
                }
            } else if (!this.moveItemStackTo(slotStack, 0, this.giftSlots, false)) {
                return ItemStack.EMPTY;
            }

            if (slotStack.isEmpty()) {
                slot.set(ItemStack.EMPTY);
            } else {
                slot.setChanged();
            }
        }

        return returnStack;
    }

    @Override
    protected boolean isInventorySlotLocked(int inventorySlot) {
        return playerInv.player.getItemInHand(hand) == playerInv.getItem(inventorySlot);
    }

    @Override
    public boolean stillValid(Player pPlayer) {
        return true;
    }
}
