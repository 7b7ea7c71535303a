// Stand-in for Minecraft's Holder (net.minecraft.core.Holder): written from the mod's call sites.
package net.minecraft.core;

import net.minecraft.tags.TagKey;

public interface Holder<T> {
    T value();

    /** Registry holders (MappedRegistry.wrapAsHolder) answer from the tag files; others are in no tag. */
    default boolean is(TagKey<T> tagKey) {
        return false;
    }
}
