// Stand-in for Minecraft's DataFixTypes (net.minecraft.util.datafix.DataFixTypes): only named in SavedData.Factory.
package net.minecraft.util.datafix;

public enum DataFixTypes {
    LEVEL
}
