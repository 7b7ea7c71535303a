// Stand-in for Minecraft's NbtOps (net.minecraft.nbt.NbtOps): written from the mod's call sites.
package net.minecraft.nbt;

import com.mojang.datafixers.util.Pair;
import com.mojang.serialization.DataResult;
import com.mojang.serialization.DynamicOps;
import com.mojang.serialization.MapLike;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.stream.IntStream;
import java.util.stream.Stream;

public class NbtOps implements DynamicOps<Tag> {
    public static final NbtOps INSTANCE = new NbtOps();

    @Override
    public Tag empty() {
        return EndTag.INSTANCE;
    }

    @Override
    @SuppressWarnings("unchecked")
    public <U> U convertTo(DynamicOps<U> outOps, Tag input) {
        if (outOps == this) {
            return (U) input;
        }
        return switch (input.getId()) {
            case Tag.TAG_END -> outOps.empty();
            case Tag.TAG_BYTE -> outOps.createByte(((NumericTag) input).getAsByte());
            case Tag.TAG_INT -> outOps.createInt(((NumericTag) input).getAsInt());
            case Tag.TAG_LONG -> outOps.createLong(((NumericTag) input).getAsLong());
            case Tag.TAG_DOUBLE -> outOps.createDouble(((NumericTag) input).getAsDouble());
            case Tag.TAG_STRING -> outOps.createString(input.getAsString());
            case Tag.TAG_COMPOUND -> convertMap(outOps, input);
            case Tag.TAG_INT_ARRAY -> outOps.createIntList(Arrays.stream(((IntArrayTag) input).getAsIntArray()));
            default -> convertList(outOps, input);
        };
    }

    @Override
    public DataResult<Number> getNumberValue(Tag input) {
        return input instanceof NumericTag numeric ? DataResult.success(numeric.getAsNumber()) : DataResult.error(() -> "Not a number");
    }

    @Override
    public Tag createNumeric(Number i) {
        // DynamicOps' default createShort and createFloat also come here, so shorts and floats
        // become double tags. Minecraft's NbtOps makes short and float tags.
        return DoubleTag.valueOf(i.doubleValue());
    }

    @Override
    public Tag createByte(byte value) {
        return ByteTag.valueOf(value);
    }

    @Override
    public Tag createInt(int value) {
        return IntTag.valueOf(value);
    }

    @Override
    public Tag createLong(long value) {
        return LongTag.valueOf(value);
    }

    @Override
    public Tag createBoolean(boolean value) {
        return ByteTag.valueOf(value);
    }

    @Override
    public DataResult<String> getStringValue(Tag input) {
        return input instanceof StringTag string ? DataResult.success(string.getAsString()) : DataResult.error(() -> "Not a string");
    }

    @Override
    public Tag createString(String value) {
        return StringTag.valueOf(value);
    }

    @Override
    public DataResult<Tag> mergeToList(Tag list, List<Tag> values) {
        if (!(list instanceof CollectionTag<?> collection) && list != empty()) {
            return DataResult.error(() -> "mergeToList called with not a list: " + list, list);
        }
        List<Tag> all = new ArrayList<>();
        if (list instanceof CollectionTag<?> collection) {
            all.addAll(collection);
        }
        all.addAll(values);
        return DataResult.success(createList(all.stream()));
    }

    @Override
    public DataResult<Tag> mergeToMap(Tag map, Map<Tag, Tag> values) {
        if (!(map instanceof CompoundTag) && map != empty()) {
            return DataResult.error(() -> "mergeToMap called with not a map: " + map, map);
        }
        CompoundTag result = map instanceof CompoundTag compound ? compound.copy() : new CompoundTag();
        // Any key is turned into text with getAsString, so an int key 5 becomes "5". Minecraft's
        // NbtOps returns an error result for a key that is not a string tag.
        values.forEach((key, value) -> result.put(key.getAsString(), value));
        return DataResult.success(result);
    }

    @Override
    public DataResult<Stream<Pair<Tag, Tag>>> getMapValues(Tag input) {
        return input instanceof CompoundTag compound
                ? DataResult.success(compound.getAllKeys().stream().map(key -> Pair.of(createString(key), compound.get(key))))
                : DataResult.error(() -> "Not a map: " + input);
    }

    @Override
    public DataResult<MapLike<Tag>> getMap(Tag input) {
        if (!(input instanceof CompoundTag compound)) {
            return DataResult.error(() -> "Not a map: " + input);
        }
        return DataResult.success(new MapLike<>() {
            @Override
            public Tag get(Tag key) {
                return compound.get(key.getAsString());
            }

            @Override
            public Tag get(String key) {
                return compound.get(key);
            }

            @Override
            public Stream<Pair<Tag, Tag>> entries() {
                return getMapValues(compound).result().orElseThrow();
            }

            @Override
            public String toString() {
                return compound.toString();
            }
        });
    }

    @Override
    public Tag createMap(Stream<Pair<Tag, Tag>> map) {
        CompoundTag tag = new CompoundTag();
        map.forEach(pair -> tag.put(pair.getFirst().getAsString(), pair.getSecond()));
        return tag;
    }

    @Override
    public DataResult<Stream<Tag>> getStream(Tag input) {
        return input instanceof CollectionTag<?> collection
                ? DataResult.success(collection.stream().map(tag -> (Tag) tag)) : DataResult.error(() -> "Not a list");
    }

    @Override
    public Tag createList(Stream<Tag> input) {
        List<Tag> values = input.toList();
        // A list made only of bytes or only of longs becomes a ListTag here, where Minecraft's
        // NbtOps builds a byte or long array tag.
        if (!values.isEmpty() && values.stream().allMatch(tag -> tag instanceof IntTag)) {
            return new IntArrayTag(values.stream().mapToInt(tag -> ((IntTag) tag).getAsInt()).toArray());
        }
        ListTag list = new ListTag();
        list.addAll(values);
        return list;
    }

    @Override
    public DataResult<IntStream> getIntStream(Tag input) {
        return input instanceof IntArrayTag array ? DataResult.success(Arrays.stream(array.getAsIntArray())) : DynamicOps.super.getIntStream(input);
    }

    @Override
    public Tag createIntList(IntStream input) {
        return new IntArrayTag(input.toArray());
    }
}
