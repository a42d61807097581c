package com.soldelio.jrhfantasy.block;

import com.soldelio.jrhfantasy.JrhFantasy;
import com.soldelio.jrhfantasy.entity.elf.debug.DevTools;
import com.soldelio.jrhfantasy.registry.ModBlocks;

import java.util.ArrayDeque;
import java.util.HashSet;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.tags.BlockTags;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.LevelReader;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.phys.Vec3;

/**
 * Portal rules, two directions:
 *
 * <h3>Forward: ignition</h3>
 * <p><b>Ignition mirrors the nether portal.</b> {@link #validateFrom
 * validateFrom} grows an opening left/right/down/up from an air cell next to
 * the click until something that isn't air stops it, then accepts it if the
 * interior is a clean rectangle of air between the nether portal's
 * <b>2 wide x 3 tall</b> and <b>21 wide x 21 tall</b>, edged on all four
 * sides by crying obsidian. A refused opening is reported with the measured
 * reason.</p>
 *
 * <h3>Reverse: invalidation and return portals</h3>
 * <p>{@link #isPortalIntact} checks that a live plane is still closed in by
 * non-air blocks; {@link #buildReturnPortal} seats a new portal on natural
 * ground near the arrival point, or high up on a stone platform when no
 * ground fits; {@link #dissolve} clears a connected plane.</p>
 */
public final class FantasyPortalFrame {

    private static final int MIN_INTERIOR_W = 2;
    private static final int MIN_INTERIOR_H = 3;
    /** The nether portal's own maximum interior (21 x 21), reused as a range limit. */
    private static final int MAX_INTERIOR = 21;

    /**
     * Stages are ordered so that a higher value means validation got further; validateFrom keeps
     * the highest.
     */
    private static final int STAGE_NONE = 0;
    private static final int STAGE_SIZE = 1;
    private static final int STAGE_INTERIOR = 2;
    private static final int STAGE_BORDER = 3;
    private static final int STAGE_OK = 100;

    /** Horizontal reach when hunting for natural ground to seat a return portal. */
    private static final int SEARCH_RADIUS = 48;

    /** Highest Y for the raised fallback perch when no natural ground fits. */
    private static final int FALLBACK_Y = 500;

    /**
     * Outcome of validating around one ignition click. {@code stage}:
     * {@link #STAGE_NONE} = no enclosed opening found;
     * {@link #STAGE_SIZE} = the measured hole is outside vanilla's
     * 2x3..21x21 sizing range (wrong SIZE);
     * {@link #STAGE_INTERIOR} = the opening contains a non-air block;
     * {@link #STAGE_BORDER} = the opening measured OK but its frame has a gap or a non-crying-obsidian block;
     * {@link #STAGE_OK} = valid (light it).
     */
    public record Result(boolean ok, String reason, Direction.Axis axis,
                         int left, int right, int bottom, int top, int planeCoord,
                         int stage) {
        static Result fail(int stage, String r) {
            return new Result(false, r, null, 0, 0, 0, 0, 0, stage);
        }

        static Result okResult(Direction.Axis axis, int left, int right, int bottom, int top, int plane) {
            return new Result(true, null, axis, left, right, bottom, top, plane, STAGE_OK);
        }
    }

    /** A freshly built return portal: its anchor block and where to put the arriving entity. */
    public record Built(BlockPos anchor, Vec3 spawn) {}

