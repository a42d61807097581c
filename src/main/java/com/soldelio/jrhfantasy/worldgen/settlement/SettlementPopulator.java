package com.soldelio.jrhfantasy.worldgen.settlement;

import com.soldelio.jrhfantasy.JrhFantasy;
import com.soldelio.jrhfantasy.entity.dwarf.economy.DeedRosters;
import com.soldelio.jrhfantasy.entity.dwarf.economy.DeedType;
import com.soldelio.jrhfantasy.entity.dwarf.economy.DeedTypes;
import com.soldelio.jrhfantasy.entity.dwarf.item.DeedShopDeedItem;
import com.soldelio.jrhfantasy.entity.dwarf.structure.EngineeringBayGenerator;
import com.soldelio.jrhfantasy.entity.elf.ElfProfession;
import com.soldelio.jrhfantasy.entity.elf.item.LibrarianShopDeedItem;
import com.soldelio.jrhfantasy.entity.elf.item.OfficeDeedItem;
import com.soldelio.jrhfantasy.entity.elf.item.ProfessionShopDeedItem;
import com.soldelio.jrhfantasy.entity.elf.item.PublicBuildingDeedItem;
import com.soldelio.jrhfantasy.entity.elf.item.ShopDeedItem;
import com.soldelio.jrhfantasy.entity.elf.item.TradeOfficeDeedItem;
import com.soldelio.jrhfantasy.entity.elf.structure.ProfessionShops;
import com.soldelio.jrhfantasy.entity.dwarf.structure.SitePlacement;
import com.soldelio.jrhfantasy.entity.elf.town.TownPillars;
import com.soldelio.jrhfantasy.entity.elf.town.TownRecord;
import com.soldelio.jrhfantasy.entity.elf.town.TownRegistry;
import com.soldelio.jrhfantasy.registry.ModBlocks;
import com.soldelio.jrhfantasy.registry.ModItems;
import com.mojang.serialization.Codec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Queue;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.atomic.AtomicInteger;

import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.datafix.DataFixTypes;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.item.Item;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.Rotation;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.level.saveddata.SavedData;
import net.minecraft.world.level.saveddata.SavedDataType;
import net.minecraft.world.phys.AABB;

/**
 * Populates a settlement's buildings, registering each one through its own deed/roster
 * backend so fixtures and residents come from the same code as live play.
 *
 * A persisted ledger of completed origins makes each building populate only once.
 *
 * Buildings are queued and drained on the tick: each drain handles at most
 * {@link #MAX_PER_TICK} buildings within a {@link #BUDGET_MS} wall-clock budget.
 */
public class SettlementPopulator extends SavedData {

    /** Wall-clock budget of one drain, in milliseconds. */
    public static final long BUDGET_MS = 2L;
    /** Most buildings populated in one drain. */
    public static final int MAX_PER_TICK = 1;

    /**
     * The ledger is stored as a list, so its order is arbitrary; duplicates collapse into the set
     * on load.
     */
    private static final Codec<SettlementPopulator> CODEC = RecordCodecBuilder.create(i -> i.group(
            BlockPos.CODEC.listOf().fieldOf("done")
                    .forGetter(p -> new ArrayList<>(p.done))
    ).apply(i, SettlementPopulator::new));

    public static final SavedDataType<SettlementPopulator> TYPE = new SavedDataType<>(
            Identifier.fromNamespaceAndPath("jrhfantasy", "settlement_populate"),
            () -> new SettlementPopulator(List.of()), CODEC, DataFixTypes.SAVED_DATA_COMMAND_STORAGE);

    private final Set<BlockPos> done = new HashSet<>();

    private SettlementPopulator(List<BlockPos> loaded) { this.done.addAll(loaded); }

    public static SettlementPopulator get(ServerLevel level) {
        // There is one ledger per level's data storage, created empty on first use.
        return level.getDataStorage().computeIfAbsent(TYPE);
    }

    public boolean isDone(BlockPos origin) { return done.contains(origin); }
    /**
     * Dirty is set only for a new origin, so repeated marks do not force a save.
     */
    public void markDone(BlockPos origin) { if (done.add(origin)) setDirty(); }
    public int doneCount() { return done.size(); }

    // --- the deferred queue (kind, label, origin) — drained in time-slices on the tick ---
    public record Job(String kind, String label, BlockPos origin) {}

