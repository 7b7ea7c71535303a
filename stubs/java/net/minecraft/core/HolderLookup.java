// Stand-in for Minecraft's HolderLookup (net.minecraft.core.HolderLookup): the mod only passes providers around.
package net.minecraft.core;

public interface HolderLookup<T> {
    interface Provider {
    }
}
