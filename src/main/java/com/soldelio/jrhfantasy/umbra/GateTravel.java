package com.soldelio.jrhfantasy.umbra;

import com.soldelio.jrhfantasy.JrhFantasy;
import com.soldelio.jrhfantasy.eclipse.EclipseGateBlock;
import com.soldelio.jrhfantasy.gate.DevLog;
import com.soldelio.jrhfantasy.neoforge.compat.FabricLoader;
import com.soldelio.jrhfantasy.neoforge.compat.ModContainer;
import com.soldelio.jrhfantasy.neoforge.compat.PackActivationType;
import com.soldelio.jrhfantasy.neoforge.compat.ResourceLoaderImpl;
import com.soldelio.jrhfantasy.registry.ModBlocks;
import com.mojang.serialization.Codec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.Registry;
import net.minecraft.core.UUIDUtil;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.tags.BlockTags;
import net.minecraft.util.datafix.DataFixTypes;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.LiquidBlock;
import net.minecraft.world.level.block.Portal;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.level.portal.TeleportTransition;
import net.minecraft.world.level.saveddata.SavedData;
import net.minecraft.world.level.saveddata.SavedDataType;
import net.minecraft.world.phys.Vec3;

/**
 * Travel through lit Eclipse gates between the fantasy level and the Umbra, plus the Umbra's
 * registrations.
 *
 * <p>Outbound, the walked-into position is scaled down by {@link CavernSettings#scale} (y clamped to
 * {@value #TARGET_MIN_Y}..{@value #TARGET_MAX_Y}); an existing gate near that point is reused, otherwise a
 * new gate is built in the nearest cave pocket of at least {@value #MIN_POCKET} open blocks, or in a room
 * cut for it.
 *
 * <p>Homeward, the position is scaled back up. The nearest recorded lit gate (or the player's recorded
 * origin) within {@value #RETURN_RADIUS} blocks is preferred, then any gate near the matching point; on
 * water a sea platform with its own gate is built, otherwise a new gate near the surface.
 *
 * <p>Arrivals are always placed on a {@link #standable} spot beside the gate, or on a nearby
 * {@link #safeSpot}.
 */
public final class GateTravel implements EclipseGateBlock.Travel, Portal {

    /** The Umbra's own dimension — {@code jrhfantasy:umbra}. */
    public static final ResourceKey<Level> UMBRA =
            ResourceKey.create(Registries.DIMENSION, Identifier.fromNamespaceAndPath("jrhfantasy", "umbra"));

    // ---- the balance surface -------------------------------------------------------------------

    /** Classpath folder of the bundled umbra data pack. */
    public static final String PACK_PATH = "com/soldelio/jrhfantasy/umbra/umbra_pack";

    /** Radius searched for an existing gate around the matching point. */
    public static final int LINK_RADIUS = 16;

    /** Horizontal reach within which a recorded lit gate is used for a homeward arrival. */
    public static final int RETURN_RADIUS = 128;

    /** Horizontal radius of the close search for safe ground around a gate. */
    public static final int SAFE_RADIUS = 16;

    /** ...and its vertical reach either way. */
    public static final int SAFE_DY = 24;

    /** Horizontal radius of the surface search for safe ground. */
    public static final int SURFACE_RADIUS = 64;

    /** The rings searched around the target for a new gate's cave before cutting a room. */
    public static final int CAVE_RADIUS = 48;

    /** Open blocks the pocket in front of a ring-found site must reach. */
    public static final int MIN_POCKET = 200;

    /** A site's floor strip must be at least this many blocks above the world floor. */
    public static final int FLOOR_MARGIN = 6;

    /** ...and this far below the build limit, plus the gate's height. */
    public static final int ROOF_MARGIN = 12;

    /** The height band an outbound target is clamped to. */
    public static final int TARGET_MIN_Y = 16;

    public static final int TARGET_MAX_Y = 232;

    /**
     * Identity comparison holds because ResourceKey.create interns its keys.
     */
    public static boolean isFar(ResourceKey<Level> d) {
        return d == UMBRA;
    }

    // ---- the travel ---------------------------------------------------------------------------

