// Stand-in for the host's class, written from the mod's calls.
package net.minecraft.resources;

import java.util.List;
import java.util.Map;

import com.mojang.serialization.Codec;
import com.mojang.serialization.DataResult;
import com.mojang.serialization.DynamicOps;

import net.minecraft.core.Holder;
import net.minecraft.core.Registry;
import net.minecraft.core.RegistryAccess;

/**
 * A data format that also knows the registries, so the data's ids of registry entries (a placed
 * feature's configured feature, a biome's placed features...) read as those entries' holders.
 */
public final class RegistryOps<T> implements DynamicOps<T> {
    private final DynamicOps<T> delegate;
    private final RegistryAccess registries;

    private RegistryOps(DynamicOps<T> delegate, RegistryAccess registries) {
        this.delegate = delegate;
        this.registries = registries;
    }

    public static <T> RegistryOps<T> create(DynamicOps<T> delegate, RegistryAccess registries) {
        return new RegistryOps<>(delegate, registries);
    }

    /**
     * Holders written as their ids. Read through RegistryOps, an id is the registry's holder (an id
     * the registry lacks is an error); read without the registries, it is a holder of that key alone.
     */
    public static <E> Codec<Holder<E>> holderCodec(ResourceKey<? extends Registry<E>> registry) {
        return Codec.of(new Codec.Enc<>() {
            public <T> DataResult<T> encode(Holder<E> holder, DynamicOps<T> ops) {
                return holder.unwrapKey().map(k -> DataResult.success(ops.createString(k.identifier().toString())))
                        .orElseGet(() -> DataResult.error(() -> "Not a registry entry: " + holder));
            }
        }, new Codec.Dec<>() {
            public <T> DataResult<Holder<E>> decode(DynamicOps<T> ops, T input) {
                return Identifier.CODEC.parse(ops, input).flatMap(id -> {
                    ResourceKey<E> key = ResourceKey.create(registry, id);
                    if (!(ops instanceof RegistryOps<T> r)) return DataResult.success(new Holder.Reference<>(key, null));
                    return r.registries.lookup(registry).flatMap(reg -> reg.get(key)).<DataResult<Holder<E>>>map(DataResult::success)
                            .orElseGet(() -> DataResult.error(() -> "Unknown " + registry.identifier() + " " + id));
                });
            }
        });
    }

    public T empty() { return delegate.empty(); }

    public T createNumeric(Number n) { return delegate.createNumeric(n); }

    public T createString(String s) { return delegate.createString(s); }

    public T createBoolean(boolean b) { return delegate.createBoolean(b); }

    public T createList(List<T> values) { return delegate.createList(values); }

    public T createMap(Map<String, T> values) { return delegate.createMap(values); }

    public DataResult<Number> getNumberValue(T input) { return delegate.getNumberValue(input); }

    public DataResult<String> getStringValue(T input) { return delegate.getStringValue(input); }

    public DataResult<Boolean> getBooleanValue(T input) { return delegate.getBooleanValue(input); }

    public DataResult<List<T>> getList(T input) { return delegate.getList(input); }

    public DataResult<Map<String, T>> getMap(T input) { return delegate.getMap(input); }

    public DataResult<T> mergeToMap(T map, String key, T value) { return delegate.mergeToMap(map, key, value); }
}
