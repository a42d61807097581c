// Stand-in for the host's class, written from the mod's calls.
package com.mojang.datafixers;

import com.mojang.serialization.DataResult;
import com.mojang.serialization.DynamicOps;
import com.mojang.serialization.MapCodec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

/** The fields grouped by RecordCodecBuilder.Instance.group, P1 to P16. */
public final class Products {
    private Products() {}

    /** 1 field(s) of a record codec, waiting for the constructor. */
    public static final class P1<O, T1> {
        final RecordCodecBuilder<O, T1> t1;

        public P1(RecordCodecBuilder<O, T1> t1) {
            this.t1 = t1;
        }

        public <T2> P2<O, T1, T2> and(RecordCodecBuilder<O, T2> t2) {
            return new P2<>(t1, t2);
        }

        /**
         * The instance argument is never read here; the constructor function is wrapped straight
         * into a new MapCodec. In DataFixerUpper, apply instead hands the fields and the function
         * to that instance's map or ap methods.
         */
        public RecordCodecBuilder<O, O> apply(RecordCodecBuilder.Instance<O> instance, java.util.function.Function<T1, O> f) {
            return new RecordCodecBuilder<>(java.util.function.Function.identity(), new MapCodec<O>() {
                @Override
                public <T> DataResult<T> encode(O input, DynamicOps<T> ops, T map) {
                    DataResult<T> r = DataResult.success(map);
                    r = r.flatMap(m -> t1.codec.encode(t1.getter.apply(input), ops, m));
                    return r;
                }

                @Override
                public <T> DataResult<O> decode(DynamicOps<T> ops, T map) {
                    // Fields are decoded in declared order, and the first failure ends decoding.
                    // Only that field's message is passed on, with no partial result.
                    // DataFixerUpper's record codecs instead go on through the other fields and
                    // join the messages of every field that fails.
                    DataResult<T1> r1 = t1.codec.decode(ops, map);
                    if (r1.isError()) return DataResult.error(r1::message);
                    return DataResult.success(f.apply(r1.getOrThrow()));
                }
            });
        }
    }

    /** 2 field(s) of a record codec, waiting for the constructor. */
    public static final class P2<O, T1, T2> {
        final RecordCodecBuilder<O, T1> t1;
        final RecordCodecBuilder<O, T2> t2;

        public P2(RecordCodecBuilder<O, T1> t1, RecordCodecBuilder<O, T2> t2) {
            this.t1 = t1;
            this.t2 = t2;
        }

        public <T3> P3<O, T1, T2, T3> and(RecordCodecBuilder<O, T3> t3) {
            return new P3<>(t1, t2, t3);
        }

        /**
         * As in P1, the instance argument is not read, and decoding ends at the first field that
         * fails, keeping only its message.
         */
        public RecordCodecBuilder<O, O> apply(RecordCodecBuilder.Instance<O> instance, java.util.function.BiFunction<T1, T2, O> f) {
            return new RecordCodecBuilder<>(java.util.function.Function.identity(), new MapCodec<O>() {
                @Override
                public <T> DataResult<T> encode(O input, DynamicOps<T> ops, T map) {
                    DataResult<T> r = DataResult.success(map);
                    r = r.flatMap(m -> t1.codec.encode(t1.getter.apply(input), ops, m));
                    r = r.flatMap(m -> t2.codec.encode(t2.getter.apply(input), ops, m));
                    return r;
                }

                @Override
                public <T> DataResult<O> decode(DynamicOps<T> ops, T map) {
                    DataResult<T1> r1 = t1.codec.decode(ops, map);
                    if (r1.isError()) return DataResult.error(r1::message);
                    DataResult<T2> r2 = t2.codec.decode(ops, map);
                    if (r2.isError()) return DataResult.error(r2::message);
                    return DataResult.success(f.apply(r1.getOrThrow(), r2.getOrThrow()));
                }
            });
        }
    }

    /** 3 field(s) of a record codec, waiting for the constructor. */
    public static final class P3<O, T1, T2, T3> {
        final RecordCodecBuilder<O, T1> t1;
        final RecordCodecBuilder<O, T2> t2;
        final RecordCodecBuilder<O, T3> t3;

        public P3(RecordCodecBuilder<O, T1> t1, RecordCodecBuilder<O, T2> t2, RecordCodecBuilder<O, T3> t3) {
            this.t1 = t1;
            this.t2 = t2;
            this.t3 = t3;
        }

        public <T4> P4<O, T1, T2, T3, T4> and(RecordCodecBuilder<O, T4> t4) {
            return new P4<>(t1, t2, t3, t4);
        }

        /**
         * As in P1, the instance argument is not read, and decoding ends at the first field that
         * fails, keeping only its message.
         */
        public RecordCodecBuilder<O, O> apply(RecordCodecBuilder.Instance<O> instance, com.mojang.datafixers.util.Function3<T1, T2, T3, O> f) {
            return new RecordCodecBuilder<>(java.util.function.Function.identity(), new MapCodec<O>() {
                @Override
                public <T> DataResult<T> encode(O input, DynamicOps<T> ops, T map) {
                    DataResult<T> r = DataResult.success(map);
                    r = r.flatMap(m -> t1.codec.encode(t1.getter.apply(input), ops, m));
                    r = r.flatMap(m -> t2.codec.encode(t2.getter.apply(input), ops, m));
                    r = r.flatMap(m -> t3.codec.encode(t3.getter.apply(input), ops, m));
                    return r;
                }

                @Override
                public <T> DataResult<O> decode(DynamicOps<T> ops, T map) {
                    DataResult<T1> r1 = t1.codec.decode(ops, map);
                    if (r1.isError()) return DataResult.error(r1::message);
                    DataResult<T2> r2 = t2.codec.decode(ops, map);
                    if (r2.isError()) return DataResult.error(r2::message);
                    DataResult<T3> r3 = t3.codec.decode(ops, map);
                    if (r3.isError()) return DataResult.error(r3::message);
                    return DataResult.success(f.apply(r1.getOrThrow(), r2.getOrThrow(), r3.getOrThrow()));
                }
            });
        }
    }

    /** 4 field(s) of a record codec, waiting for the constructor. */
    public static final class P4<O, T1, T2, T3, T4> {
        final RecordCodecBuilder<O, T1> t1;
        final RecordCodecBuilder<O, T2> t2;
        final RecordCodecBuilder<O, T3> t3;
        final RecordCodecBuilder<O, T4> t4;

        public P4(RecordCodecBuilder<O, T1> t1, RecordCodecBuilder<O, T2> t2, RecordCodecBuilder<O, T3> t3, RecordCodecBuilder<O, T4> t4) {
            this.t1 = t1;
            this.t2 = t2;
            this.t3 = t3;
            this.t4 = t4;
        }

        public <T5> P5<O, T1, T2, T3, T4, T5> and(RecordCodecBuilder<O, T5> t5) {
            return new P5<>(t1, t2, t3, t4, t5);
        }

        /**
         * As in P1, the instance argument is not read, and decoding ends at the first field that
         * fails, keeping only its message.
         */
        public RecordCodecBuilder<O, O> apply(RecordCodecBuilder.Instance<O> instance, com.mojang.datafixers.util.Function4<T1, T2, T3, T4, O> f) {
            return new RecordCodecBuilder<>(java.util.function.Function.identity(), new MapCodec<O>() {
                @Override
                public <T> DataResult<T> encode(O input, DynamicOps<T> ops, T map) {
                    DataResult<T> r = DataResult.success(map);
                    r = r.flatMap(m -> t1.codec.encode(t1.getter.apply(input), ops, m));
                    r = r.flatMap(m -> t2.codec.encode(t2.getter.apply(input), ops, m));
                    r = r.flatMap(m -> t3.codec.encode(t3.getter.apply(input), ops, m));
                    r = r.flatMap(m -> t4.codec.encode(t4.getter.apply(input), ops, m));
                    return r;
                }

                @Override
                public <T> DataResult<O> decode(DynamicOps<T> ops, T map) {
                    DataResult<T1> r1 = t1.codec.decode(ops, map);
                    if (r1.isError()) return DataResult.error(r1::message);
                    DataResult<T2> r2 = t2.codec.decode(ops, map);
                    if (r2.isError()) return DataResult.error(r2::message);
                    DataResult<T3> r3 = t3.codec.decode(ops, map);
                    if (r3.isError()) return DataResult.error(r3::message);
                    DataResult<T4> r4 = t4.codec.decode(ops, map);
                    if (r4.isError()) return DataResult.error(r4::message);
                    return DataResult.success(f.apply(r1.getOrThrow(), r2.getOrThrow(), r3.getOrThrow(), r4.getOrThrow()));
                }
            });
        }
    }

    /** 5 field(s) of a record codec, waiting for the constructor. */
    public static final class P5<O, T1, T2, T3, T4, T5> {
        final RecordCodecBuilder<O, T1> t1;
        final RecordCodecBuilder<O, T2> t2;
        final RecordCodecBuilder<O, T3> t3;
        final RecordCodecBuilder<O, T4> t4;
        final RecordCodecBuilder<O, T5> t5;

