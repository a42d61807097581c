package com.soldelio.jrhfantasy.castle;

import com.soldelio.jrhfantasy.JrhFantasy;
import com.soldelio.jrhfantasy.entity.giant.StormGiantEntity;
import com.soldelio.jrhfantasy.registry.ModEntities;

import java.util.List;

import net.minecraft.commands.Commands;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.EntitySpawnReason;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.DoorHingeSide;
import net.minecraft.world.level.block.state.properties.DoubleBlockHalf;
import net.minecraft.world.level.block.state.properties.Half;

/**
 * Storm-castle generator. Two entry points:
 * <ul>
 *   <li>{@link #onServerTick} — the organic roll, once per storm
 *       ({@link #STORM_SPAWN_CHANCE}, spacing-checked).</li>
 *   <li>{@link #forceSpawnCastle} — places a castle immediately near a requested position,
 *       bypassing the storm roll and the {@link CastleRegistry} spacing check.</li>
 * </ul>
 *
 * <p>Both share {@link #buildCastleAndGiant}. Placement is <b>terrain-agnostic</b>: it searches
 * for a loaded volume of clear air rather than requiring a flat surface.
 *
 * <p>Vertical layout: all layout code works in un-shifted layout Y ({@link #LAYOUT_BASE_Y} and
 * up); {@link #set} adds {@link #activeYShift}, which is as large as the dimension's ceiling
 * allows, up to {@link #TARGET_Y_SHIFT}.
 */
public final class StormCastle {

    /** Chance a storm spawns a castle, rolled once when the storm begins. */
    public static final double STORM_SPAWN_CHANCE = 0.15;

    /** Minimum distance (blocks) between any two storm castles — recorded and incoming. */
    public static final int CASTLE_SPACING = 1000;

    /** Horizontal band (from the anchor player) castles may spawn in. */
    private static final int MIN_PLAYER_DISTANCE = 150;
    private static final int MAX_PLAYER_DISTANCE = 300;

    /** Terrain-agnostic placement may try a few sites before giving up this storm. */
    private static final int PLACEMENT_ATTEMPTS = 6;

    // ---- Layout (un-shifted layout Y) ----
    //
    //   250..253   cloud (bottom layers glass, top layers quartz)
    //   254        keep floor
    //   255..268   keep walls
    //   269        keep roof
    //   270        keep merlons, roof end rods
    //   270..274   corner towers
    //   275        corner-tower merlons
    //   276        lightning rod on one tower

    private static final int LAYOUT_BASE_Y = 250;

    /** Base Y at the full target shift ({@code LAYOUT_BASE_Y + TARGET_Y_SHIFT}); also seeds the per-site layout random. */
    public static final int BASE_Y = 552;

    private static final int CLOUD_TOP_Y = LAYOUT_BASE_Y + 3;   // 253
    private static final int FLOOR_Y = LAYOUT_BASE_Y + 4;       // 254
    private static final int WALL_TOP_Y = FLOOR_Y + 14;         // 268 (keep wall top)
    private static final int ROOF_Y = WALL_TOP_Y + 1;           // 269 (keep roof)

    /**
     * The keep spans -8..8, 17 blocks on each side.
     */
    private static final int FORT_HALF = 8;
    private static final int CLOUD_RADIUS = 13;
    /**
     * Tower footprint is FORT_HALF - TOWER_INSET .. FORT_HALF, i.e. 5..8.
     */
    private static final int TOWER_INSET = 3;
    private static final int TOWER_TOP_Y = ROOF_Y + 5;               // 274
    private static final int TOWER_MERLON_Y = TOWER_TOP_Y + 1;       // 275, corner-tower battlements
    /** Keep merlon row, one above the keep roof. */
    private static final int KEEP_MERLON_Y = WALL_TOP_Y + 2;         // 270
    /** Decorative chiseled band around the keep walls. */
    private static final int BAND_Y = WALL_TOP_Y - 4;                // 264

    /** Highest layout-Y block (the lightning rod). Defines where the search volume's top sits. */
    private static final int STRUCTURE_TOP_LAYOUT_Y = TOWER_MERLON_Y + 1;   // 276

    /** Largest shift applied to the layout when the dimension has enough headroom. */
    private static final int TARGET_Y_SHIFT = 302;

    // Volume blockage check bounds.
    private static final int VOLUME_HALF = FORT_HALF + 13;                 // 21, cloud halo clearing
    /**
     * Seven below the cloud top, which leaves room for columns that sag to layout 248.
     */
    private static final int VOLUME_BOTTOM = CLOUD_TOP_Y - 7;              // 246
    /**
     * Two above the lightning rod at layout 276.
     */
    private static final int VOLUME_TOP = STRUCTURE_TOP_LAYOUT_Y + 2;      // 278

    /**
     * Shift added to every layout Y. Set by {@link #computeYShift(ServerLevel)} before any
     * build/placement method runs; starts at {@link #TARGET_Y_SHIFT}.
     */
    private static int activeYShift = TARGET_Y_SHIFT;

