/*
 * Creates every entity type in the "jrhfantasy" namespace, registers each one in the built-in
 * entity type registry, and stores the result in a public static field. register() drives the
 * whole process. Groups that share a layout go through the horse, hostile, hostileSized,
 * hostileNoSpawn and creature helpers, and types with one-off settings get their own private
 * register method. Each path builds a ResourceKey from a path name, sets the hitbox, eye height
 * and tracking range, adds default attributes and an optional spawn placement for mobs, and then
 * registers. The small spawn predicates lower down are passed into those placements as method
 * references.
 */
package com.soldelio.jrhfantasy.registry;

import com.soldelio.jrhfantasy.entity.AbstractFantasyHorse;
import com.soldelio.jrhfantasy.entity.AlicornEntity;
import com.soldelio.jrhfantasy.entity.DonkicornasusEntity;
import com.soldelio.jrhfantasy.entity.ElevatedMuleEntity;
import com.soldelio.jrhfantasy.entity.FantasyGroundSpawn;
import com.soldelio.jrhfantasy.entity.NightmareEntity;
import com.soldelio.jrhfantasy.entity.PegasusEntity;
import com.soldelio.jrhfantasy.entity.UnicornEntity;
import com.soldelio.jrhfantasy.entity.drake.BlinkDrakeEntity;
import com.soldelio.jrhfantasy.entity.drake.BlinkDrakeFireball;
import com.soldelio.jrhfantasy.entity.drow.AbstractDrowEntity;
import com.soldelio.jrhfantasy.entity.drow.DriderEntity;
import com.soldelio.jrhfantasy.entity.drow.DrowCasterEntity;
import com.soldelio.jrhfantasy.entity.drow.DrowCrossbowEntity;
import com.soldelio.jrhfantasy.entity.drow.DrowFighterEntity;
import com.soldelio.jrhfantasy.entity.dwarf.ArchitectDwarfEntity;
import com.soldelio.jrhfantasy.entity.dwarf.BuilderDwarfEntity;
import com.soldelio.jrhfantasy.entity.dwarf.EngineerDwarfEntity;
import com.soldelio.jrhfantasy.entity.dwarf.RecruiterDwarfEntity;
import com.soldelio.jrhfantasy.entity.dwarf.TraderDwarfEntity;
import com.soldelio.jrhfantasy.entity.dwarf.WarriorDwarfEntity;
import com.soldelio.jrhfantasy.entity.dwarf.vehicle.ShipEntity;
import com.soldelio.jrhfantasy.entity.dwarf.vehicle.WagonEntity;
import com.soldelio.jrhfantasy.entity.elf.HighElfBlacksmith;
import com.soldelio.jrhfantasy.entity.elf.HighElfGuard;
import com.soldelio.jrhfantasy.entity.flayer.MindFlayerEntity;
import com.soldelio.jrhfantasy.entity.giant.BoulderEntity;
import com.soldelio.jrhfantasy.entity.giant.FireGiantEntity;
import com.soldelio.jrhfantasy.entity.giant.FrostGiantEntity;
import com.soldelio.jrhfantasy.entity.giant.HillGiantEntity;
import com.soldelio.jrhfantasy.entity.giant.StoneGiantEntity;
import com.soldelio.jrhfantasy.entity.giant.StormGiantEntity;
import com.soldelio.jrhfantasy.entity.hostile.GnollEntity;
import com.soldelio.jrhfantasy.entity.hostile.GnollKingEntity;
import com.soldelio.jrhfantasy.entity.hostile.GoblinEntity;
import com.soldelio.jrhfantasy.entity.hostile.HobgoblinEntity;
import com.soldelio.jrhfantasy.entity.hostile.LichEntity;
import com.soldelio.jrhfantasy.entity.hostile.MagicCarpetEntity;
import com.soldelio.jrhfantasy.entity.hostile.PhylacteryProjectile;
import com.soldelio.jrhfantasy.entity.magical.KitsuneEntity;
import com.soldelio.jrhfantasy.entity.magical.PixieEntity;
import com.soldelio.jrhfantasy.entity.magical.WispEntity;
import com.soldelio.jrhfantasy.entity.undead.ZombieDwarfEntity;
import com.soldelio.jrhfantasy.entity.undead.ZombieElfEntity;
import com.soldelio.jrhfantasy.entity.vehicle.ElvenShipEntity;
import com.soldelio.jrhfantasy.entity.vehicle.ElvenWagonEntity;
import com.soldelio.jrhfantasy.entity.wildlife.BearEntity;
import com.soldelio.jrhfantasy.entity.wildlife.DeerEntity;
import com.soldelio.jrhfantasy.entity.wildlife.MonkeyEntity;
import com.soldelio.jrhfantasy.entity.wildlife.MooseEntity;
import com.soldelio.jrhfantasy.entity.wildlife.PenguinEntity;
import com.soldelio.jrhfantasy.entity.wildlife.SharkEntity;
import com.soldelio.jrhfantasy.entity.wildlife.TigerEntity;
import com.soldelio.jrhfantasy.neoforge.compat.FabricEntityType;

import java.util.function.Supplier;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.tags.FluidTags;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.EntitySpawnReason;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.MobCategory;
import net.minecraft.world.entity.SpawnPlacementType;
import net.minecraft.world.entity.SpawnPlacementTypes;
import net.minecraft.world.entity.SpawnPlacements;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.animal.Animal;
import net.minecraft.world.entity.animal.equine.AbstractHorse;
import net.minecraft.world.entity.monster.Monster;
import net.minecraft.world.level.ServerLevelAccessor;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.phys.Vec3;

/**
 * Entity type registrations.
 */