        public P5(RecordCodecBuilder<O, T1> t1, RecordCodecBuilder<O, T2> t2, RecordCodecBuilder<O, T3> t3, RecordCodecBuilder<O, T4> t4, RecordCodecBuilder<O, T5> t5) {
            this.t1 = t1;
            this.t2 = t2;
            this.t3 = t3;
            this.t4 = t4;
            this.t5 = t5;
        }

        public <T6> P6<O, T1, T2, T3, T4, T5, T6> and(RecordCodecBuilder<O, T6> t6) {
            return new P6<>(t1, t2, t3, t4, t5, t6);
        }

        /**
         * As in P1, the instance argument is not read, and decoding ends at the first field that
         * fails, keeping only its message.
         */
        public RecordCodecBuilder<O, O> apply(RecordCodecBuilder.Instance<O> instance, com.mojang.datafixers.util.Function5<T1, T2, T3, T4, T5, O> f) {
            return new RecordCodecBuilder<>(java.util.function.Function.identity(), new MapCodec<O>() {
                @Override
                public <T> DataResult<T> encode(O input, DynamicOps<T> ops, T map) {
                    DataResult<T> r = DataResult.success(map);
                    r = r.flatMap(m -> t1.codec.encode(t1.getter.apply(input), ops, m));
                    r = r.flatMap(m -> t2.codec.encode(t2.getter.apply(input), ops, m));
                    r = r.flatMap(m -> t3.codec.encode(t3.getter.apply(input), ops, m));
                    r = r.flatMap(m -> t4.codec.encode(t4.getter.apply(input), ops, m));
                    r = r.flatMap(m -> t5.codec.encode(t5.getter.apply(input), ops, m));
                    return r;
                }

                @Override
                public <T> DataResult<O> decode(DynamicOps<T> ops, T map) {
                    DataResult<T1> r1 = t1.codec.decode(ops, map);
                    if (r1.isError()) return DataResult.error(r1::message);
                    DataResult<T2> r2 = t2.codec.decode(ops, map);
                    if (r2.isError()) return DataResult.error(r2::message);
                    DataResult<T3> r3 = t3.codec.decode(ops, map);
                    if (r3.isError()) return DataResult.error(r3::message);
                    DataResult<T4> r4 = t4.codec.decode(ops, map);
                    if (r4.isError()) return DataResult.error(r4::message);
                    DataResult<T5> r5 = t5.codec.decode(ops, map);
                    if (r5.isError()) return DataResult.error(r5::message);
                    return DataResult.success(f.apply(r1.getOrThrow(), r2.getOrThrow(), r3.getOrThrow(), r4.getOrThrow(), r5.getOrThrow()));
                }
            });
        }
    }

    /** 6 field(s) of a record codec, waiting for the constructor. */
    public static final class P6<O, T1, T2, T3, T4, T5, T6> {
        final RecordCodecBuilder<O, T1> t1;
        final RecordCodecBuilder<O, T2> t2;
        final RecordCodecBuilder<O, T3> t3;
        final RecordCodecBuilder<O, T4> t4;
        final RecordCodecBuilder<O, T5> t5;
        final RecordCodecBuilder<O, T6> t6;

        public P6(RecordCodecBuilder<O, T1> t1, RecordCodecBuilder<O, T2> t2, RecordCodecBuilder<O, T3> t3, RecordCodecBuilder<O, T4> t4, RecordCodecBuilder<O, T5> t5, RecordCodecBuilder<O, T6> t6) {
            this.t1 = t1;
            this.t2 = t2;
            this.t3 = t3;
            this.t4 = t4;
            this.t5 = t5;
            this.t6 = t6;
        }

        public <T7> P7<O, T1, T2, T3, T4, T5, T6, T7> and(RecordCodecBuilder<O, T7> t7) {
            return new P7<>(t1, t2, t3, t4, t5, t6, t7);
        }

        /**
         * As in P1, the instance argument is not read, and decoding ends at the first field that
         * fails, keeping only its message.
         */
        public RecordCodecBuilder<O, O> apply(RecordCodecBuilder.Instance<O> instance, com.mojang.datafixers.util.Function6<T1, T2, T3, T4, T5, T6, O> f) {
            return new RecordCodecBuilder<>(java.util.function.Function.identity(), new MapCodec<O>() {
                @Override
                public <T> DataResult<T> encode(O input, DynamicOps<T> ops, T map) {
                    DataResult<T> r = DataResult.success(map);
                    r = r.flatMap(m -> t1.codec.encode(t1.getter.apply(input), ops, m));
                    r = r.flatMap(m -> t2.codec.encode(t2.getter.apply(input), ops, m));
                    r = r.flatMap(m -> t3.codec.encode(t3.getter.apply(input), ops, m));
                    r = r.flatMap(m -> t4.codec.encode(t4.getter.apply(input), ops, m));
                    r = r.flatMap(m -> t5.codec.encode(t5.getter.apply(input), ops, m));
                    r = r.flatMap(m -> t6.codec.encode(t6.getter.apply(input), ops, m));
                    return r;
                }

                @Override
                public <T> DataResult<O> decode(DynamicOps<T> ops, T map) {
                    DataResult<T1> r1 = t1.codec.decode(ops, map);
                    if (r1.isError()) return DataResult.error(r1::message);
                    DataResult<T2> r2 = t2.codec.decode(ops, map);
                    if (r2.isError()) return DataResult.error(r2::message);
                    DataResult<T3> r3 = t3.codec.decode(ops, map);
                    if (r3.isError()) return DataResult.error(r3::message);
                    DataResult<T4> r4 = t4.codec.decode(ops, map);
                    if (r4.isError()) return DataResult.error(r4::message);
                    DataResult<T5> r5 = t5.codec.decode(ops, map);
                    if (r5.isError()) return DataResult.error(r5::message);
                    DataResult<T6> r6 = t6.codec.decode(ops, map);
                    if (r6.isError()) return DataResult.error(r6::message);
                    return DataResult.success(f.apply(r1.getOrThrow(), r2.getOrThrow(), r3.getOrThrow(), r4.getOrThrow(), r5.getOrThrow(), r6.getOrThrow()));
                }
            });
        }
    }

    /** 7 field(s) of a record codec, waiting for the constructor. */
    public static final class P7<O, T1, T2, T3, T4, T5, T6, T7> {
        final RecordCodecBuilder<O, T1> t1;
        final RecordCodecBuilder<O, T2> t2;
        final RecordCodecBuilder<O, T3> t3;
        final RecordCodecBuilder<O, T4> t4;
        final RecordCodecBuilder<O, T5> t5;
        final RecordCodecBuilder<O, T6> t6;
        final RecordCodecBuilder<O, T7> t7;

        public P7(RecordCodecBuilder<O, T1> t1, RecordCodecBuilder<O, T2> t2, RecordCodecBuilder<O, T3> t3, RecordCodecBuilder<O, T4> t4, RecordCodecBuilder<O, T5> t5, RecordCodecBuilder<O, T6> t6, RecordCodecBuilder<O, T7> t7) {
            this.t1 = t1;
            this.t2 = t2;
            this.t3 = t3;
            this.t4 = t4;
            this.t5 = t5;
            this.t6 = t6;
            this.t7 = t7;
        }

        public <T8> P8<O, T1, T2, T3, T4, T5, T6, T7, T8> and(RecordCodecBuilder<O, T8> t8) {
            return new P8<>(t1, t2, t3, t4, t5, t6, t7, t8);
        }

        /**
         * As in P1, the instance argument is not read, and decoding ends at the first field that
         * fails, keeping only its message.
         */
        public RecordCodecBuilder<O, O> apply(RecordCodecBuilder.Instance<O> instance, com.mojang.datafixers.util.Function7<T1, T2, T3, T4, T5, T6, T7, O> f) {
            return new RecordCodecBuilder<>(java.util.function.Function.identity(), new MapCodec<O>() {
                @Override
                public <T> DataResult<T> encode(O input, DynamicOps<T> ops, T map) {
                    DataResult<T> r = DataResult.success(map);
                    r = r.flatMap(m -> t1.codec.encode(t1.getter.apply(input), ops, m));
                    r = r.flatMap(m -> t2.codec.encode(t2.getter.apply(input), ops, m));
                    r = r.flatMap(m -> t3.codec.encode(t3.getter.apply(input), ops, m));
                    r = r.flatMap(m -> t4.codec.encode(t4.getter.apply(input), ops, m));
                    r = r.flatMap(m -> t5.codec.encode(t5.getter.apply(input), ops, m));
                    r = r.flatMap(m -> t6.codec.encode(t6.getter.apply(input), ops, m));
                    r = r.flatMap(m -> t7.codec.encode(t7.getter.apply(input), ops, m));
                    return r;
                }

                @Override
                public <T> DataResult<O> decode(DynamicOps<T> ops, T map) {
                    DataResult<T1> r1 = t1.codec.decode(ops, map);
                    if (r1.isError()) return DataResult.error(r1::message);
                    DataResult<T2> r2 = t2.codec.decode(ops, map);
                    if (r2.isError()) return DataResult.error(r2::message);
                    DataResult<T3> r3 = t3.codec.decode(ops, map);
                    if (r3.isError()) return DataResult.error(r3::message);
                    DataResult<T4> r4 = t4.codec.decode(ops, map);
                    if (r4.isError()) return DataResult.error(r4::message);
                    DataResult<T5> r5 = t5.codec.decode(ops, map);
                    if (r5.isError()) return DataResult.error(r5::message);
                    DataResult<T6> r6 = t6.codec.decode(ops, map);
                    if (r6.isError()) return DataResult.error(r6::message);
                    DataResult<T7> r7 = t7.codec.decode(ops, map);
                    if (r7.isError()) return DataResult.error(r7::message);
                    return DataResult.success(f.apply(r1.getOrThrow(), r2.getOrThrow(), r3.getOrThrow(), r4.getOrThrow(), r5.getOrThrow(), r6.getOrThrow(), r7.getOrThrow()));
                }
            });
        }
    }

