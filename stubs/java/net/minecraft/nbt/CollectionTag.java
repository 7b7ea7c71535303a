// Stand-in for Minecraft's CollectionTag (net.minecraft.nbt.CollectionTag): written from the mod's call sites.
package net.minecraft.nbt;

import java.util.AbstractList;

public abstract class CollectionTag<T extends Tag> extends AbstractList<T> implements Tag {
    public abstract byte getElementType();
}
