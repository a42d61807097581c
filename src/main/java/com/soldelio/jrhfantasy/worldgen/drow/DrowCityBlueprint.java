package com.soldelio.jrhfantasy.worldgen.drow;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.item.DyeColor;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;

/**
 * Pure structural blueprint for the underdark "drow city": a spider temple at the
 * centre and a grid of towers around it, plus the tunnels, cave mouths, pillars,
 * bridges and gates that the generator carves and places around them.
 *
 * <p>Each {@link Building} carries its own local block map. Only {@code BlockState}
 * values are queried here; no level is touched.
 */
public final class DrowCityBlueprint {

    private DrowCityBlueprint() {}

    // ---- terrain constants, shared by the generator (terrain + carving) ----

    /** Y of the city floor. */
    public static final int FLOOR_Y = -200;
    public static final int GROUND_Y = FLOOR_Y + 1;
    /** Maximum free height above the ground before the ceiling. */
    public static final int HEADROOM = 42;
    /** Thickness of the solid cap over the city. */
    public static final int CEILING_THICKNESS = 5;
    /** Base radius of the perimeter wall. */
    public static final int RADIUS = 62;
    /** Hard cap on any carved feature's write distance from origin. */
    public static final int MAX_WRITE_RADIUS = 120;
    /** Maximum amount the perimeter wall is pulled inward. */
    public static final int WALL_CUT_MAX = 10;
    /** Maximum amount the ceiling dips below the headroom. */
    public static final int CEILING_DIP_MAX = 8;

    public static final int TUNNEL_INSET = 8;
    public static final int TUNNEL_REACH = 56;
    /** Number of radial tunnels. */
    public static final int TUNNEL_COUNT = 8;
    /** Number of steps along each tunnel. */
    public static final int TUNNEL_LENGTH = 84;
    /** Half-width of every tunnel bore (1 → a 3-block-wide passage). */
    public static final int TUNNEL_HALF_WIDTH = 1;
    /** Height of every tunnel bore (3 → a 3-block-tall passage). */
    public static final int TUNNEL_HEIGHT = 3;

    /**
     * Ceiling height above the ground at (dx, dz): a slow wave that dips up to
     * {@link #CEILING_DIP_MAX} below {@link #HEADROOM}.
     */
    public static int ceilingHeightAt(int dx, int dz) {
        // The sin × cos product lies in [-1, 1], so v is in [0, 1] and the result in 34..42. At
        // the origin v ≈ 0.87, giving 42 - 7 = 35.
        double v = (1 + Math.sin(0.07 * dx + 1.3) * Math.cos(0.06 * dz - 0.7)) * 0.5;
        return HEADROOM - (int) Math.round(CEILING_DIP_MAX * v);
    }

    // ---- pillars ----

    /** A support column at (dx, dz) with radius {@code r}. */
    public record Pillar(int dx, int dz, int r) {}

    /**
     * The pillars: 18 slots alternating between an inner and an outer ring. A slot
     * that would land on a building or the plaza is dropped rather than moved.
     */
    public static List<Pillar> pillars() {
        List<Pillar> out = new ArrayList<>();
        for (int i = 0; i < 18; i++) {
            // Slots are 20° apart, offset by 0.21 rad. The ring follows i % 2 and the radius 2..4
            // follows i % 3, so the pattern repeats every 6 slots.
            double a = i * (Math.PI * 2 / 18) + 0.21;
            // Alternate rings so neighbouring slots sit on different radii.
            int ring = (i % 2 == 0) ? 34 : 47;
            int px = (int) Math.round(Math.cos(a) * ring);
            int pz = (int) Math.round(Math.sin(a) * ring);
            int pr = 2 + (i % 3);
            if (hitsBuilding(px, pz, pr) || hitsPlaza(px, pz, pr)) continue;
            out.add(new Pillar(px, pz, pr));
        }
        return List.copyOf(out);
    }

    /** How many of the 18 pillar slots were dropped. */
    public static int pillarsDropped() {
        // Recomputes the pillars, and with them the city, on each call.
        return 18 - pillars().size();
    }

    /**
     * Rebuilds the lit city on every call. A building covers offX..offX + size - 1, and the test
     * widens that by one on each side. For example, a tower at offX 27 spans 27..35, and a pillar
     * at 24 with r 2 reaches 26, which counts as a hit.
     */
    private static boolean hitsBuilding(int px, int pz, int pr) {
        for (Building b : city().buildings()) {
            if (px + pr >= b.offX() - 1 && px - pr <= b.offX() + b.size()
                    && pz + pr >= b.offZ() - 1 && pz - pr <= b.offZ() + b.size()) return true;
        }
        return false;
    }

    /**
     * A square of half-width pr + 3 around the plaza centre.
     */
    private static boolean hitsPlaza(int px, int pz, int pr) {
        // The plaza is centred at (-20, -20).
        return Math.abs(px + 20) <= pr + 3 && Math.abs(pz + 20) <= pr + 3;
    }

    /** The centre line of tunnel {@code i} at depth {@code step}. */
    public static int[] tunnelPoint(int i, int step) {
        return tunnelCell(i, step, 0);
    }

