/*
 * Keeps one boolean per world in the level's saved-data storage. get fetches or creates the
 * instance through TYPE, and markSeeded sets the flag once and marks it dirty so it is written
 * out.
 */
package com.soldelio.jrhfantasy.entity.dwarf.structure;

import com.mojang.serialization.Codec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import net.minecraft.resources.Identifier;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.datafix.DataFixTypes;
import net.minecraft.world.level.saveddata.SavedData;
import net.minecraft.world.level.saveddata.SavedDataType;

/**
 * One-shot flag: has the natural-spawn outpost already been placed in this world?
 *
 * <p>Persisted as a world {@link SavedData} so it survives restarts.
 */
public class NaturalOutpostState extends SavedData {

    /**
     * A save without the "seeded" field decodes as false, so a world with no stored value reads as
     * unseeded.
     */
    private static final Codec<NaturalOutpostState> CODEC = RecordCodecBuilder.create(inst -> inst
            .group(Codec.BOOL.optionalFieldOf("seeded", false).forGetter(s -> s.seeded))
            .apply(inst, NaturalOutpostState::new));

    /**
     * TYPE joins the storage id, the no-argument constructor for a fresh world, and the codec for
     * loading.
     */
    public static final SavedDataType<NaturalOutpostState> TYPE = new SavedDataType<>(
            Identifier.fromNamespaceAndPath("jrhfantasy", "natural_outpost_seeded"),
            NaturalOutpostState::new, CODEC, DataFixTypes.SAVED_DATA_COMMAND_STORAGE);

    private boolean seeded;

    public NaturalOutpostState() {}

    private NaturalOutpostState(boolean seeded) {
        this.seeded = seeded;
    }

    public static NaturalOutpostState get(ServerLevel level) {
        // computeIfAbsent returns the stored instance, or one built from TYPE when none exists
        // yet.
        return level.getDataStorage().computeIfAbsent(TYPE);
    }

    public boolean isSeeded() {
        return seeded;
    }

    public void markSeeded() {
        // Repeat calls skip setDirty, so a world already seeded is not marked for saving again.
        if (!seeded) {
            seeded = true;
            setDirty();
        }
    }
}
