/*
 * Keeps a per-world saved list of giants, each with type id, UUID, first-seen position and game
 * time. get fetches the instance from the level's data storage, creating an empty one the first
 * time; CODEC reads and writes the list under "giants". recordIfAbsent and remove call setDirty
 * when they change the list, so the storage writes it at its next save.
 */
package com.soldelio.jrhfantasy.entity.giant;

import com.mojang.serialization.Codec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.core.UUIDUtil;
import net.minecraft.resources.Identifier;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.datafix.DataFixTypes;
import net.minecraft.world.level.saveddata.SavedData;
import net.minecraft.world.level.saveddata.SavedDataType;

/**
 * Per-world saved list of giants that have loaded; an entry is removed when
 * its giant dies.
 */
public class GiantRegistry extends SavedData {

    /** A recorded giant: type id, UUID, position and game time when first recorded. */
    public record Entry(String type, UUID uuid, BlockPos spawnPos, long spawnTime) {}

    /**
     * The stored keys are "pos" and "time", not the record's component names, so renaming either
     * side breaks existing saves.
     */
    public static final Codec<Entry> ENTRY_CODEC = RecordCodecBuilder.create(instance ->
            instance.group(
                    Codec.STRING.fieldOf("type").forGetter(Entry::type),
                    UUIDUtil.CODEC.fieldOf("uuid").forGetter(Entry::uuid),
                    BlockPos.CODEC.fieldOf("pos").forGetter(Entry::spawnPos),
                    Codec.LONG.fieldOf("time").forGetter(Entry::spawnTime)
            ).apply(instance, Entry::new)
    );

    public static final Codec<GiantRegistry> CODEC = RecordCodecBuilder.create(instance ->
            instance.group(
                    ENTRY_CODEC.listOf().fieldOf("giants").forGetter(reg -> reg.entries)
            ).apply(instance, GiantRegistry::new)
    );

    /**
     * Ties the id, the empty constructor for new worlds and the codec for loading together.
     */
    public static final SavedDataType<GiantRegistry> TYPE = new SavedDataType<>(
            Identifier.fromNamespaceAndPath("jrhfantasy", "giants"),
            GiantRegistry::new,
            CODEC,
            DataFixTypes.LEVEL
    );

    private final List<Entry> entries;

    public GiantRegistry() {
        this.entries = new ArrayList<>();
    }

    private GiantRegistry(List<Entry> entries) {
        // Copied into an ArrayList so add and removeIf work whatever list type the codec passes
        // in.
        this.entries = new ArrayList<>(entries);
    }

    public static GiantRegistry get(ServerLevel level) {
        return level.getDataStorage().computeIfAbsent(TYPE);
    }

    /** Records the giant unless an entry with its UUID already exists. */
    public void recordIfAbsent(String type, UUID uuid, BlockPos spawnPos, long spawnTime) {
        // Linear scan by UUID; a duplicate call leaves the list and the dirty flag untouched.
        for (Entry e : entries) {
            if (e.uuid().equals(uuid)) return;
        }
        // immutable() keeps a mutable position passed in from changing the stored entry later.
        entries.add(new Entry(type, uuid, spawnPos.immutable(), spawnTime));
        setDirty();
    }

    public void remove(UUID uuid) {
        // Removes every entry with that UUID; an unknown UUID marks nothing dirty.
        if (entries.removeIf(e -> e.uuid().equals(uuid))) {
            setDirty();
        }
    }

    public List<Entry> entries() {
        // Returns the backing list itself, not a copy.
        return entries;
    }
}