    /**
     * Validate a gate frame around one clicked block. Every air cell in the
     * 3x3 around the click, in either plane, is tried as the start of the
     * opening; the first valid one wins, otherwise the failure that got
     * furthest is reported.
     */
    public static Result validateFrom(Level level, BlockPos clicked) {
        Result best = Result.fail(STAGE_NONE,
                "Not a valid gate frame -- build it exactly like a nether portal, in crying obsidian (interior 2x3 up to 21x21), then use an eye of ender.");
        // X is tried before Z, so when both planes hold a valid opening, the X plane is lit.
        for (Direction.Axis axis : new Direction.Axis[]{Direction.Axis.X, Direction.Axis.Z}) {
            // plane is the fixed coordinate (Z for an X-axis portal); a runs along the portal.
            int plane = axis == Direction.Axis.X ? clicked.getZ() : clicked.getX();
            int ca = axis == Direction.Axis.X ? clicked.getX() : clicked.getZ();
            int cy = clicked.getY();
            // 3x3 neighbourhood around the click: any adjacent air cell can seed the opening.
            for (int da = -1; da <= 1; da++) {
                for (int dy = -1; dy <= 1; dy++) {
                    // The clicked block is never a seed, which leaves at most 8 seeds per axis.
                    if (da == 0 && dy == 0) continue;
                    int sa = ca + da;
                    int sy = cy + dy;
                    if (!isAir(level, axis, plane, sa, sy)) continue;
                    Result r = measure(level, axis, plane, sa, sy);
                    if (r.ok()) return r;
                    // The comparison is strict, so among equal stages the first failure found is
                    // kept.
                    if (r.stage() > best.stage()) best = r;
                }
            }
        }
        return best;
    }

    private static Result measure(LevelReader level, Direction.Axis axis, int plane, int a, int y) {
        // Width is measured only along row y and height only along column a; the full rectangle is
        // checked afterwards.
        int left = a, right = a, bottom = y, top = y;
        // Same growth rule, same fixed 21 range, as the nether portal.
        for (int g = 0; g <= MAX_INTERIOR && isAir(level, axis, plane, left - 1, y); left--, g++) {
        }
        for (int g = 0; g <= MAX_INTERIOR && isAir(level, axis, plane, right + 1, y); right++, g++) {
        }
        for (int g = 0; g <= MAX_INTERIOR && isAir(level, axis, plane, a, bottom - 1); bottom--, g++) {
        }
        for (int g = 0; g <= MAX_INTERIOR && isAir(level, axis, plane, a, top + 1); top++, g++) {
        }
        int w = right - left + 1;
        int h = top - bottom + 1;

        // Growth ran past the range without hitting a wall.
        if (w > MAX_INTERIOR + 1 || h > MAX_INTERIOR + 1) {
            // A width or height of 23 and up lands here. Exactly 22 falls through to "too large"
            // below.
            return Result.fail(STAGE_NONE, "Not enclosed.");
        }
        if (w < MIN_INTERIOR_W || h < MIN_INTERIOR_H) {
            return Result.fail(STAGE_SIZE,
                    "Gate opening too small -- interior is " + w + " wide x " + h + " tall; minimum is 2 wide x 3 tall, exactly as a nether portal.");
        }
        if (w > MAX_INTERIOR || h > MAX_INTERIOR) {
            return Result.fail(STAGE_SIZE,
                    "Gate opening too large -- interior is " + w + " wide x " + h + " tall; maximum is 21 x 21, exactly as a nether portal.");
        }

        // ---- INTERIOR: a clean, fully-enclosed rectangle of air ----
        for (int aa = left; aa <= right; aa++) {
            // This catches L-shaped or notched openings that the cross-shaped measurement saw as
            // all air.
            for (int bb = bottom; bb <= top; bb++) {
                if (!isAir(level, axis, plane, aa, bb)) {
                    return Result.fail(STAGE_INTERIOR,
                            "Gate interior is not a clean rectangle -- found a block inside the "
                                    + w + "x" + h + " opening.");
                }
            }
        }

        // ---- BORDER: bottom row, top row and both side columns must be crying obsidian ----
        for (int aa = left; aa <= right; aa++) {
            // Corners are never checked, as with nether portals; anything, including air, may sit
            // there.
            if (!isBlock(level, axis, plane, aa, bottom - 1, Blocks.CRYING_OBSIDIAN)) {
                return Result.fail(STAGE_BORDER, "Frame bottom row must be crying obsidian (gap at "
                        + describe(axis, plane, aa, bottom - 1) + ").");
            }
            boolean topOk = isBlock(level, axis, plane, aa, top + 1, Blocks.CRYING_OBSIDIAN);
            if (!topOk) {
                return Result.fail(STAGE_BORDER, "Frame top row must be crying obsidian (wrong block at "
                        + describe(axis, plane, aa, top + 1) + ").");
            }
        }
        for (int bb = bottom; bb <= top; bb++) {
            if (!isBlock(level, axis, plane, left - 1, bb, Blocks.CRYING_OBSIDIAN)) {
                return Result.fail(STAGE_BORDER, "Frame side must be crying obsidian (gap at "
                        + describe(axis, plane, left - 1, bb) + ").");
            }
            if (!isBlock(level, axis, plane, right + 1, bb, Blocks.CRYING_OBSIDIAN)) {
                return Result.fail(STAGE_BORDER, "Frame side must be crying obsidian (gap at "
                        + describe(axis, plane, right + 1, bb) + ").");
            }
        }

        return Result.okResult(axis, left, right, bottom, top, plane);
    }