    /** Arrow slits in the keep walls: {dx, dz, lower layout Y}, each two blocks tall. */
    private static final int[][] SLITS = {
        // south face (dz = +8)
        {-4, 8, 259}, {4, 8, 263},
        // north face (dz = -8)
        {-4, -8, 259}, {4, -8, 263},
        // east face (dx = +8)
        {8, 4, 261}, {8, -4, 265},
        // west face (dx = -8)
        {-8, 4, 261}, {-8, -4, 265},
    };

    /** Sea-lantern spots in the keep floor and under the roof. */
    private static final int[][] LANTERNS = {
        {0, 0},                                 // center
        {-5, -5}, {5, -5}, {-5, 5}, {5, 5},     // four corner lamps
    };

    /**
     * Resolved from the block registry once, when the class loads.
     */
    private static final BlockState COPPER = plainBlock("copper_block");
    private static final BlockState LIGHTNING_ROD = plainBlock("lightning_rod");
    private static final BlockState WHITE_GLASS = plainBlock("white_stained_glass");
    private static final BlockState LIGHT_BLUE_GLASS = plainBlock("light_blue_stained_glass");

    /** Resolve a {@code minecraft:} block by path. */
    private static BlockState plainBlock(String path) {
        return BuiltInRegistries.BLOCK.getValue(Identifier.fromNamespaceAndPath("minecraft", path)).defaultBlockState();
    }

    /** Set once the current storm has been rolled, cleared while no thunder is active. */
    private static boolean rolledThisStorm = false;

    /**
     * Static entry points only, no instances.
     */
    private StormCastle() {}

    // ---- Diagnostic toggle ----
    //
    // Lines go to the server log and to any gamemaster-level players online.
    private static boolean stormLoggingEnabled = false;

    public static boolean isStormLogging() { return stormLoggingEnabled; }

    public static void setStormLogging(boolean on) { stormLoggingEnabled = on; }

    private static void diag(ServerLevel level, String phase) {
        // Returns before building the message, so disabled logging costs nothing.
        if (!stormLoggingEnabled) return;
        String msg = "[storm-castle] " + phase;
        JrhFantasy.LOGGER.info(msg);
        for (ServerPlayer p : level.players()) {
            // Only gamemaster-level players get the chat copy. Everything also goes to the log.
            if (Commands.LEVEL_GAMEMASTERS.check(p.permissions())) {
                p.sendSystemMessage(Component.literal(msg));
            }
        }
    }

    /**
     * Outcome of a single natural-spawn attempt chain. Carried up to {@link #onServerTick} so
     * the caller can emit a precise pass/fail diagnostic line.
     */
    private record PlacementOutcome(boolean built, int attempts, int spacingBlocked, int volumeBlocked) {
        String describe() {
            if (built) return "BUILT";
            return "FAILED after " + attempts + " attempts (spacing-blocked: "
                    + spacingBlocked + ", air-volume blocked: " + volumeBlocked + ", other: "
                    + (attempts - spacingBlocked - volumeBlocked) + ")";
        }
    }

    // ---- Storm roll (organic) ---------------------------------------------

    public static void onServerTick(MinecraftServer server) {
        ServerLevel overworld = server.getLevel(JrhFantasy.FANTASY_LEVEL);
        if (overworld == null) return;

        // Reset only while no thunder is active, so one unbroken thunderstorm gets exactly one
        // roll. The flag lives only in memory, so a restart during a storm allows one more roll.
        if (!overworld.isThundering()) {
            rolledThisStorm = false;
            return;
        }
        if (rolledThisStorm) return;
        // Set before rolling, so a failed roll or a failed placement still uses up this storm.
        rolledThisStorm = true;

        // Single roll per storm. The placement tries several candidate sites internally,
        // and the log tells us directly if none worked. "storm active" is YES by construction
        // here, but logged explicitly so the column in the output is always filled.
        double roll = overworld.getRandom().nextDouble();
        // About 15% of storms pass.
        boolean passed = roll < STORM_SPAWN_CHANCE;
        diag(overworld, String.format(
                "storm active: YES | roll fired: YES | %.3f vs %.2f -> %s",
                roll, STORM_SPAWN_CHANCE, passed ? "PASS" : "FAIL (no castle this storm)"));

        if (!passed) return;

        PlacementOutcome outcome = trySpawnNaturalCastle(overworld);
        diag(overworld, "  placement: " + outcome.describe());
    }

