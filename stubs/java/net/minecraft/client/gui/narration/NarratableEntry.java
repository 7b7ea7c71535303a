// Stand-in for Minecraft's NarratableEntry (net.minecraft.client.gui.narration.NarratableEntry): written from the mod's call sites.
package net.minecraft.client.gui.narration;

import net.minecraft.client.gui.components.TabOrderedElement;

public interface NarratableEntry extends TabOrderedElement, NarrationSupplier {
    NarrationPriority narrationPriority();

    enum NarrationPriority {
        NONE,
        HOVERED,
        FOCUSED
    }
}