    /** Fills a validated opening with portal blocks. */
    public static void ignite(Level level, Result r) {
        // Call this only with an ok() Result, because failures carry a null axis and zero bounds.
        BlockState portal = ModBlocks.FANTASY_PORTAL.defaultBlockState()
                .setValue(FantasyPortalBlock.AXIS, r.axis());
        BlockPos.MutableBlockPos p = new BlockPos.MutableBlockPos();
        for (int a = r.left(); a <= r.right(); a++) {
            for (int b = r.bottom(); b <= r.top(); b++) {
                set(p, r.axis(), r.planeCoord(), a, b);
                // Flag 3 notifies neighbours and sends the change to clients. updateShape ignores
                // portal neighbours, so blocks already placed survive the fill.
                level.setBlock(p, portal, 3);
            }
        }
    }

    /**
     * Is the portal plane through {@code pos} still closed in? Measures the
     * portal run through {@code pos} and fails if any cell of the ring around
     * it is air.
     */
    public static boolean isPortalIntact(LevelReader level, BlockPos pos, Direction.Axis axis) {
        int plane = axis == Direction.Axis.X ? pos.getZ() : pos.getX();
        int a0 = axis == Direction.Axis.X ? pos.getX() : pos.getZ();
        int y0 = pos.getY();
        int left = a0, right = a0, bottom = y0, top = y0;
        // Only the row and column through pos are measured; the ring is built from their extent.
        for (int g = 0; g <= MAX_INTERIOR && isPortal(level, axis, plane, left - 1, y0); left--, g++) {
        }
        for (int g = 0; g <= MAX_INTERIOR && isPortal(level, axis, plane, right + 1, y0); right++, g++) {
        }
        for (int g = 0; g <= MAX_INTERIOR && isPortal(level, axis, plane, a0, bottom - 1); bottom--, g++) {
        }
        for (int g = 0; g <= MAX_INTERIOR && isPortal(level, axis, plane, a0, top + 1); top++, g++) {
        }
        // Only air counts as a gap, so any other block, not just crying obsidian, keeps the plane
        // alive. This loop skips the ring's corners, as ignition does.
        for (int a = left; a <= right; a++) {
            if (isAir(level, axis, plane, a, bottom - 1)) return false;
            if (isAir(level, axis, plane, a, top + 1)) return false;
        }
        for (int b = bottom; b <= top; b++) {
            if (isAir(level, axis, plane, left - 1, b)) return false;
            if (isAir(level, axis, plane, right + 1, b)) return false;
        }
        return true;
    }

