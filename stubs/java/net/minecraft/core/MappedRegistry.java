// Stand-in for Minecraft's MappedRegistry (net.minecraft.core.MappedRegistry): a map-backed registry in registration order.
package net.minecraft.core;

import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import org.jetbrains.annotations.Nullable;

public class MappedRegistry<T> implements Registry<T> {
    private final ResourceKey<? extends Registry<T>> key;
    private final Map<ResourceKey<T>, T> byKey = new LinkedHashMap<>();
    private final Map<T, ResourceKey<T>> byValue = new IdentityHashMap<>();

    public MappedRegistry(ResourceKey<? extends Registry<T>> key) {
        this.key = key;
    }

    @Override
    public ResourceKey<? extends Registry<T>> key() {
        return key;
    }

    @Override
    public synchronized void register(ResourceKey<T> entryKey, T value) {
        if (byKey.containsKey(entryKey) || byValue.containsKey(value)) {
            throw new IllegalStateException("Adding duplicate key or value '" + entryKey + "' to registry " + key.location());
        }
        byKey.put(entryKey, value);
        byValue.put(value, entryKey);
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
        return entryKey == null ? null : byKey.get(entryKey);
    }

    @Override
    @Nullable
    public T get(@Nullable ResourceLocation name) {
        return name == null ? null : byKey.get(ResourceKey.create(key, name));
    }

    @Override
    public boolean containsKey(ResourceKey<T> entryKey) {
        return byKey.containsKey(entryKey);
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
        return () -> value;
    }

    @Override
    public Iterator<T> iterator() {
        return Collections.unmodifiableCollection(byKey.values()).iterator();
    }
}
