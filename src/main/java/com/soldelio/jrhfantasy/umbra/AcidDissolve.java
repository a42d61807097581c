package com.soldelio.jrhfantasy.umbra;

import com.soldelio.jrhfantasy.neoforge.compat.ServerChunkEvents;
import com.soldelio.jrhfantasy.neoforge.compat.ServerLifecycleEvents;
import com.soldelio.jrhfantasy.neoforge.compat.ServerTickEvents;
import com.soldelio.jrhfantasy.registry.ModBlocks;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.particles.DustParticleOptions;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.LiquidBlock;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.chunk.LevelChunk;
import net.minecraft.world.level.chunk.LevelChunkSection;

/**
 * Acid slowly dissolves the blocks it touches in the far realm.
 *
 * <p>Only blocks next to acid are ever watched. They are found by scanning freshly loaded
 * chunks for acid, at a bounded rate per tick, and each watched block dissolves once it has
 * stayed in contact with acid for the configured number of ticks.
 */
public final class AcidDissolve {
    private AcidDissolve() {}

    /** Registry id range [FIRST, END) of the blocks registered between beginNative and endNative; acid never eats them. */
    static int FIRST = -1, END = -1;

    /** Blocks outside the native id range that are still immune to acid. */
    static final Set<Block> EXTRA_NATIVE = Collections.newSetFromMap(new IdentityHashMap<>());

    /** A watched block's contact ticks, together with the block they were counted for; a different block starts again from zero. */
    record Timer(Block block, int ticks) {}

    /** pos -> timer, per level. Watching the same block again keeps its existing timer. */
    static final Map<ServerLevel, TreeMap<Long, Timer>> WATCH = new IdentityHashMap<>();

    /** Freshly-loaded chunks waiting to be scanned. Drained at a capped rate so a burst of loads cannot itself be a spike; the scans are not lost, only delayed. */
    static final Map<ServerLevel, ArrayDeque<ChunkPos>> LOADED = new IdentityHashMap<>();

    /** Instrumentation: blocks dissolved so far, and the largest watch list seen in any level. */
    public static volatile long DISSOLVED, WATCHED_PEAK;

    /**
     * Both ids stay -1 until this runs, so the range [-1, -1) is empty and nothing is native by
     * id. Blocks registered between this call and endNative form the immune id range.
     */
    public static void beginNative() { FIRST = BuiltInRegistries.BLOCK.size(); }
    public static void endNative() {
        END = BuiltInRegistries.BLOCK.size();
        java.util.Collections.addAll(EXTRA_NATIVE, Blocks.BEDROCK, Blocks.CRYING_OBSIDIAN,
                ModBlocks.GROWING_OBSIDIAN, ModBlocks.GREEN_FLAME, ModBlocks.ECLIPSE_GATE,
                CavernOres.GROWING_CRYING_OBSIDIAN_ORE);
        // The tick and chunk-load handlers are registered here, so endNative must run only once. A
        // second call would register them twice and scan and tick every level twice.
        ServerTickEvents.END_LEVEL_TICK.register(AcidDissolve::endTick);
        // Every chunk loaded in the far realm is queued for an acid scan.
        ServerChunkEvents.CHUNK_LOAD.register((level, chunk, generated) -> {
            if (GateTravel.isFar(level.dimension())) {
                LOADED.computeIfAbsent(level, w -> new ArrayDeque<>()).add(chunk.getPos());
            }
        });
        // Both maps are keyed by level identity, so they are emptied when the server stops. Levels
        // from a stopped server are not kept, and their watches do not carry over to the next one.
        ServerLifecycleEvents.SERVER_STOPPED.register(s -> { WATCH.clear(); LOADED.clear(); });
    }

    /** Immune to acid: inside the native block-id range, or listed in EXTRA_NATIVE. */
    public static boolean isNative(Block b) {
        int id = BuiltInRegistries.BLOCK.getId(b);
        return (id >= FIRST && id < END) || EXTRA_NATIVE.contains(b);
    }

    /** What acid can actually eat: no air, liquid, block entity, unbreakable or native block. */
    public static boolean dissolvable(BlockState s) {
        if (s.isAir() || s.getBlock() instanceof LiquidBlock || s.hasBlockEntity()) return false;
        // A negative destroy time marks an unbreakable block, so acid leaves it alone too.
        if (s.getBlock().defaultDestroyTime() < 0) return false;          // bedrock et al: "cannot be dissolved"
        return !isNative(s.getBlock());
    }