    /** 8 field(s) of a record codec, waiting for the constructor. */
    public static final class P8<O, T1, T2, T3, T4, T5, T6, T7, T8> {
        final RecordCodecBuilder<O, T1> t1;
        final RecordCodecBuilder<O, T2> t2;
        final RecordCodecBuilder<O, T3> t3;
        final RecordCodecBuilder<O, T4> t4;
        final RecordCodecBuilder<O, T5> t5;
        final RecordCodecBuilder<O, T6> t6;
        final RecordCodecBuilder<O, T7> t7;
        final RecordCodecBuilder<O, T8> t8;

        public P8(RecordCodecBuilder<O, T1> t1, RecordCodecBuilder<O, T2> t2, RecordCodecBuilder<O, T3> t3, RecordCodecBuilder<O, T4> t4, RecordCodecBuilder<O, T5> t5, RecordCodecBuilder<O, T6> t6, RecordCodecBuilder<O, T7> t7, RecordCodecBuilder<O, T8> t8) {
            this.t1 = t1;
            this.t2 = t2;
            this.t3 = t3;
            this.t4 = t4;
            this.t5 = t5;
            this.t6 = t6;
            this.t7 = t7;
            this.t8 = t8;
        }

        public <T9> P9<O, T1, T2, T3, T4, T5, T6, T7, T8, T9> and(RecordCodecBuilder<O, T9> t9) {
            return new P9<>(t1, t2, t3, t4, t5, t6, t7, t8, t9);
        }

        /**
         * As in P1, the instance argument is not read, and decoding ends at the first field that
         * fails, keeping only its message.
         */
        public RecordCodecBuilder<O, O> apply(RecordCodecBuilder.Instance<O> instance, com.mojang.datafixers.util.Function8<T1, T2, T3, T4, T5, T6, T7, T8, O> f) {
            return new RecordCodecBuilder<>(java.util.function.Function.identity(), new MapCodec<O>() {
                @Override
                public <T> DataResult<T> encode(O input, DynamicOps<T> ops, T map) {
                    DataResult<T> r = DataResult.success(map);
                    r = r.flatMap(m -> t1.codec.encode(t1.getter.apply(input), ops, m));
                    r = r.flatMap(m -> t2.codec.encode(t2.getter.apply(input), ops, m));
                    r = r.flatMap(m -> t3.codec.encode(t3.getter.apply(input), ops, m));
                    r = r.flatMap(m -> t4.codec.encode(t4.getter.apply(input), ops, m));
                    r = r.flatMap(m -> t5.codec.encode(t5.getter.apply(input), ops, m));
                    r = r.flatMap(m -> t6.codec.encode(t6.getter.apply(input), ops, m));
                    r = r.flatMap(m -> t7.codec.encode(t7.getter.apply(input), ops, m));
                    r = r.flatMap(m -> t8.codec.encode(t8.getter.apply(input), ops, m));
                    return r;
                }

                @Override
                public <T> DataResult<O> decode(DynamicOps<T> ops, T map) {
                    DataResult<T1> r1 = t1.codec.decode(ops, map);
                    if (r1.isError()) return DataResult.error(r1::message);
                    DataResult<T2> r2 = t2.codec.decode(ops, map);
                    if (r2.isError()) return DataResult.error(r2::message);
                    DataResult<T3> r3 = t3.codec.decode(ops, map);
                    if (r3.isError()) return DataResult.error(r3::message);
                    DataResult<T4> r4 = t4.codec.decode(ops, map);
                    if (r4.isError()) return DataResult.error(r4::message);
                    DataResult<T5> r5 = t5.codec.decode(ops, map);
                    if (r5.isError()) return DataResult.error(r5::message);
                    DataResult<T6> r6 = t6.codec.decode(ops, map);
                    if (r6.isError()) return DataResult.error(r6::message);
                    DataResult<T7> r7 = t7.codec.decode(ops, map);
                    if (r7.isError()) return DataResult.error(r7::message);
                    DataResult<T8> r8 = t8.codec.decode(ops, map);
                    if (r8.isError()) return DataResult.error(r8::message);
                    return DataResult.success(f.apply(r1.getOrThrow(), r2.getOrThrow(), r3.getOrThrow(), r4.getOrThrow(), r5.getOrThrow(), r6.getOrThrow(), r7.getOrThrow(), r8.getOrThrow()));
                }
            });
        }
    }

    /** 9 field(s) of a record codec, waiting for the constructor. */
    public static final class P9<O, T1, T2, T3, T4, T5, T6, T7, T8, T9> {
        final RecordCodecBuilder<O, T1> t1;
        final RecordCodecBuilder<O, T2> t2;
        final RecordCodecBuilder<O, T3> t3;
        final RecordCodecBuilder<O, T4> t4;
        final RecordCodecBuilder<O, T5> t5;
        final RecordCodecBuilder<O, T6> t6;
        final RecordCodecBuilder<O, T7> t7;
        final RecordCodecBuilder<O, T8> t8;
        final RecordCodecBuilder<O, T9> t9;

        public P9(RecordCodecBuilder<O, T1> t1, RecordCodecBuilder<O, T2> t2, RecordCodecBuilder<O, T3> t3, RecordCodecBuilder<O, T4> t4, RecordCodecBuilder<O, T5> t5, RecordCodecBuilder<O, T6> t6, RecordCodecBuilder<O, T7> t7, RecordCodecBuilder<O, T8> t8, RecordCodecBuilder<O, T9> t9) {
            this.t1 = t1;
            this.t2 = t2;
            this.t3 = t3;
            this.t4 = t4;
            this.t5 = t5;
            this.t6 = t6;
            this.t7 = t7;
            this.t8 = t8;
            this.t9 = t9;
        }

        public <T10> P10<O, T1, T2, T3, T4, T5, T6, T7, T8, T9, T10> and(RecordCodecBuilder<O, T10> t10) {
            return new P10<>(t1, t2, t3, t4, t5, t6, t7, t8, t9, t10);
        }

        /**
         * As in P1, the instance argument is not read, and decoding ends at the first field that
         * fails, keeping only its message.
         */
        public RecordCodecBuilder<O, O> apply(RecordCodecBuilder.Instance<O> instance, com.mojang.datafixers.util.Function9<T1, T2, T3, T4, T5, T6, T7, T8, T9, O> f) {
            return new RecordCodecBuilder<>(java.util.function.Function.identity(), new MapCodec<O>() {
                @Override
                public <T> DataResult<T> encode(O input, DynamicOps<T> ops, T map) {
                    DataResult<T> r = DataResult.success(map);
                    r = r.flatMap(m -> t1.codec.encode(t1.getter.apply(input), ops, m));
                    r = r.flatMap(m -> t2.codec.encode(t2.getter.apply(input), ops, m));
                    r = r.flatMap(m -> t3.codec.encode(t3.getter.apply(input), ops, m));
                    r = r.flatMap(m -> t4.codec.encode(t4.getter.apply(input), ops, m));
                    r = r.flatMap(m -> t5.codec.encode(t5.getter.apply(input), ops, m));
                    r = r.flatMap(m -> t6.codec.encode(t6.getter.apply(input), ops, m));
                    r = r.flatMap(m -> t7.codec.encode(t7.getter.apply(input), ops, m));
                    r = r.flatMap(m -> t8.codec.encode(t8.getter.apply(input), ops, m));
                    r = r.flatMap(m -> t9.codec.encode(t9.getter.apply(input), ops, m));
                    return r;
                }

                @Override
                public <T> DataResult<O> decode(DynamicOps<T> ops, T map) {
                    DataResult<T1> r1 = t1.codec.decode(ops, map);
                    if (r1.isError()) return DataResult.error(r1::message);
                    DataResult<T2> r2 = t2.codec.decode(ops, map);
                    if (r2.isError()) return DataResult.error(r2::message);
                    DataResult<T3> r3 = t3.codec.decode(ops, map);
                    if (r3.isError()) return DataResult.error(r3::message);
                    DataResult<T4> r4 = t4.codec.decode(ops, map);
                    if (r4.isError()) return DataResult.error(r4::message);
                    DataResult<T5> r5 = t5.codec.decode(ops, map);
                    if (r5.isError()) return DataResult.error(r5::message);
                    DataResult<T6> r6 = t6.codec.decode(ops, map);
                    if (r6.isError()) return DataResult.error(r6::message);
                    DataResult<T7> r7 = t7.codec.decode(ops, map);
                    if (r7.isError()) return DataResult.error(r7::message);
                    DataResult<T8> r8 = t8.codec.decode(ops, map);
                    if (r8.isError()) return DataResult.error(r8::message);
                    DataResult<T9> r9 = t9.codec.decode(ops, map);
                    if (r9.isError()) return DataResult.error(r9::message);
                    return DataResult.success(f.apply(r1.getOrThrow(), r2.getOrThrow(), r3.getOrThrow(), r4.getOrThrow(), r5.getOrThrow(), r6.getOrThrow(), r7.getOrThrow(), r8.getOrThrow(), r9.getOrThrow()));
                }
            });
        }
    }

