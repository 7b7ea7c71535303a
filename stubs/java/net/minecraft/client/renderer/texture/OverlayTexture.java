// Stand-in for Minecraft's OverlayTexture (net.minecraft.client.renderer.texture.OverlayTexture): the packed "no overlay" value.
package net.minecraft.client.renderer.texture;

public class OverlayTexture implements AutoCloseable {
    public static final int NO_OVERLAY = 10 << 16;

    @Override
    public void close() {
    }
}
