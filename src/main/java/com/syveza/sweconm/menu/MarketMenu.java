/*
 * Market container screen. Slot 0 is the price ghost slot and slot 1 the trade ghost slot. Then
 * comes one slot per market stock entry, nine per row, followed by the player's 27 inventory slots
 * and 9 hotbar slots. Shift-clicks move stacks between the stock block and the player block, and
 * each stock slot change is passed on to the market. The two ghost slots are left out of both
 * normal clicks and shift-clicks.
 */
package com.syveza.sweconm.menu;

import com.syveza.sweconm.economy.market.MarketData;
import com.syveza.sweconm.menu.slot.GhostSlot;
import com.syveza.sweconm.registry.MenuSetup;

import net.minecraft.nbt.NbtOps;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.ClickType;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.ItemStack;
import net.neoforged.neoforge.items.SlotItemHandler;

public class MarketMenu extends AbstractContainerMenu {

    public final MarketData market;
    public final boolean isDeputy;

    /**
     * Buffer constructor: reads the market data through its codec and then the deputy flag, so the
     * sender has to write them in that same order.
     */
    public MarketMenu(int id, Inventory inv, FriendlyByteBuf buf) {
        this(id, inv,
                buf.readWithCodecTrusted(NbtOps.INSTANCE, MarketData.codec(inv.player.registryAccess())),
                buf.readBoolean());
    }

    public MarketMenu(int pContainerId, Inventory playerInventory, MarketData market, boolean isDeputy) {
        super(MenuSetup.MARKET.get(), pContainerId);
        this.market = market;
        this.isDeputy = isDeputy;

        this.addSlot(new GhostSlot(market.priceHandler(), 0, 44, 92));
        this.addSlot(new GhostSlot(market.tradeHandler(), 0, 116, 92));

        // Stock slot i sits in row i / 9 and column i % 9. For example, slot 10 lands at x = 8 + 1
        // * 18 = 26, y = 31 + 1 * 18 = 49.
        for (int slotIndex = 0; slotIndex < market.stock().getSlots(); slotIndex++) {
            int slotY = slotIndex / 9;
            int slotX = slotIndex % 9;
            this.addSlot(new SlotItemHandler(market.stock(), slotIndex, 8 + slotX * 18, 31 + slotY * 18) {
                @Override
                public void setChanged() {
                    // Runs the normal slot bookkeeping first, then notifies the market so it sees
                    // the new contents.
                    super.setChanged();
                    market.onChanged();
                }
            });
        }

        for (int slotY = 0; slotY < 3; slotY++) {
            for (int slotX = 0; slotX < 9; slotX++) {
                this.addSlot(new Slot(playerInventory, slotX + slotY * 9 + 9, 8 + slotX * 18, 127 + slotY * 18));
            }
        }

        for (int hotbar = 0; hotbar < 9; hotbar++) {
            this.addSlot(new Slot(playerInventory, hotbar, 8 + hotbar * 18, 185));
        }
    }

    @Override
    public ItemStack quickMoveStack(Player player, int slotIndex) {
        ItemStack returnStack = ItemStack.EMPTY;
        Slot slot = this.slots.get(slotIndex);
        if (!slot.hasItem()) return returnStack;
        ItemStack slotStack = slot.getItem();
        returnStack = slotStack.copy();
        int marketSlots = this.market.stock().getSlots();
        if (slotIndex == 0 || slotIndex == 1) return ItemStack.EMPTY;
        // Indices below 2 + stock size are stock slots and move into the player block, filling
        // from its end. Every other index moves into the stock block, filling from its start.
        if (slotIndex < 2 + marketSlots) {
            if (!this.moveItemStackTo(slotStack, 2 + marketSlots, this.slots.size(), true)) {
                return ItemStack.EMPTY;
            }
        } else  {
            if (!this.moveItemStackTo(slotStack, 2, marketSlots+2, false)) {
                return ItemStack.EMPTY;
            }
        }
        if (slotStack.isEmpty()) {
            slot.setByPlayer(ItemStack.EMPTY);
        } else {
            slot.setChanged();
        }
        return returnStack;
    }

    @Override
    public void clicked(int slot, int button, ClickType clickType, Player player) {
        if (slot == 0) return;
        if (slot == 1) return;
        super.clicked(slot, button, clickType, player);
    }

    @Override
    public boolean stillValid(Player pPlayer) {
        return true;
    }

}
