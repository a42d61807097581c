package com.soldelio.jrhfantasy.spawn;

import com.soldelio.jrhfantasy.entity.elf.town.TownRegistry;

import it.unimi.dsi.fastutil.longs.LongOpenHashSet;
import it.unimi.dsi.fastutil.longs.LongSet;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.EntitySpawnReason;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.MobCategory;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.ServerLevelAccessor;
import net.minecraft.world.level.chunk.ChunkAccess;
import net.minecraft.world.level.levelgen.structure.BoundingBox;
import net.minecraft.world.level.levelgen.structure.Structure;
import net.minecraft.world.level.levelgen.structure.StructureStart;

/**
 * Refuses natural and chunk-generation spawns of monsters and predators inside settlements,
 * in the fantasy dimension and in the far dimensions. Passive mobs are never refused.
 *
 * A settlement counts as its structure boxes (or town building footprints, or capfolk plazas),
 * widened by a margin of {@link #MARGIN} blocks for natural spawns.
 */
public final class SettlementExclusion {

	private SettlementExclusion() {}

	public static final int MARGIN = 32;
	static final int CACHE_TICKS = 200;

	public static final java.util.concurrent.atomic.AtomicInteger REFUSED =
			new java.util.concurrent.atomic.AtomicInteger();
	public static final java.util.concurrent.atomic.AtomicInteger ASKED =
			new java.util.concurrent.atomic.AtomicInteger();
	public static final java.util.Map<String, java.util.concurrent.atomic.AtomicInteger> REFUSED_BY_KIND =
			new java.util.concurrent.ConcurrentHashMap<>();

	/** Types outside the MONSTER category that still count as wild. */
	public static final java.util.Set<String> PREDATORS = java.util.Set.of(
			"jrhfantasy:tiger", "jrhfantasy:bear", "jrhfantasy:alligator", "jrhfantasy:shark");

	public static boolean isWild(EntityType<?> type) {
		// MONSTER is always wild; any other category is wild only when listed in PREDATORS.
		if(type.getCategory() == MobCategory.MONSTER) return true;
		return PREDATORS.contains(net.minecraft.core.registries.BuiltInRegistries.ENTITY_TYPE
				.getKey(type).toString());
	}

	/** True means the spawn is refused. */
	public static boolean refuse(EntityType<?> type, ServerLevelAccessor level,
								 EntitySpawnReason reason, BlockPos pos) {
		// Spawners, eggs, commands and every other reason always pass.
		if(reason != EntitySpawnReason.NATURAL && reason != EntitySpawnReason.CHUNK_GENERATION)
			return false;
		if(!isWild(type)) return false;
		ServerLevel sl = level.getLevel();

		// Only the fantasy dimension and the far dimensions are checked.
		if(sl == null) return false;
		ResourceKey<Level> dim = sl.dimension();
		if(dim != com.soldelio.jrhfantasy.JrhFantasy.FANTASY_LEVEL
				&& !com.soldelio.jrhfantasy.umbra.GateTravel.isFar(dim)) return false;

		// Counts only the checks that reach a settlement lookup, so ASKED stays comparable with
		// REFUSED.
		ASKED.incrementAndGet();
		// Generation looks only at the chunk being generated, with no margin. Natural spawns use
		// loaded chunks widened by MARGIN.
		String kind = reason == EntitySpawnReason.CHUNK_GENERATION
				? kindInGenChunk(level, pos) : kindAt(sl, pos, MARGIN);
		if(kind == null) return false;

		REFUSED.incrementAndGet();
		// computeIfAbsent on the concurrent map gives concurrent first refusals of one kind a
		// single shared counter.
		REFUSED_BY_KIND.computeIfAbsent(kind, k -> new java.util.concurrent.atomic.AtomicInteger())
				.incrementAndGet();
		return true;
	}

	record Zone(String kind, BoundingBox box) {}
	record Cached(long until, List<Zone> zones) {}
	static final java.util.Map<String, java.util.Map<Long, Cached>> CACHE =
			new java.util.concurrent.ConcurrentHashMap<>();