    /**
     * Picks an anchor player and tries up to {@value #PLACEMENT_ATTEMPTS} random placements.
     * Returns an outcome record describing what happened so callers can report granular info.
     */
    private static PlacementOutcome trySpawnNaturalCastle(ServerLevel level) {
        List<ServerPlayer> players = level.players();
        // With no players there is no anchor, so the result reports zero attempts.
        if (players.isEmpty()) {
            diag(level, "  no eligible player online -- nothing to anchor the castle to");
            return new PlacementOutcome(false, 0, 0, 0);
        }
        RandomSource rand = level.getRandom();
        // Each online player is equally likely to be the anchor.
        ServerPlayer player = players.get(rand.nextInt(players.size()));
        CastleRegistry registry = CastleRegistry.get(level);

        // Compute active shift before placement so both `isVolumeClear` and the build/record
        // steps see a consistent value.
        activeYShift = computeYShift(level);

        int spacingBlocked = 0;
        int volumeBlocked = 0;

        for (int attempt = 0; attempt < PLACEMENT_ATTEMPTS; attempt++) {
            double angle = rand.nextDouble() * Math.PI * 2.0;
            // Offset length is uniform in [150, 300) from the anchor, then rounded to whole blocks
            // per axis.
            double dist = MIN_PLAYER_DISTANCE + rand.nextDouble() * (MAX_PLAYER_DISTANCE - MIN_PLAYER_DISTANCE);
            int cx = player.getBlockX() + (int) Math.round(Math.cos(angle) * dist);
            int cz = player.getBlockZ() + (int) Math.round(Math.sin(angle) * dist);

            // The spacing check runs first because it avoids the block scan of up to 43x43x33
            // positions. Each refused attempt lands in exactly one tally.
            if (!registry.isFarEnough(cx, cz, CASTLE_SPACING)) { spacingBlocked++; continue; }
            if (!isVolumeClear(level, cx, cz)) { volumeBlocked++; continue; }

            buildCastleAndGiant(level, cx, cz);
            // Records the shifted base Y. Spacing is decided only by (cx, cz).
            registry.record(new BlockPos(cx, LAYOUT_BASE_Y + activeYShift, cz));
            diag(level, "  built at " + cx + " " + (LAYOUT_BASE_Y + activeYShift) + " " + cz
                    + " (anchor player " + player.getGameProfile().name() + ")");
            // Counts the successful try itself, so success on the first pick reports 1.
            return new PlacementOutcome(true, attempt + 1, spacingBlocked, volumeBlocked);
        }

        return new PlacementOutcome(false, PLACEMENT_ATTEMPTS, spacingBlocked, volumeBlocked);
    }

    // ---- Placement simulation (diagnostic) --------------------------------

    /**
     * Result of a {@link #simulatePlacement} run. Counts are for the hypothetical case where
     * an anchor player was present at {@code (originX, originZ)} — the simulator doesn't
     * require real players.
     */
    public record SimResult(int evaluated, int passes, int spacingBlocked, int volumeBlocked) {}

    /**
     * Evaluates {@code attempts} independent random placements around {@code (originX, originZ)}
     * using the range from {@link #MIN_PLAYER_DISTANCE} to {@link #MAX_PLAYER_DISTANCE},
     * without building anything. Reports how many candidate sites pass spacing and volume
     * checks.
     */
    public static SimResult simulatePlacement(ServerLevel level, int originX, int originZ, int attempts) {
        RandomSource rand = level.getRandom();
        CastleRegistry registry = CastleRegistry.get(level);
        // The simulator mimics the real natural-spawn pipeline, so it uses the same shared
        // activeYShift logic.
        activeYShift = computeYShift(level);

        int passes = 0;
        int spacingBlocked = 0;
        int volumeBlocked = 0;

        // Each candidate is independent and nothing is recorded, so several can pass. Draws come
        // from the level's own random, so running the simulation advances it. With zero or fewer
        // attempts, every count is 0.
        for (int i = 0; i < attempts; i++) {
            double angle = rand.nextDouble() * Math.PI * 2.0;
            double dist = MIN_PLAYER_DISTANCE + rand.nextDouble() * (MAX_PLAYER_DISTANCE - MIN_PLAYER_DISTANCE);
            int cx = originX + (int) Math.round(Math.cos(angle) * dist);
            int cz = originZ + (int) Math.round(Math.sin(angle) * dist);

            if (!registry.isFarEnough(cx, cz, CASTLE_SPACING)) { spacingBlocked++; continue; }
            if (!isVolumeClear(level, cx, cz)) { volumeBlocked++; continue; }
            passes++;
        }

        return new SimResult(attempts, passes, spacingBlocked, volumeBlocked);
    }

    public static int minPlayerDistance() { return MIN_PLAYER_DISTANCE; }

    public static int maxPlayerDistance() { return MAX_PLAYER_DISTANCE; }

    // ---- Forced spawn (bypass storm roll + spacing check) -----------------

