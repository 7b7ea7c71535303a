/*
 * An item handler that locks itself to one item kind: the first stack placed, or a lock set while
 * unlocked or empty, becomes a one-count template that every later insertion must match. The lock
 * is saved under "Lock" and restored on load; when no saved lock exists, it is recovered from the
 * first non-empty slot.
 */
package com.syveza.sweconm.economy.market;

import net.minecraft.core.BlockPos;
import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.Containers;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.neoforged.neoforge.items.ItemStackHandler;

import org.jetbrains.annotations.NotNull;

public class MarketInventory extends ItemStackHandler {
    public static final int DEFAULT_MARKET_SIZE = 26;
    private ItemStack lock = ItemStack.EMPTY;

    public MarketInventory(int size) {
        super(size);
    }

    @Override
    public boolean isItemValid(int slot, @NotNull ItemStack stack) {
        // An empty lock accepts any item.
        return this.lock.isEmpty() || ItemStack.isSameItemSameComponents(this.lock, stack);
    }

    @Override
    protected void onContentsChanged(int slot) {
        if (this.lock.isEmpty() && !this.getStackInSlot(slot).isEmpty()) {
            // Stored with count 1 so it describes only the item kind and components.
            this.lock = this.getStackInSlot(slot).copyWithCount(1);
        }
    }

    public void setLock(ItemStack lock) {
        // Refused while a lock exists and slots still hold items, so contents always match the
        // lock.
        if (this.lock.isEmpty() || this.isEmpty()) {
            this.lock = lock;
        }
    }

    private void findLock() {
        this.lock = ItemStack.EMPTY;

        for (int slot = 0; slot < this.getSlots(); slot++) {
            ItemStack item = this.getStackInSlot(slot);
            if (!item.isEmpty()) {
                this.lock = item.copyWithCount(1);
                break;
            }
        }
    }

    public boolean isEmpty() {
        return this.stacks.stream().allMatch(ItemStack::isEmpty);
    }

    @Override
    public CompoundTag serializeNBT(HolderLookup.Provider registries) {
        var tag = super.serializeNBT(registries);
        if (!this.lock.isEmpty()) {
            tag.put("Lock", this.lock.save(registries));
        }
        return tag;
    }

    /**
     * The parent's load ends by calling onLoad, which rebuilds the lock from slots; a saved "Lock"
     * tag then overrides that result.
     */
    @Override
    public void deserializeNBT(HolderLookup.Provider registries, CompoundTag tag) {
        super.deserializeNBT(registries, tag);
        if (tag.contains("Lock")) {
            this.lock = ItemStack.parseOptional(registries, tag.getCompound("Lock"));
        }
    }

    @Override
    protected void onLoad() {
        this.findLock();
    }

    public void dropContents(Level level, BlockPos pos) {
        Containers.dropContents(level, pos, this.stacks);
    }

    /**
     * A copy, so callers cannot alter the lock in place.
     */
    public ItemStack getLock() {
        return this.lock.copy();
    }
}
