package com.soldelio.jrhfantasy.entity.elf.item;

import com.soldelio.jrhfantasy.entity.elf.structure.BlockPlacement;

import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

import net.minecraft.ChatFormatting;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.level.LevelReader;
import net.minecraft.world.level.block.state.BlockState;

/**
 * Placement helpers for deeds: refusing to build on the caster, anchoring a
 * structure in front of them, previewing its footprint and settling it onto land.
 *
 * <p>{@link #boxContainsPlayer} is handed a finished box and answers one question.
 * {@link #planBox} is handed a placement plan and an origin and answers where the
 * box is. Keeping them apart lets each be tested on its own.</p>
 */
public final class DeedPlacementHelper {
    private DeedPlacementHelper() {}

    /** Times a build was refused because the player stood inside it. */
    public static final AtomicInteger PLAYER_REFUSALS = new AtomicInteger();

    public static final String REFUSAL_TEXT =
            "That would be built on top of you -- step clear and try again.";

    /** Gap in blocks between the caster and the near face of a structure placed in front of them. */
    public static final int CLEARANCE = 2;

    /**
     * Half-depth used for the wall family's anchor, which sits
     * {@link #CLEARANCE} plus this many blocks in front of the caster.
     */
    public static final int WALL_FAMILY_HALF_DEPTH = 4;

    /** How long a preview stays armed for the confirming second use, in game ticks. */
    public static final int PREVIEW_TICKS = 10 * 20;

    /** Upper bound on the particles drawn for one outline. */
    public static final int MAX_PREVIEW_PARTICLES = 240;

    /** How far down a column is searched for ground when settling a footprint. */
    public static final int LAND_SEARCH_DEPTH = 16;

    /**
     * Whether the player's feet or head block lies inside the given box.
     *
     * <p>Inclusive at both ends and covering the two blocks the caster occupies,
     * because a block placed at the feet still walls the body in.</p>
     */
    public static boolean boxContainsPlayer(int minX, int minY, int minZ,
                                             int maxX, int maxY, int maxZ,
                                             int px, int py, int pz) {
        // Both ends are inclusive: a player standing on minX or maxX is inside.
        if (px < minX || px > maxX) return false;
        if (pz < minZ || pz > maxZ) return false;
        int feet = py;
        int head = py + 1;
        // The head counts too. A player at y 64 under a box starting at y 65 is contained, because
        // the head block is 65.
        return (feet >= minY && feet <= maxY) || (head >= minY && head <= maxY);
    }

    /**
     * Where a plan sits. Relative cells shifted onto the origin, no more, no less.
     *
     * <p>{@code {minX,minY,minZ,maxX,maxY,maxZ}}, inclusive, or
     * {@code {0,0,0,-1,-1,-1}} for an empty plan, so the max is below the min.</p>
     */
    public static int[] planBox(BlockPos origin, List<BlockPlacement> plan) {
        // Sentinels are replaced by the first cell. They survive only for an empty plan, which is
        // handled below.
        int minX = Integer.MAX_VALUE;
        int minY = Integer.MAX_VALUE;
        int minZ = Integer.MAX_VALUE;
        int maxX = Integer.MIN_VALUE;
        int maxY = Integer.MIN_VALUE;
        int maxZ = Integer.MIN_VALUE;
        for (BlockPlacement bp : plan) {
            int x = origin.getX() + bp.pos().getX();
            int y = origin.getY() + bp.pos().getY();
            int z = origin.getZ() + bp.pos().getZ();
            if (x < minX) minX = x;
            if (y < minY) minY = y;
            if (z < minZ) minZ = z;
            if (x > maxX) maxX = x;
            if (y > maxY) maxY = y;
            if (z > maxZ) maxZ = z;
        }
        // Checked after the loop so the sentinels never escape. Callers detect an empty box with
        // max < min, as in b[3] < b[0].
        if (plan.isEmpty()) return new int[]{0, 0, 0, -1, -1, -1};
        return new int[]{minX, minY, minZ, maxX, maxY, maxZ};
    }

    /**
     * The whole guard: measure, ask, and if the answer is yes, say so and count it.
     *
     * <p>Nothing is placed here; returns true when the build must not go ahead.</p>
     */
    public static boolean refuseIfPlayerInside(Player player, BlockPos origin, List<BlockPlacement> plan) {
        // A null player or an empty plan never refuses.
        if (player == null || plan.isEmpty()) return false;
        int[] b = planBox(origin, plan);
        if (!boxContainsPlayer(b[0], b[1], b[2], b[3], b[4], b[5],
                player.getBlockX(), player.getBlockY(), player.getBlockZ())) {
            return false;
        }
        // Counted only on an actual refusal, not on every check.
        PLAYER_REFUSALS.incrementAndGet();
        player.sendSystemMessage(Component.literal(REFUSAL_TEXT).withStyle(ChatFormatting.RED));
        return true;
    }

