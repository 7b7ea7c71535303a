// Stand-in for Minecraft's StringRepresentable (net.minecraft.util.StringRepresentable): written from the mod's call sites.
package net.minecraft.util;

public interface StringRepresentable {
    String getSerializedName();
}
