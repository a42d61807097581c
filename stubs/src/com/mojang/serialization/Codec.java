// Stand-in for the host's class, written from the mod's calls.
package com.mojang.serialization;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.function.Function;

import com.mojang.datafixers.util.Pair;

/** Writes values of A to a data format and reads them back. */
public interface Codec<A> {
    <T> DataResult<T> encode(A input, DynamicOps<T> ops, T prefix);

    <T> DataResult<Pair<A, T>> decode(DynamicOps<T> ops, T input);

    default <T> DataResult<T> encodeStart(DynamicOps<T> ops, A input) {
        return encode(input, ops, ops.empty());
    }

    default <T> DataResult<A> parse(DynamicOps<T> ops, T input) {
        return decode(ops, input).map(Pair::getFirst);
    }

    static <A> Codec<A> of(Enc<A> encoder, Dec<A> decoder) {
        return new Codec<>() {
            public <T> DataResult<T> encode(A input, DynamicOps<T> ops, T prefix) {
                // The prefix is ignored here, so the output replaces it; the library's codecs
                // merge what they write into the prefix.
                return encoder.encode(input, ops);
            }

            public <T> DataResult<Pair<A, T>> decode(DynamicOps<T> ops, T input) {
                return decoder.decode(ops, input).map(a -> Pair.of(a, ops.empty()));
            }
        };
    }

    /** Writes one value. */
    interface Enc<A> {
        <T> DataResult<T> encode(A input, DynamicOps<T> ops);
    }

    /** Reads one value. */
    interface Dec<A> {
        <T> DataResult<A> decode(DynamicOps<T> ops, T input);
    }

    Codec<Integer> INT = of(new Enc<>() {
        public <T> DataResult<T> encode(Integer v, DynamicOps<T> ops) { return DataResult.success(ops.createInt(v)); }
    }, new Dec<>() {
        public <T> DataResult<Integer> decode(DynamicOps<T> ops, T in) { return ops.getNumberValue(in).map(Number::intValue); }
    });
    Codec<Long> LONG = of(new Enc<>() {
        public <T> DataResult<T> encode(Long v, DynamicOps<T> ops) { return DataResult.success(ops.createLong(v)); }
    }, new Dec<>() {
        public <T> DataResult<Long> decode(DynamicOps<T> ops, T in) { return ops.getNumberValue(in).map(Number::longValue); }
    });
    Codec<Float> FLOAT = of(new Enc<>() {
        public <T> DataResult<T> encode(Float v, DynamicOps<T> ops) { return DataResult.success(ops.createFloat(v)); }
    }, new Dec<>() {
        public <T> DataResult<Float> decode(DynamicOps<T> ops, T in) { return ops.getNumberValue(in).map(Number::floatValue); }
    });
    Codec<Double> DOUBLE = of(new Enc<>() {
        public <T> DataResult<T> encode(Double v, DynamicOps<T> ops) { return DataResult.success(ops.createDouble(v)); }
    }, new Dec<>() {
        public <T> DataResult<Double> decode(DynamicOps<T> ops, T in) { return ops.getNumberValue(in).map(Number::doubleValue); }
    });
    Codec<Boolean> BOOL = of(new Enc<>() {
        public <T> DataResult<T> encode(Boolean v, DynamicOps<T> ops) { return DataResult.success(ops.createBoolean(v)); }
    }, new Dec<>() {
        public <T> DataResult<Boolean> decode(DynamicOps<T> ops, T in) { return ops.getBooleanValue(in); }
    });
    Codec<String> STRING = of(new Enc<>() {
        public <T> DataResult<T> encode(String v, DynamicOps<T> ops) { return DataResult.success(ops.createString(v)); }
    }, new Dec<>() {
        public <T> DataResult<String> decode(DynamicOps<T> ops, T in) { return ops.getStringValue(in); }
    });

    /** Ints in [min, max]; others are an error. */
    static Codec<Integer> intRange(int min, int max) {
        return INT.validate(v -> v >= min && v <= max ? DataResult.success(v)
                : DataResult.error(() -> "Value " + v + " outside of range [" + min + ":" + max + "]"));
    }

    static Codec<Float> floatRange(float min, float max) {
        return FLOAT.validate(v -> v >= min && v <= max ? DataResult.success(v)
                : DataResult.error(() -> "Value " + v + " outside of range [" + min + ":" + max + "]"));
    }

    /** A map whose keys are written as strings through the key codec. */
    static <K, V> Codec<Map<K, V>> unboundedMap(Codec<K> keys, Codec<V> values) {
        return of(new Enc<>() {
            public <T> DataResult<T> encode(Map<K, V> map, DynamicOps<T> ops) {
                Map<String, T> out = new LinkedHashMap<>();
                for (Map.Entry<K, V> e : map.entrySet()) {
                    DataResult<String> k = keys.encodeStart(ops, e.getKey()).flatMap(ops::getStringValue);
                    DataResult<T> v = values.encodeStart(ops, e.getValue());
                    if (k.isError()) return DataResult.error(k::message);
                    if (v.isError()) return DataResult.error(v::message);
                    out.put(k.getOrThrow(), v.getOrThrow());
                }
                return DataResult.success(ops.createMap(out));
            }
        }, new Dec<>() {
            public <T> DataResult<Map<K, V>> decode(DynamicOps<T> ops, T in) {
                return ops.getMap(in).flatMap(m -> {
                    Map<K, V> out = new LinkedHashMap<>();
                    for (Map.Entry<String, T> e : m.entrySet()) {
                        DataResult<K> k = keys.parse(ops, ops.createString(e.getKey()));
                        DataResult<V> v = values.parse(ops, e.getValue());
                        // The first failing entry ends the whole map with that entry's message and
                        // no partial map, whereas the library goes on and returns the entries that
                        // did decode as a partial result.
                        if (k.isError()) return DataResult.error(k::message);
                        if (v.isError()) return DataResult.error(v::message);
                        out.put(k.getOrThrow(), v.getOrThrow());
                    }
                    return DataResult.success(out);
                });
            }
        });
    }

