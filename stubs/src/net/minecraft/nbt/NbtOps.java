// Stand-in for the host's class, written from the mod's calls.
package net.minecraft.nbt;

import com.mojang.serialization.DataResult;
import com.mojang.serialization.DynamicOps;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/** NBT as a codec data format. */
public class NbtOps implements DynamicOps<Tag> {
    public static final NbtOps INSTANCE = new NbtOps();

    /** The "nothing" value: an end marker that is neither a map nor a list. */
    private static final Tag END = new Tag() {
        @Override
        public Tag copy() {
            return this;
        }
    };

    protected NbtOps() {
    }

    public Tag empty() {
        return END;
    }

    /**
     * The number keeps its own boxed type here; the host's NbtOps stores any number passed in as a
     * double tag.
     */
    public Tag createNumeric(Number n) {
        return new NumericTag(n);
    }

    public Tag createString(String s) {
        return new StringTag(s);
    }

    public Tag createBoolean(boolean b) {
        return new NumericTag((byte) (b ? 1 : 0));
    }

    public Tag createList(List<Tag> values) {
        return new ListTag(values);
    }

    public Tag createMap(Map<String, Tag> values) {
        CompoundTag c = new CompoundTag();
        values.forEach(c::put);
        return c;
    }

    public DataResult<Number> getNumberValue(Tag input) {
        return input instanceof NumericTag n ? DataResult.success(n.value()) : DataResult.error(() -> "Not a number: " + input);
    }

    public DataResult<String> getStringValue(Tag input) {
        return input instanceof StringTag s ? DataResult.success(s.value()) : DataResult.error(() -> "Not a string: " + input);
    }

    public DataResult<Boolean> getBooleanValue(Tag input) {
        return getNumberValue(input).map(n -> n.byteValue() != 0);
    }

    public DataResult<List<Tag>> getList(Tag input) {
        return input instanceof ListTag l ? DataResult.success(new ArrayList<>(l)) : DataResult.error(() -> "Not a list: " + input);
    }

    public DataResult<Map<String, Tag>> getMap(Tag input) {
        if (!(input instanceof CompoundTag c)) return DataResult.error(() -> "Not a map: " + input);
        Map<String, Tag> m = new LinkedHashMap<>();
        for (String k : c.keySet()) m.put(k, c.get(k));
        return DataResult.success(m);
    }

    public DataResult<Tag> mergeToMap(Tag map, String key, Tag value) {
        if (map != END && !(map instanceof CompoundTag)) return DataResult.error(() -> "Not a map: " + map);
        CompoundTag c = map instanceof CompoundTag old ? old.copy() : new CompoundTag();
        c.put(key, value);
        return DataResult.success(c);
    }
}
