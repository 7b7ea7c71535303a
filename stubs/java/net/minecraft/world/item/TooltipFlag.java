// Stand-in for Minecraft's TooltipFlag (net.minecraft.world.item.TooltipFlag): written from the mod's call sites.
package net.minecraft.world.item;

public interface TooltipFlag {
    TooltipFlag NORMAL = () -> false;
    TooltipFlag ADVANCED = () -> true;

    boolean isAdvanced();
}
