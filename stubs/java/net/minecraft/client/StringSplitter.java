// Stand-in for Minecraft's StringSplitter (net.minecraft.client.StringSplitter): measures and word-wraps text with a per-character width.
package net.minecraft.client;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;
import net.minecraft.network.chat.FormattedText;
import net.minecraft.network.chat.Style;
import net.minecraft.util.FormattedCharSequence;

/**
 * Measures, trims and wraps text, taking each code point's width from the WidthProvider and
 * summing it.
 */
public class StringSplitter {
    private final WidthProvider widthProvider;

    public StringSplitter(WidthProvider widthProvider) {
        this.widthProvider = widthProvider;
    }

    /**
     * Section-sign formatting codes count as ordinary characters with width here, whereas
     * Minecraft reads them as style changes that take no width.
     */
    public float stringWidth(String content) {
        return stringWidth(FormattedText.of(content));
    }

    public float stringWidth(FormattedText content) {
        float[] width = {0};
        content.visit((style, text) -> {
            text.codePoints().forEach(cp -> width[0] += widthProvider.getWidth(cp, style));
            return Optional.empty();
        }, Style.EMPTY);
        return width[0];
    }

    public float stringWidth(FormattedCharSequence content) {
        float[] width = {0};
        content.accept((index, style, cp) -> {
            width[0] += widthProvider.getWidth(cp, style);
            return true;
        });
        return width[0];
    }

    /**
     * Unlike Minecraft, the section sign and the character after it are kept and measured like any
     * other text.
     */
    public String plainHeadByWidth(String content, int maxWidth, Style style) {
        float width = 0;
        int i = 0;
        while (i < content.length()) {
            int cp = content.codePointAt(i);
            width += widthProvider.getWidth(cp, style);
            if (width > maxWidth) {
                break;
            }
            i += Character.charCount(cp);
        }
        return content.substring(0, i);
    }

    public FormattedText headByWidth(FormattedText content, int maxWidth, Style style) {
        List<FormattedText> parts = new ArrayList<>();
        float[] left = {maxWidth};
        content.visit((partStyle, text) -> {
            String head = plainHeadByWidth(text, (int) left[0], partStyle);
            parts.add(FormattedText.of(head, partStyle));
            left[0] -= stringWidth(head);
            return head.length() < text.length() ? Optional.of(true) : Optional.empty();
        }, style);
        return FormattedText.composite(parts);
    }

    /** Lines no wider than maxWidth, broken at spaces (or inside a word too long for a line) and at '\n'. */
    public List<FormattedText> splitLines(FormattedText content, int maxWidth, Style style) {
        List<Integer> cps = new ArrayList<>();
        List<Style> styles = new ArrayList<>();
        content.visit((partStyle, text) -> {
            text.codePoints().forEach(cp -> {
                cps.add(cp);
                styles.add(partStyle);
            });
            return Optional.empty();
        }, style);
        List<FormattedText> lines = new ArrayList<>();
        int start = 0;
        int lastSpace = -1;
        float width = 0;
        for (int i = 0; i < cps.size(); i++) {
            int cp = cps.get(i);
            float w = widthProvider.getWidth(cp, styles.get(i));
            if (cp == '\n' || width + w > maxWidth && i > start) {
                boolean atSpace = cp == '\n' || cp == ' ';
                int end = atSpace || lastSpace <= start ? i : lastSpace;
                lines.add(line(cps, styles, start, end));
                start = atSpace || lastSpace > start ? end + 1 : end;
                i = start - 1;
                lastSpace = -1;
                width = 0;
                continue;
            }
            if (cp == ' ') {
                lastSpace = i;
            }
            width += w;
        }
        if (start < cps.size()) {
            lines.add(line(cps, styles, start, cps.size()));
        }
        return lines;
    }

    private static FormattedText line(List<Integer> cps, List<Style> styles, int from, int to) {
        List<FormattedText> runs = new ArrayList<>();
        StringBuilder run = new StringBuilder();
        for (int i = from; i < to; i++) {
            run.appendCodePoint(cps.get(i));
            if (i == to - 1 || !styles.get(i + 1).equals(styles.get(i))) {
                runs.add(FormattedText.of(run.toString(), styles.get(i)));
                run.setLength(0);
            }
        }
        return FormattedText.composite(runs);
    }

    @FunctionalInterface
    public interface WidthProvider {
        float getWidth(int codePoint, Style style);
    }
}
