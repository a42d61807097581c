/*
 * Registers five far-world monster types, a small shard projectile type and five spawn eggs, and
 * supplies the spawn checks those types consult. All tunable numbers sit in one Settings record.
 * It is swapped in whole from a properties file at each server start, and the spawn checks read
 * the current record at check time, so new values reach them without registering again. Natural
 * spawns are limited to the far dimension and capped per kind in a cube around the spot, and Glass
 * Shambler spawns are kept apart. record appends natural spawns to a shared census list, and load
 * also pushes sporebloat and regrowth numbers into public static fields read elsewhere.
 */
package com.soldelio.jrhfantasy.umbra;

import com.soldelio.jrhfantasy.neoforge.compat.FabricEntityType;
import com.soldelio.jrhfantasy.neoforge.compat.FabricLoader;
import com.soldelio.jrhfantasy.neoforge.compat.ServerLifecycleEvents;

import java.io.IOException;
import java.io.Reader;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Properties;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.Registry;
import net.minecraft.core.component.DataComponents;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.util.RandomSource;
import net.minecraft.world.Difficulty;
import net.minecraft.world.entity.EntitySpawnReason;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.MobCategory;
import net.minecraft.world.entity.SpawnPlacementTypes;
import net.minecraft.world.entity.monster.Monster;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.SpawnEggItem;
import net.minecraft.world.item.component.TypedEntityData;
import net.minecraft.world.level.LightLayer;
import net.minecraft.world.level.ServerLevelAccessor;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

// The far world's creatures: Tuberling, Wailcap, Shardspitter, Lurkvine, Glass Shambler.
// Registers them and their spawn eggs, holds their spawn rules and records natural spawns
// in the census.

// Dev creature settings: the far world's creature numbers — detection and trigger radii,
// the Shardspitter's volley, the Lurkvine's hold, the Glass Shambler's smash and its spawn
// spacing, and the natural-spawn caps. One properties file, read at server start; defaults
// are written when it is missing.
public final class CavernCreatures {
    // Read values are floored at zero; unparsable ones fall back to the default.
    public record Settings(int tuberlingAlertRadius, float tuberlingBite, int wailcapTriggerRadius, int wailcapAlertRadius,
                           int wailcapCooldownTicks, float shardDamage, int shardVolley, int shardIntervalTicks, int shardRange,
                           int lurkvineHoldTicks, float lurkvineDamage, int lurkvineRevealTicks, int lurkvineCooldownTicks,
                           float shamblerSmash, int shamblerSpacing, int localCapRadius, int capTuberling, int capWailcap,
                           int capShardspitter, int capLurkvine) {
        /**
         * The values are positional and match the record's components in order; for example, the
         * fifteenth and sixteenth values, 48 and 32, are the shambler spacing and the local cap
         * radius. load falls back to these and writeDefaults writes them.
         */
        public static final Settings DEFAULTS = new Settings(12, 2.0F, 8, 24, 200, 2.0F, 3, 60, 16, 60, 1.0F, 100, 60,
                10.0F, 48, 32, 16, 6, 6, 8);
    }

    /**
     * Resolved inside whatever directory is passed to load.
     */
    public static final String FILE_NAME = "jrhfantasy-umbra-creatures.properties";

    /**
     * Volatile so that a record swapped in by the server-start listener is seen by spawn checks on
     * other threads. Replacing the whole record keeps all twenty values consistent with one
     * another.
     */
    private static volatile Settings current = Settings.DEFAULTS;

    /**
     * Each call may return a newer record after a reload, so code needing several values together
     * should hold one result.
     */
    public static Settings get() {
        return current;
    }

    // The Sporebloat's no-natural-spawn crowding limit — the count of sporebloats
    // within the radius of a player that blocks a new natural one.
    public static final int BLOAT_PLAYER_CAP = 4;
    public static final int BLOAT_PLAYER_RADIUS = 128;
    // A player within the radius plus this margin of the candidate spot counts as nearby.
    public static final int BLOAT_NEAR_MARGIN = 32;
    /**
     * These are the live values that load overwrites; the constants above are only their defaults
     * and what writeDefaults puts in a new file.
     */
    public static volatile int bloatPlayerCap = BLOAT_PLAYER_CAP;
    public static volatile int bloatPlayerRadius = BLOAT_PLAYER_RADIUS;
    public static volatile int bloatNearMargin = BLOAT_NEAR_MARGIN;