    /** Every registration the Umbra has, in one call. */
    public static void install() {
        // orElseThrow makes install fail at once if the mod container is absent.
        ModContainer mod = FabricLoader.getInstance().getModContainer("jrhfantasy").orElseThrow();
        // The Umbra's settings, registered before the cavern content that reads them.
        CavernSettings.register();
        AcidDissolve.beginNative();
        CavernBlocks.register();
        // The glass-fungus wood and its tree features; the fungus reads CavernBlocks.CREEPING_MOSS.
        CavernWood.register();
        CavernFluids.register();
        CavernCreatures.register();
        FarmCreatures.register();
        MushroomCreatures.register();
        ColourRegion.register();
        AcidDissolve.endNative();
        // The cavern's feature types, referenced by the umbra data pack.
        Registry.register(BuiltInRegistries.FEATURE_TYPE, Identifier.fromNamespaceAndPath("jrhfantasy", "cavern_growths"), CavernGrowths.CODEC);
        Registry.register(BuiltInRegistries.FEATURE_TYPE, Identifier.fromNamespaceAndPath("jrhfantasy", "acid_pools"), AcidPools.CODEC);
        Registry.register(BuiltInRegistries.FEATURE_TYPE, Identifier.fromNamespaceAndPath("jrhfantasy", "cavern_plants"), CavernPlantsFeature.CODEC);
        Registry.register(BuiltInRegistries.FEATURE_TYPE, Identifier.fromNamespaceAndPath("jrhfantasy", "floor_patches"), FloorPatchFeature.CODEC);
        Registry.register(BuiltInRegistries.FEATURE_TYPE, Identifier.fromNamespaceAndPath("jrhfantasy", "cavern_ore"), CavernOre.CODEC);
        Registry.register(BuiltInRegistries.FEATURE_TYPE, Identifier.fromNamespaceAndPath("jrhfantasy", "far_mushrooms"), FarMushroomsFeature.CODEC);
        Registry.register(BuiltInRegistries.FEATURE_TYPE, Identifier.fromNamespaceAndPath("jrhfantasy", "capfolk_village"), CapfolkVillageFeature.CODEC);
        Registry.register(BuiltInRegistries.FEATURE_TYPE, Identifier.fromNamespaceAndPath("jrhfantasy", "tall_mushroom"), TallMushroomFeature.CODEC);
        Registry.register(BuiltInRegistries.FEATURE_TYPE, Identifier.fromNamespaceAndPath("jrhfantasy", "far_flowers"), FarFlowersFeature.CODEC);
        // The bundled umbra data pack, always enabled.
        boolean pack = ResourceLoaderImpl.registerBuiltinPack(
                Identifier.fromNamespaceAndPath("jrhfantasy", "umbra"), PACK_PATH, mod,
                PackActivationType.ALWAYS_ENABLED);
        EclipseGateBlock.TRAVEL = INSTANCE;
        DevLog.println("[jrhfantasy] JOB 278 gate travel installed; the umbra pack registered " + pack
                + "; cavern blocks " + CavernBlocks.BLOCKS.size());
    }

    /**
     * install reads this field; calling install first finishes the class's static initialisation,
     * so the later declaration is fine.
     */
    public static final GateTravel INSTANCE = new GateTravel();

    /** Where the last travel ended. */
    public static volatile Arrival LAST;

    /**
     * A travel's landing: where the traveller stands, which way to face, and how it was found.
     *
     * @param feet feet position of the arrival; null when the vanilla respawn point was used
     * @param yaw  facing to arrive with
     * @param how  a description of the path taken
     */
    public record Arrival(BlockPos feet, float yaw, String how) {}

    @Override public boolean inside(BlockState state, Level level, BlockPos pos, Entity e) {
        ResourceKey<Level> d = level.dimension();
        // Gate glass only works in the fantasy level and the Umbra.
        if (d != JrhFantasy.FANTASY_LEVEL && !isFar(d)) return false;
        if (e.isPassenger()) {
            // Riding: handled through the root vehicle.
            return carriesPlayer(e.getRootVehicle());
        }
        if (!carriesPlayer(e)) return false;
        // True is returned for any player stack, even when the portal is not registered on this
        // call.
        if (e.canUsePortal(false)) {
            e.setAsInsidePortal(this, pos);
        }
        return true;
    }

    /** True when the entity is a player or carries one somewhere in its stack. */
    public static boolean carriesPlayer(Entity e) {
        if (e instanceof Player) return true;
        for (Entity p : e.getIndirectPassengers()) if (p instanceof Player) return true;
        return false;
    }

    @Override public boolean lightsAnyTime(ServerLevel level) {
        return isFar(level.dimension());
    }

    @Override public void lit(ServerLevel level, BlockPos insideBottomLeft) {
        // Only gates lit in the fantasy level are recorded.
        if (level.dimension() == JrhFantasy.FANTASY_LEVEL) Links.get(level.getServer()).addGate(insideBottomLeft);
    }