    /**
     * Places a castle immediately near {@code (centerX, centerZ)}. Bypasses the storm roll and
     * the {@link CastleRegistry} spacing check, but still records the castle in the registry.
     *
     * <p>If the volume at the exact target is blocked or not loaded, the anchor is nudged
     * within a small jitter (up to 10 blocks in x/z) before giving up.
     *
     * @return {@code true} if a castle was placed, {@code false} if every candidate site
     *         was volume-blocked
     */
    public static boolean forceSpawnCastle(ServerLevel level, int centerX, int centerZ) {
        RandomSource rand = level.getRandom();
        // activeYShift is static and shared by every path, so the forced path must set it before
        // isVolumeClear and set() use it.
        activeYShift = computeYShift(level);

        // Try the exact requested coords first, then up to 5 small random nudges.
        for (int attempt = 0; attempt < 6; attempt++) {
            // Attempt 0 uses the exact coordinates. Later attempts add -10..10 on each axis, and
            // may land on a site already tried.
            int cx = centerX + (attempt == 0 ? 0 : rand.nextInt(21) - 10);
            int cz = centerZ + (attempt == 0 ? 0 : rand.nextInt(21) - 10);
            // The forced path still requires a loaded, all-air volume. Only the spacing check is
            // skipped.
            if (!isVolumeClear(level, cx, cz)) continue;
            buildCastleAndGiant(level, cx, cz);
            // Record into the spacing registry so natural storms won't re-plant right on top
            // of an operator-placed castle. We bypass ITS OWN spacing check (we're explicitly
            // asking for this castle), but everyone else's must respect us.
            CastleRegistry.get(level).record(new BlockPos(cx, LAYOUT_BASE_Y + activeYShift, cz));
            return true;
        }
        return false;
    }

    // ---- Structure assembly -----------------------------------------------

    /**
     * Shift for this level: {@link #TARGET_Y_SHIFT}, or less if that would push the top of the
     * checked volume ({@link #VOLUME_TOP}) above the dimension's build ceiling.
     */
    private static int computeYShift(ServerLevel level) {
        // Headroom left after the top of the checked volume (layout 278). For example, a max Y of
        // 600 gives 322, clamped to 302; a max Y of 500 gives 222, so the base sits at 472.
        // Nothing clamps this at zero, so a ceiling below 278 gives a negative shift that moves
        // the castle down.
        int maxShift = level.getMaxY() - VOLUME_TOP;
        return Math.min(TARGET_Y_SHIFT, maxShift);
    }

    // ---- Placement-failure telemetry ----
    //
    // Tallies of isVolumeClear() outcomes and the shifted Y range of the last volume checked.
    public static volatile int volRefusedUnloaded = 0;
    public static volatile int volRefusedSolid    = 0;
    public static volatile int volPassed          = 0;
    public static volatile int lastVolumeLowY     = 0;
    public static volatile int lastVolumeHighY    = 0;

    /** The castle's base Y in this level: {@link #LAYOUT_BASE_Y} plus the level's shift. */
    public static int effectiveBaseY(ServerLevel level) {
        // Calls computeYShift directly and leaves activeYShift untouched.
        return LAYOUT_BASE_Y + computeYShift(level);
    }

    /**
     * Cloud, wisps and keep are all written through set(), so they land in the range isVolumeClear
     * just verified.
     */
    private static void buildCastleAndGiant(ServerLevel level, int cx, int cz) {
        // Seeded from the column and the constant BASE_Y rather than the shifted Y, so a given
        // (cx, cz) always produces the same cloud, wall and floor pattern whatever the level's
        // shift is. Every draw below comes from this one stream, so adding or removing a single
        // nextInt call changes every block chosen after it.
        RandomSource r = RandomSource.create(BlockPos.asLong(cx, BASE_Y, cz));
        buildCloud(level, cx, cz, r);
        addCloudWisps(level, cx, cz, r);
        buildFortress(level, cx, cz, r);
        // The giant is spawned after the fortress, so the floor already exists beneath it.
        spawnGiant(level, cx, cz);
        // Thunder clap announces every new castle.
        level.playSound(null, cx + 0.5, CLOUD_TOP_Y + 2 + activeYShift, cz + 0.5, SoundEvents.LIGHTNING_BOLT_THUNDER, SoundSource.WEATHER, 10000.0F, 1.0F);
    }

    /** Asymmetric cloud mass spanning layout {@code y = 250..253}, occasionally a little deeper. */
    private static void buildCloud(ServerLevel level, int cx, int cz, RandomSource r) {
        // Spans ±15 because the jittered edge can reach 14.75.
        for (int dx = -CLOUD_RADIUS - 2; dx <= CLOUD_RADIUS + 2; dx++) {
            for (int dz = -CLOUD_RADIUS - 2; dz <= CLOUD_RADIUS + 2; dz++) {
                // Slightly stretched ellipse so it looks like a cloud, not a disc.
                double dd = Math.sqrt(dx * dx + dz * dz * 1.25);
                // Each column gets its own edge in [11.25, 14.75), which makes the outline ragged.
                double edge = CLOUD_RADIUS + (r.nextDouble() - 0.5) * 3.5;
                if (dd > edge) continue;

                boolean nearEdge = dd > edge - 2.0;
                // One column in four extends 0..2 blocks below 250, so the lowest cloud block is
                // at layout 248.
                int bottom = LAYOUT_BASE_Y - (r.nextInt(4) == 0 ? r.nextInt(3) : 0);
                // Half of the near-edge columns lose their top layer, thinning the rim.
                int top = CLOUD_TOP_Y - (nearEdge && r.nextInt(2) == 0 ? 1 : 0);
                for (int y = bottom; y <= top; y++) {
                    BlockState b;
                    // Bottom layers are see-through glass; upper layers are a quartz blend.
                    if (y <= bottom + 1 && y <= top - 2) {
                        // Glass fills only the two lowest layers, and only in columns at least
                        // four tall. A 250..253 column gives glass at 250..251 and quartz above. A
                        // 250..252 edge column gets glass only at 250.
                        b = (r.nextInt(6) == 0) ? LIGHT_BLUE_GLASS : WHITE_GLASS;
                    } else {
                        b = (r.nextInt(4) == 0) ? Blocks.SMOOTH_QUARTZ.defaultBlockState() : Blocks.QUARTZ_BLOCK.defaultBlockState();
                    }
                    set(level, cx + dx, y, cz + dz, b);
                }
            }
        }
    }