    /**
     * The queue is static and jobs carry no level, so a job is populated in whichever level drain
     * is called with.
     */
    private static final Queue<Job> QUEUE = new ConcurrentLinkedQueue<>();
    private static final Set<BlockPos> QUEUED = ConcurrentHashMap.newKeySet();
    /**
     * Only the dedupe set is cleared; jobs already in the queue stay there and still drain.
     */
    public static void clearQueue() { QUEUED.clear(); } // forget queued origins so they can be enqueued again

    /** Worst single-drain cost seen, in milliseconds. */
    public static volatile long worstDrainMs = 0L;
    /** The most jobs ever completed in one drain. */
    public static volatile int worstJobsInOneDrain = 0;
    /** Work the worst single job did = blocks written + entities spawned within it. */
    public static volatile int worstJobWork = 0;
    public static final AtomicInteger POPULATED = new AtomicInteger();

    /** Enqueue a building for time-sliced population unless it is already done or queued. */
    public static void enqueue(ServerLevel level, String kind, String label, BlockPos origin) {
        SettlementPopulator state = get(level);
        // Done origins never enter QUEUED, because of the short-circuit. The set stops a second
        // enqueue only while the job waits; after the drain, the ledger stops it.
        if (state.isDone(origin) || !QUEUED.add(origin)) return;
        ENQUEUED.incrementAndGet();
        QUEUE.add(new Job(kind, label, origin));
    }

    /** How many jobs were ever enqueued. */
    public static final AtomicInteger ENQUEUED = new AtomicInteger();

    /** Per-entity-type spawn totals, in insertion order. */
    public static final Map<String, Integer> SPAWNED =
            Collections.synchronizedMap(new LinkedHashMap<>());

    /** Drain up to {@link #MAX_PER_TICK} buildings within {@link #BUDGET_MS}. Returns ms. */
    public static long drain(ServerLevel level) {
        // An empty queue returns at once and leaves the worst-case stats untouched.
        if (QUEUE.isEmpty()) return 0L;
        long t0 = System.currentTimeMillis();
        int did = 0;
        // Time is checked before each job, not during it. The first job normally runs to
        // completion however long it takes, and the budget can only stop a later one.
        while (!QUEUE.isEmpty() && did < MAX_PER_TICK
                && System.currentTimeMillis() - t0 < BUDGET_MS) {
            Job job = QUEUE.poll();
            // The origin leaves the dedupe set as soon as it is taken, before population runs.
            QUEUED.remove(job.origin());
            int wBefore = BLOCKS_WRITTEN.get();
            int eBefore = spawnedTotal();
            try {
                populate(level, job);
            } catch (Throwable t) {
                JrhFantasy.LOGGER.warn("Settlement populate failed at {}", job.origin(), t);
            }
            get(level).markDone(job.origin());      // ledger even on failure: no retry
            POPULATED.incrementAndGet();
            did++;
            // The work is the rise in both counters across this one job; for example, 40 blocks
            // written and 3 entities spawned make 43.
            int jobWork = (BLOCKS_WRITTEN.get() - wBefore) + (spawnedTotal() - eBefore);
            if (jobWork > worstJobWork) worstJobWork = jobWork;
        }
        if (did > worstJobsInOneDrain) worstJobsInOneDrain = did;
        long ms = System.currentTimeMillis() - t0;
        if (ms > worstDrainMs) worstDrainMs = ms;
        return ms;
    }

    // --- town pillar: a rune-stone column raised beside an elven town centre ---
    public static final AtomicInteger PILLARS_RAISED = new AtomicInteger();
    /** Towns found or adopted at a raised pillar. */
    public static final AtomicInteger TOWNS_FOUNDED = new AtomicInteger();
    /** Pillars not raised because no clear column was found nearby. */
    public static final AtomicInteger PILLAR_BLOCKED = new AtomicInteger();
    private static final int PILLAR_HEIGHT = 3;
    /** Non-air blocks cleared from the pillar shaft before the stone goes in. */
    public static final AtomicInteger PILLAR_DECOR_CLEARED = new AtomicInteger();
    /** Pillars placed off the preferred spot. */
    public static final AtomicInteger PILLAR_MOVED = new AtomicInteger();
    /** Offset of the preferred pillar spot from the site centre. */
    private static final int PILLAR_DX = 4, PILLAR_DZ = 4;