    /**
     * A carve point along tunnel {@code i} at depth {@code step}, displaced
     * {@code a} blocks laterally. The run sways sideways and wanders vertically.
     */
    public static int[] tunnelCell(int i, int step, int a) {
        // The bearing is i × 45°, in the same order as TUNNEL_DIRS, so i = 2 gives (0, 1).
        double ang = i * (Math.PI / 4);
        // The tunnel starts 54 out. At step 83, the last of TUNNEL_LENGTH, the centre line is 137
        // out, beyond MAX_WRITE_RADIUS on the axis bearings.
        int along = 54 + step;
        double lat = 6.0 * Math.sin(0.08 * step + i * 1.7) + a;
        double dy = 4.0 * Math.sin(0.05 * step + i * 3.4);
        // (along, lat) is rotated by ang, so lat is perpendicular to the run and a shifts the bore
        // sideways from the swaying centre line.
        int dx = (int) Math.round(Math.cos(ang) * along - Math.sin(ang) * lat);
        int dz = (int) Math.round(Math.sin(ang) * along + Math.cos(ang) * lat);
        // The third value is a vertical offset of at most ±4, not an absolute Y.
        return new int[] { dx, dz, (int) Math.round(dy) };
    }

    /** True if a column at (dx,dz) is within {@link #MAX_WRITE_RADIUS} of the origin. */
    public static boolean withinWriteRadius(int dx, int dz) {
        // A square test: (120, 120) passes even though it is about 170 blocks from the origin.
        return Math.max(Math.abs(dx), Math.abs(dz)) <= MAX_WRITE_RADIUS;
    }

    /** Bottom of the solid cap over the city. */
    public static int ceilingBottomY() {
        // -199 + 42 = -157, using the full HEADROOM, so it is never below GROUND_Y +
        // ceilingHeightAt. The top is then -153.
        return GROUND_Y + HEADROOM;
    }

    /** Top of the solid cap (bottom + thickness − 1). */
    public static int ceilingTopY() { return ceilingBottomY() + CEILING_THICKNESS - 1; }

    /** The eight compass directions. */
    public static final int[][] TUNNEL_DIRS = {
        {1, 0}, {1, 1}, {0, 1}, {-1, 1}, {-1, 0}, {-1, -1}, {0, -1}, {1, -1}
    };

    public static String tunnelLabel(int i) { return "__tunnel" + i + "__"; }

    /** One blueprint block, in a building's local coordinates. */
    public record Placed(BlockPos pos, BlockState state) {}

    /**
     * A building, with the global offset it occupies. {@code storeys} is its
     * storey count and {@code kind} is "tower" or "temple".
     */
    public record Building(String label, int offX, int offZ, int size, int height,
                           int doorX, int doorZ, List<Placed> blocks, int storeys, String kind) {}

    /** A walkway between two tower centres, in absolute (global) coordinates. */
    public record Bridge(int x1, int z1, int x2, int z2) {}

    /** The whole city: buildings only. */
    public record Plan(List<Building> buildings) {}

    // Architectural palette.
    private static final BlockState WALL = Blocks.DEEPSLATE_BRICKS.defaultBlockState();
    private static final BlockState TRIM = Blocks.POLISHED_DEEPSLATE.defaultBlockState();
    private static final BlockState ROOF = Blocks.DEEPSLATE_TILES.defaultBlockState();
    private static final BlockState FLOOR = Blocks.POLISHED_BLACKSTONE.defaultBlockState();
    private static final BlockState PILLAR = Blocks.BLACKSTONE.defaultBlockState();
    private static final BlockState AIR = Blocks.AIR.defaultBlockState();
    private static final BlockState LAMP = Blocks.SOUL_LANTERN.defaultBlockState();
    public static final int STOREY = 5;
    public static final int BRIDGE_Y = 15;
    /** Tower indices that are built tall and crowned with a gate hall. */
    public static final List<Integer> TALL_TOWERS = List.of(4, 9);
    /**
     * 10 × STOREY = 50, which equals GATE_BASE, so the gate hall floor sits on top of the tenth
     * storey.
     */
    public static final int TALL_STOREYS = 10;
    /** The gate hall on top of each tall tower: base Y, footprint, inner height and roof thickness. */
    public static final int GATE_BASE = 50;
    public static final int GATE_SIZE = 21;
    public static final int GATE_HEIGHT = 14;
    public static final int GATE_ROOF = 3;
    /** Number of caves leading out from each gate hall. */
    public static final int GATE_CAVES = 6;
    /** Number of steps along each gate cave. */
    public static final int GATE_CAVE_REACH = 64;

    /**
     * A point along cave {@code dir} leading out from the gate hall of tall tower
     * {@code which}, at depth {@code step}: {dx, dz, y}. The run sways sideways
     * and wanders vertically, never dropping below the hall's floor level.
     */
    public static int[] gateCavePoint(int which, int dir, int step) {
        int idx = TALL_TOWERS.get(which);
        int[] off = towerOffsetFor(idx);
        // +4 is the centre of a size-9 tower, and tower() builds every tower at size 9.
        double tcx = off[0] + 4;
        double tcz = off[1] + 4;
        // Six caves sit 60° apart, with the whole fan turned a further 0.7 rad for the second tall
        // tower.
        double ang = dir * (Math.PI / 3) + which * 0.7;
        // The cave starts 9 out, just short of the hall wall at distance 10.
        double along = 9.0 + step;
        // Sideways sway grows by 0.35 per step and is capped at 5, so it is zero at the mouth and
        // full from step 15.
        double lat = Math.min(5.0, step * 0.35) * Math.sin(step * 0.1 + dir * 1.7 + which);
        int dx = (int) Math.round(tcx + Math.cos(ang) * along - Math.sin(ang) * lat);
        int dz = (int) Math.round(tcz + Math.sin(ang) * along + Math.cos(ang) * lat);
        // The vertical swing grows by 0.4 per step, up to 9 blocks from step 23.
        double amp = Math.min(9.0, step * 0.4);
        int y = GATE_BASE + 2 + (int) Math.round(amp * Math.sin(step * 0.05 + dir * 2.3));
        // Near the hall the cave may only sink gradually.
        y = Math.max(y, GATE_BASE + 2 - Math.max(0, step - 3));
        // Steps 0..3 stay at or above 52 (GATE_BASE + 2), step 5 may drop to 50, and nothing goes
        // below 49, one under the hall floor.
        int floor = GATE_BASE - 1;
        return new int[] { dx, dz, Math.max(floor, y) };
    }

