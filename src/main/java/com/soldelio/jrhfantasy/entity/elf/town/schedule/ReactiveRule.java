package com.soldelio.jrhfantasy.entity.elf.town.schedule;

import com.mojang.serialization.Codec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import java.util.List;

/**
 * A loaded-only reaction. When trigger is met, the elf may switch to activity.
 * priority arbitrates multiple triggers; during optionally restricts which scheduled
 * activity it can override.
 */
public record ReactiveRule(Condition trigger, Activity activity, int priority, List<Activity> during) {
    /**
     * priority defaults to 0. An empty "during" list lets the rule override any scheduled
     * activity.
     */
    public static final Codec<ReactiveRule> CODEC = RecordCodecBuilder.create(i -> i.group(
            Condition.CODEC.fieldOf("trigger").forGetter(ReactiveRule::trigger),
            Activity.CODEC.fieldOf("activity").forGetter(ReactiveRule::activity),
            Codec.INT.optionalFieldOf("priority", 0).forGetter(ReactiveRule::priority),
            Activity.CODEC.listOf().optionalFieldOf("during", List.of()).forGetter(ReactiveRule::during)
    ).apply(i, ReactiveRule::new));
}
