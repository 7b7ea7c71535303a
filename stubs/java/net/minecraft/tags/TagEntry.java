// Stand-in for Minecraft's TagEntry (net.minecraft.tags.TagEntry): one element of a tag file.
package net.minecraft.tags;

import net.minecraft.resources.ResourceLocation;

public class TagEntry {
    private final ResourceLocation id;

    private TagEntry(ResourceLocation id) {
        this.id = id;
    }

    public static TagEntry element(ResourceLocation id) {
        return new TagEntry(id);
    }

    @Override
    public String toString() {
        return id.toString();
    }
}