public final class ModEntities {
    /**
     * Like every field below, this stays null until register() assigns it. The fields are
     * non-final so register() can fill them after class loading, and any code that reads them has
     * to run after that call.
     */
    public static EntityType<UnicornEntity> UNICORN;
    public static EntityType<PegasusEntity> PEGASUS;
    public static EntityType<NightmareEntity> NIGHTMARE;
    public static EntityType<AlicornEntity> ALICORN;
    public static EntityType<ElevatedMuleEntity> ELEVATED_MULE;
    public static EntityType<DonkicornasusEntity> DONKICORNASUS;
    public static EntityType<GoblinEntity> GOBLIN;
    public static EntityType<HobgoblinEntity> HOBGOBLIN;
    public static EntityType<GnollEntity> GNOLL;
    public static EntityType<GnollKingEntity> GNOLL_KING;
    public static EntityType<HillGiantEntity> HILL_GIANT;
    public static EntityType<FrostGiantEntity> FROST_GIANT;
    public static EntityType<StormGiantEntity> STORM_GIANT;
    public static EntityType<StoneGiantEntity> STONE_GIANT;
    public static EntityType<FireGiantEntity> FIRE_GIANT;
    public static EntityType<BoulderEntity> BOULDER;
    public static EntityType<MindFlayerEntity> MIND_FLAYER;
    public static EntityType<BlinkDrakeEntity> BLINK_DRAKE;
    /**
     * Filled by registerDrakeFireball(), which register() calls right after BLINK_DRAKE is
     * assigned.
     */
    public static EntityType<BlinkDrakeFireball> BLINK_DRAKE_FIREBALL;
    public static EntityType<LichEntity> LICH;
    /**
     * Registered under the path "phylactery", not "phylactery_projectile", so commands and data
     * files must use that id.
     */
    public static EntityType<PhylacteryProjectile> PHYLACTERY_PROJECTILE;
    public static EntityType<MagicCarpetEntity> MAGIC_CARPET;
    public static EntityType<ElvenShipEntity> ELVEN_SHIP;
    public static EntityType<ElvenWagonEntity> ELVEN_WAGON;
    public static EntityType<HighElfBlacksmith> HIGH_ELF_BLACKSMITH;
    public static EntityType<HighElfGuard> HIGH_ELF_GUARD;
    public static EntityType<DeerEntity> DEER;
    public static EntityType<MooseEntity> MOOSE;
    public static EntityType<BearEntity> BEAR;
    public static EntityType<TigerEntity> TIGER;
    public static EntityType<SharkEntity> SHARK;
    public static EntityType<PenguinEntity> PENGUIN;
    public static EntityType<MonkeyEntity> MONKEY;
    public static EntityType<PixieEntity> PIXIE;
    public static EntityType<WispEntity> WISP;
    public static EntityType<KitsuneEntity> KITSUNE;
    public static EntityType<DrowFighterEntity.Swordsman> DROW_SWORDSMAN;
    public static EntityType<DrowFighterEntity.Spearman> DROW_SPEARMAN;
    public static EntityType<DrowCrossbowEntity> DROW_CROSSBOW;
    public static EntityType<DrowCasterEntity> DROW_CASTER;
    public static EntityType<DriderEntity> DRIDER;
    public static EntityType<ZombieElfEntity> ZOMBIE_ELF;
    public static EntityType<ZombieDwarfEntity> ZOMBIE_DWARF;
    public static EntityType<WarriorDwarfEntity> WARRIOR_DWARF;
    public static EntityType<TraderDwarfEntity> TRADER_DWARF;
    public static EntityType<ArchitectDwarfEntity> ARCHITECT_DWARF;
    public static EntityType<EngineerDwarfEntity> ENGINEER_DWARF;
    public static EntityType<RecruiterDwarfEntity> RECRUITER_DWARF;
    public static EntityType<BuilderDwarfEntity> BUILDER_DWARF;
    /**
     * Filled by registerDwarvenShip(), which uses the plain vanilla builder, so this type has no
     * default attributes or spawn placement.
     */
    public static EntityType<ShipEntity> DWARVEN_SHIP;
    public static EntityType<WagonEntity> DWARVEN_WAGON;

    /**
     * Private and empty, so the class is only used through its static fields and register().
     */
    private ModEntities() {
    }

