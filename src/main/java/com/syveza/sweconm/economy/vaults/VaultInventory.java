package com.syveza.sweconm.economy.vaults;

import net.minecraft.world.item.ItemStack;
import net.neoforged.neoforge.items.ItemStackHandler;

/**
 * The 27 slots of one vault. Every change is reported to the owning VaultManager so the bank is
 * marked dirty and saved.
 */
public class VaultInventory extends ItemStackHandler {
    /** Three rows of nine, the size VaultMenu requires. */
    public static final int SIZE = 27;

    private final VaultManager manager;

    public VaultInventory(VaultManager manager) {
        super(SIZE);
        this.manager = manager;
    }

    @Override
    protected void onContentsChanged(int slot) {
        // This is called once per changed slot, so one move can report more than once.
        this.manager.onVaultChanged();
    }

    public boolean isEmpty() {
        // Also true for a vault that has never held anything.
        return this.stacks.stream().allMatch(ItemStack::isEmpty);
    }

    /**
     * Empties every slot and reports the change once.
     */
    public void clear() {
        for (int slot = 0; slot < this.stacks.size(); slot++) {
            // This writes the list directly, skipping onContentsChanged, so clear reports once
            // instead of 27 times.
            this.stacks.set(slot, ItemStack.EMPTY);
        }
        this.manager.onVaultChanged();
    }
}
