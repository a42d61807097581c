package com.soldelio.jrhfantasy.entity.elf.town.schedule;

import com.mojang.serialization.Codec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import java.util.List;

/**
 * One time slot starting at {@code startTime}. Carries a base {@code (activity, anchor)}
 * that is always a valid fallback, plus optional conditional {@link Variant}s.
 */
public record TimeBlock(int startTime, Activity baseActivity, AnchorRef baseAnchor, List<Variant> variants) {

    /** A block without variants. */
    public TimeBlock(int startTime, Activity baseActivity, AnchorRef baseAnchor) {
        // With no variants, the base activity and anchor always apply for this slot.
        this(startTime, baseActivity, baseAnchor, List.of());
    }

    /** A conditional override of the base slot. */
    public record Variant(Condition condition, Activity activity, AnchorRef anchor) {
        /**
         * All three fields are required when decoding.
         */
        public static final Codec<Variant> CODEC = RecordCodecBuilder.create(i -> i.group(
                Condition.CODEC.fieldOf("condition").forGetter(Variant::condition),
                Activity.CODEC.fieldOf("activity").forGetter(Variant::activity),
                AnchorRef.CODEC.fieldOf("anchor").forGetter(Variant::anchor)
        ).apply(i, Variant::new));
    }

    /**
     * The serialized key is "start", not "startTime". An absent "variants" field decodes as an
     * empty list; the other three fields are required.
     */
    public static final Codec<TimeBlock> CODEC = RecordCodecBuilder.create(i -> i.group(
            Codec.INT.fieldOf("start").forGetter(TimeBlock::startTime),
            Activity.CODEC.fieldOf("activity").forGetter(TimeBlock::baseActivity),
            AnchorRef.CODEC.fieldOf("anchor").forGetter(TimeBlock::baseAnchor),
            Variant.CODEC.listOf().optionalFieldOf("variants", List.of()).forGetter(TimeBlock::variants)
    ).apply(i, TimeBlock::new));
}
