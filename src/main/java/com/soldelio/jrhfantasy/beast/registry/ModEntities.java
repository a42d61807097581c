/*
 * Builds and registers the jrhfantasy entity types and keeps each in a public static field or, for
 * merfolk, in three parallel lists. The fields stay null until register() runs, so
 * registerAttributes(), registerSpawns() and all() only work after it. registerAttributes() binds
 * default attributes to each type, registerSpawns() installs ground, water and custom spawn
 * placements and then checks the namespace spawn gate, and all() gathers the registered types by
 * reflection. Private helpers turn a path, factory, hitbox size and options into a registry key
 * and a built type.
 */
package com.soldelio.jrhfantasy.beast.registry;

import com.soldelio.jrhfantasy.beast.entity.AlligatorEntity;
import com.soldelio.jrhfantasy.beast.entity.CyclopsEntity;
import com.soldelio.jrhfantasy.beast.entity.DragonBreath;
import com.soldelio.jrhfantasy.beast.entity.DragonEntity;
import com.soldelio.jrhfantasy.beast.entity.DragonPartEntity;
import com.soldelio.jrhfantasy.beast.entity.FrostTrollEntity;
import com.soldelio.jrhfantasy.beast.entity.GiantCrabEntity;
import com.soldelio.jrhfantasy.beast.entity.GremlinEntity;
import com.soldelio.jrhfantasy.beast.entity.HarpyEntity;
import com.soldelio.jrhfantasy.beast.entity.IceChunk;
import com.soldelio.jrhfantasy.beast.entity.KoboldEntity;
import com.soldelio.jrhfantasy.beast.entity.LizardmanEntity;
import com.soldelio.jrhfantasy.beast.entity.MerfolkEntity;
import com.soldelio.jrhfantasy.beast.entity.MinotaurEntity;
import com.soldelio.jrhfantasy.beast.entity.ReaperEntity;
import com.soldelio.jrhfantasy.beast.entity.TenguEntity;
import com.soldelio.jrhfantasy.beast.entity.ThriKreenEntity;
import com.soldelio.jrhfantasy.beast.entity.TrollEntity;
import com.soldelio.jrhfantasy.beast.entity.WhaleEntity;
import com.soldelio.jrhfantasy.gate.DevEnv;
import com.soldelio.jrhfantasy.gate.DevLog;
import com.soldelio.jrhfantasy.neoforge.compat.FabricDefaultAttributeRegistry;
import com.soldelio.jrhfantasy.neoforge.compat.FabricEntityType;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.atomic.AtomicInteger;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.tags.FluidTags;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.MobCategory;
import net.minecraft.world.entity.SpawnPlacementType;
import net.minecraft.world.entity.SpawnPlacementTypes;
import net.minecraft.world.entity.SpawnPlacements;
import net.minecraft.world.level.biome.Biome;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.phys.AABB;

public final class ModEntities {

	private ModEntities() {
	}
	
	/**
	 * Null until register() assigns it, so reading it earlier yields null. The same holds for
	 * every other single-type field below.
	 */
	public static EntityType<TrollEntity> TROLL;
	public static EntityType<GremlinEntity> GREMLIN;
	public static EntityType<LizardmanEntity> LIZARDMAN;
	public static EntityType<KoboldEntity> KOBOLD_GREEN;
	public static EntityType<KoboldEntity> KOBOLD_BLUE;
	public static EntityType<TenguEntity> TENGU;
	public static EntityType<WhaleEntity> WHALE;
	public static EntityType<ThriKreenEntity> THRIKREEN;
	public static EntityType<HarpyEntity> HARPY;
	public static EntityType<HarpyEntity> HARPY_STONE;
	public static EntityType<AlligatorEntity> ALLIGATOR;
	public static EntityType<CyclopsEntity> CYCLOPS;
	public static EntityType<MinotaurEntity> MINOTAUR;
	public static EntityType<ReaperEntity> REAPER;
	public static EntityType<GiantCrabEntity> GIANTCRAB;

	public static EntityType<DragonEntity> DRAGON_RED;
	public static EntityType<DragonEntity> DRAGON_GREEN;
	public static EntityType<DragonEntity> DRAGON_BLUE;
	public static EntityType<DragonBreath> DRAGON_BREATH;
	public static EntityType<DragonPartEntity> DRAGON_PART;