    /** The bottom-left portal block of the plane through {@code pos}, shared by the whole plane. */
    public static BlockPos portalAnchor(LevelReader level, BlockPos pos, Direction.Axis axis) {
        int plane = axis == Direction.Axis.X ? pos.getZ() : pos.getX();
        int a0 = axis == Direction.Axis.X ? pos.getX() : pos.getZ();
        int y0 = pos.getY();
        int left = a0, bottom = y0;
        // Walks to the low end of row y0, then down that column. Example: an X plane at z=5
        // spanning x 10..12 and y 65..69, with pos (12,68,5), gives (10,65,5).
        for (int g = 0; g <= MAX_INTERIOR && isPortal(level, axis, plane, left - 1, y0); left--, g++) {
        }
        for (int g = 0; g <= MAX_INTERIOR && isPortal(level, axis, plane, left, bottom - 1); bottom--, g++) {
        }
        return axis == Direction.Axis.X ? new BlockPos(left, bottom, plane) : new BlockPos(plane, bottom, left);
    }

    /**
     * Builds a return portal near ({@code wx}, {@code wz}) in {@code dest}:
     * on the nearest natural ground within {@link #SEARCH_RADIUS} (searched in
     * growing square rings), otherwise high up on a stone platform.
     */
    public static Built buildReturnPortal(ServerLevel dest, int wx, int wz) {
        // Rings grow by Chebyshev distance, and the first fitting column in loop order wins; r=0
        // tries (wx,wz) itself.
        for (int r = 0; r <= SEARCH_RADIUS; r++) {
            for (int dx = -r; dx <= r; dx++) {
                for (int dz = -r; dz <= r; dz++) {
                    // Cells inside the square were already tried by smaller rings.
                    if (Math.max(Math.abs(dx), Math.abs(dz)) != r) continue;
                    int cx = wx + dx;
                    int cz = wz + dz;
                    int baseY = groundFit(dest, cx, cz);
                    if (baseY == Integer.MIN_VALUE) continue;
                    Built b = place(dest, cx, cz, baseY, false);
                    if (DevTools.DEV_TOOLS) {
                        JrhFantasy.LOGGER.info("[portal] return portal on natural ground at {} (dist {})",
                                b.anchor(), r);
                    }
                    return b;
                }
            }
        }
        int cx = wx;
        int cz = wz;
        // With a getMaxY() of 319 this gives 307; the 500 cap only binds in taller levels.
        int baseY = Math.min(FALLBACK_Y, dest.getMaxY() - 12);
        // Step down until the footprint and platform fit.
        for (int tries = 0; tries < 24 && !cellsFree(dest, cx, cz, baseY, true); baseY -= 8, tries++) {
        }
        // At most 24 heights are checked, 8 apart (500 down to 316). If all miss, baseY leaves the
        // loop at 308 unchecked, and place() writes only the cells writable() accepts.
        Built b = place(dest, cx, cz, baseY, true);
        if (DevTools.DEV_TOOLS) {
            JrhFantasy.LOGGER.info("[portal] no clear ground within {} blocks -- return portal placed HIGH at y={} (platform beneath) at {}",
                    SEARCH_RADIUS, baseY, b.anchor());
        }
        return b;
    }

    /** Ground Y for a portal at this column, or {@link Integer#MIN_VALUE} if it doesn't fit. */
    private static int groundFit(ServerLevel dest, int cx, int cz) {
        // Loads or generates the chunk so the heightmap is real; the search can reach chunks up to
        // 48 blocks away.
        dest.getChunk(cx >> 4, cz >> 4);
        // gy is the first Y above the highest motion-blocking, non-leaf block. The frame's bottom
        // row goes there, resting on ground at gy-1.
        int gy = dest.getHeight(Heightmap.Types.MOTION_BLOCKING_NO_LEAVES, cx, cz);
        // The frame top is gy+6; these bounds keep a margin at both ends of the build height.
        if (gy <= dest.getMinY() + 2 || gy + 7 >= dest.getMaxY() - 2) {
            return Integer.MIN_VALUE;
        }
        if (!cellsFree(dest, cx, cz, gy, false)) {
            return Integer.MIN_VALUE;
        }
        // Checks the ground under the 5-wide frame (cx-1..cx+3) and under the 3-wide standing room
        // at cz-1.
        for (int x = cx - 1; x <= cx + 3; x++) {
            if (!solidGround(dest, new BlockPos(x, gy - 1, cz))) return Integer.MIN_VALUE;
        }
        for (int x = cx; x <= cx + 2; x++) {
            if (!solidGround(dest, new BlockPos(x, gy - 1, cz - 1))) return Integer.MIN_VALUE;
        }
        return gy;
    }

