package com.soldelio.jrhfantasy.entity.hostile;

import com.mojang.serialization.Codec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.core.BlockPos;
import net.minecraft.resources.Identifier;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.datafix.DataFixTypes;
import net.minecraft.world.level.saveddata.SavedData;
import net.minecraft.world.level.saveddata.SavedDataType;

/**
 * Per-level saved record of the King camps: where each anchor lies, whose camp it is, how far
 * its build has come, and whether it is complete or abandoned. A camp keeps its spot through
 * this record even while no King is loaded near it.
 */
public class CampSavedData extends SavedData {

    /** One camp. The fields are public so the camp code can read and flip them directly. */
    public static final class Camp {
        public final BlockPos anchor;
        public final String faction;
        /** Index of the next block of the layout {@link CampBuild} places. */
        public int progress;
        /** Placements that found their spot blocked. */
        public int blocked;
        public boolean complete;
        public boolean abandoned;

        public Camp(BlockPos anchor, String faction, int progress, int blocked, boolean complete, boolean abandoned) {
            this.anchor = anchor.immutable();
            this.faction = faction;
            this.progress = progress;
            this.blocked = blocked;
            this.complete = complete;
            this.abandoned = abandoned;
        }
    }

    public static final Codec<Camp> CAMP_CODEC = RecordCodecBuilder.create(i -> i.group(
            BlockPos.CODEC.fieldOf("anchor").forGetter(c -> c.anchor),
            Codec.STRING.fieldOf("faction").forGetter(c -> c.faction),
            Codec.INT.fieldOf("progress").forGetter(c -> c.progress),
            Codec.INT.fieldOf("blocked").forGetter(c -> c.blocked),
            Codec.BOOL.fieldOf("complete").forGetter(c -> c.complete),
            Codec.BOOL.fieldOf("abandoned").forGetter(c -> c.abandoned)
    ).apply(i, Camp::new));

    public static final Codec<CampSavedData> CODEC = RecordCodecBuilder.create(i -> i.group(
            CAMP_CODEC.listOf().fieldOf("camps").forGetter(d -> new ArrayList<>(d.camps.values()))
    ).apply(i, CampSavedData::new));

    public static final SavedDataType<CampSavedData> TYPE = new SavedDataType<>(
            Identifier.fromNamespaceAndPath("jrhfantasy", "king_camps"),
            CampSavedData::new,
            CODEC,
            DataFixTypes.LEVEL
    );

    /** Keyed by the anchor, in founding order. */
    private final Map<BlockPos, Camp> camps = new LinkedHashMap<>();

    public CampSavedData() {
    }

    private CampSavedData(List<Camp> list) {
        for (Camp c : list) camps.put(c.anchor, c);
    }

    public static CampSavedData get(ServerLevel level) {
        return level.getDataStorage().computeIfAbsent(TYPE);
    }

    /** Is any saved camp (complete, building or abandoned) within {@code distSq} of {@code pos}? */
    public boolean anyCampWithin(BlockPos pos, double distSq) {
        for (Camp c : camps.values()) {
            if (c.anchor.distSqr(pos) <= distSq) return true;
        }
        return false;
    }

    /** The camp saved at exactly this anchor, or null. */
    public Camp getCamp(BlockPos anchor) {
        return camps.get(anchor);
    }

    /** The camp at this anchor, founding a fresh record for it when none is saved. */
    public Camp getOrCreate(BlockPos anchor, CampFaction faction) {
        Camp c = camps.get(anchor);
        if (c == null) {
            c = new Camp(anchor, faction.id(), 0, 0, false, false);
            camps.put(c.anchor, c);
            setDirty();
        }
        return c;
    }

    /** Every saved camp, in founding order. */
    public List<Camp> camps() {
        return List.copyOf(camps.values());
    }
}
