package com.soldelio.jrhfantasy.entity.elf.town.schedule;

import com.mojang.serialization.Codec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import java.util.List;

/** A data-authored template: an id, the repeating 24h ladder, and optional reactive rules. */
public record ScheduleTemplate(String id, List<TimeBlock> blocks, List<ReactiveRule> reactiveRules) {

    public static final Codec<ScheduleTemplate> CODEC = RecordCodecBuilder.create(i -> i.group(
            Codec.STRING.fieldOf("id").forGetter(ScheduleTemplate::id),
            TimeBlock.CODEC.listOf().fieldOf("blocks").forGetter(ScheduleTemplate::blocks),
            ReactiveRule.CODEC.listOf().optionalFieldOf("reactive", List.of()).forGetter(ScheduleTemplate::reactiveRules)
    ).apply(i, ScheduleTemplate::new));

    /** The block covering a world time. Assumes blocks are sorted by start_time ascending. */
    public TimeBlock blockFor(long worldTime) {
        // floorMod keeps negative times inside one day.
        int t = (int) Math.floorMod(worldTime, 24000L);
        TimeBlock current = null;
        for (TimeBlock b : blocks) {
            // The last listed block with start at or before t wins. This is the latest start only
            // if the list is sorted.
            if (b.startTime() <= t) current = b;
        }
        // Times before the first start belong to the previous day's last block. Blocks at 1000 and
        // 18000 put t=500 in the 18000 block. An empty list throws IndexOutOfBoundsException.
        return current != null ? current : blocks.get(blocks.size() - 1);
    }
}