    private static boolean cellsFree(ServerLevel dest, int cx, int cz, int baseY, boolean withPlatform) {
        // The footprint is 5 wide by 7 tall in the z=cz plane, the same box place() fills.
        int top = baseY + 6;
        for (int x = cx - 1; x <= cx + 3; x++) {
            for (int y = baseY; y <= top; y++) {
                if (!writable(dest, new BlockPos(x, y, cz))) return false;
            }
        }
        // Standing room in front of the portal.
        for (int x = cx; x <= cx + 2; x++) {
            for (int y = baseY; y <= baseY + 1; y++) {
                if (!writable(dest, new BlockPos(x, y, cz - 1))) return false;
            }
        }
        if (withPlatform) {
            // The platform is 7 x 5 (cx-2..cx+4, cz-2..cz+2), one block below baseY, so it also
            // carries the standing room at cz-1.
            for (int x = cx - 2; x <= cx + 4; x++) {
                for (int z = cz - 2; z <= cz + 2; z++) {
                    if (!writable(dest, new BlockPos(x, baseY - 1, z))) return false;
                }
            }
        }
        return true;
    }

    /** Places a 5x7 crying obsidian frame with a 3x5 portal plane along X, optionally on a stone platform. */
    private static Built place(ServerLevel dest, int cx, int cz, int baseY, boolean buildPlatform) {
        int top = baseY + 6;
        if (buildPlatform) {
            BlockState stone = Blocks.STONE.defaultBlockState();
            for (int x = cx - 2; x <= cx + 4; x++) {
                for (int z = cz - 2; z <= cz + 2; z++) {
                    safePlace(dest, new BlockPos(x, baseY - 1, z), stone);
                }
            }
        }
        BlockState frame = Blocks.CRYING_OBSIDIAN.defaultBlockState();
        for (int x = cx - 1; x <= cx + 3; x++) {
            safePlace(dest, new BlockPos(x, baseY, cz), frame);
            safePlace(dest, new BlockPos(x, top, cz), frame);
        }
        for (int y = baseY + 1; y <= top - 1; y++) {
            safePlace(dest, new BlockPos(cx - 1, y, cz), frame);
            safePlace(dest, new BlockPos(cx + 3, y, cz), frame);
        }
        // Portal blocks go in only after the frame. A portal block placed first would see air in
        // its ring when a frame block landed beside it, and would turn to air.
        BlockState portal = ModBlocks.FANTASY_PORTAL.defaultBlockState()
                .setValue(FantasyPortalBlock.AXIS, Direction.Axis.X);
        for (int x = cx; x <= cx + 2; x++) {
            for (int y = baseY + 1; y <= top - 1; y++) {
                safePlace(dest, new BlockPos(x, y, cz), portal);
            }
        }
        // The anchor is the bottom-left portal block, matching portalAnchor(). Example: cx=100,
        // cz=200, baseY=64 gives anchor (100,65,200) and spawn (101.5,64,199.5), centred on the
        // middle column.
        BlockPos anchor = new BlockPos(cx, baseY + 1, cz);
        Vec3 spawn = new Vec3(cx + 1 + 0.5, baseY, cz - 1 + 0.5);
        return new Built(anchor, spawn);
    }

