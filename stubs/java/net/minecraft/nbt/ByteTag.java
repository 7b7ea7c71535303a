// Stand-in for Minecraft's ByteTag (net.minecraft.nbt.ByteTag): written from the mod's call sites.
package net.minecraft.nbt;

import java.io.DataOutput;
import java.io.IOException;

public class ByteTag extends NumericTag {
    private final byte data;

    private ByteTag(byte data) {
        this.data = data;
    }

    /**
     * Each call builds a new tag, while Minecraft's ByteTag hands out cached instances.
     */
    public static ByteTag valueOf(byte data) {
        return new ByteTag(data);
    }

    public static ByteTag valueOf(boolean value) {
        return new ByteTag((byte) (value ? 1 : 0));
    }

    @Override
    public void write(DataOutput output) throws IOException {
        output.writeByte(data);
    }

    @Override
    public byte getId() {
        return TAG_BYTE;
    }

    @Override
    public int sizeInBytes() {
        return 9;
    }

    @Override
    public Number getAsNumber() {
        return data;
    }

    @Override
    public String toString() {
        return data + "b";
    }
}
