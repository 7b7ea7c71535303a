// Stand-in for Minecraft's LootTableProvider (net.minecraft.data.loot.LootTableProvider): writes data/<ns>/loot_table/<path>.json.
package net.minecraft.data.loot;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CompletableFuture;
import java.util.function.Function;

import net.minecraft.core.HolderLookup;
import net.minecraft.data.CachedOutput;
import net.minecraft.data.DataProvider;
import net.minecraft.data.PackOutput;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.storage.loot.LootTable;
import net.minecraft.world.level.storage.loot.parameters.LootContextParamSet;
import net.minecraft.world.level.storage.loot.parameters.LootContextParamSets;

public class LootTableProvider implements DataProvider {
    private final PackOutput.PathProvider pathProvider;
    private final Set<ResourceKey<LootTable>> requiredTables;
    private final List<SubProviderEntry> subProviders;
    private final CompletableFuture<HolderLookup.Provider> registries;

    public LootTableProvider(PackOutput output, Set<ResourceKey<LootTable>> requiredTables, List<SubProviderEntry> subProviders,
                             CompletableFuture<HolderLookup.Provider> registries) {
        this.pathProvider = output.createPathProvider(PackOutput.Target.DATA_PACK, "loot_table");
        this.requiredTables = requiredTables;
        this.subProviders = subProviders;
        this.registries = registries;
    }

    @Override
    public CompletableFuture<?> run(CachedOutput output) {
        return registries.thenCompose(provider -> {
            Map<ResourceLocation, LootTable> tables = new LinkedHashMap<>();
            for (SubProviderEntry entry : subProviders) {
                // Minecraft gives every table its entry's own parameter set. This stub names a
                // type only for the block set and passes null for any other set.
                String type = entry.paramSet() == LootContextParamSets.BLOCK ? "minecraft:block" : null;
                entry.provider().apply(provider).generate((key, builder) -> {
                    ResourceLocation id = key.location();
                    LootTable table = builder.paramSetName(type).setRandomSequence(id).build();
                    if (tables.put(id, table) != null) {
                        throw new IllegalStateException("Duplicate loot table " + id);
                    }
                });
            }
            // Minecraft also validates each table's parameters and references and fails on any
            // problem. This stub checks only that each required table was generated.
            List<String> missing = new ArrayList<>();
            for (ResourceKey<LootTable> required : requiredTables) {
                if (!tables.containsKey(required.location())) {
                    missing.add("Missing built-in table: " + required.location());
                }
            }
            if (!missing.isEmpty()) {
                throw new IllegalStateException("Failed to validate loot tables: " + missing);
            }
            List<CompletableFuture<?>> writes = new ArrayList<>();
            tables.forEach((id, table) -> writes.add(DataProvider.saveStable(output, table.toJson(), pathProvider.json(id))));
            return CompletableFuture.allOf(writes.toArray(CompletableFuture[]::new));
        });
    }

    @Override
    public String getName() {
        return "Loot Tables";
    }

    public record SubProviderEntry(Function<HolderLookup.Provider, LootTableSubProvider> provider, LootContextParamSet paramSet) {
    }
}