    /**
     * Swaps only the creature record; the sporebloat and regrowth fields keep whatever load last
     * set.
     */
    public static void set(Settings s) {
        current = s;
    }

    /**
     * Reads the file if present, otherwise writes a commented default file. Then it builds a fresh
     * record key by key, each missing or bad key falling back to DEFAULTS, publishes it, and
     * finally sets the sporebloat and regrowth fields.
     */
    static Settings load(Path dir) {
        Path file = dir.resolve(FILE_NAME);
        Properties props = new Properties();
        if (Files.exists(file)) {
            try (Reader r = Files.newBufferedReader(file, java.nio.charset.StandardCharsets.UTF_8)) {
                props.load(r);
            } catch (IOException e) {
                // Keys that were not read fall back to their defaults below, so a bad file never
                // stops the server from starting.
                System.out.println("[jrhfantasy] dev creature settings unreadable, defaults used: " + e);
            }
        } else {
            // props stays empty on a first run, so this same call yields exactly the defaults just
            // written.
            writeDefaults(file);
        }
        Settings defaults = Settings.DEFAULTS;
        current = new Settings(
                readInt(props, "tuberling_alert_radius", defaults.tuberlingAlertRadius()),
                readFloat(props, "tuberling_bite", defaults.tuberlingBite()),
                readInt(props, "wailcap_trigger_radius", defaults.wailcapTriggerRadius()),
                readInt(props, "wailcap_alert_radius", defaults.wailcapAlertRadius()),
                readInt(props, "wailcap_cooldown_ticks", defaults.wailcapCooldownTicks()),
                readFloat(props, "shard_damage", defaults.shardDamage()),
                readInt(props, "shard_volley", defaults.shardVolley()),
                readInt(props, "shard_interval_ticks", defaults.shardIntervalTicks()),
                readInt(props, "shard_range", defaults.shardRange()),
                readInt(props, "lurkvine_hold_ticks", defaults.lurkvineHoldTicks()),
                readFloat(props, "lurkvine_damage_per_second", defaults.lurkvineDamage()),
                readInt(props, "lurkvine_reveal_ticks", defaults.lurkvineRevealTicks()),
                readInt(props, "lurkvine_cooldown_ticks", defaults.lurkvineCooldownTicks()),
                readFloat(props, "shambler_smash", defaults.shamblerSmash()),
                readInt(props, "shambler_spacing", defaults.shamblerSpacing()),
                readInt(props, "local_cap_radius", defaults.localCapRadius()),
                readInt(props, "cap_tuberling", defaults.capTuberling()),
                readInt(props, "cap_wailcap", defaults.capWailcap()),
                readInt(props, "cap_shardspitter", defaults.capShardspitter()),
                readInt(props, "cap_lurkvine", defaults.capLurkvine()));
        // The cap is only floored at zero by readInt, while the radius is floored at 1 and the
        // margin stays at zero or above.
        bloatPlayerCap = readInt(props, "sporebloat_player_cap", BLOAT_PLAYER_CAP);
        bloatPlayerRadius = Math.max(1, readInt(props, "sporebloat_player_radius", BLOAT_PLAYER_RADIUS));
        bloatNearMargin = Math.max(0, readInt(props, "sporebloat_player_margin", BLOAT_NEAR_MARGIN));
        // The fallbacks 24000 and 12000 ticks are 20 and 10 minutes at 20 ticks a second; each is
        // floored at 1.
        CapfolkRegrowth.folkTicks = Math.max(1, readInt(props, "capfolk_regrow_ticks", 24000));
        CapfolkRegrowth.wardenTicks = Math.max(1, readInt(props, "warden_return_ticks", 12000));
        CapfolkRegrowth.playerRadius = Math.max(1, readInt(props, "regrow_player_radius", 128));
        return current;
    }

    static int readInt(Properties props, String key, int defaultValue) {
        try {
            // A missing key parses the default's own text. For example, "-5" becomes 0, while
            // "2.5", "" or "abc" throw and return the default unchanged, with no flooring.
            return Math.max(0, Integer.parseInt(props.getProperty(key, String.valueOf(defaultValue)).trim()));
        } catch (NumberFormatException e) {
            return defaultValue;
        }
    }

