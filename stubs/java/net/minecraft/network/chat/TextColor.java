// Stand-in for Minecraft's TextColor (net.minecraft.network.chat.TextColor): an RGB text colour (keeping the legacy name if it has one).
package net.minecraft.network.chat;

import net.minecraft.ChatFormatting;
import org.jetbrains.annotations.Nullable;

public final class TextColor {
    private final int value;
    @Nullable
    private final String name;

    private TextColor(int value, @Nullable String name) {
        this.value = value & 0xFFFFFF;
        this.name = name;
    }

    public int getValue() {
        return value;
    }

    public String serialize() {
        return name != null ? name : String.format("#%06X", value);
    }

    @Nullable
    public static TextColor fromLegacyFormat(ChatFormatting formatting) {
        return formatting.isColor() ? new TextColor(formatting.getColor(), formatting.getName()) : null;
    }

    public static TextColor fromRgb(int color) {
        return new TextColor(color, null);
    }

    /** "#RRGGBB" or a colour name; null if neither. */
    @Nullable
    public static TextColor parse(String color) {
        if (color.startsWith("#")) {
            try {
                return fromRgb(Integer.parseInt(color.substring(1), 16));
            } catch (NumberFormatException e) {
                return null;
            }
        }
        ChatFormatting f = ChatFormatting.getByName(color);
        return f != null ? fromLegacyFormat(f) : null;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof TextColor other && value == other.value;
    }

    @Override
    public int hashCode() {
        return value;
    }

    @Override
    public String toString() {
        return serialize();
    }
}
