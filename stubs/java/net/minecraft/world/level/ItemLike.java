// Stand-in for Minecraft's ItemLike (net.minecraft.world.level.ItemLike): written from the mod's call sites.
package net.minecraft.world.level;

import net.minecraft.world.item.Item;

public interface ItemLike {
    Item asItem();
}
