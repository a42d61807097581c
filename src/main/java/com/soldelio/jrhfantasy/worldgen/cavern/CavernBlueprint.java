package com.soldelio.jrhfantasy.worldgen.cavern;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.EnumProperty;

/**
 * Cavern blueprints. Each {@link Kind} gives a floor depth, headroom and
 * radius; wall-radius and ceiling-height fields, side caves, floor and shell
 * blocks and decorative forms are all in anchor-relative coordinates.
 * Floor-top y = {@link Kind#groundY()}, ceiling under {@link Kind#topY()}.
 */
public final class CavernBlueprint {
    /** Ceiling thickness above the headroom. */
    public static final int CEILING_THICKNESS = 4;
    /** Most the wall radius may be cut in by noise. */
    public static final int WALL_CUT_MAX = 7;
    /** Most the ceiling may dip by noise. */
    public static final int CEILING_DIP_MAX = 6;
    /** Horizontal write limit around the cavern centre. */
    public static final int MAX_WRITE_RADIUS = 120;

    private CavernBlueprint() {}

    /**
     * Every kind shares floorY -84, 8 caves and reach 60. For FUNGAL, groundY is -83 and topY is
     * -83 + 20 + 4 = -59.
     */
    public enum Kind {
        //   floorY  headroom  radius  caveCount  caveReach
        FUNGAL(-84, 20, 34, 8, 60),
        CRYSTAL(-84, 18, 30, 8, 60),
        BONE(-84, 18, 28, 8, 60),
        CARVED(-84, 16, 26, 8, 60),
        DRIDER(-84, 18, 32, 8, 60);

        public final int floorY;
        public final int headroom;
        public final int radius;
        public final int caveCount;
        public final int caveReach;

        Kind(int floorY, int headroom, int radius, int caveCount, int caveReach) {
            this.floorY = floorY;
            this.headroom = headroom;
            this.radius = radius;
            this.caveCount = caveCount;
            this.caveReach = caveReach;
        }

        /** Floor-top standing surface (anchor-relative). */
        public int groundY() { return floorY + 1; }
        /** Top of the ceiling (exclusive bound). */
        public int topY() { return groundY() + headroom + CEILING_THICKNESS; }
    }

    /** Whether an offset lies inside the write box. */
    public static boolean withinWriteRadius(int dx, int dz) {
        // This is a square box, not a circle, so corners reach about 170 blocks from the centre.
        return Math.abs(dx) <= MAX_WRITE_RADIUS && Math.abs(dz) <= MAX_WRITE_RADIUS;
    }

    /**
     * Wall radius at an offset; carved caverns keep the full radius, the
     * others are cut in by noise.
     */
    public static int wallRadiusAt(Kind k, int dx, int dz) {
        if (k == Kind.CARVED) return k.radius;
        // v stays in 0..1, so the cut is 0..7; FUNGAL's wall radius ranges 27..34. The ordinal
        // shifts the pattern's phase for each kind.
        double v = (1 + Math.sin(dx * 0.11 + k.ordinal()) * Math.cos(dz * 0.09)) * 0.5;
        return k.radius - (int) Math.round(WALL_CUT_MAX * v);
    }

    /** Carved caverns have square walls. */
    public static boolean square(Kind k) { return k == Kind.CARVED; }

    /** Ceiling height above the floor-top standing surface. */
    public static int ceilingHeightAt(Kind k, int dx, int dz) {
        if (k == Kind.CARVED) return k.headroom;
        // The dip ignores the kind, so every uncarved kind shares one ceiling pattern. BONE's
        // ceiling ranges 12..18.
        double v = (1 + Math.sin(dx * 0.08 - 0.4) * Math.cos(dz * 0.07 + 1.1)) * 0.5;
        return k.headroom - (int) Math.round(CEILING_DIP_MAX * v);
    }

    // ----- side caves --------------------------------------------------