    /** Wispy glass trails reaching out from the cloud edge, so the mass doesn't read as a perfect oval. */
    private static void addCloudWisps(ServerLevel level, int cx, int cz, RandomSource r) {
        // Between 10 and 16 wisps.
        int wisps = 10 + r.nextInt(7);
        for (int w = 0; w < wisps; w++) {
            double a = r.nextDouble() * Math.PI * 2.0;
            double ca = Math.cos(a), sa = Math.sin(a);
            int len = 2 + r.nextInt(5);
            // Starts at layout 250 or 251, then may drift ±1 before each block, the first one
            // included.
            int y = LAYOUT_BASE_Y + r.nextInt(2);
            for (int step = 0; step < len; step++) {
                // Radius runs from 14 up to 19 for the longest wisp, which stays inside
                // VOLUME_HALF (21).
                int rad = CLOUD_RADIUS + 1 + step;
                int x = (int) Math.round(ca * rad);
                int z = (int) Math.round(sa * rad);
                if (r.nextInt(3) == 0) y += r.nextBoolean() ? 1 : -1;
                set(level, cx + x, y, cz + z, WHITE_GLASS);
            }
        }
    }

    /**
     * Central keep: {@code 17x17} quartz floor at {@code FLOOR_Y}, walls from there up to
     * {@code WALL_TOP_Y}, a roof at {@code ROOF_Y}, four corner towers up to {@code TOWER_TOP_Y},
     * then doors, throne, lighting and decoration.
     */
    private static void buildFortress(ServerLevel level, int cx, int cz, RandomSource r) {
        // Floor — quartz with sea lanterns at the lantern spots and sparse copper.
        for (int dx = -FORT_HALF; dx <= FORT_HALF; dx++) {
            for (int dz = -FORT_HALF; dz <= FORT_HALF; dz++) {
                BlockState f;
                if (isLantern(dx, dz)) f = Blocks.SEA_LANTERN.defaultBlockState();
                else if (r.nextInt(14) == 0) f = COPPER;                  // sparse weathered-tile bits
                else f = Blocks.QUARTZ_BLOCK.defaultBlockState();
                set(level, cx + dx, FLOOR_Y, cz + dz, f);
            }
        }

        // Walls: perimeter only, leaving door openings and slits. Corners are vertical quartz pillars.
        BlockState pillar = Blocks.QUARTZ_PILLAR.defaultBlockState().setValue(BlockStateProperties.AXIS, Direction.Axis.Y);
        // Fourteen wall rows, layout 255..268. The loop covers the whole 17x17 square and keeps
        // only the perimeter.
        for (int y = FLOOR_Y + 1; y <= WALL_TOP_Y; y++) {
            for (int dx = -FORT_HALF; dx <= FORT_HALF; dx++) {
                for (int dz = -FORT_HALF; dz <= FORT_HALF; dz++) {
                    boolean perimeter = Math.abs(dx) == FORT_HALF || Math.abs(dz) == FORT_HALF;
                    if (!perimeter) continue;
                    // Openings are tested before any material is chosen, so band, pillar and
                    // copper never fill them. The slit at {4, 8, 263} covers 263..264 and so
                    // breaks the band row at that spot. The door span here must match the dz =
                    // -1..0 used by placeDoubleDoor.
                    if (isDoorOpening(dx, dz, y)) continue;
                    if (isSlit(dx, dz, y)) continue;

                    BlockState w;
                    // The corner test comes before the band test, so corners stay pillars through
                    // the band row.
                    if (Math.abs(dx) == FORT_HALF && Math.abs(dz) == FORT_HALF) {
                        w = pillar; // corner posts
                    } else if (y == BAND_Y) {
                        w = Blocks.CHISELED_QUARTZ_BLOCK.defaultBlockState();
                    } else if (r.nextInt(9) == 0) {
                        // The second draw only happens when the first misses. That gives about 1/9
                        // chiseled and (8/9)(1/16) ≈ 1/18 copper.
                        w = Blocks.CHISELED_QUARTZ_BLOCK.defaultBlockState();
                    } else if (r.nextInt(16) == 0) {
                        w = COPPER;
                    } else {
                        w = Blocks.QUARTZ_BLOCK.defaultBlockState();
                    }
                    set(level, cx + dx, y, cz + dz, w);
                }
            }
        }

        // Keep roof: solid quartz cap sitting on the wall tops.
        for (int dx = -FORT_HALF; dx <= FORT_HALF; dx++)
            for (int dz = -FORT_HALF; dz <= FORT_HALF; dz++)
                set(level, cx + dx, ROOF_Y, cz + dz, Blocks.QUARTZ_BLOCK.defaultBlockState());

        // Corner towers: 4x4 footprints in the keep's corners, rising above the roof.
        buildCornerTowers(level, cx, cz);

        // Keep battlements: checkered quartz merlons along the roof perimeter between the towers.
        buildKeepBattlements(level, cx, cz);

        // Double oak doors on the east and west walls at dz = -1..0.
        placeDoubleDoor(level, cx + FORT_HALF, cz - 1, cz, Direction.EAST);
        placeDoubleDoor(level, cx - FORT_HALF, cz - 1, cz, Direction.WEST);

        // Throne dais against the south wall.
        buildThrone(level, cx, cz);

        // Ceiling lanterns just under the roof, above the floor lantern spots.
        for (int[] pos : LANTERNS) {
            set(level, cx + pos[0], WALL_TOP_Y, cz + pos[1], Blocks.SEA_LANTERN.defaultBlockState());
        }

        addRoofLighting(level, cx, cz);
        addInteriorSconces(level, cx, cz);
        addCloudLighting(level, cx, cz);
        addFlavor(level, cx, cz);
    }

