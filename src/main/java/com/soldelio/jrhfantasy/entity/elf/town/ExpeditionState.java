package com.soldelio.jrhfantasy.entity.elf.town;

import com.mojang.serialization.Codec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.UUID;

import net.minecraft.core.UUIDUtil;
import net.minecraft.resources.Identifier;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.datafix.DataFixTypes;
import net.minecraft.world.level.saveddata.SavedData;
import net.minecraft.world.level.saveddata.SavedDataType;

/**
 * World-persistent expedition ledger. Holds two things:
 *
 * <ul>
 *   <li><b>In-flight records</b> ({@link #add}/{@link #remove}/{@link #all}).</li>
 *   <li><b>The re-dispatch gate</b> ({@link #hasEverDispatched}) — which towns an expedition has ever
 *       been sent from. Unlike the in-flight records this set is never pruned.</li>
 * </ul>
 */
public class ExpeditionState extends SavedData {
    /**
     * Persistent field names are part of world data; renaming them breaks existing saves.
     */
    private static final Codec<ExpeditionState> CODEC = RecordCodecBuilder.create(inst -> inst.group(
            ExpeditionRecord.CODEC.listOf().optionalFieldOf("expeditions", List.of())
                    .forGetter(s -> new ArrayList<>(s.expeditions)),
            UUIDUtil.CODEC.listOf().optionalFieldOf("dispatched_towns", List.of())
                    .forGetter(s -> new ArrayList<>(s.dispatchedTowns))
    ).apply(inst, ExpeditionState::new));

    /**
     * The no-arg constructor supplies the empty ledger when the id has no saved file yet.
     */
    public static final SavedDataType<ExpeditionState> TYPE = new SavedDataType<>(
            Identifier.fromNamespaceAndPath("jrhfantasy", "expeditions"),
            ExpeditionState::new, CODEC, DataFixTypes.SAVED_DATA_COMMAND_STORAGE);

    /** Backing in-flight ledger. */
    private final List<ExpeditionRecord> expeditions = new ArrayList<>();

    /**
     * Towns that have ever dispatched an expedition. A town is only ever added, never removed.
     */
    private final Set<UUID> dispatchedTowns = new LinkedHashSet<>();

    public ExpeditionState() {
    }

    /** Used by the codec when loading. */
    private ExpeditionState(List<ExpeditionRecord> records, List<UUID> dispatched) {
        // The codec's default for a missing field is the immutable List.of(). Copying into the
        // owned collections keeps add/remove working after a load.
        this.expeditions.addAll(records);
        // A UUID repeated in saved data collapses to one entry in the set.
        this.dispatchedTowns.addAll(dispatched);
    }

    /** Get (creating if absent) the instance stored on the given level. */
    public static ExpeditionState get(ServerLevel overworld) {
        // The first call creates and registers the instance. Later calls on the same level return
        // that same object.
        return overworld.getDataStorage().computeIfAbsent(TYPE);
    }

    /** The live list of in-flight expedition records. */
    public List<ExpeditionRecord> all() {
        // This is the backing list, not a copy. Changes made through it bypass setDirty, so use
        // add/remove for anything that must be saved.
        return expeditions;
    }

    /** True if a record exists for this origin town (any state). */
    public boolean hasInFlight(UUID originTownId) {
        // Linear scan that matches a record in any State.
        return expeditions.stream().anyMatch(r -> r.originTownId().equals(originTownId));
    }

    /**
     * Re-dispatch gate: true if this town is in {@code dispatchedTowns} or still has an in-flight
     * record.
     */
    public boolean hasEverDispatched(UUID townId) {
        // hasInFlight is also checked, so a loaded record whose town is missing from
        // dispatched_towns still blocks a re-dispatch.
        return dispatchedTowns.contains(townId) || hasInFlight(townId);
    }

    /** Register a new in-flight expedition and mark its origin as having dispatched. */
    public void add(ExpeditionRecord record) {
        expeditions.add(record);
        dispatchedTowns.add(record.originTownId());
        setDirty();
    }

    /** Drop an in-flight expedition. No-op if absent. */
    public void remove(ExpeditionRecord record) {
        // List.remove(Object) drops only the first equal element. Removal leaves dispatchedTowns
        // untouched, so the town stays gated.
        if (expeditions.remove(record)) setDirty();
    }
}
