// Stand-in for NeoForge's BlockStateProvider (net.neoforged.neoforge.client.model.generators.BlockStateProvider): blockstates plus block/item models.
package net.neoforged.neoforge.client.model.generators;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CompletableFuture;
import java.util.function.Function;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.data.CachedOutput;
import net.minecraft.data.DataProvider;
import net.minecraft.data.PackOutput;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.neoforged.neoforge.common.data.ExistingFileHelper;

public abstract class BlockStateProvider implements DataProvider {
    private static final int DEFAULT_ANGLE_OFFSET = 180;

    protected final Map<Block, VariantBlockStateBuilder> registeredBlocks = new LinkedHashMap<>();
    private final PackOutput output;
    protected final String modid;
    private final BlockModelProvider blockModels;
    private final ItemModelProvider itemModels;

    public BlockStateProvider(PackOutput output, String modid, ExistingFileHelper exFileHelper) {
        this.output = output;
        this.modid = modid;
        this.blockModels = new BlockModelProvider(output, modid, exFileHelper) {
            @Override
            protected void registerModels() {
            }
        };
        this.itemModels = new ItemModelProvider(output, modid, exFileHelper) {
            @Override
            protected void registerModels() {
            }
        };
    }

    protected abstract void registerStatesAndModels();

    @Override
    public CompletableFuture<?> run(CachedOutput cache) {
        models().clear();
        itemModels().clear();
        registeredBlocks.clear();
        registerStatesAndModels();
        List<CompletableFuture<?>> writes = new ArrayList<>();
        writes.add(models().generateAll(cache));
        writes.add(itemModels().generateAll(cache));
        PackOutput.PathProvider pathProvider = output.createPathProvider(PackOutput.Target.RESOURCE_PACK, "blockstates");
        registeredBlocks.forEach((block, builder) ->
                writes.add(DataProvider.saveStable(cache, builder.toJson(), pathProvider.json(key(block)))));
        return CompletableFuture.allOf(writes.toArray(CompletableFuture[]::new));
    }

    public BlockModelProvider models() {
        return blockModels;
    }

    public ItemModelProvider itemModels() {
        return itemModels;
    }

    public ResourceLocation modLoc(String name) {
        return ResourceLocation.fromNamespaceAndPath(modid, name);
    }

    private ResourceLocation key(Block block) {
        return BuiltInRegistries.BLOCK.getKey(block);
    }

    /** The block's texture: "<namespace>:block/<path>". */
    public ResourceLocation blockTexture(Block block) {
        ResourceLocation name = key(block);
        return ResourceLocation.fromNamespaceAndPath(name.getNamespace(), ModelProvider.BLOCK_FOLDER + "/" + name.getPath());
    }

    public VariantBlockStateBuilder getVariantBuilder(Block block) {
        // A second call for the same block throws here, whereas NeoForge hands back the builder
        // already registered for it; horizontalBlock goes through this method, so each block can
        // take only one horizontalBlock call.
        if (registeredBlocks.containsKey(block)) {
            throw new IllegalArgumentException("Block state for " + key(block) + " was already registered");
        }
        VariantBlockStateBuilder builder = new VariantBlockStateBuilder(block);
        registeredBlocks.put(block, builder);
        return builder;
    }

    public void horizontalBlock(Block block, ModelFile model) {
        horizontalBlock(block, state -> model, DEFAULT_ANGLE_OFFSET);
    }

    public void horizontalBlock(Block block, Function<BlockState, ModelFile> modelFunc) {
        horizontalBlock(block, modelFunc, DEFAULT_ANGLE_OFFSET);
    }

    /** One model per state, turned by the horizontal facing. */
    public void horizontalBlock(Block block, Function<BlockState, ModelFile> modelFunc, int angleOffset) {
        getVariantBuilder(block).forAllStates(state -> ConfiguredModel.builder()
                .modelFile(modelFunc.apply(state))
                .rotationY(((int) state.getValue(BlockStateProperties.HORIZONTAL_FACING).toYRot() + angleOffset) % 360)
                .build());
    }

    @Override
    public String getName() {
        return "Block States: " + modid;
    }
}