	/**
	 * Holds one type per body and role pair, filled by register(). Index i here matches index i in
	 * MERFOLK_BODY and MERFOLK_ROLE.
	 */
	public static final List<EntityType<MerfolkEntity>> MERFOLK = new ArrayList<>();
	public static final List<MerfolkEntity.Body> MERFOLK_BODY = new ArrayList<>();
	public static final List<MerfolkEntity.Role> MERFOLK_ROLE = new ArrayList<>();

	/**
	 * Used as the namespace of every registry key built in this class, and as the only namespace
	 * the spawn gate admits.
	 */
	public static final String FANTASY_NAMESPACE = "jrhfantasy";

	// CONTAINMENTSTRIP <<
	public static final AtomicInteger GUARDED_SITES = new AtomicInteger();
	// CONTAINMENTSTRIP >>

	private static final int COMMON = 100;
	private static final int UNCOMMON = 40;
	private static final int RARE = 15;
	private static final int VERY_RARE = 6;
	private static final int VERY_VERY_RARE = 1;

	/**
	 * Admits a biome only when its key's namespace is exactly jrhfantasy. For example,
	 * minecraft:plains gives namespace minecraft and returns false, while jrhfantasy:pale_garden
	 * returns true.
	 */
	public static boolean fantasyContentMaySpawnIn(ResourceKey<Biome> biome) {
		return FANTASY_NAMESPACE.equals(biome.identifier().getNamespace());
	}

	/**
	 * Runs the gate against three fixed keys, two vanilla and one in the mod's namespace, and
	 * reports each verdict as ADMIT or REJECT. registerSpawns() searches this exact text, so
	 * changing the wording here also changes its check.
	 */
	public static String containmentReadout() {
		ResourceKey<Biome> plains = ResourceKey.create(Registries.BIOME, Identifier.withDefaultNamespace("plains"));
		ResourceKey<Biome> nether = ResourceKey.create(Registries.BIOME, Identifier.withDefaultNamespace("nether_wastes"));
		ResourceKey<Biome> pale = ResourceKey.create(Registries.BIOME, Identifier.fromNamespaceAndPath(FANTASY_NAMESPACE, "pale_garden"));
		return "[jrhfantasy] CONTAINMENT gate gated " + GUARDED_SITES.get() + " spawn sites"
				+ " | minecraft:plains -> " + (fantasyContentMaySpawnIn(plains) ? "ADMIT" : "REJECT")
				+ " | minecraft:nether_wastes -> " + (fantasyContentMaySpawnIn(nether) ? "ADMIT" : "REJECT")
				+ " | jrhfantasy:pale_garden -> " + (fantasyContentMaySpawnIn(pale) ? "ADMIT" : "REJECT");
	}

