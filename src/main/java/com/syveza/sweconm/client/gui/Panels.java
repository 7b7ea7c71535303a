package com.syveza.sweconm.client.gui;

import com.syveza.sweconm.ModRef;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.resources.ResourceLocation;

/**
 * GUI backgrounds built from wallet.png: a 9-slice panel of four corners, four stretched edges
 * and a flat field, plus slot backgrounds.
 */
public final class Panels {

    public static final ResourceLocation TEXTURE = ModRef.res("textures/gui/wallet.png");

    /**
     * The corner size in texture pixels; the panel needs to be at least 8 wide and 8 high or the
     * corners overlap.
     */
    private static final int CORNER = 4;
    private static final int TEX_WIDTH = 176;
    private static final int TEX_HEIGHT = 166;

    private Panels() {}

    public static void panel(GuiGraphics graphics, int x, int y, int width, int height) {
        int c = CORNER;
        int right = TEX_WIDTH - c;
        int bottom = TEX_HEIGHT - c;

        // Corners: the authored, un-scaleable bits.
        graphics.blit(TEXTURE, x, y, 0, 0, c, c);
        graphics.blit(TEXTURE, x + width - c, y, right, 0, c, c);
        graphics.blit(TEXTURE, x, y + height - c, 0, bottom, c, c);
        graphics.blit(TEXTURE, x + width - c, y + height - c, right, bottom, c, c);

        // Edges: one 1-pixel strip each, stretched into the run.
        graphics.blit(TEXTURE, x + c, y, width - 2 * c, c, c, 0, 1, c, 256, 256);
        graphics.blit(TEXTURE, x + c, y + height - c, width - 2 * c, c, c, bottom, 1, c, 256, 256);
        graphics.blit(TEXTURE, x, y + c, c, height - 2 * c, 0, c, c, 1, 256, 256);
        graphics.blit(TEXTURE, x + width - c, y + c, c, height - 2 * c, right, c, c, 1, 256, 256);

        // Field: a flat fill in the pane colour.
        graphics.fill(x + c, y + c, x + width - c, y + height - c, 0xFFC6C6C6);
    }

    /**
     * An 18x18 slot background with its top-left corner at (x, y).
     */
    public static void slot(GuiGraphics graphics, int x, int y) {
        // The 18x18 slot image is taken from pixel (7, 83) of the texture.
        graphics.blit(TEXTURE, x, y, 7, 83, 18, 18);
    }

    /** Slot backgrounds for a full player inventory anchored at (x, y), hotbar included. */
    public static void inventory(GuiGraphics graphics, int x, int y) {
        for (int row = 0; row < 3; row++) {
            for (int col = 0; col < 9; col++) {
                slot(graphics, x + col * 18, y + row * 18);
            }
        }
        for (int col = 0; col < 9; col++) {
            // The hotbar sits at 58, not 54, leaving a 4-pixel gap under the three 18-pixel rows
            // of the main inventory.
            slot(graphics, x + col * 18, y + 58);
        }
    }
}