    public static boolean isAcid(ServerLevel l, BlockPos p) {
        return CavernFluids.ACID.isSame(l.getFluidState(p).getType());
    }

    /** True when any of the six neighbours is loaded and holds acid. */
    static boolean touchesAcid(ServerLevel l, BlockPos p) {
        for (Direction d : Direction.values()) {
            BlockPos n = p.relative(d);
            // Only loaded neighbours are read. Acid in an unloaded chunk does not count as
            // contact.
            if (l.isLoaded(n) && isAcid(l, n)) return true;
        }
        return false;
    }

    /** Start watching a loaded, dissolvable block in the far realm; a block already watched keeps its timer. */
    public static void watch(ServerLevel l, BlockPos p) {
        if (!GateTravel.isFar(l.dimension()) || !l.isLoaded(p)) return;
        BlockState s = l.getBlockState(p);
        if (!dissolvable(s)) return;
        TreeMap<Long, Timer> w = WATCH.computeIfAbsent(l, k -> new TreeMap<>());
        // The timer is keyed by the packed position. A block watched twice, for example by two
        // adjacent acid cells, keeps its count instead of restarting.
        w.putIfAbsent(p.asLong(), new Timer(s.getBlock(), 0));
        // The peak only ever rises. Removals do not lower it.
        if (w.size() > WATCHED_PEAK) WATCHED_PEAK = w.size();
    }

    /** Watch the six neighbours of a position. */
    public static void watchAround(ServerLevel l, BlockPos p) {
        for (Direction d : Direction.values()) watch(l, p.relative(d));
    }

    /** Blocks held on the dissolve list for this level, for tests and instrumentation. */
    public static int watched(ServerLevel l) {
        TreeMap<Long, Timer> w = WATCH.get(l);
        return w == null ? 0 : w.size();
    }

    /** Accumulated contact ticks toward the deadline, or -1 when not watched, for tests and instrumentation. */
    public static int count(ServerLevel l, BlockPos p) {
        TreeMap<Long, Timer> w = WATCH.get(l);
        Timer t = w == null ? null : w.get(p.asLong());
        return t == null ? -1 : t.ticks();
    }

    /** Run one tick's work directly, for tests. */
    public static void endTickForTest(ServerLevel l) { endTick(l); }

    /** How many freshly-loaded chunks are scanned for acid per tick. */
    private static final int MAX_SCANS_PER_TICK = 32;

    static void endTick(ServerLevel l) {
        if (!GateTravel.isFar(l.dimension())) return;

        // Chunks that just loaded: read their acid into the list, at a bounded rate.
        ArrayDeque<ChunkPos> q = LOADED.get(l);
        // At most 32 chunks are scanned per tick. The rest stay queued for later ticks, oldest
        // first.
        if (q != null) for (int i = 0; i < MAX_SCANS_PER_TICK && !q.isEmpty(); i++) scanChunk(l, q.poll());

        TreeMap<Long, Timer> w = WATCH.get(l);
        if (w == null || w.isEmpty()) return;

        // Clamped to at least 1, so a zero or negative setting dissolves a touching block on its
        // first counted tick.
        int n = Math.max(1, CavernSettings.get().acidDissolveTicks());
        List<Long> done = new ArrayList<>();
        BlockPos.MutableBlockPos p = new BlockPos.MutableBlockPos();
        Iterator<Map.Entry<Long, Timer>> it = w.entrySet().iterator();
        while (it.hasNext()) {
            Map.Entry<Long, Timer> e = it.next();
            p.set(e.getKey());
            // A dropped entry is watched again only when its chunk is loaded and rescanned, which
            // starts its timer from zero.
            if (!l.isLoaded(p)) { it.remove(); continue; }            // unloaded: not watched, not kept
            BlockState s = l.getBlockState(p);
            if (!dissolvable(s) || !touchesAcid(l, p)) { it.remove(); continue; }   // no longer edible or no longer in acid
            Timer t = e.getValue();
            // If another block now stands at this position, the count restarts at 1. For example,
            // with n = 100, stone at 40 ticks replaced by dirt is stored as dirt at 1.
            int ticks = (t.block() == s.getBlock() ? t.ticks() : 0) + 1;
            // With n = 3, ticks 1 and 2 are stored, and the block dissolves on the third
            // consecutive tick of contact.
            if (ticks >= n) { done.add(e.getKey()); it.remove(); continue; }
            e.setValue(new Timer(s.getBlock(), ticks));
        }
        // Collect first, dissolve after the iteration, so the block updates of dissolving never touch the map mid-loop.
        for (long k : done) dissolve(l, BlockPos.of(k));
    }

