// Stand-in for Minecraft's VarInt (net.minecraft.network.VarInt): variable-length ints (7 bits a byte) on a ByteBuf.
package net.minecraft.network;

import io.netty.buffer.ByteBuf;

public class VarInt {
    public static int read(ByteBuf buffer) {
        return (int) readVar(buffer, 5);
    }

    public static ByteBuf write(ByteBuf buffer, int value) {
        return writeVar(buffer, value & 0xFFFFFFFFL);
    }

    public static long readVar(ByteBuf buffer, int maxBytes) {
        long value = 0;
        for (int i = 0; ; i++) {
            if (i >= maxBytes) {
                throw new IllegalStateException("Variable-length number too big");
            }
            byte b = buffer.readByte();
            value |= (long) (b & 0x7F) << (i * 7);
            if ((b & 0x80) == 0) {
                return value;
            }
        }
    }

    public static ByteBuf writeVar(ByteBuf buffer, long value) {
        while ((value & ~0x7FL) != 0) {
            buffer.writeByte((int) (value & 0x7F) | 0x80);
            value >>>= 7;
        }
        return buffer.writeByte((int) value);
    }
}
