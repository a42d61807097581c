package com.soldelio.jrhfantasy.worldgen.settlement;

import com.soldelio.jrhfantasy.entity.dwarf.structure.DeedShopGenerator;
import com.soldelio.jrhfantasy.entity.dwarf.structure.EngineeringBayGenerator;
import com.soldelio.jrhfantasy.entity.dwarf.structure.GuardTowerGenerator;
import com.soldelio.jrhfantasy.entity.dwarf.structure.RecruitmentOfficeGenerator;
import com.soldelio.jrhfantasy.entity.dwarf.structure.StableGenerator;
import com.soldelio.jrhfantasy.entity.dwarf.structure.VillageShopGenerator;
import com.soldelio.jrhfantasy.entity.elf.ElfProfession;
import com.soldelio.jrhfantasy.entity.elf.structure.BlockPlacement;
import com.soldelio.jrhfantasy.entity.elf.structure.DeedOfficeGenerator;
import com.soldelio.jrhfantasy.entity.elf.structure.ElvenBlacksmithGenerator;
import com.soldelio.jrhfantasy.entity.elf.structure.ElvenGuardTowerGenerator;
import com.soldelio.jrhfantasy.entity.elf.structure.ElvenLargeGuardTowerGenerator;
import com.soldelio.jrhfantasy.entity.elf.structure.ElvenShrineGenerator;
import com.soldelio.jrhfantasy.entity.elf.structure.ElvenTavernGenerator;
import com.soldelio.jrhfantasy.entity.elf.structure.ElvenTheaterGenerator;
import com.soldelio.jrhfantasy.entity.elf.structure.ElvenWellGenerator;
import com.soldelio.jrhfantasy.entity.elf.structure.LibrarianStudyGenerator;
import com.soldelio.jrhfantasy.entity.elf.structure.ProfessionShopGenerator;
import com.soldelio.jrhfantasy.entity.elf.structure.ProfessionShops;
import com.soldelio.jrhfantasy.entity.elf.structure.PublicLibraryGenerator;
import com.soldelio.jrhfantasy.entity.elf.structure.TradeOfficeGenerator;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.Supplier;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.DoorBlock;
import net.minecraft.world.level.block.Rotation;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.DoubleBlockHalf;

/**
 * Settlement layout model for the elven and dwarven settlements.
 *
 * <p>Each kind is a {@link Plan}: a cluster of {@link Building}s at offsets around an origin, taken from the
 * kind's structure generators, joined by {@link Street} tiles that lead from the hub (the first building) to
 * every door, plus guard posts for the guard towers. Plans are cached per kind (see {@link #elven()} and
 * {@link #dwarven()}).
 */
public final class SettlementBlueprint {

    private SettlementBlueprint() {}

    /** A planned street tile. {@code building} is the index of the building it leads to; {@code t} is its
     *  0..1 position along that route, starting at the hub. */
    public record Street(int x, int z, int building, float t) {}

    /** One generated block in building-local coordinates, with optional sign text. */
    public record PlacedBlock(BlockPos pos, BlockState state, String[] signLines) {}

    private static List<PlacedBlock> fromElf(List<BlockPlacement> in) {
        List<PlacedBlock> out = new ArrayList<>(in.size());
        // signLines is passed on as the same array reference.
        for (var p : in) out.add(new PlacedBlock(p.pos(), p.state(), p.signLines()));
        return out;
    }

    private static List<PlacedBlock> fromDwarf(List<com.soldelio.jrhfantasy.entity.dwarf.structure.BlockPlacement> in) {
        List<PlacedBlock> out = new ArrayList<>(in.size());
        for (var p : in) out.add(new PlacedBlock(p.pos(), p.state(), p.signLines()));
        return out;
    }

    /**
     * One building: its {@link #blocks} are in building-local coords ({@code 0..size-1} horizontally) and are
     * translated by {@code (offX, offZ)} when placed.
     *
     * @param size  footprint side in blocks (buildings are square)
     * @param doorX local x of the door tile, or -1 when no door is known
     * @param doorZ local z of the door tile, or -1 when no door is known
     * @param turns clockwise quarter-turns applied to face the door toward the hub (0–3); {@link #blocks} and
     *              the door already include that rotation
     */
    public record Building(String label, int offX, int offZ, int size, List<PlacedBlock> blocks,
                           int doorX, int doorZ, int turns) {}

