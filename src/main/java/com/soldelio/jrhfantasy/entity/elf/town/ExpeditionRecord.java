package com.soldelio.jrhfantasy.entity.elf.town;

import com.mojang.serialization.Codec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import java.util.UUID;

import net.minecraft.core.UUIDUtil;

/**
 * One world-persistent expedition. Lives in {@link ExpeditionState}; it tracks only the origin town,
 * its {@link State}, and the tick it was created.
 */
public final class ExpeditionRecord {
    /** Departure lifecycle. */
    public enum State {
        /** Expedition dispatched. */
        DEPARTING,
        /** Expedition party is on its way. */
        IN_TRANSIT
    }

    /** Persists the {@link State} as its enum name. */
    public static final Codec<ExpeditionRecord> CODEC = RecordCodecBuilder.create(inst -> inst.group(
            UUIDUtil.CODEC.fieldOf("origin_town").forGetter(ExpeditionRecord::originTownId),
            Codec.STRING.optionalFieldOf("state", State.DEPARTING.name()).forGetter(r -> r.state.name()),
            Codec.LONG.optionalFieldOf("created_tick", 0L).forGetter(ExpeditionRecord::createdTick)
    ).apply(inst, (originTown, state, createdTick) -> new ExpeditionRecord(originTown, state, createdTick)));

    private final UUID originTownId;
    /**
     * This is the only mutable field, and setState changes it in place on the stored instance.
     */
    private State state;
    /**
     * Saved data without created_tick loads as 0.
     */
    private final long createdTick;

    public ExpeditionRecord(UUID originTownId, State state, long createdTick) {
        this.originTownId = originTownId;
        this.state = state;
        this.createdTick = createdTick;
    }

    /**
     * Used by CODEC. A saved name that no longer matches an enum constant loads as DEPARTING
     * instead of failing the whole ledger.
     */
    private ExpeditionRecord(UUID originTownId, String state, long createdTick) {
        this(originTownId, parseState(state), createdTick);
    }

    /**
     * Resolve a persisted state name back to the enum, falling back to {@link State#DEPARTING} for an
     * unknown name.
     */
    private static State parseState(String name) {
        try {
            return State.valueOf(name);
        } catch (IllegalArgumentException e) {
            return State.DEPARTING;
        }
    }

    public UUID originTownId() {
        return originTownId;
    }

    public State state() {
        return state;
    }

    public void setState(State state) {
        this.state = state;
    }

    public long createdTick() {
        return createdTick;
    }
}