    /** Four 4x4 corner towers with checkered merlons and an end rod on each crown. */
    private static void buildCornerTowers(ServerLevel level, int cx, int cz) {
        BlockState pillar = Blocks.QUARTZ_PILLAR.defaultBlockState().setValue(BlockStateProperties.AXIS, Direction.Axis.Y);
        // Towers cover |d| from 5 to 8, a 4x4 footprint per corner. Their chiseled base overwrites
        // the roof quartz at layout 269, because the roof is placed first.
        int lo = FORT_HALF - TOWER_INSET;               // 5, tower inner face
        int hi = FORT_HALF;                             // tower outer face
        for (int sx = -1; sx <= 1; sx += 2) {
            for (int sz = -1; sz <= 1; sz += 2) {
                // Chiseled base at the roof line, then solid tower blocks up to the tower top.
                for (int ax = lo; ax <= hi; ax++) {
                    for (int az = lo; az <= hi; az++) {
                        int dx = sx * ax, dz = sz * az;
                        // The four corner columns of each tower are pillars. Every other tower
                        // column is plain quartz.
                        boolean vertEdge = (ax == lo || ax == hi) && (az == lo || az == hi);
                        set(level, cx + dx, ROOF_Y, cz + dz, Blocks.CHISELED_QUARTZ_BLOCK.defaultBlockState());
                        for (int y = ROOF_Y + 1; y <= TOWER_TOP_Y; y++) {
                            set(level, cx + dx, y, cz + dz, vertEdge ? pillar : Blocks.QUARTZ_BLOCK.defaultBlockState());
                        }
                        // Battlements — checker pattern around the rim of the tower, one above its top.
                        boolean rim = (ax == lo || ax == hi) || (az == lo || az == hi);
                        // A checker on the rim: (5,5) and (8,8) get merlons, (5,6) does not. The
                        // merlon at (8,8) is what the lightning rod stands on.
                        if (rim && Math.floorMod(ax + az, 2) == 0) {
                            set(level, cx + dx, TOWER_MERLON_Y, cz + dz, Blocks.QUARTZ_BLOCK.defaultBlockState());
                        }
                    }
                }
                // End rod on each tower crown.
                set(level, cx + sx * (lo + 1), TOWER_MERLON_Y, cz + sz * (lo + 1), endRod(Direction.UP));
            }
        }
    }

    /** Raised battlements between the corner towers along the keep perimeter. */
    private static void buildKeepBattlements(ServerLevel level, int cx, int cz) {
        for (int dx = -FORT_HALF; dx <= FORT_HALF; dx++) {
            for (int dz = -FORT_HALF; dz <= FORT_HALF; dz++) {
                boolean perimeter = Math.abs(dx) == FORT_HALF || Math.abs(dz) == FORT_HALF;
                // Skip everywhere within the tower zones so towers merge cleanly with the wall line.
                boolean inTower = Math.abs(dx) >= (FORT_HALF - TOWER_INSET)
                               && Math.abs(dz) >= (FORT_HALF - TOWER_INSET);
                // The tower test is the same |d| ≥ 5 footprint used by buildCornerTowers, so
                // merlons never land on a tower.
                if (!perimeter || inTower) continue;
                if (Math.floorMod(dx + dz, 2) != 0) continue;   // checker
                set(level, cx + dx, KEEP_MERLON_Y, cz + dz, Blocks.QUARTZ_BLOCK.defaultBlockState());
            }
        }
    }

