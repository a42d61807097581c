package com.soldelio.jrhfantasy.entity.elf.town.schedule;

import com.mojang.serialization.Codec;

/** Codec helpers shared by the schedule and theater types. */
public final class ScheduleCodecs {

    private ScheduleCodecs() {
    }

    /**
     * Lenient enum codec: an unknown or renamed constant decodes as {@code fallback} instead of
     * failing the whole record. Decodes by exact constant name and encodes with Enum::name.
     */
    public static <E extends Enum<E>> Codec<E> enumCodec(Class<E> type, E fallback) {
        return Codec.STRING.xmap(name -> {
            try {
                return Enum.valueOf(type, name);
            } catch (IllegalArgumentException e) {
                return fallback;
            }
        }, Enum::name);
    }
}
