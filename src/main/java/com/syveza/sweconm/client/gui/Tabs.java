package com.syveza.sweconm.client.gui;

import java.util.List;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.Component;

/**
 * The tab strip above a panel: tabs sit side by side from the window's left edge, 18 pixels
 * high, and the panel starts right below them.
 */
public final class Tabs {

    public static final int HEIGHT = 18;
    private static final int PADDING = 6;
    private static final int GAP = 2;

    private Tabs() {}

    private static int tabWidth(Font font, Component name) {
        // For example, a name 30 pixels wide gives a 42-pixel tab.
        return font.width(name) + 2 * PADDING;
    }

    /** The index of the tab under the mouse, or -1 when the mouse is over none. */
    public static int tabAt(Font font, int left, int top, List<Component> names, double mouseX, double mouseY) {
        // Only the 18-pixel strip is tested; the active tab's 4 extra pixels over the panel do not
        // count as a hit.
        if (mouseY < top || mouseY >= top + HEIGHT) {
            return -1;
        }
        int x = left;
        for (int i = 0; i < names.size(); i++) {
            int width = tabWidth(font, names.get(i));
            if (mouseX >= x && mouseX < x + width) {
                return i;
            }
            // Advances the same way as draw, so hit tests line up with what is drawn.
            x += width + GAP;
        }
        return -1;
    }

    /** Draws every tab but the active one, for the panel to cover their lower edge. */
    public static void drawBehind(GuiGraphics graphics, Font font, int left, int top, List<Component> names, int activeIndex) {
        draw(graphics, font, left, top, names, activeIndex, false);
    }

    /** Draws the active tab over the panel's top edge, so it looks joined to the panel. */
    public static void drawActive(GuiGraphics graphics, Font font, int left, int top, List<Component> names, int activeIndex) {
        draw(graphics, font, left, top, names, activeIndex, true);
    }

    private static void draw(GuiGraphics graphics, Font font, int left, int top, List<Component> names, int activeIndex, boolean active) {
        int x = left;
        for (int i = 0; i < names.size(); i++) {
            Component name = names.get(i);
            int width = tabWidth(font, name);
            // Each pass draws only the tabs that match it, so every tab is drawn exactly once over
            // the two passes.
            if ((i == activeIndex) == active) {
                // The active tab reaches 4 pixels into the panel to cover the join.
                int height = active ? HEIGHT + 4 : HEIGHT;
                Panels.panel(graphics, x, top, width, height);
                // The text is inset by PADDING from the left and 6 pixels from the top.
                graphics.drawString(font, name, x + PADDING, top + 6, active ? GuiText.TEXT : GuiText.MUTED, false);
            }
            x += width + GAP;
        }
    }
}
