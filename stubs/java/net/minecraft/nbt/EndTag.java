// Stand-in for Minecraft's EndTag (net.minecraft.nbt.EndTag): written from the mod's call sites.
package net.minecraft.nbt;

import java.io.DataOutput;

public class EndTag implements Tag {
    public static final EndTag INSTANCE = new EndTag();

    private EndTag() {
    }

    @Override
    public void write(DataOutput output) {
    }

    @Override
    public byte getId() {
        return TAG_END;
    }

    @Override
    public EndTag copy() {
        return this;
    }

    @Override
    public int sizeInBytes() {
        return 8;
    }

    @Override
    public String toString() {
        return "END";
    }
}
