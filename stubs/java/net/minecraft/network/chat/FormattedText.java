// Stand-in for Minecraft's FormattedText (net.minecraft.network.chat.FormattedText): written from the mod's call sites.
package net.minecraft.network.chat;

import java.util.List;
import java.util.Optional;

public interface FormattedText {
    FormattedText EMPTY = new FormattedText() {
        @Override
        public <T> Optional<T> visit(ContentConsumer<T> acceptor) {
            return Optional.empty();
        }

        @Override
        public <T> Optional<T> visit(StyledContentConsumer<T> acceptor, Style style) {
            return Optional.empty();
        }
    };

    <T> Optional<T> visit(ContentConsumer<T> acceptor);

    <T> Optional<T> visit(StyledContentConsumer<T> acceptor, Style style);

    static FormattedText of(String text) {
        return new FormattedText() {
            @Override
            public <T> Optional<T> visit(ContentConsumer<T> acceptor) {
                return acceptor.accept(text);
            }

            @Override
            public <T> Optional<T> visit(StyledContentConsumer<T> acceptor, Style style) {
                return acceptor.accept(style, text);
            }

        };
    }

    static FormattedText of(String text, Style style) {
        return new FormattedText() {
            @Override
            public <T> Optional<T> visit(ContentConsumer<T> acceptor) {
                return acceptor.accept(text);
            }

            @Override
            public <T> Optional<T> visit(StyledContentConsumer<T> acceptor, Style parent) {
                return acceptor.accept(style.applyTo(parent), text);
            }

        };
    }

    static FormattedText composite(FormattedText... elements) {
        return composite(List.of(elements));
    }

    static FormattedText composite(List<? extends FormattedText> elements) {
        return new FormattedText() {
            @Override
            public <T> Optional<T> visit(ContentConsumer<T> acceptor) {
                for (FormattedText e : elements) {
                    Optional<T> r = e.visit(acceptor);
                    if (r.isPresent()) {
                        return r;
                    }
                }
                return Optional.empty();
            }

            @Override
            public <T> Optional<T> visit(StyledContentConsumer<T> acceptor, Style style) {
                for (FormattedText e : elements) {
                    Optional<T> r = e.visit(acceptor, style);
                    if (r.isPresent()) {
                        return r;
                    }
                }
                return Optional.empty();
            }
        };
    }

    default String getString() {
        StringBuilder sb = new StringBuilder();
        visit(s -> {
            sb.append(s);
            return Optional.empty();
        });
        return sb.toString();
    }

    @FunctionalInterface
    interface ContentConsumer<T> {
        Optional<T> accept(String content);
    }

    @FunctionalInterface
    interface StyledContentConsumer<T> {
        Optional<T> accept(Style style, String content);
    }
}
