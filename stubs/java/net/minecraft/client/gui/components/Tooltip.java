// Stand-in for Minecraft's Tooltip (net.minecraft.client.gui.components.Tooltip): written from the mod's call sites.
package net.minecraft.client.gui.components;

import net.minecraft.client.gui.narration.NarrationElementOutput;
import net.minecraft.client.gui.narration.NarrationSupplier;
import net.minecraft.network.chat.Component;

public class Tooltip implements NarrationSupplier {
    private final Component message;

    private Tooltip(Component message) {
        this.message = message;
    }

    public static Tooltip create(Component message) {
        return new Tooltip(message);
    }

    /** Stand-in: the real Tooltip hands its text out only as split lines. */
    public Component message() {
        return message;
    }

    /**
     * Narrates nothing, unlike the real Tooltip.
     */
    @Override
    public void updateNarration(NarrationElementOutput output) {
    }
}
