package com.soldelio.jrhfantasy.umbra;

import com.mojang.serialization.Codec;
import com.mojang.serialization.MapCodec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.tags.TagKey;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.WorldGenLevel;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.chunk.ChunkGenerator;
import net.minecraft.world.level.levelgen.feature.Feature;

/**
 * Far-realm mushrooms. In every column of a configured biome, each open
 * cell above a sturdy, dry floor may get a small mushroom by that biome's
 * rates. Each chunk may also get one giant mushroom, placed by a
 * registered feature on giant-mushroom soil.
 */
public record FarMushroomsFeature(Map<Identifier, Rates> biomes)
		implements Feature {
	/** Per-biome chances for each small mushroom kind, and for a giant. */
	public record Rates(float red, float brown, float glowcap,
			float inkcap, float ambercap, float giant) {
		public static final Codec<Rates> CODEC = RecordCodecBuilder.create(i -> i.group(
				Codec.FLOAT.fieldOf("red").forGetter(Rates::red),
				Codec.FLOAT.fieldOf("brown").forGetter(Rates::brown),
				Codec.FLOAT.fieldOf("glowcap").forGetter(Rates::glowcap),
				Codec.FLOAT.fieldOf("inkcap").forGetter(Rates::inkcap),
				Codec.FLOAT.fieldOf("ambercap").forGetter(Rates::ambercap),
				Codec.FLOAT.fieldOf("giant").forGetter(Rates::giant)
		).apply(i, Rates::new));
	}

	public static final MapCodec<FarMushroomsFeature> CODEC =
			RecordCodecBuilder.mapCodec(i -> i.group(
					Codec.unboundedMap(Identifier.CODEC, Rates.CODEC)
							.fieldOf("biomes").forGetter(FarMushroomsFeature::biomes)
			).apply(i, FarMushroomsFeature::new));

	static final String[] GIANTS = {
			"jrhfantasy:far_huge_red_mushroom",
			"jrhfantasy:far_huge_brown_mushroom",
			"jrhfantasy:huge_glowcap", "jrhfantasy:huge_inkcap",
			"jrhfantasy:huge_ambercap"};

	/** Count of giant mushrooms placed. */
	public static volatile int LAST_GIANTS;

	@Override
	public MapCodec<FarMushroomsFeature> codec() {
		return CODEC;
	}

	static boolean open(WorldGenLevel l, BlockPos p) {
		BlockState s = l.getBlockState(p);
		return s.isAir() && s.getFluidState().isEmpty();
	}

	@Override
	public boolean place(WorldGenLevel level, ChunkGenerator gen,
						 RandomSource random, BlockPos origin) {
		int cx = origin.getX() & ~15;
		int cz = origin.getZ() & ~15;
		int y0 = level.getMinY() + 6;
		int y1 = level.getMaxY() - 7;
		boolean any = false;
		BlockPos.MutableBlockPos m = new BlockPos.MutableBlockPos();
		Rates giantRates = null;
		for (int x = cx; x < cx + 16; x++) {
			for (int z = cz; z < cz + 16; z++) {
				ResourceKey<net.minecraft.world.level.biome.Biome> b =
						level.getBiome(m.set(x, 64, z)).unwrapKey().orElse(null);
				// Columns whose biome is absent from the map get no mushrooms and take no part in
				// the giant roll.
				Rates r = biomes.get(b == null ? null : b.identifier());
				if (r == null) {
					continue;
				}
				// Among the chunk's configured columns, the rates with the highest giant chance
				// win.
				if (giantRates == null || r.giant() > giantRates.giant()) {
					giantRates = r;
				}
				for (int y = y0; y <= y1; y++) {
					m.set(x, y, z);
					if (!open(level, m)) {
						continue;
					}
					BlockPos below = m.below();
					BlockState b2 = level.getBlockState(below);
					// The floor must have a sturdy top face and hold no fluid.
					if (!b2.isFaceSturdy(level, below, Direction.UP)
							|| !b2.getFluidState().isEmpty()) {
						continue;
					}
					float k = random.nextFloat();
					// One roll picks at most one kind by cumulative chance.
					float t = r.red();
					BlockState put = null;
					// With red 0.1 and brown 0.05, rolls below 0.1 give red, 0.1 to 0.15 give
					// brown, and rolls past the sum of all five give nothing.
					if (k < t) {
						put = Blocks.RED_MUSHROOM.defaultBlockState();
					} else if (k < (t += r.brown())) {
						put = Blocks.BROWN_MUSHROOM.defaultBlockState();
					} else if (k < (t += r.glowcap())) {
						put = MushroomSet.get("glowcap").defaultBlockState();
					} else if (k < (t += r.inkcap())) {
						put = MushroomSet.get("inkcap").defaultBlockState();
					} else if (k < t + r.ambercap()) {
						put = MushroomSet.get("ambercap").defaultBlockState();
					}
					if (put != null) {
						// Flag 2 updates clients without neighbour updates.
						level.setBlock(m, put, 2);
						any = true;
					}
				}
			}
		}
		// At most one giant per chunk, rolled with the highest giant
		// chance among the chunk's configured columns.
		if (giantRates != null && giantRates.giant() > 0
				&& random.nextFloat() < giantRates.giant()) {
			String id = GIANTS[random.nextInt(GIANTS.length)];
			Feature f = level.registryAccess()
					.lookupOrThrow(Registries.FEATURE)
					.getValue(Identifier.parse(id));
			// Try a few random columns; in each, only the lowest open
			// cell on giant-mushroom soil is attempted.
			boolean placed = false;
			// Without a registered feature for the picked id, no column is tried.
			for (int t = 0; t < GIANT_TRIES && !placed && f != null; t++) {
				// Columns lie 2 to 13 blocks into the chunk.
				int x = cx + 2 + random.nextInt(12);
				int z = cz + 2 + random.nextInt(12);
				// Cells within 12 of the top limit are not tried, which leaves headroom for the
				// giant.
				for (int y = y0; y <= y1 - 12; y++) {
					m.set(x, y, z);
					if (!open(level, m)
							|| !level.getBlockState(m.below()).is(TagKey.create(
									Registries.BLOCK, Identifier.fromNamespaceAndPath(
									"jrhfantasy", "giant_mushroom_soil")))) {
						continue;
					}
					// Only a successful placement is counted and recorded.
					if (f.place(level, gen, random, m.immutable())) {
						synchronized (FarMushroomsFeature.class) {
							LAST_GIANTS++;
						}
						placed = any = true;
						// The giant feature's last build is read right after a successful
						// placement and kept in NATURAL.
						TallMushroomFeature.Built b = TallMushroomFeature.LAST.get();
						if (b != null) {
							NATURAL.add(b);
						}
					}
					// Only the first qualifying cell in a column is tried; on failure the next
					// column follows.
					break;
				}
			}
		}
		return any;
	}

	/** Columns tried per chunk when placing a giant. */
	public static final int GIANT_TRIES = 6;

	/** Giant mushrooms placed by world generation. */
	public static final List<TallMushroomFeature.Built> NATURAL = new CopyOnWriteArrayList<>();
}
