/*
 * Registers four entity types under the jrhfantasy namespace and stores them in static fields.
 * Those fields stay null until register() runs, so nothing may read them earlier. The three
 * monster types get default attributes, a spawn placement rule and a spawn egg, while LIGHT_BOLT
 * gets none of these. Ground spawners delegate to CavernCreatures.ground with a per-type cap.
 * Sporebloats use floats instead, which checks reason, difficulty, darkness, air, local cap and
 * per-player cap in that order.
 */
package com.soldelio.jrhfantasy.umbra;

import com.soldelio.jrhfantasy.neoforge.compat.FabricEntityType;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.util.RandomSource;
import net.minecraft.world.Difficulty;
import net.minecraft.world.entity.EntitySpawnReason;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.MobCategory;
import net.minecraft.world.entity.SpawnPlacementTypes;
import net.minecraft.world.entity.monster.Monster;
import net.minecraft.world.level.ServerLevelAccessor;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

/** Registers the farm creatures, their spawn rules and spawn eggs; shared spawn checks live in CavernCreatures. */
public final class FarmCreatures {

	private FarmCreatures() {}

	public static EntityType<Gloomflower> GLOOMFLOWER;
	public static EntityType<MawTulip> MAW_TULIP;
	public static EntityType<Sporebloat> SPOREBLOAT;
	public static EntityType<LightBolt> LIGHT_BOLT;

	/**
	 * These per-type caps go to CavernCreatures.ground, or to localCap for sporebloats. The
	 * per-player sporebloat limit is the separate CavernCreatures.bloatPlayerCap.
	 */
	public static final int CAP_GLOOMFLOWER = 2;
	public static final int CAP_TULIP = 4;
	public static final int CAP_BLOAT = 6;

	/**
	 * Builds the key jrhfantasy:<path>, which each registration uses both for the registry entry
	 * and for build(id).
	 */
	static ResourceKey<EntityType<?>> key(String path) {
		return ResourceKey.create(Registries.ENTITY_TYPE, Identifier.fromNamespaceAndPath("jrhfantasy", path));
	}

	public static void register() {
		ResourceKey<EntityType<?>> id;
		id = key("gloomflower");
		// The placement lambda only appends the cap to CavernCreatures.ground's arguments, so
		// changing a cap needs no change to the shared check.
		GLOOMFLOWER = Registry.register(BuiltInRegistries.ENTITY_TYPE, id, FabricEntityType.Builder
				.createMob(Gloomflower::new, MobCategory.MONSTER, b -> b.defaultAttributes(Gloomflower::createAttributes)
						.spawnPlacement(SpawnPlacementTypes.ON_GROUND, Heightmap.Types.MOTION_BLOCKING_NO_LEAVES,
								(t, l, r, pos, rng) -> CavernCreatures.ground(t, l, r, pos, rng, CAP_GLOOMFLOWER)))
				.sized(0.564F, 2.308F).eyeHeight(1.923F).clientTrackingRange(10).build(id));

		id = key("maw_tulip");
		MAW_TULIP = Registry.register(BuiltInRegistries.ENTITY_TYPE, id, FabricEntityType.Builder
				.createMob(MawTulip::new, MobCategory.MONSTER, b -> b.defaultAttributes(MawTulip::createAttributes)
						.spawnPlacement(SpawnPlacementTypes.ON_GROUND, Heightmap.Types.MOTION_BLOCKING_NO_LEAVES,
								(t, l, r, pos, rng) -> CavernCreatures.ground(t, l, r, pos, rng, CAP_TULIP)))
				.sized(1.4F, 2.0F).eyeHeight(1.6F).clientTrackingRange(10).build(id));

		id = key("sporebloat");
		// NO_RESTRICTIONS leaves all position checks to floats, which requires air below rather
		// than ground.
		SPOREBLOAT = Registry.register(BuiltInRegistries.ENTITY_TYPE, id, FabricEntityType.Builder
				.createMob(Sporebloat::new, MobCategory.MONSTER, b -> b.defaultAttributes(Sporebloat::createAttributes)
						.spawnPlacement(SpawnPlacementTypes.NO_RESTRICTIONS, Heightmap.Types.MOTION_BLOCKING_NO_LEAVES,
								FarmCreatures::floats))
				.sized(0.9F, 0.9F).eyeHeight(0.45F).clientTrackingRange(10).build(id));

		id = key("light_bolt");
		// Uses the plain EntityType.Builder in MISC with no attributes, spawn rule or egg.
		LIGHT_BOLT = Registry.register(BuiltInRegistries.ENTITY_TYPE, id, EntityType.Builder
				.<LightBolt>of(LightBolt::new, MobCategory.MISC)
				.sized(0.3F, 0.3F).clientTrackingRange(4).updateInterval(5).build(id));

		// Eggs are created only after every type field is assigned, since each field is null until
		// its register call.
		CavernCreatures.egg("gloomflower_spawn_egg", GLOOMFLOWER);
		CavernCreatures.egg("maw_tulip_spawn_egg", MAW_TULIP);
		CavernCreatures.egg("sporebloat_spawn_egg", SPOREBLOAT);
	}

