/*
 * Item tag data provider for the "sweconm" namespace, built on the block tag provider it is given.
 * Its m_6577_ puts the refined leather item into ModTags.REFINED_LEATHER, the tag the recipes
 * accept as their refined leather ingredient.
 */
package com.syveza.sweconm.datagen;

import com.syveza.sweconm.setup.ModItems;
import com.syveza.sweconm.setup.ModTags;

import net.minecraft.data.DataGenerator;
import net.minecraft.data.tags.BlockTagsProvider;
import net.minecraft.data.tags.ItemTagsProvider;
import net.minecraftforge.common.data.ExistingFileHelper;

import org.jetbrains.annotations.Nullable;

public class ModItemTagsProvider extends ItemTagsProvider {
    public ModItemTagsProvider(DataGenerator gen, BlockTagsProvider blockTags, @Nullable ExistingFileHelper existingFileHelper) {
        super(gen, blockTags, "sweconm", existingFileHelper);
    }

    @Override
    protected void m_6577_() {
        this.m_206424_(ModTags.REFINED_LEATHER).m_126582_(ModItems.REFINED_LEATHER.get());
    }
}
