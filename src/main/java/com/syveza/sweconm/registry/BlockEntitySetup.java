/*
 * Registers the mod's block entity types and links each one to the blocks it may sit on, taking
 * those blocks from BlockSetup. The builders run lazily inside the registration suppliers, so the
 * BlockSetup get calls resolve only during registration, after blocks exist. init first adds
 * aliases from the old namespace and then attaches the register to the mod bus.
 */
package com.syveza.sweconm.registry;

import com.syveza.sweconm.block.entity.MarketBlockEntity;
import com.syveza.sweconm.block.entity.VaultPlayerEntity;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredRegister;

public class BlockEntitySetup {
    private static final DeferredRegister<BlockEntityType<?>> REGISTRY = DeferredRegister.create(Registries.BLOCK_ENTITY_TYPE, "sweconm");

    /**
     * The vault player type is valid only on the VAULT_PLAYER block.
     */
    public static final DeferredHolder<BlockEntityType<?>, BlockEntityType<VaultPlayerEntity>> VAULT_PLAYER = REGISTRY.register(
            "vault_player", () -> BlockEntityType.Builder.of(VaultPlayerEntity::new, BlockSetup.VAULT_PLAYER.get()).build(null)
    );

    /**
     * One type serves all eleven wood variants of the market block, so placing any of them creates
     * a MarketBlockEntity.
     */
    public static final DeferredHolder<BlockEntityType<?>, BlockEntityType<MarketBlockEntity>> MARKET_BLOCK = REGISTRY.register(
            "market_block", () -> BlockEntityType.Builder.of(MarketBlockEntity::new, BlockSetup.OAK_MARKET_BLOCK.get(), BlockSetup.SPRUCE_MARKET_BLOCK.get(), BlockSetup.BIRCH_MARKET_BLOCK.get(), BlockSetup.JUNGLE_MARKET_BLOCK.get(),
                    BlockSetup.ACACIA_MARKET_BLOCK.get(), BlockSetup.DARK_OAK_MARKET_BLOCK.get(), BlockSetup.WARPED_MARKET_BLOCK.get(), BlockSetup.CRIMSON_MARKET_BLOCK.get(), BlockSetup.MANGROVE_MARKET_BLOCK.get(),
                    BlockSetup.CHERRY_MARKET_BLOCK.get(), BlockSetup.BAMBOO_MARKET_BLOCK.get()
            ).build(null)
    );

    public static void init(IEventBus modBus) {
        // Block entities saved under the mod's old "swecom" namespace load as the entry of the same path.
        REGISTRY.getEntries().forEach(entry -> REGISTRY.addAlias(ResourceLocation.fromNamespaceAndPath("swecom", entry.getId().getPath()), entry.getId()));
        // The aliases are added before register so that they are in place when the registry is
        // populated.
        REGISTRY.register(modBus);
    }
}