    /** Radius of a gate cave at a given step: narrow at the mouth, then varying. */
    public static int gateCaveRadius(int dir, int step) {
        if (step <= 2) return 1;
        // Above 0.3 holds on roughly 40% of the steps after the first three.
        return Math.sin(step * 0.21 + dir) > 0.3 ? 2 : 1;
    }

    /** Where gate cave {@code dir} first meets the hall's wall: {dx, dz, y}. */
    public static int[] gateDoorPoint(int which, int dir) {
        int[] off = towerOffsetFor(TALL_TOWERS.get(which));
        double tcx = off[0] + 4;
        double tcz = off[1] + 4;
        int half = GATE_SIZE / 2;
        for (int step = 0; step <= 4; step++) {
            int[] c = gateCavePoint(which, dir, step);
            // Half is 10. The hall spans local -6..14 around the centre at 4, so a Chebyshev
            // distance of 10 is on its wall.
            int cheb = Math.max((int) Math.abs(Math.round(c[0] - tcx)), (int) Math.abs(Math.round(c[1] - tcz)));
            // The door point sits one block below the cave point.
            if (cheb >= half) return new int[] { c[0], c[1], c[2] - 1 };
        }
        // Near a diagonal, step 4 reaches only about 13 × 0.707 ≈ 9.2, short of 10, so such
        // bearings can run out of steps and use step 2, pushed out along its bearing onto the wall.
        int[] c = gateCavePoint(which, dir, 2);
        double ex = c[0] - tcx, ez = c[1] - tcz;
        double k = half / Math.max(Math.abs(ex), Math.abs(ez));
        return new int[] { (int) Math.round(tcx + ex * k), (int) Math.round(tcz + ez * k), c[2] - 1 };
    }

    /** The horizontal direction closest to the bearing of gate cave {@code dir}. */
    public static Direction gateDoorFacing(int which, int dir) {
        // Same bearing as gateCavePoint, so the two formulas must change together. Angles run from
        // +x toward +z, so a positive sine means south, and an exact tie goes to east or west.
        double ang = dir * (Math.PI / 3) + which * 0.7;
        double cs = Math.cos(ang);
        double sn = Math.sin(ang);
        if (Math.abs(cs) >= Math.abs(sn)) return cs >= 0.0 ? Direction.EAST : Direction.WEST;
        return sn >= 0.0 ? Direction.SOUTH : Direction.NORTH;
    }

    /** The grid offset of tower number {@code idx}, counted as in the city plan. */
    public static int[] towerOffsetFor(int idx) {
        // Tower numbers are 1-based because n is bumped before the compare, exactly as in
        // cityInternal. So 1 is (-33, -33), 4 is (-33, 27), 9 is (27, -33) and 12 is (27, 27). The
        // skip test must stay identical to the one there, or labels and offsets drift apart.
        int n = 0;
        for (int gx : GRID) {
            for (int gz : GRID) {
                if ((gx == -13 || gx == 7) && (gz == -13 || gz == 7)) continue;
                if (++n == idx) return new int[] { gx, gz };
            }
        }
        // Any number outside 1..12 lands here, which is the same slot as tower 12.
        return new int[] { 27, 27 };
    }

    private static final BlockState SPINE = Blocks.POLISHED_BLACKSTONE_BRICKS.defaultBlockState();
    private static final BlockState PLANK = Blocks.DARK_OAK_PLANKS.defaultBlockState();
    private static final BlockState CRIMSON_PLANK = Blocks.CRIMSON_PLANKS.defaultBlockState();
    private static final BlockState SHELF = Blocks.BOOKSHELF.defaultBlockState();
    private static final BlockState TABLE_LEG = Blocks.DARK_OAK_FENCE.defaultBlockState();
    private static final BlockState TABLE_TOP = Blocks.DARK_OAK_PRESSURE_PLATE.defaultBlockState();
    private static final BlockState CRIMSON_LEG = Blocks.CRIMSON_FENCE.defaultBlockState();
    private static final BlockState CRIMSON_TOP = Blocks.CRIMSON_PRESSURE_PLATE.defaultBlockState();
    private static final BlockState AMETHYST = Blocks.AMETHYST_BLOCK.defaultBlockState();
    private static final BlockState DIORITE = Blocks.POLISHED_DIORITE.defaultBlockState();
    private static final BlockState GLASS = Blocks.STAINED_GLASS.pick(DyeColor.BLACK).defaultBlockState();
    private static final BlockState GATE_POST = Blocks.DEEPSLATE_BRICK_WALL.defaultBlockState();
    private static final BlockState LECTERN = Blocks.LECTERN.defaultBlockState();
    private static final BlockState GLOW = Blocks.GLOWSTONE.defaultBlockState();
    private static final BlockState SEA_LANTERN = Blocks.SEA_LANTERN.defaultBlockState();
    private static final BlockState WEB = Blocks.COBWEB.defaultBlockState();
    private static final BlockState DECK = Blocks.POLISHED_BLACKSTONE.defaultBlockState();
    private static final BlockState BODY = Blocks.BLACKSTONE.defaultBlockState();
    private static final BlockState LEG = Blocks.POLISHED_BLACKSTONE.defaultBlockState();