    static void dissolve(ServerLevel l, BlockPos p) {
        l.setBlock(p, Blocks.AIR.defaultBlockState(), Block.UPDATE_ALL);
        l.playSound(null, p, SoundEvents.FIRE_EXTINGUISH, SoundSource.BLOCKS, 0.6f, 1.8f);
        l.sendParticles(new DustParticleOptions(0x5CE65A, 1.6f), p.getX() + 0.5, p.getY() + 0.5, p.getZ() + 0.5, 14, 0.35, 0.3, 0.35, 0.02);
        l.sendParticles(ParticleTypes.LARGE_SMOKE, p.getX() + 0.5, p.getY() + 0.5, p.getZ() + 0.5, 4, 0.3, 0.2, 0.3, 0.01);
        DISSOLVED++;
    }

    // ---- seeding by reading the loaded chunks ------------------------------------------------

    /** Scan the whole chunk, plus the border cells of each loaded horizontal neighbour that face this chunk. */
    static void scanChunk(ServerLevel l, ChunkPos cp) {
        // A queued chunk may have unloaded before its turn. It is then skipped, not requeued.
        if (!l.hasChunk(cp.x(), cp.z())) return;
        scanCells(l, cp, 0, 0);                                             // the whole chunk
        // Acid on a neighbour's facing border touches blocks in this chunk. Those blocks could not
        // be watched when the neighbour was scanned, because this chunk was not loaded yet. The
        // west neighbour's column x == 15 faces this chunk's x == 0.
        if (l.hasChunk(cp.x() - 1, cp.z())) scanCells(l, new ChunkPos(cp.x() - 1, cp.z()), 1, 15);
        if (l.hasChunk(cp.x() + 1, cp.z())) scanCells(l, new ChunkPos(cp.x() + 1, cp.z()), 1, 0);
        if (l.hasChunk(cp.x(), cp.z() - 1)) scanCells(l, new ChunkPos(cp.x(), cp.z() - 1), 2, 15);
        if (l.hasChunk(cp.x(), cp.z() + 1)) scanCells(l, new ChunkPos(cp.x(), cp.z() + 1), 2, 0);
    }

    /**
     * Watch the neighbours of every acid block in the chunk. Mode 0 scans every cell,
     * mode 1 only the column x == at, mode 2 only the row z == at.
     */
    static void scanCells(ServerLevel l, ChunkPos cp, int mode, int at) {
        LevelChunk c = l.getChunk(cp.x(), cp.z());
        LevelChunkSection[] secs = c.getSections();
        for (int si = 0; si < secs.length; si++) {
            LevelChunkSection sec = secs[si];
            // The section check lets sections whose palette cannot hold acid skip the 4096-cell
            // loop. Each cell is still checked, because maybeHas can report true without any acid
            // present.
            if (sec == null || sec.hasOnlyAir() || !sec.maybeHas(st -> st.getBlock() == CavernFluids.ACID_BLOCK)) continue;
            // Section index to block y: section y times 16. For example, section y -4 starts at
            // block y -64.
            int by = l.getSectionYFromSectionIndex(si) << 4;
            for (int y = 0; y < 16; y++) for (int z = 0; z < 16; z++) for (int x = 0; x < 16; x++) {
                if (mode == 1 && x != at) continue;                         // East/West: only the boundary column
                if (mode == 2 && z != at) continue;                         // South/North: only the boundary row
                if (sec.getBlockState(x, y, z).getBlock() != CavernFluids.ACID_BLOCK) continue;
                // Non-loaded and non-dissolvable neighbours are filtered out by watch.
                // Acid-to-acid neighbours are therefore never watched.
                watchAround(l, new BlockPos(cp.getMinBlockX() + x, by + y, cp.getMinBlockZ() + z));
            }
        }
    }
}