    /**
     * Path points of one cave opening off the cavern wall: i-th of
     * {@code caveCount} radials, stepped outward. Returns {x, z, yUp} with
     * yUp measured above the standing surface.
     */
    public static int[] cavePoint(Kind k, int i, int step) {
        // Radials are spaced evenly and turned by 0.55 rad per kind ordinal.
        double ang = i * (Math.PI * 2 / k.caveCount) + k.ordinal() * 0.55;
        // Step 0 starts at radius minus caveCount, so FUNGAL starts at 26. That is inside even the
        // most cut-in wall (27), so each cave breaks through the wall.
        double along = (k.radius - k.caveCount) + step;
        // Sideways wander grows 0.3 per step and is capped at 6 from step 20 on.
        double lat = Math.min(6.0, step * 0.3) * Math.sin(step * 0.09 + i * 1.9);
        // Rotates the (along, lat) offset onto the radial's angle.
        int dx = (int) Math.round(Math.cos(ang) * along - Math.sin(ang) * lat);
        int dz = (int) Math.round(Math.sin(ang) * along + Math.cos(ang) * lat);
        double amp = Math.min(7.0, step * 0.35);
        // Rise and fall grows 0.35 per step up to 7, so y ranges -5..9. The clamp keeps the path
        // at least one block above the standing surface.
        int y = 2 + (int) Math.round(amp * Math.sin(step * 0.045 + i * 2.1));
        return new int[]{dx, dz, Math.max(1, y)};
    }

    /** Clear radius along a cave: 1 near the mouth, otherwise 1 or 2. */
    public static int caveRadius(int i, int step) {
        // The first three steps stay at radius 1, which keeps the mouth narrow.
        if (step <= 2) return 1;
        return Math.sin(step * 0.19 + i) > 0.35 ? 2 : 1;
    }

    // ----- fabric ------------------------------------------------------

    private static final BlockState AIR = Blocks.AIR.defaultBlockState();

    /** Floor block at an anchor-relative horizontal. */
    public static BlockState floorAt(Kind k, int dx, int dz) {
        if (k == Kind.FUNGAL) {
            // Mossy ground with grass, dirt and mud pockets.
            double v = Math.sin(dx * 0.21) * Math.cos(dz * 0.23);
            double u = Math.sin(dx * 0.37 + 1.9) * Math.cos(dz * 0.31 - 0.8);
            // Order matters: moss claims every v above -0.35, so grass, dirt and mud appear only
            // where v is at most -0.35. Mud also needs u at most -0.3 and v below -0.85.
            if (v > -0.35) return Blocks.MOSS_BLOCK.defaultBlockState();
            if (u > 0.25) return Blocks.GRASS_BLOCK.defaultBlockState();
            if (u > -0.3) return Blocks.DIRT.defaultBlockState();
            if (v < -0.85) return Blocks.MUD.defaultBlockState();
            return Blocks.DEEPSLATE.defaultBlockState();
        }
        if (k == Kind.DRIDER) {
            double w = Math.sin(dx * 0.23 - 1.1) * Math.cos(dz * 0.21 + 0.4);
            return w > 0.55 ? Blocks.COBBLED_DEEPSLATE.defaultBlockState()
                            : Blocks.DEEPSLATE.defaultBlockState();
        }
        if (k == Kind.BONE) {
            double b = Math.sin(dx * 0.19 + 2.1) * Math.cos(dz * 0.17);
            return b > 0.35 ? Blocks.BONE_BLOCK.defaultBlockState()
                            : Blocks.DEEPSLATE.defaultBlockState();
        }
        if (k == Kind.CARVED) {
            // The low bit gives parity for negative sums too, so the checkerboard continues across
            // the anchor.
            return ((dx + dz) & 1) == 0
                ? Blocks.POLISHED_DEEPSLATE.defaultBlockState()
                : Blocks.DEEPSLATE_TILES.defaultBlockState();
        }
        // Crystal: calcite patches over smooth basalt.
        double v = Math.sin(dx * 0.17 + 0.6) * Math.cos(dz * 0.19);
        return v > 0.5 ? Blocks.CALCITE.defaultBlockState()
                       : Blocks.SMOOTH_BASALT.defaultBlockState();
    }