    /** For an elven town centre, raises a 3-tall rune-stone pillar on the first clear column
     *  found ring by ring within 2 of the preferred spot, outside the 5-wide site footprint,
     *  then founds or adopts the town at it. If no clear column exists, nothing is raised. */
    private static void raisePillar(ServerLevel level, Job job, BlockPos origin) {
        // Only an elven town centre gets a pillar.
        if (!"elven".equals(job.kind()) || !"town_center".equals(job.label())) return;
        BlockPos base = null;
        // The preferred spot is the footprint centre (origin + 2) plus 4, so origin + 6 on x and
        // z. Searching within 2 reaches offsets 4 to 8 from the origin, so the footprint test
        // below only ever rejects the corner cell at (origin + 4, origin + 4).
        int ox = origin.getX() + 2 + PILLAR_DX;
        int oz = origin.getZ() + 2 + PILLAR_DZ;
        search:
        for (int r = 0; r <= 2; r++) {
            for (int dx = -r; dx <= r; dx++) {
                for (int dz = -r; dz <= r; dz++) {
                    // Keeps only the cells whose Chebyshev distance is exactly r. That is 1 cell
                    // at r = 0, 8 at r = 1 and 16 at r = 2, so at most 25 columns are tried,
                    // nearest ring first.
                    if (Math.max(Math.abs(dx), Math.abs(dz)) != r) continue; // ring r
                    int px = ox + dx, pz = oz + dz;
                    // Skip cells inside the site footprint.
                    if (px >= origin.getX() && px < origin.getX() + 5
                            && pz >= origin.getZ() && pz < origin.getZ() + 5) continue;
                    // The heightmap gives the first y above the topmost motion-blocking non-leaf
                    // block, so the shaft can still hold leaves or other non-blocking blocks; the
                    // check below decides whether they count.
                    int py = level.getHeight(Heightmap.Types.MOTION_BLOCKING_NO_LEAVES, px, pz);
                    BlockPos b = new BlockPos(px, py, pz);
                    // The whole shaft must be air or replaceable.
                    boolean clear = true;
                    for (int y = 0; y < PILLAR_HEIGHT; y++) {
                        BlockState st = level.getBlockState(b.above(y));
                        if (!st.isAir() && !st.canBeReplaced()) { clear = false; break; }
                    }
                    if (!clear) continue;
                    base = b; break search;
                }
            }
        }
        if (base == null) {
            PILLAR_BLOCKED.incrementAndGet();
            // The logged y is the origin's, not a searched column's.
            JrhFantasy.LOGGER.warn("JRHPILLAR BLOCKED at {} {} {}: no clear 3-block column within 2 of the spot -> no town founded",
                    ox, origin.getY(), oz);
            return;
        }
        if (base.getX() != ox || base.getZ() != oz) PILLAR_MOVED.incrementAndGet();
        // Clear replaceable blocks out of the shaft.
        for (int y = 0; y < PILLAR_HEIGHT; y++) {
            // Every block still here is replaceable, because the column passed the check above.
            // Flag 3 updates neighbours and sends the change to clients.
            if (!level.getBlockState(base.above(y)).isAir()) {
                level.setBlock(base.above(y), Blocks.AIR.defaultBlockState(), 3); PILLAR_DECOR_CLEARED.incrementAndGet();
            }
        }
        TownRegistry registry = TownRegistry.get(level);
        for (int y = 0; y < PILLAR_HEIGHT; y++) {
            BlockPos c = base.above(y);
            level.setBlock(c, ModBlocks.RUNE_STONE.defaultBlockState(), 3);
        }
        PILLARS_RAISED.incrementAndGet();
        // Key the town to this pillar now, unless a nearby town already has one.
        TownRecord town = registry.townNear(base);
        // An existing nearby town is kept only if it already has a pillar; otherwise the pillar is
        // adopted at base.
        if (town == null || town.pillarPos() == null)
            town = TownPillars.adoptPillar(registry, base);
        // This also counts an existing town that already had a pillar, not only newly founded
        // ones.
        if (town != null) TOWNS_FOUNDED.incrementAndGet();
        JrhFantasy.LOGGER.info("JRHPILLAR raised at {} {} {} -> town={}",
                base.getX(), base.getY(), base.getZ(), town == null ? "NONE" : "founded");
    }

