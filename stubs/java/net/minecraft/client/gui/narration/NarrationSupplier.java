// Stand-in for Minecraft's NarrationSupplier (net.minecraft.client.gui.narration.NarrationSupplier): written from the mod's call sites.
package net.minecraft.client.gui.narration;

public interface NarrationSupplier {
    void updateNarration(NarrationElementOutput narrationElementOutput);
}
