package com.soldelio.jrhfantasy.entity.elf.town.schedule;

import com.mojang.serialization.Codec;

/** A weather state for schedule conditions, abstracted off MC's booleans. */
public enum WeatherKind {
    CLEAR, RAIN, THUNDER;

    /**
     * CLEAR is the default value handed to ScheduleCodecs.enumCodec.
     */
    public static final Codec<WeatherKind> CODEC = ScheduleCodecs.enumCodec(WeatherKind.class, CLEAR);
}
