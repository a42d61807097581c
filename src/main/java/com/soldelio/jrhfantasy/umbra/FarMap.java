package com.soldelio.jrhfantasy.umbra;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.material.MapColor;
import net.minecraft.world.level.saveddata.maps.MapItemSavedData;

/**
 * Far-realm cartography. Instead of drawing the topmost surface, a far
 * map probes a vertical band around a reference height: a floor found in
 * the band is drawn in its own colour, a fully solid band as rock and a
 * fully open band as empty space.
 */
public final class FarMap {

	private FarMap() {
	}

	/** Whether the level is a far-realm server level. */
	public static boolean far(Level l) {
		// Holds only for a server-side level in a far dimension.
		return l instanceof ServerLevel && GateTravel.isFar(l.dimension());
	}

	/** Custom-data key holding a map's band height. */
	public static final String BAND_KEY = "jrhfantasy_map_y";

	/** Half-height of the band probed above and below the band height. */
	public static final int BAND = 16;

	/** Map colours for a fully solid band and a fully open band. */
	static final byte ROCK =
			MapColor.STONE.getPackedId(MapColor.Brightness.NORMAL);
	static final byte OPEN =
			MapColor.COLOR_BLACK.getPackedId(MapColor.Brightness.LOWEST);

	/** Band height for the map being updated; the holder's Y when unset. */
	public static final ThreadLocal<Integer> HELD_BAND = new ThreadLocal<>();

	/** A column read at a given y, so one probe serves loaded chunks and
	 *  generator base columns alike. */
	interface Col {
		net.minecraft.world.level.block.state.BlockState at(int y);
	}

	/**
	 * Kinds returned in probe's first element.
	 */
	static final int FLOOR = 0, SOLID = 1, AIR = 2;

	/** Returns {kind, y}: FLOOR with the height of the first solid block
	 *  below open space in the band, or SOLID (no open space in the band)
	 *  / AIR (open space but no floor below it). */
	static int[] probe(Col c, int bandY, int minY, int maxY) {
		boolean open = false;
		// Scans top-down from bandY+16 to bandY-16, clamped to the level's height, e.g. band 64
		// scans 80 down to 48.
		for (int y = Math.min(maxY, bandY + BAND);
				y >= Math.max(minY, bandY - BAND); y--) {
			net.minecraft.world.level.block.state.BlockState s = c.at(y);
			// A cell counts as open when it is air or holds no fluid and has no collision shape.
			// Fluids therefore count as floor, and the first non-open cell below an open one is
			// the floor.
			boolean rock = s.isAir()
					|| (s.getFluidState().isEmpty() && s.getCollisionShape(
							net.minecraft.world.level.EmptyBlockGetter.INSTANCE,
							net.minecraft.core.BlockPos.ZERO).isEmpty());
			if (rock) {
				open = true;
			} else if (open) {
				return new int[]{FLOOR, y};
			}
		}
		// The height is 0 unless the kind is FLOOR, and callers read it only then.
		return new int[]{open ? AIR : SOLID, 0};
	}

	static net.minecraft.world.level.material.MapColor colourOf(net.minecraft.world.level.block.state.BlockState s) {
		net.minecraft.world.level.block.state.BlockState b = s.getFluidState().isEmpty() ? s : s.getFluidState().createLegacyBlock();
		net.minecraft.world.level.material.MapColor m = b.getMapColor(
				net.minecraft.world.level.EmptyBlockGetter.INSTANCE, net.minecraft.core.BlockPos.ZERO);
		// Blocks without a map colour fall back to stone.
		return m == net.minecraft.world.level.material.MapColor.NONE
				? net.minecraft.world.level.material.MapColor.STONE : m;
	}

	/**
	 * A floor lower than its northern neighbour is drawn NORMAL; an equal or higher one is drawn
	 * HIGH.
	 */
	static byte shade(net.minecraft.world.level.material.MapColor m, int y, int northY) {
		net.minecraft.world.level.material.MapColor.Brightness b = y < northY
					? net.minecraft.world.level.material.MapColor.Brightness.NORMAL
					: net.minecraft.world.level.material.MapColor.Brightness.HIGH;
		return m.getPackedId(b);
	}

