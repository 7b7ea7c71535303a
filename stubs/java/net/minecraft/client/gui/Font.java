// Stand-in for Minecraft's Font (net.minecraft.client.gui.Font): a fixed-width font, 6 px a character and 9 px a line; text drawn in a batch is kept by a BufferSource.
package net.minecraft.client.gui;

import net.minecraft.client.StringSplitter;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.network.chat.FormattedText;
import net.minecraft.network.chat.Style;
import net.minecraft.util.FormattedCharSequence;
import org.joml.Matrix4f;

/**
 * Every character is 6 px wide here, unlike Minecraft's font, which takes each glyph's own width.
 */
public class Font {
    public final int lineHeight = 9;
    private final StringSplitter splitter = new StringSplitter((codePoint, style) -> 6);

    public StringSplitter getSplitter() {
        return splitter;
    }

    public int width(String text) {
        return (int) splitter.stringWidth(text);
    }

    public int width(FormattedText text) {
        return (int) splitter.stringWidth(text);
    }

    public int width(FormattedCharSequence text) {
        return (int) splitter.stringWidth(text);
    }

    public String plainSubstrByWidth(String text, int maxWidth) {
        return splitter.plainHeadByWidth(text, maxWidth, Style.EMPTY);
    }

    public FormattedText substrByWidth(FormattedText text, int maxWidth) {
        return splitter.headByWidth(text, maxWidth, Style.EMPTY);
    }

    /**
     * Nothing is rendered; when the buffer source is a BufferSource, the string is only added to
     * its drawn list.
     */
    public int drawInBatch(String text, float x, float y, int color, boolean dropShadow, Matrix4f pose, MultiBufferSource bufferSource, DisplayMode displayMode, int backgroundColor, int packedLightCoords) {
        if (bufferSource instanceof MultiBufferSource.BufferSource source) {
            source.drawn.add(text);
        }
        return (int) x + width(text);
    }

    public enum DisplayMode {
        NORMAL
    }
}
