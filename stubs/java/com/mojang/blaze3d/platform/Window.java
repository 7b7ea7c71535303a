// Stand-in for blaze3d's Window (com.mojang.blaze3d.platform.Window): a fixed-size headless window.
package com.mojang.blaze3d.platform;

public final class Window {
    public int getGuiScaledWidth() {
        return 640;
    }

    public int getGuiScaledHeight() {
        return 360;
    }
}
