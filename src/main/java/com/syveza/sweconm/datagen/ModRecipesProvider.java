/*
 * Defines the crafting recipes. Refined leather is made from the leather tag, and wristlets and
 * both wallets are shapeless recipes that take entries of the refined leather tag. The deposit bag
 * is shapeless from vanilla items and an iron nugget, and the player vault is a shaped 3x3 recipe.
 * Each recipe registers one unlock criterion through m_142284_ and is handed to the consumer
 * passed in.
 */
package com.syveza.sweconm.datagen;

import com.syveza.sweconm.items.WalletItem;
import com.syveza.sweconm.setup.ModItems;
import com.syveza.sweconm.setup.ModTags;

import java.util.Map;
import java.util.function.Consumer;

import net.minecraft.data.DataGenerator;
import net.minecraft.data.recipes.FinishedRecipe;
import net.minecraft.data.recipes.RecipeProvider;
import net.minecraft.data.recipes.ShapedRecipeBuilder;
import net.minecraft.data.recipes.ShapelessRecipeBuilder;
import net.minecraft.world.item.DyeColor;
import net.minecraft.world.item.DyeItem;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.crafting.Ingredient;
import net.minecraftforge.common.Tags;
import net.minecraftforge.registries.RegistryObject;

public class ModRecipesProvider extends RecipeProvider {
    public ModRecipesProvider(DataGenerator pGenerator) {
        super(pGenerator);
    }

    @Override
    protected void m_176531_(Consumer<FinishedRecipe> builder) {
        // Yields 3 refined leather from one entry of the leather tag plus one each of
        // Items.f_42447_ and Items.f_42576_.
        ShapelessRecipeBuilder.m_126191_(ModItems.REFINED_LEATHER.get(), 3)
                .m_206419_(Tags.Items.LEATHER)
                .m_126209_(Items.f_42447_)
                .m_126209_(Items.f_42576_)
                .m_142284_("has_refined_leather", m_206406_(Tags.Items.LEATHER))
                .m_176498_(builder);

        // One recipe per wristlet color: two of anything in the refined leather tag plus the dye
        // of that color. The color name in the criterion key keeps each recipe's criterion
        // distinct.
        for (Map.Entry<DyeColor, RegistryObject<WalletItem>> entry : ModItems.WRISTLETS.entrySet()) {
            ShapelessRecipeBuilder.m_126189_(entry.getValue().get())
                    .m_126186_(Ingredient.m_204132_(ModTags.REFINED_LEATHER), 2)
                    .m_126209_(DyeItem.m_41082_(entry.getKey()))
                    .m_142284_("has_wristlet_" + entry.getKey().m_41065_(), m_206406_(ModTags.REFINED_LEATHER))
                    .m_176498_(builder);
        }

        // Both wallets take one refined leather tag entry plus a single vanilla item, and they
        // differ only in that item.
        ShapelessRecipeBuilder.m_126189_(ModItems.BLACK_WALLET.get())
                .m_206419_(ModTags.REFINED_LEATHER)
                .m_126209_(Items.f_42498_)
                .m_142284_("has_wallet_black", m_206406_(ModTags.REFINED_LEATHER))
                .m_176498_(builder);

        ShapelessRecipeBuilder.m_126189_(ModItems.BROWN_WALLET.get())
                .m_206419_(ModTags.REFINED_LEATHER)
                .m_126209_(Items.f_42495_)
                .m_142284_("has_wallet_brown", m_206406_(ModTags.REFINED_LEATHER))
                .m_176498_(builder);

        // Takes two Items.f_42576_ and one entry of the iron nugget tag, and unlocks on holding
        // iron nuggets.
        ShapelessRecipeBuilder.m_126189_(ModItems.DEPOSIT_BAG.get())
                .m_126211_(Items.f_42576_, 2)
                .m_206419_(Tags.Items.NUGGETS_IRON)
                .m_142284_("has_deposit_bag", m_206406_(Tags.Items.NUGGETS_IRON))
                .m_176498_(builder);

        // The pattern puts b in the four corners, i on the four edges and c in the centre, so it
        // needs 4 b, 4 i and 1 c. Its unlock criterion watches the iron storage block tag.
        ShapedRecipeBuilder.m_126116_(ModItems.VAULT_PLAYER.get())
                .m_126127_('b', Items.f_41913_)
                .m_126127_('i', Items.f_42416_)
                .m_126127_('c', Items.f_42009_)
                .m_126130_("bib")
                .m_126130_("ici")
                .m_126130_("bib")
                .m_142284_("has_vault_player", m_206406_(Tags.Items.STORAGE_BLOCKS_IRON))
                .m_176498_(builder);
    }
}
