// Stand-in for Minecraft's LayoutElement (net.minecraft.client.gui.layouts.LayoutElement): written from the mod's call sites.
package net.minecraft.client.gui.layouts;

public interface LayoutElement {
    void setX(int x);

    void setY(int y);

    int getX();

    int getY();

    int getWidth();

    int getHeight();

    default void setPosition(int x, int y) {
        setX(x);
        setY(y);
    }
}
