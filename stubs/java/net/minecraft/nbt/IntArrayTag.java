// Stand-in for Minecraft's IntArrayTag (net.minecraft.nbt.IntArrayTag): written from the mod's call sites.
package net.minecraft.nbt;

import java.io.DataOutput;
import java.io.IOException;
import java.util.Arrays;

/**
 * Only reading works through the list view: set, add and remove fall back to AbstractList and
 * throw UnsupportedOperationException, whereas Minecraft's IntArrayTag edits its array.
 */
public class IntArrayTag extends CollectionTag<IntTag> {
    private final int[] data;

    public IntArrayTag(int[] data) {
        this.data = data;
    }

    public int[] getAsIntArray() {
        return data;
    }

    @Override
    public void write(DataOutput output) throws IOException {
        output.writeInt(data.length);
        for (int value : data) {
            output.writeInt(value);
        }
    }

    @Override
    public byte getId() {
        return TAG_INT_ARRAY;
    }

    @Override
    public IntArrayTag copy() {
        return new IntArrayTag(data.clone());
    }

    @Override
    public int sizeInBytes() {
        return 24 + 4 * data.length;
    }

    @Override
    public int size() {
        return data.length;
    }

    @Override
    public IntTag get(int index) {
        return IntTag.valueOf(data[index]);
    }

    @Override
    public byte getElementType() {
        return TAG_INT;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof IntArrayTag other && Arrays.equals(data, other.data);
    }

    @Override
    public int hashCode() {
        return Arrays.hashCode(data);
    }

    @Override
    public String toString() {
        return "[I;" + String.join(",", Arrays.stream(data).mapToObj(String::valueOf).toList()) + "]";
    }
}
