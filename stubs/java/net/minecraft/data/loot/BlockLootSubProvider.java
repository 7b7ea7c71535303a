// Stand-in for Minecraft's BlockLootSubProvider (net.minecraft.data.loot.BlockLootSubProvider): block loot tables for data generation.
package net.minecraft.data.loot;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.function.BiConsumer;

import net.minecraft.core.HolderLookup;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.flag.FeatureFlagSet;
import net.minecraft.world.item.Item;
import net.minecraft.world.level.ItemLike;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.storage.loot.LootPool;
import net.minecraft.world.level.storage.loot.LootTable;
import net.minecraft.world.level.storage.loot.entries.LootItem;
import net.minecraft.world.level.storage.loot.predicates.ConditionUserBuilder;
import net.minecraft.world.level.storage.loot.predicates.ExplosionCondition;
import net.minecraft.world.level.storage.loot.providers.number.ConstantValue;

public abstract class BlockLootSubProvider implements LootTableSubProvider {
    private static final ResourceKey<Registry<LootTable>> LOOT_TABLE = ResourceKey.createRegistryKey(ResourceLocation.withDefaultNamespace("loot_table"));

    protected final Set<Item> explosionResistant;
    protected final FeatureFlagSet enabledFeatures;
    protected final HolderLookup.Provider registries;
    protected final Map<ResourceKey<LootTable>, LootTable.Builder> map = new HashMap<>();

    protected BlockLootSubProvider(Set<Item> explosionResistant, FeatureFlagSet enabledFeatures, HolderLookup.Provider registries) {
        this.explosionResistant = explosionResistant;
        this.enabledFeatures = enabledFeatures;
        this.registries = registries;
    }

    protected abstract void generate();

    protected Iterable<Block> getKnownBlocks() {
        return BuiltInRegistries.BLOCK;
    }

    /** Every known block must have a table, and every table a known block. */
    @Override
    public void generate(BiConsumer<ResourceKey<LootTable>, LootTable.Builder> output) {
        generate();
        // Minecraft skips any block not enabled by the feature flags or whose loot table is empty,
        // and takes each key from the block's own loot table setting. This stub builds the key
        // from the registry id, so every block in getKnownBlocks must have a table.
        for (Block block : getKnownBlocks()) {
            ResourceKey<LootTable> key = lootTableKey(block);
            LootTable.Builder table = map.remove(key);
            if (table == null) {
                throw new IllegalStateException(String.format("Missing loottable '%s' for '%s'", key.location(), BuiltInRegistries.BLOCK.getKey(block)));
            }
            output.accept(key, table);
        }
        if (!map.isEmpty()) {
            throw new IllegalStateException("Created block loot tables for non-blocks: " + map.keySet());
        }
    }

    private static ResourceKey<LootTable> lootTableKey(Block block) {
        return ResourceKey.create(LOOT_TABLE, BuiltInRegistries.BLOCK.getKey(block).withPrefix("blocks/"));
    }

    protected <T extends ConditionUserBuilder<T>> T applyExplosionCondition(ItemLike item, ConditionUserBuilder<T> builder) {
        return explosionResistant.contains(item.asItem()) ? builder.unwrap() : builder.when(ExplosionCondition.survivesExplosion());
    }

    public LootTable.Builder createSingleItemTable(ItemLike item) {
        return LootTable.lootTable().withPool(applyExplosionCondition(item,
                LootPool.lootPool().setRolls(ConstantValue.exactly(1.0F)).add(LootItem.lootTableItem(item))));
    }

    public void dropSelf(Block block) {
        add(block, createSingleItemTable(block));
    }

    protected void add(Block block, LootTable.Builder builder) {
        map.put(lootTableKey(block), builder);
    }
}
