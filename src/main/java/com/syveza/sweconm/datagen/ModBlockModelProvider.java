/*
 * Block model data provider for the "sweconm" namespace whose registerModels adds nothing, so it
 * writes no block models of its own.
 */
package com.syveza.sweconm.datagen;

import net.minecraft.data.DataGenerator;
import net.minecraftforge.client.model.generators.BlockModelProvider;
import net.minecraftforge.common.data.ExistingFileHelper;

public class ModBlockModelProvider extends BlockModelProvider {
    public ModBlockModelProvider(DataGenerator generator, ExistingFileHelper existingFileHelper) {
        super(generator, "sweconm", existingFileHelper);
    }

    @Override
    protected void registerModels() {

    }
}
