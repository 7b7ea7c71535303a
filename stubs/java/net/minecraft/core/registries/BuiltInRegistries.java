// Stand-in for Minecraft's BuiltInRegistries (net.minecraft.core.registries.BuiltInRegistries): written from the mod's call sites.
package net.minecraft.core.registries;

import net.minecraft.commands.synchronization.ArgumentTypeInfo;
import net.minecraft.core.DefaultedMappedRegistry;
import net.minecraft.core.DefaultedRegistry;
import net.minecraft.core.MappedRegistry;
import net.minecraft.core.Registry;
import net.minecraft.core.component.DataComponentType;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.inventory.MenuType;
import net.minecraft.world.item.CreativeModeTab;
import net.minecraft.world.item.Item;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.neoforged.neoforge.registries.NeoForgeRegistries;

public class BuiltInRegistries {
    private static final MappedRegistry<Registry<?>> ROOT = new MappedRegistry<>(ResourceKey.createRegistryKey(ResourceLocation.withDefaultNamespace("root")));
    public static final Registry<? extends Registry<?>> REGISTRY = ROOT;

    public static final DefaultedRegistry<Block> BLOCK = registerDefaulted(Registries.BLOCK, "air");
    public static final DefaultedRegistry<Item> ITEM = registerDefaulted(Registries.ITEM, "air");
    public static final Registry<DataComponentType<?>> DATA_COMPONENT_TYPE = registerSimple(Registries.DATA_COMPONENT_TYPE);
    public static final Registry<BlockEntityType<?>> BLOCK_ENTITY_TYPE = registerSimple(Registries.BLOCK_ENTITY_TYPE);
    public static final Registry<MenuType<?>> MENU = registerSimple(Registries.MENU);
    public static final Registry<CreativeModeTab> CREATIVE_MODE_TAB = registerSimple(Registries.CREATIVE_MODE_TAB);
    public static final Registry<ArgumentTypeInfo<?, ?>> COMMAND_ARGUMENT_TYPE = registerSimple(Registries.COMMAND_ARGUMENT_TYPE);
    public static final Registry<EntityType<?>> ENTITY_TYPE = registerSimple(Registries.ENTITY_TYPE);

    static {
        NeoForgeRegistries.init();
    }

    private static <T> Registry<T> registerSimple(ResourceKey<? extends Registry<T>> key) {
        return internalRegister(key, new MappedRegistry<>(key));
    }

    private static <T> DefaultedRegistry<T> registerDefaulted(ResourceKey<? extends Registry<T>> key, String defaultKey) {
        return internalRegister(key, new DefaultedMappedRegistry<>(defaultKey, key));
    }

    /** Stand-in: adds a registry to REGISTRY (also used by NeoForgeRegistries). */
    @SuppressWarnings("unchecked")
    public static <T, R extends Registry<T>> R internalRegister(ResourceKey<? extends Registry<T>> key, R registry) {
        // This method is public here, while Minecraft's internalRegister is private and also takes
        // a bootstrap for the registry's entries.
        ROOT.register((ResourceKey<Registry<?>>) (ResourceKey<?>) key, registry);
        return registry;
    }
}
