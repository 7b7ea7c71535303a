// Stand-in for Minecraft's GameProfileCache (net.minecraft.server.players.GameProfileCache): every player who ever joined, saved as usercache.json.
package net.minecraft.server.players;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.mojang.authlib.GameProfile;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

public class GameProfileCache {
    /**
     * Holds only name and UUID, without the per-entry expiry date Minecraft's cache keeps, so
     * nothing here expires.
     */
    private record Entry(String name, String uuid) {
    }

    private final Path file;
    private final Map<UUID, GameProfile> byId = new ConcurrentHashMap<>();

    public GameProfileCache(Path file) {
        this.file = file;
        try {
            if (Files.exists(file)) {
                List<Entry> entries = new Gson().fromJson(Files.readString(file), new TypeToken<List<Entry>>() { }.getType());
                entries.forEach(e -> add(new GameProfile(UUID.fromString(e.uuid()), e.name())));
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /**
     * An uncached name gives empty here; Minecraft's cache asks its profile repository.
     */
    public Optional<GameProfile> get(String name) {
        return byId.values().stream().filter(p -> p.getName().equalsIgnoreCase(name)).findFirst();
    }

    public Optional<GameProfile> get(UUID uuid) {
        return Optional.ofNullable(byId.get(uuid));
    }

    public void add(GameProfile profile) {
        byId.put(profile.getId(), profile);
    }

    public void save() {
        List<Entry> entries = new ArrayList<>();
        byId.values().forEach(p -> entries.add(new Entry(p.getName(), p.getId().toString())));
        try {
            Files.createDirectories(file.toAbsolutePath().getParent());
            Files.writeString(file, new Gson().toJson(entries));
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }
}
