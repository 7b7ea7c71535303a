/*
 * Keeps one player's vaults keyed by vault id, each a VaultInventory tied to the shared
 * VaultManager. Removals and balance-holder withdrawals report to the manager through
 * onVaultChanged; creation does not, so the manager marks the bank dirty itself after creating.
 * calculateVaultThyms and exchange walk every slot of every vault, valuing thym stacks as count
 * times denomination and any other stack through the item balance-holder capability. serialize and
 * deserialize turn the vaults into a list of inventory tags, each carrying its vault id.
 */
package com.syveza.sweconm.economy.vaults;

import com.syveza.sweconm.capabilities.balanceholder.IBalanceHolder;
import com.syveza.sweconm.item.ThymItem;
import com.syveza.sweconm.registry.CapabilitySetup;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.Tag;
import net.minecraft.util.Mth;
import net.minecraft.world.item.ItemStack;

public class PlayerVaultData {

    private final VaultManager manager;

    private final UUID playerId;

    /**
     * HashMap iteration order is unspecified, so the order in which exchange drains vaults and
     * serialize writes them is not fixed.
     */
    private final Map<UUID, VaultInventory> vaults = new HashMap<>();

    public PlayerVaultData(VaultManager manager, UUID playerId) {
        this.manager = manager;
        this.playerId = playerId;
    }

    public void createVaultWithId(UUID vaultId) {
        // computeIfAbsent keeps an existing vault under the same id, so a repeated id never wipes
        // its contents.
        this.vaults.computeIfAbsent(vaultId, id -> new VaultInventory(this.manager));
    }

    public VaultInventory getVault(UUID vaultId) {
        return this.vaults.get(vaultId);
    }

    /**
     * Returns false both for an unknown id and for a vault that still holds items.
     */
    public boolean removeVaultIfEmpty(UUID vaultId) {
        VaultInventory inv = this.vaults.get(vaultId);
        if (inv != null && inv.isEmpty()) {
            this.vaults.remove(vaultId);
            this.manager.onVaultChanged();
            return true;
        }

        return false;
    }

    public boolean removeVault(UUID vaultId) {
        if (this.vaults.containsKey(vaultId)) {
            this.vaults.remove(vaultId);
            this.manager.onVaultChanged();
            return true;
        }

        return false;
    }

    public Set<UUID> vaultKeys() {
        // The returned set is a live view of the map's keys, so later changes show through it, and
        // removing from it drops vaults without notifying the manager.
        return this.vaults.keySet();
    }

    // Sums the value of thyms and balance holders stored across all vaults
    public long calculateVaultThyms() {
        long balance = 0;

        for (VaultInventory vault : this.vaults.values()) {
            for (int slot = 0; slot < vault.getSlots(); slot++) {
                ItemStack stack = vault.getStackInSlot(slot);
                if (stack.getItem() instanceof ThymItem thym) {
                    // Each thym stack adds count times its denomination value; for example, 5
                    // thyms of value 10 add 50.
                    balance += stack.getCount() * thym.getDenomination().value;
                } else {
                    // A stack without the balance-holder capability adds nothing.
                    IBalanceHolder balanceHolder = stack.getCapability(CapabilitySetup.ITEM_BALANCE_HOLDER);
                    if (balanceHolder != null)
                        balance += balanceHolder.getBalance();
                }
            }
        }

        return balance;
    }

    /**
     * Takes value out of the vaults until toExchange is met and returns how much was taken. A thym
     * stack worth more than is still needed is only partly removed, rounding the item count up, so
     * the result can exceed toExchange. For example, with 25 needed and 4 thyms of value 10,
     * amount is 40, toShrink is ceil(2.5) = 3, so 30 is taken and 1 thym stays. If every slot runs
     * out first, the result is below toExchange.
     */
    public long exchange(long toExchange) {
        long exchanged = 0;

        for (VaultInventory vault : this.vaults.values()) {
            for (int slot = 0; slot < vault.getSlots(); slot++) {
                // The remaining need is checked before each slot, so a zero or negative toExchange
                // returns 0 without touching any stack.
                long needed = toExchange - exchanged;
                if (needed <= 0) {
                    return exchanged;
                }

                ItemStack stack = vault.getStackInSlot(slot);
                // check for thyms first
                if (stack.getItem() instanceof ThymItem thym) {
                    long amount = stack.getCount() * thym.getDenomination().value;
                    if (amount > needed) {
                        int toShrink = Mth.ceil((float) needed / thym.getDenomination().value);

                        amount = toShrink * thym.getDenomination().value;
                        exchanged += amount;
                        vault.setStackInSlot(slot, stack.copyWithCount(stack.getCount() - toShrink));
                        return exchanged;
                    } else {
                        exchanged += amount;
                        // The whole stack fits inside the need, so the slot is emptied and the
                        // walk goes on.
                        vault.setStackInSlot(slot, ItemStack.EMPTY);
                    }
                } else {
                    IBalanceHolder holder = stack.getCapability(CapabilitySetup.ITEM_BALANCE_HOLDER);
                    if (holder != null) {
                        // Whatever the holder gives back is added, which may be less than needed,
                        // so later slots are still tried.
                        exchanged += holder.withdraw(needed, false);
                        // Marks the manager changed even when the holder gave nothing.
                        this.manager.onVaultChanged();
                    }
                }
            }
        }

        return exchanged;
    }

    /**
     * Each vault's own tag gets a VaultId entry; the list goes into the caller's tag under
     * VaultData, and that same tag is returned.
     */
    public CompoundTag serialize(CompoundTag tag, HolderLookup.Provider registries) {
        ListTag vaultDataNbtList = new ListTag();

        for (Map.Entry<UUID, VaultInventory> entry : this.vaults.entrySet()) {
            CompoundTag entryTag = entry.getValue().serializeNBT(registries);
            entryTag.putUUID("VaultId", entry.getKey());
            vaultDataNbtList.add(entryTag);
        }
        tag.put("VaultData", vaultDataNbtList);

        return tag;
    }

    public void deserialize(CompoundTag tag, HolderLookup.Provider registries) {
        // Clearing first makes loading replace the current vaults rather than merge with them.
        this.vaults.clear();
        // Only compound entries are returned; entries of any other type are left out.
        ListTag vaultDataNbtList = tag.getList("VaultData", Tag.TAG_COMPOUND);

        for (Tag baseNbt : vaultDataNbtList) {
            CompoundTag entryNbt = (CompoundTag) baseNbt;
            // Reads back the id that serialize stored, and each vault is rebuilt against this
            // manager before its contents load.
            UUID vaultId = entryNbt.getUUID("VaultId");

            VaultInventory vaultInv = new VaultInventory(this.manager);
            vaultInv.deserializeNBT(registries, entryNbt);
            this.vaults.put(vaultId, vaultInv);
        }
    }
}