    /** 10 field(s) of a record codec, waiting for the constructor. */
    public static final class P10<O, T1, T2, T3, T4, T5, T6, T7, T8, T9, T10> {
        final RecordCodecBuilder<O, T1> t1;
        final RecordCodecBuilder<O, T2> t2;
        final RecordCodecBuilder<O, T3> t3;
        final RecordCodecBuilder<O, T4> t4;
        final RecordCodecBuilder<O, T5> t5;
        final RecordCodecBuilder<O, T6> t6;
        final RecordCodecBuilder<O, T7> t7;
        final RecordCodecBuilder<O, T8> t8;
        final RecordCodecBuilder<O, T9> t9;
        final RecordCodecBuilder<O, T10> t10;

        public P10(RecordCodecBuilder<O, T1> t1, RecordCodecBuilder<O, T2> t2, RecordCodecBuilder<O, T3> t3, RecordCodecBuilder<O, T4> t4, RecordCodecBuilder<O, T5> t5, RecordCodecBuilder<O, T6> t6, RecordCodecBuilder<O, T7> t7, RecordCodecBuilder<O, T8> t8, RecordCodecBuilder<O, T9> t9, RecordCodecBuilder<O, T10> t10) {
            this.t1 = t1;
            this.t2 = t2;
            this.t3 = t3;
            this.t4 = t4;
            this.t5 = t5;
            this.t6 = t6;
            this.t7 = t7;
            this.t8 = t8;
            this.t9 = t9;
            this.t10 = t10;
        }

        public <T11> P11<O, T1, T2, T3, T4, T5, T6, T7, T8, T9, T10, T11> and(RecordCodecBuilder<O, T11> t11) {
            return new P11<>(t1, t2, t3, t4, t5, t6, t7, t8, t9, t10, t11);
        }

        /**
         * As in P1, the instance argument is not read, and decoding ends at the first field that
         * fails, keeping only its message.
         */
        public RecordCodecBuilder<O, O> apply(RecordCodecBuilder.Instance<O> instance, com.mojang.datafixers.util.Function10<T1, T2, T3, T4, T5, T6, T7, T8, T9, T10, O> f) {
            return new RecordCodecBuilder<>(java.util.function.Function.identity(), new MapCodec<O>() {
                @Override
                public <T> DataResult<T> encode(O input, DynamicOps<T> ops, T map) {
                    DataResult<T> r = DataResult.success(map);
                    r = r.flatMap(m -> t1.codec.encode(t1.getter.apply(input), ops, m));
                    r = r.flatMap(m -> t2.codec.encode(t2.getter.apply(input), ops, m));
                    r = r.flatMap(m -> t3.codec.encode(t3.getter.apply(input), ops, m));
                    r = r.flatMap(m -> t4.codec.encode(t4.getter.apply(input), ops, m));
                    r = r.flatMap(m -> t5.codec.encode(t5.getter.apply(input), ops, m));
                    r = r.flatMap(m -> t6.codec.encode(t6.getter.apply(input), ops, m));
                    r = r.flatMap(m -> t7.codec.encode(t7.getter.apply(input), ops, m));
                    r = r.flatMap(m -> t8.codec.encode(t8.getter.apply(input), ops, m));
                    r = r.flatMap(m -> t9.codec.encode(t9.getter.apply(input), ops, m));
                    r = r.flatMap(m -> t10.codec.encode(t10.getter.apply(input), ops, m));
                    return r;
                }

                @Override
                public <T> DataResult<O> decode(DynamicOps<T> ops, T map) {
                    DataResult<T1> r1 = t1.codec.decode(ops, map);
                    if (r1.isError()) return DataResult.error(r1::message);
                    DataResult<T2> r2 = t2.codec.decode(ops, map);
                    if (r2.isError()) return DataResult.error(r2::message);
                    DataResult<T3> r3 = t3.codec.decode(ops, map);
                    if (r3.isError()) return DataResult.error(r3::message);
                    DataResult<T4> r4 = t4.codec.decode(ops, map);
                    if (r4.isError()) return DataResult.error(r4::message);
                    DataResult<T5> r5 = t5.codec.decode(ops, map);
                    if (r5.isError()) return DataResult.error(r5::message);
                    DataResult<T6> r6 = t6.codec.decode(ops, map);
                    if (r6.isError()) return DataResult.error(r6::message);
                    DataResult<T7> r7 = t7.codec.decode(ops, map);
                    if (r7.isError()) return DataResult.error(r7::message);
                    DataResult<T8> r8 = t8.codec.decode(ops, map);
                    if (r8.isError()) return DataResult.error(r8::message);
                    DataResult<T9> r9 = t9.codec.decode(ops, map);
                    if (r9.isError()) return DataResult.error(r9::message);
                    DataResult<T10> r10 = t10.codec.decode(ops, map);
                    if (r10.isError()) return DataResult.error(r10::message);
                    return DataResult.success(f.apply(r1.getOrThrow(), r2.getOrThrow(), r3.getOrThrow(), r4.getOrThrow(), r5.getOrThrow(), r6.getOrThrow(), r7.getOrThrow(), r8.getOrThrow(), r9.getOrThrow(), r10.getOrThrow()));
                }
            });
        }
    }

    /** 11 field(s) of a record codec, waiting for the constructor. */
    public static final class P11<O, T1, T2, T3, T4, T5, T6, T7, T8, T9, T10, T11> {
        final RecordCodecBuilder<O, T1> t1;
        final RecordCodecBuilder<O, T2> t2;
        final RecordCodecBuilder<O, T3> t3;
        final RecordCodecBuilder<O, T4> t4;
        final RecordCodecBuilder<O, T5> t5;
        final RecordCodecBuilder<O, T6> t6;
        final RecordCodecBuilder<O, T7> t7;
        final RecordCodecBuilder<O, T8> t8;
        final RecordCodecBuilder<O, T9> t9;
        final RecordCodecBuilder<O, T10> t10;
        final RecordCodecBuilder<O, T11> t11;

        public P11(RecordCodecBuilder<O, T1> t1, RecordCodecBuilder<O, T2> t2, RecordCodecBuilder<O, T3> t3, RecordCodecBuilder<O, T4> t4, RecordCodecBuilder<O, T5> t5, RecordCodecBuilder<O, T6> t6, RecordCodecBuilder<O, T7> t7, RecordCodecBuilder<O, T8> t8, RecordCodecBuilder<O, T9> t9, RecordCodecBuilder<O, T10> t10, RecordCodecBuilder<O, T11> t11) {
            this.t1 = t1;
            this.t2 = t2;
            this.t3 = t3;
            this.t4 = t4;
            this.t5 = t5;
            this.t6 = t6;
            this.t7 = t7;
            this.t8 = t8;
            this.t9 = t9;
            this.t10 = t10;
            this.t11 = t11;
        }

        public <T12> P12<O, T1, T2, T3, T4, T5, T6, T7, T8, T9, T10, T11, T12> and(RecordCodecBuilder<O, T12> t12) {
            return new P12<>(t1, t2, t3, t4, t5, t6, t7, t8, t9, t10, t11, t12);
        }

