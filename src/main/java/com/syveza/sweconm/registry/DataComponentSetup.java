/*
 * Registers three item data components in the sweconm namespace: a long balance, gift bag contents
 * and a vault id. All three are persistent, so their codecs save them with the item stack. init
 * attaches the register to the mod event bus.
 */
package com.syveza.sweconm.registry;

import com.syveza.sweconm.capabilities.giftbag.GiftbagContents;
import com.syveza.sweconm.economy.vaults.VaultId;
import com.mojang.serialization.Codec;

import net.minecraft.core.component.DataComponentType;
import net.minecraft.core.registries.Registries;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredRegister;

public class DataComponentSetup {
    private static final DeferredRegister.DataComponents REGISTRY = DeferredRegister.createDataComponents(Registries.DATA_COMPONENT_TYPE, "sweconm");

    /**
     * Stored as a Long, so a balance can span the full signed 64-bit range.
     */
    public static final DeferredHolder<DataComponentType<?>, DataComponentType<Long>> BALANCE = REGISTRY.registerComponentType(
            "balance", builder -> builder.persistent(Codec.LONG)
    );

    public static final DeferredHolder<DataComponentType<?>, DataComponentType<GiftbagContents>> GIFTBAG = REGISTRY.registerComponentType(
            "giftbag", builder -> builder.persistent(GiftbagContents.CODEC)
    );

    /**
     * Only the vault id is given its own stream codec for network encoding, alongside the
     * persistent codec.
     */
    public static final DeferredHolder<DataComponentType<?>, DataComponentType<VaultId>> VAULT_ID = REGISTRY.registerComponentType(
            "vault_id", builder -> builder.persistent(VaultId.CODEC).networkSynchronized(VaultId.STREAM_CODEC)
    );

    public static void init(IEventBus modBus) {
        REGISTRY.register(modBus);
    }

}