	/**
	 * Must run before registerAttributes(), registerSpawns() and all(), because they read the
	 * fields it assigns. Each helper call both registers a type and returns it.
	 */
	public static void register() {
		TROLL = registerMob("troll", TrollEntity::new, 2.155f, 3.5f, 3.29f, true, MobCategory.MONSTER);
		GREMLIN = registerMob("gremlin", GremlinEntity::new, GremlinEntity.GREMLIN_WIDTH, GremlinEntity.GREMLIN_HEIGHT, GremlinEntity.GREMLIN_EYE, true, MobCategory.MONSTER);
		LIZARDMAN = registerMob("lizardman", LizardmanEntity::new, 0.779f, 1.95f, 1.753f, true, MobCategory.MONSTER);
		KOBOLD_GREEN = registerKobold("kobold_green", KoboldEntity.Variant.GREEN);
		KOBOLD_BLUE = registerKobold("kobold_blue", KoboldEntity.Variant.BLUE);
		// Passing false for hasLootTable makes the tengu the one mob here built with
		// noLootTable().
		TENGU = registerMob("tengu", TenguEntity::new, 0.844f, 2.3f, 2.066f, false, TenguEntity.category());
		// Uses the overload without an eye height, so the builder's default eye height applies.
		WHALE = registerMob("whale", WhaleEntity::new, WhaleEntity.WHALE_WIDTH, WhaleEntity.WHALE_HEIGHT, true, WhaleEntity.category());
		THRIKREEN = registerMob("thrikreen", ThriKreenEntity::new, ThriKreenEntity.THRIKREEN_WIDTH, ThriKreenEntity.THRIKREEN_HEIGHT, ThriKreenEntity.THRIKREEN_EYE, true, ThriKreenEntity.category());
		ALLIGATOR = registerMob("alligator", AlligatorEntity::new, AlligatorEntity.ALLIGATOR_WIDTH, AlligatorEntity.ALLIGATOR_HEIGHT, true, AlligatorEntity.category());
		HARPY = registerHarpy("harpy", HarpyEntity.Variant.ORDINARY);
		HARPY_STONE = registerHarpy("harpy_stone", HarpyEntity.Variant.STONE);
		CYCLOPS = registerMob("cyclops", CyclopsEntity::new, CyclopsEntity.CYCLOPS_WIDTH, CyclopsEntity.CYCLOPS_HEIGHT, CyclopsEntity.CYCLOPS_EYE, true, CyclopsEntity.category());
		MINOTAUR = registerMob("minotaur", MinotaurEntity::new, 1.5f, 2.6f, 2.291f, true, MinotaurEntity.category());
		// The field is REAPER, but the registered id path is treant.
		REAPER = registerMob("treant", ReaperEntity::new, ReaperEntity.REAPER_WIDTH, ReaperEntity.REAPER_HEIGHT, true, ReaperEntity.category());
		GIANTCRAB = registerMob("giantcrab", GiantCrabEntity::new, 2.26f, 1.45f, 1.139f, true, GiantCrabEntity.category());

		DRAGON_RED = registerDragon("dragon_red", DragonEntity.Variant.RED);
		DRAGON_GREEN = registerDragon("dragon_green", DragonEntity.Variant.GREEN);
		DRAGON_BLUE = registerDragon("dragon_blue", DragonEntity.Variant.BLUE);
		DRAGON_BREATH = registerBreath();
		DRAGON_PART = registerDragonPart();

		// Register one merfolk type per body x role; the parallel lists record each type's body and role.
		MERFOLK.clear();
		MERFOLK_BODY.clear();
		MERFOLK_ROLE.clear();
		// Produces Body.values().length times Role.values().length types, with role varying
		// fastest inside each body.
		for (MerfolkEntity.Body body : MerfolkEntity.Body.values()) {
			for (MerfolkEntity.Role role : MerfolkEntity.Role.values()) {
				MERFOLK.add(registerMerfolk(body, role));
				MERFOLK_BODY.add(body);
				MERFOLK_ROLE.add(role);
			}
		}

		// Uses the same hitbox and eye height as the troll, registered under its own id.
		FROST_TROLL = registerMob("frost_troll", FrostTrollEntity::new, 2.155f, 3.5f, 3.29f, true, MobCategory.MONSTER);
		ICE_CHUNK = registerIceChunk();
	}

	public static EntityType<IceChunk> ICE_CHUNK;

	public static EntityType<FrostTrollEntity> FROST_TROLL;

	/**
	 * A MISC type with a 0.25 cube hitbox, no loot table, a client tracking range of 4 and
	 * position updates every 10 ticks.
	 */
	private static EntityType<IceChunk> registerIceChunk() {
		ResourceKey<EntityType<?>> key = ResourceKey.create(Registries.ENTITY_TYPE, Identifier.fromNamespaceAndPath(FANTASY_NAMESPACE, "ice_chunk"));
		return Registry.register(BuiltInRegistries.ENTITY_TYPE, key, EntityType.Builder.<IceChunk>of(IceChunk::new, MobCategory.MISC)
				.noLootTable().sized(0.25f, 0.25f).clientTrackingRange(4).updateInterval(10).build(key));
	}