    /**
     * Runs the registrations one by one and assigns each field from the value that
     * Registry.register returns, which is the type that was just built. Each type gets its key
     * from its own path under "jrhfantasy", so each path must appear only once. Horses come first,
     * then hostile mobs, then the giants and other one-off types, then wildlife and magical
     * creatures, and the dwarves and their vehicles come last. This must run before anything reads
     * the fields.
     */
    public static void register() {

        // Horse types all share the vanilla horse hitbox set inside horse(). Only the attribute
        // supplier, the fire-immunity flag and the spawn predicate vary here. Unicorns use the
        // base attribute set and the surface spawn check.
        UNICORN = horse("unicorn", UnicornEntity::new, AbstractFantasyHorse::baseAttributes, false,
                AbstractFantasyHorse::checkSurfaceSpawn);
        PEGASUS = horse("pegasus", PegasusEntity::new, AbstractFantasyHorse::flyingAttributes, false,
                AbstractFantasyHorse::checkSurfaceSpawn);
        // NIGHTMARE is the only horse that passes true for fireImmune, so it is the only one on
        // which horse() calls fireImmune().
        NIGHTMARE = horse("nightmare", NightmareEntity::new, AbstractFantasyHorse::baseAttributes, true,
                NightmareEntity::checkNightmareSpawnRules);
        // Passing null for the rules makes horse() skip spawnPlacement, so ALICORN, ELEVATED_MULE
        // and DONKICORNASUS get no placement rule from this class.
        ALICORN = horse("alicorn", AlicornEntity::new, AbstractFantasyHorse::flyingAttributes, false, null);
        ELEVATED_MULE = horse("elevated_mule", ElevatedMuleEntity::new, ElevatedMuleEntity::createAttributes, false,
                null);
        DONKICORNASUS = horse("donkicornasus", DonkicornasusEntity::new, DonkicornasusEntity::createAttributes, false,
                null);
        // Uses the eight-argument hostile overload. The arguments are width 0.875 and height 2.08
        // for the hitbox, eye height 1.641, and a tracking range of 8 chunks (8 × 16 = 128
        // blocks). The spawn check is the goblin's own predicate under an ON_GROUND placement.
        GOBLIN = hostile("goblin", GoblinEntity::new, GoblinEntity::createAttributes,
                GoblinEntity::checkGoblinSpawnRules, 0.875f, 2.08f, 1.641f, 8);
        GNOLL = hostile("gnoll", GnollEntity::new, GnollEntity::createAttributes,
                GnollEntity::checkGnollSpawnRules, 0.867f, 1.628f, 1.485f, 8);
        // hostileNoSpawn registers attributes but no spawn placement, so the hobgoblin gets no
        // placement rule here. Every call to hostileNoSpawn in this method passes
        // MobCategory.MONSTER.
        HOBGOBLIN = hostileNoSpawn("hobgoblin", MobCategory.MONSTER, HobgoblinEntity::new,
                HobgoblinEntity::createAttributes, 0.765f, 1.95f, 1.79f, 8);
        // Same hitbox and eye height as GNOLL, with a wider tracking range of 10 chunks instead of
        // 8.
        GNOLL_KING = hostileNoSpawn("gnoll_king", MobCategory.MONSTER, GnollKingEntity::new,
                GnollKingEntity::createAttributes, 0.867f, 1.628f, 1.485f, 10);
        // The seven-argument hostileNoSpawn overload fixes eye height at 1.79. All four drow
        // variants use it with a 0.6 × 1.95 box and the shared createDrowAttributes supplier.
        DROW_SWORDSMAN = hostileNoSpawn("drow_swordsman", MobCategory.MONSTER, DrowFighterEntity.Swordsman::new,
                AbstractDrowEntity::createDrowAttributes, 0.6f, 1.95f, 8);
        DROW_SPEARMAN = hostileNoSpawn("drow_spearman", MobCategory.MONSTER, DrowFighterEntity.Spearman::new,
                AbstractDrowEntity::createDrowAttributes, 0.6f, 1.95f, 8);
        DROW_CROSSBOW = hostileNoSpawn("drow_crossbow", MobCategory.MONSTER, DrowCrossbowEntity::new,
                AbstractDrowEntity::createDrowAttributes, 0.6f, 1.95f, 8);
        DROW_CASTER = hostileNoSpawn("drow_caster", MobCategory.MONSTER, DrowCasterEntity::new,
                AbstractDrowEntity::createDrowAttributes, 0.6f, 1.95f, 8);
        // hostileSized sets no eye height, so the drider keeps whatever eye height the builder
        // derives from its 1.351 × 1.724 box. The drider predicate still goes in under an
        // ON_GROUND placement.
        DRIDER = hostileSized("drider", DriderEntity::new, DriderEntity::createAttributes,
                DriderEntity::checkDriderSpawnRules, 1.351f, 1.724f, 8);
        // Eye height is given explicitly as 1.85, a little below the 1.95 hitbox top.
        ZOMBIE_ELF = hostileNoSpawn("zombie_elf", MobCategory.MONSTER, ZombieElfEntity::new,
                ZombieElfEntity::createAttributes, 0.53f, 1.95f, 1.85f, 8);
        ZOMBIE_DWARF = hostileNoSpawn("zombie_dwarf", MobCategory.MONSTER, ZombieDwarfEntity::new,
                ZombieDwarfEntity::createAttributes, 0.94f, 1.8f, 1.63f, 8);
        MIND_FLAYER = hostileNoSpawn("mind_flayer", MobCategory.MONSTER, MindFlayerEntity::new,
                MindFlayerEntity::createAttributes, 0.6f, 1.95f, 8);
        // The giants, boulder, phylactery, lich, carpet, high elves and elven vehicles each need
        // settings the helpers do not offer, such as fireImmune, updateInterval or passenger
        // attachments. They are registered through dedicated methods instead.
        registerHillGiant();
        registerFrostGiant();
        registerStormGiant();
        registerStoneGiant();
        registerFireGiant();
        registerBoulder();
        registerPhylactery();
        registerLich();
        registerMagicCarpet();
        registerHighElfBlacksmith();
        registerHighElfGuard();
        registerElvenShip();
        registerElvenWagon();
        // The nine-argument creature overload takes an explicit eye height (1.42 here) and always
        // uses a tracking range of 10 chunks. Deer, moose and kitsune share FantasyGroundSpawn's
        // animal check.
        DEER = creature("deer", MobCategory.CREATURE, DeerEntity::new, DeerEntity::createAttributes,
                0.7f, 1.5f, 1.42f, SpawnPlacementTypes.ON_GROUND, FantasyGroundSpawn::checkFantasyAnimalSpawnRules);
        MOOSE = creature("moose", MobCategory.CREATURE, MooseEntity::new, MooseEntity::createAttributes,
                1.11f, 2.0f, 1.57f, SpawnPlacementTypes.ON_GROUND, FantasyGroundSpawn::checkFantasyAnimalSpawnRules);
        // Bear, penguin and monkey use vanilla Animal.checkAnimalSpawnRules instead of the mod's
        // own ground check.
        BEAR = creature("bear", MobCategory.CREATURE, BearEntity::new, BearEntity::createAttributes,
                1.5f, 1.575f, 1.27f, SpawnPlacementTypes.ON_GROUND, Animal::checkAnimalSpawnRules);
        // Registered in the MONSTER category, so the tiger is counted against the monster spawn
        // cap rather than the creature cap, even though it is built through creature().
        TIGER = creature("tiger", MobCategory.MONSTER, TigerEntity::new, TigerEntity::createAttributes,
                1.07f, 1.09f, 0.94f, SpawnPlacementTypes.ON_GROUND, TigerEntity::checkTigerSpawnRules);
        // IN_WATER placement pairs with checkWaterSpawn, which only tests that the fluid at the
        // candidate position is tagged as water.
        SHARK = creature("shark", MobCategory.WATER_CREATURE, SharkEntity::new, SharkEntity::createAttributes,
                1.14f, 0.75f, 0.61f, SpawnPlacementTypes.IN_WATER, ModEntities::checkWaterSpawn);
        PENGUIN = creature("penguin", MobCategory.CREATURE, PenguinEntity::new, PenguinEntity::createAttributes,
                0.725f, 1.294f, 1.1f, SpawnPlacementTypes.ON_GROUND, Animal::checkAnimalSpawnRules);
        MONKEY = creature("monkey", MobCategory.CREATURE, MonkeyEntity::new, MonkeyEntity::createAttributes,
                0.74f, 1.29f, 1.1f, SpawnPlacementTypes.ON_GROUND, Animal::checkAnimalSpawnRules);
        // AMBIENT with NO_RESTRICTIONS means the placement type does not constrain the position.
        // checkFlyerSpawn alone decides, requiring two stacked air blocks.
        PIXIE = creature("pixie", MobCategory.AMBIENT, PixieEntity::new, PixieEntity::createAttributes,
                0.47f, 1.4f, 1.14f, SpawnPlacementTypes.NO_RESTRICTIONS, ModEntities::checkFlyerSpawn);
        // Same air test as the pixie, plus checkWispSpawn's night requirement.
        WISP = creature("wisp", MobCategory.AMBIENT, WispEntity::new, WispEntity::createAttributes,
                0.85f, 0.92f, 0.5f, SpawnPlacementTypes.NO_RESTRICTIONS, ModEntities::checkWispSpawn);
        // The eight-argument creature overload omits eyeHeight, so the kitsune keeps the builder's
        // default for its 0.7 × 0.9 box.
        KITSUNE = creature("kitsune", MobCategory.CREATURE, KitsuneEntity::new, KitsuneEntity::createAttributes,
                0.7f, 0.9f, SpawnPlacementTypes.ON_GROUND, FantasyGroundSpawn::checkFantasyAnimalSpawnRules);
        // checkDrakeGroundSpawn needs solid ground below and two air blocks, a stricter test than
        // the animal checks used above.
        BLINK_DRAKE = creature("blink_drake", MobCategory.CREATURE, BlinkDrakeEntity::new,
                BlinkDrakeEntity::createAttributes, 0.82f, 1.4f, 1.33f, SpawnPlacementTypes.ON_GROUND,
                ModEntities::checkDrakeGroundSpawn);
        // Registered after BLINK_DRAKE, and separately, because projectiles use the plain builder
        // with their own updateInterval.
        registerDrakeFireball();
        // The six dwarf registrations differ only in factory, attributes, category, hitbox and eye
        // height, and all use a tracking range of 8 chunks.
        registerWarriorDwarf();
        registerTraderDwarf();
        registerArchitectDwarf();
        registerEngineerDwarf();
        registerRecruiterDwarf();
        registerBuilderDwarf();
        registerDwarvenShip();
        registerDwarvenWagon();
    }

