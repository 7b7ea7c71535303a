// Stand-in for Minecraft's DataFixTypes (net.minecraft.util.datafix.DataFixTypes): only named in SavedData.Factory; no data fixing.
package net.minecraft.util.datafix;

public enum DataFixTypes {
    LEVEL,
    SAVED_DATA_COMMAND_STORAGE
}
