package com.soldelio.jrhfantasy.worldgen;

import com.soldelio.jrhfantasy.HostFixture;
import com.soldelio.jrhfantasy.JrhFantasy;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import com.mojang.datafixers.util.Pair;
import com.soldelio.jrhfantasy.umbra.CavernBlocks;

import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.server.level.ServerChunkCache;
import net.minecraft.world.level.biome.Biome;
import net.minecraft.world.level.biome.BiomeGenerationSettings;
import net.minecraft.world.level.biome.Climate;
import net.minecraft.world.level.biome.MultiNoiseBiomeSource;
import net.minecraft.world.level.chunk.ChunkGenerator;
import net.minecraft.world.level.levelgen.NoiseBasedChunkGenerator;
import net.minecraft.world.level.levelgen.NoiseGeneratorSettings;
import net.minecraft.world.level.levelgen.NoiseSettings;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.levelgen.Heightmap;

/**
 * A scratch level for placing worldgen into, with one biome everywhere: endless flat LAND (stone,
 * three dirt, grass on top), an OCEAN (a sand floor, at y 40 unless set, under water up to sea level, 63), or a
 * CAVE (shadeglass up to y 63, open to y 100, a shadeglass roof to y 120). The ground's top layer,
 * a cover over it, small ponds (two deep) and the land's height can be set for features that need them.
 * Blocks set on it override the ground; it is none of the game's levels, so placements leave those
 * alone.
 */
public final class FlatWorld extends ServerLevel {
    public enum Kind { LAND, OCEAN, CAVE }

    public static final int GROUND_TOP = 63;
    public static final int OCEAN_FLOOR = 40;
    static final int CAVE_ROOF = 101;
    static final int CAVE_TOP = 120;

    private final Kind kind;
    private final Holder<Biome> biome;
    private final Set<BlockPos> cleared = new HashSet<>();
    private final Map<Long, Integer> tops = new HashMap<>();
    private ServerChunkCache chunks;
    /** The top block of the ground (LAND and CAVE), a block over it, water holes every 11 blocks, the land's top y. */
    Block surface;
    Block cover;
    boolean ponds;
    int top = GROUND_TOP;
    int seabed = OCEAN_FLOOR;

    public FlatWorld(Kind kind, ResourceKey<Biome> biome) {
        super(HostFixture.server(), ResourceKey.create(Registries.DIMENSION, Identifier.fromNamespaceAndPath("jrhfantasy", "scratch")), 0x5EEDL);
        // The fantasy level's build limits.
        setDimensionType(HostFixture.server().getLevel(JrhFantasy.FANTASY_LEVEL).dimensionType());
        this.kind = kind;
        this.biome = new Holder.Reference<>(biome != null ? biome
                : ResourceKey.create(Registries.BIOME, Identifier.withDefaultNamespace("plains")), new Biome(new BiomeGenerationSettings(List.of())));
    }

    FlatWorld surface(Block b) {
        surface = b;
        return this;
    }

    FlatWorld cover(Block b) {
        cover = b;
        return this;
    }

    FlatWorld ponds() {
        ponds = true;
        return this;
    }

    FlatWorld top(int y) {
        top = y;
        return this;
    }

    /** The ocean's sand floor. */
    public FlatWorld seabed(int y) {
        seabed = y;
        return this;
    }

    /** Blocks set on it (air where the ground was cleared counts too). */
    public int stored() {
        return blocks.size() + cleared.size();
    }

    /** The chunk source: a generator whose biome source answers the one biome everywhere. */
    @Override
    public ServerChunkCache getChunkSource() {
        if (chunks == null) {
            NoiseGeneratorSettings settings = new NoiseGeneratorSettings(new NoiseSettings(getMinY(), getHeight()),
                    Blocks.STONE.defaultBlockState(), Blocks.WATER.defaultBlockState(), getSeaLevel());
            ChunkGenerator gen = new NoiseBasedChunkGenerator(new MultiNoiseBiomeSource(new Climate.ParameterList<>(
                    List.of(Pair.of(new Climate.ParameterPoint(0, 0, 0, 0, 0, 0), biome)))), Holder.direct(settings));
            chunks = new ServerChunkCache(this) {
                @Override
                public ChunkGenerator getGenerator() {
                    return gen;
                }
            };
        }
        return chunks;
    }

