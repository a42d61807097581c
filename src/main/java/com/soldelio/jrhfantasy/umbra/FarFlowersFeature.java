/*
 * Plants one small flower patch per successful roll: place picks a random column in the inner part
 * of the origin's chunk, collects every height where open air sits on creeping moss or shade loam,
 * and centres the patch on one of them. It then picks one flower kind and tries random cells in a
 * 7x3x7 box, keeping only those that pass spot.
 */
package com.soldelio.jrhfantasy.umbra;

import com.mojang.serialization.Codec;
import com.mojang.serialization.MapCodec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.WorldGenLevel;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.chunk.ChunkGenerator;
import net.minecraft.world.level.levelgen.feature.Feature;

/**
 * Small patches of wild flowers on creeping moss or shade loam. Each
 * placement rolls {@code chance}, then plants between {@code min} and
 * {@code max} flowers of one kind around a random open floor spot.
 */
public record FarFlowersFeature(float chance, int min, int max)
		implements Feature {

	public static final MapCodec<FarFlowersFeature> CODEC =
			RecordCodecBuilder.mapCodec(i -> i.group(
					Codec.FLOAT.fieldOf("chance").forGetter(FarFlowersFeature::chance),
					Codec.INT.fieldOf("min").forGetter(FarFlowersFeature::min),
					Codec.INT.fieldOf("max").forGetter(FarFlowersFeature::max)
			).apply(i, FarFlowersFeature::new));

	public static final Block[] KINDS = {
			Blocks.ALLIUM, Blocks.BLUE_ORCHID, Blocks.CORNFLOWER,
			Blocks.LILY_OF_THE_VALLEY, Blocks.AZURE_BLUET};

	public static boolean floor(BlockState s) {
		return s.is(CavernBlocks.CREEPING_MOSS) || s.is(FarmBlocks.SHADE_LOAM);
	}

	/**
	 * Same test as the Level overload below, for world generation.
	 */
	public static boolean spot(WorldGenLevel l, BlockPos p) {
		BlockState at = l.getBlockState(p);
		return at.isAir() && at.getFluidState().isEmpty()
				&& floor(l.getBlockState(p.below()));
	}

	public static boolean spot(Level l, BlockPos p) {
		BlockState at = l.getBlockState(p);
		return at.isAir() && at.getFluidState().isEmpty()
				&& floor(l.getBlockState(p.below()));
	}

	@Override
	public MapCodec<FarFlowersFeature> codec() {
		return CODEC;
	}

	@Override
	public boolean place(WorldGenLevel level, ChunkGenerator gen,
						 RandomSource random, BlockPos origin) {
		// Since nextFloat is below 1, a chance of 1 or more always passes and 0 never does.
		if (random.nextFloat() >= chance) {
			return false;
		}
		// Clearing the low four bits rounds down to the chunk corner, e.g. x = 37 gives 32.
		int cx = origin.getX() & ~15;
		int cz = origin.getZ() & ~15;
		// Offsets 3 to 12 plus the later spread of -3 to +3 reach chunk offsets 0 to 15.
		int x = cx + 3 + random.nextInt(10);
		int z = cz + 3 + random.nextInt(10);
		// Collect every valid floor height in the column and centre the
		// patch on one of them.
		List<Integer> ys = new ArrayList<>();
		BlockPos.MutableBlockPos m = new BlockPos.MutableBlockPos();
		// The lowest six and highest seven layers are never scanned.
		for (int y = level.getMinY() + 6; y <= level.getMaxY() - 7; y++) {
			if (spot(level, m.set(x, y, z))) {
				ys.add(y);
			}
		}
		if (ys.isEmpty()) {
			return false;
		}
		int y = ys.get(random.nextInt(ys.size()));
		Block kind = KINDS[random.nextInt(KINDS.length)];
		// With min 2 and max 5 this gives 2 + nextInt(4), so 2 to 5; if max is below min, the
		// bound is 1 and n equals min.
		int n = min + random.nextInt(Math.max(1, max - min + 1));
		int placed = 0;
		// At most 4n tries are made, so fewer than n flowers may be placed.
		for (int t = 0; t < n * 4 && placed < n; t++) {
			BlockPos p = new BlockPos(
					x + random.nextInt(7) - 3, y + random.nextInt(3) - 1,
					z + random.nextInt(7) - 3);
			if ((p.getX() & ~15) != cx || (p.getZ() & ~15) != cz
					|| !spot(level, p)) {
				continue;
			}
			level.setBlock(p, kind.defaultBlockState(), 2);
			placed++;
		}
		// Reports success only if at least one flower was set.
		return placed > 0;
	}
}
