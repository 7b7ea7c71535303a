// Stand-in for Minecraft's RenderShape (net.minecraft.world.level.block.RenderShape): written from the mod's call sites.
package net.minecraft.world.level.block;

public enum RenderShape {
    INVISIBLE,
    MODEL
}
