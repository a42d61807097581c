package com.soldelio.jrhfantasy.worldgen;

import java.util.Map;
import java.util.WeakHashMap;

import net.minecraft.core.Holder;
import net.minecraft.world.level.biome.Biome;
import net.minecraft.world.level.biome.BiomeSource;
import net.minecraft.world.level.biome.Climate;
import net.minecraft.world.level.levelgen.RandomState;
import net.minecraft.world.level.levelgen.densityfunction.SamplerContext;

/**
 * Per-thread climate-sampler cache and biome-resolve helper. Samplers are created once per
 * {@link RandomState} and thread; the WeakHashMap drops them once their RandomState is no
 * longer referenced.
 *
 * <p>{@code noiseBiome} resolves the biome at quart coordinates through the given sampler.
 */
public final class FantasyClimate {

    private FantasyClimate() {}

    /**
     * Each thread has its own map, because WeakHashMap is not thread-safe.
     */
    private static final ThreadLocal<Map<RandomState, Climate.Sampler>> SAMPLERS =
            ThreadLocal.withInitial(WeakHashMap::new);

    public static Climate.Sampler sampler(RandomState rs) {
        // Built once per RandomState on this thread and reused by later calls.
        return SAMPLERS.get().computeIfAbsent(rs,
                r -> r.createClimateSampler(SamplerContext.EMPTY_UNCACHED));
    }

    public static Holder<Biome> noiseBiome(BiomeSource source, int qx, int qy, int qz, Climate.Sampler sampler) {
        // Takes quart coordinates (block >> 2). A new resolver is built for each call.
        return source.createResolver(sampler).getNoiseBiome(qx, qy, qz);
    }
}
