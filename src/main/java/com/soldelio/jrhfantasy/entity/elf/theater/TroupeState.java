/*
 * Keeps one town's troupe phase, script id, start tick and slot-to-elf cast, changed through cast,
 * setPhase and release. cast installs a whole cast and jumps straight to PERFORMING, release
 * restores the values a new instance has, and the codec writes all four so a reload mid-show keeps
 * cast and timing.
 */
package com.soldelio.jrhfantasy.entity.elf.theater;

import com.soldelio.jrhfantasy.entity.elf.town.schedule.ScheduleCodecs;
import com.mojang.serialization.Codec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Optional;
import java.util.UUID;

import net.minecraft.core.UUIDUtil;

/** A town's troupe: the phase and the current cast. Driven by
 *  {@link TroupeCoordinator} (IDLE → CASTING → PERFORMING → IDLE) and
 *  persisted through {@link #CODEC}, so a reload mid-show keeps the same cast. */
public final class TroupeState {

    /** IDLE between shows, CASTING while picking the cast, PERFORMING during
     *  the play. */
    public enum Phase {
        IDLE, CASTING, PERFORMING;

        public static final Codec<Phase> CODEC = ScheduleCodecs.enumCodec(Phase.class, IDLE);
    }

    private String activeScriptId;
    private long playStartTick;
    /**
     * Insertion-ordered, so slotOf and the coordinator's partner search walk slots in the order
     * cast put them; slotAssignments returns this map itself.
     */
    private final Map<Integer, UUID> slotAssignments = new LinkedHashMap<>();
    private Phase phase = Phase.IDLE;

    public TroupeState() {
    }

    /**
     * Used by the codec: slot keys arrive as strings and are parsed back, so "3" becomes slot 3,
     * while a non-numeric key makes parseInt throw.
     */
    private TroupeState(Optional<String> scriptId, long startTick, Map<String, UUID> slots, Phase phase) {
        this.activeScriptId = scriptId.orElse(null);
        this.playStartTick = startTick;
        for (Map.Entry<String, UUID> entry : slots.entrySet()) {
            slotAssignments.put(Integer.parseInt(entry.getKey()), entry.getValue());
        }
        this.phase = phase;
    }

    /**
     * Missing fields load as null script, start 0, empty cast and IDLE, the same values release
     * sets.
     */
    public static final Codec<TroupeState> CODEC = RecordCodecBuilder.create(i -> i.group(
            Codec.STRING.optionalFieldOf("script").forGetter(t -> Optional.ofNullable(t.activeScriptId)),
            Codec.LONG.optionalFieldOf("start", 0L).forGetter(t -> t.playStartTick),
            Codec.unboundedMap(Codec.STRING, UUIDUtil.CODEC).optionalFieldOf("slots", Map.of())
                    .forGetter(t -> {
                        Map<String, UUID> out = new LinkedHashMap<>();
                        t.slotAssignments.forEach((k, v) -> out.put(Integer.toString(k), v));
                        return out;
                    }),
            Phase.CODEC.optionalFieldOf("phase", Phase.IDLE).forGetter(t -> t.phase)
    ).apply(i, TroupeState::new));

    public String activeScriptId() {
        return activeScriptId;
    }

    public long playStartTick() {
        return playStartTick;
    }

    public Map<Integer, UUID> slotAssignments() {
        return slotAssignments;
    }

    public Phase phase() {
        return phase;
    }

    /**
     * Returns the first slot holding this elf in insertion order, or -1 when uncast, which
     * overrideFor treats as no override.
     */
    public int slotOf(UUID elfId) {
        for (Map.Entry<Integer, UUID> entry : slotAssignments.entrySet()) {
            if (entry.getValue().equals(elfId)) return entry.getKey();
        }
        return -1;
    }

    public void cast(String scriptId, long startTick, Map<Integer, UUID> slots) {
        this.activeScriptId = scriptId;
        this.playStartTick = startTick;
        slotAssignments.clear();
        slotAssignments.putAll(slots);
        this.phase = Phase.PERFORMING;
    }

    public void setPhase(Phase phase) {
        this.phase = phase;
    }

    public void release() {
        activeScriptId = null;
        playStartTick = 0L;
        slotAssignments.clear();
        phase = Phase.IDLE;
    }
}