    /**
     * The cast holds because the nether portal block implements Portal.
     */
    @Override public int getPortalTransitionTime(ServerLevel level, Entity entity) {
        // Same delay as a nether portal.
        return ((Portal) Blocks.NETHER_PORTAL).getPortalTransitionTime(level, entity);
    }

    @Override public Transition getLocalTransition() {
        return Transition.CONFUSION;
    }

    @Override public TeleportTransition getPortalDestination(ServerLevel from, Entity e, BlockPos pos) {
        MinecraftServer server = from.getServer();
        ServerLevel to;
        Arrival arrival;
        if (from.dimension() == JrhFantasy.FANTASY_LEVEL) {
            to = server.getLevel(UMBRA);
            // A null destination means no teleport takes place.
            if (to == null) return null;
            // Record the gate the players came through so the return can find it.
            BlockPos base = gateBase(from, pos);
            Links links = Links.get(server);
            if (base != null) links.addGate(base);
            // Without a gate base the walked-into position becomes the origin; every player in the
            // stack gets the same one.
            for (UUID id : playerIds(e)) links.setOrigin(id, base != null ? base : pos);
            arrival = outbound(to, pos);
        } else if (isFar(from.dimension())) {
            to = server.getLevel(JrhFantasy.FANTASY_LEVEL);
            if (to == null) return null;
            arrival = homewardFor(to, playerIds(e), pos);
            if (arrival == null) {
                // No safe ground anywhere near: the vanilla respawn point.
                LAST = new Arrival(null, 0, "vanilla respawn point (no safe ground near the old gate)");
                // A stack without a player at its root has no respawn point, so it does not
                // travel.
                return e instanceof ServerPlayer sp
                        ? sp.findRespawnPositionAndUseSpawnBlock(false, TeleportTransition.PLAY_PORTAL_SOUND) : null;
            }
        } else return null;
        LAST = arrival;
        // Lands on the block's bottom centre with no velocity and pitch 0, plays the portal sound
        // and places a portal ticket.
        return new TeleportTransition(to, Vec3.atBottomCenterOf(arrival.feet()), Vec3.ZERO,
                arrival.yaw(), 0, TeleportTransition.PLAY_PORTAL_SOUND.then(TeleportTransition.PLACE_PORTAL_TICKET));
    }

    /**
     * Where a walk through the gate at {@code anchor} lands in the Umbra: beside a gate near the scaled
     * point, or beside a newly built one.
     */
    public static Arrival outbound(ServerLevel to, BlockPos anchor) {
        // Keeps the divisions below from seeing a scale of zero or less.
        int sc = Math.max(1, CavernSettings.get().scale());
        // floorDiv rounds toward negative infinity, so x -1 at scale 8 maps to -1, not 0. y is
        // clamped, never scaled: anchor (100, 300, -9) at scale 8 gives target (12, 232, -2).
        BlockPos target = new BlockPos(Math.floorDiv(anchor.getX(), sc),
                Math.max(TARGET_MIN_Y, Math.min(TARGET_MAX_Y, anchor.getY())), Math.floorDiv(anchor.getZ(), sc));
        BlockPos found = findGate(to, target, LINK_RADIUS); // an existing gate first
        if (found != null) {
            Arrival a = besideGate(to, found, "reused the gate at " + found.toShortString());
            if (a != null) return a;
        }
        return buildGate(to, target);
    }

    /**
     * Reverse travel for a group of players. When the landing built a sea platform, the players'
     * origins are moved to its gate.
     *
     * @param ids the travelling players' ids
     */
    public static Arrival homewardFor(ServerLevel to, List<UUID> ids, BlockPos anchor) {
        Links links = Links.get(to.getServer());
        // The first player's recorded origin is preferred.
        BlockPos origin = ids.isEmpty() ? null : links.origin(ids.get(0));
        Arrival a = homeward(to, origin, anchor);
        // The match is on the start of the text seaPlatform hands to place, so rewording that text
        // stops the origins from moving to the platform's gate. That gate's base lies one block
        // from the arrival, well inside the radius of 4 used below.
        if (a != null && origin != null && a.how().startsWith("built a sea platform")) {
            BlockPos g = findGate(to, a.feet(), 4);
            if (g != null) for (UUID id : ids) links.setOrigin(id, g);
        }
        return a;
    }