    /** Upward end rods on the roof in a 3x3 grid, skipping the tower corners. */
    private static void addRoofLighting(ServerLevel level, int cx, int cz) {
        // Grid offsets -6, 0 and 6. The four (±6,±6) points fall inside tower zones, so 5 rods are
        // placed.
        int[] grid = {-FORT_HALF + 2, 0, FORT_HALF - 2};
        for (int gx : grid) {
            for (int gz : grid) {
                // Skip the tower zones.
                if (Math.abs(gx) >= (FORT_HALF - TOWER_INSET)
                        && Math.abs(gz) >= (FORT_HALF - TOWER_INSET)) continue;
                set(level, cx + gx, ROOF_Y + 1, cz + gz, endRod(Direction.UP));
            }
        }
    }

    /** End rods facing into the room on all four walls, at two heights. */
    private static void addInteriorSconces(ServerLevel level, int cx, int cz) {
        int in = FORT_HALF - 1;
        // Layout 259 and 265. The rods sit at ±7, against the inner face of each wall, pointing
        // into the room.
        for (int y : new int[]{FLOOR_Y + 5, FLOOR_Y + 11}) {
            set(level, cx + in, y, cz, endRod(Direction.WEST));
            set(level, cx - in, y, cz, endRod(Direction.EAST));
            set(level, cx, y, cz + in, endRod(Direction.NORTH));
            set(level, cx, y, cz - in, endRod(Direction.SOUTH));
        }
    }

    /** Ring of upward end rods on the cloud surface around the keep. */
    private static void addCloudLighting(ServerLevel level, int cx, int cz) {
        for (int i = 0; i < 12; i++) {
            double a = i * (Math.PI / 6.0);
            int x = (int) Math.round(Math.cos(a) * (CLOUD_RADIUS - 1));
            int z = (int) Math.round(Math.sin(a) * (CLOUD_RADIUS - 1));
            // With radius 12 in 30° steps the closest point is (10, 6), so every one of the 12
            // rods clears the keep. The check only matters if the radius or keep size changes.
            if (Math.abs(x) > FORT_HALF || Math.abs(z) > FORT_HALF) {
                set(level, cx + x, FLOOR_Y, cz + z, endRod(Direction.UP));
            }
        }
    }

    /** Details: a copper strip down the south wall, a lightning rod, and roof-line cornices. */
    private static void addFlavor(ServerLevel level, int cx, int cz) {
        // Copper strip down the middle of the south wall.
        for (int y = FLOOR_Y + 1; y <= WALL_TOP_Y; y++) {
            set(level, cx, y, cz + FORT_HALF, COPPER);
        }
        // Lightning rod on the southeast tower.
        set(level, cx + FORT_HALF, TOWER_MERLON_Y + 1, cz + FORT_HALF, LIGHTNING_ROD);
        // Upside-down quartz stair cornices just outside each wall at roof level.
        for (int d = -4; d <= 4; d++) {
            set(level, cx + d, ROOF_Y, cz + FORT_HALF + 1, cornice(Direction.NORTH));
            set(level, cx + d, ROOF_Y, cz - FORT_HALF - 1, cornice(Direction.SOUTH));
            set(level, cx + FORT_HALF + 1, ROOF_Y, cz + d, cornice(Direction.WEST));
            set(level, cx - FORT_HALF - 1, ROOF_Y, cz + d, cornice(Direction.EAST));
        }
    }

    private static BlockState endRod(Direction facing) {
        return Blocks.END_ROD.defaultBlockState().setValue(BlockStateProperties.FACING, facing);
    }

    private static BlockState cornice(Direction facing) {
        return Blocks.QUARTZ_STAIRS.defaultBlockState()
                .setValue(BlockStateProperties.HORIZONTAL_FACING, facing)
                .setValue(BlockStateProperties.HALF, Half.TOP);
    }

    // ---- Throne dais --------------------------------------------------------

    /**
     * 3x2 quartz dais against the south interior wall: quartz blocks along the wall with
     * south-facing stairs in front, and a two-block quartz/chiseled back in the middle.
     */
    private static void buildThrone(ServerLevel level, int cx, int cz) {
        // Dais blocks go at z+7, against the south wall, and the stairs at z+6 face south.
        int tz = cz + FORT_HALF - 1; // one block in from the south wall
        for (int dx = -1; dx <= 1; dx++) {
            set(level, cx + dx, FLOOR_Y + 1, tz, Blocks.QUARTZ_BLOCK.defaultBlockState());
            set(level, cx + dx, FLOOR_Y + 1, tz - 1, Blocks.QUARTZ_STAIRS.defaultBlockState()
                    .setValue(BlockStateProperties.HORIZONTAL_FACING, Direction.SOUTH));
        }
        set(level, cx, FLOOR_Y + 2, tz, Blocks.QUARTZ_BLOCK.defaultBlockState());
        set(level, cx, FLOOR_Y + 3, tz, Blocks.CHISELED_QUARTZ_BLOCK.defaultBlockState());
    }

    // ---- Helpers ------------------------------------------------------------