        /**
         * As in P1, the instance argument is not read, and decoding ends at the first field that
         * fails, keeping only its message.
         */
        public RecordCodecBuilder<O, O> apply(RecordCodecBuilder.Instance<O> instance, com.mojang.datafixers.util.Function11<T1, T2, T3, T4, T5, T6, T7, T8, T9, T10, T11, O> f) {
            return new RecordCodecBuilder<>(java.util.function.Function.identity(), new MapCodec<O>() {
                @Override
                public <T> DataResult<T> encode(O input, DynamicOps<T> ops, T map) {
                    DataResult<T> r = DataResult.success(map);
                    r = r.flatMap(m -> t1.codec.encode(t1.getter.apply(input), ops, m));
                    r = r.flatMap(m -> t2.codec.encode(t2.getter.apply(input), ops, m));
                    r = r.flatMap(m -> t3.codec.encode(t3.getter.apply(input), ops, m));
                    r = r.flatMap(m -> t4.codec.encode(t4.getter.apply(input), ops, m));
                    r = r.flatMap(m -> t5.codec.encode(t5.getter.apply(input), ops, m));
                    r = r.flatMap(m -> t6.codec.encode(t6.getter.apply(input), ops, m));
                    r = r.flatMap(m -> t7.codec.encode(t7.getter.apply(input), ops, m));
                    r = r.flatMap(m -> t8.codec.encode(t8.getter.apply(input), ops, m));
                    r = r.flatMap(m -> t9.codec.encode(t9.getter.apply(input), ops, m));
                    r = r.flatMap(m -> t10.codec.encode(t10.getter.apply(input), ops, m));
                    r = r.flatMap(m -> t11.codec.encode(t11.getter.apply(input), ops, m));
                    return r;
                }

                @Override
                public <T> DataResult<O> decode(DynamicOps<T> ops, T map) {
                    DataResult<T1> r1 = t1.codec.decode(ops, map);
                    if (r1.isError()) return DataResult.error(r1::message);
                    DataResult<T2> r2 = t2.codec.decode(ops, map);
                    if (r2.isError()) return DataResult.error(r2::message);
                    DataResult<T3> r3 = t3.codec.decode(ops, map);
                    if (r3.isError()) return DataResult.error(r3::message);
                    DataResult<T4> r4 = t4.codec.decode(ops, map);
                    if (r4.isError()) return DataResult.error(r4::message);
                    DataResult<T5> r5 = t5.codec.decode(ops, map);
                    if (r5.isError()) return DataResult.error(r5::message);
                    DataResult<T6> r6 = t6.codec.decode(ops, map);
                    if (r6.isError()) return DataResult.error(r6::message);
                    DataResult<T7> r7 = t7.codec.decode(ops, map);
                    if (r7.isError()) return DataResult.error(r7::message);
                    DataResult<T8> r8 = t8.codec.decode(ops, map);
                    if (r8.isError()) return DataResult.error(r8::message);
                    DataResult<T9> r9 = t9.codec.decode(ops, map);
                    if (r9.isError()) return DataResult.error(r9::message);
                    DataResult<T10> r10 = t10.codec.decode(ops, map);
                    if (r10.isError()) return DataResult.error(r10::message);
                    DataResult<T11> r11 = t11.codec.decode(ops, map);
                    if (r11.isError()) return DataResult.error(r11::message);
                    return DataResult.success(f.apply(r1.getOrThrow(), r2.getOrThrow(), r3.getOrThrow(), r4.getOrThrow(), r5.getOrThrow(), r6.getOrThrow(), r7.getOrThrow(), r8.getOrThrow(), r9.getOrThrow(), r10.getOrThrow(), r11.getOrThrow()));
                }
            });
        }
    }

    /** 12 field(s) of a record codec, waiting for the constructor. */
    public static final class P12<O, T1, T2, T3, T4, T5, T6, T7, T8, T9, T10, T11, T12> {
        final RecordCodecBuilder<O, T1> t1;
        final RecordCodecBuilder<O, T2> t2;
        final RecordCodecBuilder<O, T3> t3;
        final RecordCodecBuilder<O, T4> t4;
        final RecordCodecBuilder<O, T5> t5;
        final RecordCodecBuilder<O, T6> t6;
        final RecordCodecBuilder<O, T7> t7;
        final RecordCodecBuilder<O, T8> t8;
        final RecordCodecBuilder<O, T9> t9;
        final RecordCodecBuilder<O, T10> t10;
        final RecordCodecBuilder<O, T11> t11;
        final RecordCodecBuilder<O, T12> t12;

        public P12(RecordCodecBuilder<O, T1> t1, RecordCodecBuilder<O, T2> t2, RecordCodecBuilder<O, T3> t3, RecordCodecBuilder<O, T4> t4, RecordCodecBuilder<O, T5> t5, RecordCodecBuilder<O, T6> t6, RecordCodecBuilder<O, T7> t7, RecordCodecBuilder<O, T8> t8, RecordCodecBuilder<O, T9> t9, RecordCodecBuilder<O, T10> t10, RecordCodecBuilder<O, T11> t11, RecordCodecBuilder<O, T12> t12) {
            this.t1 = t1;
            this.t2 = t2;
            this.t3 = t3;
            this.t4 = t4;
            this.t5 = t5;
            this.t6 = t6;
            this.t7 = t7;
            this.t8 = t8;
            this.t9 = t9;
            this.t10 = t10;
            this.t11 = t11;
            this.t12 = t12;
        }

        public <T13> P13<O, T1, T2, T3, T4, T5, T6, T7, T8, T9, T10, T11, T12, T13> and(RecordCodecBuilder<O, T13> t13) {
            return new P13<>(t1, t2, t3, t4, t5, t6, t7, t8, t9, t10, t11, t12, t13);
        }

        /**
         * As in P1, the instance argument is not read, and decoding ends at the first field that
         * fails, keeping only its message.
         */
        public RecordCodecBuilder<O, O> apply(RecordCodecBuilder.Instance<O> instance, com.mojang.datafixers.util.Function12<T1, T2, T3, T4, T5, T6, T7, T8, T9, T10, T11, T12, O> f) {
            return new RecordCodecBuilder<>(java.util.function.Function.identity(), new MapCodec<O>() {
                @Override
                public <T> DataResult<T> encode(O input, DynamicOps<T> ops, T map) {
                    DataResult<T> r = DataResult.success(map);
                    r = r.flatMap(m -> t1.codec.encode(t1.getter.apply(input), ops, m));
                    r = r.flatMap(m -> t2.codec.encode(t2.getter.apply(input), ops, m));
                    r = r.flatMap(m -> t3.codec.encode(t3.getter.apply(input), ops, m));
                    r = r.flatMap(m -> t4.codec.encode(t4.getter.apply(input), ops, m));
                    r = r.flatMap(m -> t5.codec.encode(t5.getter.apply(input), ops, m));
                    r = r.flatMap(m -> t6.codec.encode(t6.getter.apply(input), ops, m));
                    r = r.flatMap(m -> t7.codec.encode(t7.getter.apply(input), ops, m));
                    r = r.flatMap(m -> t8.codec.encode(t8.getter.apply(input), ops, m));
                    r = r.flatMap(m -> t9.codec.encode(t9.getter.apply(input), ops, m));
                    r = r.flatMap(m -> t10.codec.encode(t10.getter.apply(input), ops, m));
                    r = r.flatMap(m -> t11.codec.encode(t11.getter.apply(input), ops, m));
                    r = r.flatMap(m -> t12.codec.encode(t12.getter.apply(input), ops, m));
                    return r;
                }

                @Override
                public <T> DataResult<O> decode(DynamicOps<T> ops, T map) {
                    DataResult<T1> r1 = t1.codec.decode(ops, map);
                    if (r1.isError()) return DataResult.error(r1::message);
                    DataResult<T2> r2 = t2.codec.decode(ops, map);
                    if (r2.isError()) return DataResult.error(r2::message);
                    DataResult<T3> r3 = t3.codec.decode(ops, map);
                    if (r3.isError()) return DataResult.error(r3::message);
                    DataResult<T4> r4 = t4.codec.decode(ops, map);
                    if (r4.isError()) return DataResult.error(r4::message);
                    DataResult<T5> r5 = t5.codec.decode(ops, map);
                    if (r5.isError()) return DataResult.error(r5::message);
                    DataResult<T6> r6 = t6.codec.decode(ops, map);
                    if (r6.isError()) return DataResult.error(r6::message);
                    DataResult<T7> r7 = t7.codec.decode(ops, map);
                    if (r7.isError()) return DataResult.error(r7::message);
                    DataResult<T8> r8 = t8.codec.decode(ops, map);
                    if (r8.isError()) return DataResult.error(r8::message);
                    DataResult<T9> r9 = t9.codec.decode(ops, map);
                    if (r9.isError()) return DataResult.error(r9::message);
                    DataResult<T10> r10 = t10.codec.decode(ops, map);
                    if (r10.isError()) return DataResult.error(r10::message);
                    DataResult<T11> r11 = t11.codec.decode(ops, map);
                    if (r11.isError()) return DataResult.error(r11::message);
                    DataResult<T12> r12 = t12.codec.decode(ops, map);
                    if (r12.isError()) return DataResult.error(r12::message);
                    return DataResult.success(f.apply(r1.getOrThrow(), r2.getOrThrow(), r3.getOrThrow(), r4.getOrThrow(), r5.getOrThrow(), r6.getOrThrow(), r7.getOrThrow(), r8.getOrThrow(), r9.getOrThrow(), r10.getOrThrow(), r11.getOrThrow(), r12.getOrThrow()));
                }
            });
        }
    }

    /** 13 field(s) of a record codec, waiting for the constructor. */
    public static final class P13<O, T1, T2, T3, T4, T5, T6, T7, T8, T9, T10, T11, T12, T13> {
        final RecordCodecBuilder<O, T1> t1;
        final RecordCodecBuilder<O, T2> t2;
        final RecordCodecBuilder<O, T3> t3;
        final RecordCodecBuilder<O, T4> t4;
        final RecordCodecBuilder<O, T5> t5;
        final RecordCodecBuilder<O, T6> t6;
        final RecordCodecBuilder<O, T7> t7;
        final RecordCodecBuilder<O, T8> t8;
        final RecordCodecBuilder<O, T9> t9;
        final RecordCodecBuilder<O, T10> t10;
        final RecordCodecBuilder<O, T11> t11;
        final RecordCodecBuilder<O, T12> t12;
        final RecordCodecBuilder<O, T13> t13;