    /**
     * The body of reverse travel (see {@link #homewardFor}), in order of preference: the nearest recorded
     * lit gate or the player's origin within {@value #RETURN_RADIUS} blocks; else a gate found near the
     * matching point; else, over water, a {@link #seaPlatform sea platform}; else a new gate built near the
     * surface at the matching point, recorded as a lit gate.
     */
    public static Arrival homeward(ServerLevel to, BlockPos origin, BlockPos anchor) {
        Links links = Links.get(to.getServer());
        int sc = Math.max(1, CavernSettings.get().scale());
        // The inverse of outbound's scaling, aimed at the middle of the cell: x 12 at scale 8
        // gives 12 * 8 + 4 = 100. y is kept between the level's floor plus one and its top minus
        // two.
        BlockPos at = new BlockPos(anchor.getX() * sc + sc / 2, clampY(to, anchor.getY(), 2),
                anchor.getZ() * sc + sc / 2);
        List<BlockPos> candidates = new ArrayList<>(links.gates());
        // The origin is tried like any gate but is never dropped from the store.
        if (origin != null && !candidates.contains(origin)) candidates.add(origin);
        BlockPos best = null;
        for (BlockPos g : candidates) {
            // A square reach that ignores height; the choice below uses full squared 3D distance,
            // and on a tie the earlier candidate stays.
            if (Math.abs(g.getX() - at.getX()) > RETURN_RADIUS || Math.abs(g.getZ() - at.getZ()) > RETURN_RADIUS) continue;
            if (!to.getBlockState(g).is(ModBlocks.ECLIPSE_GATE)) {
                // No longer a gate: forget it, unless it is the player's origin.
                if (!g.equals(origin)) links.removeGate(g);
                continue;
            }
            if (best == null || g.distSqr(at) < best.distSqr(at)) best = g;
        }
        if (best != null) {
            Arrival a = besideGate(to, best, (best.equals(origin)
                    ? "the gate this player came from (nearest lit gate within " + RETURN_RADIUS + "), "
                    : "the nearest recorded lit gate, ") + best.toShortString());
            if (a != null) return a;
        }
        BlockPos found = findGate(to, at, LINK_RADIUS);
        if (found != null) {
            Arrival a = besideGate(to, found, "a lit gate found near the 1:1 point, " + found.toShortString());
            if (a != null) return a;
        }
        // Loads the column's chunk before its heightmap is read.
        to.getChunk(at.getX() >> 4, at.getZ() >> 4);
        // WORLD_SURFACE gives the first free block above the column, so minus one is its topmost
        // non-air block; fluid there means open water.
        int top = to.getHeight(Heightmap.Types.WORLD_SURFACE, at.getX(), at.getZ()) - 1;
        if (!to.getFluidState(new BlockPos(at.getX(), top, at.getZ())).isEmpty()) {
            return seaPlatform(to, at);
        }
        // The first block above motion-blocking ground, leaves ignored. buildGate still searches
        // rings and heights around it, so the gate may end up in a cave below.
        BlockPos near = new BlockPos(at.getX(), to.getHeight(Heightmap.Types.MOTION_BLOCKING_NO_LEAVES, at.getX(), at.getZ()), at.getZ());
        Arrival built = buildGate(to, near);
        // The arrival stands north of the gate's bottom-left block.
        BlockPos base = built.feet().south();
        // Recorded only when a gate block actually stands at the expected base.
        if (to.getBlockState(base).is(ModBlocks.ECLIPSE_GATE)) {
            links.addGate(base);
        }
        return new Arrival(built.feet(), built.yaw(), built.how() + " near the matching point "
                + near.toShortString() + " (no lit gate within " + RETURN_RADIUS + "), recorded as a lit gate");
    }

