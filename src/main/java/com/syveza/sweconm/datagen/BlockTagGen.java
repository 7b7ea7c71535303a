/*
 * Writes block tags that tell the game which tool mines each of the mod's blocks. The vault goes
 * into the pickaxe tag and the eleven market blocks go into the axe tag. DataGenEvents passes this
 * provider to ItemTagGen so that item tags can read block tag contents.
 */
package com.syveza.sweconm.datagen;

import com.syveza.sweconm.registry.BlockSetup;

import java.util.concurrent.CompletableFuture;

import net.minecraft.core.HolderLookup;
import net.minecraft.data.PackOutput;
import net.minecraft.tags.BlockTags;
import net.neoforged.neoforge.common.data.BlockTagsProvider;
import net.neoforged.neoforge.common.data.ExistingFileHelper;

import org.jetbrains.annotations.Nullable;

public class BlockTagGen extends BlockTagsProvider {
    public BlockTagGen(PackOutput output, CompletableFuture<HolderLookup.Provider> lookup, @Nullable ExistingFileHelper existingFileHelper) {
        super(output, lookup, "sweconm", existingFileHelper);
    }

    @Override
    protected void addTags(HolderLookup.Provider lookup) {
        this.tag(BlockTags.MINEABLE_WITH_PICKAXE).add(BlockSetup.VAULT_PLAYER.get());

        // Adding a new wood type here also needs matching entries in BlockStateGen, ItemTagGen's
        // markets tag and RecipeGen.
        this.tag(BlockTags.MINEABLE_WITH_AXE).add(
                BlockSetup.OAK_MARKET_BLOCK.get(),
                BlockSetup.SPRUCE_MARKET_BLOCK.get(),
                BlockSetup.BIRCH_MARKET_BLOCK.get(),
                BlockSetup.JUNGLE_MARKET_BLOCK.get(),
                BlockSetup.ACACIA_MARKET_BLOCK.get(),
                BlockSetup.DARK_OAK_MARKET_BLOCK.get(),

                BlockSetup.CRIMSON_MARKET_BLOCK.get(),
                BlockSetup.WARPED_MARKET_BLOCK.get(),

                BlockSetup.MANGROVE_MARKET_BLOCK.get(),
                BlockSetup.CHERRY_MARKET_BLOCK.get(),

                BlockSetup.BAMBOO_MARKET_BLOCK.get()
        );
    }
}