    /**
     * Creates a CREATURE type with a 0.91 × 1.8 box and eye height 1.53. These are the same
     * dimensions as the architect and trader dwarves. It adds no spawn placement.
     */
    private static void registerEngineerDwarf() {
        ResourceKey<EntityType<?>> key = ResourceKey.create(
                Registries.ENTITY_TYPE, Identifier.fromNamespaceAndPath("jrhfantasy", "engineer_dwarf"));
        ENGINEER_DWARF = Registry.register(BuiltInRegistries.ENTITY_TYPE, key,
                FabricEntityType.Builder.createMob(EngineerDwarfEntity::new, MobCategory.CREATURE,
                                builder -> builder.defaultAttributes(ArchitectDwarfEntity::createAttributes))
                        .sized(0.91f, 1.8f)
                        .eyeHeight(1.53f)
                        .clientTrackingRange(8)
                        .build(key));
    }

    /**
     * The 0.839 width matches WARRIOR_DWARF, slightly narrower than the 0.91 used by the trader,
     * architect and engineer dwarves.
     */
    private static void registerRecruiterDwarf() {
        ResourceKey<EntityType<?>> key = ResourceKey.create(
                Registries.ENTITY_TYPE, Identifier.fromNamespaceAndPath("jrhfantasy", "recruiter_dwarf"));
        RECRUITER_DWARF = Registry.register(BuiltInRegistries.ENTITY_TYPE, key,
                FabricEntityType.Builder.createMob(RecruiterDwarfEntity::new, MobCategory.CREATURE,
                                builder -> builder.defaultAttributes(RecruiterDwarfEntity::createAttributes))
                        .sized(0.839f, 1.8f)
                        .eyeHeight(1.53f)
                        .clientTrackingRange(8)
                        .build(key));
    }

    /**
     * Uses the plain EntityType.Builder rather than the mob builder, so no attributes or spawn
     * placement are attached. The 16 × 2 box makes the hitbox sixteen blocks wide but only two
     * high, with eye height 1.5 inside it.
     */
    private static void registerDwarvenShip() {
        ResourceKey<EntityType<?>> key = ResourceKey.create(
                Registries.ENTITY_TYPE, Identifier.fromNamespaceAndPath("jrhfantasy", "dwarven_ship"));
        DWARVEN_SHIP = Registry.register(BuiltInRegistries.ENTITY_TYPE, key,
                EntityType.Builder.of(ShipEntity::new, MobCategory.MISC)
                        .sized(16f, 2f)
                        .eyeHeight(1.5f)
                        .clientTrackingRange(10)
                        .build(key));
    }

    /**
     * Same plain-builder path as the ship, with a 3 × 2 box and eye height 1.2.
     */
    private static void registerDwarvenWagon() {
        ResourceKey<EntityType<?>> key = ResourceKey.create(
                Registries.ENTITY_TYPE, Identifier.fromNamespaceAndPath("jrhfantasy", "dwarven_wagon"));
        DWARVEN_WAGON = Registry.register(BuiltInRegistries.ENTITY_TYPE, key,
                EntityType.Builder.of(WagonEntity::new, MobCategory.MISC)
                        .sized(3f, 2f)
                        .eyeHeight(1.2f)
                        .clientTrackingRange(10)
                        .build(key));
    }

    /**
     * The tallest dwarf box, at 1.938 high with eye height 1.647 (about 0.29 below the top). It is
     * registered in the MISC category with no spawn placement.
     */
    private static void registerBuilderDwarf() {
        ResourceKey<EntityType<?>> key = ResourceKey.create(
                Registries.ENTITY_TYPE, Identifier.fromNamespaceAndPath("jrhfantasy", "builder_dwarf"));
        BUILDER_DWARF = Registry.register(BuiltInRegistries.ENTITY_TYPE, key,
                FabricEntityType.Builder.createMob(BuilderDwarfEntity::new, MobCategory.MISC,
                                builder -> builder.defaultAttributes(BuilderDwarfEntity::createAttributes))
                        .sized(0.744f, 1.938f)
                        .eyeHeight(1.647f)
                        .clientTrackingRange(8)
                        .build(key));
    }

    /**
     * CREATURE type with the shared 0.91 × 1.8 dwarf box, eye height 1.53 and no spawn placement.
     */
    private static void registerArchitectDwarf() {
        ResourceKey<EntityType<?>> key = ResourceKey.create(
                Registries.ENTITY_TYPE, Identifier.fromNamespaceAndPath("jrhfantasy", "architect_dwarf"));
        ARCHITECT_DWARF = Registry.register(BuiltInRegistries.ENTITY_TYPE, key,
                FabricEntityType.Builder.createMob(ArchitectDwarfEntity::new, MobCategory.CREATURE,
                                builder -> builder.defaultAttributes(ArchitectDwarfEntity::createAttributes))
                        .sized(0.91f, 1.8f)
                        .eyeHeight(1.53f)
                        .clientTrackingRange(8)
                        .build(key));
    }

    /**
     * Same dimensions as the architect dwarf, with attributes from
     * TraderDwarfEntity.createAttributes.
     */
    private static void registerTraderDwarf() {
        ResourceKey<EntityType<?>> key = ResourceKey.create(
                Registries.ENTITY_TYPE, Identifier.fromNamespaceAndPath("jrhfantasy", "trader_dwarf"));
        TRADER_DWARF = Registry.register(BuiltInRegistries.ENTITY_TYPE, key,
                FabricEntityType.Builder.createMob(TraderDwarfEntity::new, MobCategory.CREATURE,
                                builder -> builder.defaultAttributes(TraderDwarfEntity::createAttributes))
                        .sized(0.91f, 1.8f)
                        .eyeHeight(1.53f)
                        .clientTrackingRange(8)
                        .build(key));
    }

