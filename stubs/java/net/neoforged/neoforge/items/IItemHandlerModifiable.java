// Stand-in for NeoForge's IItemHandlerModifiable (net.neoforged.neoforge.items.IItemHandlerModifiable): written from the mod's call sites.
package net.neoforged.neoforge.items;

import net.minecraft.world.item.ItemStack;

public interface IItemHandlerModifiable extends IItemHandler {
    void setStackInSlot(int slot, ItemStack stack);
}