    // ---- sea platform -------------------------------------------------------------------------
    /**
     * Builds a platform with a gate over the water at the matching point, starting
     * {@link CavernSettings#seaPlatformHeight} above the water's top block and rising until the space is
     * only air or liquid. Returns null when no such space exists below the build limit.
     */
    public static Arrival seaPlatform(ServerLevel level, BlockPos at) {
        CavernSettings cs = CavernSettings.get();
        int m = cs.seaPlatformMargin();
        level.getChunk(at.getX() >> 4, at.getZ() >> 4);
        int top = level.getHeight(Heightmap.Types.WORLD_SURFACE, at.getX(), at.getZ()) - 1;
        // One block west so the gate's interior sits at the matching x and x + 1. The platform
        // spans x -m to 3 + m and z -m to m from here: a margin of 2 gives an 8 by 5 floor.
        BlockPos o0 = new BlockPos(at.getX() - 1, top + cs.seaPlatformHeight(), at.getZ());
        // Load every chunk the platform touches.
        for (int c = (o0.getX() - m) >> 4; c <= (o0.getX() + 3 + m) >> 4; c++)
            for (int d = (o0.getZ() - m) >> 4; d <= (o0.getZ() + m) >> 4; d++) level.getChunk(c, d);
        // Keeping y + 6 under the build limit fits the six-high space, dy 0 to 5, inside the
        // world.
        for (int y = o0.getY(); y + 6 < level.getMaxY(); y++) {
            BlockPos o = new BlockPos(o0.getX(), y, o0.getZ());
            // Liquid counts as open, so the platform can be built inside water, its floor and air
            // replacing it.
            if (!airOrFluid(level, o, m)) continue;
            // A solid floor across the whole margin, with five blocks of air above it.
            BlockState floorState = CavernBlocks.POLISHED_SHADEGLASS.defaultBlockState();
            for (int x = -m; x <= 3 + m; x++) for (int z = -m; z <= m; z++) {
                level.setBlock(o.offset(x, 0, z), floorState, Block.UPDATE_ALL);
                // Air is written only where something else stands, sparing needless updates.
                for (int dy = 1; dy <= 5; dy++)
                    if (!level.getBlockState(o.offset(x, dy, z)).isAir()) level.setBlock(o.offset(x, dy, z), Blocks.AIR.defaultBlockState(), Block.UPDATE_ALL);
            }
            return place(level, o, "built a sea platform with a gate at " + o.toShortString()
                    + ", its floor " + (y - top) + " above the water's top block at y " + top
                    + " (" + id(level.getBlockState(new BlockPos(at.getX(), top, at.getZ()))) + ")");
        }
        // A null here makes the homeward travel fall back to the vanilla respawn point.
        return null;
    }

    /** True when the platform's space, six blocks high across the margin, holds only air or liquid. */
    static boolean airOrFluid(ServerLevel level, BlockPos o, int m) {
        for (int x = -m; x <= 3 + m; x++) for (int z = -m; z <= m; z++) for (int dy = 0; dy <= 5; dy++) {
            BlockState st = level.getBlockState(o.offset(x, dy, z));
            if (!st.isAir() && !(st.getBlock() instanceof LiquidBlock)) return false;
        }
        return true;
    }

    public static String id(BlockState s) { return BuiltInRegistries.BLOCK.getKey(s.getBlock()).toString(); }

    static List<UUID> playerIds(Entity e) {
        List<UUID> out = new ArrayList<>();
        if (e instanceof Player p) out.add(p.getUUID());
        for (Entity q : e.getIndirectPassengers()) if (q instanceof Player p) out.add(p.getUUID());
        return out;
    }

    static int clampY(ServerLevel level, int y, int room) {
        return Math.max(level.getMinY() + 1, Math.min(level.getMaxY() - room, y));
    }

    // ---- gates ---------------------------------------------------------------------------------

    /** Walks from any gate block down, then left, to the gate's bottom-left block; null if {@code pos} is no gate. */
    public static BlockPos gateBase(ServerLevel level, BlockPos pos) {
        BlockState st = level.getBlockState(pos);
        if (!st.is(ModBlocks.ECLIPSE_GATE)) return null;
        Direction.Axis axis = st.getValue(EclipseGateBlock.AXIS);
        Direction left = axis == Direction.Axis.X ? Direction.WEST : Direction.NORTH;
        BlockPos p = pos;
        // Each walk stops after 32 steps, bounding the search.
        for (int i = 0; i < 32 && level.getBlockState(p.below()).is(ModBlocks.ECLIPSE_GATE); i++) p = p.below();
        for (int i = 0; i < 32 && level.getBlockState(p.relative(left)).is(ModBlocks.ECLIPSE_GATE); i++) p = p.relative(left);
        return p.immutable();
    }