    static float readFloat(Properties props, String key, float defaultValue) {
        try {
            // "-1.5" becomes 0.0 and an unparsable value returns the default; the default's text,
            // such as "2.0", parses back to itself.
            return Math.max(0.0F, Float.parseFloat(props.getProperty(key, String.valueOf(defaultValue)).trim()));
        } catch (NumberFormatException e) {
            return defaultValue;
        }
    }

    static void writeDefaults(Path file) {
        Settings defaults = Settings.DEFAULTS;
        // Built from the same DEFAULTS and constants that load falls back to, so a fresh file
        // parses back to identical values. The three regrowth numbers are literals that must be
        // kept in step with load's fallbacks by hand.
        String text = "# JRH Fantasy: the far world's creatures (Job 281). Read when the server starts. 20 ticks = 1 second; 2 damage = 1 heart.\n"
                + "# Tuberling: when one is hurt by a player, every Tuberling this close turns on that player; its bite.\n"
                + "tuberling_alert_radius=" + defaults.tuberlingAlertRadius() + "\n"
                + "tuberling_bite=" + defaults.tuberlingBite() + "\n"
                + "# Wailcap: a player this close while the block light at the Wailcap is 7 or less sets it off; hostile creatures this close answer.\n"
                + "wailcap_trigger_radius=" + defaults.wailcapTriggerRadius() + "\n"
                + "wailcap_alert_radius=" + defaults.wailcapAlertRadius() + "\n"
                + "wailcap_cooldown_ticks=" + defaults.wailcapCooldownTicks() + "\n"
                + "# Shardspitter: damage per shard, shards per volley, ticks between volleys, range in blocks.\n"
                + "shard_damage=" + defaults.shardDamage() + "\n"
                + "shard_volley=" + defaults.shardVolley() + "\n"
                + "shard_interval_ticks=" + defaults.shardIntervalTicks() + "\n"
                + "shard_range=" + defaults.shardRange() + "\n"
                + "# Lurkvine: longest hold, damage each second held, ticks it shows its true form, ticks before it can grab again.\n"
                + "lurkvine_hold_ticks=" + defaults.lurkvineHoldTicks() + "\n"
                + "lurkvine_damage_per_second=" + defaults.lurkvineDamage() + "\n"
                + "lurkvine_reveal_ticks=" + defaults.lurkvineRevealTicks() + "\n"
                + "lurkvine_cooldown_ticks=" + defaults.lurkvineCooldownTicks() + "\n"
                + "# Glass Shambler: its smash, and no two spawn closer than this.\n"
                + "shambler_smash=" + defaults.shamblerSmash() + "\n"
                + "shambler_spacing=" + defaults.shamblerSpacing() + "\n"
                + "# Natural spawns: no more of a kind than its cap within this radius.\n"
                + "local_cap_radius=" + defaults.localCapRadius() + "\n"
                + "cap_tuberling=" + defaults.capTuberling() + "\n"
                + "cap_wailcap=" + defaults.capWailcap() + "\n"
                + "cap_shardspitter=" + defaults.capShardspitter() + "\n"
                + "cap_lurkvine=" + defaults.capLurkvine() + "\n"
                + "# Sporebloat (Job 287): no natural spawn where a player within this radius already has this many sporebloats within it.\n"
                + "sporebloat_player_cap=" + BLOAT_PLAYER_CAP + "\n"
                + "sporebloat_player_radius=" + BLOAT_PLAYER_RADIUS + "\n"
                + "# Sporebloat (Job 290): a player within the radius plus this many blocks of the spot is counted (past vanilla's 128 despawn edge).\n"
                + "sporebloat_player_margin=" + BLOAT_NEAR_MARGIN + "\n"
                + "# Capfolk villages (Job 290): a lost Capfolk sprouts again after this many ticks (a bed each), a lost warden after this many,\n"
                + "# counted only while a player is within this radius of the plaza.\n"
                + "capfolk_regrow_ticks=24000\n"
                + "warden_return_ticks=12000\n"
                + "regrow_player_radius=128\n";
        try {
            // Creates the config directory if it is absent; any failure here is only logged, and
            // defaults are still used.
            Files.createDirectories(file.getParent());
            try (Writer w = Files.newBufferedWriter(file, java.nio.charset.StandardCharsets.UTF_8)) {
                w.write(text);
            }
        } catch (IOException e) {
            System.out.println("[jrhfantasy] dev creature settings not written: " + e);
        }
    }