    /**
     * The layout for one kind. Coordinates are offsets from the settlement origin; {@code minX/minZ} are the
     * smallest building offsets and {@code maxX/maxZ} the largest {@code offset + size}.
     */
    public record Plan(String kind, List<Building> buildings, List<Street> streets, List<BlockPos> guardPosts,
                                       BlockState streetBlock, int minX, int minZ, int maxX, int maxZ) {}

    /** The street material per kind — elven settlements are paved in mossy cobble, dwarven in plain cobble. */
    private static final BlockState ELVEN_STREET = Blocks.MOSSY_COBBLESTONE.defaultBlockState();
    private static final BlockState DWARVEN_STREET = Blocks.COBBLESTONE.defaultBlockState();

    private static final int STREET_WIDTH = 3;

    /** One building entry: label, offset, footprint size and its block generator. */
    private record Spec(String label, int offX, int offZ, int size,
                                        Supplier<List<PlacedBlock>> gen) {}

    // ---- Elven ----

    private static Spec elfShop(ElfProfession p, int offX, int offZ) {
        // Every elven profession shop gets an 11-block footprint, whatever the profession.
        var spec = ProfessionShops.byProfession(p);
        return new Spec("shop_" + spec.id(), offX, offZ, 11,
                () -> fromElf(ProfessionShopGenerator.generate(spec)));
    }

    private static Spec dwarfShop(String id, int offX, int offZ, Supplier<List<com.soldelio.jrhfantasy.entity.dwarf.structure.BlockPlacement>> gen) {
        // Dwarven shops use a 9-block footprint.
        return new Spec("shop_" + id, offX, offZ, 9, () -> fromDwarf(gen.get()));
    }

    /** The elven cluster, in offsets from the settlement origin. The first entry is the hub. */
    private static List<Spec> elvenSpecs() {
        // The list is rebuilt on every call. Generators run only when build invokes a supplier,
        // once per Spec per build.
        return List.of(
                new Spec("town_center", -2, -2, 5, () -> fromElf(ElvenWellGenerator.generate())),
                new Spec("deed_office", -70, -35, 17, () -> fromElf(DeedOfficeGenerator.generate())),
                new Spec("general_smithy", -41, -35, 15, () -> fromElf(ElvenBlacksmithGenerator.generate())),
                new Spec("trade_office", -10, -35, 21, () -> fromElf(TradeOfficeGenerator.generate())),
                new Spec("library", 24, -35, 15, () -> fromElf(PublicLibraryGenerator.generate())),
                new Spec("tavern", 57, -35, 13, () -> fromElf(ElvenTavernGenerator.generate())),
                new Spec("shrine", -49, 15, 7, () -> fromElf(ElvenShrineGenerator.generate())),
                new Spec("well_east", -31, 15, 5, () -> fromElf(ElvenWellGenerator.generate())),
                new Spec("smithy_annex", -14, 15, 15, () -> fromElf(ElvenBlacksmithGenerator.generate())),
                new Spec("office_annex", 12, 15, 17, () -> fromElf(DeedOfficeGenerator.generate())),
                new Spec("guard_tower", 41, 15, 9,
                        () -> fromElf(ElvenGuardTowerGenerator.generate())),
                new Spec("large_tower_west", -74, 4, 13,
                        () -> fromElf(ElvenLargeGuardTowerGenerator.generate())),
                new Spec("large_tower_east", 62, 4, 13,
                        () -> fromElf(ElvenLargeGuardTowerGenerator.generate())),
                new Spec("theater", -74, 44, 25,
                        () -> fromElf(ElvenTheaterGenerator.generate())),
                elfShop(ElfProfession.BUTCHER, -37, 44),
                elfShop(ElfProfession.CARTOGRAPHER, -12, 44),
                elfShop(ElfProfession.CLERIC, 12, 44),
                elfShop(ElfProfession.FARMER, 35, 44),
                elfShop(ElfProfession.FISHERMAN, 61, 44),
                elfShop(ElfProfession.FLETCHER, -74, 81),
                elfShop(ElfProfession.LEATHERWORKER, -51, 81),
                elfShop(ElfProfession.MASON, -26, 81),
                elfShop(ElfProfession.SHEPHERD, -2, 81),
                new Spec("librarian_study", 21, 81, 11,
                        () -> fromElf(LibrarianStudyGenerator.generate()))
        );
    }

