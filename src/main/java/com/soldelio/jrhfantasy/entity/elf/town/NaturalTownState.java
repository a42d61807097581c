/*
 * Persists a single seeded flag in a level's data storage, read and written through a codec that
 * falls back to false when the field is missing. get fetches or creates the instance, and
 * markSeeded sets the flag so it survives a restart.
 */
package com.soldelio.jrhfantasy.entity.elf.town;

import com.mojang.serialization.Codec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import net.minecraft.resources.Identifier;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.datafix.DataFixTypes;
import net.minecraft.world.level.saveddata.SavedData;
import net.minecraft.world.level.saveddata.SavedDataType;

/**
 * World-persistent flag recording that a naturally-settled village has been seeded with its
 * inhabitants, so a restart does not re-found it.
 */
public class NaturalTownState extends SavedData {
    /** Persistent field names are part of world data. */
    private static final Codec<NaturalTownState> CODEC = RecordCodecBuilder.create(inst -> inst.group(
            Codec.BOOL.optionalFieldOf("seeded", false).forGetter(s -> s.seeded)
    ).apply(inst, NaturalTownState::new));

    /**
     * The no-argument factory is used when nothing is saved yet, so a fresh world starts unseeded.
     */
    public static final SavedDataType<NaturalTownState> TYPE = new SavedDataType<>(
            Identifier.fromNamespaceAndPath("jrhfantasy", "natural_town_seeded"),
            NaturalTownState::new, CODEC, DataFixTypes.SAVED_DATA_COMMAND_STORAGE);

    private boolean seeded;

    public NaturalTownState() {}

    /**
     * Used by the codec when loading saved data.
     */
    private NaturalTownState(boolean seeded) {
        this.seeded = seeded;
    }

    public static NaturalTownState get(ServerLevel overworld) {
        return overworld.getDataStorage().computeIfAbsent(TYPE);
    }

    public boolean isSeeded() { return seeded; }

    public void markSeeded() {
        // Marks the data dirty only on the first change, so repeated calls request no further
        // saves.
        if (!seeded) { seeded = true; setDirty(); }
    }
}