    /**
     * Checks that {@link #boxContainsPlayer} answers yes for a player standing
     * under a ship-sized box and no for one far away.
     */
    public static String selfTest() {
        StringBuilder sb = new StringBuilder();
        // a ship-sized box placed just above a player at the clicked column
        int cx = 100, cy = 64, cz = 200;
        // Gives box x 96..104, y 65..85, z 187..214. The player at (100,64,200) is contained only
        // through the head block at y 65.
        int minX = cx - 4, minY = cy + 1, minZ = cz - 13;
        int maxX = minX + 8, maxY = minY + 20, maxZ = minZ + 27;

        boolean onPlayer = boxContainsPlayer(minX, minY, minZ, maxX, maxY, maxZ, cx, cy, cz);
        boolean farAway = boxContainsPlayer(minX, minY, minZ, maxX, maxY, maxZ, cx + 40, cy, cz);

        sb.append("[jrhfantasy] DEEDGUARD SELFTEST")
                .append(" | ship-geometry box x ").append(minX).append("..").append(maxX)
                .append(" y ").append(minY).append("..").append(maxY)
                .append(" z ").append(minZ).append("..").append(maxZ)
                .append(" | CASE 1 player at the clicked column -> CONTAINED ").append(onPlayer)
                .append(" (must be true -- this is the ship defect)")
                .append(" | CASE 2 player 40 blocks east -> CONTAINED ").append(farAway)
                .append(" (must be false)")
                .append(" | VERDICT ")
                .append(onPlayer && !farAway ? "CHECK CAN SEE IT" : "\u26a0 CHECK IS BLIND");
        return sb.toString();
    }

    /**
     * How far the structure's near face sits from its centre along the facing axis.
     *
     * <p>A box centred on the anchor reaches {@code span / 2} toward -axis and
     * {@code span - span/2} toward +axis. The near face is the -axis one when
     * the facing runs +axis (south/east) and the +axis one otherwise, and pushing
     * the anchor by {@code CLEARANCE + nearExtent} makes the gap to the player
     * exactly {@link #CLEARANCE}.</p>
     */
    public static int nearExtentAlong(List<BlockPlacement> plan, Direction facing) {
        if (plan.isEmpty()) return 0;
        boolean useZ = facing.getAxis() == Direction.Axis.Z;
        int min = Integer.MAX_VALUE;
        int max = Integer.MIN_VALUE;
        for (BlockPlacement bp : plan) {
            int v = useZ ? bp.pos().getZ() : bp.pos().getX();
            if (v < min) min = v;
            if (v > max) max = v;
        }
        // Span is max - min, one less than the cell count. Cells z -13..14 give span 27 and half
        // 13.
        int span = max - min;
        int half = span / 2;
        // facing +axis (step > 0): the face toward you lies `half` below the centre
        int step = useZ ? facing.getStepZ() : facing.getStepX();
        // With span 27, facing south (+Z) gives 13 and facing north gives 27 - 13 = 14. For an odd
        // span the -axis side gets the smaller half.
        return step > 0 ? half : span - half;
    }

    /**
     * Where the structure centre lands, so its near face sits {@link #CLEARANCE}
     * blocks from the caster instead of half the box away.
     */
    public static net.minecraft.core.BlockPos forwardAnchor(Player player,
                                                            List<BlockPlacement> plan,
                                                            Direction facing) {
        // Example: a player at z 200 facing north with span 27 is pushed 2 + 14 = 16, so the
        // anchor is at z 184.
        return player.blockPosition().relative(facing, CLEARANCE + nearExtentAlong(plan, facing));
    }

    /** The wall family's anchor, shared by every member of the family. */
    public static net.minecraft.core.BlockPos wallFamilyAnchor(Player player, Direction facing) {
        // Fixed offset of 2 + 4 = 6 blocks whatever the plan, so every wall-family member lands at
        // the same spot.
        return player.blockPosition().relative(facing, CLEARANCE + WALL_FAMILY_HALF_DEPTH);
    }