    /**
     * Shares the recruiter's 0.839 × 1.8 box and 1.53 eye height, with attributes from
     * WarriorDwarfEntity.createAttributes.
     */
    private static void registerWarriorDwarf() {
        ResourceKey<EntityType<?>> key = ResourceKey.create(
                Registries.ENTITY_TYPE, Identifier.fromNamespaceAndPath("jrhfantasy", "warrior_dwarf"));
        WARRIOR_DWARF = Registry.register(BuiltInRegistries.ENTITY_TYPE, key,
                FabricEntityType.Builder.createMob(WarriorDwarfEntity::new, MobCategory.CREATURE,
                                builder -> builder.defaultAttributes(WarriorDwarfEntity::createAttributes))
                        .sized(0.839f, 1.8f)
                        .eyeHeight(1.53f)
                        .clientTrackingRange(8)
                        .build(key));
    }

    /** Solid, non-liquid ground with two air blocks above it. */
    private static <T extends Mob> boolean checkDrakeGroundSpawn(EntityType<T> type, ServerLevelAccessor level,
                                                                 EntitySpawnReason reason, BlockPos pos, RandomSource random) {
        // Checks the block under the candidate position first, because the two air checks only
        // matter when there is ground to stand on.
        BlockState below = level.getBlockState(pos.below());
        // liquid() is tested in addition to isSolid() so that a block reporting solid while
        // holding liquid cannot count as ground.
        if (below.isSolid() && !below.liquid()) {
            // Both the feet block and the block above must be air, so a spot under a one-block
            // overhang fails. For example, grass below with air at pos but stone at pos.above()
            // returns false.
            return level.getBlockState(pos).isAir() && level.getBlockState(pos.above()).isAir();
        }
        // Reached when the block below is not solid or is liquid, such as water or empty space.
        // This rejects the spawn without reading the blocks above.
        return false;
    }

    /**
     * Passes whenever pos and the block above are both air, with no ground test. A flyer can
     * therefore spawn in open sky. The type, reason and random parameters exist only to match
     * SpawnPlacements.SpawnPredicate.
     */
    private static <T extends Mob> boolean checkFlyerSpawn(EntityType<T> type, ServerLevelAccessor level,
                                                           EntitySpawnReason reason, BlockPos pos, RandomSource random) {
        return level.getBlockState(pos).isAir() && level.getBlockState(pos.above()).isAir();
    }

    /**
     * Reuses checkFlyerSpawn and adds the night test. Because && short-circuits,
     * WispEntity.isNight is only consulted once the two air blocks are confirmed.
     */
    private static <T extends Mob> boolean checkWispSpawn(EntityType<T> type, ServerLevelAccessor level,
                                                          EntitySpawnReason reason, BlockPos pos, RandomSource random) {
        return checkFlyerSpawn(type, level, reason, pos, random)
                && WispEntity.isNight(level.getLevel());
    }

    /**
     * Only the fluid at pos is checked. Any water-tagged fluid passes, whether or not there is
     * space above or water around it.
     */
    private static <T extends Mob> boolean checkWaterSpawn(EntityType<T> type, ServerLevelAccessor level,
                                                           EntitySpawnReason reason, BlockPos pos, RandomSource random) {
        return level.getFluidState(pos).is(FluidTags.WATER);
    }

    private static <T extends Mob> EntityType<T> hostile(String name, EntityType.EntityFactory<T> factory,
                                                         Supplier<AttributeSupplier.Builder> attrs,
                                                         SpawnPlacements.SpawnPredicate<T> rules,
                                                         int clientTrackingRange) {
        return hostile(name, factory, attrs, rules, 0.6f, 1.95f, 1.79f, clientTrackingRange);
    }

    /**
     * Hostile mobs with their own spawn predicate are always registered as MONSTER with an
     * ON_GROUND placement. The caller chooses only the hitbox, eye height and tracking range. Used
     * here by GOBLIN and GNOLL.
     */
    private static <T extends Mob> EntityType<T> hostile(String name, EntityType.EntityFactory<T> factory,
                                                         Supplier<AttributeSupplier.Builder> attrs,
                                                         SpawnPlacements.SpawnPredicate<T> rules,
                                                         float width, float height, float eyeHeight,
                                                         int clientTrackingRange) {
        ResourceKey<EntityType<?>> key = ResourceKey.create(
                Registries.ENTITY_TYPE, Identifier.fromNamespaceAndPath("jrhfantasy", name));
        return Registry.register(BuiltInRegistries.ENTITY_TYPE, key,
                FabricEntityType.Builder.createMob(factory, MobCategory.MONSTER,
                                b -> {
                                    // The MOTION_BLOCKING_NO_LEAVES heightmap picks the top
                                    // motion-blocking block while ignoring leaves, so surface
                                    // spawns land under tree canopies rather than on them.
                                    b.spawnPlacement(SpawnPlacementTypes.ON_GROUND, Heightmap.Types.MOTION_BLOCKING_NO_LEAVES, rules);
                                    // The lambda hands the builder back after configuring it.
                                    // Dropping the return would leave createMob without the
                                    // configured builder.
                                    b.defaultAttributes(attrs);
                                    return b;
                                })
                        .sized(width, height)
                        .eyeHeight(eyeHeight)
                        .clientTrackingRange(clientTrackingRange)
                        .build(key));
    }

    /**
     * Like hostile() but without an eyeHeight call, so the builder's default eye height for the
     * given box applies. The DRIDER registration is the one caller in this method.
     */
    private static <T extends Mob> EntityType<T> hostileSized(String name, EntityType.EntityFactory<T> factory,
                                                              Supplier<AttributeSupplier.Builder> attrs,
                                                              SpawnPlacements.SpawnPredicate<T> rules,
                                                              float width, float height, int clientTrackingRange) {
        ResourceKey<EntityType<?>> key = ResourceKey.create(
                Registries.ENTITY_TYPE, Identifier.fromNamespaceAndPath("jrhfantasy", name));
        return Registry.register(BuiltInRegistries.ENTITY_TYPE, key,
                FabricEntityType.Builder.createMob(factory, MobCategory.MONSTER,
                                b -> {
                                    b.spawnPlacement(SpawnPlacementTypes.ON_GROUND, Heightmap.Types.MOTION_BLOCKING_NO_LEAVES, rules);
                                    b.defaultAttributes(attrs);
                                    return b;
                                })
                        .sized(width, height)
                        .clientTrackingRange(clientTrackingRange)
                        .build(key));
    }

