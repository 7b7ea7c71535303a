// Stand-in for Minecraft's NbtAccounter (net.minecraft.nbt.NbtAccounter): written from the mod's call sites.
package net.minecraft.nbt;

public class NbtAccounter {
    public static NbtAccounter unlimitedHeap() {
        return new NbtAccounter();
    }
}