    /**
     * These stay null until register runs; the spawn eggs and isFarCreature read these fields.
     */
    public static EntityType<Tuberling> TUBERLING;
    public static EntityType<Wailcap> WAILCAP;
    public static EntityType<Shardspitter> SHARDSPITTER;
    public static EntityType<CrystalShard> CRYSTAL_SHARD;
    public static EntityType<Lurkvine> LURKVINE;
    public static EntityType<Shambler> SHAMBLER;
    /**
     * Filled in the order of the egg calls in register.
     */
    public static final List<Item> EGGS = new ArrayList<>();

    // One natural far-world spawn, as the census records it.
    public record Spawn(String kind, BlockPos pos, int blockLight, int rawLight, String biome,
                        long tick) {
    }

    /**
     * Synchronized so that appends from spawn code and reads elsewhere don't interleave; iterating
     * it still needs a lock on the list itself.
     */
    public static final List<Spawn> CENSUS = Collections.synchronizedList(new ArrayList<>());

    private CavernCreatures() {
    }

    /**
     * Every entity id here lives in the jrhfantasy namespace; egg builds its item keys the same
     * way.
     */
    static ResourceKey<EntityType<?>> key(String n) {
        return ResourceKey.create(Registries.ENTITY_TYPE, Identifier.fromNamespaceAndPath("jrhfantasy", n));
    }

    @SuppressWarnings("unchecked")
    public static void register() {
        // Runs at every server start, so edits to the file take effect on the next start rather
        // than immediately.
        ServerLifecycleEvents.SERVER_STARTING.register(s -> load(FabricLoader.getInstance().getConfigDir()));
        // Each ground spawn predicate calls get() inside the lambda, so the cap is read at check
        // time from the current record, not fixed at registration.
        ResourceKey<EntityType<?>> k = key("tuberling");
        TUBERLING = Registry.register(BuiltInRegistries.ENTITY_TYPE, k,
                FabricEntityType.Builder.createMob(Tuberling::new, MobCategory.MONSTER, b -> b
                        .defaultAttributes(Tuberling::createAttributes)
                        .spawnPlacement(SpawnPlacementTypes.ON_GROUND, Heightmap.Types.MOTION_BLOCKING_NO_LEAVES,
                                (t, l, r, p, rnd) -> ground(t, l, r, p, rnd, get().capTuberling())))
                        .sized(0.563F, 1.106F).eyeHeight(0.804F).clientTrackingRange(8).build(k));

        k = key("wailcap");
        WAILCAP = Registry.register(BuiltInRegistries.ENTITY_TYPE, k,
                FabricEntityType.Builder.createMob(Wailcap::new, MobCategory.MONSTER, b -> b
                        .defaultAttributes(Wailcap::createAttributes)
                        .spawnPlacement(SpawnPlacementTypes.ON_GROUND, Heightmap.Types.MOTION_BLOCKING_NO_LEAVES,
                                (t, l, r, p, rnd) -> ground(t, l, r, p, rnd, get().capWailcap())))
                        .sized(0.412F, 1.344F).eyeHeight(1.034F).clientTrackingRange(8).build(k));

        k = key("shardspitter");
        SHARDSPITTER = Registry.register(BuiltInRegistries.ENTITY_TYPE, k,
                FabricEntityType.Builder.createMob(Shardspitter::new, MobCategory.MONSTER, b -> b
                        .defaultAttributes(Shardspitter::createAttributes)
                        .spawnPlacement(SpawnPlacementTypes.ON_GROUND, Heightmap.Types.MOTION_BLOCKING_NO_LEAVES,
                                (t, l, r, p, rnd) -> ground(t, l, r, p, rnd, get().capShardspitter())))
                        .sized(0.587F, 1.212F).eyeHeight(0.889F).clientTrackingRange(8).build(k));

        // A projectile: MISC category, no attributes, no spawn placement and no egg, with a
        // shorter tracking range and a 10-tick update interval.
        k = key("crystal_shard");
        CRYSTAL_SHARD = Registry.register(BuiltInRegistries.ENTITY_TYPE, k,
                EntityType.Builder.<CrystalShard>of(CrystalShard::new, MobCategory.MISC).sized(0.25F, 0.25F)
                        .clientTrackingRange(4).updateInterval(10).build(k));

        // NO_RESTRICTIONS leaves the position test entirely to ceiling, which demands air at the
        // spot and a solid block above rather than ground below.
        k = key("lurkvine");
        LURKVINE = Registry.register(BuiltInRegistries.ENTITY_TYPE, k,
                FabricEntityType.Builder.createMob(Lurkvine::new, MobCategory.MONSTER, b -> b
                        .defaultAttributes(Lurkvine::createAttributes)
                        .spawnPlacement(SpawnPlacementTypes.NO_RESTRICTIONS, Heightmap.Types.MOTION_BLOCKING_NO_LEAVES,
                                CavernCreatures::ceiling))
                        .sized(0.5F, 1.0F).eyeHeight(0.5F).clientTrackingRange(8).build(k));

        // Registered under the id glass_shambler; its predicate adds spacing instead of a local
        // cap.
        k = key("glass_shambler");
        SHAMBLER = Registry.register(BuiltInRegistries.ENTITY_TYPE, k,
                FabricEntityType.Builder.createMob(Shambler::new, MobCategory.MONSTER, b -> b
                        .defaultAttributes(Shambler::createAttributes)
                        .spawnPlacement(SpawnPlacementTypes.ON_GROUND, Heightmap.Types.MOTION_BLOCKING_NO_LEAVES,
                                CavernCreatures::shambler))
                        .sized(1.4F, 2.6F).eyeHeight(2.1F).clientTrackingRange(10).build(k));

        // Must follow the type registrations, since each egg captures the field's value, which is
        // null before that.
        egg("tuberling_spawn_egg", TUBERLING);
        egg("wailcap_spawn_egg", WAILCAP);
        egg("shardspitter_spawn_egg", SHARDSPITTER);
        egg("lurkvine_spawn_egg", LURKVINE);
        egg("glass_shambler_spawn_egg", SHAMBLER);
    }

