// Stand-in for the host's class, written from the mod's calls.
package com.mojang.serialization;

import java.util.List;
import java.util.Map;

/**
 * A data format the codecs read and write: numbers, strings, booleans, lists and maps with
 * string keys (NBT tags, JSON, plain Java objects).
 */
public interface DynamicOps<T> {
    T empty();

    T createNumeric(Number n);

    T createString(String s);

    T createBoolean(boolean b);

    T createList(List<T> values);

    T createMap(Map<String, T> values);

    DataResult<Number> getNumberValue(T input);

    DataResult<String> getStringValue(T input);

    DataResult<Boolean> getBooleanValue(T input);

    DataResult<List<T>> getList(T input);

    /** The entries of a map value, by key. */
    DataResult<Map<String, T>> getMap(T input);

    /** A copy of map (or a new map when map is empty()) with key set to value. */
    DataResult<T> mergeToMap(T map, String key, T value);

    default T createInt(int i) {
        return createNumeric(i);
    }

    default T createLong(long l) {
        return createNumeric(l);
    }

    default T createFloat(float f) {
        return createNumeric(f);
    }

    default T createDouble(double d) {
        return createNumeric(d);
    }

    default T emptyMap() {
        return createMap(Map.of());
    }

    default T emptyList() {
        return createList(List.of());
    }

    default DataResult<T> get(T input, String key) {
        return getMap(input).flatMap(m -> m.containsKey(key) ? DataResult.success(m.get(key))
                : DataResult.error(() -> "No key " + key + " in " + input));
    }
}