	/** Redraws the map around a holding player, one sixteenth of the
	 *  columns per tick, probing the band in loaded chunks only. */
	public static void update(Level level, Entity holder, MapItemSavedData data) {
		// Only players holding the map in its own dimension redraw it.
		if (!(holder instanceof Player) || level.dimension() != data.dimension) {
			return;
		}
		// Callers must pass a ServerLevel, or this cast throws.
		net.minecraft.server.level.ServerLevel sl = (net.minecraft.server.level.ServerLevel) level;
		Integer by = HELD_BAND.get();
		int bandY = by != null ? by : holder.getBlockY();

		// Blocks per map pixel, e.g. scale 2 gives 4.
		int sc = 1 << data.scale;
		// Holder's pixel, with the map's centre at pixel 64.
		int pxH = (int) Math.floor((holder.getX() - data.centerX) / sc) + 128 / 2;
		int pzH = (int) Math.floor((holder.getZ() - data.centerZ) / sc) + 128 / 2;
		// Redraw radius in pixels: 128 at scale 0, 16 at scale 3.
		int r = 128 / sc;

		long t = level.getGameTime();
		for (int mx = pxH - r + 1; mx < pxH + r; mx++) {
			// Each tick handles only columns where mx mod 16 equals the game time mod 16, so a
			// full pass takes 16 ticks.
			if (mx < 0 || mx >= 128 || (mx & 0xF) != (int) (t & 0xFL)) {
				continue;
			}
			int northY = Integer.MIN_VALUE;
			// Starting one row further north fills northY before the first row inside the circle
			// is drawn.
			for (int mz = pzH - r - 1; mz < pzH + r; mz++) {
				if (mz < 0 || mz >= 128) {
					continue;
				}
				int dx = mx - pxH;
				int dz = mz - pzH;
				// World block at the pixel's centre, e.g. centerX 0, scale 4 and mx 65 give
				// (0+1)*4+2 = 6.
				int x = (data.centerX / sc + mx - 128 / 2) * sc + sc / 2;
				int z = (data.centerZ / sc + mz - 128 / 2) * sc + sc / 2;
				net.minecraft.world.level.chunk.LevelChunk ch = sl.getChunkSource()
						.getChunkNow(x >> 4, z >> 4);
				// Unloaded chunks are skipped and break the north-height chain.
				if (ch == null) {
					northY = Integer.MIN_VALUE;
					continue;
				}
				int[] p = probe(y -> ch.getBlockState(
						new net.minecraft.core.BlockPos(x, y, z)), bandY,
						level.getMinY(), level.getMaxY());
				// Floors are shaded against the floor height of the
				// column to the north; rock and open space keep the
				// previous northY.
				byte col = p[0] == SOLID ? ROCK
						: p[0] == AIR ? OPEN
						: shade(colourOf(ch.getBlockState(
								new net.minecraft.core.BlockPos(x, p[1], z))), p[1],
								northY == Integer.MIN_VALUE ? p[1] : northY);
				if (p[0] == FLOOR) {
					northY = p[1];
				}
				// Only pixels strictly inside the circle of radius r are written.
				if (dx * dx + dz * dz < r * r) {
					data.updateColor(mx, mz, col);
				}
			}
		}
	}

	/** Map colours of the shadeglass variants, indexed like
	 *  ColourRegion.COLOURS (index 0 the plain shadeglass). */
	private static net.minecraft.world.level.material.MapColor[] REGION;

	/**
	 * Built once on first use from the registered shadeglass blocks; out-of-range indices clamp to
	 * the first or last colour.
	 */
	static net.minecraft.world.level.material.MapColor regionColour(int c) {
		if (REGION == null) {
			net.minecraft.world.level.material.MapColor[] m =
					new net.minecraft.world.level.material.MapColor[ColourRegion.COLOURS.length];
			for (int i = 0; i < m.length; i++) {
				String id = i == 0 ? "shadeglass"
						: ColourRegion.COLOURS[i] + "_shadeglass";
				m[i] = colourOf(net.minecraft.core.registries.BuiltInRegistries.BLOCK
						.getValue(net.minecraft.resources.Identifier.fromNamespaceAndPath(
								"jrhfantasy", id)).defaultBlockState());
			}
			REGION = m;
		}
		return REGION[Math.max(0, Math.min(REGION.length - 1, c))];
	}