    /** The dwarven cluster, in offsets from the settlement origin. The first entry (the deed office) is the hub. */
    private static List<Spec> dwarvenSpecs() {
        return List.of(
                new Spec("deed_office", -5, -5, 11, () -> fromDwarf(DeedShopGenerator.generate())),
                new Spec("village_shop", -37, -40, 9, () -> fromDwarf(VillageShopGenerator.masonShop())),
                new Spec("engineering_bay", -14, -40, 23, () -> fromDwarf(EngineeringBayGenerator.generate())),
                new Spec("recruitment_office", 26, -40, 11, () -> fromDwarf(RecruitmentOfficeGenerator.generate())),
                new Spec("stable", -15, 18, 11, () -> fromDwarf(StableGenerator.generate())),
                new Spec("guard_tower", -78, -2, 13,
                        () -> fromDwarf(GuardTowerGenerator.generate())),
                new Spec("guard_tower_east", 44, -2, 13,
                        () -> fromDwarf(GuardTowerGenerator.generate())),
                dwarfShop("fletcher", -53, 41, VillageShopGenerator::fletcherShop),
                dwarfShop("farmer", -30, 41, VillageShopGenerator::farmerShop),
                dwarfShop("fisherman", -8, 41, VillageShopGenerator::fishermanShop),
                dwarfShop("butcher", 13, 41, VillageShopGenerator::butcherShop),
                dwarfShop("librarian", 37, 41, VillageShopGenerator::librarianShop),
                dwarfShop("shepherd", 59, 41, VillageShopGenerator::shepherdShop),
                dwarfShop("cartographer", -78, 66, VillageShopGenerator::cartographerShop),
                dwarfShop("weaponsmith", -12, 66, VillageShopGenerator::weaponsmithShop),
                dwarfShop("armorer", 12, 66, VillageShopGenerator::armorerShop)
            );
    }

    // ---- Public API ----

    /** The footprint side of {@code label} in the given kind's layout, or 0 if there is no such building. */
    public static int sizeOf(String kind, String label) {
        // Builds the spec list but runs no generator. Any kind other than "dwarven" is looked up
        // in the elven list.
        for (Spec s : "dwarven".equals(kind) ? dwarvenSpecs() : elvenSpecs()) if (s.label().equals(label)) return s.size();
        return 0;
    }

    /** The name of {@link #authoredFront}'s side for the building, or {@code "NONE"}. */
    public static String authoredFrontName(String kind, String label) {
        Direction d = authoredFront(kind, label);
        // Returns "NONE" for every building without an authored front, whether or not its
        // generator places a door.
        return d == null ? "NONE" : d.name();
    }

    /**
     * volatile, so a plan cached by one thread is seen fully built by others.
     */
    private static volatile Memo elvenMemo;
    private static volatile Memo dwarvenMemo;

    /** The cached, frozen elven plan (layout is deterministic, so build-once is safe). */
    public static Plan elven() {
        Memo m = elvenMemo;
        // Two threads may both build, and the later write wins. After FACE_DOORS_TO_HUB or DOGLEG
        // changes, the next call rebuilds because current() turns false.
        if (m == null || !m.current()) {
            boolean f = FACE_DOORS_TO_HUB, d = DOGLEG;
            elvenMemo = m = new Memo(frozen(elvenUncached()), f, d);
        }
        return m.plan();
    }

    public static Plan dwarven() {
        Memo m = dwarvenMemo;
        if (m == null || !m.current()) {
            boolean f = FACE_DOORS_TO_HUB, d = DOGLEG;
            dwarvenMemo = m = new Memo(frozen(dwarvenUncached()), f, d);
        }
        return m.plan();
    }

    /** Build a fresh elven plan (no cache). */
    public static Plan elvenUncached() { return build("elven", elvenSpecs(), ELVEN_STREET); }

    public static Plan dwarvenUncached() { return build("dwarven", dwarvenSpecs(), DWARVEN_STREET); }

    /**
     * A cached plan stamped with the {@link #FACE_DOORS_TO_HUB} and {@link #DOGLEG} switches it was built under,
     * so the caches rebuild when either switch flips.
     */
    private record Memo(Plan plan, boolean face, boolean dogleg) {

        boolean current() { return face == FACE_DOORS_TO_HUB && dogleg == DOGLEG; }
    }

    /** An immutable copy of the plan, since the cached instance is shared by every caller. */
    private static Plan frozen(Plan p) {
        List<Building> bs = new ArrayList<>(p.buildings().size());
        for (Building b : p.buildings()) {
            bs.add(new Building(b.label(), b.offX(), b.offZ(), b.size(), List.copyOf(b.blocks()),
                    b.doorX(), b.doorZ(), b.turns()));
        }
        // List.copyOf throws NullPointerException on null elements. The sign line arrays inside
        // PlacedBlock are not copied.
        return new Plan(p.kind(), List.copyOf(bs), List.copyOf(p.streets()), List.copyOf(p.guardPosts()),
                p.streetBlock(), p.minX(), p.minZ(), p.maxX(), p.maxZ());
    }

