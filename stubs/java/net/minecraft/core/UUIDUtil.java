// Stand-in for Minecraft's UUIDUtil (net.minecraft.core.UUIDUtil): written from the mod's call sites.
package net.minecraft.core;

import com.mojang.serialization.Codec;
import com.mojang.serialization.DataResult;

import io.netty.buffer.ByteBuf;

import java.util.Arrays;
import java.util.UUID;
import java.util.stream.IntStream;

import net.minecraft.network.codec.StreamCodec;

public final class UUIDUtil {
    public static final Codec<UUID> CODEC = Codec.INT_STREAM.comapFlatMap(
            stream -> fixedSize(stream, 4).map(UUIDUtil::uuidFromIntArray),
            uuid -> Arrays.stream(uuidToIntArray(uuid)));

    public static final StreamCodec<ByteBuf, UUID> STREAM_CODEC = StreamCodec.of(
            (buf, uuid) -> {
                buf.writeLong(uuid.getMostSignificantBits());
                buf.writeLong(uuid.getLeastSignificantBits());
            },
            buf -> new UUID(buf.readLong(), buf.readLong()));

    private UUIDUtil() {
    }

    public static UUID uuidFromIntArray(int[] bits) {
        return new UUID((long) bits[0] << 32 | bits[1] & 0xFFFFFFFFL, (long) bits[2] << 32 | bits[3] & 0xFFFFFFFFL);
    }

    public static int[] uuidToIntArray(UUID uuid) {
        long most = uuid.getMostSignificantBits();
        long least = uuid.getLeastSignificantBits();
        return new int[]{(int) (most >> 32), (int) most, (int) (least >> 32), (int) least};
    }

    private static DataResult<int[]> fixedSize(IntStream stream, int size) {
        // Unlike the game, an overlong list gets no partial result of its first four ints.
        int[] ints = stream.limit(size + 1).toArray();
        if (ints.length != size) {
            return DataResult.error(() -> "Input is not a list of " + size + " ints");
        }
        return DataResult.success(ints);
    }
}
