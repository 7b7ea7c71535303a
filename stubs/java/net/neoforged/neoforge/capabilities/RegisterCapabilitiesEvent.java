// Stand-in for NeoForge's RegisterCapabilitiesEvent (net.neoforged.neoforge.capabilities.RegisterCapabilitiesEvent): written from the mod's call sites.
package net.neoforged.neoforge.capabilities;

import java.util.Objects;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.ItemLike;
import net.neoforged.bus.api.Event;
import net.neoforged.fml.event.IModBusEvent;

/**
 * Only item providers can be registered here; NeoForge's event also registers block, entity and
 * block entity capabilities.
 */
public class RegisterCapabilitiesEvent extends Event implements IModBusEvent {
    public RegisterCapabilitiesEvent() {
    }

    public <T, C> void registerItem(ItemCapability<T, C> capability, ICapabilityProvider<ItemStack, C, T> provider, ItemLike... items) {
        Objects.requireNonNull(provider);
        if (items.length == 0) {
            throw new IllegalArgumentException("Register item capabilities for at least one item");
        }
        for (ItemLike itemLike : items) {
            Item item = itemLike.asItem();
            if (item == Items.AIR) {
                throw new IllegalArgumentException("Cannot register a capability provider for AIR");
            }
            capability.addProvider(item, provider);
        }
    }
}