    private static <T extends Mob> EntityType<T> hostileSized(String name, MobCategory category,
                                                              EntityType.EntityFactory<T> factory,
                                                              Supplier<AttributeSupplier.Builder> attrs,
                                                              float width, float height, int clientTrackingRange) {
        ResourceKey<EntityType<?>> key = ResourceKey.create(
                Registries.ENTITY_TYPE, Identifier.fromNamespaceAndPath("jrhfantasy", name));
        return Registry.register(BuiltInRegistries.ENTITY_TYPE, key,
                FabricEntityType.Builder.createMob(factory, category,
                                b -> {
                                    b.spawnPlacement(SpawnPlacementTypes.ON_GROUND, Heightmap.Types.MOTION_BLOCKING_NO_LEAVES,
                                            Monster::checkMonsterSpawnRules);
                                    b.defaultAttributes(attrs);
                                    return b;
                                })
                        .sized(width, height)
                        .eyeHeight(1.79f)
                        .clientTrackingRange(clientTrackingRange)
                        .build(key));
    }

    /**
     * Registers a mob with attributes but no spawnPlacement, and with caller-chosen category,
     * hitbox, eye height and tracking range. Used for types with an explicit eye height, such as
     * HOBGOBLIN (1.79), ZOMBIE_DWARF (1.63) and GNOLL_KING (1.485).
     */
    private static <T extends Mob> EntityType<T> hostileNoSpawn(String name, MobCategory category,
                                                                EntityType.EntityFactory<T> factory,
                                                                Supplier<AttributeSupplier.Builder> attrs,
                                                                float width, float height, float eyeHeight,
                                                                int clientTrackingRange) {
        ResourceKey<EntityType<?>> key = ResourceKey.create(
                Registries.ENTITY_TYPE, Identifier.fromNamespaceAndPath("jrhfantasy", name));
        return Registry.register(BuiltInRegistries.ENTITY_TYPE, key,
                FabricEntityType.Builder.createMob(factory, category,
                                b -> {
                                    // Only defaultAttributes is set, which is the whole difference
                                    // from hostile(): no placement rule is attached for the type.
                                    b.defaultAttributes(attrs);
                                    return b;
                                })
                        .sized(width, height)
                        .eyeHeight(eyeHeight)
                        .clientTrackingRange(clientTrackingRange)
                        .build(key));
    }

    /**
     * Same as the other hostileNoSpawn overload but with eye height fixed at 1.79. The drow
     * variants and MIND_FLAYER all pass a 0.6 × 1.95 box, so their eyes sit 0.16 below the top.
     */
    private static <T extends Mob> EntityType<T> hostileNoSpawn(String name, MobCategory category,
                                                                EntityType.EntityFactory<T> factory,
                                                                Supplier<AttributeSupplier.Builder> attrs,
                                                                float width, float height, int clientTrackingRange) {
        ResourceKey<EntityType<?>> key = ResourceKey.create(
                Registries.ENTITY_TYPE, Identifier.fromNamespaceAndPath("jrhfantasy", name));
        return Registry.register(BuiltInRegistries.ENTITY_TYPE, key,
                FabricEntityType.Builder.createMob(factory, category,
                                b -> {
                                    b.defaultAttributes(attrs);
                                    return b;
                                })
                        .sized(width, height)
                        .eyeHeight(1.79f)
                        .clientTrackingRange(clientTrackingRange)
                        .build(key));
    }

    /**
     * Registers a non-hostile-style mob with caller-chosen category, hitbox, eye height, placement
     * type and predicate, and a fixed tracking range of 10 chunks. The category is free because
     * callers pass CREATURE, MONSTER, WATER_CREATURE or AMBIENT.
     */
    private static <T extends Mob> EntityType<T> creature(String name, MobCategory category,
                                                          EntityType.EntityFactory<T> factory,
                                                          Supplier<AttributeSupplier.Builder> attrs,
                                                          float width, float height, float eyeHeight,
                                                          SpawnPlacementType placement,
                                                          SpawnPlacements.SpawnPredicate<T> rules) {
        ResourceKey<EntityType<?>> key = ResourceKey.create(
                Registries.ENTITY_TYPE, Identifier.fromNamespaceAndPath("jrhfantasy", name));
        return Registry.register(BuiltInRegistries.ENTITY_TYPE, key,
                FabricEntityType.Builder.createMob(factory, category,
                                b -> {
                                    b.defaultAttributes(attrs);
                                    // The placement type comes from the caller (ON_GROUND,
                                    // IN_WATER or NO_RESTRICTIONS), while the heightmap is always
                                    // MOTION_BLOCKING_NO_LEAVES.
                                    b.spawnPlacement(placement, Heightmap.Types.MOTION_BLOCKING_NO_LEAVES, rules);
                                    return b;
                                })
                        .sized(width, height)
                        .eyeHeight(eyeHeight)
                        .clientTrackingRange(10)
                        .build(key));
    }

    /**
     * Eight-argument form of creature() that leaves out eyeHeight. KITSUNE is its caller here, so
     * the kitsune's eye height is the builder default for a 0.9-high box.
     */
    private static <T extends Mob> EntityType<T> creature(String name, MobCategory category,
                                                          EntityType.EntityFactory<T> factory,
                                                          Supplier<AttributeSupplier.Builder> attrs,
                                                          float width, float height,
                                                          SpawnPlacementType placement,
                                                          SpawnPlacements.SpawnPredicate<T> rules) {
        ResourceKey<EntityType<?>> key = ResourceKey.create(
                Registries.ENTITY_TYPE, Identifier.fromNamespaceAndPath("jrhfantasy", name));
        return Registry.register(BuiltInRegistries.ENTITY_TYPE, key,
                FabricEntityType.Builder.createMob(factory, category,
                                b -> {
                                    b.defaultAttributes(attrs);
                                    b.spawnPlacement(placement, Heightmap.Types.MOTION_BLOCKING_NO_LEAVES, rules);
                                    return b;
                                })
                        .sized(width, height)
                        .clientTrackingRange(10)
                        .build(key));
    }

