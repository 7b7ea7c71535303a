// Stand-in for Minecraft's MappedRegistry (net.minecraft.core.MappedRegistry): a map-backed registry in registration order.
package net.minecraft.core;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.UncheckedIOException;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.IdentityHashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.TagKey;
import org.jetbrains.annotations.Nullable;

public class MappedRegistry<T> implements Registry<T> {
    private final ResourceKey<? extends Registry<T>> key;
    private final Map<ResourceKey<T>, T> byKey = new LinkedHashMap<>();
    private final Map<T, ResourceKey<T>> byValue = new IdentityHashMap<>();
    private final Map<ResourceLocation, Set<ResourceLocation>> tags = new HashMap<>();
    private final Map<ResourceLocation, ResourceLocation> aliases = new HashMap<>();

    public MappedRegistry(ResourceKey<? extends Registry<T>> key) {
        this.key = key;
    }

    @Override
    public ResourceKey<? extends Registry<T>> key() {
        return key;
    }

    /**
     * This stub has no frozen state, so register can run at any time; Minecraft's MappedRegistry
     * throws once the registry has been frozen.
     */
    @Override
    public synchronized void register(ResourceKey<T> entryKey, T value) {
        if (byKey.containsKey(entryKey) || byValue.containsKey(value)) {
            throw new IllegalStateException("Adding duplicate key or value '" + entryKey + "' to registry " + key.location());
        }
        byKey.put(entryKey, value);
        byValue.put(value, entryKey);
    }

    @Override
    public synchronized void addAlias(ResourceLocation from, ResourceLocation to) {
        aliases.put(from, to);
    }

    private ResourceKey<T> resolve(ResourceKey<T> entryKey) {
        ResourceLocation to = byKey.containsKey(entryKey) ? null : aliases.get(entryKey.location());
        return to == null ? entryKey : ResourceKey.create(key, to);
    }

    @Override
    @Nullable
    public ResourceLocation getKey(T value) {
        ResourceKey<T> k = byValue.get(value);
        return k == null ? null : k.location();
    }

    @Override
    @Nullable
    public T get(@Nullable ResourceKey<T> entryKey) {
        return entryKey == null ? null : byKey.get(resolve(entryKey));
    }

    @Override
    @Nullable
    public T get(@Nullable ResourceLocation name) {
        return name == null ? null : get(ResourceKey.create(key, name));
    }

    @Override
    public boolean containsKey(ResourceKey<T> entryKey) {
        return byKey.containsKey(resolve(entryKey));
    }

    @Override
    public Set<ResourceLocation> keySet() {
        return byKey.keySet().stream().map(ResourceKey::location).collect(Collectors.toCollection(java.util.LinkedHashSet::new));
    }

    @Override
    public Set<Map.Entry<ResourceKey<T>, T>> entrySet() {
        return Collections.unmodifiableMap(byKey).entrySet();
    }

    @Override
    public Holder<T> wrapAsHolder(T value) {
        return new Holder<>() {
            public T value() {
                return value;
            }

            public boolean is(TagKey<T> tag) {
                // Tags here are read lazily from JSON files on the class path and cached per tag
                // with no reload, whereas Minecraft binds tag contents to holders when data packs
                // load.
                return tagMembers(tag.location()).contains(getKey(value));
            }
        };
    }

    // The ids in data/<ns>/tags/<registry>/<path>.json on the class path (all files merged, "replace" honoured), "#ns:tag" entries resolved.
    private synchronized Set<ResourceLocation> tagMembers(ResourceLocation tag) {
        Set<ResourceLocation> members = tags.get(tag);
        if (members == null) {
            tags.put(tag, members = new HashSet<>());
            String file = "data/" + tag.getNamespace() + "/tags/" + key.location().getPath() + "/" + tag.getPath() + ".json";
            try {
                for (URL url : Collections.list(MappedRegistry.class.getClassLoader().getResources(file))) {
                    try (Reader reader = new InputStreamReader(url.openStream(), StandardCharsets.UTF_8)) {
                        JsonObject json = JsonParser.parseReader(reader).getAsJsonObject();
                        if (json.has("replace") && json.get("replace").getAsBoolean()) {
                            members.clear();
                        }
                        for (JsonElement entry : json.getAsJsonArray("values")) {
                            String id = entry.isJsonObject() ? entry.getAsJsonObject().get("id").getAsString() : entry.getAsString();
                            members.addAll(id.startsWith("#") ? tagMembers(ResourceLocation.parse(id.substring(1))) : Set.of(ResourceLocation.parse(id)));
                        }
                    }
                }
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
        }
        return members;
    }

    @Override
    public Iterator<T> iterator() {
        return Collections.unmodifiableCollection(byKey.values()).iterator();
    }
}