	/** Redraws the whole map at the stack's band in 2x2 cells. Loaded
	 *  chunks are probed directly; unloaded ground is probed from the
	 *  generator's base column and dry floors there take their colour
	 *  region's shade. */
	public static void preview(net.minecraft.server.level.ServerLevel sl, ItemStack stack) {
		net.minecraft.world.level.saveddata.maps.MapItemSavedData data =
				net.minecraft.world.item.MapItem.getSavedData(stack, sl);
		// A map with no band stored is not drawn at all.
		Integer by = band(stack);
		if (data == null || by == null || sl.dimension() != data.dimension) {
			return;
		}
		int sc = 1 << data.scale;
		net.minecraft.world.level.chunk.ChunkGenerator gen = sl.getChunkSource().getGenerator();
		net.minecraft.world.level.levelgen.RandomState rs = sl.getChunkSource().randomState();
		ColourRegion.Layout layout = ColourRegion.farLayout();
		for (int mx = 0; mx < 128; mx += 2) {
			int northY = Integer.MIN_VALUE;
			for (int mz = 0; mz < 128; mz += 2) {
				// Offset sc puts the sample at the centre of the 2x2 cell, which spans 2*sc
				// blocks.
				int x = (data.centerX / sc + mx - 128 / 2) * sc + sc;
				int z = (data.centerZ / sc + mz - 128 / 2) * sc + sc;
				net.minecraft.world.level.chunk.LevelChunk ch = sl.getChunkSource()
						.getChunkNow(x >> 4, z >> 4);
				net.minecraft.world.level.material.MapColor floor = null;
				int[] p;
				if (ch != null) {
					p = probe(y -> ch.getBlockState(new net.minecraft.core.BlockPos(x, y, z)),
							by, sl.getMinY(), sl.getMaxY());
					if (p[0] == FLOOR) {
						floor = colourOf(ch.getBlockState(
								new net.minecraft.core.BlockPos(x, p[1], z)));
					}
				} else {
					// Unloaded ground is read from the generator's base column, so no chunk gets
					// loaded.
					net.minecraft.world.level.NoiseColumn nc =
							gen.getBaseColumn(x, z, sl, rs);
					p = probe(nc::getBlock, by, sl.getMinY(), sl.getMaxY());
					if (p[0] == FLOOR) {
						net.minecraft.world.level.block.state.BlockState s = nc.getBlock(p[1]);
						// A dry floor takes its region's colour; a fluid
						// keeps its own.
						floor = s.getFluidState().isEmpty()
								? regionColour(ColourRegion.colourAt(sl, layout, x, z))
								: colourOf(s);
					}
				}
				byte col = p[0] == SOLID ? ROCK
						: p[0] == AIR ? OPEN
						: shade(floor, p[1], northY == Integer.MIN_VALUE
								? p[1] : northY);
				if (p[0] == FLOOR) {
					northY = p[1];
				}
				// Fill the whole 2x2 cell with the sampled colour.
				for (int a = 0; a < 2; a++) {
					for (int b = 0; b < 2; b++) {
						data.setColor(mx + a, mz + b, col);
					}
				}
			}
		}
	}

	public static Integer band(ItemStack s) {
		net.minecraft.world.item.component.CustomData d =
				s.get(net.minecraft.core.component.DataComponents.CUSTOM_DATA);
		if (d == null) {
			return null;
		}
		// Integer.MIN_VALUE marks a missing key, so a band stored as that value reads back as
		// unset.
		int y = d.copyTag().getIntOr(BAND_KEY, Integer.MIN_VALUE);
		return y == Integer.MIN_VALUE ? null : y;
	}

	public static void setBand(ItemStack s, int y) {
		// Adds or overwrites only the band key, leaving other custom data in place.
		net.minecraft.world.item.component.CustomData.update(
				net.minecraft.core.component.DataComponents.CUSTOM_DATA, s,
				t -> t.putInt(BAND_KEY, y));
	}
}
