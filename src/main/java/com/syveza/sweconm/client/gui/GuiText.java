package com.syveza.sweconm.client.gui;

import com.syveza.sweconm.ModRef;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.locale.Language;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.FormattedText;
import net.minecraft.network.chat.Style;
import net.minecraft.util.FormattedCharSequence;

/**
 * Text drawing helpers for this mod's GUIs, clipping with an ellipsis where text doesn't fit.
 */
public final class GuiText {

    public static final int TEXT = 0x404040;
    public static final int MUTED = 0x707070;
    public static final int ERROR = 0xAA0000;
    public static final int DARK = 0x000000;

    public static final String ELLIPSIS = "...";

    private GuiText() {}

    /**
     * Returns the text unchanged if it fits {@code maxWidth}, otherwise cut and ended with an ellipsis.
     */
    public static FormattedCharSequence fit(Font font, Component text, int maxWidth) {
        // Fitting text is returned whole, with no ellipsis.
        if (font.width(text) <= maxWidth) {
            return text.getVisualOrderText();
        }
        int ellipsisWidth = font.width(ELLIPSIS);
        // Room is kept for the ellipsis; clamped at 0 so a width narrower than "..." gives just
        // the ellipsis.
        FormattedText cut = font.substrByWidth(text, Math.max(0, maxWidth - ellipsisWidth));
        return Language.getInstance().getVisualOrder(
                FormattedText.composite(cut, FormattedText.of(ELLIPSIS, text.getStyle())));
    }

    /**
     * Break a line into at most {@code maxLines}, clipping the last with an ellipsis if more would follow.
     */
    public static List<FormattedCharSequence> wrap(Font font, Component text, int maxWidth, int maxLines) {
        // A line is split at maxWidth with an empty style; a maxLines of 0 or less gives an empty
        // list.
        List<FormattedText> lines = font.getSplitter().splitLines(text, maxWidth, Style.EMPTY);
        List<FormattedCharSequence> result = new ArrayList<>();
        for (int i = 0; i < Math.min(lines.size(), maxLines); i++) {
            FormattedText line = lines.get(i);
            // Only the last allowed line is clipped, and only when more lines were cut off below
            // it.
            if ((i == maxLines - 1) && (lines.size() > maxLines)) {
                int ellipsisWidth = font.width(ELLIPSIS);
                FormattedText cut = font.substrByWidth(line, Math.max(0, maxWidth - ellipsisWidth));
                result.add(Language.getInstance().getVisualOrder(
                        FormattedText.composite(cut, FormattedText.of(ELLIPSIS))));
            } else {
                result.add(Language.getInstance().getVisualOrder(line));
            }
        }
        return result;
    }

    /** Draw at (x, y), clipped to {@code maxWidth}, without shadow. */
    public static void draw(GuiGraphics graphics, Font font, Component text, int x, int y, int maxWidth, int color) {
        graphics.drawString(font, fit(font, text, maxWidth), x, y, color, false);
    }

    /** Draw centred between left and right, clipped to fit. */
    public static void drawCentered(GuiGraphics graphics, Font font, Component text, int left, int right, int y, int color) {
        FormattedCharSequence line = fit(font, text, right - left);
        // Centres on the clipped width. Example: a span of 100 and a 40-wide line start 30 in from
        // left.
        graphics.drawString(font, line, left + (right - left - font.width(line)) / 2, y, color, false);
    }

    /** Draw right-aligned, ending at `right`, clipped to `maxWidth`. */
    public static void drawRight(GuiGraphics graphics, Font font, Component text, int right, int y, int maxWidth, int color) {
        FormattedCharSequence line = fit(font, text, maxWidth);
        // The clipped width is measured, so the text still ends exactly at right.
        graphics.drawString(font, line, right - font.width(line), y, color, false);
    }

    /**
     * A money amount: the currency symbol at `symbolX`, the figure right-aligned to `right`.
     */
    public static void drawMoney(GuiGraphics graphics, Font font, String amount, int symbolX, int right, int y, int color) {
        graphics.drawString(font, ModRef.THYM, symbolX, y, color, false);
        // The figure is not clipped; an amount wider than the space runs left over the symbol.
        graphics.drawString(font, amount, right - font.width(amount), y, color, false);
    }

    /** A two-tone separator line: grey over white. */
    public static void hLine(GuiGraphics graphics, int x, int y, int width) {
        // Each stroke is 1 pixel, so the separator takes 2 pixels of height.
        graphics.fill(x, y, x + width, y + 1, 0xFF555555);
        graphics.fill(x, y + 1, x + width, y + 2, 0xFFFFFFFF);
    }

    /** The vertical counterpart to {@link #hLine}: grey beside white, one column apart. */
    public static void vLine(GuiGraphics graphics, int x, int y, int height) {
        graphics.fill(x, y, x + 1, y + height, 0xFF555555);
        graphics.fill(x + 1, y, x + 2, y + height, 0xFFFFFFFF);
    }
}
