// Stand-in for Minecraft's Fluids (net.minecraft.world.level.material.Fluids): written from the mod's call sites.
package net.minecraft.world.level.material;

public class Fluids {
    public static final Fluid EMPTY = new Fluid();
}
