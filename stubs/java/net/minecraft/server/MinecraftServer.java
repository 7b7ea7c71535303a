// Stand-in for Minecraft's MinecraftServer (net.minecraft.server.MinecraftServer): a dedicated server in a run folder, ticked by the host.
package net.minecraft.server;

import java.nio.file.Path;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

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
import net.neoforged.neoforge.event.server.ServerStoppedEvent;
import net.neoforged.neoforge.event.server.ServerStoppingEvent;
import net.neoforged.neoforge.event.tick.ServerTickEvent;

// No thread of its own: the thread that creates it is the server thread; tick() runs queued tasks.
public class MinecraftServer extends ReentrantBlockableEventLoop<TickTask> implements CommandSource {
    private final Path serverDirectory;
    private final Thread serverThread = Thread.currentThread();
    private final RegistryAccess.Frozen registryAccess = RegistryAccess.fromRegistryOfRegistries(BuiltInRegistries.REGISTRY);
    private final Map<ResourceKey<Level>, ServerLevel> levels;
    private final PlayerList playerList = new PlayerList();
    private final GameProfileCache profileCache;
    private final Commands commands = new Commands();
    private int tickCount;
    private boolean stopped;

    // stand-in: every message sent to the console, also printed as "[console] <text>"
    public final List<Component> received = new CopyOnWriteArrayList<>();

    public MinecraftServer(Path runDir) {
        super("Server");
        this.serverDirectory = runDir;
        this.profileCache = new GameProfileCache(runDir.resolve("usercache.json"));
        this.levels = Map.of(Level.OVERWORLD, new ServerLevel(this, Level.OVERWORLD));
    }

    // stand-in: the levels' saved blocks, RegisterCommandsEvent, then ServerStartedEvent
    public void start() {
        levels.values().forEach(ServerLevel::loadBlocks);
        NeoForge.EVENT_BUS.post(new RegisterCommandsEvent(commands.getDispatcher(), Commands.createValidationContext(registryAccess)));
        NeoForge.EVENT_BUS.post(new ServerStartedEvent(this));
    }

    // stand-in: queued tasks, the players' ticks, then ServerTickEvent.Post
    public void tick() {
        tickCount++;
        runAllTasks();
        playerList.getPlayers().forEach(ServerPlayer::tick);
        NeoForge.EVENT_BUS.post(new ServerTickEvent.Post(this));
    }

    // stand-in: SavedData and blocks of each level, and the profile cache
    public void save() {
        levels.values().forEach(level -> level.getDataStorage().save());
        levels.values().forEach(ServerLevel::saveBlocks);
        profileCache.save();
    }

    // stand-in: ServerStoppingEvent, players log out, queued tasks, save, ServerStoppedEvent
    public void stop() {
        if (stopped) {
            return;
        }
        NeoForge.EVENT_BUS.post(new ServerStoppingEvent(this));
        for (ServerPlayer player : playerList.getPlayers()) {
            NeoForge.EVENT_BUS.post(new PlayerEvent.PlayerLoggedOutEvent(player));
            playerList.remove(player);
        }
        runAllTasks();
        save();
        stopped = true;
        NeoForge.EVENT_BUS.post(new ServerStoppedEvent(this));
    }

    public boolean isStopped() {
        return stopped;
    }

    public ServerLevel overworld() {
        return levels.get(Level.OVERWORLD);
    }

    public ServerLevel getLevel(ResourceKey<Level> dimension) {
        return levels.get(dimension);
    }

    public RegistryAccess.Frozen registryAccess() {
        return registryAccess;
    }

    public PlayerList getPlayerList() {
        return playerList;
    }

    public GameProfileCache getProfileCache() {
        return profileCache;
    }

    public Commands getCommands() {
        return commands;
    }

    public CommandSourceStack createCommandSourceStack() {
        return new CommandSourceStack(this, overworld(), 4, "Server", Component.literal("Server"), this, null);
    }

    /**
     * Fixed at 4 here; a dedicated Minecraft server reads it from its op-permission-level setting.
     */
    public int getOperatorUserPermissionLevel() {
        return 4;
    }

    public Path getFile(String path) {
        return serverDirectory.resolve(path);
    }

    public Path getWorldPath(LevelResource resource) {
        // The save folder is always world under the run folder here; Minecraft takes it from its
        // level storage, named by the level-name setting.
        return serverDirectory.resolve("world").resolve(resource.getId()).normalize();
    }

    public boolean isSingleplayer() {
        return false;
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
    protected TickTask wrapRunnable(Runnable runnable) {
        return new TickTask(tickCount, runnable);
    }

    @Override
    protected boolean shouldRun(TickTask task) {
        // Every queued task runs on the next runAllTasks here; Minecraft can hold a recent task
        // back to a later tick when the current tick runs out of time.
        return true;
    }

    @Override
    protected Thread getRunningThread() {
        return serverThread;
    }
}
