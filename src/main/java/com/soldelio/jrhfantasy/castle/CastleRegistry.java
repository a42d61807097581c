package com.soldelio.jrhfantasy.castle;

import com.mojang.serialization.Codec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.resources.Identifier;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.datafix.DataFixTypes;
import net.minecraft.world.level.saveddata.SavedData;
import net.minecraft.world.level.saveddata.SavedDataType;

/**
 * Per-level saved list of the storm castles built so far, so new castles keep their distance
 * from the old ones ({@link StormCastle#CASTLE_SPACING}).
 */
public class CastleRegistry extends SavedData {

    public static final Codec<CastleRegistry> CODEC = RecordCodecBuilder.create(instance ->
            instance.group(
                    BlockPos.CODEC.listOf().fieldOf("castles").forGetter(reg -> reg.castles)
            ).apply(instance, CastleRegistry::new)
    );

    /** The id also names the saved file; changing it forgets every castle. */
    public static final SavedDataType<CastleRegistry> TYPE = new SavedDataType<>(
            Identifier.fromNamespaceAndPath("jrhfantasy", "storm_castles"),
            CastleRegistry::new,
            CODEC,
            DataFixTypes.LEVEL
    );

    private final List<BlockPos> castles;

    public CastleRegistry() {
        this.castles = new ArrayList<>();
    }

    private CastleRegistry(List<BlockPos> castles) {
        this.castles = new ArrayList<>(castles);
    }

    public static CastleRegistry get(ServerLevel level) {
        return level.getDataStorage().computeIfAbsent(TYPE);
    }

    /** True when no recorded castle lies within {@code spacing} blocks of (x, z), measured flat. */
    public boolean isFarEnough(int x, int z, int spacing) {
        long s2 = (long) spacing * spacing;
        for (BlockPos c : castles) {
            long dx = c.getX() - x;
            long dz = c.getZ() - z;
            if (dx * dx + dz * dz < s2) return false;
        }
        return true;
    }

    public void record(BlockPos pos) {
        castles.add(pos.immutable());
        setDirty();
    }

    /** The recorded castles; a read-only view. */
    public List<BlockPos> castles() {
        return List.copyOf(castles);
    }
}
