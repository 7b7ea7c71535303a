package com.syveza.sweconm.utils;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.network.chat.Style;
import net.minecraft.util.FormattedCharSequence;

/**
 * Translates {@code &} colour and formatting codes ({@code &a}, {@code &l}, {@code &r}, …)
 * into chat components and formatted text.
 */
public final class AmpersandFormat {

    /** Style used to render the {@code &x} code characters themselves in editing views. */
    private static final Style CODE_STYLE = Style.EMPTY.withColor(ChatFormatting.GRAY);

    private AmpersandFormat() {
    }

    /** Returns the {@link ChatFormatting} for the {@code &x} code starting at {@code index}, or null. */
    private static ChatFormatting code(String text, int index) {
        // A trailing '&' with nothing after it is not a code and stays as literal text.
        if (index + 1 < text.length() && text.charAt(index) == '&') {
            return ChatFormatting.getByCode(Character.toLowerCase(text.charAt(index + 1)));
        }
        return null;
    }

    /** Applies one formatting code onto {@code style}; {@code base} is restored by {@code &r}. */
    private static Style apply(Style style, ChatFormatting format, Style base) {
        // Reset returns to the caller's base style, not an empty style.
        if (format == ChatFormatting.RESET) {
            return base;
        }
        // A colour code restarts from base, so bold or italic set earlier is dropped, as with
        // vanilla section codes.
        if (format.isColor()) {
            return base.withColor(format);
        }
        return style.applyFormat(format);
    }

    /**
     * Converts {@code input} into a component, starting from {@code base} style and interpreting
     * {@code &x} codes (a {@code &r} reverts to {@code base}).
     */
    public static MutableComponent toComponent(String input, Style base) {
        MutableComponent result = Component.empty();
        Style current = base;
        StringBuilder run = new StringBuilder();
        for (int i = 0; i < input.length(); i++) {
            ChatFormatting format = code(input, i);
            // An '&' followed by an unknown character is kept as ordinary text.
            if (format != null) {
                if (!run.isEmpty()) {
                    result.append(Component.literal(run.toString()).withStyle(current));
                    run.setLength(0);
                }
                current = apply(current, format, base);
                // Skips the code letter so it is not appended as text.
                i++; // consume the code character too
            } else {
                run.append(input.charAt(i));
            }
        }
        if (!run.isEmpty()) {
            result.append(Component.literal(run.toString()).withStyle(current));
        }
        return result;
    }

    /** The displayed text with {@code &} codes resolved and removed. */
    public static String plain(String input) {
        return toComponent(input, Style.EMPTY).getString();
    }

    /**
     * Builds an {@link FormattedCharSequence} for a text field: {@code shown} (the formatter-transformed
     * text) gets styles derived from {@code fullValue} (the real contents), starting {@code start}
     * characters in — so {@code &x} markers render gray while the text they style appears in colour.
     */
    public static FormattedCharSequence formatter(String fullValue, String shown, int start, Style base) {
        // One style per character of the real value, including the code characters themselves.
        Style[] styles = new Style[fullValue.length()];
        Style current = base;
        for (int i = 0; i < fullValue.length(); i++) {
            ChatFormatting format = code(fullValue, i);
            if (format != null) {
                styles[i] = CODE_STYLE;
                // Safe index: code() only matches when index + 1 is inside the string.
                styles[i + 1] = CODE_STYLE;
                current = apply(current, format, base);
                i++;
            } else {
                styles[i] = current;
            }
        }

        List<FormattedCharSequence> parts = new ArrayList<>();
        for (int i = 0; i < shown.length(); i++) {
            // start is the scroll offset of shown within fullValue, so shown character 0 takes the
            // style of fullValue[start].
            int index = start + i;
            // Characters of shown that fall outside the real value, for example when start is
            // negative or shown is longer, fall back to the empty style.
            Style style = index >= 0 && index < styles.length ? styles[index] : Style.EMPTY;
            parts.add(FormattedCharSequence.forward(String.valueOf(shown.charAt(i)), style));
        }
        return FormattedCharSequence.composite(parts);
    }

    /**
     * Rebuilds a component keeping only its colour and bold/italic/underlined/strikethrough/obfuscated
     * formatting, dropping everything else in the style (such as click and hover events).
     */
    public static MutableComponent sanitize(Component name) {
        MutableComponent result = Component.empty();
        name.visit((style, text) -> {
            Style kept = Style.EMPTY.withColor(style.getColor())
                    .withBold(style.isBold())
                    .withItalic(style.isItalic())
                    .withUnderlined(style.isUnderlined())
                    .withStrikethrough(style.isStrikethrough())
                    .withObfuscated(style.isObfuscated());
            result.append(Component.literal(text).withStyle(kept));
            // Returning empty makes visit continue through every text part.
            return Optional.empty();
        }, Style.EMPTY);
        return result;
    }
}