    /**
     * Tower grid coordinates. Of the 16 combinations, the four inner slots are
     * left free for the temple; the other 12 hold towers.
     */
    private static final int[] GRID = { -33, -13, 7, 27 };

    /** How a city is built: lit + populated, or fallen + dark. */
    public record Variant(String kind, boolean lit, boolean populated) {}

    public static final Variant LIVING = new Variant("living", true, true);
    public static final Variant FALLEN = new Variant("fallen", false, false);

    /** The blocks that {@link #darken} treats as light sources. */
    public static final java.util.List<Block> LIGHT_BLOCKS =
            java.util.List.of(Blocks.SOUL_LANTERN, Blocks.GLOWSTONE, Blocks.SEA_LANTERN);

    /**
     * Return a blueprint with every light source replaced by an adjacent
     * non-air block of the structure, or by air if there is none.
     */
    private static java.util.List<Placed> darken(java.util.List<Placed> in) {
        // Lights are left out of the map, so a light is never replaced by another light. Where a
        // position appears twice, the later entry wins.
        java.util.Map<BlockPos, BlockState> byPos = new java.util.HashMap<>();
        for (Placed p : in) {
            if (!isLight(p.state())) byPos.put(p.pos(), p.state());
        }
        java.util.List<Placed> out = new java.util.ArrayList<>(in.size());
        for (Placed p : in) {
            if (!isLight(p.state())) {
                out.add(p);
                continue;
            }
            // Take the first non-air neighbour: below, above, then the four sides.
            BlockState repl = null;
            for (BlockPos n : new BlockPos[] {
                    p.pos().below(), p.pos().above(), p.pos().north(),
                    p.pos().south(), p.pos().east(), p.pos().west() }) {
                BlockState s = byPos.get(n);
                if (s != null && !s.isAir()) { repl = s; break; }
            }
            if (repl == null) {
                // Nothing structural around it: remove the light.
                repl = net.minecraft.world.level.block.Blocks.AIR.defaultBlockState();
                // This count is only ever incremented, so it accumulates across every darkened
                // plan built. Each tower's four corner lanterns at y 3 have no mapped neighbour
                // and land here, as does the temple's centre lantern, which is boxed in by air. A
                // mid-side lantern such as (-1, 3, 4) instead takes the wall block east of it.
                synchronized (DrowCityBlueprint.class) { lightsSwappedFallback++; }
            }
            out.add(new Placed(p.pos(), repl));
        }
        return out;
    }

    /**
     * Matches by block, so any state of a listed block counts.
     */
    public static boolean isLight(BlockState s) {
        return LIGHT_BLOCKS.contains(s.getBlock());
    }

    /** How many lights had no structure around them and so became air. */
    public static int lightsSwappedFallback = 0;

    /** The lit city. */
    public static Plan city() { return city(LIVING); }

    public static Plan city(Variant variant) {
        Plan full = cityInternal();
        // Only lit is consulted here, so a lit variant gets the plan unchanged.
        if (variant.lit()) return full;
        // Every other field of each building is kept, and only the block list is darkened.
        List<Building> dark = new ArrayList<>(full.buildings().size());
        for (Building b : full.buildings()) {
            dark.add(new Building(b.label(), b.offX(), b.offZ(), b.size(), b.height(),
                    b.doorX(), b.doorZ(), darken(b.blocks()), b.storeys(), b.kind()));
        }
        return new Plan(List.copyOf(dark));
    }

    /** Build the city plan: the temple, then the towers. */
    private static Plan cityInternal() {
        List<Building> out = new ArrayList<>();
        out.add(spiderTemple());

        // The four inner grid slots are left to the temple, so the towers
        // stand on the remaining 12 grid slots only.
        int n = 0;
        for (int gx : GRID) {
            for (int gz : GRID) {
                // Same skip as towerOffsetFor. The running n becomes both the label and idx, so
                // tower_4 and tower_9 are the tall ones and tower_5 is the library.
                if ((gx == -13 || gx == 7) && (gz == -13 || gz == 7)) continue;
                n++;
                out.add(tower("tower_" + n, gx, gz, n));
            }
        }
        return new Plan(List.copyOf(out));
    }