    private static void populate(ServerLevel level, Job job) {
        BlockPos origin = job.origin();
        boolean dwarven = "dwarven".equals(job.kind());
        int signsWritten = 0;
        // The size is at least 24. The shifts turn block x and z into chunk coordinates and floor
        // correctly for negatives; for example, origin x = 10 and size 24 load chunks 0 through 2
        // on that axis.
        int size = Math.max(24, SettlementBlueprint.sizeOf(job.kind(), job.label()));
        // Load the chunks under the building.
        for (int cx = origin.getX() >> 4; cx <= (origin.getX() + size) >> 4; cx++)
            for (int cz = origin.getZ() >> 4; cz <= (origin.getZ() + size) >> 4; cz++)
                level.getChunk(cx, cz);
        // Snapshot nearby entities so the spawned delta can be counted afterwards.
        Set<UUID> before = new HashSet<>();
        // The box is the origin block grown by 32 on every side. Entities outside it are never
        // counted, and UUIDs keep those already present out of the delta.
        for (Entity ent : level.getEntitiesOfClass(Entity.class,
                new AABB(origin).inflate(32))) before.add(ent.getUUID());
        signsWritten += SettlementPiece.writeSignsFor(level, job.kind(), job.label(), origin);
        raisePillar(level, job, origin);

        if (dwarven) {
            // Each building is populated through its deed or roster backend.
            switch (job.label()) {
                case "deed_office" -> DeedShopDeedItem.populateExisting(level, dwarfSite(level, origin, 11, job.label()));
                case "engineering_bay" -> {
                    SitePlacement site = dwarfSite(level, origin, 23, job.label());
                    lecternCheck(job.label(), origin, site.world(EngineeringBayGenerator.LECTERN_POS));
                    DeedRosters.engineeringBay(level, site);
                }
                case "recruitment_office" -> DeedRosters.recruitmentOffice(level, dwarfSite(level, origin, 11, job.label()));
                case "stable" -> roster(level, "stable", origin, 11, job.label());
                // The village shop is rostered as the mason shop type.
                case "village_shop" -> roster(level, "mason_shop", origin, 9, job.label());
                default -> {
                    // For example, "shop_farmer" becomes the type id "farmer_shop". Labels without
                    // the prefix populate nothing.
                    if (job.label().startsWith("shop_"))
                        roster(level, job.label().substring("shop_".length()) + "_shop", origin, 9, job.label());
                }
            }
        } else {
            // Elven buildings register their anchors through their deed items.
            switch (job.label()) {
                case "deed_office", "office_annex" ->
                { if (ModItems.DEED_OFFICE_DEED instanceof OfficeDeedItem office) office.populateExisting(level, origin, elvenRotation(job.label())); }
                case "general_smithy", "smithy_annex" ->
                ShopDeedItem.populateExisting(level, origin, elvenRotation(job.label()));
                case "trade_office" ->
                { if (ModItems.TRADE_OFFICE_DEED instanceof TradeOfficeDeedItem to) to.populateExisting(level, origin, elvenRotation(job.label())); }
                case "librarian_study" ->
                { if (ModItems.LIBRARIAN_SHOP_DEED instanceof LibrarianShopDeedItem ls) ls.populateExisting(level, origin); }
                // Every label here starts with "shop_", which professionForLabel relies on when it
                // strips the prefix.
                case "shop_butcher", "shop_cartographer", "shop_cleric", "shop_farmer",
                     "shop_fisherman", "shop_fletcher", "shop_leatherworker", "shop_mason",
                     "shop_shepherd" -> {
                        ElfProfession prof = professionForLabel(job.label());
                        if (prof != null) {
                            Item deed = ModItems.PROFESSION_SHOP_DEEDS.get(prof);
                            if (deed instanceof ProfessionShopDeedItem ps)
                                ps.populateExisting(level, origin, elvenRotation(job.label()));
                        }
                    }
                case "theater" ->
                { if (ModItems.THEATER_DEED instanceof PublicBuildingDeedItem pb) pb.registerAnchorsExisting(level, origin, elvenRotation(job.label())); }
                default -> { /* nothing to populate */ }
            }
        }
        // This runs before the second scan, so any entities it spawns are counted in the delta.
        SettlementReading.fill(level, job.kind(), job.label(), origin);
        int delta = 0;
        for (Entity ent : level.getEntitiesOfClass(Entity.class,
                new AABB(origin).inflate(32))) {
            if (before.contains(ent.getUUID())) continue;
            delta++;
            SPAWNED.merge(BuiltInRegistries.ENTITY_TYPE
                    .getKey(ent.getType()).toString(), 1, Integer::sum);
        }
        JrhFantasy.LOGGER.info("JRHPOPULATE kind={} label={} x={} y={} z={} entityDelta={} signs={}",
                job.kind(), job.label(), origin.getX(), origin.getY(), origin.getZ(), delta, signsWritten);
    }