        public P13(RecordCodecBuilder<O, T1> t1, RecordCodecBuilder<O, T2> t2, RecordCodecBuilder<O, T3> t3, RecordCodecBuilder<O, T4> t4, RecordCodecBuilder<O, T5> t5, RecordCodecBuilder<O, T6> t6, RecordCodecBuilder<O, T7> t7, RecordCodecBuilder<O, T8> t8, RecordCodecBuilder<O, T9> t9, RecordCodecBuilder<O, T10> t10, RecordCodecBuilder<O, T11> t11, RecordCodecBuilder<O, T12> t12, RecordCodecBuilder<O, T13> t13) {
            this.t1 = t1;
            this.t2 = t2;
            this.t3 = t3;
            this.t4 = t4;
            this.t5 = t5;
            this.t6 = t6;
            this.t7 = t7;
            this.t8 = t8;
            this.t9 = t9;
            this.t10 = t10;
            this.t11 = t11;
            this.t12 = t12;
            this.t13 = t13;
        }

        public <T14> P14<O, T1, T2, T3, T4, T5, T6, T7, T8, T9, T10, T11, T12, T13, T14> and(RecordCodecBuilder<O, T14> t14) {
            return new P14<>(t1, t2, t3, t4, t5, t6, t7, t8, t9, t10, t11, t12, t13, t14);
        }

        /**
         * As in P1, the instance argument is not read, and decoding ends at the first field that
         * fails, keeping only its message.
         */
        public RecordCodecBuilder<O, O> apply(RecordCodecBuilder.Instance<O> instance, com.mojang.datafixers.util.Function13<T1, T2, T3, T4, T5, T6, T7, T8, T9, T10, T11, T12, T13, O> f) {
            return new RecordCodecBuilder<>(java.util.function.Function.identity(), new MapCodec<O>() {
                @Override
                public <T> DataResult<T> encode(O input, DynamicOps<T> ops, T map) {
                    DataResult<T> r = DataResult.success(map);
                    r = r.flatMap(m -> t1.codec.encode(t1.getter.apply(input), ops, m));
                    r = r.flatMap(m -> t2.codec.encode(t2.getter.apply(input), ops, m));
                    r = r.flatMap(m -> t3.codec.encode(t3.getter.apply(input), ops, m));
                    r = r.flatMap(m -> t4.codec.encode(t4.getter.apply(input), ops, m));
                    r = r.flatMap(m -> t5.codec.encode(t5.getter.apply(input), ops, m));
                    r = r.flatMap(m -> t6.codec.encode(t6.getter.apply(input), ops, m));
                    r = r.flatMap(m -> t7.codec.encode(t7.getter.apply(input), ops, m));
                    r = r.flatMap(m -> t8.codec.encode(t8.getter.apply(input), ops, m));
                    r = r.flatMap(m -> t9.codec.encode(t9.getter.apply(input), ops, m));
                    r = r.flatMap(m -> t10.codec.encode(t10.getter.apply(input), ops, m));
                    r = r.flatMap(m -> t11.codec.encode(t11.getter.apply(input), ops, m));
                    r = r.flatMap(m -> t12.codec.encode(t12.getter.apply(input), ops, m));
                    r = r.flatMap(m -> t13.codec.encode(t13.getter.apply(input), ops, m));
                    return r;
                }

                @Override
                public <T> DataResult<O> decode(DynamicOps<T> ops, T map) {
                    DataResult<T1> r1 = t1.codec.decode(ops, map);
                    if (r1.isError()) return DataResult.error(r1::message);
                    DataResult<T2> r2 = t2.codec.decode(ops, map);
                    if (r2.isError()) return DataResult.error(r2::message);
                    DataResult<T3> r3 = t3.codec.decode(ops, map);
                    if (r3.isError()) return DataResult.error(r3::message);
                    DataResult<T4> r4 = t4.codec.decode(ops, map);
                    if (r4.isError()) return DataResult.error(r4::message);
                    DataResult<T5> r5 = t5.codec.decode(ops, map);
                    if (r5.isError()) return DataResult.error(r5::message);
                    DataResult<T6> r6 = t6.codec.decode(ops, map);
                    if (r6.isError()) return DataResult.error(r6::message);
                    DataResult<T7> r7 = t7.codec.decode(ops, map);
                    if (r7.isError()) return DataResult.error(r7::message);
                    DataResult<T8> r8 = t8.codec.decode(ops, map);
                    if (r8.isError()) return DataResult.error(r8::message);
                    DataResult<T9> r9 = t9.codec.decode(ops, map);
                    if (r9.isError()) return DataResult.error(r9::message);
                    DataResult<T10> r10 = t10.codec.decode(ops, map);
                    if (r10.isError()) return DataResult.error(r10::message);
                    DataResult<T11> r11 = t11.codec.decode(ops, map);
                    if (r11.isError()) return DataResult.error(r11::message);
                    DataResult<T12> r12 = t12.codec.decode(ops, map);
                    if (r12.isError()) return DataResult.error(r12::message);
                    DataResult<T13> r13 = t13.codec.decode(ops, map);
                    if (r13.isError()) return DataResult.error(r13::message);
                    return DataResult.success(f.apply(r1.getOrThrow(), r2.getOrThrow(), r3.getOrThrow(), r4.getOrThrow(), r5.getOrThrow(), r6.getOrThrow(), r7.getOrThrow(), r8.getOrThrow(), r9.getOrThrow(), r10.getOrThrow(), r11.getOrThrow(), r12.getOrThrow(), r13.getOrThrow()));
                }
            });
        }
    }

    /** 14 field(s) of a record codec, waiting for the constructor. */
    public static final class P14<O, T1, T2, T3, T4, T5, T6, T7, T8, T9, T10, T11, T12, T13, T14> {
        final RecordCodecBuilder<O, T1> t1;
        final RecordCodecBuilder<O, T2> t2;
        final RecordCodecBuilder<O, T3> t3;
        final RecordCodecBuilder<O, T4> t4;
        final RecordCodecBuilder<O, T5> t5;
        final RecordCodecBuilder<O, T6> t6;
        final RecordCodecBuilder<O, T7> t7;
        final RecordCodecBuilder<O, T8> t8;
        final RecordCodecBuilder<O, T9> t9;
        final RecordCodecBuilder<O, T10> t10;
        final RecordCodecBuilder<O, T11> t11;
        final RecordCodecBuilder<O, T12> t12;
        final RecordCodecBuilder<O, T13> t13;
        final RecordCodecBuilder<O, T14> t14;

        public P14(RecordCodecBuilder<O, T1> t1, RecordCodecBuilder<O, T2> t2, RecordCodecBuilder<O, T3> t3, RecordCodecBuilder<O, T4> t4, RecordCodecBuilder<O, T5> t5, RecordCodecBuilder<O, T6> t6, RecordCodecBuilder<O, T7> t7, RecordCodecBuilder<O, T8> t8, RecordCodecBuilder<O, T9> t9, RecordCodecBuilder<O, T10> t10, RecordCodecBuilder<O, T11> t11, RecordCodecBuilder<O, T12> t12, RecordCodecBuilder<O, T13> t13, RecordCodecBuilder<O, T14> t14) {
            this.t1 = t1;
            this.t2 = t2;
            this.t3 = t3;
            this.t4 = t4;
            this.t5 = t5;
            this.t6 = t6;
            this.t7 = t7;
            this.t8 = t8;
            this.t9 = t9;
            this.t10 = t10;
            this.t11 = t11;
            this.t12 = t12;
            this.t13 = t13;
            this.t14 = t14;
        }

        public <T15> P15<O, T1, T2, T3, T4, T5, T6, T7, T8, T9, T10, T11, T12, T13, T14, T15> and(RecordCodecBuilder<O, T15> t15) {
            return new P15<>(t1, t2, t3, t4, t5, t6, t7, t8, t9, t10, t11, t12, t13, t14, t15);
        }