    /** Double door: an oak door at z0 and one at z1, each with its hinge on its outer edge. */
    private static void placeDoubleDoor(ServerLevel level, int x, int z0, int z1, Direction facing) {
        placeDoor(level, x, z0, facing, hingeForOuterEdge(facing, Direction.NORTH));
        // East door: the counter-clockwise neighbour of EAST is NORTH, so the z0 door gets LEFT
        // and the z1 door gets RIGHT. West door: the counter-clockwise neighbour is SOUTH, so z0
        // gets RIGHT and z1 gets LEFT.
        placeDoor(level, x, z1, facing, hingeForOuterEdge(facing, Direction.SOUTH));
    }

    /**
     * Hinge side that puts the hinge on {@code outerEdge}: LEFT when that edge is
     * counter-clockwise from the door's facing, otherwise RIGHT.
     */
    private static DoorHingeSide hingeForOuterEdge(Direction facing, Direction outerEdge) {
        return (outerEdge == facing.getCounterClockWise()) ? DoorHingeSide.LEFT : DoorHingeSide.RIGHT;
    }

    private static void placeDoor(ServerLevel level, int x, int z, Direction facing, DoorHingeSide hinge) {
        BlockState lower = Blocks.OAK_DOOR.defaultBlockState()
                .setValue(BlockStateProperties.HORIZONTAL_FACING, facing)
                .setValue(BlockStateProperties.DOOR_HINGE, hinge)
                .setValue(BlockStateProperties.OPEN, Boolean.FALSE)
                .setValue(BlockStateProperties.DOUBLE_BLOCK_HALF, DoubleBlockHalf.LOWER);
        // The upper half is derived from the lower, so facing, hinge and open always match. Both
        // halves are written explicitly.
        BlockState upper = lower.setValue(BlockStateProperties.DOUBLE_BLOCK_HALF, DoubleBlockHalf.UPPER);
        set(level, x, FLOOR_Y + 1, z, lower);
        set(level, x, FLOOR_Y + 2, z, upper);
    }

    private static void spawnGiant(ServerLevel level, int cx, int cz) {
        StormGiantEntity giant = ModEntities.STORM_GIANT.create(level, EntitySpawnReason.EVENT);
        // If the factory returns null, the castle stands without a giant and nothing is logged.
        if (giant != null) {
            // One block above the keep floor at the block centre, with yaw and pitch 0.
            giant.snapTo(cx + 0.5, FLOOR_Y + 1 + activeYShift, cz + 0.5, 0f, 0f);
            level.addFreshEntity(giant);
        }
    }

    private static boolean isDoorOpening(int dx, int dz, int y) {
        boolean onEwWall = Math.abs(dx) == FORT_HALF;
        boolean inSpan = dz == -1 || dz == 0;
        boolean atFloor = y == FLOOR_Y + 1 || y == FLOOR_Y + 2;
        return onEwWall && inSpan && atFloor;
    }

    private static boolean isSlit(int dx, int dz, int y) {
        for (int[] s : SLITS) {
            if (dx == s[0] && dz == s[1] && (y == s[2] || y == s[2] + 1)) return true;
        }
        return false;
    }

    private static boolean isLantern(int dx, int dz) {
        for (int[] p : LANTERNS) if (dx == p[0] && dz == p[1]) return true;
        return false;
    }

    /**
     * Verifies the volume where the castle will be built is loaded and free of <em>existing</em>
     * blocks. Coordinates are offset by {@link #activeYShift} exactly as {@link #set} does
     * during the build pass.
     */
    private static boolean isVolumeClear(ServerLevel level, int cx, int cz) {
        BlockPos.MutableBlockPos m = new BlockPos.MutableBlockPos();
        // Written before scanning, so the reported range reflects the last call even when it is
        // refused.
        lastVolumeLowY  = VOLUME_BOTTOM + activeYShift;
        lastVolumeHighY = VOLUME_TOP    + activeYShift;
        // Scans layout Y 246..278 and ±21 around the centre, the same offsets set() will apply.
        for (int y = VOLUME_BOTTOM; y <= VOLUME_TOP; y++) {
            for (int dx = -VOLUME_HALF; dx <= VOLUME_HALF; dx++) {
                for (int dz = -VOLUME_HALF; dz <= VOLUME_HALF; dz++) {
                    m.set(cx + dx, y + activeYShift, cz + dz);
                    // Checked before reading the block, so getBlockState is never asked for a
                    // position whose chunk isn't loaded. Returns on the first refusal, so each
                    // call adds to exactly one counter.
                    if (!level.isLoaded(m))             { volRefusedUnloaded++; return false; }
                    if (!level.getBlockState(m).isAir()) { volRefusedSolid++;    return false; }
                }
            }
        }
        volPassed++;
        return true;
    }

    /**
     * Writes a block at the given layout Y, shifted up by {@link #activeYShift} so the block
     * lands in the zone the volume search verified was free.
     */
    private static void set(ServerLevel level, int x, int y, int z, BlockState state) {
        // Flag 2: send the change to clients without neighbor updates.
        level.setBlock(new BlockPos(x, y + activeYShift, z), state, Block.UPDATE_CLIENTS);
    }
}
