// Stand-in for NeoForge's PacketDistributor (net.neoforged.neoforge.network.PacketDistributor): sends through the stand-in loopback (NetworkRegistry).
package net.neoforged.neoforge.network;

import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.server.level.ServerPlayer;
import net.neoforged.neoforge.network.registration.NetworkRegistry;
import standin.ClientBridge;

public final class PacketDistributor {
    public static void sendToServer(CustomPacketPayload payload, CustomPacketPayload... payloads) {
        NetworkRegistry.sendToServer(payload);
        for (CustomPacketPayload p : payloads) {
            NetworkRegistry.sendToServer(p);
        }
    }

    public static void sendToPlayer(ServerPlayer player, CustomPacketPayload payload, CustomPacketPayload... payloads) {
        NetworkRegistry.sendToPlayer(player, payload);
        for (CustomPacketPayload p : payloads) {
            NetworkRegistry.sendToPlayer(player, p);
        }
    }

    /** Of all online players only the one with the headless client attached can receive anything. */
    public static void sendToAllPlayers(CustomPacketPayload payload, CustomPacketPayload... payloads) {
        ServerPlayer player = ClientBridge.serverPlayer();
        if (player != null) {
            sendToPlayer(player, payload, payloads);
        }
    }
}
