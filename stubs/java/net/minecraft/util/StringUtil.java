// Stand-in for Minecraft's StringUtil (net.minecraft.util.StringUtil): written from the mod's call sites.
package net.minecraft.util;

import org.jetbrains.annotations.Nullable;

public class StringUtil {
    public static boolean isNullOrEmpty(@Nullable String string) {
        return string == null || string.isEmpty();
    }

    public static boolean isBlank(@Nullable String string) {
        return string == null || string.isBlank();
    }
}
