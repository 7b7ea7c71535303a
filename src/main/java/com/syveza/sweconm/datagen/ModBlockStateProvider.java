/*
 * Generates block state data for the player vault by pairing one orientable model with a rotation
 * for each value of the block's Direction property.
 */
package com.syveza.sweconm.datagen;

import com.syveza.sweconm.ModRef;
import com.syveza.sweconm.setup.ModBlocks;

import net.minecraft.core.Direction;
import net.minecraft.data.DataGenerator;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraftforge.client.model.generators.BlockStateProvider;
import net.minecraftforge.client.model.generators.ConfiguredModel;
import net.minecraftforge.client.model.generators.ModelFile;
import net.minecraftforge.common.data.ExistingFileHelper;

public class ModBlockStateProvider extends BlockStateProvider {
    public ModBlockStateProvider(DataGenerator gen, ExistingFileHelper exFileHelper) {
        super(gen, "sweconm", exFileHelper);
    }

    @Override
    protected void registerStatesAndModels() {
        // The model is named after the block's registry path. It puts the topside texture on the
        // sides and top and the front texture on the face.
        vault(ModBlocks.VAULT_PLAYER.get(), models().orientable(
                        ModBlocks.VAULT_PLAYER.getId().m_135815_(),
                        ModRef.res("block/vault_player_topside"),
                        ModRef.res("block/vault_player_front"),
                        ModRef.res("block/vault_player_topside"))
        );
    }

    /**
     * For each state, X is 0 when m_122479_ holds for the direction's axis, 90 for DOWN and 270
     * otherwise. Y is 0 when m_122478_ holds and otherwise (m_122435_ + 180) % 360, so a value of
     * 90 gives 270 and 270 gives 90.
     */
    public void vault(Block block, ModelFile model) {
        getVariantBuilder(block).forAllStates((blockState) -> {
            Direction dir = blockState.m_61143_(BlockStateProperties.f_61372_);
            return ConfiguredModel.builder().modelFile(model)
                    .rotationX(dir.m_122434_().m_122479_() ? 0 : dir == Direction.DOWN ? 90 : 270)
                    .rotationY(dir.m_122434_().m_122478_() ? 0 : (((int) dir.m_122435_()) + 180) % 360)
                    .build();
                });
    }
}