    /**
     * Cells that writable() refuses are left untouched.
     */
    private static boolean safePlace(ServerLevel dest, BlockPos pos, BlockState state) {
        if (!writable(dest, pos)) {
            return false;
        }
        dest.setBlock(pos, state, 3);
        return true;
    }

    /** Air or replaceable, and not part of a structure. */
    private static boolean writable(ServerLevel dest, BlockPos pos) {
        BlockState cur = dest.getBlockState(pos);
        // Any non-air block outside the REPLACEABLE tag blocks placement.
        if (!cur.isAir() && !cur.is(BlockTags.REPLACEABLE)) {
            return false;
        }
        return !inStructure(dest, pos);
    }

    private static boolean solidGround(ServerLevel dest, BlockPos pos) {
        BlockState s = dest.getBlockState(pos);
        return s.isSolid() && !s.liquid() && !inStructure(dest, pos);
    }

    private static boolean inStructure(ServerLevel dest, BlockPos pos) {
        // The always-true filter matches any structure with a piece whose box contains pos.
        return dest.structureManager().getStructureWithPieceAt(pos, h -> true).isValid();
    }

    /** Removes the connected portal blocks in the plane through {@code start}. */
    public static void dissolve(Level level, BlockPos start, Direction.Axis axis) {
        ArrayDeque<BlockPos> queue = new ArrayDeque<>();
        HashSet<BlockPos> seen = new HashSet<>();
        queue.add(start);
        seen.add(start);
        // Every poll counts toward the 457 cap, including skipped frame neighbours, so a larger
        // connected plane is left partly standing.
        int guard = 0;
        Direction alongA = axis == Direction.Axis.X ? Direction.EAST : Direction.SOUTH;
        // Bounded flood over the plane.
        while (!queue.isEmpty() && guard++ < 457) {
            BlockPos p = queue.poll();
            if (!level.getBlockState(p).is(ModBlocks.FANTASY_PORTAL)) continue;
            // Flag 3 makes neighbouring portal blocks re-run updateShape, which may clear them
            // before they are polled; the is() check above skips those.
            level.setBlock(p, Blocks.AIR.defaultBlockState(), 3);
            for (BlockPos n : new BlockPos[]{p.above(), p.below(), p.relative(alongA), p.relative(alongA.getOpposite())}) {
                // seen.add returns false for known positions, so each position is queued only
                // once.
                if (seen.add(n)) queue.add(n);
            }
        }
    }

    private static void set(BlockPos.MutableBlockPos p, Direction.Axis axis, int plane, int a, int y) {
        if (axis == Direction.Axis.X) {
            p.set(a, y, plane);
        } else {
            p.set(plane, y, a);
        }
    }

    private static BlockState at(LevelReader level, Direction.Axis axis, int plane, int a, int y) {
        return level.getBlockState(axis == Direction.Axis.X ? new BlockPos(a, y, plane) : new BlockPos(plane, y, a));
    }

    private static boolean isAir(LevelReader level, Direction.Axis axis, int plane, int a, int y) {
        return at(level, axis, plane, a, y).isAir();
    }

    private static boolean isBlock(LevelReader level, Direction.Axis axis, int plane, int a, int y, Block block) {
        return at(level, axis, plane, a, y).is(block);
    }

    private static boolean isPortal(LevelReader level, Direction.Axis axis, int plane, int a, int y) {
        return at(level, axis, plane, a, y).is(ModBlocks.FANTASY_PORTAL);
    }

    private static boolean onPlane(BlockPos pos, Direction.Axis axis, int plane) {
        return (axis == Direction.Axis.X ? pos.getZ() : pos.getX()) == plane;
    }

    private static String describe(Direction.Axis axis, int plane, int a, int y) {
        BlockPos p = axis == Direction.Axis.X ? new BlockPos(a, y, plane) : new BlockPos(plane, y, a);
        return p.getX() + "," + p.getY() + "," + p.getZ();
    }

    private FantasyPortalFrame() {}
}