    /**
     * When set, every non-hub building with a known door is rotated so its door faces the hub (the first
     * building). A turn is refused when the building's blocks reach more than one tile outside its footprint.
     */
    public static boolean FACE_DOORS_TO_HUB = true;

    /** Counts buildings that were turned, and buildings whose door came from {@link #authoredFront}. */
    public static final AtomicInteger TURNED = new AtomicInteger();
    public static final AtomicInteger FRONT_AUTHORED = new AtomicInteger();

    /** The front side for buildings whose generator places no door; {@code null} when none is set. */
    private static Direction authoredFront(String kind, String label) {
        // build consults these only when the generator placed no door block.
        if ("dwarven".equals(kind) && "stable".equals(label)) return Direction.SOUTH;
        if ("elven".equals(kind) && "shrine".equals(label)) return Direction.NORTH;
        if ("elven".equals(kind) && "well_east".equals(label)) return Direction.NORTH;
        if ("elven".equals(kind) && "theater".equals(label)) return Direction.NORTH;
        return null;
    }

    /** Counts turns refused because the building did not fit its footprint. */
    public static final AtomicInteger TURN_REFUSED = new AtomicInteger();

    private static final String[] SIDES = {"NORTH", "EAST", "SOUTH", "WEST"}; // index = 0°/90°/180°/270° cw
    /** Largest gap between consecutive street tiles of a route before dogleg alternatives are tried. */
    public static final int MAX_ROUTE_GAP = 3;

    /** Worst gap between consecutive street tiles of one route, ordered by {@code t}. */
    public static int longestGap(List<Street> route) {
        List<Street> cols = new ArrayList<>(route);
        // List.sort is stable, so the three tiles of one cross-section, which share t, stay in
        // emission order.
        cols.sort((a, b) -> Float.compare(a.t(), b.t()));
        int worst = 0;
        for (int i = 1; i < cols.size(); i++) {
            // Consecutive cross-sections of a straight, unclipped three-wide leg are exactly 3
            // apart (from (x, z+1) to (x+1, z-1) is 1 + 2), so larger gaps come from tiles skipped
            // inside buildings.
            int d = Math.abs(cols.get(i).x() - cols.get(i - 1).x()) + Math.abs(cols.get(i).z() - cols.get(i - 1).z());
            if (d > worst) worst = d;
        }
        return worst;
    }

    /** When set, routes with a gap above {@link #MAX_ROUTE_GAP} also try two three-leg dogleg routes. */
    public static volatile boolean DOGLEG = true;

    private static boolean crosses(Building b, int cornerX, int cornerZ) {
        return cornerX >= b.offX() && cornerX < b.offX() + b.size()
                && cornerZ >= b.offZ() && cornerZ < b.offZ() + b.size();
    }

    private static boolean insideAnyBuilding(List<Building> bs, int x, int z) {
        for (Building s : bs) {
            if (x >= s.offX() && x < s.offX() + s.size() && z >= s.offZ() && z < s.offZ() + s.size()) return true;
        }
        return false;
    }

    /** Side of the footprint nearest to local {@code (dx, dz)}: 0 north, 1 east, 2 south, 3 west. */
    private static int sideIndex(int dx, int dz, int size) {
        // Distances from the tile to each wall. Equal distances resolve in the order of the checks
        // below.
        int west = dx, east = size - 1 - dx, north = dz, south = size - 1 - dz;
        int best = Math.min(Math.min(west, east), Math.min(north, south));
        if (best == north) return 0;
        if (best == east) return 1;
        if (best == south) return 2;
        return 3;
    }

    /** Rotates the blocks a quarter-turn clockwise within the footprint: (x, z) → (size-1-z, x). */
    private static List<PlacedBlock> turnOnce(List<PlacedBlock> in, int size) {
        List<PlacedBlock> out = new ArrayList<>(in.size());
        for (PlacedBlock p : in) {
            // This mapping carries the range -1..size onto itself (x = -1 goes to z = -1, z = -1
            // goes to x = size), which is why build tolerates blocks one tile outside the
            // footprint. Example, size 11: (0, y, 0) → (10, y, 0), and (10, y, 0) → (10, y, 10).
            BlockPos q = new BlockPos(size - 1 - p.pos().getZ(), p.pos().getY(), p.pos().getX());
            // BlockState.rotate turns directional properties such as door and stair facing along
            // with the positions.
            out.add(new PlacedBlock(q, p.state().rotate(Rotation.CLOCKWISE_90), p.signLines()));
        }
        return out;
    }

