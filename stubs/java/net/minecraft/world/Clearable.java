// Stand-in for Minecraft's Clearable (net.minecraft.world.Clearable): written from the mod's call sites.
package net.minecraft.world;

public interface Clearable {
    void clearContent();

}
