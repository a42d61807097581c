package com.soldelio.jrhfantasy.boneyard;

import com.soldelio.jrhfantasy.JrhFantasy;
import com.soldelio.jrhfantasy.eclipse.EclipseClock;
import com.soldelio.jrhfantasy.eclipse.EclipseSchedule;
import com.soldelio.jrhfantasy.eclipse.EclipseSettings;
import com.soldelio.jrhfantasy.neoforge.compat.FabricEntityType;
import com.soldelio.jrhfantasy.neoforge.compat.FabricLoader;
import com.soldelio.jrhfantasy.neoforge.compat.ServerLifecycleEvents;
import com.soldelio.jrhfantasy.neoforge.compat.ServerTickEvents;

import java.io.IOException;
import java.io.Reader;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Properties;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.Difficulty;
import net.minecraft.world.entity.EntitySpawnReason;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.MobCategory;
import net.minecraft.world.level.biome.Biome;
import net.minecraft.world.level.levelgen.Heightmap;

import org.slf4j.LoggerFactory;

/**
 * The Boneyard Skull: registration, the periodic spawn roll for players standing in the Boneyard
 * in Fantasy, and its settings file.
 */
public final class BoneyardSkulls {
    private BoneyardSkulls() {}

    /** The Boneyard biome, {@code jrhfantasy:boneyard}. */
    public static final ResourceKey<Biome> BONEYARD =
            ResourceKey.create(Registries.BIOME, Identifier.fromNamespaceAndPath("jrhfantasy", "boneyard"));

    /** Horizontal spawn distance from the player, in blocks. */
    public static final int MIN_DISTANCE = 16;
    public static final int MAX_DISTANCE = 32;

    /** Skulls within this many blocks of the player count toward {@code maxNearPlayer}. */
    public static final int NEAR_RADIUS = 48;
    /** Home radius given to a freshly spawned skull around its spawn point. */
    public static final int HOME_RADIUS = 24;

    /**
     * Null until register() runs. tick and trySpawn rely on it being set.
     */
    public static EntityType<BoneyardSkullEntity> BONEYARD_SKULL;

    /**
     * Boneyard Skull settings, read from their own file.
     *
     * @param enabled master switch: nothing spawns while it is false
     * @param checkSeconds how often, in seconds, each player standing in the Boneyard is rolled
     * @param nightChance per roll, in percent, at night
     * @param doubleEclipseChance per roll, in percent, while a double eclipse holds
     * @param maxNearPlayer no new skull while this many are already within 48 blocks of the player
     */
    public record Settings(boolean enabled, int checkSeconds, int nightChance, int doubleEclipseChance, int maxNearPlayer) {
        public static final Settings DEFAULTS = new Settings(true, 30, 10, 40, 3);
    }

    /**
     * Volatile, so a record swapped in by setSettings or load is seen by the server tick thread.
     */
    private static volatile Settings settings = Settings.DEFAULTS;

    public static Settings settings() {
        return settings;
    }

    /** Replaces the current settings. Persisting them is the caller's business. */
    public static void setSettings(Settings s) {
        settings = s;
    }

    public static void register() {
        ResourceKey<EntityType<?>> key = ResourceKey.create(Registries.ENTITY_TYPE,
                Identifier.fromNamespaceAndPath("jrhfantasy", "boneyard_skull"));
        BONEYARD_SKULL = Registry.register(BuiltInRegistries.ENTITY_TYPE, key, FabricEntityType
                .Builder.createMob(BoneyardSkullEntity::new, MobCategory.MONSTER, b -> {
                    b.defaultAttributes(BoneyardSkullEntity::createAttributes);
                    return b;
                })
                .sized(1.8f, 1.8f)
                .eyeHeight(1.0f)
                .clientTrackingRange(8)
                .build(key));
        // Settings are read again from the config directory on every server start.
        ServerLifecycleEvents.SERVER_STARTING.register(server -> load(FabricLoader.getInstance().getConfigDir()));
        ServerTickEvents.END_SERVER_TICK.register(BoneyardSkulls::tick);
    }

