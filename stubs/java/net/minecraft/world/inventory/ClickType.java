// Stand-in for Minecraft's ClickType (net.minecraft.world.inventory.ClickType): written from the mod's call sites.
package net.minecraft.world.inventory;

public enum ClickType {
    PICKUP,
    QUICK_MOVE,
    SWAP,
    CLONE,
    THROW,
    QUICK_CRAFT,
    PICKUP_ALL
}