    /** The anchor site the roster backends expect, unrotated. */
    private static SitePlacement dwarfSite(ServerLevel level, BlockPos origin, int size) {
        return new SitePlacement(origin, Rotation.NONE, size);
    }

    /** The profession whose shop id matches the label after its "shop_" prefix, or null. */
    private static ElfProfession professionForLabel(String label) {
        // The label must be at least as long as "shop_", or substring throws.
        String id = label.substring("shop_".length());
        for (Map.Entry<ElfProfession, ProfessionShops.Spec> e : ProfessionShops.all().entrySet())
            if (e.getValue().id().equals(id)) return e.getKey();
        return null;
    }

    private static void roster(ServerLevel level, String typeId, BlockPos origin, int size, String label) {
        DeedType type = DeedTypes.byId(typeId);
        // An unknown type id is skipped without a log entry.
        if (type != null) type.roster().accept(level, dwarfSite(level, origin, size, label));
    }

    /** When set, sites take their rotation from the blueprint's turns; otherwise NONE. */
    public static volatile boolean ROTATION_FROM_BLUEPRINT = true;
    public static final AtomicInteger LECTERN_AGREE = new AtomicInteger();
    public static final AtomicInteger LECTERN_DISAGREE = new AtomicInteger();

    /** {@link #dwarfSite} with the building's rotation taken from its blueprint {@code "turns"}. */
    private static SitePlacement dwarfSite(ServerLevel level, BlockPos origin, int size, String label) {
        Rotation r = Rotation.NONE;
        if (ROTATION_FROM_BLUEPRINT) {
            for (SettlementBlueprint.Building b : SettlementBlueprint.dwarven().buildings())
                if (b.label().equals(label)) {
                    // floorMod keeps negative or large turns in 0..3; for example, -1 becomes 3
                    // and 5 becomes 1. The first building with the label wins, and with no match
                    // the rotation stays NONE.
                    r = Rotation.values()[Math.floorMod(b.turns(), 4)];
                    break;
                }
        }
        return new SitePlacement(origin, r, size);
    }

    /** The elven building's rotation from its blueprint {@code "turns"}. */
    private static Rotation elvenRotation(String label) {
        if (ROTATION_FROM_BLUEPRINT) {
            for (SettlementBlueprint.Building b : SettlementBlueprint.elven().buildings())
                if (b.label().equals(label)) return Rotation.values()[Math.floorMod(b.turns(), 4)];
        }
        return Rotation.NONE;
    }

    /** Counts (never changes) whether the lectern position resolved through the site matches
     *  the blueprint lectern's offset from the origin. */
    private static void lecternCheck(String label, BlockPos origin, BlockPos resolved) {
        // Only the first lectern of the first matching building is compared, using the unrotated
        // blueprint offset. If there is no such building or lectern, neither counter moves.
        for (SettlementBlueprint.Building b : SettlementBlueprint.dwarven().buildings()) {
            if (!b.label().equals(label)) continue;
            for (SettlementBlueprint.PlacedBlock p : b.blocks()) {
                if (!p.state().is(Blocks.LECTERN)) continue;
                if (origin.offset(p.pos()).equals(resolved)) LECTERN_AGREE.incrementAndGet();
                else LECTERN_DISAGREE.incrementAndGet();
                return;
            }
        }
    }

    /** Blocks written during population; used to measure each job's work. */
    public static final AtomicInteger BLOCKS_WRITTEN = new AtomicInteger();
    private static int spawnedTotal() {
        int n = 0;
        for (int v : SPAWNED.values()) n += v;
        return n;
    }

    /** Buildings waiting to be populated. */
    public static int queued() { return QUEUE.size(); }
}
