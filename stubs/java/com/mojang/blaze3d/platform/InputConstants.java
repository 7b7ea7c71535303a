// Stand-in for blaze3d's InputConstants (com.mojang.blaze3d.platform.InputConstants): held keys come from standin.ClientBridge.
package com.mojang.blaze3d.platform;

public class InputConstants {
    public static final int KEY_ESCAPE = 256;
    public static final int KEY_LSHIFT = 340;
    public static final int KEY_RSHIFT = 344;

    public static boolean isKeyDown(long window, int key) {
        // The window is ignored here, unlike the real GLFW query.
        return standin.ClientBridge.isKeyDown(key);
    }
}