    /** Wall block: deepslate bricks for carved caverns, plain deepslate otherwise. */
    public static BlockState shell(Kind k) {
        return k == Kind.CARVED
            ? Blocks.DEEPSLATE_BRICKS.defaultBlockState()
            : Blocks.DEEPSLATE.defaultBlockState();
    }

    // ----- living detail ----------------------------------------------

    /** One block of a form. */
    public record Placed(BlockPos pos, BlockState state) {}

    /** Giant mushroom: stem column and a two-layer cap with shroomlight spots. */
    public static List<Placed> mushroom(int dx, int dz, int height, boolean red) {
        List<Placed> out = new ArrayList<>();
        BlockState stem = Blocks.MUSHROOM_STEM.defaultBlockState();
        BlockState cap = (red ? Blocks.RED_MUSHROOM_BLOCK : Blocks.BROWN_MUSHROOM_BLOCK)
            .defaultBlockState();
        for (int y = 1; y <= height; y++) out.add(new Placed(new BlockPos(dx, y, dz), stem));
        // Heights 6, 8, 10 and 12 give cap radii 3, 4, 4 and 5.
        int r = 2 + height / 4;
        // The lower cap layer shares y = height with the stem top, so that cell appears twice in
        // the list, with the cap entry after the stem entry.
        for (int cy = height; cy <= height + 1; cy++) {
            int rr = cy == height ? r : r - 1;
            for (int ax = -rr; ax <= rr; ax++) for (int az = -rr; az <= rr; az++) {
                if (ax * ax + az * az <= rr * rr) {
                    // Java's % keeps the sign, but only zero is tested, so negative sums still
                    // light every fifth diagonal. dz plays no part.
                    boolean lamp = cy == height && ((ax + az + dx) % 5 == 0);
                    out.add(new Placed(new BlockPos(dx + ax, cy, dz + az),
                        lamp ? Blocks.SHROOMLIGHT.defaultBlockState() : cap));
                }
            }
        }
        return out;
    }

    /**
     * Crystal geode: hollow core, amethyst shell with budding blocks, calcite
     * and basalt layers, clusters on the inner floor.
     */
    public static List<Placed> geode(int dx, int dz, int y0, int r) {
        List<Placed> out = new ArrayList<>();
        // Scans a cube of side 2r+5. Distance bands run: up to r-1 air, up to r amethyst, up to
        // r+1 calcite, up to r+2 basalt.
        for (int ax = -r - 2; ax <= r + 2; ax++) for (int ay = -r - 2; ay <= r + 2; ay++)
        for (int az = -r - 2; az <= r + 2; az++) {
            double d = Math.sqrt((double) ax * ax + (double) ay * ay + (double) az * az);
            BlockState st;
            if (d <= r - 1) st = AIR;
            else if (d <= r) {
                // The low three bits select about one shell cell in eight as budding, negatives
                // included.
                boolean bud = ((ax * 7 + ay * 13 + az * 5) & 7) == 0;
                st = (bud ? Blocks.BUDDING_AMETHYST : Blocks.AMETHYST_BLOCK).defaultBlockState();
            } else if (d <= r + 1) st = Blocks.CALCITE.defaultBlockState();
            else if (d <= r + 2) st = Blocks.SMOOTH_BASALT.defaultBlockState();
            else continue;
            out.add(new Placed(new BlockPos(dx + ax, y0 + ay, dz + az), st));
        }
        // Clusters on the inner floor.
        for (int ax = -r + 2; ax <= r - 2; ax++) for (int az = -r + 2; az <= r - 2; az++) {
            if (ax * ax + az * az > (r - 2) * (r - 2)) continue;
            // Keeps about one cell in four within the radius-(r-2) disc.
            if (((ax * 3 + az * 11) & 3) != 0) continue;
            // For r = 5 on the centre column this gives fy = y0 - 4.
            int fy = y0 - (int) Math.floor(Math.sqrt(Math.max(0.0,
                (double) (r - 1) * (r - 1) - ax * ax - az * az)));
            out.add(new Placed(new BlockPos(dx + ax, fy, dz + az),
                Blocks.AMETHYST_CLUSTER.defaultBlockState()));
        }
        return out;
    }

