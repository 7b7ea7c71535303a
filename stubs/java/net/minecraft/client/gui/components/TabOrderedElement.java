// Stand-in for Minecraft's TabOrderedElement (net.minecraft.client.gui.components.TabOrderedElement): an empty shell.
package net.minecraft.client.gui.components;

public interface TabOrderedElement {
}