    /** The base of the gate nearest to {@code center} within {@code radius} horizontally (all heights), or null. */
    public static BlockPos findGate(ServerLevel level, BlockPos center, int radius) {
        BlockPos best = null;
        BlockPos.MutableBlockPos m = new BlockPos.MutableBlockPos();
        for (int x = center.getX() - radius; x <= center.getX() + radius; x++)
            for (int z = center.getZ() - radius; z <= center.getZ() + radius; z++)
                for (int y = level.getMinY(); y < level.getMaxY(); y++) {
                    m.set(x, y, z);
                    if (level.getBlockState(m).is(ModBlocks.ECLIPSE_GATE)
                            && (best == null || m.distSqr(center) < best.distSqr(center))) best = m.immutable();
                }
        // The nearest gate block is reduced to its base, which may lie outside the radius; on a
        // tie the first found is kept. The scan covers (2r + 1)^2 columns at every height: radius
        // 16 is 1089 columns.
        return best == null ? null : gateBase(level, best);
    }

    /**
     * A standable arrival spot beside a gate: the first one along its bottom row, on either side of the
     * gate plane. Falls back to a {@link #safeSpot} near the base.
     */
    public static Arrival besideGate(ServerLevel level, BlockPos base, String how) {
        if (base == null) return null;
        BlockState st = level.getBlockState(base);
        if (!st.is(ModBlocks.ECLIPSE_GATE)) return null;
        Direction.Axis axis = st.getValue(EclipseGateBlock.AXIS);
        Direction right = axis == Direction.Axis.X ? Direction.EAST : Direction.SOUTH;
        // The two sides of the gate plane.
        Direction[] sides = axis == Direction.Axis.X ? new Direction[]{Direction.NORTH, Direction.SOUTH}
                : new Direction[]{Direction.WEST, Direction.EAST};
        // At most 21 blocks of the bottom row are tried, stopping at the first block that is no
        // gate; for an X-axis gate the north side is tried before the south.
        for (int i = 0; i < 21; i++) {
            if (!level.getBlockState(base.relative(right, i)).is(ModBlocks.ECLIPSE_GATE)) break;
            for (Direction side : sides) {
                BlockPos p = base.relative(right, i).relative(side);
                // The yaw faces away from the gate plane, toward the side stood on.
                if (standable(level, p)) return new Arrival(p.immutable(), side.toYRot(), how);
            }
        }
        BlockPos s = safeSpot(level, base);
        return s == null ? null : new Arrival(s, 0f, how + "; nothing standable beside it, safe ground near it");
    }

    /** Builds a new gate in the nearest roomy cave site around {@code target}, or in a room cut for it. */
    static Arrival buildGate(ServerLevel level, BlockPos target) {
        // The floor must sit FLOOR_MARGIN above the world floor and the five-high frame
        // ROOF_MARGIN below the top: for a level spanning -64 to 320 that allows y -58 to 303.
        int yLo = level.getMinY() + FLOOR_MARGIN;
        int yHi = level.getMaxY() - ROOF_MARGIN - 5;
        for (int r = 0; r <= CAVE_RADIUS; r++) {
            List<BlockPos> sites = new ArrayList<>();
            for (int dx = -r; dx <= r; dx++) for (int dz = -r; dz <= r; dz++)
                if (Math.max(Math.abs(dx), Math.abs(dz)) == r)       // ring perimeter only
                    for (int y0 = yLo; y0 <= yHi; y0++) {
                        // The minus one puts the gate's interior at the ring cell's x and x + 1,
                        // with its arrival spot on that cell's x, one block north.
                        BlockPos o = new BlockPos(target.getX() + dx - 1, y0, target.getZ() + dz);
                        if (siteClear(level, o)) sites.add(o);
                    }
            // Sites are ordered by the distance of their arrival spot to the target, not by their
            // corner.
            sites.sort(Comparator.comparingDouble(o -> o.offset(1, 1, -1).distSqr(target)));
            // The cap equals the threshold, so the fill stops as soon as the pocket is known to be
            // big enough. It is measured from the arrival spot in front of the gate.
            for (BlockPos o : sites) if (pocket(level, o.offset(1, 1, -1), MIN_POCKET) >= MIN_POCKET) {
                return place(level, o, "built a new gate at " + o.toShortString() + " (ring " + r + ")");
            }
        }
        // No site found: cut a room with a floor at the target and build the gate in it.
        BlockPos o = new BlockPos(target.getX() - 1,
                Math.max(yLo, Math.min(yHi, target.getY() - 1)), target.getZ());
        BlockState floorState = CavernBlocks.POLISHED_SHADEGLASS.defaultBlockState();
        // A 7 by 7 floor with five blocks of air above, cut whatever stood there; the frame stands
        // on its z 0 row and the arrival on z -1.
        for (int x = -2; x <= 4; x++) for (int z = -4; z <= 2; z++) {
            level.setBlock(o.offset(x, 0, z), floorState, Block.UPDATE_ALL);
            for (int y = 1; y <= 5; y++) level.setBlock(o.offset(x, y, z), Blocks.AIR.defaultBlockState(), Block.UPDATE_ALL);
        }
        return place(level, o, "built a new gate in a cut room at " + o.toShortString());
    }