    /** Patchy moss carpet over the fungal floor. */
    public static List<Placed> groundCover(Kind k) {
        List<Placed> out = new ArrayList<>();
        if (k != Kind.FUNGAL) return out;
        int r = k.radius - 2;
        for (int dx = -r; dx <= r; dx++) for (int dz = -r; dz <= r; dz++) {
            if (dx * dx + dz * dz > r * r) continue;
            double c = Math.sin(dx * 0.53 + 0.3) * Math.cos(dz * 0.47 - 1.2);
            if (c > 0.3) out.add(new Placed(new BlockPos(dx, 1, dz),
                Blocks.MOSS_CARPET.defaultBlockState()));
        }
        return out;
    }

    /** Ribcage: a Z-axis bone spine over paired arched ribs. */
    public static List<Placed> ribcage(int dx, int dz, int len, int height) {
        List<Placed> out = new ArrayList<>();
        EnumProperty<Direction.Axis> axis = BlockStateProperties.AXIS;
        BlockState spine = Blocks.BONE_BLOCK.defaultBlockState().setValue(axis, Direction.Axis.Z);
        BlockState ribX = Blocks.BONE_BLOCK.defaultBlockState().setValue(axis, Direction.Axis.X);
        BlockState ribY = Blocks.BONE_BLOCK.defaultBlockState().setValue(axis, Direction.Axis.Y);
        for (int z = -len; z <= len; z++)
            out.add(new Placed(new BlockPos(dx, height + 1, dz + z), spine));
        // Ribs sit on every second z from -len+1, so len 11 gives pairs at -10, -8, … 10.
        for (int z = -len + 1; z <= len - 1; z += 2) {
            // Rib span shrinks toward the ends of the spine.
            int span = (int) Math.round(height
                * Math.sqrt(Math.max(0.0, 1.0 - (double) z * z / ((double) len * len))));
            for (int side = -1; side <= 1; side += 2) for (int h = 0; h <= span; h++) {
                // w follows a quarter sine from 0 at the floor to 0.75 of the span at the top.
                // Span 9 ends 7 blocks out.
                int w = (int) Math.round(span * 0.75
                    * Math.sin(Math.PI / 2 * h / Math.max(1, span)));
                // The top blocks lie along X, the rest stand upright.
                out.add(new Placed(new BlockPos(dx + side * w, 1 + h, dz + z),
                    h >= span - 1 ? ribX : ribY));
            }
        }
        return out;
    }

    /** Carved cavern: a grid of pillars and a slab border along the walls. */
    public static List<Placed> worked(Kind k) {
        List<Placed> out = new ArrayList<>();
        int r = k.radius;
        BlockState pillar = Blocks.POLISHED_DEEPSLATE.defaultBlockState();
        // CARVED (r 26) gets pillars at -20, -12, -4, 4, 12, 20 on both axes, 36 in all, each
        // filling y 1..15.
        for (int px = -r + 6; px <= r - 6; px += 8)
        for (int pz = -r + 6; pz <= r - 6; pz += 8)
            for (int y = 1; y <= k.headroom - 1; y++)
                out.add(new Placed(new BlockPos(px, y, pz), pillar));
        // Slab border along all four walls.
        for (int d = -r + 1; d <= r - 1; d++)
        for (int sgn = -1; sgn <= 1; sgn += 2) {
            out.add(new Placed(new BlockPos(d, 1, sgn * (r - 1)),
                Blocks.DEEPSLATE_TILE_SLAB.defaultBlockState()));
            out.add(new Placed(new BlockPos(sgn * (r - 1), 1, d),
                Blocks.DEEPSLATE_TILE_SLAB.defaultBlockState()));
        }
        return out;
    }

