// Stand-in for Minecraft's ItemContainerContents (net.minecraft.world.item.component.ItemContainerContents): written from the mod's call sites.
package net.minecraft.world.item.component;

import com.mojang.serialization.Codec;
import com.mojang.serialization.codecs.RecordCodecBuilder;
import java.util.ArrayList;
import java.util.List;
import net.minecraft.core.NonNullList;
import net.minecraft.world.item.ItemStack;

/**
 * The codec here takes any slot index and any number of entries, unlike the game, which limits
 * each slot to 0 to 255 and the list to 256 entries.
 */
public final class ItemContainerContents {
    public static final ItemContainerContents EMPTY = new ItemContainerContents(NonNullList.create());
    public static final Codec<ItemContainerContents> CODEC = Slot.CODEC.listOf()
            .xmap(ItemContainerContents::fromSlots, ItemContainerContents::asSlots);

    private final NonNullList<ItemStack> items;

    private ItemContainerContents(NonNullList<ItemStack> items) {
        this.items = items;
    }

    private ItemContainerContents(int size) {
        this(NonNullList.withSize(size, ItemStack.EMPTY));
    }

    public static ItemContainerContents fromItems(List<ItemStack> items) {
        int last = findLastNonEmptySlot(items);
        if (last == -1) {
            return EMPTY;
        }
        ItemContainerContents contents = new ItemContainerContents(last + 1);
        for (int i = 0; i <= last; i++) {
            contents.items.set(i, items.get(i).copy());
        }
        return contents;
    }

    private static int findLastNonEmptySlot(List<ItemStack> items) {
        for (int i = items.size() - 1; i >= 0; i--) {
            if (!items.get(i).isEmpty()) {
                return i;
            }
        }
        return -1;
    }

    private static ItemContainerContents fromSlots(List<Slot> slots) {
        int size = slots.stream().mapToInt(Slot::index).max().orElse(-1) + 1;
        if (size == 0) {
            return EMPTY;
        }
        ItemContainerContents contents = new ItemContainerContents(size);
        for (Slot slot : slots) {
            contents.items.set(slot.index(), slot.item());
        }
        return contents;
    }

    private List<Slot> asSlots() {
        List<Slot> slots = new ArrayList<>();
        for (int i = 0; i < items.size(); i++) {
            ItemStack stack = items.get(i);
            if (!stack.isEmpty()) {
                slots.add(new Slot(i, stack));
            }
        }
        return slots;
    }

    public void copyInto(NonNullList<ItemStack> list) {
        for (int i = 0; i < list.size(); i++) {
            list.set(i, i < items.size() ? items.get(i).copy() : ItemStack.EMPTY);
        }
    }

    public int getSlots() {
        return items.size();
    }

    public ItemStack getStackInSlot(int slot) {
        if (slot < 0 || slot >= getSlots()) {
            throw new UnsupportedOperationException("Slot " + slot + " not in valid range - [0," + getSlots() + ")");
        }
        return items.get(slot).copy();
    }

    @Override
    public boolean equals(Object other) {
        return this == other || other instanceof ItemContainerContents contents && ItemStack.listMatches(items, contents.items);
    }

    /**
     * Each stack's count and item feed the hash here but not its components, unlike the game,
     * which hashes the item together with its components.
     */
    @Override
    public int hashCode() {
        int hash = 0;
        for (ItemStack stack : items) {
            hash = 31 * hash + stack.getCount() * 31 + stack.getItem().hashCode();
        }
        return hash;
    }

    record Slot(int index, ItemStack item) {
        static final Codec<Slot> CODEC = RecordCodecBuilder.create(instance -> instance.group(
                Codec.INT.fieldOf("slot").forGetter(Slot::index),
                ItemStack.CODEC.fieldOf("item").forGetter(Slot::item)
        ).apply(instance, Slot::new));
    }
}
