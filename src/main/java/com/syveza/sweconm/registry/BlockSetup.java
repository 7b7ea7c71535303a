/*
 * Declares the mod's blocks and, for each one, a block item with the same path in ItemSetup's
 * register. Every public constant goes through registerCustom, which registers the block supplier
 * here and an item supplier there. The item supplier resolves its block only when it runs. Market
 * blocks get a MarketBlockItem, and the other blocks get a plain BlockItem. init adds aliases from
 * the old swecom namespace for every block entry and then attaches the register to the mod event
 * bus.
 */
package com.syveza.sweconm.registry;

import com.syveza.sweconm.block.ClipboardBlock;
import com.syveza.sweconm.block.MarketBlock;
import com.syveza.sweconm.block.VaultPlayerBlock;
import com.syveza.sweconm.item.MarketBlockItem;

import java.util.function.BiFunction;
import java.util.function.Supplier;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.Item;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.SoundType;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.neoforge.registries.DeferredBlock;
import net.neoforged.neoforge.registries.DeferredRegister;

public class BlockSetup {
    public static final DeferredRegister.Blocks REGISTRY = DeferredRegister.createBlocks("sweconm");

    /**
     * In strength, 5.0 is the hardness that sets mining time and 3600000 is the explosion
     * resistance. The item is fire resistant and stacks to 16 instead of the default stack size.
     */
    public static final DeferredBlock<VaultPlayerBlock> VAULT_PLAYER = register(
            "vault_player", () -> new VaultPlayerBlock(BlockBehaviour.Properties.of().strength(5.0F, 3600000.0F).sound(SoundType.METAL)), new Item.Properties().fireResistant().stacksTo(16)
    );

    /**
     * All eleven wood variants use identical properties: hardness 2, the same explosion resistance
     * as the vault, wood sounds and a fire-resistant item. Only the registry name differs, so
     * changing one variant's behaviour means editing only its own line.
     */
    public static final DeferredBlock<MarketBlock> OAK_MARKET_BLOCK = registerMarket(
            "market_block_oak", () -> new MarketBlock(BlockBehaviour.Properties.of().strength(2.0F, 3600000.0F).sound(SoundType.WOOD)), new Item.Properties().fireResistant()
    );

    public static final DeferredBlock<MarketBlock> SPRUCE_MARKET_BLOCK = registerMarket(
            "market_block_spruce", () -> new MarketBlock(BlockBehaviour.Properties.of().strength(2.0F, 3600000.0F).sound(SoundType.WOOD)), new Item.Properties().fireResistant()
    );

    public static final DeferredBlock<MarketBlock> BIRCH_MARKET_BLOCK= registerMarket(
            "market_block_birch", () -> new MarketBlock(BlockBehaviour.Properties.of().strength(2.0F, 3600000.0F).sound(SoundType.WOOD)), new Item.Properties().fireResistant()
    );

    public static final DeferredBlock<MarketBlock> JUNGLE_MARKET_BLOCK = registerMarket(
            "market_block_jungle", () -> new MarketBlock(BlockBehaviour.Properties.of().strength(2.0F, 3600000.0F).sound(SoundType.WOOD)), new Item.Properties().fireResistant()
    );

    public static final DeferredBlock<MarketBlock> ACACIA_MARKET_BLOCK = registerMarket(
            "market_block_acacia", () -> new MarketBlock(BlockBehaviour.Properties.of().strength(2.0F, 3600000.0F).sound(SoundType.WOOD)), new Item.Properties().fireResistant()
    );

    public static final DeferredBlock<MarketBlock> DARK_OAK_MARKET_BLOCK = registerMarket(
            "market_block_dark_oak", () -> new MarketBlock(BlockBehaviour.Properties.of().strength(2.0F, 3600000.0F).sound(SoundType.WOOD)), new Item.Properties().fireResistant()
    );

    public static final DeferredBlock<MarketBlock> WARPED_MARKET_BLOCK = registerMarket(
            "market_block_warped", () -> new MarketBlock(BlockBehaviour.Properties.of().strength(2.0F, 3600000.0F).sound(SoundType.WOOD)), new Item.Properties().fireResistant()
    );

    public static final DeferredBlock<MarketBlock> CRIMSON_MARKET_BLOCK = registerMarket(
            "market_block_crimson", () -> new MarketBlock(BlockBehaviour.Properties.of().strength(2.0F, 3600000.0F).sound(SoundType.WOOD)), new Item.Properties().fireResistant()
    );

    public static final DeferredBlock<MarketBlock> MANGROVE_MARKET_BLOCK = registerMarket(
            "market_block_mangrove", () -> new MarketBlock(BlockBehaviour.Properties.of().strength(2.0F, 3600000.0F).sound(SoundType.WOOD)), new Item.Properties().fireResistant()
    );

    public static final DeferredBlock<MarketBlock> CHERRY_MARKET_BLOCK = registerMarket(
            "market_block_cherry", () -> new MarketBlock(BlockBehaviour.Properties.of().strength(2.0F, 3600000.0F).sound(SoundType.WOOD)), new Item.Properties().fireResistant()
    );

    public static final DeferredBlock<MarketBlock> BAMBOO_MARKET_BLOCK = registerMarket(
            "market_block_bamboo", () -> new MarketBlock(BlockBehaviour.Properties.of().strength(2.0F, 3600000.0F).sound(SoundType.WOOD)), new Item.Properties().fireResistant()
    );

    /**
     * The clipboard uses default block and item properties with a plain BlockItem. Its constant is
     * typed as Block, so callers get no ClipboardBlock-specific methods through it.
     */
    public static final DeferredBlock<Block> CLIPBOARD = register(
            "clipboard", () -> new ClipboardBlock(BlockBehaviour.Properties.of()), new Item.Properties()
    );

    /**
     * Pairs the block with a plain BlockItem; BlockItem::new matches the BiFunction of block and
     * item properties that registerCustom expects.
     */
    public static <T extends Block> DeferredBlock<T> register(String name, Supplier<T> blockProvider, Item.Properties itemProps) {
        return BlockSetup.registerCustom(name, blockProvider, BlockItem::new, itemProps);
    }

    /**
     * Works like register, except that the item is built as a MarketBlockItem from the block and
     * properties.
     */
    public static <T extends Block> DeferredBlock<T> registerMarket(String name, Supplier<T> blockProvider, Item.Properties itemProps) {
        return BlockSetup.registerCustom(name, blockProvider, MarketBlockItem::new, itemProps);
    }

    /**
     * Block and item are registered under the same name, so both share one path. Example:
     * registerMarket("market_block_oak", ...) adds block sweconm:market_block_oak and an item with
     * path market_block_oak. The item supplier calls block.get(), which works only once the block
     * registry is filled. itemProps is captured once and passed to the single item built.
     */
    public static <T extends Block> DeferredBlock<T> registerCustom(String name, Supplier<T> blockSupp, BiFunction<Block, Item.Properties, Item> itemProvider, Item.Properties itemProps) {
        var block = REGISTRY.register(name, blockSupp);
        ItemSetup.REGISTRY.register(name, () -> itemProvider.apply(block.get(), itemProps));
        return block;
    }

    public static void init(IEventBus modBus) {
        // Blocks saved under the mod's old "swecom" namespace load as the entry of the same path.
        REGISTRY.getEntries().forEach(entry -> REGISTRY.addAlias(ResourceLocation.fromNamespaceAndPath("swecom", entry.getId().getPath()), entry.getId()));
        // The aliases are added before the register is attached, so every declared block,
        // including the vault and the clipboard, gets one.
        REGISTRY.register(modBus);
    }
}