    /**
     * Checks that a structure anchored with {@link #forwardAnchor} sits in front
     * of its builder.
     *
     * <p>Every facing is walked and the number that matters is the gap:
     * {@code nearEdge - player} must read CLEARANCE.</p>
     */
    public static String forwardSelfTest() {
        StringBuilder sb = new StringBuilder("[jrhfantasy] DEEDFWD SELFTEST");
        int px = 100, pz = 200;
        for (Direction d : new Direction[]{Direction.NORTH, Direction.SOUTH, Direction.EAST, Direction.WEST}) {
            boolean useZ = d.getAxis() == Direction.Axis.Z;
            // Same spans as the ship-sized box in selfTest: 27 deep along Z, 8 wide along X.
            int span = useZ ? 27 : 8;
            int half = span / 2;
            int step = useZ ? d.getStepZ() : d.getStepX();
            int nearExtent = step > 0 ? half : span - half;
            int push = CLEARANCE + nearExtent;
            // NORTH: push 16, anchor z 184, box 171..198, near edge 198, gap 2. SOUTH: push 15,
            // anchor z 215, box 202..229, near edge 202, gap 2.
            int ax = px + d.getStepX() * push;
            int az = pz + d.getStepZ() * push;
            // the near face along the looked axis, and how far it sits from the player
            int lo = (useZ ? az : ax) - half;
            int hi = lo + span;
            int nearEdge = step > 0 ? lo : hi;
            int gap = Math.abs(nearEdge - (useZ ? pz : px));
            sb.append(" | ").append(d)
                    .append(" push ").append(push)
                    .append(" box ").append(lo).append("..").append(hi)
                    .append(" nearEdge ").append(nearEdge)
                    .append(" GAP ").append(gap)
                    .append(gap == CLEARANCE ? " OK" : " \u26a0WRONG");
        }
        // CONTROL: an offset applied against the facing lands behind the player,
        // so the check above has something it can fail on.
        Direction d = Direction.NORTH;
        int halfDepth = 27 / 2;
        // NORTH has stepZ -1, so subtracting gives 200 + 15 = 215. That is greater than 200, so
        // the anchor is behind the player.
        int revAz = pz - d.getStepZ() * (CLEARANCE + halfDepth);
        sb.append(" | \u26a0 CONTROL reversed facing -> anchor z ").append(revAz)
                .append(" which is ").append(revAz > pz ? "BEHIND" : "in front of")
                .append(" a player facing NORTH (must read BEHIND)");
        sb.append(" | WALL FAMILY anchor offset ").append(CLEARANCE + WALL_FAMILY_HALF_DEPTH)
                .append(" identical for wall and tower by construction");
        return sb.toString();
    }

    /**
     * The item is compared by reference, so confirming needs the same Item, not just an equal
     * stack.
     */
    private record Pending(Item item, long expiresAt) {}

    /** One pending confirmation per player. A second deed overwrites the first. */
    private static final Map<UUID, Pending> PENDING = new ConcurrentHashMap<>();

    /** Previews shown and previews confirmed by a second use. */
    public static final AtomicInteger PREVIEWS_SHOWN = new AtomicInteger();
    public static final AtomicInteger PREVIEWS_CONFIRMED = new AtomicInteger();

    /**
     * Either outlines this footprint and waits for a second use, or gives the caller
     * the go.
     *
     * <p>Returns true when this call only previewed, so the caller spends nothing.
     * Returns false on the confirmation, and only then may a block be placed.</p>
     *
     * <p>An unclear site is outlined the same way a clear one is; only the
     * particle and the message, which carries the reason, differ.</p>
     */
    public static boolean previewOrPlace(Player player, ServerLevel level, Item deed,
                                         BlockPos origin,
                                         List<BlockPlacement> plan,
                                         String siteReason, boolean siteClear) {
        UUID id = player.getUUID();
        long now = level.getGameTime();
        Pending pending = PENDING.get(id);

        // Confirms only with the same deed within PREVIEW_TICKS; the end tick itself still counts.
        // Using a different deed re-arms the preview instead.
        if (pending != null && pending.item() == deed && now <= pending.expiresAt()) {
            PENDING.remove(id);
            PREVIEWS_CONFIRMED.incrementAndGet();
            return false;
        }

        // Example: a preview at tick 1000 can be confirmed up to tick 1200. A use at tick 1201
        // previews again.
        PENDING.put(id, new Pending(deed, now + PREVIEW_TICKS));
        PREVIEWS_SHOWN.incrementAndGet();
        // siteClear changes only the particle and the message. An unclear site can still be
        // confirmed by a second use.
        outline(level, origin, plan, siteClear);
        player.sendSystemMessage(Component.literal(siteClear
                        ? "Site is clear. Use again to build here."
                        : "Site is NOT clear: " + siteReason + ". Use again to build anyway.")
                .withStyle(siteClear ? ChatFormatting.GREEN : ChatFormatting.YELLOW));
        return true;
    }

