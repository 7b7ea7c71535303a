/*
 * Passes the output target, required table ids and sub-provider entries unchanged to
 * LootTableProvider, and adds no tables of its own.
 */
package com.syveza.sweconm.datagen;

import java.util.List;
import java.util.Set;

import net.minecraft.data.PackOutput;
import net.minecraft.data.loot.LootTableProvider;
import net.minecraft.resources.ResourceLocation;

public class LootTableGen extends LootTableProvider {
    public LootTableGen(PackOutput pOutput, Set<ResourceLocation> pRequiredTables, List<SubProviderEntry> pSubProviders) {
        super(pOutput, pRequiredTables, pSubProviders);
    }
}
