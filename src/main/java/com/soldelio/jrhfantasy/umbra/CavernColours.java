/*
 * Builds the cavern colour sets and answers which set a block belongs to. register() records the
 * existing purple shadeglass and crystal blocks as the first set, then creates five blocks for
 * each further hue and appends each set to ALL. Finally it indexes every set by its stone block.
 * colourOfStone reads that index, while colourOf scans ALL across all five block kinds. Both
 * lookups return null before register() has run.
 */
package com.soldelio.jrhfantasy.umbra;

import java.util.ArrayList;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.world.level.block.AmethystClusterBlock;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.SoundType;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.material.MapColor;
import net.minecraft.world.level.material.PushReaction;

/**
 * The colour-layer registry. The core shadeglass/crystal blocks stay as the
 * purple defaults; each further hue registers its own stone, cobbled,
 * polished, crystal and cluster blocks.
 */
public final class CavernColours {
	private CavernColours() {}

	/** One hue's full block set. */
	public record Colour(String name, Block stone, Block cobbled, Block polished,
						 Block crystal, Block cluster) {}

	public static final List<Colour> ALL = new ArrayList<>();
	/**
	 * Keyed by block identity, so lookups match the exact registered block object.
	 */
	static final Map<Block, Colour> BY_STONE = new IdentityHashMap<>();
	public static Colour PURPLE;

	/**
	 * NEW and MAP are parallel arrays, so they must keep the same length and order; index 3, for
	 * example, pairs "amber" with COLOR_ORANGE.
	 */
	static final String[] NEW = {"green", "blue", "red", "amber", "white"};
	static final MapColor[] MAP = {
		MapColor.COLOR_GREEN, MapColor.COLOR_BLUE, MapColor.COLOR_RED,
		MapColor.COLOR_ORANGE, MapColor.SNOW,
	};

	public static void register() {
		PURPLE = new Colour("purple", CavernBlocks.SHADEGLASS,
			CavernBlocks.COBBLED_SHADEGLASS, CavernBlocks.POLISHED_SHADEGLASS,
			CavernBlocks.LASER_CRYSTAL_BLOCK, CavernBlocks.LASER_CRYSTAL_CLUSTER);
		ALL.add(PURPLE);
		for (int i = 0; i < NEW.length; i++) {
			String c = NEW[i];
			MapColor m = MAP[i];
			// For hue "green" the loop registers green_shadeglass, cobbled_green_shadeglass,
			// polished_green_shadeglass, green_laser_crystal_block and
			// green_laser_crystal_cluster. Cobbled gets hardness 2.0 against 1.5 for the others,
			// with the same blast resistance of 6.0.
			Block stone = CavernBlocks.block(c + "_shadeglass", Block::new,
				BlockBehaviour.Properties.of().mapColor(m).strength(1.5f, 6.0f)
					.requiresCorrectToolForDrops().sound(SoundType.DEEPSLATE));
			Block cobbled = CavernBlocks.block("cobbled_" + c + "_shadeglass", Block::new,
				BlockBehaviour.Properties.of().mapColor(m).strength(2.0f, 6.0f)
					.requiresCorrectToolForDrops().sound(SoundType.DEEPSLATE));
			Block polished = CavernBlocks.block("polished_" + c + "_shadeglass", Block::new,
				BlockBehaviour.Properties.of().mapColor(m).strength(1.5f, 6.0f)
					.requiresCorrectToolForDrops().sound(SoundType.POLISHED_DEEPSLATE));
			Block crystal = CavernBlocks.block(c + "_laser_crystal_block",
				LaserParts.LitCrystal::new,
				BlockBehaviour.Properties.of().mapColor(m).strength(1.5f)
					.requiresCorrectToolForDrops().noOcclusion().sound(SoundType.AMETHYST)
					.lightLevel(LaserParts::litLight));
			Block cluster = CavernBlocks.block(c + "_laser_crystal_cluster",
				p -> new AmethystClusterBlock(7.0f, 3.0f, p),
				BlockBehaviour.Properties.of().mapColor(m).forceSolidOn().noOcclusion()
					.strength(1.5f).requiresCorrectToolForDrops()
					.sound(SoundType.AMETHYST_CLUSTER).lightLevel(s -> 2)
					.pushReaction(PushReaction.POPPED));
			ALL.add(new Colour(c, stone, cobbled, polished, crystal, cluster));
		}
		// Filled after the loop so purple is indexed too, but only stone blocks are keys.
		for (Colour c : ALL) BY_STONE.put(c.stone(), c);
	}

	/** The colour set a shadeglass stone belongs to, or null. */
	public static Colour colourOfStone(BlockState s) {
		return BY_STONE.get(s.getBlock());
	}

	/** The colour set any cavern block (stone, cobbled, polished, crystal,
	 *  cluster) belongs to, or null. */
	public static Colour colourOf(Block b) {
		// This is a linear scan in registration order, so purple is checked first.
		for (Colour c : ALL) {
			if (b == c.stone() || b == c.cobbled() || b == c.polished()
				|| b == c.crystal() || b == c.cluster()) return c;
		}
		return null;
	}
}