    /** Flood fill (6-connectivity) of clear blocks from {@code start}, capped at {@code cap}. */
    public static int pocket(ServerLevel level, BlockPos start, int cap) {
        if (!clear(level, start)) return 0;
        ArrayDeque<BlockPos> q = new ArrayDeque<>();
        HashSet<BlockPos> seen = new HashSet<>();
        q.add(start.immutable());
        seen.add(start.immutable());
        // The cap is tested once per dequeued block, so the count can pass it by up to five;
        // callers only compare the result against the cap.
        while (!q.isEmpty() && seen.size() < cap) {
            BlockPos p = q.poll();
            for (Direction d : Direction.values()) {
                BlockPos n = p.relative(d);
                if (n.getY() <= level.getMinY() || n.getY() >= level.getMaxY()) continue;
                if (!seen.contains(n) && clear(level, n)) { seen.add(n); q.add(n); }
            }
        }
        return seen.size();
    }

    /** Gate o (frame at x 0..3, y 0..4; portal interior x 1..2, y 1..3). */
    static boolean siteClear(ServerLevel level, BlockPos o) {
        // Frame columns above the bottom row must be clear. The bottom row may be any block but
        // must hold no fluid, and the two blocks in front need ground below and two clear blocks
        // for the arrival.
        for (int x = 0; x < 4; x++) for (int y = 1; y <= 4; y++)
            if (!clear(level, o.offset(x, y, 0))) return false;
        for (int x = 1; x <= 2; x++) {
            if (!floor(level, o.offset(x, 0, -1))) return false; // ground in front of the gate
            for (int y = 1; y <= 2; y++) if (!clear(level, o.offset(x, y, -1))) return false;
        }
        for (int x = 0; x < 4; x++) if (!level.getFluidState(o.offset(x, 0, 0)).isEmpty()) return false; // dry threshold
        return true;
    }

    /** Places the obsidian frame and the lit gate blocks, and returns the spot north of the gate. */
    static Arrival place(ServerLevel level, BlockPos o, String how) {
        BlockState frame = ModBlocks.GROWING_OBSIDIAN.defaultBlockState();
        for (int x = 0; x < 4; x++)
            for (int y = 0; y <= 4; y++)
                if (x == 0 || x == 3 || y == 0 || y == 4)
                    level.setBlock(o.offset(x, y, 0), frame, Block.UPDATE_ALL);
        // Built gates always lie on the X axis, so their arrivals always face north.
        BlockState gate = ModBlocks.ECLIPSE_GATE.defaultBlockState().setValue(EclipseGateBlock.AXIS, Direction.Axis.X);
        for (int x = 1; x <= 2; x++)
            for (int y = 1; y <= 3; y++)
                // No neighbour updates for the gate blocks.
                level.setBlock(o.offset(x, y, 0), gate, Block.UPDATE_CLIENTS | Block.UPDATE_INVISIBLE);
        // Feet one block north of the bottom-left interior block, on the block siteClear checked
        // as ground.
        return new Arrival(o.offset(1, 1, -1), Direction.NORTH.toYRot(), how);
    }

    /** Room for a body: no collision, no fluid, no gate, fire, berry bush or powder snow. */
    static boolean clear(ServerLevel level, BlockPos p) {
        BlockState s = level.getBlockState(p);
        return s.getCollisionShape(level, p).isEmpty() && s.getFluidState().isEmpty()
                && !s.is(ModBlocks.ECLIPSE_GATE) && !s.is(BlockTags.FIRE) && !s.is(ModBlocks.GREEN_FLAME)
                && !s.is(Blocks.SWEET_BERRY_BUSH)
                && !s.is(Blocks.POWDER_SNOW);
    }

    /** Ground to stand on: sturdy on top, no fluid, not magma or a campfire. */
    static boolean floor(ServerLevel level, BlockPos p) {
        BlockState s = level.getBlockState(p);
        return s.isFaceSturdy(level, p, Direction.UP) && s.getFluidState().isEmpty()
                && !s.is(Blocks.MAGMA_BLOCK)
                && !s.is(Blocks.CAMPFIRE) && !s.is(Blocks.SOUL_CAMPFIRE);
    }