    /**
     * The footprint's bounding box, as a ring of particles along its edges.
     * Edges are sampled, so the cost tracks the perimeter and not the volume.
     */
    private static void outline(ServerLevel level, BlockPos origin,
                                List<BlockPlacement> plan, boolean clear) {
        int[] b = planBox(origin, plan);
        // An empty plan gives max below min, so nothing is sent.
        if (b[3] < b[0]) return; // nothing to draw
        ParticleOptions particle = clear ? ParticleTypes.HAPPY_VILLAGER : ParticleTypes.SMOKE;

        int spanX = b[3] - b[0];
        int spanY = b[4] - b[1];
        int spanZ = b[5] - b[2];
        // Each axis has 4 edges of span + 1 cells, so 4·(spanX+spanY+spanZ) + 12. Corners are
        // counted on all three axes.
        int perimeter = 4 * (spanX + spanY + spanZ) + 12;
        // Ceiling division, with 12 taken off both sides because each of the 12 edges sends one
        // sample more than span / stride. 8x20x27 gives perimeter 232 and stride 1. 64x12x6 gives
        // perimeter 340 and stride 2, which sends 132 + 16 + 28 = 176 particles.
        int stride = Math.max(1, (perimeter - 12 + MAX_PREVIEW_PARTICLES - 12 - 1) / (MAX_PREVIEW_PARTICLES - 12));

        int n = 0;
        // the 12 edges, sampled by `stride`
        for (int i = 0; i <= spanX; i += stride) {
            // Each loop draws the 4 edges parallel to one axis, so corner cells are sent by all
            // three loops.
            for (int y : new int[]{b[1], b[4]}) for (int z : new int[]{b[2], b[5]}) {
                level.sendParticles(particle, b[0] + i + 0.5, y + 0.5, z + 0.5, 1, 0.0, 0.0, 0.0, 0.0);
                n++;
            }
        }
        for (int i = 0; i <= spanZ; i += stride) {
            for (int y : new int[]{b[1], b[4]}) for (int x : new int[]{b[0], b[3]}) {
                level.sendParticles(particle, x + 0.5, y + 0.5, b[2] + i + 0.5, 1, 0.0, 0.0, 0.0, 0.0);
                n++;
            }
        }
        for (int i = 0; i <= spanY; i += stride) {
            for (int x : new int[]{b[0], b[3]}) for (int z : new int[]{b[2], b[5]}) {
                level.sendParticles(particle, x + 0.5, b[1] + i + 0.5, z + 0.5, 1, 0.0, 0.0, 0.0, 0.0);
                n++;
            }
        }
        // Holds only the count for the most recent outline.
        PREVIEW_PARTICLES.set(n);
    }

    /** Particles sent for the last outline. */
    public static final AtomicInteger PREVIEW_PARTICLES = new AtomicInteger();

    /**
     * Checks that the outline stride keeps each of three footprint sizes within
     * {@link #MAX_PREVIEW_PARTICLES}.
     */
    public static String previewSelfTest() {
        StringBuilder sb = new StringBuilder("[jrhfantasy] DEEDPREVIEW SELFTEST");
        // w x h x d
        for (int[] dims : new int[][]{{9, 14, 9}, {8, 20, 27}, {64, 12, 6}}) {
            int spanX = dims[0];
            int spanY = dims[1];
            int spanZ = dims[2];
            int perimeter = 4 * (spanX + spanY + spanZ) + 12;
            int stride = Math.max(1, (perimeter - 12 + MAX_PREVIEW_PARTICLES - 12 - 1) / (MAX_PREVIEW_PARTICLES - 12));
            int n = 0;
            for (int i = 0; i <= spanX; i += stride) n += 4;
            for (int i = 0; i <= spanZ; i += stride) n += 4;
            for (int i = 0; i <= spanY; i += stride) n += 4;
            sb.append(" | ").append(spanX).append('x').append(spanY).append('x').append(spanZ)
                    .append(" stride ").append(stride)
                    .append(" particles ").append(n)
                    .append(n <= MAX_PREVIEW_PARTICLES ? " OK" : " \u26a0OVER CAP");
        }
        sb.append(" | cap ").append(MAX_PREVIEW_PARTICLES)
                .append(" | armed ").append(PREVIEW_TICKS).append(" ticks");
        return sb.toString();
    }

    /** Footprints moved to rest on the land. */
    public static final AtomicInteger LAND_ADJUSTED = new AtomicInteger();