	/**
	 * The path is merfolk_ plus the lowercased body name, with _ plus the lowercased role name
	 * appended for any role other than ORDINARY. For example, body A with ORDINARY gives
	 * merfolk_a, and body A with role B gives merfolk_a_b. The factory captures role and body, so
	 * each registered type always constructs merfolk with that pair.
	 */
	private static EntityType<MerfolkEntity> registerMerfolk(MerfolkEntity.Body body, MerfolkEntity.Role role) {
		// ORDINARY uses the plain body id (merfolk_<body>); other roles get a role suffix.
		String path = "merfolk_" + body.name().toLowerCase(Locale.ROOT)
				+ (role == MerfolkEntity.Role.ORDINARY ? "" : "_" + role.name().toLowerCase(Locale.ROOT));
		ResourceKey<EntityType<?>> key = ResourceKey.create(Registries.ENTITY_TYPE, Identifier.fromNamespaceAndPath(FANTASY_NAMESPACE, path));
		return Registry.register(BuiltInRegistries.ENTITY_TYPE, key, EntityType.Builder.<MerfolkEntity>of(
				(type, level) -> new MerfolkEntity(type, level, role, body), MerfolkEntity.category())
				.sized(MerfolkEntity.MERFOLK_WIDTH, MerfolkEntity.MERFOLK_HEIGHT).clientTrackingRange(10).noLootTable().build(key));
	}

	/**
	 * The three dragon colours share one hitbox and eye height, and only the captured variant
	 * differs. No noLootTable() call is made, so dragons keep a loot table.
	 */
	private static EntityType<DragonEntity> registerDragon(String path, DragonEntity.Variant variant) {
		ResourceKey<EntityType<?>> key = ResourceKey.create(Registries.ENTITY_TYPE, Identifier.fromNamespaceAndPath(FANTASY_NAMESPACE, path));
		return Registry.register(BuiltInRegistries.ENTITY_TYPE, key, EntityType.Builder.<DragonEntity>of(
				(type, level) -> new DragonEntity(type, level, variant), DragonEntity.category())
				.sized(DragonEntity.DRAGON_WIDTH, DragonEntity.DRAGON_HEIGHT).eyeHeight(DragonEntity.DRAGON_EYE).clientTrackingRange(10).build(key));
	}

	/**
	 * A MISC type with a 0.6 cube hitbox, no loot table and a tracking range of 8.
	 */
	private static EntityType<DragonBreath> registerBreath() {
		ResourceKey<EntityType<?>> key = ResourceKey.create(Registries.ENTITY_TYPE, Identifier.fromNamespaceAndPath(FANTASY_NAMESPACE, "dragon_breath"));
		return Registry.register(BuiltInRegistries.ENTITY_TYPE, key, EntityType.Builder.<DragonBreath>of(
				DragonBreath::new, MobCategory.MISC)
				.sized(0.6f, 0.6f).clientTrackingRange(8).noLootTable().build(key));
	}

	/** dragon_part: a dragon hitbox part; it cannot be summoned and is never saved. */
	private static EntityType<DragonPartEntity> registerDragonPart() {
		// updateInterval(1) sends position updates every tick, so the part's hitbox keeps pace on
		// clients.
		ResourceKey<EntityType<?>> key = ResourceKey.create(Registries.ENTITY_TYPE, Identifier.fromNamespaceAndPath(FANTASY_NAMESPACE, "dragon_part"));
		return Registry.register(BuiltInRegistries.ENTITY_TYPE, key, EntityType.Builder.<DragonPartEntity>of(
				DragonPartEntity::new, MobCategory.MISC)
				.sized(1.0f, 1.0f)
				.noSummon()
				.noSave()
				.noLootTable()
				.clientTrackingRange(10)
				.updateInterval(1)
				.build(key));
	}

	/**
	 * Both harpy variants share the same fixed hitbox of 0.36 by 1.597 with eye height 1.474. The
	 * factory captures the variant.
	 */
	private static EntityType<HarpyEntity> registerHarpy(String path, HarpyEntity.Variant variant) {
		ResourceKey<EntityType<?>> key = ResourceKey.create(Registries.ENTITY_TYPE, Identifier.fromNamespaceAndPath(FANTASY_NAMESPACE, path));
		return Registry.register(BuiltInRegistries.ENTITY_TYPE, key, EntityType.Builder.<HarpyEntity>of(
				(type, level) -> new HarpyEntity(type, level, variant), HarpyEntity.category())
				.sized(0.36f, 1.597f).eyeHeight(1.474f).clientTrackingRange(10).build(key));
	}

