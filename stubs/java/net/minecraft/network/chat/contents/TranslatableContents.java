// Stand-in for Minecraft's TranslatableContents (net.minecraft.network.chat.contents.TranslatableContents): a translation key with arguments.
package net.minecraft.network.chat.contents;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Objects;
import java.util.Optional;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.minecraft.locale.Language;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.ComponentContents;
import net.minecraft.network.chat.FormattedText;
import net.minecraft.network.chat.Style;
import org.jetbrains.annotations.Nullable;

/**
 * Resolved through {@link Language} each time it is visited: the translated pattern's
 * {@code %s} / {@code %1$s} slots take the arguments, {@code %%} is a percent sign.
 */
public class TranslatableContents implements ComponentContents {
    public static final Object[] NO_ARGS = new Object[0];
    private static final Pattern FORMAT_PATTERN = Pattern.compile("%(?:(\\d+)\\$)?([A-Za-z%]|$)");

    private final String key;
    @Nullable
    private final String fallback;
    private final Object[] args;

    public TranslatableContents(String key, @Nullable String fallback, Object[] args) {
        this.key = key;
        this.fallback = fallback;
        this.args = args;
    }

    public String getKey() {
        return key;
    }

    @Nullable
    public String getFallback() {
        return fallback;
    }

    public Object[] getArgs() {
        return args;
    }

    private List<FormattedText> decompose() {
        // Parts are rebuilt on every visit here, whereas Minecraft caches them and rebuilds them
        // only when the language instance changes.
        Language language = Language.getInstance();
        String format = fallback != null ? language.getOrDefault(key, fallback) : language.getOrDefault(key);
        List<FormattedText> parts = new ArrayList<>();
        try {
            Matcher matcher = FORMAT_PATTERN.matcher(format);
            int next = 0;
            int pos = 0;
            while (matcher.find(pos)) {
                int start = matcher.start();
                int end = matcher.end();
                if (start > pos) {
                    String text = format.substring(pos, start);
                    if (text.indexOf('%') != -1) {
                        throw new IllegalArgumentException();
                    }
                    parts.add(FormattedText.of(text));
                }
                String type = matcher.group(2);
                String whole = format.substring(start, end);
                if ("%".equals(type) && "%%".equals(whole)) {
                    parts.add(FormattedText.of("%"));
                } else if ("s".equals(type)) {
                    String index = matcher.group(1);
                    int argIndex = index != null ? Integer.parseInt(index) - 1 : next++;
                    parts.add(getArgument(argIndex));
                } else {
                    throw new IllegalArgumentException("Unsupported format: '" + whole + "'");
                }
                pos = end;
            }
            if (pos < format.length()) {
                String rest = format.substring(pos);
                if (rest.indexOf('%') != -1) {
                    throw new IllegalArgumentException();
                }
                parts.add(FormattedText.of(rest));
            }
        } catch (IllegalArgumentException e) {
            parts.clear();
            parts.add(FormattedText.of(format));
        }
        return parts;
    }

    private FormattedText getArgument(int index) {
        if (index < 0 || index >= args.length) {
            throw new IllegalArgumentException("Missing argument " + index);
        }
        Object arg = args[index];
        if (arg instanceof Component component) {
            return component;
        }
        return arg == null ? FormattedText.of("null") : FormattedText.of(arg.toString());
    }

    @Override
    public <T> Optional<T> visit(FormattedText.StyledContentConsumer<T> acceptor, Style style) {
        for (FormattedText part : decompose()) {
            Optional<T> r = part.visit(acceptor, style);
            if (r.isPresent()) {
                return r;
            }
        }
        return Optional.empty();
    }

    @Override
    public <T> Optional<T> visit(FormattedText.ContentConsumer<T> acceptor) {
        for (FormattedText part : decompose()) {
            Optional<T> r = part.visit(acceptor);
            if (r.isPresent()) {
                return r;
            }
        }
        return Optional.empty();
    }

    @Override
    public boolean equals(Object o) {
        return this == o || (o instanceof TranslatableContents other && key.equals(other.key)
                && Objects.equals(fallback, other.fallback) && Arrays.equals(args, other.args));
    }

    @Override
    public int hashCode() {
        return 31 * (31 * key.hashCode() + Objects.hashCode(fallback)) + Arrays.hashCode(args);
    }

    @Override
    public String toString() {
        return "translation{key='" + key + "', args=" + Arrays.toString(args) + "}";
    }
}