    static void egg(String name, EntityType<?> type) {
        ResourceKey<Item> ik = ResourceKey.create(Registries.ITEM,
                Identifier.fromNamespaceAndPath("jrhfantasy", name));
        // The empty tag means the egg's entity data carries only the type to spawn.
        Item egg = Registry.register(BuiltInRegistries.ITEM, ik, new SpawnEggItem(new Item.Properties().setId(ik)
                .component(DataComponents.ENTITY_DATA, TypedEntityData.of(type, new CompoundTag()))));
        EGGS.add(egg);
        // Also added to the block items list, so the eggs appear alongside the cavern block items.
        CavernBlocks.ITEMS.add(egg);
    }

    // Natural and chunk-generation spawns happen only in the far world; other spawn
    // reasons are always allowed.
    static boolean farOk(ServerLevelAccessor l, EntitySpawnReason r) {
        // Chunk generation counts as natural here; spawners, eggs and commands pass
        // unconditionally.
        boolean natural = r == EntitySpawnReason.NATURAL || r == EntitySpawnReason.CHUNK_GENERATION;
        return !natural || GateTravel.isFar(l.getLevel().dimension());
    }

    // Fewer than `cap` of this kind within the local cap radius.
    static <T extends Mob> boolean localCap(EntityType<T> t, ServerLevelAccessor l, BlockPos p, int cap) {
        int r = get().localCapRadius();
        // new AABB(p) is the one-block cube at p, so with r = 32 the box is 65 blocks on a side, a
        // cube and not a sphere. Only mobs of exactly this type count. With cap 16, 15 present
        // allows a spawn and 16 blocks it; a cap of 0 blocks every natural spawn of that kind.
        return l.getEntitiesOfClass(Mob.class, new AABB(p).inflate(r), e -> e.getType() == t)
                .size() < cap;
    }

    static <T extends Monster> boolean ground(EntityType<T> t, ServerLevelAccessor l, EntitySpawnReason r,
                                              BlockPos p, RandomSource rnd, int cap) {
        // The cheap dimension test runs before the vanilla monster rules. The local cap applies
        // only to NATURAL, so chunk-generation spawns ignore it.
        return farOk(l, r) && Monster.checkMonsterSpawnRules(t, l, r, p, rnd)
                && (r != EntitySpawnReason.NATURAL || localCap(t, l, p, cap));
    }

