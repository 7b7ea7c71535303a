// Stand-in for NeoForge's IPayloadContext (net.neoforged.neoforge.network.handling.IPayloadContext): written from the mod's call sites.
package net.neoforged.neoforge.network.handling;

import java.util.concurrent.CompletableFuture;

import net.minecraft.world.entity.player.Player;

public interface IPayloadContext {
    /** The sender on the server (a ServerPlayer), the local player on the client. */
    Player player();

    CompletableFuture<Void> enqueueWork(Runnable task);
}