    /**
     * A tower: square storeys with a ladder shaft, beds and tables on alternating
     * storeys (or a library in tower 5), a stepped cap with a lantern, and on the
     * tall towers a gate hall on top.
     */
    private static Building tower(String label, int offX, int offZ, int idx) {
        int size = 9;
        boolean tall = TALL_TOWERS.contains(idx);
        int storeys = tall ? TALL_STOREYS : 4 + (idx % 2);    // 4–5 storeys each
        int height = storeys * STOREY;
        List<Placed> b = new ArrayList<>();
        int cx = offX + size / 2, cz = offZ + size / 2;
        boolean onX = Math.abs(cx) > Math.abs(cz);        // the door faces the centre
        // A tower at positive x gets its door on local x 0, the side facing the origin. When |cx|
        // equals |cz|, as at tower 1 centred (-29, -29), the z side wins: doorX 4, doorZ 8.
        int doorX = onX ? (cx > 0 ? 0 : size - 1) : size / 2;
        int doorZ = onX ? size / 2 : (cz > 0 ? 0 : size - 1);

        // The ladder shaft for the whole tower, at this single local column.
        int lx = 2, lz = 2;
        boolean library = idx == 5;         // one tower is all books, top to bottom

        for (int s = 0; s < storeys; s++) {
            // Storeys 0 and 1 span local 0..8 and higher ones 1..7, while the cap still starts at
            // the full 0..8.
            int inset = Math.min(1, s / 2);       // the tower tapers, gently
            int lo = inset, hi = size - 1 - inset;
            int base = s * STOREY;

            // Floor and walls of this storey.
            for (int x = lo; x <= hi; x++) {
                for (int z = lo; z <= hi; z++) {
                    for (int y = base; y < base + STOREY; y++) {
                        boolean edge = x == lo || z == lo || x == hi || z == hi;
                        BlockState st;
                        if (y == base) st = FLOOR;
                        else if (edge) {
                            boolean corner = (x == lo || x == hi) && (z == lo || z == hi);
                            st = corner ? PILLAR : (y == base + STOREY - 1 ? TRIM : WALL);
                        } else st = AIR;
                        b.add(new Placed(new BlockPos(x, y, z), st));
                    }
                }
            }

            // The spine: a brick column with a south-facing ladder against it,
            // floor to ceiling on every storey.
            for (int y = base; y < base + STOREY; y++) {
                // From storey 2 up, z = 1 is the wall row, so the spine stands in the wall line. A
                // south-facing ladder hangs on the block to its north, which is this spine.
                b.add(new Placed(new BlockPos(lx, y, lz - 1), SPINE));
                b.add(new Placed(new BlockPos(lx, y, lz),
                        Blocks.LADDER.defaultBlockState()
                                .setValue(net.minecraft.world.level.block.LadderBlock.FACING,
                                        net.minecraft.core.Direction.SOUTH)));
            }

            // Soul-lit, dimly glazed, webbed corners.
            b.add(new Placed(new BlockPos(hi - 1, base + STOREY - 1, lo + 1), LAMP));
            b.add(new Placed(new BlockPos(lo + 1, base + STOREY - 1, hi - 1), LAMP));
            b.add(new Placed(new BlockPos(hi - 1, base + 1, hi - 1), WEB));
            // Only zero-based storeys 1, 5, 7 and 9 qualify, so a 4- or 5-storey tower gets
            // windows on its second storey only.
            if (s % 2 == 1 && s != 3) {           // windows on odd storeys except the fourth
                for (int wy = base + 2; wy <= base + 3; wy++) {
                    b.add(new Placed(new BlockPos(hi, wy, lo + 3), GLASS));
                    b.add(new Placed(new BlockPos(lo, wy, hi - 3), GLASS));
                }
            }

            if (library) {
                // Books along the back wall; a lectern on the ground floor.
                for (int x = lo + 1; x <= hi - 1; x++) {
                    // Skips x 2, the ladder column.
                    if (x == lx || blocksWay(x, hi - 1, doorX, doorZ, size, s)) continue;
                    b.add(new Placed(new BlockPos(x, base + 1, hi - 1), SHELF));
                    b.add(new Placed(new BlockPos(x, base + 2, hi - 1), SHELF));
                }
                if (s == 0 && !blocksWay(hi - 2, lo + 2, doorX, doorZ, size, s))
                    b.add(new Placed(new BlockPos(hi - 2, base + 1, lo + 2), LECTERN));
            } else if (s % 2 == 0) {
                // A red bed on even storeys.
                int fx = hi - 3, hx = hi - 2, bz = lo + 2;
                if (!blocksWay(fx, bz, doorX, doorZ, size, s) && !blocksWay(hx, bz, doorX, doorZ, size, s)) {
                    // Facing EAST puts the head one block +x of the foot, matching hx = fx + 1.
                    BlockState bed = Blocks.BED.pick(DyeColor.RED).defaultBlockState()
                            .setValue(net.minecraft.world.level.block.BedBlock.FACING, net.minecraft.core.Direction.EAST);
                    b.add(new Placed(new BlockPos(fx, base + 1, bz), bed.setValue(net.minecraft.world.level.block.BedBlock.PART, net.minecraft.world.level.block.state.properties.BedPart.FOOT)));
                    b.add(new Placed(new BlockPos(hx, base + 1, bz), bed.setValue(net.minecraft.world.level.block.BedBlock.PART, net.minecraft.world.level.block.state.properties.BedPart.HEAD)));
                }
            } else {
                // A small table (fence leg, pressure-plate top), dark oak or crimson.
                boolean crimson = ((idx + s) % 2 == 0);
                if (!blocksWay(lo + 2, hi - 2, doorX, doorZ, size, s)) {
                    b.add(new Placed(new BlockPos(lo + 2, base + 1, hi - 2), crimson ? CRIMSON_LEG : TABLE_LEG));
                    b.add(new Placed(new BlockPos(lo + 2, base + 2, hi - 2), crimson ? CRIMSON_TOP : TABLE_TOP));
                }
            }
        }

        // The cap: concentric rings, each one block higher and one block further
        // in than the last, the top layer solid.
        int capTopInset = 0;
        // For size 9 the layers are 9, 7, 5, 3 and 1 wide, so lo never passes hi. Layer 4 is a
        // single block under the lantern at height + 5.
        for (int layer = 0; layer < 5; layer++) {
            int lo = layer, hi = size - 1 - layer;
            if (lo > hi) break;
            capTopInset = layer;
            // Each layer cycles through amethyst, diorite and blackstone.
            BlockState capState = switch ((layer + idx) % 3) {
                case 0 -> AMETHYST;
                case 1 -> DIORITE;
                default -> Blocks.BLACKSTONE.defaultBlockState();
            };
            for (int x = lo; x <= hi; x++)
                for (int z = lo; z <= hi; z++)
                    if (x == lo || z == lo || x == hi || z == hi || layer == 4)
                        b.add(new Placed(new BlockPos(x, height + layer, z), capState));
        }
        b.add(new Placed(new BlockPos(size / 2, height + 5, size / 2), LAMP));
        // Lanterns just outside the walls: mid-sides and corners.
        for (int[] f : new int[][]{ {-1, size/2},{size, size/2},{size/2, -1},{size/2, size},
                {-1, -1},{size, -1},{-1, size},{size, size} })
            b.add(new Placed(new BlockPos(f[0], 3, f[1]), LAMP));

        // Towers 3, 6, 9 and 12 get a door. The gap entries come after the walls, so those cells
        // appear twice in the list.
        addDoorway(b, doorX, doorZ, 0, size, idx % 3 == 0);

        // The gate hall on top of a tall tower: a hollow box with a solid roof,
        // the ladder shaft continued up, and sea lanterns under the roof.
        if (tall) {
            // lo = -(21 - 9) / 2 = -6 and hi = 14, centring the hall on local 4. The literals 21,
            // 50, 64 and 67 equal GATE_SIZE, GATE_BASE, GATE_BASE + GATE_HEIGHT and that plus
            // GATE_ROOF, which the cave code reads, so change them together.
            int lo = -(21 - size) / 2, hi = lo + 21 - 1;    // the hall, centred
            for (int x = lo; x <= hi; x++) for (int z = lo; z <= hi; z++)
                for (int y = 50; y <= 67; y++) {
                    boolean edge = x == lo || z == lo || x == hi || z == hi;
                    // The roof is y 65..67, three layers.
                    boolean roof = y > 64;
                    BlockState st = (y == 50 || roof || edge) ? Blocks.POLISHED_BLACKSTONE_BRICKS.defaultBlockState() : AIR;
                    b.add(new Placed(new BlockPos(x, y, z), st));
                }
            // A continuous climb from 50 to the roof.
            for (int y = 50; y < 64; y++) {
                b.add(new Placed(new BlockPos(lx, y, lz - 1), SPINE));
                b.add(new Placed(new BlockPos(lx, y, lz),
                        Blocks.LADDER.defaultBlockState().setValue(net.minecraft.world.level.block.LadderBlock.FACING, net.minecraft.core.Direction.SOUTH)));
            }
            // The hall's lamps.
            for (int x = lo + 3; x <= hi - 3; x += 6) for (int z = lo + 3; z <= hi - 3; z += 6)
                b.add(new Placed(new BlockPos(x, 63, z), Blocks.SEA_LANTERN.defaultBlockState()));
        }
        return new Building(label, offX, offZ, size, height, doorX, doorZ, List.copyOf(b), storeys, "tower");
    }

