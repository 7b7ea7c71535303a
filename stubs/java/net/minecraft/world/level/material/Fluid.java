// Stand-in for Minecraft's Fluid (net.minecraft.world.level.material.Fluid): written from the mod's call sites.
package net.minecraft.world.level.material;

public class Fluid {
    private final FluidState defaultState = new FluidState();

    public final FluidState defaultFluidState() {
        return defaultState;
    }
}