    /**
     * The percent chance of a skull for this player this moment, or 0 when there is none to be
     * had.
     */
    public static int chanceAt(ServerLevel level, ServerPlayer p) {
        // The volatile field is read once, so the checks below use one settings record even if
        // setSettings swaps it meanwhile.
        Settings s = settings;
        if (!s.enabled() || level.dimension() != JrhFantasy.FANTASY_LEVEL || p.isSpectator() || level.getDifficulty() == Difficulty.PEACEFUL)
            return 0;
        if (!level.getBiome(p.blockPosition()).is(BONEYARD))
            return 0;
        // A double eclipse returns before the daylight test, so skulls can come in daylight while
        // one holds.
        EclipseSchedule.Eclipse eclipse = EclipseSchedule.current(EclipseClock.get(level.getServer()).runTicks(), EclipseSettings.get());
        if (eclipse != null && eclipse.kind() == EclipseSchedule.Kind.DOUBLE)
            return s.doubleEclipseChance();
        return level.isBrightOutside() ? 0 : s.nightChance();
    }

    private static void tick(MinecraftServer server) {
        Settings s = settings;
        // The period is checkSeconds × 20 ticks, done in long, and Math.max keeps a zero from
        // setSettings from becoming a modulus of zero. At the default 30 this rolls on every 600th
        // server tick.
        if (!s.enabled() || server.getTickCount() % (Math.max(1, s.checkSeconds()) * 20L) != 0)
            return;
        ServerLevel level = server.getLevel(JrhFantasy.FANTASY_LEVEL);
        if (level == null)
            return;
        for (ServerPlayer p : level.players()) {
            int chance = chanceAt(level, p);
            // nextInt(100) gives 0 to 99, so a chance of 10 wins on 10 of 100 outcomes and 100
            // always wins.
            if (chance > 0 && p.getRandom().nextInt(100) < chance)
                trySpawn(level, p);
        }
    }

    /**
     * One skull, out past the player - or nothing: the number near him is full, nowhere past him
     * is free land, or the biome does not hold there.
     */
    public static BoneyardSkullEntity trySpawn(ServerLevel level, ServerPlayer p) {
        Settings s = settings;
        // Skulls within 48 blocks (2304 squared) are counted. A maxNearPlayer of 0 stops every
        // spawn here.
        if (level.getEntities(BONEYARD_SKULL, e -> e.distanceToSqr(p) < (double) NEAR_RADIUS * NEAR_RADIUS).size() >= s.maxNearPlayer())
            return null;
        var rnd = p.getRandom();
        for (int attempt = 0; attempt < 24; attempt++) {
            double ang = rnd.nextDouble() * Math.PI * 2;
            double dist = MIN_DISTANCE + rnd.nextDouble() * (MAX_DISTANCE - MIN_DISTANCE);
            int x = (int) Math.floor(p.getX() + Math.cos(ang) * dist);
            int z = (int) Math.floor(p.getZ() + Math.sin(ang) * dist);
            // Points in chunks that are not loaded are skipped, so the heightmap and biome are
            // only read where the chunk is loaded.
            if (!level.hasChunkAt(new BlockPos(x, 0, z)))
                continue;
            // 4 to 8 blocks above the surface, not on the ground.
            BlockPos pos = new BlockPos(x, level.getHeight(Heightmap.Types.MOTION_BLOCKING, x, z) + 4 + rnd.nextInt(5), z);
            // The biome is tested at the spawn point itself, since a ring 16 to 32 blocks out can
            // leave the Boneyard while the player is inside it.
            if (!level.getBiome(pos).is(BONEYARD) || !level.canSeeSky(pos))
                continue;
            BoneyardSkullEntity e = BONEYARD_SKULL.create(level, EntitySpawnReason.NATURAL);
            // If the type cannot be created, retrying cannot help, so the whole call gives up.
            if (e == null)
                return null;
            e.snapTo(x + 0.5, pos.getY(), z + 0.5, rnd.nextFloat() * 360f, 0f);
            // The position is set first because the bounding box follows it. A 1.8-block box that
            // hits blocks or liquid costs one of the 24 attempts.
            if (!level.noCollision(e, e.getBoundingBox()) || level.containsAnyLiquid(e.getBoundingBox()))
                continue;
            e.setHomeTo(pos, HOME_RADIUS);
            level.addFreshEntity(e);
            return e;
        }
        return null;
    }