    private static void addDoorway(List<Placed> b, int doorX, int doorZ, int base, int size, boolean withDoor) {
        // A two-block gap in the wall.
        b.add(new Placed(new BlockPos(doorX, base + 1, doorZ), AIR));
        b.add(new Placed(new BlockPos(doorX, base + 2, doorZ), AIR));
        if (!withDoor) return;
        // Some towers set an open dark oak door in the gap.
        net.minecraft.core.Direction facing = doorX == 0 ? net.minecraft.core.Direction.EAST
                : doorX == size - 1 ? net.minecraft.core.Direction.WEST
                : doorZ == 0 ? net.minecraft.core.Direction.SOUTH : net.minecraft.core.Direction.NORTH;
        // The door faces into the tower from whichever wall it is on, with doorX tested first.
        BlockState door = Blocks.DARK_OAK_DOOR.defaultBlockState()
                .setValue(net.minecraft.world.level.block.DoorBlock.FACING, facing)
                .setValue(net.minecraft.world.level.block.DoorBlock.OPEN, true);
        b.add(new Placed(new BlockPos(doorX, base + 1, doorZ),
                door.setValue(net.minecraft.world.level.block.DoorBlock.HALF, net.minecraft.world.level.block.state.properties.DoubleBlockHalf.LOWER)));
        b.add(new Placed(new BlockPos(doorX, base + 2, doorZ),
                door.setValue(net.minecraft.world.level.block.DoorBlock.HALF, net.minecraft.world.level.block.state.properties.DoubleBlockHalf.UPPER)));
    }

