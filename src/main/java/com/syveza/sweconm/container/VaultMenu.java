/*
 * Builds a chest-style menu of 27 vault slots over any Container, then the player's 27 main
 * inventory slots and 9 hotbar slots, and moves shift-clicked stacks between the two groups.
 * m_7648_ relies on this slot order: 0 to 26 for the vault, 27 to 53 for the main inventory, 54 to
 * 62 for the hotbar.
 */
package com.syveza.sweconm.container;

import com.syveza.sweconm.setup.ModItems;
import com.syveza.sweconm.setup.ModMenus;

import net.minecraft.world.Container;
import net.minecraft.world.SimpleContainer;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.ItemStack;

public class VaultMenu extends AbstractContainerMenu {

    private static final int SLOTS_PER_ROW = 9;

    private final Container container;

    public VaultMenu(int pContainerId, Inventory pPlayerInventory) {
        this(pContainerId, pPlayerInventory, new SimpleContainer(27));
    }

    public VaultMenu(int pContainerId, Inventory pPlayerInventory, Container pContainer) {
        super(ModMenus.VAULT.get(), pContainerId);

        this.m_38869_(pContainer, 27);
        this.container = pContainer;

        pContainer.m_5856_(pPlayerInventory.f_35978_);

        // Vault slot index is slotX + slotY * 9, placed at x 8 + 18 * slotX, y 18 + 18 * slotY.
        // For example, row 1, column 2 gives index 11 at (44, 36). Each slot refuses stacks
        // matched against ModItems.VAULT_PLAYER.
        for (int slotY = 0; slotY < 3; slotY++) {
            for (int slotX = 0; slotX < 9; slotX++) {
                this.m_38897_(new Slot(pContainer, slotX + (slotY * SLOTS_PER_ROW), 8 + slotX * 18, 18 + slotY * 18) {
                    @Override
                    public boolean m_5857_(ItemStack pStack) {
                        return !pStack.m_150930_(ModItems.VAULT_PLAYER.get());
                    }
                });
            }
        }

        // Main inventory indices start at 9, so row 0, column 0 maps to inventory index 9 at (8,
        // 85).
        for (int slotY = 0; slotY < 3; slotY++) {
            for (int slotX = 0; slotX < 9; slotX++) {
                this.m_38897_(new Slot(pPlayerInventory, slotX + (slotY * SLOTS_PER_ROW) + 9, 8 + slotX * 18, 85 + slotY * 18));
            }
        }

        for (int hotbar = 0; hotbar < 9; hotbar++) {
            this.m_38897_(new Slot(pPlayerInventory, hotbar, 8 + hotbar * 18, 143));
        }

    }
    /**
     * A vault slot (index below 27) sends its stack to menu slots 27 to the end, and any player
     * slot sends its stack to vault slots 0 to 26. If nothing moves, it returns an empty stack;
     * otherwise it returns a copy of the stack from before the move.
     */
    @Override
    public ItemStack m_7648_(Player pPlayer, int pIndex) {
        ItemStack returnStack = ItemStack.f_41583_;
        Slot slot = this.f_38839_.get(pIndex);
        if (slot.m_6657_()) {
            ItemStack slotStack = slot.m_7993_();
            returnStack = slotStack.m_41777_();
            if (pIndex < 27) {
                if (!this.m_38903_(slotStack, 27, this.f_38839_.size(), true)) {
                    return ItemStack.f_41583_;
                }
            } else if (!this.m_38903_(slotStack, 0, 27, false)) {
                return ItemStack.f_41583_;
            }

            if (slotStack.m_41619_()) {
                slot.m_5852_(ItemStack.f_41583_);
            } else {
                slot.m_6654_();
            }
        }

        return returnStack;
    }

    @Override
    public void m_6877_(Player pPlayer) {
        super.m_6877_(pPlayer);
        container.m_5785_(pPlayer);
    }

    @Override
    public boolean m_6875_(Player pPlayer) {
        // Delegates to the container: the vault block entity on the server, a plain one on the client.
        return container.m_6542_(pPlayer);
    }
}
