// Stand-in for Minecraft's FluidState (net.minecraft.world.level.material.FluidState): written from the mod's call sites.
package net.minecraft.world.level.material;

import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;

// The stand-in world has no fluids: every position holds the empty fluid.
public final class FluidState {
    FluidState() {
    }

    public BlockState createLegacyBlock() {
        return Blocks.AIR.defaultBlockState();
    }
}
