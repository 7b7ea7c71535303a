package com.syveza.sweconm.menu;

import com.syveza.sweconm.data.IEconomy;
import com.syveza.sweconm.economy.accounts.Account;
import com.syveza.sweconm.registry.MenuSetup;

import java.util.UUID;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

/**
 * Wallet menu for one bank account: player inventory only. The account is named by its id, so an
 * admin can open another player's wallet as well as their own.
 */
public class AccountMenu extends AbstractContainerMenu {

    private final UUID accountId;

    public AccountMenu(int id, Inventory playerInv, RegistryFriendlyByteBuf data) {
        // The opener writes the account id as the only extra data.
        this(id, playerInv, data.readUUID());
    }

    public AccountMenu(int id, Inventory playerInv, UUID accountId) {
        super(MenuSetup.BALANCE.get(), id);
        this.accountId = accountId;

        // Hotbar is added first here, so slot indices 0-8 are the hotbar and 9-35 the main
        // inventory; quickMoveStack depends on this order.
        for (int hotbar = 0; hotbar < 9; hotbar++) {
            // y 142 is the hotbar row, below the main rows at 84, 102 and 120.
            this.addSlot(new Slot(playerInv, hotbar, 8 + hotbar * 18, 142));
        }

        for (int slotY = 0; slotY < 3; slotY++) {
            for (int slotX = 0; slotX < 9; slotX++) {
                // Inventory index is 9 + row * 9 + column; row 2, column 8 gives 35, the last main
                // slot.
                this.addSlot(new Slot(playerInv, 9 + slotY * 9 + slotX, 8 + slotX * 18, 84 + slotY * 18));
            }
        }
    }

    public UUID getAccountId() {
        return this.accountId;
    }

    /**
     * The account shown by this menu, looked up in the level's bank; the state account is matched
     * by its fixed id.
     */
    public Account getAccount(Level level) {
        return IEconomy.get(level).getBank().getAccount(this.accountId);
    }

    @Override
    public ItemStack quickMoveStack(Player pPlayer, int pIndex) {
        // An empty return ends the vanilla shift-click loop. Otherwise a copy of the original
        // stack is returned.
        ItemStack returnStack = ItemStack.EMPTY;
        Slot slot = this.slots.get(pIndex);
        if (slot.hasItem()) {
            ItemStack slotStack = slot.getItem();
            returnStack = slotStack.copy();
            // Shift-click moves hotbar items into the main inventory (filled from the end) and
            // main inventory items into the hotbar.
            if (pIndex < 9) {
                if (!this.moveItemStackTo(slotStack, 9, this.slots.size(), true)) {
                    return ItemStack.EMPTY;
                }
            } else if (!this.moveItemStackTo(slotStack, 0, 9, false)) {
                return ItemStack.EMPTY;
            }

            if (slotStack.isEmpty()) {
                // A fully moved stack is replaced by EMPTY rather than left as a zero-count stack.
                slot.set(ItemStack.EMPTY);
            } else {
                slot.setChanged();
            }
        }

        return returnStack;
    }

    @Override
    public boolean stillValid(Player pPlayer) {
        // The menu closes once the account stops allowing this player to interact with it.
        return this.getAccount(pPlayer.level()).canInteract(pPlayer);
    }
}