    /** True if a ground-floor spot belongs to the doorway's approach (kept clear of furniture). */
    private static boolean blocksWay(int x, int z, int doorX, int doorZ, int size, int storey) {
        // Only the ground floor has a doorway. The kept cells are the door cell and the next two
        // inward, so a door at (4, 8) keeps (4, 8), (4, 7) and (4, 6).
        if (storey != 0) return false;
        int inX = doorX == 0 ? 1 : (doorX == size - 1 ? -1 : 0);
        int inZ = doorZ == 0 ? 1 : (doorZ == size - 1 ? -1 : 0);
        return (x == doorX && z == doorZ) || (x == doorX + inX && z == doorZ + inZ)
                || (x == doorX + inX * 2 && z == doorZ + inZ * 2);
    }

    /**
     * The spider temple: a domed blackstone body with glowing spots and eight
     * arched legs, centred on the city origin.
     */
    private static Building spiderTemple() {
        // c = 19 and the building offset is -19, putting local (19, 19) on the city origin.
        int size = 39, c = size / 2, bodyR = 7, height = 16;
        List<Placed> b = new ArrayList<>();
        for (int x = 0; x < size; x++) for (int z = 0; z < size; z++) {
            int dx = x - c, dz = z - c;
            double d = Math.sqrt(dx * dx + dz * dz);
            if (d > bodyR) continue;
            // Dome body: a hollow shell over a solid floor.
            int domeTop = (int) Math.round(4 + Math.sqrt(Math.max(0, bodyR * bodyR - d * d)));
            for (int y = 0; y <= domeTop; y++) {
                // Skin for d > 5.6 makes the side wall about two blocks thick.
                boolean skin = (y == 0) || (y == domeTop) || (d > bodyR - 1.4);
                BlockState st = AIR;
                if (skin) {
                    boolean roof = y == domeTop;
                    boolean lit = ((x * 5 + z * 3 + y) % 11 == 0);
                    st = roof && lit ? SEA_LANTERN : (lit ? GLOW : BODY);
                }
                b.add(new Placed(new BlockPos(x, y, z), st));
            }
        }
        // Eight arched legs, two blocks wide and tall, with glowing joints at the
        // body and glowing feet.
        for (int k = 0; k < 8; k++) {
            double a = k * (Math.PI / 4) + Math.PI / 8;
            for (int s = 0; s <= 13; s++) {
                // Legs run from r 6, just inside the body, out to r 19. The arch peaks at 6 around
                // s 6..7 and returns to 0 at s 13.
                int r = bodyR - 1 + s;
                int lx = c + (int) Math.round(Math.cos(a) * r);
                int lz = c + (int) Math.round(Math.sin(a) * r);
                int ly = (int) Math.round(Math.sin(Math.PI * s / 13) * 6);
                // The width step is always +x, whatever the leg's bearing.
                for (int w = 0; w <= 1; w++) for (int h = 0; h <= 1; h++) {
                    BlockState st = (s == 0 || s >= 12) && h == 0 ? GLOW : LEG;
                    b.add(new Placed(new BlockPos(lx + w, Math.max(0, ly) + h, lz), st));
                }
            }
        }
        // A doorway in the body's west flank.
        int doorX = c - bodyR, doorZ = c;
        // x 12 and 13 both lie in the skin (d 7 and 6), so both are cleared to open the flank.
        for (int y = 1; y <= 2; y++) {
            b.add(new Placed(new BlockPos(doorX, y, doorZ), AIR));
            b.add(new Placed(new BlockPos(doorX + 1, y, doorZ), AIR));
        }
        // Interior: a soul lantern at the centre and two cobwebs.
        b.add(new Placed(new BlockPos(c, 3, c), LAMP));
        b.add(new Placed(new BlockPos(c - 3, 1, c - 3), WEB));
        b.add(new Placed(new BlockPos(c + 3, 1, c + 3), WEB));
        return new Building("temple", -c, -c, size, height, doorX, doorZ, List.copyOf(b), 1, "temple");
    }

    // ---- bridges ----

    /**
     * The walkways between neighbouring towers along the outer rows and columns
     * of the grid, from tower centre to tower centre, in absolute coordinates.
     */
    public static List<Bridge> bridges() {
        List<Bridge> out = new ArrayList<>();
        // Tower centres keyed by grid offset.
        java.util.Map<String, int[]> at = new java.util.HashMap<>();
        // Builds the lit city on each call.
        for (Building b : city().buildings()) {
            if (!"tower".equals(b.kind())) continue;
            at.put(b.offX() + ":" + b.offZ(),
                    new int[] { b.offX() + b.size() / 2, b.offZ() + b.size() / 2 });
        }
        // Every outer slot holds a tower, so this yields 12 bridges: three along x on each of z
        // -33 and 27, and three along z on each of x -33 and 27. The first runs from (-29, -29) to
        // (-9, -29).
        for (int i = 0; i < GRID.length - 1; i++) {
            // Along x for the two outer z's, and along z for the two outer x's.
            for (int edge : new int[] { GRID[0], GRID[GRID.length - 1] }) {
                int[] a1 = at.get(GRID[i] + ":" + edge), a2 = at.get(GRID[i + 1] + ":" + edge);
                if (a1 != null && a2 != null)
                    out.add(new Bridge(a1[0], a1[1], a2[0], a2[1]));
                int[] b1 = at.get(edge + ":" + GRID[i]), b2 = at.get(edge + ":" + GRID[i + 1]);
                if (b1 != null && b2 != null)
                    out.add(new Bridge(b1[0], b1[1], b2[0], b2[1]));
            }
        }
        return List.copyOf(out);
    }