    /**
     * Shared factory for the six horse types. All are CREATURE mobs with a tracking range of 10
     * and a 1.3964844 × 1.6 box, which matches the vanilla horse hitbox. The type parameter is
     * bounded by AbstractHorse rather than Mob, so only horse subclasses can use this method.
     */
    private static <T extends AbstractHorse> EntityType<T> horse(String name, EntityType.EntityFactory<T> factory,
                                                                 Supplier<AttributeSupplier.Builder> attrs,
                                                                 boolean fireImmune,
                                                                 SpawnPlacements.SpawnPredicate<T> rules) {
        ResourceKey<EntityType<?>> key = ResourceKey.create(
                Registries.ENTITY_TYPE, Identifier.fromNamespaceAndPath("jrhfantasy", name));
        // The builder is kept in a local, unlike the other helpers, so fireImmune() can be applied
        // conditionally before build(key). No eyeHeight is set, so the builder's default for a
        // 1.6-high box applies.
        EntityType.Builder<T> builder = FabricEntityType.Builder.createMob(factory, MobCategory.CREATURE,
                b -> {
                    b.defaultAttributes(attrs);
                    // A null predicate means "no spawn placement", so passing null is allowed
                    // here, unlike in the other helpers, which pass their rules through unchecked.
                    if (rules != null) {
                        b.spawnPlacement(SpawnPlacementTypes.ON_GROUND, Heightmap.Types.MOTION_BLOCKING_NO_LEAVES, rules);
                    }
                    return b;
                }).sized(1.3964844f, 1.6f).clientTrackingRange(10);
        // The result of fireImmune() is assigned back to builder so the final build uses the
        // returned builder.
        if (fireImmune) {
            builder = builder.fireImmune();
        }
        // Registration happens last, after the optional fireImmune step, because the registered
        // object is whatever builder.build(key) produces at that moment.
        return Registry.register(BuiltInRegistries.ENTITY_TYPE, key, builder.build(key));
    }

    /**
     * Giants are registered one by one, with spawnPlacement and defaultAttributes chained on the
     * builder. The hill giant is 4.351 wide and 8.0 tall, with eyes at 6.98, about 1.02 below the
     * top.
     */
    private static void registerHillGiant() {
        ResourceKey<EntityType<?>> key = ResourceKey.create(
                Registries.ENTITY_TYPE, Identifier.fromNamespaceAndPath("jrhfantasy", "hill_giant"));
        HILL_GIANT = Registry.register(BuiltInRegistries.ENTITY_TYPE, key,
                FabricEntityType.Builder.createMob(HillGiantEntity::new, MobCategory.MONSTER,
                                builder -> builder.spawnPlacement(SpawnPlacementTypes.ON_GROUND,
                                                Heightmap.Types.MOTION_BLOCKING_NO_LEAVES,
                                                HillGiantEntity::checkHillGiantSpawnRules)
                                        .defaultAttributes(HillGiantEntity::createAttributes))
                        .sized(4.351f, 8.0f)
                        .eyeHeight(6.98f)
                        .clientTrackingRange(10)
                        .build(key));
    }

    private static void registerFrostGiant() {
        ResourceKey<EntityType<?>> key = ResourceKey.create(
                Registries.ENTITY_TYPE, Identifier.fromNamespaceAndPath("jrhfantasy", "frost_giant"));
        FROST_GIANT = Registry.register(BuiltInRegistries.ENTITY_TYPE, key,
                FabricEntityType.Builder.createMob(FrostGiantEntity::new, MobCategory.MONSTER,
                                builder -> builder.spawnPlacement(SpawnPlacementTypes.ON_GROUND,
                                                Heightmap.Types.MOTION_BLOCKING_NO_LEAVES,
                                                FrostGiantEntity::checkFrostGiantSpawnRules)
                                        .defaultAttributes(FrostGiantEntity::createAttributes))
                        .sized(4.178f, 8.0f)
                        .eyeHeight(6.989f)
                        .clientTrackingRange(10)
                        .build(key));
    }

    /**
     * Unlike the other giants, this attaches only default attributes and no spawn placement. The
     * box is the tallest here (9.5) with eyes at 8.28.
     */
    private static void registerStormGiant() {
        ResourceKey<EntityType<?>> key = ResourceKey.create(
                Registries.ENTITY_TYPE, Identifier.fromNamespaceAndPath("jrhfantasy", "storm_giant"));
        STORM_GIANT = Registry.register(BuiltInRegistries.ENTITY_TYPE, key,
                FabricEntityType.Builder.createMob(StormGiantEntity::new, MobCategory.MONSTER,
                                builder -> builder.defaultAttributes(StormGiantEntity::createAttributes))
                        .sized(3.658f, 9.5f)
                        .eyeHeight(8.28f)
                        .clientTrackingRange(10)
                        .build(key));
    }

    /**
     * The narrowest giant box, at 2.0 wide and 8.0 tall. It spawns under ON_GROUND with the stone
     * giant predicate.
     */
    private static void registerStoneGiant() {
        ResourceKey<EntityType<?>> key = ResourceKey.create(
                Registries.ENTITY_TYPE, Identifier.fromNamespaceAndPath("jrhfantasy", "stone_giant"));
        STONE_GIANT = Registry.register(BuiltInRegistries.ENTITY_TYPE, key,
                FabricEntityType.Builder.createMob(StoneGiantEntity::new, MobCategory.MONSTER,
                                builder -> builder.spawnPlacement(SpawnPlacementTypes.ON_GROUND,
                                                Heightmap.Types.MOTION_BLOCKING_NO_LEAVES,
                                                StoneGiantEntity::checkStoneGiantSpawnRules)
                                        .defaultAttributes(StoneGiantEntity::createAttributes))
                        .sized(2.0f, 8.0f)
                        .eyeHeight(6.93f)
                        .clientTrackingRange(10)
                        .build(key));
    }

    /**
     * 3.25 × 8.5 box with eye height 7.689 and the fire giant's own predicate. Unlike the lich,
     * this registration does not call fireImmune().
     */
    private static void registerFireGiant() {
        ResourceKey<EntityType<?>> key = ResourceKey.create(
                Registries.ENTITY_TYPE, Identifier.fromNamespaceAndPath("jrhfantasy", "fire_giant"));
        FIRE_GIANT = Registry.register(BuiltInRegistries.ENTITY_TYPE, key,
                FabricEntityType.Builder.createMob(FireGiantEntity::new, MobCategory.MONSTER,
                                builder -> builder.spawnPlacement(SpawnPlacementTypes.ON_GROUND,
                                                Heightmap.Types.MOTION_BLOCKING_NO_LEAVES,
                                                FireGiantEntity::checkFireGiantSpawnRules)
                                        .defaultAttributes(FireGiantEntity::createAttributes))
                        .sized(3.25f, 8.5f)
                        .eyeHeight(7.689f)
                        .clientTrackingRange(10)
                        .build(key));
    }

    /**
     * Projectile type on the plain builder with no attributes. A tracking range of 4 chunks (64
     * blocks) and updateInterval 10 mean its position is sent to clients every 10 ticks, with its
     * 0.3125 cube hitbox.
     */
    private static void registerDrakeFireball() {
        ResourceKey<EntityType<?>> key = ResourceKey.create(
                Registries.ENTITY_TYPE, Identifier.fromNamespaceAndPath("jrhfantasy", "blink_drake_fireball"));
        BLINK_DRAKE_FIREBALL = Registry.register(BuiltInRegistries.ENTITY_TYPE, key,
                EntityType.Builder.of(BlinkDrakeFireball::new, MobCategory.MISC)
                        .sized(0.3125f, 0.3125f)
                        .clientTrackingRange(4)
                        .updateInterval(10)
                        .build(key));
    }

