// Stand-in for Minecraft's NarrationElementOutput (net.minecraft.client.gui.narration.NarrationElementOutput): the headless client narrates nothing.
package net.minecraft.client.gui.narration;

public interface NarrationElementOutput {
}
