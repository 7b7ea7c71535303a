/*
 * Holds the mod's deferred register for data attachment types in the sweconm namespace; init
 * attaches it to the mod event bus so its entries are registered during loading.
 */
package com.syveza.sweconm.registry;

import net.neoforged.bus.api.IEventBus;
import net.neoforged.neoforge.attachment.AttachmentType;
import net.neoforged.neoforge.registries.DeferredRegister;
import net.neoforged.neoforge.registries.NeoForgeRegistries;

public class AttachmentSetup {

    private static final DeferredRegister<AttachmentType<?>> REGISTRY = DeferredRegister.create(
            NeoForgeRegistries.ATTACHMENT_TYPES, "sweconm"
    );

    public static void init(IEventBus modBus) {
        REGISTRY.register(modBus);
    }
}
