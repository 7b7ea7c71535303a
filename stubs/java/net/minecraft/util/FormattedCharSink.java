// Stand-in for Minecraft's FormattedCharSink (net.minecraft.util.FormattedCharSink): receives styled code points.
package net.minecraft.util;

import net.minecraft.network.chat.Style;

@FunctionalInterface
public interface FormattedCharSink {
    /** Returns false to stop the iteration. */
    boolean accept(int positionInCurrentSequence, Style style, int codePoint);
}
