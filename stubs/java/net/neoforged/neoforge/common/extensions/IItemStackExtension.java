// Stand-in for NeoForge's IItemStackExtension (net.neoforged.neoforge.common.extensions.IItemStackExtension): written from the mod's call sites.
package net.neoforged.neoforge.common.extensions;

import javax.annotation.Nullable;
import net.minecraft.world.item.ItemStack;
import net.neoforged.neoforge.capabilities.ItemCapability;

public interface IItemStackExtension {
    private ItemStack self() {
        return (ItemStack) this;
    }

    @Nullable
    default <T, C> T getCapability(ItemCapability<T, C> capability, C context) {
        return capability.getCapability(self(), context);
    }

    @Nullable
    default <T> T getCapability(ItemCapability<T, Void> capability) {
        return capability.getCapability(self(), null);
    }
}
