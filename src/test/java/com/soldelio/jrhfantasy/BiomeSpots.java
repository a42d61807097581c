package com.soldelio.jrhfantasy;

import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.biome.Biome;

/** Spots of a level where a biome holds all around, found by reading the level's biomes. */
public final class BiomeSpots {
    private BiomeSpots() {
    }

    /**
     * The first spot on a 64-block grid, in rings outward from (x, z), where the level's biome is the
     * given one at the spot and at sixteen points around it, radius blocks out.
     */
    public static BlockPos find(ServerLevel level, ResourceKey<Biome> biome, int x, int z, int radius) {
        for (int r = 0; r < 300; r++) {
            for (int dx = -r; dx <= r; dx++) {
                for (int dz = -r; dz <= r; dz++) {
                    if (Math.max(Math.abs(dx), Math.abs(dz)) == r && holds(level, biome, x + dx * 64, z + dz * 64, radius)) {
                        return new BlockPos(x + dx * 64, 64, z + dz * 64);
                    }
                }
            }
        }
        throw new IllegalStateException("no " + biome.identifier() + " within 19200 blocks of " + x + " " + z);
    }

    private static boolean holds(ServerLevel level, ResourceKey<Biome> biome, int x, int z, int radius) {
        for (int i = 0; i <= 16; i++) {
            double a = i * Math.PI / 8;
            int r = i == 16 ? 0 : radius;
            if (!level.getBiome(new BlockPos(x + (int) (Math.cos(a) * r), 64, z + (int) (Math.sin(a) * r))).is(biome)) return false;
        }
        return true;
    }
}
