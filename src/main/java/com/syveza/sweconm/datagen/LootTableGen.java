package com.syveza.sweconm.datagen;

import com.syveza.sweconm.registry.BlockSetup;

import java.util.Collections;
import java.util.List;
import java.util.Set;

import net.minecraft.data.PackOutput;
import net.minecraft.data.loot.BlockLootSubProvider;
import net.minecraft.data.loot.LootTableProvider;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.flag.FeatureFlags;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.storage.loot.LootPool;
import net.minecraft.world.level.storage.loot.LootTable;
import net.minecraft.world.level.storage.loot.entries.LootItem;
import net.minecraft.world.level.storage.loot.functions.CopyNameFunction;
import net.minecraft.world.level.storage.loot.providers.number.ConstantValue;
import net.minecraftforge.registries.RegistryObject;

/**
 * Loot table provider; the required table set and sub-providers come from the data generator
 * setup.
 */
public class LootTableGen extends LootTableProvider {
    public LootTableGen(PackOutput pOutput, Set<ResourceLocation> pRequiredTables, List<SubProviderEntry> pSubProviders) {
        super(pOutput, pRequiredTables, pSubProviders);
    }

    public static class BlockLoot extends BlockLootSubProvider {

        public BlockLoot() {
            // No blocks are marked explosion resistant, and all feature flags are enabled for
            // generation.
            super(Collections.emptySet(), FeatureFlags.f_244280_.m_247355_());
        }

        @Override
        protected void m_245660_() {
            // The vault and clipboard drop themselves as plain items, without any name copying.
            m_245724_(BlockSetup.VAULT_PLAYER.get());
            m_245724_(BlockSetup.CLIPBOARD.get());

            // Market blocks keep a custom name when they are broken: the name is copied from the
            // block entity onto the dropped item.
            this.dropSelfWithNameCopy(BlockSetup.OAK_MARKET_BLOCK.get());
            this.dropSelfWithNameCopy(BlockSetup.SPRUCE_MARKET_BLOCK.get());
            this.dropSelfWithNameCopy(BlockSetup.BIRCH_MARKET_BLOCK.get());
            this.dropSelfWithNameCopy(BlockSetup.JUNGLE_MARKET_BLOCK.get());
            this.dropSelfWithNameCopy(BlockSetup.ACACIA_MARKET_BLOCK.get());
            this.dropSelfWithNameCopy(BlockSetup.DARK_OAK_MARKET_BLOCK.get());
            this.dropSelfWithNameCopy(BlockSetup.MANGROVE_MARKET_BLOCK.get());
            this.dropSelfWithNameCopy(BlockSetup.WARPED_MARKET_BLOCK.get());
            this.dropSelfWithNameCopy(BlockSetup.CRIMSON_MARKET_BLOCK.get());
        }

        private void dropSelfWithNameCopy(Block block) {
            // A single pool with one roll drops the block itself, wrapped in the
            // survives-explosion condition, with its name copied from the block entity.
            this.m_247577_(block, LootTable.m_79147_().m_79161_(this.m_247733_(block, LootPool.m_79043_().m_165133_(ConstantValue.m_165692_(1.0f)).m_79076_(LootItem.m_79579_(block).m_79078_(CopyNameFunction.m_80187_(CopyNameFunction.NameSource.BLOCK_ENTITY))))));
        }

        @Override
        protected Iterable<Block> getKnownBlocks() {
            // Every block registered in BlockSetup counts as known, so each one needs a loot table
            // above or data generation fails.
            return BlockSetup.REGISTRY.getEntries().stream().flatMap(RegistryObject::stream)::iterator;
        }
    }
}
