// Stand-in for Minecraft's ClientGamePacketListener (net.minecraft.network.protocol.game.ClientGamePacketListener): a support type.
package net.minecraft.network.protocol.game;

import net.minecraft.network.PacketListener;

/**
 * No handler methods here, unlike Minecraft's listener.
 */
public interface ClientGamePacketListener extends PacketListener {
}
