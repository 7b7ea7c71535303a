// Stand-in host for the optional SWPM permissions mod (host-only): key registry, grants and who holds which key.
package standin;

import com.syveza.swpm.key.Keys;
import com.syveza.swpm.key.Perm;
import com.syveza.swpm.key.RegisterKeyPermsEvent;

import java.util.ArrayDeque;
import java.util.Deque;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.neoforged.bus.api.IEventBus;

/** The loader calls fire(modBus) when SWPM is present; operators hold Keys.ADMIN; give(UUID, Perm) gives a player a key; holding a key holds what it was granted. */
public final class SwpmHost {
    private static final Map<ResourceLocation, Perm> REGISTERED = new LinkedHashMap<>();
    private static final Map<Perm, Set<Perm>> GRANTS = new ConcurrentHashMap<>();
    private static final Map<UUID, Set<Perm>> GIVEN = new ConcurrentHashMap<>();

    private SwpmHost() {
    }

    public static void fire(IEventBus modBus) {
        modBus.post(new RegisterKeyPermsEvent());
    }

    public static synchronized void register(Perm perm) {
        if (REGISTERED.containsKey(perm.getId()) || perm.getId().equals(Keys.ADMIN.getId())) {
            throw new IllegalStateException("Permission key " + perm.getId() + " is already registered");
        }
        REGISTERED.put(perm.getId(), perm);
    }

    public static void grant(Perm key, Perm perm) {
        GRANTS.computeIfAbsent(key, k -> ConcurrentHashMap.newKeySet()).add(perm);
    }

    /** The key registered under id (or Keys.ADMIN); the start's "swpm give NAME KEY" line uses it. */
    public static synchronized Perm key(ResourceLocation id) {
        Perm perm = id.equals(Keys.ADMIN.getId()) ? Keys.ADMIN : REGISTERED.get(id);
        if (perm == null) {
            throw new IllegalArgumentException("No SWPM key " + id);
        }
        return perm;
    }

    public static void give(UUID player, Perm key) {
        GIVEN.computeIfAbsent(player, k -> ConcurrentHashMap.newKeySet()).add(key);
    }

    public static boolean holds(CommandSourceStack source, Perm perm) {
        if (perm == null) {
            return false;
        }
        Deque<Perm> todo = new ArrayDeque<>();
        ServerPlayer player = source.getPlayer();
        boolean operator = source.hasPermission(Commands.LEVEL_GAMEMASTERS)
                || (player != null && source.getServer() != null && source.getServer().getPlayerList().isOp(player.getGameProfile()));
        if (operator) {
            todo.add(Keys.ADMIN);
        }
        if (player != null) {
            todo.addAll(GIVEN.getOrDefault(player.getUUID(), Set.of()));
        }
        Set<Perm> held = new HashSet<>();
        while (!todo.isEmpty()) {
            Perm key = todo.pop();
            if (held.add(key)) {
                todo.addAll(GRANTS.getOrDefault(key, Set.of()));
            }
        }
        return held.contains(perm);
    }
}
