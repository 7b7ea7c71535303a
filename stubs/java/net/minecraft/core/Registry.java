// Stand-in for Minecraft's Registry (net.minecraft.core.Registry): written from the mod's call sites.
package net.minecraft.core;

import java.util.Map;
import java.util.Set;

import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import org.jetbrains.annotations.Nullable;

public interface Registry<T> extends Iterable<T> {
    ResourceKey<? extends Registry<T>> key();

    @Nullable
    ResourceLocation getKey(T value);

    @Nullable
    T get(@Nullable ResourceKey<T> key);

    @Nullable
    T get(@Nullable ResourceLocation name);

    boolean containsKey(ResourceKey<T> key);

    Set<ResourceLocation> keySet();

    Set<Map.Entry<ResourceKey<T>, T>> entrySet();

    Holder<T> wrapAsHolder(T value);

    void register(ResourceKey<T> key, T value);

    /** NeoForge's registry alias: a lookup of {@code from}, when it is not present, resolves to {@code to}. */
    void addAlias(ResourceLocation from, ResourceLocation to);

    static <V, T extends V> T register(Registry<V> registry, ResourceLocation name, T value) {
        registry.register(ResourceKey.create(registry.key(), name), value);
        return value;
    }
}