    /** The first spawner's local position in a building. */
    public static BlockPos spawnerLocal(Building b) {
        // Throws for a building with no spawner, so call it only for the temple or a guard tower.
        return spawnerLocals(b).get(0);
    }

    /**
     * Every spawner in a building: one in the temple, one in each guard tower,
     * none elsewhere.
     */
    public static java.util.List<BlockPos> spawnerLocals(Building b) {
        java.util.List<BlockPos> out = new java.util.ArrayList<>();
        if ("temple".equals(b.kind())) {
            // (22, 1, 19), three blocks +x of the temple centre, inside the body.
            out.add(new BlockPos(b.size() / 2 + 3, 1, b.size() / 2));
            return out;
        }
        if (GUARD_TOWERS.contains(b.label())) {
            // (6, 1, 6) for a size-9 tower.
            out.add(new BlockPos(b.size() - 3, 1, b.size() - 3));
        }
        return out;
    }

    public static final List<String> GUARD_TOWERS = List.of("tower_2", "tower_6", "tower_10");

    /** The towers that get a loot chest. */
    public static final List<String> CHEST_TOWERS = List.of(
            "tower_1", "tower_3", "tower_4", "tower_6", "tower_8", "tower_9", "tower_11", "tower_12");

    /** True if the tower with this label gets a loot chest. */
    public static boolean hasChest(String label) { return CHEST_TOWERS.contains(label); }

    /** The loot chest's local position in a building. */
    public static BlockPos chestLocal(Building b) {
        if ("temple".equals(b.kind()))
            return new BlockPos(b.size() / 2 + 1, 1, b.size() / 2 + 1);   // inside the temple body
        // (2, 1, 6) for a size-9 tower. The temple's chest is at (20, 1, 20).
        return new BlockPos(2, 1, b.size() - 3);                          // the ground floor
    }

    // ---- cave mouths ----

    /** A cave leading outward on a bearing (in eighths of a turn), at a base height, for a given length. */
    public record CaveMouth(int bearing, int y, int reach) {}

    /** The four caves leading out of the city. */
    public static java.util.List<CaveMouth> caveMouths() {
        return java.util.List.of(
            new CaveMouth(1, 8, 34),
            new CaveMouth(3, 14, 34),
            new CaveMouth(5, 20, 30),
            new CaveMouth(7, 26, 30));
    }

    /**
     * A point along a cave run: the run goes out on the mouth's bearing,
     * meandering sideways and up and down around the mouth's height.
     */
    public static int[] cavePoint(CaveMouth m, int step) {
        // The extra π/8 puts bearing 1 at 67.5°, halfway between tunnel bearings 1 and 2, so each
        // cave falls between two tunnels.
        double ang = m.bearing() * (Math.PI / 4) + Math.PI / 8;
        int along = TUNNEL_REACH + step;
        double lat = 5.0 * Math.sin(0.09 * step + m.bearing());
        // The height is the mouth's y ± 5.
        double dy = m.y() + 5.0 * Math.sin(0.07 * step + m.bearing() * 2);
        int dx = (int) Math.round(Math.cos(ang) * along - Math.sin(ang) * lat);
        int dz = (int) Math.round(Math.sin(ang) * along + Math.cos(ang) * lat);
        return new int[] { dx, dz, (int) Math.round(dy) };
    }

    /** How wide the cave is at a given step: radius 1 or 2, varying along the run. */
    public static int caveRadius(CaveMouth m, int step) {
        // A sine above 0.35 gives radius 2 on roughly 39% of steps.
        return Math.sin(0.21 * step + m.bearing()) > 0.35 ? 2 : 1;
    }

    /** A gate slot, in coordinates relative to the city origin. */
    public record Gate(int dx, int dz) {}

    /**
     * The gate locations: points on a 9-block lattice inside the perimeter wall,
     * clear of every building and the plaza.
     */
    public static java.util.List<Gate> gates() {
        java.util.List<Gate> out = new java.util.ArrayList<>();
        // The lattice runs -58, -49, ..., 41, 50, so 58 itself is never hit, giving 13 values per
        // axis.
        for (int gx = -58; gx <= 58; gx += 9) {
            // Keep at least two blocks inside the perimeter wall.
            for (int gz = -58; gz <= 58; gz += 9) {
                double d = Math.sqrt((double) gx * gx + gz * gz);
                // At the origin the wall radius is 57, so gates there need d ≤ 55.
                if (d > wallRadiusAt(gx, gz) - 2) continue;
                // With radius 1 and the margin in hitsBuilding, a gate centre must be at least
                // three blocks off a building's footprint.
                if (hitsBuilding(gx, gz, 1) || hitsPlaza(gx, gz, 1)) continue;
                out.add(new Gate(gx, gz));
            }
        }
        return List.copyOf(out);
    }

    /**
     * Perimeter-wall radius at (dx, dz): {@link #RADIUS}, pulled inward by up to
     * {@link #WALL_CUT_MAX} along a slow wave.
     */
    public static int wallRadiusAt(int dx, int dz) {
        // Same shape as the ceiling wave, with v in [0, 1] and a radius of 52..62. At the origin v
        // is 0.5 and the radius is 62 - 5 = 57.
        double v = (1 + Math.sin(0.13 * dx) * Math.cos(0.11 * dz)) * 0.5;
        return RADIUS - (int) Math.round(WALL_CUT_MAX * v);
    }
}
