// Stand-in for Minecraft's Mth (net.minecraft.util.Mth): written from the mod's call sites.
package net.minecraft.util;

public class Mth {
    public static int ceil(float value) {
        return (int) Math.ceil(value);
    }

    public static int clamp(int value, int min, int max) {
        return Math.min(Math.max(value, min), max);
    }

    public static long clamp(long value, long min, long max) {
        return Math.min(Math.max(value, min), max);
    }

    public static int positiveModulo(int x, int y) {
        return Math.floorMod(x, y);
    }
}
