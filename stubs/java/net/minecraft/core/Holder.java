// Stand-in for Minecraft's Holder (net.minecraft.core.Holder): written from the mod's call sites.
package net.minecraft.core;

import net.minecraft.tags.TagKey;

public interface Holder<T> {
    T value();

    /** The stand-in keeps no tag contents, so nothing is in a tag. */
    default boolean is(TagKey<T> tagKey) {
        return false;
    }
}