	/**
	 * Unlike the other mobs, kobolds get their spawn placement attached inside the builder, on the
	 * ground above the MOTION_BLOCKING_NO_LEAVES heightmap and checked by checkKoboldSpawnRules.
	 * This is why they are absent from registerPlacements().
	 */
	private static EntityType<KoboldEntity> registerKobold(String path, KoboldEntity.Variant variant) {
		ResourceKey<EntityType<?>> key = ResourceKey.create(Registries.ENTITY_TYPE, Identifier.fromNamespaceAndPath(FANTASY_NAMESPACE, path));
		return Registry.register(BuiltInRegistries.ENTITY_TYPE, key, FabricEntityType.Builder.<KoboldEntity>createMob(
				(type, level) -> new KoboldEntity(type, level, variant), MobCategory.MONSTER,
				builder -> builder.spawnPlacement(SpawnPlacementTypes.ON_GROUND, Heightmap.Types.MOTION_BLOCKING_NO_LEAVES,
						KoboldEntity::checkKoboldSpawnRules))
				.sized(KoboldEntity.KOBOLD_WIDTH, KoboldEntity.KOBOLD_HEIGHT).eyeHeight(KoboldEntity.KOBOLD_EYE).clientTrackingRange(10).build(key));
	}

	/**
	 * Requires register() to have run first, since every type passed here is read from a field it
	 * assigns. DRAGON_BREATH, DRAGON_PART and ICE_CHUNK are not mobs and get no attributes.
	 */
	public static void registerAttributes() {
		FabricDefaultAttributeRegistry.register(TROLL, TrollEntity.createAttributes());
		FabricDefaultAttributeRegistry.register(GREMLIN, GremlinEntity.createAttributes());
		FabricDefaultAttributeRegistry.register(LIZARDMAN, LizardmanEntity.createAttributes());
		FabricDefaultAttributeRegistry.register(KOBOLD_GREEN, KoboldEntity.createGreenAttributes());
		FabricDefaultAttributeRegistry.register(KOBOLD_BLUE, KoboldEntity.createBlueAttributes());
		FabricDefaultAttributeRegistry.register(TENGU, TenguEntity.createAttributes());
		FabricDefaultAttributeRegistry.register(WHALE, WhaleEntity.createAttributes());
		FabricDefaultAttributeRegistry.register(THRIKREEN, ThriKreenEntity.createAttributes());
		FabricDefaultAttributeRegistry.register(ALLIGATOR, AlligatorEntity.createAttributes());
		FabricDefaultAttributeRegistry.register(CYCLOPS, CyclopsEntity.createAttributes());
		FabricDefaultAttributeRegistry.register(MINOTAUR, MinotaurEntity.createAttributes());
		FabricDefaultAttributeRegistry.register(REAPER, ReaperEntity.createAttributes());
		FabricDefaultAttributeRegistry.register(GIANTCRAB, GiantCrabEntity.createAttributes());
		FabricDefaultAttributeRegistry.register(DRAGON_RED, DragonEntity.createRedAttributes());
		FabricDefaultAttributeRegistry.register(DRAGON_GREEN, DragonEntity.createGreenAttributes());
		FabricDefaultAttributeRegistry.register(DRAGON_BLUE, DragonEntity.createBlueAttributes());
		FabricDefaultAttributeRegistry.register(HARPY, HarpyEntity.createAttributes());
		FabricDefaultAttributeRegistry.register(HARPY_STONE, HarpyEntity.createStoneAttributes());
		// frost_troll shares the troll's attributes.
		FabricDefaultAttributeRegistry.register(FROST_TROLL, TrollEntity.createAttributes());
		// Chooses attributes from the registered id path rather than from MERFOLK_ROLE. A type
		// whose role name lowercases to guard ends in _guard and gets the guard set, and all other
		// paths get the baseline set.
		for (int i = 0; i < MERFOLK.size(); i++) {
			// _guard ids get the guard attributes; all other roles and ORDINARY ids the baseline.
			Identifier id = BuiltInRegistries.ENTITY_TYPE.getKey(MERFOLK.get(i));
			// When the type has no registry key, getKey yields null, and the type falls back to
			// the baseline attributes.
			boolean guard = id != null && id.getPath().endsWith("_guard");
			FabricDefaultAttributeRegistry.register(MERFOLK.get(i),
					guard ? MerfolkEntity.createGuardAttributes() : MerfolkEntity.createAttributes());
		}
	}