    private static Plan build(String kind, List<Spec> specs, BlockState street) {
        List<Building> buildings = new ArrayList<>();
        int minX = Integer.MAX_VALUE, minZ = Integer.MAX_VALUE, maxX = Integer.MIN_VALUE, maxZ = Integer.MIN_VALUE;
        // The hub is the first building; its centre is what turned doors face.
        Spec hubSpec = specs.get(0);
        // Integer division puts both hubs' centres on the origin: elven -2 + 5/2 = 0, dwarven -5 +
        // 11/2 = 0.
        int hubX = hubSpec.offX() + hubSpec.size() / 2, hubZ = hubSpec.offZ() + hubSpec.size() / 2;
        for (Spec s : specs) {
            List<PlacedBlock> blocks = s.gen().get();
            // The door: the lower half of a door block, preferring one on the perimeter, otherwise the first seen.
            int dX = -1, dZ = -1;
            for (PlacedBlock pb : blocks) {
                if (!(pb.state().getBlock() instanceof DoorBlock)) continue;
                // A door is two blocks, and only the lower half is taken so each door counts once.
                // Every DoorBlock state has HALF.
                if (pb.state().getValue(DoorBlock.HALF) != DoubleBlockHalf.LOWER) continue;
                int px = pb.pos().getX(), pz = pb.pos().getZ();
                // Tested against the spec size, on the generator's unturned coordinates.
                boolean perimeter = px == 0 || pz == 0 || px == s.size() - 1 || pz == s.size() - 1;
                // A perimeter door ends the search. An interior door is only kept as a fallback
                // while the search goes on.
                if (perimeter) { dX = px; dZ = pz; break; }
                if (dX < 0) { dX = px; dZ = pz; }
            }
            // No door: fall back to the middle of the authored front side, if there is one.
            if (dX < 0) {
                Direction front = authoredFront(kind, s.label());
                if (front != null) {
                    int size = s.size();
                    switch (front) {
                        // Example: the elven shrine (size 7, NORTH) gets door (3, 0); the dwarven
                        // stable (size 11, SOUTH) gets (5, 10).
                        case NORTH -> { dX = size / 2; dZ = 0; }
                        case SOUTH -> { dX = size / 2; dZ = size - 1; }
                        case WEST -> { dX = 0; dZ = size / 2; }
                        default -> { dX = size - 1; dZ = size / 2; }
                    }
                    // This and the other counters grow on every build, cached or not, and are
                    // never reset here.
                    FRONT_AUTHORED.incrementAndGet();
                }
            }
            // Turn the building so its door faces the hub, unless it is the hub or has no door.
            if (FACE_DOORS_TO_HUB && dX >= 0 && s != hubSpec) {
                int size = s.size();
                // Refuse the turn when any block lies more than one tile outside the footprint.
                boolean fits = true;
                for (PlacedBlock p : blocks) {
                    int px = p.pos().getX(), pz = p.pos().getZ();
                    // Checked on the unturned blocks. Refusing keeps every turned block within
                    // -1..size, the range turnOnce maps onto itself.
                    if (px < -1 || pz < -1 || px > size || pz > size) { fits = false; break; }
                }
                if (!fits) {
                    TURN_REFUSED.incrementAndGet();
                } else {
                    int cx = s.offX() + size / 2, cz = s.offZ() + size / 2;
                    // Face the dominant axis toward the hub.
                    int want = Math.abs(hubX - cx) > Math.abs(hubZ - cz)
                            ? (hubX < cx ? 3 : 1) : (hubZ < cz ? 0 : 2);
                    // Ties here resolve north, east, south, west, but approachFor resolves them
                    // north, south, west, east. A door in the south-east corner therefore counts
                    // as east here and as south there.
                    int have = sideIndex(dX, dZ, size);
                    // floorMod keeps the count in 0..3 when want < have. Each clockwise turn moves
                    // a door one side on (north → east → south → west), so have 2 (south) and want
                    // 1 (east) gives 3 turns.
                    int steps = Math.floorMod(want - have, 4);
                    for (int t = 0; t < steps; t++) {
                        blocks = turnOnce(blocks, size);
                        // The door follows the same mapping as the blocks, so doorX/doorZ stay in
                        // the blocks' rotated frame.
                        int ndX = size - 1 - dZ, ndZ = dX;
                        dX = ndX; dZ = ndZ;
                    }
                    // With zero steps the building falls through, is added below with turns 0, and
                    // is not counted in TURNED.
                    if (steps > 0) {
                        buildings.add(new Building(s.label(), s.offX(), s.offZ(), s.size(), blocks, dX, dZ, steps));
                        // Bounds use only offsets and footprint sizes. Blocks one tile outside a
                        // footprint, and street tiles, can lie beyond them.
                        minX = Math.min(minX, s.offX()); minZ = Math.min(minZ, s.offZ());
                        maxX = Math.max(maxX, s.offX() + s.size()); maxZ = Math.max(maxZ, s.offZ() + s.size());
                        TURNED.incrementAndGet();
                        continue;
                    }
                }
                // Turn refused or not needed: add the building unturned below.
            }
            buildings.add(new Building(s.label(), s.offX(), s.offZ(), s.size(), blocks, dX, dZ, 0));
            minX = Math.min(minX, s.offX()); minZ = Math.min(minZ, s.offZ());
            maxX = Math.max(maxX, s.offX() + s.size()); maxZ = Math.max(maxZ, s.offZ() + s.size());
        }
        // Streets come after the loop because clipping checks every footprint, including buildings
        // later in the list.
        List<Street> streets = streetsFor(buildings);
        List<BlockPos> guards = guardPostsFor(specs);
        // The buildings here still hold the generators' mutable block lists; only frozen copies
        // them.
        return new Plan(kind, List.copyOf(buildings), List.copyOf(streets), List.copyOf(guards), street,
                minX, minZ, maxX, maxZ);
    }

