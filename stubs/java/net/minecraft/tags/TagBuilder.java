// Stand-in for Minecraft's TagBuilder (net.minecraft.tags.TagBuilder): the entries of a tag being generated.
package net.minecraft.tags;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.resources.ResourceLocation;

public class TagBuilder {
    private final List<TagEntry> entries = new ArrayList<>();

    public static TagBuilder create() {
        return new TagBuilder();
    }

    public List<TagEntry> build() {
        return List.copyOf(entries);
    }

    public TagBuilder addElement(ResourceLocation id) {
        entries.add(TagEntry.element(id));
        return this;
    }
}