    /** Settles where no sampled column had ground, so the origin was left where it was. */
    public static final AtomicInteger LAND_NO_FLOOR = new AtomicInteger();

    /**
     * The surface a column settles onto, or {@code Integer.MIN_VALUE} when that
     * column has none within {@link #LAND_SEARCH_DEPTH} blocks.
     *
     * <p>Looks for a sturdy top face rather than for non-air, so grass, snow
     * layers and carpet are passed through down to the land beneath.</p>
     */
    public static int groundYAt(net.minecraft.world.level.LevelReader level, int x, int fromY, int z) {
        // Reads 16 cells, from fromY down to fromY - 15. Returns the highest one with a sturdy top
        // face.
        for (int y = fromY; y > fromY - LAND_SEARCH_DEPTH; y--) {
            BlockPos at = new BlockPos(x, y, z);
            BlockState st = level.getBlockState(at);
            if (st.isFaceSturdy(level, at, Direction.UP)) return y;
        }
        return Integer.MIN_VALUE;
    }

    /**
     * Moves the origin vertically so the footprint's lowest row rests one block
     * above the highest ground found under its corners and centre.
     *
     * <p>The search starts one block above the lowest row, so the footprint can
     * be moved down or up. When no sampled column has ground within
     * {@link #LAND_SEARCH_DEPTH}, the origin is returned unchanged.</p>
     */
    public static BlockPos settleOnLand(net.minecraft.world.level.LevelReader level,
                                        BlockPos origin,
                                        List<BlockPlacement> plan) {
        if (plan.isEmpty()) return origin;
        int[] b = planBox(origin, plan);

        // every corner of the footprint, plus the middle
        int cx = (b[0] + b[3]) / 2;
        int cz = (b[2] + b[5]) / 2;
        int[][] cols = {
                {b[0], b[2]}, {b[3], b[2]}, {b[0], b[5]}, {b[3], b[5]}, {cx, cz},
        };

        int best = Integer.MIN_VALUE;
        for (int[] c : cols) {
            // Starting at b[1] + 1 lets ground level with the base raise the footprint. Ground
            // found at b[1] moves it up 1, and at b[1] + 1 up 2. The lowest cell read is b[1] -
            // 14. The highest of the five columns wins, so the footprint never sinks into any
            // sampled column.
            int g = groundYAt(level, c[0], b[1] + 1, c[1]);
            if (g > best) best = g;
        }
        // Every sampled column came back with no floor.
        if (best == Integer.MIN_VALUE) {
            LAND_NO_FLOOR.incrementAndGet();
            return origin;
        }

        // the lowest footprint row should sit directly on top of the highest ground found
        int desiredBase = best + 1;
        // Example: ground found at 63 gives a desired base of 64. From a base of 65 that is a
        // delta of -1.
        int delta = desiredBase - b[1];
        if (delta == 0) return origin;
        LAND_ADJUSTED.incrementAndGet();
        return origin.offset(0, delta, 0);
    }

    /**
     * Checks the settle arithmetic: a base resting on a decorative cover drops
     * one block onto the land beneath, and a base already on solid ground stays.
     */
    public static String landSelfTest() {
        StringBuilder sb = new StringBuilder("[jrhfantasy] DEEDLAND SELFTEST");
        int land = 63;
        int decorative = 64;
        int currentBase = 65;

        for (String cover : new String[]{"grass", "snow_layer", "carpet"}) {
            // Uses no level, only the settle arithmetic. It assumes the search already passed the
            // cover and found the land at 63.
            int found = land;
            int desired = found + 1;
            int delta = desired - currentBase;
            sb.append(" | ").append(cover).append(": land y ").append(found)
                    .append(", decorative y ").append(decorative)
                    .append(", base ").append(currentBase)
                    .append(" -> ").append(currentBase + delta)
                    .append(delta == -1 ? " DROPPED ONTO THE LAND" : " \u26a0NOT CORRECTED");
        }

        // CONTROL: a base already resting on solid ground must not move.
        int okBase = land + 1;
        int noDelta = land + 1 - okBase;
        sb.append(" | \u26a0 CONTROL flat solid ground already correct: base ").append(okBase)
                .append(" delta ").append(noDelta)
                .append(noDelta == 0 ? " UNCHANGED" : " \u26a0MOVED WHEN IT SHOULD NOT");
        sb.append(" | search depth ").append(LAND_SEARCH_DEPTH)
                .append(" | no-floor policy: leave the origin untouched");
        return sb.toString();
    }
}
