package com.soldelio.jrhfantasy.entity.elf.theater;

import com.mojang.serialization.Codec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import java.util.List;

/** A scripted play: a fixed slot count and a beat timeline. A beat names
 *  WHICH slot (a role, not an elf), WHEN (offset within the play), and
 *  WHERE as a logical stage mark resolved against the town's anchors
 *  (never raw coordinates). */
public record PlayScript(
        String id,
        int slotCount,
        List<Beat> beats,
        int totalDurationTicks
) {
    /** One timed segment of one role. The beat in force at an offset is the
     *  latest stored beat for that slot at or before the offset. */
    public record Beat(int roleSlot, int startTick, int durationTicks,
                       PlayPose pose, String stageAnchorRef) {
        public static final Codec<Beat> CODEC = RecordCodecBuilder.create(i -> i.group(
                Codec.INT.fieldOf("slot").forGetter(Beat::roleSlot),
                Codec.INT.fieldOf("start").forGetter(Beat::startTick),
                Codec.INT.fieldOf("duration").forGetter(Beat::durationTicks),
                PlayPose.CODEC.fieldOf("pose").forGetter(Beat::pose),
                Codec.STRING.fieldOf("mark").forGetter(Beat::stageAnchorRef)
        ).apply(i, Beat::new));
    }

    public static final Codec<PlayScript> CODEC = RecordCodecBuilder.create(i -> i.group(
            Codec.STRING.fieldOf("id").forGetter(PlayScript::id),
            Codec.INT.fieldOf("slots").forGetter(PlayScript::slotCount),
            Beat.CODEC.listOf().fieldOf("beats").forGetter(PlayScript::beats),
            Codec.INT.fieldOf("duration").forGetter(PlayScript::totalDurationTicks)
    ).apply(i, PlayScript::new));

    /** The beat in force for {@code slot} at {@code ticksIntoPlay}, or null out
     *  of the performance's range (before the start, or after the play ends). */
    public Beat beatFor(int slot, long ticksIntoPlay) {
        // The play's total length bounds every lookup. A beat's own durationTicks never ends it
        // here; it holds until that slot's next beat starts.
        if (ticksIntoPlay < 0 || ticksIntoPlay >= totalDurationTicks) return null;
        Beat held = null;
        for (Beat beat : beats) {
            if (beat.roleSlot() == slot && beat.startTick() <= ticksIntoPlay) {
                // Because the last match in list order wins, each slot's beats must be listed in
                // ascending start order. Beats of different slots may interleave freely.
                held = beat; // latest match in list order wins
            }
        }
        // Also null when the slot has no beat started yet, e.g. The Founding's slot 1 before tick
        // 100.
        return held;
    }
}