    /**
     * One route from the hub centre to each other building's approach tile. Both L-shaped routes are tried and
     * the one clipping fewer tiles wins; when its largest gap exceeds {@link #MAX_ROUTE_GAP} and {@link #DOGLEG}
     * is set, a dogleg route replaces it if its gap is smaller.
     */
    private static List<Street> streetsFor(List<Building> bs) {
        List<Street> out = new ArrayList<>();
        Building hub = bs.get(0);
        int hx = hub.offX() + hub.size() / 2, hz = hub.offZ() + hub.size() / 2;
        for (int i = 1; i < bs.size(); i++) {
            Building b = bs.get(i);
            int[] approach = approachFor(b, hx, hz);
            int ax = approach[0], az = approach[1];
            List<Street> routeX = new ArrayList<>();
            int clipX = emitRoute(routeX, bs, i, hx, hz, ax, az, true);
            List<Street> routeZ = new ArrayList<>();
            int clipZ = emitRoute(routeZ, bs, i, hx, hz, ax, az, false);
            // On a tie, go x-first unless that corner lies inside the target while the z-first one does not.
            boolean legacy = !crosses(b, ax, hz) || crosses(b, hx, az);
            // Fewer clipped tiles wins; the gap is weighed only afterwards.
            boolean xFirst = clipX == clipZ ? legacy : clipX < clipZ;
            List<Street> best = xFirst ? routeX : routeZ;
            int bestGap = longestGap(best);
            if (bestGap > MAX_ROUTE_GAP && DOGLEG) {
                for (boolean zx : new boolean[] {true, false}) {
                    // Integer division truncates toward zero: hx 0 and ax -75 give mid -37.
                    int mid = zx ? (hx + ax) / 2 : (hz + az) / 2;
                    List<Street> cand = new ArrayList<>();
                    emitDogleg(cand, bs, i, hx, hz, ax, az, zx, mid);
                    int gap = longestGap(cand);
                    // Only a strictly smaller gap replaces the route, so on equal gaps the earlier
                    // route stays. Clipped counts are ignored here.
                    if (gap < bestGap) { bestGap = gap; best = cand; }
                }
            }
            // Routes share tiles near the hub, so the list holds duplicates;
            // openGroundGuardStreets keeps one entry per tile.
            out.addAll(best);
        }
        return out;
    }

