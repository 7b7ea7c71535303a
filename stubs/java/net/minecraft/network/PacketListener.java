// Stand-in for Minecraft's PacketListener (net.minecraft.network.PacketListener): a support type for packet signatures.
package net.minecraft.network;

public interface PacketListener {
}