    /**
     * Boulder projectile with a 0.6 cube hitbox, tracked within 6 chunks and updated to clients
     * every 10 ticks.
     */
    private static void registerBoulder() {
        ResourceKey<EntityType<?>> key = ResourceKey.create(
                Registries.ENTITY_TYPE, Identifier.fromNamespaceAndPath("jrhfantasy", "boulder"));
        BOULDER = Registry.register(BuiltInRegistries.ENTITY_TYPE, key,
                EntityType.Builder.of(BoulderEntity::new, MobCategory.MISC)
                        .sized(0.6f, 0.6f)
                        .clientTrackingRange(6)
                        .updateInterval(10)
                        .build(key));
    }

    /**
     * Plain-builder projectile with a 0.25 cube hitbox and tracking range 4. No updateInterval is
     * set, so the builder's default update interval applies.
     */
    private static void registerPhylactery() {
        ResourceKey<EntityType<?>> key = ResourceKey.create(
                Registries.ENTITY_TYPE, Identifier.fromNamespaceAndPath("jrhfantasy", "phylactery"));
        PHYLACTERY_PROJECTILE = Registry.register(BuiltInRegistries.ENTITY_TYPE, key,
                EntityType.Builder.of(PhylacteryProjectile::new, MobCategory.MISC)
                        .sized(0.25f, 0.25f)
                        .clientTrackingRange(4)
                        .build(key));
    }

    /**
     * The lich is a MONSTER with attributes only. There is no spawn placement, and fireImmune() is
     * set on its 0.6 × 2.0 box.
     */
    private static void registerLich() {
        ResourceKey<EntityType<?>> key = ResourceKey.create(
                Registries.ENTITY_TYPE, Identifier.fromNamespaceAndPath("jrhfantasy", "lich"));
        LICH = Registry.register(BuiltInRegistries.ENTITY_TYPE, key,
                FabricEntityType.Builder.createMob(LichEntity::new, MobCategory.MONSTER,
                                builder -> builder.defaultAttributes(LichEntity::createAttributes))
                        .sized(0.6f, 2.0f)
                        .eyeHeight(1.79f)
                        .fireImmune()
                        .clientTrackingRange(10)
                        .build(key));
    }

    /**
     * Rideable carpet on the plain builder, with a thin 1.5 × 0.15 box and eye height 0.25. It is
     * fire immune.
     */
    private static void registerMagicCarpet() {
        ResourceKey<EntityType<?>> key = ResourceKey.create(
                Registries.ENTITY_TYPE, Identifier.fromNamespaceAndPath("jrhfantasy", "magic_carpet"));
        // The two passengerAttachments give seats in order. The first rider sits 0.4 forward along
        // the entity's local z axis and the second 0.4 back, so two riders do not overlap.
        MAGIC_CARPET = Registry.register(BuiltInRegistries.ENTITY_TYPE, key,
                EntityType.Builder.of(MagicCarpetEntity::new, MobCategory.MISC)
                        .sized(1.5f, 0.15f)
                        .eyeHeight(0.25f)
                        .passengerAttachments(new Vec3(0.0, 0.0, 0.4), new Vec3(0.0, 0.0, -0.4))
                        .fireImmune()
                        .clientTrackingRange(10)
                        .build(key));
    }

    /**
     * Same plain-builder settings as DWARVEN_SHIP: a 16 × 2 box, eye height 1.5 and tracking range
     * 10.
     */
    private static void registerElvenShip() {
        ResourceKey<EntityType<?>> key = ResourceKey.create(
                Registries.ENTITY_TYPE, Identifier.fromNamespaceAndPath("jrhfantasy", "elven_ship"));
        ELVEN_SHIP = Registry.register(BuiltInRegistries.ENTITY_TYPE, key,
                EntityType.Builder.of(ElvenShipEntity::new, MobCategory.MISC)
                        .sized(16f, 2f)
                        .eyeHeight(1.5f)
                        .clientTrackingRange(10)
                        .build(key));
    }

    /**
     * Same plain-builder settings as DWARVEN_WAGON: a 3 × 2 box, eye height 1.2 and tracking range
     * 10.
     */
    private static void registerElvenWagon() {
        ResourceKey<EntityType<?>> key = ResourceKey.create(
                Registries.ENTITY_TYPE, Identifier.fromNamespaceAndPath("jrhfantasy", "elven_wagon"));
        ELVEN_WAGON = Registry.register(BuiltInRegistries.ENTITY_TYPE, key,
                EntityType.Builder.of(ElvenWagonEntity::new, MobCategory.MISC)
                        .sized(3f, 2f)
                        .eyeHeight(1.2f)
                        .clientTrackingRange(10)
                        .build(key));
    }

    /**
     * High elves use a 0.6 × 2.0 box with eyes at 1.9, only 0.1 below the top. They are tracked
     * within 8 chunks and have no spawn placement.
     */
    private static void registerHighElfBlacksmith() {
        ResourceKey<EntityType<?>> key = ResourceKey.create(
                Registries.ENTITY_TYPE, Identifier.fromNamespaceAndPath("jrhfantasy", "high_elf_blacksmith"));
        HIGH_ELF_BLACKSMITH = Registry.register(BuiltInRegistries.ENTITY_TYPE, key,
                FabricEntityType.Builder.createMob(HighElfBlacksmith::new, MobCategory.CREATURE,
                                builder -> builder.defaultAttributes(HighElfBlacksmith::createAttributes))
                        .sized(0.6f, 2.0f)
                        .eyeHeight(1.9f)
                        .clientTrackingRange(8)
                        .build(key));
    }

    /**
     * Shares the blacksmith's dimensions but takes its attributes from
     * HighElfGuard.createGuardAttributes instead of a createAttributes method.
     */
    private static void registerHighElfGuard() {
        ResourceKey<EntityType<?>> key = ResourceKey.create(
                Registries.ENTITY_TYPE, Identifier.fromNamespaceAndPath("jrhfantasy", "high_elf_guard"));
        HIGH_ELF_GUARD = Registry.register(BuiltInRegistries.ENTITY_TYPE, key,
                FabricEntityType.Builder.createMob(HighElfGuard::new, MobCategory.CREATURE,
                                builder -> builder.defaultAttributes(HighElfGuard::createGuardAttributes))
                        .sized(0.6f, 2.0f)
                        .eyeHeight(1.9f)
                        .clientTrackingRange(8)
                        .build(key));
    }
}