    /** The tile just outside the building's nearest wall to its door; without a door, outside the wall toward the hub. */
    private static int[] approachFor(Building b, int cx, int cz) {
        int s = b.size();
        if (b.doorX() < 0) {
            int bx = b.offX() + s / 2, bz = b.offZ() + s / 2;
            // A doorless building is approached only from its north or south wall, at the middle
            // column. When the hub centre is level with the building centre, it goes south.
            return new int[] {bx, cz < bz ? b.offZ() - 1 : b.offZ() + s};
        }
        int dx = b.doorX(), dz = b.doorZ();
        int toW = dx, toE = s - 1 - dx, toN = dz, toS = s - 1 - dz;
        int min = Math.min(Math.min(toW, toE), Math.min(toN, toS));
        // Ties go north, then south, west, east.
        if (min == toN) return new int[] {b.offX() + dx, b.offZ() - 1};
        if (min == toS) return new int[] {b.offX() + dx, b.offZ() + s};
        if (min == toW) return new int[] {b.offX() - 1, b.offZ() + dz};
        return new int[] {b.offX() + s, b.offZ() + dz};
    }

    /** Emits an L-shaped route from the hub to the approach tile; returns the number of tiles clipped by buildings. */
    private static int emitRoute(List<Street> out, List<Building> bs, int target, int hx, int hz, int ax, int az,
            boolean xFirst) {
        int clipped = 0;
        int legA = Math.abs(ax - hx), legB = Math.abs(az - hz);
        // At least 1, so a zero-length route divides safely and gets t = 0.
        int total = Math.max(1, legA + legB);
        // Half-width 1 gives the three-tile street.
        int half = 1;
        int cornerX = xFirst ? ax : hx, cornerZ = xFirst ? hz : az;
        int stepX = Integer.signum(cornerX - hx), stepZ = Integer.signum(cornerZ - hz);
        int walked = 0;
        int x = hx, z = hz;
        while (true) {
            // The tile is emitted before the corner test, so the corner is emitted once, with the
            // first leg's width.
            clipped += add(out, bs, target, x, z, (float) walked / total, half, xFirst);
            walked++;
            if (x == cornerX && z == cornerZ) {
                // Second leg, from the corner to the approach tile.
                int s2X = Integer.signum(ax - cornerX), s2Z = Integer.signum(az - cornerZ);
                // When the approach tile is the corner, the route ends there.
                if (s2X != 0 || s2Z != 0) {
                    int x1 = cornerX + s2X, z1 = cornerZ + s2Z;
                    while (true) {
                        // The width turns with the leg: across z while walking x, across x while
                        // walking z.
                        clipped += add(out, bs, target, x1, z1, (float) walked / total, half, !xFirst);
                        walked++;
                        if (x1 == ax && z1 == az) return clipped;
                        x1 += s2X;
                        z1 += s2Z;
                    }
                }
                return clipped;
            }
            x += stepX;
            z += stepZ;
        }
    }

    /**
     * Emits a three-leg route through {@code mid}: along x, then z, then x when {@code zx} is set, otherwise
     * z, x, z. Returns the number of tiles clipped by buildings.
     */
    private static int emitDogleg(List<Street> out, List<Building> bs, int target, int hx, int hz, int ax, int az,
            boolean zx, int mid) {
        int[] xs, zs;
        if (zx) {
            xs = new int[] {hx, mid, mid, ax};
            zs = new int[] {hz, hz, az, az};
        } else {
            xs = new int[] {hx, hx, ax, ax};
            zs = new int[] {hz, mid, mid, az};
        }
        int total = 0;
        for (int k = 0; k < 3; k++) total += Math.abs(xs[k + 1] - xs[k]) + Math.abs(zs[k + 1] - zs[k]);
        total = Math.max(1, total);
        int half = 1;
        int walked = 0;
        int clipped = 0;
        int x = hx, z = hz;
        // The first tile takes the first leg's width: across z when that leg runs along x.
        clipped += add(out, bs, target, x, z, 0.0F, half, zx);
        walked++;
        for (int k = 0; k < 3; k++) {
            int sx = Integer.signum(xs[k + 1] - x), sz = Integer.signum(zs[k + 1] - z);
            if (sx != 0 || sz != 0) {
                boolean alongX = sx != 0;
                // Consecutive waypoints share a coordinate, so each leg moves along one axis and
                // stops exactly on its waypoint. Zero-length legs emit nothing.
                while (x != xs[k + 1] || z != zs[k + 1]) {
                    x += sx;
                    z += sz;
                    clipped += add(out, bs, target, x, z, (float) walked / total, half, alongX);
                    walked++;
                }
            }
        }
        return clipped;
    }

