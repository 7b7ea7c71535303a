// Stand-in for Minecraft's GameProfileCache (net.minecraft.server.players.GameProfileCache): every player who ever joined, saved as usercache.json.
package net.minecraft.server.players;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.mojang.authlib.GameProfile;

import java.io.IOException;
import java.io.Reader;
import java.io.UncheckedIOException;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Locale;
import java.util.Map;
import java.util.Optional;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

public class GameProfileCache {
    private static final Gson GSON = new GsonBuilder().setPrettyPrinting().create();

    private final Path file;
    private final Map<String, GameProfile> byName = new ConcurrentHashMap<>();
    private final Map<UUID, GameProfile> byId = new ConcurrentHashMap<>();

    /** Stand-in constructor: loads {@code file} (a JSON list of {name, uuid}) if it exists. */
    public GameProfileCache(Path file) {
        this.file = file;
        load();
    }

    /** Looks a name up, ignoring case. */
    public Optional<GameProfile> get(String name) {
        return Optional.ofNullable(byName.get(name.toLowerCase(Locale.ROOT)));
    }

    public Optional<GameProfile> get(UUID uuid) {
        return Optional.ofNullable(byId.get(uuid));
    }

    public void add(GameProfile profile) {
        GameProfile old = byId.put(profile.getId(), profile);
        if (old != null) {
            byName.remove(old.getName().toLowerCase(Locale.ROOT));
        }
        byName.put(profile.getName().toLowerCase(Locale.ROOT), profile);
        save();
    }

    public void save() {
        JsonArray array = new JsonArray();
        byId.values().forEach(p -> {
            JsonObject o = new JsonObject();
            o.addProperty("name", p.getName());
            o.addProperty("uuid", p.getId().toString());
            array.add(o);
        });
        try {
            Files.createDirectories(file.toAbsolutePath().getParent());
            try (Writer w = Files.newBufferedWriter(file, StandardCharsets.UTF_8)) {
                GSON.toJson(array, w);
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    private void load() {
        if (!Files.exists(file)) {
            return;
        }
        try (Reader r = Files.newBufferedReader(file, StandardCharsets.UTF_8)) {
            for (JsonElement e : JsonParser.parseReader(r).getAsJsonArray()) {
                JsonObject o = e.getAsJsonObject();
                GameProfile p = new GameProfile(UUID.fromString(o.get("uuid").getAsString()), o.get("name").getAsString());
                byId.put(p.getId(), p);
                byName.put(p.getName().toLowerCase(Locale.ROOT), p);
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }
}