    // --- settings file ---

    public static final String FILE_NAME = "jrhfantasy-boneyard-skull.properties";

    /** Read the file (writing the defaults if it is missing), set the settings, and return them. */
    public static Settings load(Path configDir) {
        Path file = configDir.resolve(FILE_NAME);
        Properties props = new Properties();
        // A missing file is written with defaults, and every key then falls back to them. If
        // reading fails, any key not loaded also falls back to its default.
        if (Files.exists(file)) {
            try (Reader reader = Files.newBufferedReader(file, StandardCharsets.UTF_8)) {
                props.load(reader);
            } catch (IOException e) {
                LoggerFactory.getLogger("jrhfantasy").warn("[jrhfantasy] boneyard skull settings unreadable, defaults used: {}", e.toString());
            }
        } else {
            writeDefaults(file);
        }
        Settings defaults = Settings.DEFAULTS;
        String en = props.getProperty("enabled");
        // Numbers are parsed as long and clamped before the int cast, so 99999999999 becomes the
        // upper bound instead of failing. Values outside the range are pulled to its edges:
        // check_seconds=0 becomes 1 and a chance of 250 becomes 100. Any text other than "true",
        // in any case, reads as false for enabled.
        Settings s = new Settings(
                en == null ? defaults.enabled() : Boolean.parseBoolean(en.trim()),
                (int) clamp(number(props, "check_seconds", defaults.checkSeconds()), 1, 3600),
                (int) clamp(number(props, "night_chance_percent", defaults.nightChance()), 0, 100),
                (int) clamp(number(props, "double_eclipse_chance_percent", defaults.doubleEclipseChance()), 0, 100),
                (int) clamp(number(props, "max_near_player", defaults.maxNearPlayer()), 0, 64));
        settings = s;
        return s;
    }

    private static long clamp(long value, long lo, long hi) {
        return Math.max(lo, Math.min(hi, value));
    }

    private static long number(Properties props, String key, long def) {
        String v = props.getProperty(key);
        if (v == null)
            return def;
        try {
            return Long.parseLong(v.trim());
        } catch (NumberFormatException e) {
            // Text that is not a number gets the default, not an error.
            return def;
        }
    }

    private static void writeDefaults(Path file) {
        Settings d = Settings.DEFAULTS;
        String text = """
                # JRH Fantasy: the Boneyard Skull (Job 276). Read when the server starts.
                # enabled=false stops it appearing at all (skulls already in the world stay until they despawn).
                enabled=%s
                # How often, in seconds, each player standing in the Boneyard in Fantasy gets one roll.
                check_seconds=%d
                # The chance of a skull on each roll, in percent: at night, and during a double eclipse. None in daylight.
                night_chance_percent=%d
                double_eclipse_chance_percent=%d
                # No new skull while this many are already within 48 blocks of the player.
                max_near_player=%d
                """.formatted(d.enabled(), d.checkSeconds(), d.nightChance(), d.doubleEclipseChance(), d.maxNearPlayer());
        try {
            // The parent is never null, because the file was resolved inside configDir.
            Files.createDirectories(file.getParent());
            try (Writer writer = Files.newBufferedWriter(file, StandardCharsets.UTF_8)) {
                writer.write(text);
            }
        } catch (IOException e) {
            LoggerFactory.getLogger("jrhfantasy").warn("[jrhfantasy] boneyard skull settings not written: {}", e.toString());
        }
    }
}
