/*
 * Generates the blockstate and block model files for the mod's blocks, plus item models for the
 * market blocks and the clipboard. registerStatesAndModels drives it: the vault gets an orientable
 * model rotated for all six facings, each market block gets its own model derived from a shared
 * template with two textures, and the clipboard picks one of two existing models by its hanging
 * property. The key and name helpers turn a block's registry id into the model path used for both
 * the block model and its item model.
 */
package com.syveza.sweconm.datagen;

import com.syveza.sweconm.ModRef;
import com.syveza.sweconm.block.ClipboardBlock;
import com.syveza.sweconm.registry.BlockSetup;

import net.minecraft.core.Direction;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.data.PackOutput;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.neoforged.neoforge.client.model.generators.BlockStateProvider;
import net.neoforged.neoforge.client.model.generators.ConfiguredModel;
import net.neoforged.neoforge.client.model.generators.ModelFile;
import net.neoforged.neoforge.common.data.ExistingFileHelper;

public class BlockStateGen extends BlockStateProvider {
    public BlockStateGen(PackOutput output, ExistingFileHelper existingFileHelper) {
        super(output, "sweconm", existingFileHelper);
    }

    @Override
    protected void registerStatesAndModels() {
        // The model is named after the vault's registry path and uses the topside texture for both
        // its sides and its top, with the front texture only on the facing side.
        this.vault(BlockSetup.VAULT_PLAYER.get(), models().orientable(BlockSetup.VAULT_PLAYER.getId().getPath(), ModRef.res("block/vault_player_topside"), ModRef.res("block/vault_player_front"), ModRef.res("block/vault_player_topside")));

        this.marketBlock(BlockSetup.OAK_MARKET_BLOCK.get(), blockTexture(Blocks.STRIPPED_OAK_LOG), blockTexture(Blocks.OAK_PLANKS));
        this.marketBlock(BlockSetup.SPRUCE_MARKET_BLOCK.get(), blockTexture(Blocks.STRIPPED_SPRUCE_LOG), blockTexture(Blocks.SPRUCE_PLANKS));
        this.marketBlock(BlockSetup.BIRCH_MARKET_BLOCK.get(), blockTexture(Blocks.STRIPPED_BIRCH_LOG), blockTexture(Blocks.BIRCH_PLANKS));
        this.marketBlock(BlockSetup.JUNGLE_MARKET_BLOCK.get(), blockTexture(Blocks.STRIPPED_JUNGLE_LOG), blockTexture(Blocks.JUNGLE_PLANKS));
        this.marketBlock(BlockSetup.ACACIA_MARKET_BLOCK.get(), blockTexture(Blocks.STRIPPED_ACACIA_LOG), blockTexture(Blocks.ACACIA_PLANKS));
        this.marketBlock(BlockSetup.DARK_OAK_MARKET_BLOCK.get(), blockTexture(Blocks.STRIPPED_DARK_OAK_LOG), blockTexture(Blocks.DARK_OAK_PLANKS));
        this.marketBlock(BlockSetup.WARPED_MARKET_BLOCK.get(), blockTexture(Blocks.STRIPPED_WARPED_STEM), blockTexture(Blocks.WARPED_PLANKS));
        this.marketBlock(BlockSetup.CRIMSON_MARKET_BLOCK.get(), blockTexture(Blocks.STRIPPED_CRIMSON_STEM), blockTexture(Blocks.CRIMSON_PLANKS));
        this.marketBlock(BlockSetup.MANGROVE_MARKET_BLOCK.get(), blockTexture(Blocks.STRIPPED_MANGROVE_LOG), blockTexture(Blocks.MANGROVE_PLANKS));
        this.marketBlock(BlockSetup.CHERRY_MARKET_BLOCK.get(), blockTexture(Blocks.STRIPPED_CHERRY_LOG), blockTexture(Blocks.CHERRY_PLANKS));
        this.marketBlock(BlockSetup.BAMBOO_MARKET_BLOCK.get(), blockTexture(Blocks.STRIPPED_BAMBOO_BLOCK), blockTexture(Blocks.BAMBOO_PLANKS));

        // Clipboard files are written only when the holder resolves to a block; otherwise this
        // whole block is skipped.
        BlockSetup.CLIPBOARD.asOptional().ifPresent(clipboard -> {
            // horizontalBlock calls this function for each state and applies the Y rotation for
            // the horizontal facing itself, so the function only has to choose the model.
            this.horizontalBlock(clipboard, state -> {
                boolean hanging = state.getValue(ClipboardBlock.HANGING);
                String modelName = hanging ? "clipboard_hanging" : "clipboard";

                // getExistingFile does not generate anything: block/clipboard or
                // block/clipboard_hanging must already exist in the resources, or the
                // existing-file check fails.
                return models().getExistingFile(modLoc(modelName).withPrefix("block/"));
            });

            // The item model uses the hanging variant.
            itemModels().withExistingParent("clipboard", modLoc("block/clipboard_hanging"));
        });
    }

    /**
     * Creates a model named after the block's registry path whose parent is
     * block/market_block_template, filling that template's main and shelf texture variables.
     * horizontalBlock then rotates it per facing, and the item model takes block/<path> as its
     * parent, the model just created.
     */
    public void marketBlock(Block block, ResourceLocation main, ResourceLocation shelf) {
        this.horizontalBlock(block, models().withExistingParent(name(block), modLoc("block/market_block_template"))
                .texture("main", main)
                .texture("shelf", shelf));
        itemModels().withExistingParent(name(block), key(block).withPrefix("block/"));
    }

    public void vault(Block block, ModelFile model) {
        // Every FACING value gets the same model with a rotation. Vertical facings keep Y at 0,
        // with DOWN tilted X 90 and UP X 270. Horizontal facings use (toYRot + 180) % 360, for
        // example NORTH 180 gives 0, SOUTH 0 gives 180, EAST 270 gives 90 and WEST 90 gives 270.
        this.getVariantBuilder(block).forAllStates(state -> {
            var dir = state.getValue(BlockStateProperties.FACING);
            return ConfiguredModel.builder().modelFile(model)
                    .rotationX(dir.getAxis().isHorizontal() ? 0 : (dir == Direction.DOWN ? 90 : 270)).rotationY(dir.getAxis().isVertical() ? 0 : ((int)dir.toYRot() + 180) % 360).build();
        });
    }

    private ResourceLocation key(Block block) {
        return BuiltInRegistries.BLOCK.getKey(block);
    }

    /**
     * Only the path is kept, so the provider writes the model under its own mod id.
     */
    private String name(Block block) {
        return key(block).getPath();
    }
}
