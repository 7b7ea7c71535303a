// Stand-in host control (host-only): starts the stand-in server with the mod, joins and removes players, runs commands, stops.
package standin;

import com.mojang.authlib.GameProfile;

import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.player.PlayerEvent;

/**
 * How the start and the tests drive the stand-in server:
 * <pre>
 *   MinecraftServer server = Host.start(Path.of("run"), client, swpm); // loads the mod once, then starts
 *   ServerPlayer alice = Host.joinWithClient("Alice"); // or Host.join("Bob") without a client
 *   Host.run(alice, "sweconm balance");   // as the player;  Host.run("...") as the console
 *   Host.tick();
 *   Host.leave("Alice");
 *   Host.stop();                           // saves; a later start() loads the saved data again
 * </pre>
 * The mod is loaded once per JVM (with or without a client, with or without SWPM); the server can
 * be stopped and started again, in the same or another run folder.
 */
public final class Host {
    private static MinecraftServer server;
    /** Players who joined this server, kept while offline so a rejoin finds the same inventory. */
    private static final Map<UUID, ServerPlayer> known = new HashMap<>();

    private Host() {
    }

    /** Starts a dedicated server in {@code runDir} without a client and without SWPM. */
    public static MinecraftServer start(Path runDir) {
        return start(runDir, false, false);
    }

    /**
     * Loads the mod (first call only) and starts a server in {@code runDir}: RegisterCommandsEvent,
     * ServerStartingEvent, ServerStartedEvent. With {@code client}, the loader also registers the
     * mod's client subscribers (Dist.CLIENT) and fires the client's mod-bus events, and
     * {@link #joinWithClient(String)} can attach the headless client to a player. A running server
     * is stopped first.
     */
    public static synchronized MinecraftServer start(Path runDir, boolean client, boolean swpm) {
        Loader.load(runDir, client, swpm);
        if (server != null && !server.isStopped()) {
            stop();
        }
        known.clear();
        server = new MinecraftServer(runDir);
        server.start();
        return server;
    }

    /** The running (or last) server. */
    public static MinecraftServer server() {
        if (server == null) {
            throw new IllegalStateException("No server: call Host.start first");
        }
        return server;
    }

    /** The offline-mode UUID of a player name, as the real server computes it. */
    public static UUID uuidOf(String name) {
        return UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(StandardCharsets.UTF_8));
    }

    /**
     * A player connects (without a client): the profile cache records the profile, the player is
     * added to the player list, then PlayerLoggedInEvent fires. A player who left this server
     * before comes back as the same ServerPlayer (same inventory).
     */
    public static ServerPlayer join(String name) {
        return join(name, false);
    }

    /**
     * A player connects with the headless client attached to them (the mod must have been loaded
     * with a client, see {@link #start(Path, boolean, boolean)}; a client attached to another
     * player is detached first). The client is attached before PlayerLoggedInEvent fires, so the
     * payloads sent at log-in reach it.
     */
    public static ServerPlayer joinWithClient(String name) {
        return join(name, true);
    }

    private static synchronized ServerPlayer join(String name, boolean withClient) {
        MinecraftServer s = server();
        if (withClient && !Loader.get().hasClient()) {
            throw new IllegalStateException("The mod was loaded without a client: start with client = true");
        }
        if (s.getPlayerList().getPlayerByName(name) != null) {
            throw new IllegalStateException(name + " is already online");
        }
        UUID id = uuidOf(name);
        ServerPlayer player = known.get(id);
        if (player == null) {
            player = new ServerPlayer(s, s.overworld(), new GameProfile(id, name));
            known.put(id, player);
        }
        s.getProfileCache().add(player.getGameProfile());
        s.getPlayerList().add(player);
        if (withClient) {
            if (ClientBridge.clientPlayer() != null) {
                ClientBridge.detach();
            }
            ClientBridge.attach(player);
        }
        NeoForge.EVENT_BUS.post(new PlayerEvent.PlayerLoggedInEvent(player));
        return player;
    }

    /** A player disconnects: PlayerLoggedOutEvent fires, then the player leaves the list. */
    public static synchronized void leave(String name) {
        ServerPlayer player = player(name);
        NeoForge.EVENT_BUS.post(new PlayerEvent.PlayerLoggedOutEvent(player));
        if (ClientBridge.connected(player)) {
            ClientBridge.detach();
        }
        server().getPlayerList().remove(player);
    }

    /** An online player by name. */
    public static ServerPlayer player(String name) {
        ServerPlayer p = server().getPlayerList().getPlayerByName(name);
        if (p == null) {
            throw new IllegalArgumentException(name + " is not online");
        }
        return p;
    }

    /** Makes a player an operator (permission level 4 for their commands). */
    public static void op(String name) {
        server().getPlayerList().op(new GameProfile(uuidOf(name), name));
    }

    /** Runs a command line (a leading '/' is allowed) as the console. */
    public static void run(String command) {
        run(server().createCommandSourceStack(), command);
    }

    /** Runs a command line as the player. */
    public static void run(ServerPlayer player, String command) {
        run(player.createCommandSourceStack(), command);
    }

    /** Runs a command line for the source; errors go to the source as the real server sends them. */
    public static void run(CommandSourceStack source, String command) {
        server().getCommands().performPrefixedCommand(source, command);
    }

    /** One server tick: the queued tasks, then ServerTickEvent.Post. */
    public static void tick() {
        server().tick();
    }

    /** Stops the server: ServerStoppingEvent, players log out, SavedData saved, ServerStoppedEvent. */
    public static synchronized void stop() {
        if (server != null && !server.isStopped()) {
            if (ClientBridge.clientPlayer() != null) {
                ClientBridge.detach();
            }
            server.stop();
        }
    }
}
