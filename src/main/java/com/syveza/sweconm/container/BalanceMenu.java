package com.syveza.sweconm.container;

import com.syveza.sweconm.container.slot.LockedSlot;
import com.syveza.sweconm.setup.ModMenus;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.ItemStack;

/**
 * Menu shown while holding the balance item: player inventory only, with the held item's hotbar
 * slot locked.
 */
public class BalanceMenu extends LockedSlotMenu {

    private final Inventory playerInv;
    public final InteractionHand hand;

    public BalanceMenu(int id, Inventory playerInv, FriendlyByteBuf data) {
        // The hand is sent as an ordinal, so the buffer value must stay within
        // InteractionHand.values().
        this(id, playerInv, InteractionHand.values()[data.m_130242_()]);
    }

    public BalanceMenu(int id, Inventory playerInv, InteractionHand hand) {
        super(ModMenus.BALANCE.get(), id);
        this.playerInv = playerInv;
        this.hand = hand;

        // Hotbar is added first here, so slot indices 0-8 are the hotbar and 9-35 the main
        // inventory; m_7648_ depends on this order.
        for (int hotbar = 0; hotbar < 9; hotbar++) {
            // Locks the selected hotbar slot, which holds the item that opened this menu.
            if (hotbar == playerInv.f_35977_) {
                m_38897_(new LockedSlot(playerInv, hotbar, 8 + hotbar * 18, 142));
            } else {
                this.m_38897_(new Slot(playerInv, hotbar, 8 + hotbar * 18, 142));
            }
        }

        for (int slotY = 0; slotY < 3; slotY++) {
            for (int slotX = 0; slotX < 9; slotX++) {
                this.m_38897_(new Slot(playerInv, 9 + slotY * 9 + slotX, 8 + slotX * 18, 84 + slotY * 18));
            }
        }
    }

    public ItemStack getHeld(Player player) {
        return player.m_21120_(hand);
    }

    @Override
    public ItemStack m_7648_(Player pPlayer, int pIndex) {
        ItemStack itemstack = ItemStack.f_41583_;
        Slot slot = this.f_38839_.get(pIndex);
        if (slot.m_6657_()) {
            ItemStack itemstack1 = slot.m_7993_();
            itemstack = itemstack1.m_41777_();
            // Shift-click moves hotbar items into the main inventory (filled from the end) and
            // main inventory items into the hotbar.
            if (pIndex < 9) {
                if (!this.m_38903_(itemstack1, 9, this.f_38839_.size(), true)) {
                    return ItemStack.f_41583_;
                }
            } else if (!this.m_38903_(itemstack1, 0, 9, false)) {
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
    public boolean m_6875_(Player pPlayer) {
        return true;
    }

    @Override
    protected boolean isInventorySlotLocked(int inventorySlot) {
        // Compares by identity, so the lock follows the exact held stack object rather than an
        // equal-looking one.
        return playerInv.f_35978_.m_21120_(hand) == playerInv.m_8020_(inventorySlot);
    }
}
