// Stand-in for Minecraft's Blocks (net.minecraft.world.level.block.Blocks): written from the mod's call sites.
package net.minecraft.world.level.block;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.block.state.BlockBehaviour;

public class Blocks {
    public static final Block AIR = register("air", BlockBehaviour.Properties.of().air());
    public static final Block STONE = register("stone", BlockBehaviour.Properties.of().strength(1.5F, 6.0F));
    public static final Block OAK_PLANKS = wood("oak_planks");
    public static final Block SPRUCE_PLANKS = wood("spruce_planks");
    public static final Block BIRCH_PLANKS = wood("birch_planks");
    public static final Block JUNGLE_PLANKS = wood("jungle_planks");
    public static final Block ACACIA_PLANKS = wood("acacia_planks");
    public static final Block CHERRY_PLANKS = wood("cherry_planks");
    public static final Block DARK_OAK_PLANKS = wood("dark_oak_planks");
    public static final Block MANGROVE_PLANKS = wood("mangrove_planks");
    public static final Block BAMBOO_PLANKS = wood("bamboo_planks");
    public static final Block CRIMSON_PLANKS = wood("crimson_planks");
    public static final Block WARPED_PLANKS = wood("warped_planks");
    public static final Block STRIPPED_OAK_LOG = wood("stripped_oak_log");
    public static final Block STRIPPED_SPRUCE_LOG = wood("stripped_spruce_log");
    public static final Block STRIPPED_BIRCH_LOG = wood("stripped_birch_log");
    public static final Block STRIPPED_JUNGLE_LOG = wood("stripped_jungle_log");
    public static final Block STRIPPED_ACACIA_LOG = wood("stripped_acacia_log");
    public static final Block STRIPPED_CHERRY_LOG = wood("stripped_cherry_log");
    public static final Block STRIPPED_DARK_OAK_LOG = wood("stripped_dark_oak_log");
    public static final Block STRIPPED_MANGROVE_LOG = wood("stripped_mangrove_log");
    public static final Block STRIPPED_BAMBOO_BLOCK = wood("stripped_bamboo_block");
    public static final Block STRIPPED_CRIMSON_STEM = wood("stripped_crimson_stem");
    public static final Block STRIPPED_WARPED_STEM = wood("stripped_warped_stem");

    /**
     * Every block made here, planks included, gets destroy time and explosion resistance 2 and the
     * plain wood sound; Minecraft's planks resist explosions at 3, and its cherry, bamboo and
     * nether kinds use their own sounds.
     */
    private static Block wood(String name) {
        return register(name, BlockBehaviour.Properties.of().strength(2.0F).sound(SoundType.WOOD));
    }

    private static Block register(String name, BlockBehaviour.Properties properties) {
        return Registry.register(BuiltInRegistries.BLOCK, ResourceLocation.withDefaultNamespace(name), new Block(properties));
    }
}
