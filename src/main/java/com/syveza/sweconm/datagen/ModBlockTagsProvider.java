/*
 * Block tag data provider for the "sweconm" namespace whose m_6577_ puts the player vault block
 * into the tag BlockTags.f_144282_ and adds nothing else.
 */
package com.syveza.sweconm.datagen;

import com.syveza.sweconm.setup.ModBlocks;

import net.minecraft.data.DataGenerator;
import net.minecraft.data.tags.BlockTagsProvider;
import net.minecraft.tags.BlockTags;
import net.minecraftforge.common.data.ExistingFileHelper;

import org.jetbrains.annotations.Nullable;

public class ModBlockTagsProvider extends BlockTagsProvider {
    public ModBlockTagsProvider(DataGenerator pGenerator, @Nullable ExistingFileHelper existingFileHelper) {
        super(pGenerator, "sweconm", existingFileHelper);
    }

    @Override
    protected void m_6577_() {
        this.m_206424_(BlockTags.f_144282_)
                .m_126582_(ModBlocks.VAULT_PLAYER.get());
    }
}