    /** A body fits from the feet up, on safe ground, inside the world's height. */
    public static boolean standable(ServerLevel level, BlockPos feet) {
        // The feet must be above the lowest row so the floor block below exists, and the head must
        // be below the top.
        if (feet.getY() <= level.getMinY() || feet.getY() + 1 >= level.getMaxY()) return false;
        return clear(level, feet) && clear(level, feet.above()) && floor(level, feet.below());
    }

    /**
     * The nearest standable spot: first in square rings around {@code around} at heights alternating
     * down and up, then on the surface in wider rings. Null if none.
     */
    public static BlockPos safeSpot(ServerLevel level, BlockPos around) {
        for (int r = 0; r <= SAFE_RADIUS; r++)
            for (int dyi = 0; dyi <= 48; dyi++) {
                // dy runs from -24 to +24. A whole ring is tried at every height before the next
                // ring, so a nearer ring always wins over a smaller height change.
                int dy = dyi % 2 == 0 ? -(dyi / 2) : (dyi + 1) / 2; // 0, +1, -1, +2, -2, ...
                for (int dx = -r; dx <= r; dx++) for (int dz = -r; dz <= r; dz++)
                    if (Math.max(Math.abs(dx), Math.abs(dz)) == r) {
                        BlockPos p = around.offset(dx, dy, dz);
                        if (standable(level, p)) return p.immutable();
                    }
            }
        for (int r = 0; r <= SURFACE_RADIUS; r++)
            for (int dx = -r; dx <= r; dx++) for (int dz = -r; dz <= r; dz++)
                if (Math.max(Math.abs(dx), Math.abs(dz)) == r) {
                    int x = around.getX() + dx, z = around.getZ() + dz;
                    // Feet at the first block above motion-blocking ground, leaves ignored.
                    BlockPos p = new BlockPos(x, level.getHeight(Heightmap.Types.MOTION_BLOCKING_NO_LEAVES, x, z), z);
                    if (standable(level, p)) return p;
                }
        return null;
    }

    // ---- the Links store: per-player origin + the list of recorded lit gates ----

    /**
     * Saved on the overworld: the fantasy-level gates recorded as lit, and per player the gate base they
     * last left through, so reverse travel can return them to it.
     */
    public static final class Links extends SavedData {

        /**
         * Gates are written as a list in insertion order; duplicates collapse into the set on
         * load.
         */
        static final Codec<Links> CODEC = RecordCodecBuilder.create(i -> i.group(
                BlockPos.CODEC.listOf().optionalFieldOf("fantasy_gates", List.of()).forGetter(links -> new ArrayList<>(links.gates)),
                Codec.unboundedMap(UUIDUtil.STRING_CODEC, BlockPos.CODEC).optionalFieldOf("origins", Map.of()).forGetter(links -> links.origins)
        ).apply(i, Links::new));
        static final SavedDataType<Links> TYPE = new SavedDataType<>(
                Identifier.fromNamespaceAndPath("jrhfantasy", "dev_gate_links"), () -> new Links(List.of(), Map.of()), CODEC, DataFixTypes.SAVED_DATA_COMMAND_STORAGE);

        private final LinkedHashSet<BlockPos> gates;
        private final Map<UUID, BlockPos> origins;

        private Links(List<BlockPos> gates, Map<UUID, BlockPos> origins) {
            this.gates = new LinkedHashSet<>(gates);
            // Copied into mutable collections because the empty default passes the immutable
            // List.of() and Map.of().
            this.origins = new HashMap<>(origins);
        }

        /** The links store in the overworld's data storage. */
        public static Links get(MinecraftServer server) {
            // Always kept in the overworld's storage, whichever level is travelling.
            return server.overworld().getDataStorage().computeIfAbsent(TYPE);
        }

        /** A snapshot of the recorded gates, in insertion order. */
        public List<BlockPos> gates() { return new ArrayList<>(gates); }

        /** Idempotent: a gate is listed once. */
        public void addGate(BlockPos base) {
            if (gates.add(base.immutable())) setDirty();
        }

        /** Drops a recorded gate. */
        public void removeGate(BlockPos base) {
            if (gates.remove(base)) setDirty();
        }

        public BlockPos origin(UUID id) { return origins.get(id); }

        /** Records the gate base a player should return to. */
        public void setOrigin(UUID id, BlockPos base) {
            origins.put(id, base.immutable());
            // Marks dirty even when the same base is set again.
            setDirty();
        }
    }
}
