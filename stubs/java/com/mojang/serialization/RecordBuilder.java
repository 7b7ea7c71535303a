// Stand-in for DataFixerUpper's RecordBuilder (com.mojang.serialization.RecordBuilder): written from the mod's call sites.
package com.mojang.serialization;

import java.util.LinkedHashMap;
import java.util.Map;

public interface RecordBuilder<T> {
    DynamicOps<T> ops();

    RecordBuilder<T> add(T key, DataResult<T> value);

    DataResult<T> build(T prefix);

    default RecordBuilder<T> add(String key, DataResult<T> value) {
        return add(ops().createString(key), value);
    }

    final class MapBuilder<T> implements RecordBuilder<T> {
        private final DynamicOps<T> ops;
        private DataResult<Map<T, T>> state = DataResult.success(new LinkedHashMap<>());

        public MapBuilder(DynamicOps<T> ops) {
            this.ops = ops;
        }

        @Override
        public DynamicOps<T> ops() {
            return ops;
        }

        @Override
        public RecordBuilder<T> add(T key, DataResult<T> value) {
            state = state.apply2((map, v) -> {
                map.put(key, v);
                return map;
            }, value);
            return this;
        }

        @Override
        public DataResult<T> build(T prefix) {
            // Unlike DataFixerUpper's builders, which reset to an empty map after building, this
            // keeps its entries for later builds.
            return state.flatMap(map -> ops.mergeToMap(prefix, map));
        }
    }
}
