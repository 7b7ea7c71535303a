// Stand-in for NeoForge's NetworkRegistry (net.neoforged.neoforge.network.registration.NetworkRegistry): registered payloads and the in-process loopback.
package net.neoforged.neoforge.network.registration;

import io.netty.buffer.Unpooled;

import java.util.Map;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Player;
import net.neoforged.neoforge.network.handling.IPayloadContext;
import net.neoforged.neoforge.network.handling.IPayloadHandler;
import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import standin.ClientBridge;

/**
 * Sending a payload encodes it with its registered codec into a RegistryFriendlyByteBuf, decodes it again
 * and runs the registered handler on the decoded copy, with the receiving side's player.
 */
public final class NetworkRegistry {
    private static final Logger LOGGER = LogManager.getLogger();
    private static final Map<ResourceLocation, Registration<?>> PAYLOADS = new ConcurrentHashMap<>();

    private record Registration<T extends CustomPacketPayload>(StreamCodec<? super RegistryFriendlyByteBuf, T> codec, IPayloadHandler<T> handler, boolean toServer) {
    }

    static <T extends CustomPacketPayload> void register(CustomPacketPayload.Type<T> type, StreamCodec<? super RegistryFriendlyByteBuf, T> codec, IPayloadHandler<T> handler, boolean toServer) {
        PAYLOADS.put(type.id(), new Registration<>(codec, handler, toServer));
    }

    /** Handled as sent by the player the headless client is attached to; dropped when no client is attached. */
    public static void sendToServer(CustomPacketPayload payload) {
        ServerPlayer sender = ClientBridge.serverPlayer();
        if (sender == null) {
            LOGGER.warn("No client attached; dropped server-bound payload {}", payload.type().id());
            return;
        }
        deliver(payload, true, sender, sender.server);
    }

    /** Delivered only when the headless client is attached to this player. */
    public static void sendToPlayer(ServerPlayer player, CustomPacketPayload payload) {
        if (ClientBridge.connected(player)) {
            deliver(payload, false, ClientBridge.clientPlayer(), player.server);
        }
    }

    @SuppressWarnings("unchecked")
    private static <T extends CustomPacketPayload> void deliver(CustomPacketPayload payload, boolean toServer, Player receiver, MinecraftServer server) {
        Registration<T> reg = (Registration<T>) PAYLOADS.get(payload.type().id());
        if (reg == null || reg.toServer != toServer) {
            throw new UnsupportedOperationException("Payload " + payload.type().id() + " is not registered for " + (toServer ? "server" : "client") + "-bound play");
        }
        RegistryFriendlyByteBuf buf = new RegistryFriendlyByteBuf(Unpooled.EMPTY_BUFFER, server.registryAccess());
        reg.codec.encode(buf, (T) payload);
        T decoded = reg.codec.decode(buf);
        if (buf.isReadable()) {
            throw new IllegalStateException("Payload " + payload.type().id() + " left " + buf.readableBytes() + " bytes unread");
        }
        reg.handler.handle(decoded, new IPayloadContext() {
            @Override
            public Player player() {
                return receiver;
            }

            @Override
            public CompletableFuture<Void> enqueueWork(Runnable task) {
                // The server runs the task at once on its own thread (and queues it otherwise); the client at once.
                return CompletableFuture.runAsync(task, toServer ? server : Runnable::run).exceptionally(e -> {
                    LOGGER.error("Failed to process the work of payload {}", payload.type().id(), e);
                    return null;
                });
            }
        });
    }
}
