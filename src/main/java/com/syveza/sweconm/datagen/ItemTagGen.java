/*
 * Writes item tags. REFINED_LEATHER holds the refined leather item, and MARKETS holds the items of
 * all eleven market blocks. The constructor takes BlockTagGen's contents getter so that item tags
 * can copy block tags. For that reason DataGenEvents creates this provider after the block tag
 * provider and passes that provider in.
 */
package com.syveza.sweconm.datagen;

import com.syveza.sweconm.registry.BlockSetup;
import com.syveza.sweconm.registry.ItemSetup;
import com.syveza.sweconm.registry.TagSetup;

import java.util.concurrent.CompletableFuture;

import net.minecraft.core.HolderLookup;
import net.minecraft.data.PackOutput;
import net.minecraft.data.tags.ItemTagsProvider;
import net.neoforged.neoforge.common.data.BlockTagsProvider;
import net.neoforged.neoforge.common.data.ExistingFileHelper;

import org.jetbrains.annotations.Nullable;

public class ItemTagGen extends ItemTagsProvider {
    public ItemTagGen(PackOutput output, CompletableFuture<HolderLookup.Provider> lookup, BlockTagsProvider blockTags, @Nullable ExistingFileHelper existingFileHelper) {
        super(output, lookup, blockTags.contentsGetter(), "sweconm", existingFileHelper);
    }

    @Override
    protected void addTags(HolderLookup.Provider lookup) {
        // RecipeGen uses this tag as the ingredient for the wallet and wristlet recipes, so those
        // recipes only match items placed here.
        this.tag(TagSetup.REFINED_LEATHER)
                .add(ItemSetup.REFINED_LEATHER.get());

        // The tag lists each market block's item form, so it needs an entry for every new wood
        // type.
        this.tag(TagSetup.MARKETS)
                .add(BlockSetup.OAK_MARKET_BLOCK.get().asItem())
                .add(BlockSetup.SPRUCE_MARKET_BLOCK.get().asItem())
                .add(BlockSetup.BIRCH_MARKET_BLOCK.get().asItem())
                .add(BlockSetup.JUNGLE_MARKET_BLOCK.get().asItem())
                .add(BlockSetup.ACACIA_MARKET_BLOCK.get().asItem())
                .add(BlockSetup.DARK_OAK_MARKET_BLOCK.get().asItem())
                .add(BlockSetup.WARPED_MARKET_BLOCK.get().asItem())
                .add(BlockSetup.CRIMSON_MARKET_BLOCK.get().asItem())
                .add(BlockSetup.MANGROVE_MARKET_BLOCK.get().asItem())
                .add(BlockSetup.CHERRY_MARKET_BLOCK.get().asItem())
                .add(BlockSetup.BAMBOO_MARKET_BLOCK.get().asItem())
                ;
    }
}
