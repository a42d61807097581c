package com.soldelio.jrhfantasy.entity.elf.town.schedule;

import com.soldelio.jrhfantasy.entity.elf.HighElfBlacksmith;
import com.soldelio.jrhfantasy.entity.elf.town.ElfRecord;
import com.soldelio.jrhfantasy.entity.elf.town.TownRecord;

/**
 * Everything a condition may read. Ambient-only contexts carry just time + weather + the
 * persistent record (and optionally the town), without a live entity.
 */
public record EvalContext(
        long worldTime,
        WeatherKind weather,
        boolean loadedActive,      // true when evaluating for the live entity
        HighElfBlacksmith entity,  // null when ambient-only
        ElfRecord record,
        TownRecord town
) {
    /**
     * No town, so town-based conditions evaluate false and NAMED_POI anchors resolve to null.
     */
    public static EvalContext ambient(long worldTime, WeatherKind weather, ElfRecord record) {
        return new EvalContext(worldTime, weather, false, null, record, null);
    }

    public static EvalContext ambient(long worldTime, WeatherKind weather, ElfRecord record, TownRecord town) {
        return new EvalContext(worldTime, weather, false, null, record, town);
    }

    /**
     * The only factory that sets loadedActive, which loaded-only conditions and reactive rules
     * require.
     */
    public static EvalContext loaded(long worldTime, WeatherKind weather,
                                     HighElfBlacksmith entity, ElfRecord record, TownRecord town) {
        return new EvalContext(worldTime, weather, true, entity, record, town);
    }
}
