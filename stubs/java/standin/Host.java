// Stand-in host control (host-only): starts the stand-in server with the mod, joins and removes players, runs commands, stops.
package standin;

import com.mojang.authlib.GameProfile;

import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.player.PlayerEvent;

// The mod loads once per JVM (client and SWPM fixed then); the server can be stopped and started again.
public final class Host {
    private static MinecraftServer server;
    // players who joined this server, kept while offline so a rejoin has the same inventory
    private static final Map<UUID, ServerPlayer> known = new HashMap<>();

    private Host() {
    }

    // Loads the mod (first call) and starts a server in runDir; a running server is stopped first.
    public static synchronized MinecraftServer start(Path runDir, boolean client, boolean swpm) {
        Loader.load(runDir, client, swpm);
        stop();
        known.clear();
        server = new MinecraftServer(runDir);
        server.start();
        return server;
    }

    public static MinecraftServer server() {
        return server;
    }

    // the offline-mode UUID, as the real server computes it
    public static UUID uuidOf(String name) {
        return UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(StandardCharsets.UTF_8));
    }

    public static ServerPlayer join(String name) {
        return join(name, false);
    }

    // joins with the headless client attached to this player (the mod must be loaded with a client)
    public static ServerPlayer joinWithClient(String name) {
        return join(name, true);
    }

    private static synchronized ServerPlayer join(String name, boolean withClient) {
        if (server.getPlayerList().getPlayerByName(name) != null) {
            throw new IllegalStateException(name + " is already online");
        }
        // Player data lives only in this map, and start clears it; the real server saves it to the
        // world's player files and reloads it from there.
        ServerPlayer player = known.computeIfAbsent(uuidOf(name), id -> new ServerPlayer(server, server.overworld(), new GameProfile(id, name)));
        server.getProfileCache().add(player.getGameProfile());
        server.getPlayerList().add(player);
        if (withClient) {
            if (!Loader.get().hasClient()) {
                throw new IllegalStateException("The mod was loaded without a client");
            }
            ClientBridge.attach(player);
        }
        NeoForge.EVENT_BUS.post(new PlayerEvent.PlayerLoggedInEvent(player));
        return player;
    }

    public static synchronized void leave(String name) {
        ServerPlayer player = player(name);
        NeoForge.EVENT_BUS.post(new PlayerEvent.PlayerLoggedOutEvent(player));
        if (ClientBridge.connected(player)) {
            ClientBridge.detach();
        }
        server.getPlayerList().remove(player);
    }

    public static ServerPlayer player(String name) {
        ServerPlayer p = server.getPlayerList().getPlayerByName(name);
        if (p == null) {
            throw new IllegalArgumentException(name + " is not online");
        }
        return p;
    }

    public static void op(String name) {
        server.getPlayerList().op(new GameProfile(uuidOf(name), name));
    }

    // runs a command line (leading '/' allowed) as the console
    public static void run(String command) {
        server.getCommands().performPrefixedCommand(server.createCommandSourceStack(), command);
    }

    public static void run(ServerPlayer player, String command) {
        server.getCommands().performPrefixedCommand(player.createCommandSourceStack(), command);
    }

    public static void tick() {
        server.tick();
    }

    public static synchronized void stop() {
        if (server != null && !server.isStopped()) {
            if (ClientBridge.clientPlayer() != null) {
                ClientBridge.detach();
            }
            server.stop();
        }
    }
}