	/**
	 * getFields() returns only public fields, and these are all static, so get(null) reads them
	 * without an instance. Single EntityType values are added directly, and lists contribute only
	 * their EntityType elements, so MERFOLK_BODY and MERFOLK_ROLE add nothing. Non-type fields
	 * such as the namespace string or the placement lambdas fail both checks and are skipped.
	 * Before register() runs, the type fields are null and are skipped as well.
	 */
	public static List<EntityType<?>> all() {
		List<EntityType<?>> out = new ArrayList<>();
		for (Field f : ModEntities.class.getFields()) {
			try {
				Object v = f.get(null);
				if (v instanceof EntityType<?> t) out.add(t);
				else if (v instanceof List<?> l) for (Object o : l) if (o instanceof EntityType<?> t2) out.add(t2);
			} catch (IllegalAccessException ignored) {
			}
		}
		// The order follows whatever order getFields() returns, which Java does not define.
		return out;
	}

	// --- SPAWN PLACEMENT ---
	// Accepts a position that is valid either on the ground or in water.
	public static final SpawnPlacementType GROUND_OR_WATER = (level, pos, type) ->
			SpawnPlacementTypes.ON_GROUND.isSpawnPositionOk(level, pos, type)
					|| SpawnPlacementTypes.IN_WATER.isSpawnPositionOk(level, pos, type);

	// Registers the placement with the MOTION_BLOCKING_NO_LEAVES heightmap and an always-true spawn predicate.
	private static <T extends Mob> void place(EntityType<T> type, SpawnPlacementType placement) {
		// Because the predicate always returns true, only the placement type and the heightmap
		// decide where these mobs may spawn.
		SpawnPlacements.register(type, placement, Heightmap.Types.MOTION_BLOCKING_NO_LEAVES,
				(t, level, reason, pos, random) -> true);
	}

	/**
	 * Reads fields assigned by register(), so it must run after it. The static placement fields
	 * used here are set when the class loads, before any method runs, even though they are
	 * declared further down.
	 */
	public static void registerPlacements() {
		SpawnPlacementType ground = SpawnPlacementTypes.ON_GROUND;
		// LAND: walk on the surface.
		place(TROLL, ground);
		place(GREMLIN, ground);
		place(THRIKREEN, ground);
		place(CYCLOPS, ground);
		place(MINOTAUR, ground);
		place(REAPER, ground);
		// Amphibious mobs may spawn on ground or in water; crab and whale use their own placements.
		place(ALLIGATOR, GROUND_OR_WATER);
		place(LIZARDMAN, GROUND_OR_WATER);
		// With sea level 63, a crab may spawn in water up to y 62, or on the ground up to y 64.
		place(GIANTCRAB, CRAB_SEA_FLOOR_OR_SHORE);
		place(WHALE, WHALE_DEEP_WATER);
	}

	// Whale: below sea level, a valid IN_WATER position, and the whole spawn box filled with water.
	public static final SpawnPlacementType WHALE_DEEP_WATER = (level, pos, type) -> {
		// A position at or above sea level is rejected before the costlier checks run.
		if (pos.getY() >= level.getSeaLevel()) return false;
		if (!SpawnPlacementTypes.IN_WATER.isSpawnPositionOk(level, pos, type)) return false;
		// Builds the spawn box centred on the block's middle, and then checks every block cell the
		// box touches.
		AABB box = type.getSpawnAABB(pos.getX() + 0.5, pos.getY(), pos.getZ() + 0.5);
		// Subtracting 1 after ceil keeps a box face that lands exactly on a block boundary from
		// pulling in the next block. A box from x 9.0 to 12.0 covers blocks 9 to 11, while one
		// ending at 12.2 also includes block 12.
		for (BlockPos b : BlockPos.betweenClosed(
				Mth.floor(box.minX), Mth.floor(box.minY), Mth.floor(box.minZ),
				Mth.ceil(box.maxX) - 1, Mth.ceil(box.maxY) - 1, Mth.ceil(box.maxZ) - 1)) {
			// A single non-water cell anywhere in the box rejects the spawn. This stops a large
			// whale from spawning partly in air or against the sea floor.
			if (!level.getFluidState(b).is(FluidTags.WATER)) return false;
		}
		return true;
	};

