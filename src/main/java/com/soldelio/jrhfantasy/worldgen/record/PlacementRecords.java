package com.soldelio.jrhfantasy.worldgen.record;

import com.soldelio.jrhfantasy.JrhFantasy;
import com.soldelio.jrhfantasy.gate.DevEnv;
import com.mojang.serialization.Codec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.atomic.AtomicInteger;

import com.soldelio.jrhfantasy.neoforge.compat.ServerLifecycleEvents;
import com.soldelio.jrhfantasy.neoforge.compat.ServerTickEvents;
import net.minecraft.core.BlockPos;
import net.minecraft.resources.Identifier;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.datafix.DataFixTypes;
import net.minecraft.world.level.WorldGenLevel;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.saveddata.SavedData;
import net.minecraft.world.level.saveddata.SavedDataType;

/**
 * Backs the record-backed feature finder ({@code /locate feature}) with a {@code SavedData}
 * store of where features placed in the Fantasy dimension.
 *
 * <p>Placements are queued from generation and moved into the store on the server thread.
 */
public final class PlacementRecords {

    private PlacementRecords() {
    }

    /**
     * One recorded placement.
     */
    public record Rec(String feature, int x, int y, int z) {

        /** Dedupe key: a column holds at most one of each feature. */
        long key() {
            // Y is dropped, so two placements of one feature in the same column count as one and
            // the first is kept.
            return BlockPos.asLong(x, 0, z);
        }
    }

    public static final List<String> RECORDING_IDS = List.of(
            "jrhfantasy:stone_ruins",
            "jrhfantasy:well",
            "jrhfantasy:grave",
            "jrhfantasy:dwarf_statue",
            "jrhfantasy:desert_statue",
            "jrhfantasy:wizard_tower",
            "jrhfantasy:meteor_crater",
            "jrhfantasy:wild_corn",
            "jrhfantasy:clearing",
            "jrhfantasy:island",
            "jrhfantasy:world_tree",
            "jrhfantasy:giant_cherry",
            "jrhfantasy:giant_jungle",
            "jrhfantasy:mega_spires",
            "jrhfantasy:spire_fields",
            "jrhfantasy:dragon_cliffs",
            "jrhfantasy:hole_pit",
            "jrhfantasy:volcano",
            "jrhfantasy:seabed_ruins",
            "jrhfantasy:blaze_dungeon",
            "jrhfantasy:moontouched_island"
    );

    /**
     * Generation threads add to this queue. The Store itself is only touched by drain, which reads
     * from here.
     */
    private static final ConcurrentLinkedQueue<Rec> QUEUE = new ConcurrentLinkedQueue<>();

    /* Diagnostic counters for recording and draining. */
    public static final AtomicInteger OFFERED = new AtomicInteger();
    public static final AtomicInteger GATED_OUT = new AtomicInteger();
    public static final AtomicInteger DRAINED = new AtomicInteger();
    public static final AtomicInteger DUPLICATES_DROPPED = new AtomicInteger();
    public static final AtomicInteger DRAIN_OFF_THREAD = new AtomicInteger();
    public static final AtomicInteger NULL_LEVEL = new AtomicInteger();

    // Debug switch (env J189_DIRTY): also writes a gold block above each recorded placement.
    public static final boolean DIRTY_ONE_BLOCK = DevEnv.get("J189_DIRTY") != null;
    public static final AtomicInteger DIRTY_WRITES = new AtomicInteger();

    /**
     * Queues a placement for the server thread to store. Only placements in the Fantasy
     * dimension are recorded.
     */
    public static void record(WorldGenLevel level, String featureId, int x, int y, int z) {
        if (level == null || level.getLevel() == null) {
            NULL_LEVEL.incrementAndGet();
            return;
        }
        // Records the Fantasy dimension only.
        if (level.getLevel().dimension() != JrhFantasy.FANTASY_LEVEL) {
            GATED_OUT.incrementAndGet();
            return;
        }
        QUEUE.add(new Rec(featureId, x, y, z));
        OFFERED.incrementAndGet();
        if (DIRTY_ONE_BLOCK) {
            // One block at base+1, via the level's own write path.
            level.setBlock(new BlockPos(x, y + 1, z), Blocks.GOLD_BLOCK.defaultBlockState(), 18);
            DIRTY_WRITES.incrementAndGet();
        }
    }

