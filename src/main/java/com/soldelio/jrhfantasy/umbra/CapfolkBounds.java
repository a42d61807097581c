package com.soldelio.jrhfantasy.umbra;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;

/**
 * Where Capfolk villages are: their plazas, and a box around each plaza.
 */
public final class CapfolkBounds {
    private CapfolkBounds() {}

    /** Known plazas in this level: those tracked by CapfolkRegrowth plus the generated villages, without duplicates. Empty outside the far realm. */
    public static List<BlockPos> plazas(ServerLevel l) {
        List<BlockPos> out = new ArrayList<>();
        if (!GateTravel.isFar(l.dimension())) return out;
        // Tracked plazas come first. The generated list only adds positions not already present.
        for (long p : CapfolkRegrowth.get(l).villages.keySet()) out.add(BlockPos.of(p));
        // Generated villages not yet tracked by the regrowth data.
        for (CapfolkVillageFeature.Village v : CapfolkVillageFeature.VILLAGES)
            if (!out.contains(v.plaza())) out.add(v.plaza());
        return out;
    }

    /** True when {@code p} lies in the box around {@code plaza}: 24 blocks horizontally, 10 below and 16 above, each widened by {@code margin}. */
    public static boolean inside(BlockPos plaza, BlockPos p, int margin) {
        // All bounds are inclusive. With margin 4, the box spans 28 blocks either way
        // horizontally, and from 14 below to 20 above the plaza.
        int r = 24 + margin;
        return Math.abs(p.getX() - plaza.getX()) <= r && Math.abs(p.getZ() - plaza.getZ()) <= r
                && p.getY() >= plaza.getY() - 10 - margin && p.getY() <= plaza.getY() + 16 + margin;
    }
}
