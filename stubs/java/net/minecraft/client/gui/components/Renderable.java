// Stand-in for Minecraft's Renderable (net.minecraft.client.gui.components.Renderable): written from the mod's call sites.
package net.minecraft.client.gui.components;

import net.minecraft.client.gui.GuiGraphics;

public interface Renderable {
    void render(GuiGraphics guiGraphics, int mouseX, int mouseY, float partialTick);
}
