// Stand-in for Minecraft's ComponentContents (net.minecraft.network.chat.ComponentContents): the text of one component node.
package net.minecraft.network.chat;

import java.util.Optional;

public interface ComponentContents {
    default <T> Optional<T> visit(FormattedText.StyledContentConsumer<T> acceptor, Style style) {
        return Optional.empty();
    }

    default <T> Optional<T> visit(FormattedText.ContentConsumer<T> acceptor) {
        return Optional.empty();
    }
}
