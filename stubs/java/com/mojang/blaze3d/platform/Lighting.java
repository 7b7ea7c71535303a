// Stand-in for blaze3d's Lighting (com.mojang.blaze3d.platform.Lighting): no real rendering, so no-ops.
package com.mojang.blaze3d.platform;

public class Lighting {
    public static void setupFor3DItems() {
    }

    public static void setupForFlatItems() {
    }
}