    /** Adds a street cross-section {@code 2*half+1} wide at (x, z), skipping tiles inside any building; returns the skipped count. */
    private static int add(List<Street> out, List<Building> bs, int target, int x, int z, float t, int half,
            boolean widthAlongZ) {
        int clipped = 0;
        for (int w = -half; w <= half; w++) {
            int px = widthAlongZ ? x : x + w, pz = widthAlongZ ? z + w : z;
            // t is clamped to 1 and duplicates are not filtered. Tiles inside the target building
            // are skipped like any other.
            if (!insideAnyBuilding(bs, px, pz)) out.add(new Street(px, pz, target, Math.min(1.0F, t)));
            else clipped++;
        }
        return clipped;
    }

    private static List<BlockPos> guardPostsFor(List<Spec> specs) {
        List<BlockPos> out = new ArrayList<>();
        for (Spec s : specs) {
            if (!s.label().equals("guard_tower")) continue;
            // Only the exact label "guard_tower" counts, so each plan here gets two posts.
            // Example: the size-9 elven tower gets (3, 1, 4) and (5, 1, 4).
            int cx = s.size() / 2, cz = s.size() / 2;
            // Two posts either side of the tower's centre, one block up, in tower-local coordinates.
            out.add(new BlockPos(cx - 1, 1, cz));
            out.add(new BlockPos(cx + 1, 1, cz));
        }
        return out;
    }

    /**
     * Indices into {@link Plan#streets()} of street tiles at least two blocks clear of every building, one per
     * guard post at most. The first is the one nearest the hub; each next is the candidate farthest from all
     * chosen ones, and at least 4 blocks from them.
     */
    public static List<Integer> openGroundGuardStreets(Plan p) {
        int count = p.guardPosts().size();
        Building hub = p.buildings().get(0);
        double hx = hub.offX() + hub.size() / 2.0, hz = hub.offZ() + hub.size() / 2.0;
        List<Integer> cand = new ArrayList<>();
        Set<Long> seen = new HashSet<>();
        for (int i = 0; i < p.streets().size(); i++) {
            Street st = p.streets().get(i);
            // Packs x into the high 32 bits and z, masked to unsigned, into the low 32, so each
            // (x, z) pair has its own key. The first street index for a tile is the one kept.
            if (!seen.add((((long) st.x()) << 32) ^ (st.z() & 0xffffffffL))) continue;   // one entry per tile
            boolean clear = true;
            for (Building b : p.buildings()) {
                // Clear means outside each footprint grown by 2 on every side: x in [offX - 2,
                // offX + size + 2), likewise z.
                if (st.x() >= b.offX() - 2 && st.x() < b.offX() + b.size() + 2
                        && st.z() >= b.offZ() - 2 && st.z() < b.offZ() + b.size() + 2) { clear = false; break; }
            }
            if (clear) cand.add(i);
        }
        List<Integer> out = new ArrayList<>();
        // With no clear tiles the list is empty, even when the plan has guard posts.
        if (cand.isEmpty()) return out;
        // First guard: the open-ground street closest to the hub. Then each next guard is the open ground FARTHEST
        // from every already-chosen point (maximin), so guards spread out.
        int best = cand.get(0); double bd = Double.MAX_VALUE;
        // Distances run from tile centres (+0.5) to the hub centre; for the elven hub, hx = -2 +
        // 2.5 = 0.5. On equal distances the earlier candidate stays.
        for (int i : cand) { Street st = p.streets().get(i); double d = Math.hypot(st.x() + 0.5 - hx, st.z() + 0.5 - hz); if (d < bd) { bd = d; best = i; } }
        out.add(best);
        while (out.size() < count) {
            int far = -1; double fd = -1;
            for (int i : cand) {
                Street st = p.streets().get(i);
                double m = Double.MAX_VALUE;
                // Corner-to-corner distance; the 0.5 offsets would cancel.
                for (int j : out) { Street o = p.streets().get(j); m = Math.min(m, Math.hypot(st.x() - o.x(), st.z() - o.z())); }
                // On equal distances the earlier candidate stays.
                if (m >= 4.0 && m > fd) { fd = m; far = i; }   // at least 4 blocks from every chosen tile
            }
            // Stops early when no candidate is 4 blocks from all chosen ones, so fewer indices
            // than guard posts can come back.
            if (far < 0) break;
            out.add(far);
        }
        return out;
    }

    /** Overall footprint span in blocks. */
    public static int width(Plan p) { return p.maxX() - p.minX(); }

    /**
     * Example: the elven plan spans minX -74 to maxX 75 (large_tower_east, 62 + 13), so width is
     * 149. It spans minZ -35 to maxZ 92, so depth is 127.
     */
    public static int depth(Plan p) { return p.maxZ() - p.minZ(); }
}
