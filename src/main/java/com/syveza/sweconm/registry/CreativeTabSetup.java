/*
 * Registers one creative mode tab. Its icon is a stack of ItemSetup.AMETHYST_THYM, and its
 * contents are every entry in ItemSetup's register, listed in registration order.
 */
package com.syveza.sweconm.registry;

import net.minecraft.core.registries.Registries;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.CreativeModeTab;
import net.minecraft.world.item.ItemStack;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredRegister;

public class CreativeTabSetup {
    public static final DeferredRegister<CreativeModeTab> REGISTRY = DeferredRegister.create(Registries.CREATIVE_MODE_TAB, "sweconm");

    public static final DeferredHolder<CreativeModeTab, CreativeModeTab> MAIN = REGISTRY.register(
            "sweconm", () -> CreativeModeTab.builder()
                    .title(Component.translatable("itemGroup.sweconm.main"))
                    .icon( () -> new ItemStack(ItemSetup.AMETHYST_THYM.get()))
                    .displayItems((parameters, output) -> {
                        // Because the tab reads the register's entries, every item ItemSetup
                        // registers appears here without being listed. This includes each block
                        // item that BlockSetup adds through registerCustom.
                        ItemSetup.REGISTRY.getEntries().forEach(item -> {

                            output.accept(item.get());
                        });
                    }).build()
    );

    public static void init(IEventBus modBus) {
        REGISTRY.register(modBus);
    }
}