    private int groundTop() {
        return kind == Kind.CAVE ? CAVE_TOP : kind == Kind.OCEAN ? GROUND_TOP : top;
    }

    private BlockState ground(BlockPos p) {
        int y = p.getY();
        if (kind == Kind.OCEAN) {
            if (y < seabed - 3) return Blocks.STONE.defaultBlockState();
            if (y <= seabed) return Blocks.SAND.defaultBlockState();
            return y <= GROUND_TOP ? Blocks.WATER.defaultBlockState() : Blocks.AIR.defaultBlockState();
        }
        int floor = kind == Kind.CAVE ? GROUND_TOP : top;
        if (y == floor + 1 && cover != null) return cover.defaultBlockState();
        if (kind == Kind.CAVE && y >= CAVE_ROOF && y <= CAVE_TOP) return CavernBlocks.SHADEGLASS.defaultBlockState();
        if (y > floor) return Blocks.AIR.defaultBlockState();
        if (y >= floor - 1 && ponds && Math.floorMod(p.getX(), 11) == 0 && Math.floorMod(p.getZ(), 11) == 0) return Blocks.WATER.defaultBlockState();
        if (y == floor && surface != null) return surface.defaultBlockState();
        if (kind == Kind.CAVE) return CavernBlocks.SHADEGLASS.defaultBlockState();
        if (y < floor - 3) return Blocks.STONE.defaultBlockState();
        return y < floor ? Blocks.DIRT.defaultBlockState() : Blocks.GRASS_BLOCK.defaultBlockState();
    }

    @Override
    public BlockState getBlockState(BlockPos pos) {
        BlockState s = super.getBlockState(pos);
        if (!s.isAir() || pos.getY() > Math.max(CAVE_TOP, top + 1) || pos.getY() < getMinY() || cleared.contains(pos)) return s;
        return ground(pos);
    }

    @Override
    public boolean setBlock(BlockPos pos, BlockState state, int flags) {
        if (state.isAir()) cleared.add(pos.immutable());
        else cleared.remove(pos);
        boolean set = super.setBlock(pos, state, flags);
        if (set) {
            long col = BlockPos.asLong(pos.getX(), 0, pos.getZ());
            int t = tops.getOrDefault(col, groundTop() + 1);
            if (!state.isAir() && pos.getY() + 1 > t) tops.put(col, pos.getY() + 1);
            else if (state.isAir() && pos.getY() + 1 == t) {
                int y = pos.getY();
                while (y > getMinY() && getBlockState(new BlockPos(pos.getX(), y, pos.getZ())).isAir()) y--;
                tops.put(col, y + 1);
            }
        }
        return set;
    }

    /**
     * The surface: one above the highest block of the column; the cover counts only for the world
     * surface, and ocean floor heights look through water.
     */
    @Override
    public int getHeight(Heightmap.Types type, int x, int z) {
        Integer set = tops.get(BlockPos.asLong(x, 0, z));
        boolean surfaceType = type == Heightmap.Types.WORLD_SURFACE || type == Heightmap.Types.WORLD_SURFACE_WG;
        int t = set != null ? set : groundTop() + 1 + (cover != null && kind == Kind.LAND && surfaceType ? 1 : 0);
        if (type != Heightmap.Types.OCEAN_FLOOR && type != Heightmap.Types.OCEAN_FLOOR_WG) return t;
        int y = t - 1;
        while (y > getMinY() && getBlockState(new BlockPos(x, y, z)).is(Blocks.WATER)) y--;
        return y + 1;
    }
}
