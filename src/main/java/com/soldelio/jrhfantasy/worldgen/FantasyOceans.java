package com.soldelio.jrhfantasy.worldgen;

import com.soldelio.jrhfantasy.JrhFantasy;

import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.level.LevelReader;
import net.minecraft.world.level.ServerLevelAccessor;
import net.minecraft.world.level.biome.Biome;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;

/**
 * The fantasy dimension's ocean biomes, with helpers for checks that depend on them.
 */
public final class FantasyOceans {

    private FantasyOceans() {}

    /** The fantasy ocean biomes. */
    public static final List<ResourceKey<Biome>> OCEANS = List.of(
            key("cold_ocean"),
            key("deep_cold_ocean"),
            key("deep_frozen_ocean"),
            key("deep_lukewarm_ocean"),
            key("deep_ocean"),
            key("frozen_ocean"),
            key("lukewarm_ocean"),
            key("ocean"),
            key("warm_ocean")
    );

    /** Diagnostic counter for the frog spawn rule. */
    public static final AtomicInteger FROG_RULE_ALLOWED = new AtomicInteger();

    /** Diagnostic counter for the frog position check. */
    public static final AtomicInteger FROG_POSITION_ALLOWED = new AtomicInteger();

    /** Diagnostic counter for the frog obstruction check. */
    public static final AtomicInteger FROG_OBSTRUCTION_ALLOWED = new AtomicInteger();

    private static ResourceKey<Biome> key(String path) {
        return ResourceKey.create(Registries.BIOME, Identifier.fromNamespaceAndPath("jrhfantasy", path));
    }

    /** True when {@code pos} sits in a fantasy ocean in the fantasy dimension. Server-side only. */
    public static boolean inFantasyOcean(LevelReader level, BlockPos pos) {
        // Non-server readers are rejected before the dimension is looked up.
        if (!(level instanceof ServerLevelAccessor sla)) return false;
        if (!JrhFantasy.FANTASY_LEVEL.equals(sla.getLevel().dimension())) return false;
        Holder<Biome> biome = level.getBiome(pos);
        // A linear scan over the nine keys. Any other biome, including one without a key, returns
        // false.
        for (ResourceKey<Biome> k : OCEANS) {
            if (biome.is(k)) return true;
        }
        return false;
    }

    /** True for the blocks treated as ocean floor. */
    public static boolean isOceanFloor(BlockState state) {
        // Exact blocks, not tags: variants such as deepslate or suspicious sand are not ocean
        // floor.
        return state.is(Blocks.SAND)
                || state.is(Blocks.RED_SAND)
                || state.is(Blocks.GRAVEL)
                || state.is(Blocks.CLAY)
                || state.is(Blocks.DIRT)
                || state.is(Blocks.COARSE_DIRT)
                || state.is(Blocks.MUD)
                || state.is(Blocks.STONE);
    }
}
