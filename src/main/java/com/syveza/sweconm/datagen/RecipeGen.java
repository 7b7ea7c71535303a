/*
 * Defines the crafting recipes for the mod's items and blocks. Most are shapeless. The vault and
 * the eleven market blocks use shaped grids, and the market recipes share one helper that changes
 * only the result and the slab. Each recipe carries an unlockedBy criterion, which creates the
 * advancement that unlocks it. Several recipes match tags rather than single items so that any
 * tagged variant works.
 */
package com.syveza.sweconm.datagen;

import com.syveza.sweconm.registry.BlockSetup;
import com.syveza.sweconm.registry.ItemSetup;
import com.syveza.sweconm.registry.TagSetup;

import java.util.concurrent.CompletableFuture;

import net.minecraft.core.HolderLookup;
import net.minecraft.data.PackOutput;
import net.minecraft.data.recipes.RecipeCategory;
import net.minecraft.data.recipes.RecipeOutput;
import net.minecraft.data.recipes.RecipeProvider;
import net.minecraft.data.recipes.ShapedRecipeBuilder;
import net.minecraft.data.recipes.ShapelessRecipeBuilder;
import net.minecraft.tags.ItemTags;
import net.minecraft.world.item.DyeItem;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.crafting.Ingredient;
import net.minecraft.world.level.ItemLike;
import net.neoforged.neoforge.common.Tags;

public class RecipeGen extends RecipeProvider {

    public RecipeGen(PackOutput output, CompletableFuture<HolderLookup.Provider> registries) {
        super(output, registries);
    }

    @Override
    protected void buildRecipes(RecipeOutput builder, HolderLookup.Provider registries) {
        // One leather of any kind, a water bucket and dried kelp make three refined leather. The
        // water bucket's crafting remainder leaves an empty bucket in the grid.
        ShapelessRecipeBuilder.shapeless(RecipeCategory.MISC, ItemSetup.REFINED_LEATHER.get(), 3)
                .requires(Tags.Items.LEATHERS)
                .requires(Items.WATER_BUCKET)
                .requires(Items.DRIED_KELP)
                .unlockedBy("has_refined_leather", has(Tags.Items.LEATHERS))
                .save(builder);

        // WRISTLETS is keyed by dye color. Each entry takes two refined leather plus that color's
        // dye, and its criterion name carries the color name, for example has_wristlet_red.
        for (var wristletEntry : ItemSetup.WRISTLETS.entrySet()) {
            ShapelessRecipeBuilder.shapeless(RecipeCategory.MISC, wristletEntry.getValue().get())
                    .requires(Ingredient.of(TagSetup.REFINED_LEATHER), 2)
                    .requires(DyeItem.byColor(wristletEntry.getKey()))
                    .unlockedBy("has_wristlet_" + wristletEntry.getKey().getName(), has(TagSetup.REFINED_LEATHER))
                    .save(builder);
        }

        // save(builder) without an id names the recipe after its result item, so each result here
        // can have only one recipe.
        ShapelessRecipeBuilder.shapeless(RecipeCategory.MISC, ItemSetup.BLACK_WALLET.get())
                .requires(TagSetup.REFINED_LEATHER)
                .requires(Items.BLACK_DYE)
                .unlockedBy("has_wallet_black", has(TagSetup.REFINED_LEATHER))
                .save(builder);

        ShapelessRecipeBuilder.shapeless(RecipeCategory.MISC, ItemSetup.BROWN_WALLET.get())
                .requires(TagSetup.REFINED_LEATHER)
                .requires(Items.BROWN_DYE)
                .unlockedBy("has_wallet_brown", has(TagSetup.REFINED_LEATHER))
                .save(builder);

        ShapelessRecipeBuilder.shapeless(RecipeCategory.MISC, ItemSetup.DEPOSIT_BAG.get())
                .requires(Items.DRIED_KELP, 2)
                .requires(Tags.Items.NUGGETS_IRON)
                .unlockedBy("has_deposit_bag", has(Tags.Items.NUGGETS_IRON))
                .save(builder);

        // Iron blocks sit in the four corners and iron ingots on the four edges around a wooden
        // chest in the centre.
        ShapedRecipeBuilder.shaped(RecipeCategory.MISC, BlockSetup.VAULT_PLAYER.get())
                .pattern("bib")
                .pattern("ici")
                .pattern("bib")
                .define('b', Tags.Items.STORAGE_BLOCKS_IRON)
                .define('i', Tags.Items.INGOTS_IRON)
                .define('c', Tags.Items.CHESTS_WOODEN)
                .unlockedBy("has_iron_block", has(Tags.Items.STORAGE_BLOCKS_IRON))
                .save(builder);

        // Any wooden pressure plate, paper, a wooden rod and black dye make a clipboard, and the
        // recipe unlocks once the player holds paper.
        ShapelessRecipeBuilder.shapeless(RecipeCategory.MISC, BlockSetup.CLIPBOARD.get())
                .requires(ItemTags.WOODEN_PRESSURE_PLATES)
                .requires(Items.PAPER)
                .requires(Tags.Items.RODS_WOODEN)
                .requires(Tags.Items.DYES_BLACK)
                .unlockedBy("has_paper", has(Items.PAPER))
                .save(builder);

        // Each market block is paired with the slab of its own wood type.
        marketBlock(builder, BlockSetup.OAK_MARKET_BLOCK.get(), Items.OAK_SLAB);
        marketBlock(builder, BlockSetup.SPRUCE_MARKET_BLOCK.get(), Items.SPRUCE_SLAB);
        marketBlock(builder, BlockSetup.BIRCH_MARKET_BLOCK.get(), Items.BIRCH_SLAB);
        marketBlock(builder, BlockSetup.JUNGLE_MARKET_BLOCK.get(), Items.JUNGLE_SLAB);
        marketBlock(builder, BlockSetup.ACACIA_MARKET_BLOCK.get(), Items.ACACIA_SLAB);
        marketBlock(builder, BlockSetup.DARK_OAK_MARKET_BLOCK.get(), Items.DARK_OAK_SLAB);

        marketBlock(builder, BlockSetup.WARPED_MARKET_BLOCK.get(), Items.WARPED_SLAB);
        marketBlock(builder, BlockSetup.CRIMSON_MARKET_BLOCK.get(), Items.CRIMSON_SLAB);

        marketBlock(builder, BlockSetup.MANGROVE_MARKET_BLOCK.get(), Items.MANGROVE_SLAB);
        marketBlock(builder, BlockSetup.CHERRY_MARKET_BLOCK.get(), Items.CHERRY_SLAB);
        marketBlock(builder, BlockSetup.BAMBOO_MARKET_BLOCK.get(), Items.BAMBOO_SLAB);
    }

    /**
     * The top row is two buttons and a rod, the middle row a pressure plate, a button and a rod,
     * and the bottom row three of the given item. Holding that item unlocks the recipe.
     */
    private static void marketBlock(RecipeOutput builder, ItemLike market, ItemLike woodBlock) {
        ShapedRecipeBuilder.shaped(RecipeCategory.MISC, market)
                .pattern("BBT")
                .pattern("PBT")
                .pattern("SSS")
                .define('B', ItemTags.WOODEN_BUTTONS)
                .define('P', ItemTags.WOODEN_PRESSURE_PLATES)
                .define('S', woodBlock)
                .define('T', Tags.Items.RODS_WOODEN)
                .unlockedBy("has_wood", has(woodBlock))
                .save(builder);
    }
}