    public static void install() {
        ServerTickEvents.END_SERVER_TICK.register(PlacementRecords::drain);
        // Final sweep when the server stops.
        ServerLifecycleEvents.SERVER_STOPPING.register(PlacementRecords::drain);
    }

    /**
     * Moves queued placements into the store, dropping duplicates; returns how many were added.
     */
    public static int drain(MinecraftServer server) {
        // Idle ticks return here without loading or creating the store.
        if (QUEUE.isEmpty()) {
            return 0;
        }
        // Counts drains that run off the server thread.
        if (!server.isSameThread()) {
            DRAIN_OFF_THREAD.incrementAndGet();
        }
        ServerLevel fantasy = server.getLevel(JrhFantasy.FANTASY_LEVEL);
        // Without the Fantasy level, queued entries stay in place for a later drain.
        if (fantasy == null) {
            return 0;
        }
        Store store = store(fantasy);
        int added = 0;
        Rec r;
        // Entries added while this loop runs are drained too, since poll goes until the queue is
        // empty.
        while ((r = QUEUE.poll()) != null) {
            if (store.add(r)) {
                added++;
                DRAINED.incrementAndGet();
            } else {
                DUPLICATES_DROPPED.incrementAndGet();
            }
        }
        // A batch made only of duplicates leaves the store clean, so it triggers no save.
        if (added > 0) {
            store.setDirty();
        }
        return added;
    }

    /** Lookup for the feature finder. */
    public static Store store(ServerLevel fantasy) {
        return fantasy.getDataStorage().computeIfAbsent(Store.TYPE);
    }

    public static final class Store extends SavedData {

        private static final Codec<Rec> REC = RecordCodecBuilder.create(in -> in.group(
                Codec.STRING.fieldOf("feature").forGetter(Rec::feature),
                Codec.INT.fieldOf("x").forGetter(Rec::x),
                Codec.INT.fieldOf("y").forGetter(Rec::y),
                Codec.INT.fieldOf("z").forGetter(Rec::z)
        ).apply(in, Rec::new));

        /**
         * Decoding goes through add, so duplicates in saved data collapse to the first. Encoding
         * writes in insertion order.
         */
        public static final Codec<Store> CODEC = REC.listOf().xmap(
                list -> {
                    Store s = new Store();
                    for (Rec r : list) {
                        s.add(r);
                    }
                    return s;
                },
                s -> new ArrayList<>(s.recs.values())
        );

        public static final SavedDataType<Store> TYPE = new SavedDataType<>(
                Identifier.fromNamespaceAndPath("jrhfantasy", "feature_records"),
                Store::new,
                CODEC,
                DataFixTypes.LEVEL
        );

        /**
         * The key is feature + "@" + packed column, so different features may share a column.
         * Insertion order is kept for all() and of().
         */
        private final Map<String, Rec> recs = new LinkedHashMap<>();

        boolean add(Rec r) {
            return recs.putIfAbsent(r.feature() + "@" + r.key(), r) == null;
        }

        public int size() {
            return recs.size();
        }

        /**
         * This returns a copy, so changes to it do not reach the store.
         */
        public List<Rec> all() {
            return new ArrayList<>(recs.values());
        }

        /**
         * This scans every record on each call. An unknown id gives an empty list.
         */
        public List<Rec> of(String featureId) {
            List<Rec> out = new ArrayList<>();
            for (Rec r : recs.values()) {
                if (r.feature().equals(featureId)) {
                    out.add(r);
                }
            }
            return out;
        }

        /** Per-feature counts, sorted by feature id. */
        public Map<String, Integer> counts() {
            // The TreeMap sorts by feature id. Only features with at least one record appear.
            Map<String, Integer> m = new TreeMap<>();
            for (Rec r : recs.values()) {
                m.merge(r.feature(), 1, Integer::sum);
            }
            return m;
        }
    }
}