	// Giant crab: in water below sea level, or on the ground no higher than one block above sea level.
	public static final SpawnPlacementType CRAB_SEA_FLOOR_OR_SHORE = (level, pos, type) ->
			(pos.getY() < level.getSeaLevel() && SpawnPlacementTypes.IN_WATER.isSpawnPositionOk(level, pos, type))
					|| (pos.getY() <= level.getSeaLevel() + 1 && SpawnPlacementTypes.ON_GROUND.isSpawnPositionOk(level, pos, type));

	private static final int MERFOLK_WEIGHT = 2;

	/**
	 * Installs the placements first, then checks the spawn gate readout.
	 */
	public static void registerSpawns() {
		registerPlacements();
		// CONTAINMENTSTRIP <<
		// Log the containment readout when it is unexpected or tracing is enabled.
		String containment = containmentReadout();
		// Expects plains and nether_wastes to be rejected and pale_garden to be admitted. These
		// match what fantasyContentMaySpawnIn returns for their namespaces.
		boolean containmentOk = containment.contains("minecraft:plains -> REJECT")
				&& containment.contains("nether_wastes -> REJECT")
				&& containment.contains("pale_garden -> ADMIT");
		// Prints the readout whenever any expected verdict is missing, and also whenever the
		// CONTAINMENTTRACE setting is present, even if all verdicts match.
		if (!containmentOk || DevEnv.get("CONTAINMENTTRACE") != null) {
			DevLog.println(containment);
		}
		// CONTAINMENTSTRIP >>
	}

	private static <T extends Mob> EntityType<T> registerMob(String path, EntityType.EntityFactory<T> factory,
														float width, float height) {
		// Defaults to keeping a loot table and then delegates onward.
		return registerMob(path, factory, width, height, true);
	}

	private static <T extends Mob> EntityType<T> registerMob(String path, EntityType.EntityFactory<T> factory,
														float width, float height, boolean hasLootTable) {
		// Defaults the category to MONSTER and then uses the overload without an eye height.
		return registerMob(path, factory, width, height, hasLootTable, MobCategory.MONSTER);
	}

	// Variant with an explicit eye height.
	private static <T extends Mob> EntityType<T> registerMob(String path, EntityType.EntityFactory<T> factory,
														float width, float height, float eyeHeight,
														boolean hasLootTable, MobCategory category) {
		// Registers under jrhfantasy:<path>. A loot table is kept unless hasLootTable is false.
		ResourceKey<EntityType<?>> key = ResourceKey.create(Registries.ENTITY_TYPE, Identifier.fromNamespaceAndPath(FANTASY_NAMESPACE, path));
		EntityType.Builder<T> builder = EntityType.Builder.of(factory, category)
				.sized(width, height)
				.eyeHeight(eyeHeight)
				.clientTrackingRange(10);
		if (!hasLootTable) builder = builder.noLootTable();
		return Registry.register(BuiltInRegistries.ENTITY_TYPE, key, builder.build(key));
	}

	private static <T extends Mob> EntityType<T> registerMob(String path, EntityType.EntityFactory<T> factory,
														float width, float height, boolean hasLootTable,
														MobCategory category) {
		// Identical to the overload above except that it sets no eye height, leaving the builder's
		// default.
		ResourceKey<EntityType<?>> key = ResourceKey.create(Registries.ENTITY_TYPE, Identifier.fromNamespaceAndPath(FANTASY_NAMESPACE, path));
		EntityType.Builder<T> builder = EntityType.Builder.of(factory, category)
				.sized(width, height)
				.clientTrackingRange(10);
		if (!hasLootTable) builder = builder.noLootTable();
		return Registry.register(BuiltInRegistries.ENTITY_TYPE, key, builder.build(key));
	}

	// The ORDINARY merfolk type registered for a body.
	private static EntityType<MerfolkEntity> merfolkType(MerfolkEntity.Body body) {
		// Scans the parallel lists for the entry with this body and the ORDINARY role, returning
		// the first match. If register() has not filled the lists, the scan finds nothing and the
		// exception below is thrown.
		for (int i = 0; i < MERFOLK.size(); i++) {
			if (MERFOLK_BODY.get(i) == body && MERFOLK_ROLE.get(i) == MerfolkEntity.Role.ORDINARY) return MERFOLK.get(i);
		}
		throw new IllegalStateException("no ORDINARY merfolk registered for body " + body);
	}
}
