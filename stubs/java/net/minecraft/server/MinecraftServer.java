// Stand-in for Minecraft's MinecraftServer (net.minecraft.server.MinecraftServer): a dedicated server in a run folder, ticked by the host.
package net.minecraft.server;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.annotation.Nullable;

import net.minecraft.commands.CommandSource;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.core.RegistryAccess;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.players.GameProfileCache;
import net.minecraft.server.players.PlayerList;
import net.minecraft.util.thread.ReentrantBlockableEventLoop;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.storage.LevelResource;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.RegisterCommandsEvent;
import net.neoforged.neoforge.event.entity.player.PlayerEvent;
import net.neoforged.neoforge.event.server.ServerStartedEvent;
import net.neoforged.neoforge.event.server.ServerStartingEvent;
import net.neoforged.neoforge.event.server.ServerStoppedEvent;
import net.neoforged.neoforge.event.server.ServerStoppingEvent;
import net.neoforged.neoforge.event.tick.ServerTickEvent;

/**
 * The stand-in server: one overworld, the player list, the profile cache, the command dispatcher
 * and a task queue. It has no thread of its own: the thread that created it is the server thread,
 * and {@link #tick()} runs the queued tasks and fires {@code ServerTickEvent.Post}.
 */
public class MinecraftServer extends ReentrantBlockableEventLoop<TickTask> implements CommandSource {
    private final Path serverDirectory;
    private final Thread serverThread;
    private final RegistryAccess.Frozen registryAccess;
    private final Map<ResourceKey<Level>, ServerLevel> levels = new LinkedHashMap<>();
    private final PlayerList playerList;
    private final GameProfileCache profileCache;
    private final Commands commands;
    private int tickCount;
    private volatile boolean running;
    private volatile boolean stopped;

    /** Every message sent to the console (stand-in field); each is also printed as {@code [console] <text>}. */
    public final List<Component> received = new CopyOnWriteArrayList<>();

    /** Stand-in constructor: a server whose folder is {@code runDir} (the world is {@code runDir/world}). */
    public MinecraftServer(Path runDir) {
        super("Server");
        this.serverDirectory = runDir;
        this.serverThread = Thread.currentThread();
        try {
            Files.createDirectories(runDir);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        this.registryAccess = RegistryAccess.fromRegistryOfRegistries(BuiltInRegistries.REGISTRY);
        this.playerList = new PlayerList(this);
        this.profileCache = new GameProfileCache(runDir.resolve("usercache.json"));
        this.commands = new Commands();
        this.levels.put(Level.OVERWORLD, new ServerLevel(this, Level.OVERWORLD));
    }

    // ---- stand-in lifecycle -------------------------------------------------------------

    /** Fires RegisterCommandsEvent, ServerStartingEvent and ServerStartedEvent on the game bus. */
    public void start() {
        NeoForge.EVENT_BUS.post(new RegisterCommandsEvent(commands.getDispatcher(), Commands.createValidationContext(registryAccess)));
        running = true;
        NeoForge.EVENT_BUS.post(new ServerStartingEvent(this));
        NeoForge.EVENT_BUS.post(new ServerStartedEvent(this));
    }

    /** One tick: runs the queued tasks, then fires {@code ServerTickEvent.Post}. */
    public void tick() {
        tickCount++;
        runAllTasks();
        NeoForge.EVENT_BUS.post(new ServerTickEvent.Post(() -> true, this));
    }

    /** Saves the SavedData of every level and the profile cache. */
    public void save() {
        for (ServerLevel level : levels.values()) {
            level.getDataStorage().save();
        }
        profileCache.save();
    }

    /**
     * Stops the server as the real one does: ServerStoppingEvent, every player logs out, the
     * queued tasks run, the world is saved, ServerStoppedEvent.
     */
    public void stop() {
        if (stopped) {
            return;
        }
        running = false;
        NeoForge.EVENT_BUS.post(new ServerStoppingEvent(this));
        for (ServerPlayer player : List.copyOf(playerList.getPlayers())) {
            NeoForge.EVENT_BUS.post(new PlayerEvent.PlayerLoggedOutEvent(player));
            playerList.remove(player);
        }
        runAllTasks();
        save();
        stopped = true;
        NeoForge.EVENT_BUS.post(new ServerStoppedEvent(this));
    }

    // ---- the real server's members ------------------------------------------------------

    public ServerLevel overworld() {
        return levels.get(Level.OVERWORLD);
    }

    @Nullable
    public ServerLevel getLevel(ResourceKey<Level> dimension) {
        return levels.get(dimension);
    }

    public Iterable<ServerLevel> getAllLevels() {
        return levels.values();
    }

    public RegistryAccess.Frozen registryAccess() {
        return registryAccess;
    }

    public PlayerList getPlayerList() {
        return playerList;
    }

    @Nullable
    public GameProfileCache getProfileCache() {
        return profileCache;
    }

    public Commands getCommands() {
        return commands;
    }

    /** A command source for the console, at permission level 4. */
    public CommandSourceStack createCommandSourceStack() {
        return new CommandSourceStack(this, overworld(), 4, "Server", Component.literal("Server"), this, null);
    }

    /** The permission level of an operator's commands. */
    public int getOperatorUserPermissionLevel() {
        return 4;
    }

    public Path getServerDirectory() {
        return serverDirectory;
    }

    public Path getFile(String path) {
        return serverDirectory.resolve(path);
    }

    public Path getWorldPath(LevelResource resource) {
        return serverDirectory.resolve("world").resolve(resource.getId()).normalize();
    }

    public boolean isDedicatedServer() {
        return true;
    }

    public boolean isSingleplayer() {
        return false;
    }

    public boolean isRunning() {
        return running;
    }

    public boolean isStopped() {
        return stopped;
    }

    public int getTickCount() {
        return tickCount;
    }

    @Override
    public void sendSystemMessage(Component message) {
        received.add(message);
        System.out.println("[console] " + message.getString());
    }

    @Override
    public boolean acceptsSuccess() {
        return true;
    }

    @Override
    public boolean acceptsFailure() {
        return true;
    }

    @Override
    public boolean shouldInformAdmins() {
        return true;
    }

    // ---- the task queue -----------------------------------------------------------------

    @Override
    protected TickTask wrapRunnable(Runnable runnable) {
        return new TickTask(tickCount, runnable);
    }

    @Override
    protected boolean shouldRun(TickTask task) {
        return true;
    }

    @Override
    protected Thread getRunningThread() {
        return serverThread;
    }
}
