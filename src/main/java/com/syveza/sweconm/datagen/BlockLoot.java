/*
 * Builds the loot tables for this mod's blocks during data generation. generate registers two
 * blocks that drop themselves plainly and eleven market blocks whose dropped item keeps the custom
 * name stored in the block entity. getKnownBlocks lists every block in BlockSetup.REGISTRY, which
 * is the set of blocks the base provider works from when tables are built.
 */
package com.syveza.sweconm.datagen;

import com.syveza.sweconm.registry.BlockSetup;

import java.util.Collections;

import net.minecraft.core.HolderLookup;
import net.minecraft.data.loot.BlockLootSubProvider;
import net.minecraft.world.flag.FeatureFlags;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.storage.loot.LootPool;
import net.minecraft.world.level.storage.loot.LootTable;
import net.minecraft.world.level.storage.loot.entries.LootItem;
import net.minecraft.world.level.storage.loot.functions.CopyNameFunction;
import net.minecraft.world.level.storage.loot.providers.number.ConstantValue;

/**
 * Block loot tables of the mod's blocks; DataGenEvents hands it to the loot table provider as
 * BlockLoot::new.
 */
public class BlockLoot extends BlockLootSubProvider {

    public BlockLoot(HolderLookup.Provider registries) {
        // The empty set exempts no item from explosion decay, so applyExplosionCondition gives
        // every table below a survives-explosion condition. All feature flags are enabled.
        super(Collections.emptySet(), FeatureFlags.REGISTRY.allFlags(), registries);
    }

    @Override
    protected void generate() {
        dropSelf(BlockSetup.VAULT_PLAYER.get());
        dropSelf(BlockSetup.CLIPBOARD.get());

        this.dropSelfWithNameCopy(BlockSetup.OAK_MARKET_BLOCK.get());
        this.dropSelfWithNameCopy(BlockSetup.SPRUCE_MARKET_BLOCK.get());
        this.dropSelfWithNameCopy(BlockSetup.BIRCH_MARKET_BLOCK.get());
        this.dropSelfWithNameCopy(BlockSetup.JUNGLE_MARKET_BLOCK.get());
        this.dropSelfWithNameCopy(BlockSetup.ACACIA_MARKET_BLOCK.get());
        this.dropSelfWithNameCopy(BlockSetup.DARK_OAK_MARKET_BLOCK.get());
        this.dropSelfWithNameCopy(BlockSetup.MANGROVE_MARKET_BLOCK.get());
        this.dropSelfWithNameCopy(BlockSetup.WARPED_MARKET_BLOCK.get());
        this.dropSelfWithNameCopy(BlockSetup.CRIMSON_MARKET_BLOCK.get());
        this.dropSelfWithNameCopy(BlockSetup.CHERRY_MARKET_BLOCK.get());
        this.dropSelfWithNameCopy(BlockSetup.BAMBOO_MARKET_BLOCK.get());
    }

    private void dropSelfWithNameCopy(Block block) {
        // One roll of the block's own item, with the block entity's name copied onto it. A market
        // block destroyed by an explosion can drop nothing.
        this.add(block, LootTable.lootTable().withPool(this.applyExplosionCondition(block, LootPool.lootPool().setRolls(ConstantValue.exactly(1.0f)).add(LootItem.lootTableItem(block).apply(CopyNameFunction.copyName(CopyNameFunction.NameSource.BLOCK_ENTITY))))));
    }

    @Override
    protected Iterable<Block> getKnownBlocks() {
        // The method reference is an Iterable that opens a fresh stream each time it is iterated,
        // so the list can be walked more than once.
        return BlockSetup.REGISTRY.getEntries().stream().map(holder -> (Block) holder.get())::iterator;
    }
}
