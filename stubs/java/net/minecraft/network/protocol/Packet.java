// Stand-in for Minecraft's Packet (net.minecraft.network.protocol.Packet): a support type for packet signatures.
package net.minecraft.network.protocol;

import net.minecraft.network.PacketListener;

/**
 * Declares nothing here, unlike Minecraft's Packet, which has handle and type.
 */
public interface Packet<T extends PacketListener> {
}