    /**
     * Drider cavern: cobwebs thick low and near the centre, thinning toward
     * the walls and ceiling; the centre 5x5 stays clear.
     */
    public static List<Placed> webs(Kind k) {
        List<Placed> out = new ArrayList<>();
        if (k != Kind.DRIDER) return out;
        int r = k.radius - 2;
        for (int dx = -r; dx <= r; dx++) for (int dz = -r; dz <= r; dz++) {
            double d2 = Math.sqrt((double) dx * dx + (double) dz * dz);
            // Skips cells outside the disc and the central 5x5.
            if (d2 > r || (Math.abs(dx) <= 2 && Math.abs(dz) <= 2)) continue;
            double edge = d2 / r;
            double v = Math.sin(dx * 0.41 + 0.7) * Math.cos(dz * 0.37 - 0.9);
            for (int y = 1; y <= k.headroom - 1; y++) {
                double high = (double) y / (k.headroom - 1);
                // At the floor by the centre a cell needs v above about 0.62. At the wall just
                // under the ceiling it needs v above -0.33.
                double want = 0.62 - 0.55 * edge - 0.40 * high;
                if (v > want) out.add(new Placed(new BlockPos(dx, y, dz),
                    Blocks.COBWEB.defaultBlockState()));
            }
        }
        return out;
    }

    /** Chest positions for the drider cavern, on two rings. */
    public static List<int[]> driderChests() {
        List<int[]> out = new ArrayList<>();
        for (int i = 0; i < 6; i++) {
            double a = i * (Math.PI * 2 / 6) + 0.35;
            // Six chests 60° apart, alternating between rings 12 and 22, turned 0.35 rad.
            int ring = i % 2 == 0 ? 12 : 22;
            out.add(new int[]{(int) Math.round(Math.cos(a) * ring),
                              (int) Math.round(Math.sin(a) * ring)});
        }
        return out;
    }

    // ----- site layouts ------------------------------------------------

    /**
     * Bone sites: (x, z, and two size values); a large one at the centre,
     * four smaller ones on a ring.
     */
    public static List<int[]> boneSites() {
        List<int[]> out = new ArrayList<>();
        for (int i = 0; i < 5; i++) {
            double a = i * (Math.PI * 2 / 5) + 0.7;
            // Ring 0 puts the first site at the centre whatever its angle.
            int ring = i == 0 ? 0 : 17;
            out.add(new int[]{(int) Math.round(Math.cos(a) * ring),
                              (int) Math.round(Math.sin(a) * ring),
                              i == 0 ? 11 : 6,
                              i == 0 ? 9 : 5});
        }
        return out;
    }

    /** Mushroom sites: (x, z, height, red flag). */
    public static List<int[]> mushroomSites() {
        List<int[]> out = new ArrayList<>();
        for (int i = 0; i < 14; i++) {
            double a = i * (Math.PI * 2 / 14) + 0.4;
            // Rings 10, 19 and 26 cycle with i % 3. Heights 6, 8, 10 and 12 cycle with i % 4, and
            // odd i are red.
            int ring = i % 3 == 0 ? 10 : (i % 3 == 1 ? 19 : 26);
            out.add(new int[]{(int) Math.round(Math.cos(a) * ring),
                              (int) Math.round(Math.sin(a) * ring),
                              6 + (i % 4) * 2, i % 2}); // 1 = red
        }
        return out;
    }

    /** Geode sites: (x, z, centre-y above ground, radius). */
    public static List<int[]> geodeSites() {
        List<int[]> out = new ArrayList<>();
        for (int i = 0; i < 7; i++) {
            double a = i * (Math.PI * 2 / 7) + 0.9;
            // Radii run 5..7. With the centre 7 above ground, r = 7 puts the basalt shell from -2
            // to 16, reaching into the floor.
            int ring = i % 2 == 0 ? 12 : 21;
            out.add(new int[]{(int) Math.round(Math.cos(a) * ring),
                              (int) Math.round(Math.sin(a) * ring),
                              7, 5 + (i % 3)});
        }
        return out;
    }

    /** Arrival cell as an offset from the cavern centre (local coordinates). */
    public static BlockPos arrivalLocal(Kind k) {
        // This is always one above floorY, the standing cell.
        return new BlockPos(0, k.groundY() - k.floorY, 0);
    }
}
