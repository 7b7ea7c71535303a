// Stand-in for Minecraft's MenuAccess (net.minecraft.client.gui.screens.inventory.MenuAccess): written from the mod's call sites.
package net.minecraft.client.gui.screens.inventory;

import net.minecraft.world.inventory.AbstractContainerMenu;

public interface MenuAccess<T extends AbstractContainerMenu> {
    T getMenu();
}