    default Codec<List<A>> listOf() {
        Codec<A> self = this;
        return of(new Enc<>() {
            public <T> DataResult<T> encode(List<A> list, DynamicOps<T> ops) {
                List<T> out = new ArrayList<>();
                for (A a : list) {
                    DataResult<T> r = self.encodeStart(ops, a);
                    if (r.isError()) return DataResult.error(r::message);
                    out.add(r.getOrThrow());
                }
                return DataResult.success(ops.createList(out));
            }
        }, new Dec<>() {
            public <T> DataResult<List<A>> decode(DynamicOps<T> ops, T in) {
                return ops.getList(in).flatMap(l -> {
                    List<A> out = new ArrayList<>();
                    for (T t : l) {
                        DataResult<A> r = self.parse(ops, t);
                        // One bad element fails the whole list here with no partial list, unlike
                        // the library, which keeps the elements that decoded as a partial result.
                        if (r.isError()) return DataResult.error(r::message);
                        out.add(r.getOrThrow());
                    }
                    return DataResult.success(out);
                });
            }
        });
    }

    default <S> Codec<S> xmap(Function<? super A, ? extends S> to, Function<? super S, ? extends A> from) {
        Codec<A> self = this;
        return of(new Enc<>() {
            public <T> DataResult<T> encode(S s, DynamicOps<T> ops) { return self.encodeStart(ops, from.apply(s)); }
        }, new Dec<>() {
            public <T> DataResult<S> decode(DynamicOps<T> ops, T in) { return self.parse(ops, in).map(to); }
        });
    }

    default <S> Codec<S> comapFlatMap(Function<? super A, ? extends DataResult<? extends S>> to, Function<? super S, ? extends A> from) {
        Codec<A> self = this;
        return of(new Enc<>() {
            public <T> DataResult<T> encode(S s, DynamicOps<T> ops) { return self.encodeStart(ops, from.apply(s)); }
        }, new Dec<>() {
            public <T> DataResult<S> decode(DynamicOps<T> ops, T in) { return self.parse(ops, in).flatMap(a -> to.apply(a).map(s -> (S) s)); }
        });
    }

    /** Values that check passes; the check's error otherwise (both ways). */
    default Codec<A> validate(Function<A, DataResult<A>> check) {
        Codec<A> self = this;
        return of(new Enc<>() {
            public <T> DataResult<T> encode(A a, DynamicOps<T> ops) { return check.apply(a).flatMap(v -> self.encodeStart(ops, v)); }
        }, new Dec<>() {
            public <T> DataResult<A> decode(DynamicOps<T> ops, T in) { return self.parse(ops, in).flatMap(check); }
        });
    }

    /** This codec as the value of the field name of a map. */
    default MapCodec<A> fieldOf(String name) {
        Codec<A> self = this;
        return new MapCodec<>() {
            public <T> DataResult<T> encode(A input, DynamicOps<T> ops, T map) {
                return self.encodeStart(ops, input).flatMap(v -> ops.mergeToMap(map, name, v));
            }

            public <T> DataResult<A> decode(DynamicOps<T> ops, T map) {
                return ops.get(map, name).flatMap(v -> self.parse(ops, v));
            }
        };
    }

    /** An absent field reads as Optional.empty(); an empty Optional writes nothing. */
    default MapCodec<Optional<A>> optionalFieldOf(String name) {
        Codec<A> self = this;
        return new MapCodec<>() {
            public <T> DataResult<T> encode(Optional<A> input, DynamicOps<T> ops, T map) {
                return input.isEmpty() ? DataResult.success(map)
                        : self.encodeStart(ops, input.get()).flatMap(v -> ops.mergeToMap(map, name, v));
            }

            public <T> DataResult<Optional<A>> decode(DynamicOps<T> ops, T map) {
                DataResult<T> v = ops.get(map, name);
                return v.isError() ? DataResult.success(Optional.empty()) : self.parse(ops, v.getOrThrow()).map(Optional::of);
            }
        };
    }

    /** An absent field reads as the default; the default is not written. */
    default MapCodec<A> optionalFieldOf(String name, A defaultValue) {
        // The default is compared with a.equals, so writing a null value throws here; the library
        // compares with Objects.equals.
        return optionalFieldOf(name).xmap(o -> o.orElse(defaultValue), a -> a.equals(defaultValue) ? Optional.empty() : Optional.of(a));
    }

    /** Values whose type (a value of this codec) is written under key, beside the fields of that type's codec. */
    default <E> Codec<E> dispatch(String key, Function<? super E, ? extends A> type, Function<? super A, ? extends MapCodec<? extends E>> codec) {
        Codec<A> self = this;
        return of(new Enc<>() {
            @SuppressWarnings("unchecked")
            public <T> DataResult<T> encode(E e, DynamicOps<T> ops) {
                A t = type.apply(e);
                MapCodec<E> c = (MapCodec<E>) codec.apply(t);
                return self.encodeStart(ops, t).flatMap(tv -> ops.mergeToMap(ops.emptyMap(), key, tv))
                        .flatMap(m -> c.encode(e, ops, m));
            }
        }, new Dec<>() {
            public <T> DataResult<E> decode(DynamicOps<T> ops, T in) {
                return ops.get(in, key).flatMap(tv -> self.parse(ops, tv))
                        .flatMap(t -> codec.apply(t).decode(ops, in).map(e -> (E) e));
            }
        });
    }
}