    // The Lurkvine hangs from a ceiling: air at the spot, a sturdy face above, dark enough
    // unless the spawn reason ignores light, never in peaceful.
    static boolean ceiling(EntityType<Lurkvine> t, ServerLevelAccessor l, EntitySpawnReason r, BlockPos p,
                           RandomSource rnd) {
        // Peaceful is checked here because this predicate does not go through the vanilla monster
        // rules, which would otherwise refuse it.
        if (l.getDifficulty() == Difficulty.PEACEFUL || !farOk(l, r)) {
            return false;
        }
        // Light-ignoring reasons skip the darkness roll, which uses rnd.
        if (!EntitySpawnReason.ignoresLightRequirements(r) && !Monster.isDarkEnoughToSpawn(l, p, rnd)) {
            return false;
        }
        // The spot itself must be air and the block above must offer a full downward face to hang
        // from.
        if (!l.getBlockState(p).isAir() || !l.getBlockState(p.above())
                .isFaceSturdy(l, p.above(), Direction.DOWN)) {
            return false;
        }
        // As with ground creatures, only NATURAL spawns are capped.
        return r != EntitySpawnReason.NATURAL || localCap(t, l, p, get().capLurkvine());
    }

    // The Shambler keeps its spacing: no natural or chunk-generation spawn within the
    // spacing of another.
    static boolean shambler(EntityType<Shambler> t, ServerLevelAccessor l, EntitySpawnReason r, BlockPos p,
                            RandomSource rnd) {
        // Unlike the other kinds, the shambler has no per-kind cap; spacing stands in for it.
        if (!farOk(l, r) || !Monster.checkMonsterSpawnRules(t, l, r, p, rnd)) {
            return false;
        }
        // Both natural and chunk-generation spawns must keep the spacing, while spawns for other
        // reasons may crowd.
        if (r == EntitySpawnReason.NATURAL || r == EntitySpawnReason.CHUNK_GENERATION) {
            return spacingOk(l, p);
        }
        return true;
    }

    /**
     * True when no Glass Shambler stands within the spacing of the centre of p.
     */
    public static boolean spacingOk(ServerLevelAccessor l, BlockPos p) {
        int s = get().shamblerSpacing();
        // The box narrows the search and the distance filter makes it a sphere. With s = 48, a
        // shambler 47 blocks away horizontally blocks the spawn and one 49 away does not. The cast
        // to double keeps s * s from overflowing int.
        return l.getEntitiesOfClass(Shambler.class, new AABB(p).inflate(s),
                e -> e.distanceToSqr(Vec3.atCenterOf(p)) <= (double) s * s).isEmpty();
    }

    static void record(Mob m, ServerLevelAccessor l, EntitySpawnReason r) {
        if (r != EntitySpawnReason.NATURAL) {
            return; // the census is what the far world grows by itself
        }
        // The position is captured before the mob can move, and immutable() guards against a
        // mutable BlockPos being changed later.
        BlockPos p = m.blockPosition();
        // Only the biome id's path is kept; "?" is stored when the biome holder has no key.
        String biome = l.getBiome(p).unwrapKey().map(k -> k.identifier().getPath()).orElse("?");
        // Stores both block light and the combined raw brightness, plus the level's game time as
        // the tick.
        CENSUS.add(new Spawn(BuiltInRegistries.ENTITY_TYPE.getKey(m.getType()).getPath(), p.immutable(),
                l.getBrightness(LightLayer.BLOCK, p), l.getMaxLocalRawBrightness(p), biome,
                l.getLevel().getGameTime()));
    }

    // The far world's creatures, the farm and mushroom ones included.
    public static boolean isFarCreature(EntityType<?> t) {
        // Reference comparison against the registered types; before register runs these fields are
        // null.
        return t == TUBERLING || t == WAILCAP || t == SHARDSPITTER || t == LURKVINE || t == SHAMBLER
                || t == FarmCreatures.GLOOMFLOWER || t == FarmCreatures.MAW_TULIP
                || t == FarmCreatures.SPOREBLOAT || t == MushroomCreatures.GRAZER
                || t == MushroomCreatures.MOTH;
    }

    // Creatures that answer a Wailcap's shriek.
    static boolean answersShriek(Mob m) {
        // instanceof also admits subclasses; Tuberlings, Wailcaps and Lurkvines do not answer.
        return m instanceof Shardspitter || m instanceof Shambler;
    }

}