	/** The settlement kind at pos, or null. Only reads chunks that are already loaded;
	 *  {@link #kindInGenChunk} handles chunks being generated.
	 *
	 *  Far dimensions: the capfolk plazas. Fantasy: cached structure boxes, then town building
	 *  footprints, each widened by margin. */
	public static String kindAt(ServerLevel sl, BlockPos pos, int margin) {
		// Far dimensions use only capfolk plazas and never touch the structure cache.
		if(com.soldelio.jrhfantasy.umbra.GateTravel.isFar(sl.dimension())) {
			for(net.minecraft.core.BlockPos plaza : com.soldelio.jrhfantasy.umbra.CapfolkBounds.plazas(sl))
				if(com.soldelio.jrhfantasy.umbra.CapfolkBounds.inside(plaza, pos, margin))
					return "capfolk_village";
			return null;
		}
		if(sl.dimension() != com.soldelio.jrhfantasy.JrhFantasy.FANTASY_LEVEL) return null;

		long now = sl.getGameTime();
		// Packs chunk X into the high 32 bits and chunk Z into the low 32. The mask stops a
		// negative Z from sign-extending over X. For example, block (-1, y, 17) is chunk (-1, 1),
		// giving key 0xFFFFFFFF00000001.
		long key = ((long) (pos.getX() >> 4) << 32) ^ ((pos.getZ() >> 4) & 0xFFFFFFFFL);
		// The cache is keyed by dimension and margin, because the zone boxes are already inflated
		// by the margin.
		java.util.Map<Long, Cached> per = CACHE.computeIfAbsent(
				sl.dimension().identifier() + "|" + margin,
				k -> new java.util.concurrent.ConcurrentHashMap<>());
		Cached c = per.get(key);
		// An entry is still used at exactly tick `until` and is rebuilt after it.
		if(c == null || c.until() < now) {
			// Structure zones are cached per chunk cell for CACHE_TICKS.
			c = new Cached(now + CACHE_TICKS, zones(sl, pos, margin));
			// Clearing everything bounds memory, and every cell is simply rebuilt on its next
			// lookup.
			if(per.size() > 8192) per.clear();
			per.put(key, c);
		}
		// The zones were gathered around the first position asked in this chunk cell and are
		// reused for every position in that cell until they expire.
		for(Zone z : c.zones()) if(z.box().isInside(pos)) return z.kind();
		// Town building footprints straight off the registry.
		for(TownRegistry.BuildingFootprint f : TownRegistry.get(sl).footprints()) {
			if(pos.getX() >= Math.min(f.min().getX(), f.max().getX()) - margin
					&& pos.getX() <= Math.max(f.min().getX(), f.max().getX()) + margin
					&& pos.getZ() >= Math.min(f.min().getZ(), f.max().getZ()) - margin
					&& pos.getZ() <= Math.max(f.min().getZ(), f.max().getZ()) + margin)
				return "elven_town";
		}
		return null;
	}

	/** Boxes, inflated by margin, of the listed structures referenced from loaded chunks within
	 *  margin of pos. Each structure start is filled only once. */
	static List<Zone> zones(ServerLevel sl, BlockPos pos, int margin) {
		List<Zone> out = new ArrayList<>();
		Registry<Structure> reg = sl.registryAccess().lookupOrThrow(Registries.STRUCTURE);
		java.util.Map<Structure, String> wanted = new java.util.HashMap<>();
		for(String id : STRUCTURES)
			reg.getOptional(Identifier.parse(id))
					.ifPresent(s -> wanted.put(s, id.substring(id.indexOf(':') + 1)));

		// Chunk radius that covers the margin, rounded up: margin 32 gives (47 >> 4) = 2, so a 5×5
		// chunk area; margin 0 gives only the chunk itself.
		int r = (margin + 15) >> 4;
		int cx = pos.getX() >> 4;
		int cz = pos.getZ() >> 4;
		// A start referenced from several chunks is filled only once. The key pairs the kind with
		// the packed start position.
		java.util.Set<String> seen = new java.util.HashSet<>();
		for(int x = cx - r; x <= cx + r; x++)
			for(int z = cz - r; z <= cz + r; z++) {
				net.minecraft.world.level.chunk.LevelChunk ch =
						sl.getChunkSource().getChunkNow(x, z);
				// Unloaded chunks are skipped rather than loaded, so a structure known only from
				// unloaded chunks is missed.
				if(ch == null) continue;
				for(java.util.Map.Entry<Structure, LongSet> e : ch.getAllReferences().entrySet()) {
					String kind = wanted.get(e.getKey());
					if(kind == null || e.getValue().isEmpty()) continue;
					LongOpenHashSet set = new LongOpenHashSet();
					for(long l : e.getValue())
						if(seen.add(kind + "|" + l)) set.add(l);
					if(set.isEmpty()) continue;
					sl.structureManager().fillStartsForStructure(e.getKey(), set,
							start -> out.add(new Zone(kind,
									start.getBoundingBox().inflatedBy(margin))));
				}
			}
		return out;
	}

	/** Chunk-generation check: reads the structure starts and references of the chunk at pos. */
	static String kindInGenChunk(ServerLevelAccessor level, BlockPos pos) {
		try {
			ChunkAccess ch = level.getChunk(pos.getX() >> 4, pos.getZ() >> 4);
			Registry<Structure> reg = level.registryAccess().lookupOrThrow(Registries.STRUCTURE);
			for(String id : STRUCTURES) {
				Optional<Structure> s = reg.getOptional(Identifier.parse(id));
				if(s.isEmpty()) continue;
				// A valid start in the chunk or a reference to one both count.
				StructureStart start = ch.getStartForStructure(s.get());
				// The first match in STRUCTURES order wins, so that list's order decides the
				// reported kind.
				if(start != null && start.isValid()) return id.substring(id.indexOf(':') + 1);
				LongSet refs = ch.getReferencesForStructure(s.get());
				if(refs != null && !refs.isEmpty()) return id.substring(id.indexOf(':') + 1);
			}
			return null;
		}
		catch(Throwable t) {
			// Fail open: any error lets the spawn through.
			return null;
		}
	}

	public static final java.util.List<String> STRUCTURES = java.util.List.of(
			"jrhfantasy:elven_town",
			"jrhfantasy:dwarven_outpost",
			"jrhfantasy:tengu_temple",
			"jrhfantasy:tengu_temple_mega",
			"jrhfantasy:merfolk_village"
	);
}