	/** Sporebloats float in dark open air - no ground contact required. */
	static boolean floats(EntityType<Sporebloat> type, ServerLevelAccessor level, EntitySpawnReason reason,
						  BlockPos pos, RandomSource random) {
		if (!CavernCreatures.farOk(level, reason)) return false;
		// Spawn eggs, spawners and other non-natural reasons pass once farOk holds. The remaining
		// checks apply only to natural and chunk-generation spawns.
		if (reason != EntitySpawnReason.NATURAL && reason != EntitySpawnReason.CHUNK_GENERATION) return true;
		if (level.getDifficulty() == Difficulty.PEACEFUL) return false;
		if (!Monster.isDarkEnoughToSpawn(level, pos, random)) return false;
		// Air at the block, above and below means a naturally spawned sporebloat never rests on a
		// block or overlaps one.
		if (!level.getBlockState(pos).isAir() || !level.getBlockState(pos.above()).isAir()
				|| !level.getBlockState(pos.below()).isAir()) return false;
		// && short-circuits, so the per-player scan runs only after the local cap passes.
		return CavernCreatures.localCap(type, level, pos, CAP_BLOAT) && underPlayerCap(level, pos);
	}

	/** Checks the per-player sporebloat cap against every non-spectator player in the level. */
	public static boolean underPlayerCap(ServerLevelAccessor level, BlockPos pos) {
		// Spectators are left out, so the area around them is never counted.
		List<Vec3> players = new ArrayList<>();
		for (ServerPlayer player : level.getLevel().players()) {
			if (!player.isSpectator()) players.add(player.position());
		}
		return underPlayerCap(level, pos, players);
	}

	/** Core of the cap scan. Cheap reach check first: only players within radius + margin
	 *  of the spawn candidate have their surrounding sporebloats counted. */
	public static boolean underPlayerCap(ServerLevelAccessor level, BlockPos pos, List<Vec3> players) {
		int cap = CavernCreatures.bloatPlayerCap;
		int r = CavernCreatures.bloatPlayerRadius;
		double rSq = (double) r * r;
		// Compares squared distances to avoid square roots. With r 16 and a margin of 8, near
		// would be 24 squared, 576, against 256 for rSq.
		double near = (double) (r + CavernCreatures.bloatNearMargin) * (r + CavernCreatures.bloatNearMargin);
		for (Vec3 player : players) {
			// A player farther than r plus margin from the candidate's block centre is skipped
			// without any entity query.
			if (player.distanceToSqr(Vec3.atCenterOf(pos)) > near) continue;
			// The query box reaches r in every direction from the player. The filter then keeps
			// only living sporebloats inside the sphere of radius r, dropping the box's corners.
			int count = level.getEntitiesOfClass(Sporebloat.class,
					new AABB(player, player).inflate(r),
					e -> e.isAlive() && e.distanceToSqr(player) <= rSq).size();
			// One player at or over the cap is enough to veto the spawn.
			if (count >= cap) return false;
		}
		// An empty player list, or no player within reach, lets the spawn through.
		return true;
	}
}