        /**
         * As in P1, the instance argument is not read, and decoding ends at the first field that
         * fails, keeping only its message.
         */
        public RecordCodecBuilder<O, O> apply(RecordCodecBuilder.Instance<O> instance, com.mojang.datafixers.util.Function14<T1, T2, T3, T4, T5, T6, T7, T8, T9, T10, T11, T12, T13, T14, O> f) {
            return new RecordCodecBuilder<>(java.util.function.Function.identity(), new MapCodec<O>() {
                @Override
                public <T> DataResult<T> encode(O input, DynamicOps<T> ops, T map) {
                    DataResult<T> r = DataResult.success(map);
                    r = r.flatMap(m -> t1.codec.encode(t1.getter.apply(input), ops, m));
                    r = r.flatMap(m -> t2.codec.encode(t2.getter.apply(input), ops, m));
                    r = r.flatMap(m -> t3.codec.encode(t3.getter.apply(input), ops, m));
                    r = r.flatMap(m -> t4.codec.encode(t4.getter.apply(input), ops, m));
                    r = r.flatMap(m -> t5.codec.encode(t5.getter.apply(input), ops, m));
                    r = r.flatMap(m -> t6.codec.encode(t6.getter.apply(input), ops, m));
                    r = r.flatMap(m -> t7.codec.encode(t7.getter.apply(input), ops, m));
                    r = r.flatMap(m -> t8.codec.encode(t8.getter.apply(input), ops, m));
                    r = r.flatMap(m -> t9.codec.encode(t9.getter.apply(input), ops, m));
                    r = r.flatMap(m -> t10.codec.encode(t10.getter.apply(input), ops, m));
                    r = r.flatMap(m -> t11.codec.encode(t11.getter.apply(input), ops, m));
                    r = r.flatMap(m -> t12.codec.encode(t12.getter.apply(input), ops, m));
                    r = r.flatMap(m -> t13.codec.encode(t13.getter.apply(input), ops, m));
                    r = r.flatMap(m -> t14.codec.encode(t14.getter.apply(input), ops, m));
                    return r;
                }

                @Override
                public <T> DataResult<O> decode(DynamicOps<T> ops, T map) {
                    DataResult<T1> r1 = t1.codec.decode(ops, map);
                    if (r1.isError()) return DataResult.error(r1::message);
                    DataResult<T2> r2 = t2.codec.decode(ops, map);
                    if (r2.isError()) return DataResult.error(r2::message);
                    DataResult<T3> r3 = t3.codec.decode(ops, map);
                    if (r3.isError()) return DataResult.error(r3::message);
                    DataResult<T4> r4 = t4.codec.decode(ops, map);
                    if (r4.isError()) return DataResult.error(r4::message);
                    DataResult<T5> r5 = t5.codec.decode(ops, map);
                    if (r5.isError()) return DataResult.error(r5::message);
                    DataResult<T6> r6 = t6.codec.decode(ops, map);
                    if (r6.isError()) return DataResult.error(r6::message);
                    DataResult<T7> r7 = t7.codec.decode(ops, map);
                    if (r7.isError()) return DataResult.error(r7::message);
                    DataResult<T8> r8 = t8.codec.decode(ops, map);
                    if (r8.isError()) return DataResult.error(r8::message);
                    DataResult<T9> r9 = t9.codec.decode(ops, map);
                    if (r9.isError()) return DataResult.error(r9::message);
                    DataResult<T10> r10 = t10.codec.decode(ops, map);
                    if (r10.isError()) return DataResult.error(r10::message);
                    DataResult<T11> r11 = t11.codec.decode(ops, map);
                    if (r11.isError()) return DataResult.error(r11::message);
                    DataResult<T12> r12 = t12.codec.decode(ops, map);
                    if (r12.isError()) return DataResult.error(r12::message);
                    DataResult<T13> r13 = t13.codec.decode(ops, map);
                    if (r13.isError()) return DataResult.error(r13::message);
                    DataResult<T14> r14 = t14.codec.decode(ops, map);
                    if (r14.isError()) return DataResult.error(r14::message);
                    return DataResult.success(f.apply(r1.getOrThrow(), r2.getOrThrow(), r3.getOrThrow(), r4.getOrThrow(), r5.getOrThrow(), r6.getOrThrow(), r7.getOrThrow(), r8.getOrThrow(), r9.getOrThrow(), r10.getOrThrow(), r11.getOrThrow(), r12.getOrThrow(), r13.getOrThrow(), r14.getOrThrow()));
                }
            });
        }
    }

    /** 15 field(s) of a record codec, waiting for the constructor. */
    public static final class P15<O, T1, T2, T3, T4, T5, T6, T7, T8, T9, T10, T11, T12, T13, T14, T15> {
        final RecordCodecBuilder<O, T1> t1;
        final RecordCodecBuilder<O, T2> t2;
        final RecordCodecBuilder<O, T3> t3;
        final RecordCodecBuilder<O, T4> t4;
        final RecordCodecBuilder<O, T5> t5;
        final RecordCodecBuilder<O, T6> t6;
        final RecordCodecBuilder<O, T7> t7;
        final RecordCodecBuilder<O, T8> t8;
        final RecordCodecBuilder<O, T9> t9;
        final RecordCodecBuilder<O, T10> t10;
        final RecordCodecBuilder<O, T11> t11;
        final RecordCodecBuilder<O, T12> t12;
        final RecordCodecBuilder<O, T13> t13;
        final RecordCodecBuilder<O, T14> t14;
        final RecordCodecBuilder<O, T15> t15;

        public P15(RecordCodecBuilder<O, T1> t1, RecordCodecBuilder<O, T2> t2, RecordCodecBuilder<O, T3> t3, RecordCodecBuilder<O, T4> t4, RecordCodecBuilder<O, T5> t5, RecordCodecBuilder<O, T6> t6, RecordCodecBuilder<O, T7> t7, RecordCodecBuilder<O, T8> t8, RecordCodecBuilder<O, T9> t9, RecordCodecBuilder<O, T10> t10, RecordCodecBuilder<O, T11> t11, RecordCodecBuilder<O, T12> t12, RecordCodecBuilder<O, T13> t13, RecordCodecBuilder<O, T14> t14, RecordCodecBuilder<O, T15> t15) {
            this.t1 = t1;
            this.t2 = t2;
            this.t3 = t3;
            this.t4 = t4;
            this.t5 = t5;
            this.t6 = t6;
            this.t7 = t7;
            this.t8 = t8;
            this.t9 = t9;
            this.t10 = t10;
            this.t11 = t11;
            this.t12 = t12;
            this.t13 = t13;
            this.t14 = t14;
            this.t15 = t15;
        }

        public <T16> P16<O, T1, T2, T3, T4, T5, T6, T7, T8, T9, T10, T11, T12, T13, T14, T15, T16> and(RecordCodecBuilder<O, T16> t16) {
            return new P16<>(t1, t2, t3, t4, t5, t6, t7, t8, t9, t10, t11, t12, t13, t14, t15, t16);
        }

        /**
         * As in P1, the instance argument is not read, and decoding ends at the first field that
         * fails, keeping only its message.
         */
        public RecordCodecBuilder<O, O> apply(RecordCodecBuilder.Instance<O> instance, com.mojang.datafixers.util.Function15<T1, T2, T3, T4, T5, T6, T7, T8, T9, T10, T11, T12, T13, T14, T15, O> f) {
            return new RecordCodecBuilder<>(java.util.function.Function.identity(), new MapCodec<O>() {
                @Override
                public <T> DataResult<T> encode(O input, DynamicOps<T> ops, T map) {
                    DataResult<T> r = DataResult.success(map);
                    r = r.flatMap(m -> t1.codec.encode(t1.getter.apply(input), ops, m));
                    r = r.flatMap(m -> t2.codec.encode(t2.getter.apply(input), ops, m));
                    r = r.flatMap(m -> t3.codec.encode(t3.getter.apply(input), ops, m));
                    r = r.flatMap(m -> t4.codec.encode(t4.getter.apply(input), ops, m));
                    r = r.flatMap(m -> t5.codec.encode(t5.getter.apply(input), ops, m));
                    r = r.flatMap(m -> t6.codec.encode(t6.getter.apply(input), ops, m));
                    r = r.flatMap(m -> t7.codec.encode(t7.getter.apply(input), ops, m));
                    r = r.flatMap(m -> t8.codec.encode(t8.getter.apply(input), ops, m));
                    r = r.flatMap(m -> t9.codec.encode(t9.getter.apply(input), ops, m));
                    r = r.flatMap(m -> t10.codec.encode(t10.getter.apply(input), ops, m));
                    r = r.flatMap(m -> t11.codec.encode(t11.getter.apply(input), ops, m));
                    r = r.flatMap(m -> t12.codec.encode(t12.getter.apply(input), ops, m));
                    r = r.flatMap(m -> t13.codec.encode(t13.getter.apply(input), ops, m));
                    r = r.flatMap(m -> t14.codec.encode(t14.getter.apply(input), ops, m));
                    r = r.flatMap(m -> t15.codec.encode(t15.getter.apply(input), ops, m));
                    return r;
                }

                @Override
                public <T> DataResult<O> decode(DynamicOps<T> ops, T map) {
                    DataResult<T1> r1 = t1.codec.decode(ops, map);
                    if (r1.isError()) return DataResult.error(r1::message);
                    DataResult<T2> r2 = t2.codec.decode(ops, map);
                    if (r2.isError()) return DataResult.error(r2::message);
                    DataResult<T3> r3 = t3.codec.decode(ops, map);
                    if (r3.isError()) return DataResult.error(r3::message);
                    DataResult<T4> r4 = t4.codec.decode(ops, map);
                    if (r4.isError()) return DataResult.error(r4::message);
                    DataResult<T5> r5 = t5.codec.decode(ops, map);
                    if (r5.isError()) return DataResult.error(r5::message);
                    DataResult<T6> r6 = t6.codec.decode(ops, map);
                    if (r6.isError()) return DataResult.error(r6::message);
                    DataResult<T7> r7 = t7.codec.decode(ops, map);
                    if (r7.isError()) return DataResult.error(r7::message);
                    DataResult<T8> r8 = t8.codec.decode(ops, map);
                    if (r8.isError()) return DataResult.error(r8::message);
                    DataResult<T9> r9 = t9.codec.decode(ops, map);
                    if (r9.isError()) return DataResult.error(r9::message);
                    DataResult<T10> r10 = t10.codec.decode(ops, map);
                    if (r10.isError()) return DataResult.error(r10::message);
                    DataResult<T11> r11 = t11.codec.decode(ops, map);
                    if (r11.isError()) return DataResult.error(r11::message);
                    DataResult<T12> r12 = t12.codec.decode(ops, map);
                    if (r12.isError()) return DataResult.error(r12::message);
                    DataResult<T13> r13 = t13.codec.decode(ops, map);
                    if (r13.isError()) return DataResult.error(r13::message);
                    DataResult<T14> r14 = t14.codec.decode(ops, map);
                    if (r14.isError()) return DataResult.error(r14::message);
                    DataResult<T15> r15 = t15.codec.decode(ops, map);
                    if (r15.isError()) return DataResult.error(r15::message);
                    return DataResult.success(f.apply(r1.getOrThrow(), r2.getOrThrow(), r3.getOrThrow(), r4.getOrThrow(), r5.getOrThrow(), r6.getOrThrow(), r7.getOrThrow(), r8.getOrThrow(), r9.getOrThrow(), r10.getOrThrow(), r11.getOrThrow(), r12.getOrThrow(), r13.getOrThrow(), r14.getOrThrow(), r15.getOrThrow()));
                }
            });
        }
    }

    /** 16 field(s) of a record codec, waiting for the constructor. */
    public static final class P16<O, T1, T2, T3, T4, T5, T6, T7, T8, T9, T10, T11, T12, T13, T14, T15, T16> {
        final RecordCodecBuilder<O, T1> t1;
        final RecordCodecBuilder<O, T2> t2;
        final RecordCodecBuilder<O, T3> t3;
        final RecordCodecBuilder<O, T4> t4;
        final RecordCodecBuilder<O, T5> t5;
        final RecordCodecBuilder<O, T6> t6;
        final RecordCodecBuilder<O, T7> t7;
        final RecordCodecBuilder<O, T8> t8;
        final RecordCodecBuilder<O, T9> t9;
        final RecordCodecBuilder<O, T10> t10;
        final RecordCodecBuilder<O, T11> t11;
        final RecordCodecBuilder<O, T12> t12;
        final RecordCodecBuilder<O, T13> t13;
        final RecordCodecBuilder<O, T14> t14;
        final RecordCodecBuilder<O, T15> t15;
        final RecordCodecBuilder<O, T16> t16;

        public P16(RecordCodecBuilder<O, T1> t1, RecordCodecBuilder<O, T2> t2, RecordCodecBuilder<O, T3> t3, RecordCodecBuilder<O, T4> t4, RecordCodecBuilder<O, T5> t5, RecordCodecBuilder<O, T6> t6, RecordCodecBuilder<O, T7> t7, RecordCodecBuilder<O, T8> t8, RecordCodecBuilder<O, T9> t9, RecordCodecBuilder<O, T10> t10, RecordCodecBuilder<O, T11> t11, RecordCodecBuilder<O, T12> t12, RecordCodecBuilder<O, T13> t13, RecordCodecBuilder<O, T14> t14, RecordCodecBuilder<O, T15> t15, RecordCodecBuilder<O, T16> t16) {
            this.t1 = t1;
            this.t2 = t2;
            this.t3 = t3;
            this.t4 = t4;
            this.t5 = t5;
            this.t6 = t6;
            this.t7 = t7;
            this.t8 = t8;
            this.t9 = t9;
            this.t10 = t10;
            this.t11 = t11;
            this.t12 = t12;
            this.t13 = t13;
            this.t14 = t14;
            this.t15 = t15;
            this.t16 = t16;
        }

        /**
         * As in P1, the instance argument is not read, and decoding ends at the first field that
         * fails, keeping only its message.
         */
        public RecordCodecBuilder<O, O> apply(RecordCodecBuilder.Instance<O> instance, com.mojang.datafixers.util.Function16<T1, T2, T3, T4, T5, T6, T7, T8, T9, T10, T11, T12, T13, T14, T15, T16, O> f) {
            return new RecordCodecBuilder<>(java.util.function.Function.identity(), new MapCodec<O>() {
                @Override
                public <T> DataResult<T> encode(O input, DynamicOps<T> ops, T map) {
                    DataResult<T> r = DataResult.success(map);
                    r = r.flatMap(m -> t1.codec.encode(t1.getter.apply(input), ops, m));
                    r = r.flatMap(m -> t2.codec.encode(t2.getter.apply(input), ops, m));
                    r = r.flatMap(m -> t3.codec.encode(t3.getter.apply(input), ops, m));
                    r = r.flatMap(m -> t4.codec.encode(t4.getter.apply(input), ops, m));
                    r = r.flatMap(m -> t5.codec.encode(t5.getter.apply(input), ops, m));
                    r = r.flatMap(m -> t6.codec.encode(t6.getter.apply(input), ops, m));
                    r = r.flatMap(m -> t7.codec.encode(t7.getter.apply(input), ops, m));
                    r = r.flatMap(m -> t8.codec.encode(t8.getter.apply(input), ops, m));
                    r = r.flatMap(m -> t9.codec.encode(t9.getter.apply(input), ops, m));
                    r = r.flatMap(m -> t10.codec.encode(t10.getter.apply(input), ops, m));
                    r = r.flatMap(m -> t11.codec.encode(t11.getter.apply(input), ops, m));
                    r = r.flatMap(m -> t12.codec.encode(t12.getter.apply(input), ops, m));
                    r = r.flatMap(m -> t13.codec.encode(t13.getter.apply(input), ops, m));
                    r = r.flatMap(m -> t14.codec.encode(t14.getter.apply(input), ops, m));
                    r = r.flatMap(m -> t15.codec.encode(t15.getter.apply(input), ops, m));
                    r = r.flatMap(m -> t16.codec.encode(t16.getter.apply(input), ops, m));
                    return r;
                }

                @Override
                public <T> DataResult<O> decode(DynamicOps<T> ops, T map) {
                    DataResult<T1> r1 = t1.codec.decode(ops, map);
                    if (r1.isError()) return DataResult.error(r1::message);
                    DataResult<T2> r2 = t2.codec.decode(ops, map);
                    if (r2.isError()) return DataResult.error(r2::message);
                    DataResult<T3> r3 = t3.codec.decode(ops, map);
                    if (r3.isError()) return DataResult.error(r3::message);
                    DataResult<T4> r4 = t4.codec.decode(ops, map);
                    if (r4.isError()) return DataResult.error(r4::message);
                    DataResult<T5> r5 = t5.codec.decode(ops, map);
                    if (r5.isError()) return DataResult.error(r5::message);
                    DataResult<T6> r6 = t6.codec.decode(ops, map);
                    if (r6.isError()) return DataResult.error(r6::message);
                    DataResult<T7> r7 = t7.codec.decode(ops, map);
                    if (r7.isError()) return DataResult.error(r7::message);
                    DataResult<T8> r8 = t8.codec.decode(ops, map);
                    if (r8.isError()) return DataResult.error(r8::message);
                    DataResult<T9> r9 = t9.codec.decode(ops, map);
                    if (r9.isError()) return DataResult.error(r9::message);
                    DataResult<T10> r10 = t10.codec.decode(ops, map);
                    if (r10.isError()) return DataResult.error(r10::message);
                    DataResult<T11> r11 = t11.codec.decode(ops, map);
                    if (r11.isError()) return DataResult.error(r11::message);
                    DataResult<T12> r12 = t12.codec.decode(ops, map);
                    if (r12.isError()) return DataResult.error(r12::message);
                    DataResult<T13> r13 = t13.codec.decode(ops, map);
                    if (r13.isError()) return DataResult.error(r13::message);
                    DataResult<T14> r14 = t14.codec.decode(ops, map);
                    if (r14.isError()) return DataResult.error(r14::message);
                    DataResult<T15> r15 = t15.codec.decode(ops, map);
                    if (r15.isError()) return DataResult.error(r15::message);
                    DataResult<T16> r16 = t16.codec.decode(ops, map);
                    if (r16.isError()) return DataResult.error(r16::message);
                    return DataResult.success(f.apply(r1.getOrThrow(), r2.getOrThrow(), r3.getOrThrow(), r4.getOrThrow(), r5.getOrThrow(), r6.getOrThrow(), r7.getOrThrow(), r8.getOrThrow(), r9.getOrThrow(), r10.getOrThrow(), r11.getOrThrow(), r12.getOrThrow(), r13.getOrThrow(), r14.getOrThrow(), r15.getOrThrow(), r16.getOrThrow()));
                }
            });
        }
    }
}
