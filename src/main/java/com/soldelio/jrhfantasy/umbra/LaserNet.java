package com.soldelio.jrhfantasy.umbra;

import com.soldelio.jrhfantasy.neoforge.compat.FabricLoader;
import com.soldelio.jrhfantasy.neoforge.compat.PayloadTypeRegistry;
import com.soldelio.jrhfantasy.neoforge.compat.ServerChunkEvents;
import com.soldelio.jrhfantasy.neoforge.compat.ServerEntityLevelChangeEvents;
import com.soldelio.jrhfantasy.neoforge.compat.ServerLifecycleEvents;
import com.soldelio.jrhfantasy.neoforge.compat.ServerPlayConnectionEvents;
import com.soldelio.jrhfantasy.neoforge.compat.ServerPlayNetworking;
import com.soldelio.jrhfantasy.neoforge.compat.ServerTickEvents;

import it.unimi.dsi.fastutil.longs.Long2IntAVLTreeMap;
import it.unimi.dsi.fastutil.longs.Long2IntMap;
import it.unimi.dsi.fastutil.longs.Long2IntSortedMap;
import it.unimi.dsi.fastutil.longs.Long2ObjectMap;
import it.unimi.dsi.fastutil.longs.Long2ObjectOpenHashMap;
import it.unimi.dsi.fastutil.longs.LongAVLTreeSet;
import it.unimi.dsi.fastutil.longs.LongBidirectionalIterator;
import it.unimi.dsi.fastutil.longs.LongOpenHashSet;

import java.io.IOException;
import java.io.Reader;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;
import java.util.Properties;
import java.util.TreeMap;
import java.util.TreeSet;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Consumer;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.decoration.ArmorStand;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.chunk.LevelChunk;
import net.minecraft.world.level.chunk.LevelChunkSection;
import net.minecraft.world.level.levelgen.structure.BoundingBox;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

/**
 * <b>The laser net</b>: per-dimension beam state. Casters, memories, flowers and the
 * parts a beam ends at are traced into segments; the net is marked dirty on change and
 * re-solved at the end of the server level tick, which then writes the parts' block
 * states and syncs the beams to the clients.
 */
public final class LaserNet {
    // ---- the model constants ----------------------------------------------------------
    /** Strength (blocks) of a caster beam. */
    public static final int SOURCE_STRENGTH = 16;
    /** Strength of a beam born from a crystal's pulse. */
    public static final int LIVING_STRENGTH = 8;
    /** Most rounds one solve runs before it is counted as unconverged. */
    public static final int ROUND_CAP = 4096;
    /** Every N server ticks the standing beams are re-queried for entities cutting them. */
    public static final int CUT_CHECK_INTERVAL = 1;
    /** The lit glass's drawn pulse: base and amplitude. */
    public static final float PULSE_BASE = 0.12F;
    public static final float PULSE_AMP = 0.36F;
    public static final String FILE_NAME = "jrhfantasy-umbra-lasers.properties";

    private LaserNet() {}

    // ---- the tuning read from the config file -----------------------------------------

    /** The tunables: the steady light a lit glass gives, and the period of its drawn pulse. */
    public record Settings(int litLight, double pulseSeconds) {
        public static final Settings DEFAULTS = new Settings(9, 3.0);
    }

    /**
     * Each load replaces the whole record, so a reader always sees both values from the same load.
     */
    static volatile Settings settings = Settings.DEFAULTS;

    public static Settings settings() {
        return settings;
    }

    /** Read the file into the settings; a missing file is written with the defaults,
     *  a damaged one falls back to them. */
    public static void loadSettings() {
        Path f = FabricLoader.getInstance().getConfigDir().resolve(FILE_NAME);
        Settings d = Settings.DEFAULTS;
        try {
            if (!Files.exists(f)) {
                Files.createDirectories(f.getParent());
                try (Writer w = Files.newBufferedWriter(f, StandardCharsets.UTF_8)) {
                    w.write("# JRH Fantasy: the lasers (Job 285). Read when the game starts.\n"
                            + "# glass_lit_light: the steady light (0-15) a tinted shadeglass or"
                            + " laser crystal block gives while a beam passes.\n"
                            + "glass_lit_light=" + d.litLight() + "\n"
                            + "# glass_pulse_seconds: one dim-bright-dim cycle of the lit glass's"
                            + " glow (drawn only; the real light never pulses).\n"
                            + "glass_pulse_seconds=" + d.pulseSeconds() + "\n");
                }
                // A freshly written file is not read back; the defaults are used directly.
                settings = d;
                return;
            }
            Properties p = new Properties();
            try (Reader r = Files.newBufferedReader(f, StandardCharsets.UTF_8)) {
                p.load(r);
            }
            // Out-of-range values are clamped. glass_lit_light 20 reads as 15, and
            // glass_pulse_seconds 0.1 reads as 0.5. A missing key takes its default.
            int light = Math.max(0, Math.min(15,
                    Integer.parseInt(p.getProperty("glass_lit_light", "" + d.litLight()).trim())));
            double pulse = Math.max(0.5, Math.min(60,
                    Double.parseDouble(p.getProperty("glass_pulse_seconds", "" + d.pulseSeconds()).trim())));
            settings = new Settings(light, pulse);
        } catch (IOException | NumberFormatException e) {
            settings = d;
        }
    }

    // ---- colour mixing by primary masks ----------------------------------------------

    /** Each colour's display RGB. */
    public static final int[] RGB = {0x9B30E8, 0x22B940, 0x2280E0, 0xE02A36, 0xE0A022, 0xD8D8E8};
    /** Each colour's primaries as a bit-mask. */
    public static final int[] PRIMARIES = {5, 2, 4, 1, 3, 7};
    /** {@code MIX[a][b]} is the colour named by the union of the primaries of
     *  {@code a} and {@code b}. */
    public static final int[][] MIX = new int[6][6];

    static {
        for (int a = 0; a < 6; a++) {
            for (int b = 0; b < 6; b++) {
                // Example: colour 3 (mask 1) with colour 1 (mask 2) gives mask 3, which is colour
                // 4. named inverts PRIMARIES, so a colour mixed with itself stays the same.
                MIX[a][b] = named(PRIMARIES[a] | PRIMARIES[b]);
            }
        }
    }

    /** Map a primary mask to its colour index. */
    public static int named(int set) {
        return switch (set) {
            case 1 -> 3;
            case 2 -> 1;
            case 3 -> 4;
            case 4 -> 2;
            case 5 -> 0;
            // Every mask other than 1 to 5 maps to 5, including 6 and 0.
            default -> 5;
        };
    }

    // ---- the parts, by block ----------------------------------------------------------

    /** Shadeglass block and pane -> colour index. */
    static final Map<Block, Integer> GLASS = new IdentityHashMap<>();
    /** Laser crystal -> colour index. */
    static final Map<Block, Integer> CRYSTAL = new IdentityHashMap<>();

    static void indexBlocks() {
        for (ShapeBlocks.Shapes s : ShapeBlocks.ALL) {
            int c = colourIndex(s.colour());
            GLASS.put(s.glass(), c);
            GLASS.put(s.pane(), c);
        }
        for (CavernColours.Colour c : CavernColours.ALL) {
            CRYSTAL.put(c.crystal(), colourIndex(c.name()));
        }
    }

    static int colourIndex(String n) {
        for (int i = 0; i < 6; i++) {
            if (LaserParts.COLOUR[i].equals(n)) {
                return i;
            }
        }
        // An unknown colour name throws here, which aborts indexBlocks.
        throw new IllegalArgumentException(n);
    }

    // ---- the traces -------------------------------------------------------------------

    /**
     * One straight run of a beam: from its anchor, {@code cells} lit blocks in
     * direction {@code dir}, starting at strength {@code s0}, with the colour of each
     * lit block, the blocks it could reach, why it stopped and where it was cut.
     */
    public record Seg(long from, int dir, int s0, int cells, byte[] colour, int potential,
            String stop, int cutAt, boolean fromMirror) {
        /**
         * Record equality would compare the colour array by reference. The resend test in solve
         * compares segment lists, so content equality is needed or every solve would resend.
         * hashCode hashes the array's content to match.
         */
        @Override
        public boolean equals(Object o) {
            return o instanceof Seg s && from == s.from && dir == s.dir && s0 == s.s0
                    && cells == s.cells && Arrays.equals(colour, s.colour)
                    && potential == s.potential && stop.equals(s.stop)
                    && cutAt == s.cutAt && fromMirror == s.fromMirror;
        }

        @Override
        public int hashCode() {
            return Objects.hash(from, dir, s0, cells, Arrays.hashCode(colour),
                    potential, stop, cutAt, fromMirror);
        }

        @Override
        public String toString() {
            return BlockPos.of(from).toShortString() + ">" + Direction.values()[dir].getSerializedName()
                    + " s" + s0 + " n" + cells + " c" + Arrays.toString(colour) + " " + stop
                    + (cutAt >= 0 ? "@" + cutAt : "");
        }
    }

    /** What a part receives on one face: colour, strength and the source that sent it. */
    record In(int colour, int strength, Src from) {}

    /** A beam's source: position, direction, colour and strength. */
    record Src(long pos, int dir, int colour, int strength) {}

    static final Comparator<Src> SRC_ORDER = Comparator.comparingLong(Src::pos).thenComparingInt(Src::dir);

    /**
     * One beam after its trace: its pieces, the part and face it ends at (if any), the
     * cells it passed and lit, the unloaded cell it waits on, and the watch its cut
     * feeds with its value.
     */
    record Trace(Src src, List<Seg> pieces, long target, int face, int colour, int strength,
            List<long[]> cells, List<long[]> lit, long watch,
            long cutWatch, int cutValue) {}

    /** A cut beam ending at a watch, as resolved — what {@link #cutsChanged} re-asks. */
    record WatchCut(long from, int dir, int potential, long watch, int value) {}

    /** One dimension's laser state. */
    public static final class Net {
        final ResourceKey<Level> dim;
        final LongAVLTreeSet casters = new LongAVLTreeSet();
        /**
         * A new net starts dirty, so its first end-tick solves.
         */
        boolean dirty = true;
        /** The last solve's block states along the beams — the dirty probe. */
        final Long2ObjectOpenHashMap<BlockState> cells = new Long2ObjectOpenHashMap<>();
        /** The unloaded cells the last solve's beams stopped at. */
        final LongOpenHashSet watchUnloaded = new LongOpenHashSet();
        /** The last solve's output. */
        public List<Seg> segs = List.of();
        public Long2IntSortedMap lit = new Long2IntAVLTreeMap();
        public Long2IntSortedMap catchers = new Long2IntAVLTreeMap();
        /** The watches' power levels. */
        public Long2IntSortedMap watches = new Long2IntAVLTreeMap();
        /** The lamps a beam ends at. */
        public LongAVLTreeSet lamps = new LongAVLTreeSet();
        /** The cut beams ending at watches; rebuilt by every solve. */
        List<WatchCut> watchCuts = List.of();
        /** Memories still sending without a feed: the game time each one drops, by position. */
        public final TreeMap<Long, Long> deadlines = new TreeMap<>();
        /** The flowers that fed the last solve. */
        LongAVLTreeSet flowers = new LongAVLTreeSet();
        /** Flowers reported during the current tick. */
        LongAVLTreeSet flowersTick = new LongAVLTreeSet();
        /** The solve counters. */
        public long solves;
        public long rounds;
        public long retraces;
        public long cellChecks;
        public long entityQueries;
        public long lastSolveNanos;
        public long unconverged;
        /** Nanoseconds this net spent inside {@link #endTick}. */
        public long tickNanos;
        public long maxSolveNanos;
        /** The game time of the last solve. */
        public long lastSolveTick = -1;

        Net(ResourceKey<Level> dim) {
            this.dim = dim;
        }
    }

    static final Map<ResourceKey<Level>, Net> NETS = new HashMap<>();

    public static Net net(ServerLevel l) {
        return NETS.computeIfAbsent(l.dimension(), Net::new);
    }

    /** Marks the net dirty, unless the change is the net's own write. */
    public static void touched(ServerLevel l) {
        // Changes made while applying are the net's own writes and are ignored.
        if (!applying) {
            net(l).dirty = true;
        }
    }

    /** Registers a caster and marks the net dirty, unless this is the net's own write. */
    public static void addCaster(ServerLevel l, BlockPos p) {
        Net n = net(l);
        n.casters.add(p.asLong());
        if (!applying) {
            n.dirty = true;
        }
    }

    /** Drops a dimension's cached cells and segments and forces a full solve. */
    public static void reset(ServerLevel l) {
        Net n = net(l);
        n.cells.clear();
        n.watchUnloaded.clear();
        n.segs = List.of();
        n.dirty = true;
    }

    // ---- lifecycle --------------------------------------------------------------------

    public static void register() {
        PayloadTypeRegistry.clientboundPlay().register(Sync.TYPE, Sync.CODEC);
        // The block index is built once the server has started.
        ServerLifecycleEvents.SERVER_STARTED.register(s -> indexBlocksOnce());
        // Nets are dropped on stop. A later server starts with empty nets, which are dirty on
        // creation.
        ServerLifecycleEvents.SERVER_STOPPED.register(s -> NETS.clear());
        ServerTickEvents.END_LEVEL_TICK.register(LaserNet::endTick);
        ServerChunkEvents.CHUNK_LOAD.register((l, c, generated) -> chunkLoaded(l, c));
        ServerChunkEvents.CHUNK_UNLOAD.register(LaserNet::chunkUnloaded);
        ServerPlayConnectionEvents.JOIN.register((h, s, server) -> sendTo(h.getPlayer()));
        ServerEntityLevelChangeEvents.AFTER_PLAYER_CHANGE_LEVEL
                .register((p, from, to) -> sendTo(p));
    }

    static boolean indexed;

    static void indexBlocksOnce() {
        // This is also called from every end-tick, so the maps are filled before the first solve.
        // indexed is never reset, so the maps are built once per process and survive server
        // restarts.
        if (!indexed) {
            indexBlocks();
            indexed = true;
        }
    }

    /** Set while the net writes its own block states, so they don't mark it dirty. */
    static boolean applying;

    /** Hooks run at the end of every level tick, after the net's update. */
    public static final List<Consumer<ServerLevel>> AFTER = new CopyOnWriteArrayList<>();

    // ---- the caster index -------------------------------------------------------------

    static boolean isCaster(BlockState s) {
        return s.getBlock() instanceof LaserParts.Caster || s.getBlock() instanceof LaserParts.Memory;
    }

    /** A flower this tick: the crystals beside it become sources in the tick's end
     *  solve. Only this tick's set counts, so a quiet tick turns those beams off. */
    public static void flower(ServerLevel l, BlockPos p) {
        net(l).flowersTick.add(p.asLong());
    }

    /** Test hook: run one dimension's end-tick directly. */
    public static void endTickForTest(ServerLevel l) {
        endTick(l);
    }

    static void chunkLoaded(ServerLevel l, LevelChunk c) {
        Net n = net(l);
        LevelChunkSection[] secs = c.getSections();
        for (int i = 0; i < secs.length; i++) {
            LevelChunkSection sec = secs[i];
            // Sections that hold only air, or whose palette cannot hold a caster, are skipped
            // without a block scan.
            if (sec == null || sec.hasOnlyAir() || !sec.maybeHas(LaserNet::isCaster)) {
                continue;
            }
            // Section index to block y: the section's y times 16.
            int by = l.getSectionYFromSectionIndex(i) << 4;
            for (int y = 0; y < 16; y++) {
                for (int z = 0; z < 16; z++) {
                    for (int x = 0; x < 16; x++) {
                        if (isCaster(sec.getBlockState(x, y, z))) {
                            n.casters.add(BlockPos.asLong(c.getPos().getMinBlockX() + x, by + y,
                                    c.getPos().getMinBlockZ() + z));
                        }
                    }
                }
            }
        }
        // A loaded chunk may hold cells the beams were waiting on.
        if (n.watchUnloaded.size() > 0 || !n.casters.isEmpty()) {
            n.dirty = true;
        }
    }

    static void chunkUnloaded(ServerLevel l, LevelChunk c) {
        Net n = net(l);
        int cx = c.getPos().x();
        int cz = c.getPos().z();
        // The chunk's casters are dropped here. chunkLoaded rescans and re-adds them when the
        // chunk loads again.
        n.casters.removeIf(p -> (BlockPos.getX(p) >> 4) == cx && (BlockPos.getZ(p) >> 4) == cz);
        n.dirty = true;
    }

    /** Load check that never loads or generates a chunk. */
    static boolean loaded(ServerLevel l, long p) {
        return l.getChunkSource().getChunkNow(BlockPos.getX(p) >> 4, BlockPos.getZ(p) >> 4) != null;
    }

    /** The first cell (counted from 0) at which a living entity cuts a beam reaching
     *  {@code potential} blocks, or -1 if none does. */
    static int firstCut(ServerLevel l, Net n, long from, Direction d, int potential) {
        if (potential <= 0) {
            return -1;
        }
        BlockPos f = BlockPos.of(from);
        Vec3 a = Vec3.atCenterOf(f);
        // b lies on the far face of the last reachable cell: half a block from the centre to the
        // source's face, plus potential whole cells. Example: east with potential 3 and a centre
        // at x 10.5 puts a2 at x 11.0 and b at x 14.0, spanning cells 11, 12 and 13.
        Vec3 b = a.add(d.getStepX() * (potential + 0.5), d.getStepY() * (potential + 0.5),
                d.getStepZ() * (potential + 0.5));
        Vec3 a2 = a.add(d.getStepX() * 0.5, d.getStepY() * 0.5, d.getStepZ() * 0.5);
        // The box between two points on one line has no width across the beam. The inflate gives
        // it some, so the query still finds entities whose boxes cross the line.
        AABB box = new AABB(a2, b).inflate(0.001);
        n.entityQueries++;
        List<LivingEntity> hits = l.getEntitiesOfClass(LivingEntity.class, box,
                e -> e.isAlive() && !e.isSpectator() && !(e instanceof ArmorStand));
        double best = Double.MAX_VALUE;
        for (LivingEntity e : hits) {
            AABB eb = e.getBoundingBox();
            double t;
            // An entity already overlapping the start face has no entry point for clip to find, so
            // it counts as distance 0, which is the first cell.
            if (eb.contains(a2)) {
                t = 0;
            } else {
                Optional<Vec3> hit = eb.clip(a2, b);
                if (hit.isEmpty()) {
                    continue;
                }
                t = hit.get().distanceTo(a2);
            }
            if (t < best) {
                best = t;
            }
        }
        if (best == Double.MAX_VALUE) {
            return -1;
        }
        // Cell k of the run covers distances k to k+1 from a2, the face the beam leaves through,
        // so the floor of the entry distance is the cell index. Example: potential 5 and an entity
        // entering at 2.3 give cell 2, so the beam lights cells 0 and 1. The 1e-9 stops an entry
        // computed as 2.9999999999 from landing one cell short. The clamp covers an entry on the
        // far face at exactly 5.0, which would otherwise give cell 5.
        return (int) Math.min(potential - 1, Math.floor(best + 1.0e-9));
    }

    /** Whether any standing beam's cut, or any watch's cut value, has changed. */
    static boolean cutsChanged(ServerLevel l, Net n) {
        for (Seg s : n.segs) {
            // A run with no passable cells cannot be cut, and firstCut would return -1 for it
            // anyway.
            if (s.potential() <= 0) {
                continue;
            }
            // A change in any standing cut point, such as an entity stepping in, moving or
            // leaving, is enough to re-solve.
            if (firstCut(l, n, s.from(), Direction.values()[s.dir()], s.potential()) != s.cutAt()) {
                return true;
            }
        }
        for (WatchCut w : n.watchCuts) {
            if (cutValue(l, w.from(), Direction.values()[w.dir()], w.potential()) != w.value()) {
                return true;
            }
        }
        return false;
    }

    /** What a watch reads from the nearest entity cutting the beam (a player wins a
     *  tie): 15 for a player, {@link #LIVING_STRENGTH} for other living things, 0 for none. */
    static int cutValue(ServerLevel l, long from, Direction d, int potential) {
        if (potential <= 0) {
            return 0;
        }
        BlockPos f = BlockPos.of(from);
        Vec3 a = Vec3.atCenterOf(f);
        Vec3 b = a.add(d.getStepX() * (potential + 0.5), d.getStepY() * (potential + 0.5),
                d.getStepZ() * (potential + 0.5));
        Vec3 a2 = a.add(d.getStepX() * 0.5, d.getStepY() * 0.5, d.getStepZ() * 0.5);
        AABB box = new AABB(a2, b).inflate(0.001);
        List<LivingEntity> hits = l.getEntitiesOfClass(LivingEntity.class, box,
                e -> e.isAlive() && !e.isSpectator() && !(e instanceof ArmorStand));
        double best = Double.MAX_VALUE;
        LivingEntity who = null;
        for (LivingEntity e : hits) {
            AABB eb = e.getBoundingBox();
            double t;
            if (eb.contains(a2)) {
                t = 0;
            } else {
                Optional<Vec3> hit = eb.clip(a2, b);
                if (hit.isEmpty()) {
                    continue;
                }
                t = hit.get().distanceTo(a2);
            }
            // At equal distance a player replaces a mob, so a player and a mob entering at the
            // same point read 15.
            if (t < best || (t == best && e instanceof Player)) {
                best = t;
                who = e;
            }
        }
        if (who == null) {
            return 0;
        }
        return who instanceof Player ? 15 : LIVING_STRENGTH;
    }

    /** The end-tick: memory deadlines, flowers, the dirty probes, then (if dirty) the
     *  solve, then the post hooks. */
    static void endTick(ServerLevel l) {
        // This uses get rather than net, so a dimension nothing has registered gets no Net here.
        // The hooks below still run for it.
        Net n = NETS.get(l.dimension());
        if (n != null) {
            long t0 = System.nanoTime();
            indexBlocksOnce();
            // Memories whose hold ran out stop sending.
            if (!n.deadlines.isEmpty()) {
                long now = l.getGameTime();
                Iterator<Map.Entry<Long, Long>> dit = n.deadlines.entrySet().iterator();
                while (dit.hasNext()) {
                    Map.Entry<Long, Long> e = dit.next();
                    if (now < e.getValue()) {
                        continue;
                    }
                    // The entry is removed before the load check, so the deadline of an unloaded
                    // memory is discarded rather than applied later.
                    long key = e.getKey();
                    dit.remove();
                    BlockPos bp = BlockPos.of(key);
                    if (!loaded(l, key)) {
                        continue;
                    }
                    BlockState ms = l.getBlockState(bp);
                    if (ms.getBlock() == LaserParts.MEMORY && ms.getValue(LaserParts.SENDING)) {
                        applying = true;
                        try {
                            // Flag 2 sends the change to clients without neighbour updates.
                            // applying keeps the write from dirtying the net through touched, so
                            // dirty is set directly below.
                            l.setBlock(bp, ms.setValue(LaserParts.SENDING, false), 2);
                        } finally {
                            applying = false;
                        }
                        n.dirty = true;
                    }
                }
            }
            // The flowers only matter when this tick's set differs from the last one.
            if (!n.flowersTick.equals(n.flowers)) {
                // The tick's set becomes the fed set. A fresh set is started so the next tick
                // collects from empty, and a tick with no reports clears the flowers.
                n.flowers = n.flowersTick;
                n.dirty = true;
            }
            n.flowersTick = new LongAVLTreeSet();
            // The probes run in order and each only if the earlier ones found nothing, because
            // solve re-reads everything anyway.
            if (!n.dirty) {
                n.dirty = changed(l, n);
            }
            // The entity cut check runs only when nothing else dirtied the net.
            if (!n.dirty && l.getGameTime() % CUT_CHECK_INTERVAL == 0) {
                n.dirty = cutsChanged(l, n);
            }
            if (n.dirty) {
                solve(l, n);
            }
            n.tickNanos += System.nanoTime() - t0;
        }
        for (Consumer<ServerLevel> c : AFTER) {
            c.accept(l);
        }
    }

    /** The dirty probe: whether a cell the beams passed changed or unloaded, or an
     *  unloaded cell a beam stopped at has loaded. */
    static boolean changed(ServerLevel l, Net n) {
        for (Long2ObjectMap.Entry<BlockState> e : n.cells.long2ObjectEntrySet()) {
            n.cellChecks++;
            long p = e.getLongKey();
            // A cell that unloaded counts as a change, so the beams are re-traced up to the new
            // edge.
            if (!LaserNet.loaded(l, p)) {
                return true;
            }
            // Block states are compared by identity, which works because each state is one shared
            // instance per block and property values.
            if (l.getBlockState(BlockPos.of(p)) != e.getValue()) {
                return true;
            }
        }
        for (long p : n.watchUnloaded) {
            if (LaserNet.loaded(l, p)) {
                return true;
            }
        }
        return false;
    }

    // ---- the solve ----------------------------------------------------------------------

    /** A source's key: its position and direction. */
    record SrcKey(long pos, int dir) implements Comparable<SrcKey> {
        @Override
        public int compareTo(SrcKey o) {
            int c = Long.compare(pos, o.pos);
            return c != 0 ? c : Integer.compare(dir, o.dir);
        }
    }

    /**
     * The solve: trace every source, feed the parts the beams end at, and re-trace the
     * beams whose part outputs changed until nothing changes or the round cap is hit;
     * then write the block states that differ and resend the beams if they changed.
     */
    public static void solve(ServerLevel l, Net n) {
        long t0 = System.nanoTime();
        n.solves++;
        // The flag is cleared before any work, and the writes below run with applying set, so they
        // cannot mark the net dirty again.
        n.dirty = false;
        n.lastSolveTick = l.getGameTime();
        TreeMap<SrcKey, Src> sources = new TreeMap<>();
        LongAVLTreeSet gone = new LongAVLTreeSet();
        Long2ObjectOpenHashMap<BlockState> newCells = new Long2ObjectOpenHashMap<>();
        LongOpenHashSet newWatch = new LongOpenHashSet();

        // Casters and sending memories from the index; entries no longer casters are dropped.
        for (LongBidirectionalIterator it = n.casters.iterator(); it.hasNext(); ) {
            long p = it.next();
            if (!loaded(l, p)) {
                continue;
            }
            BlockState s = l.getBlockState(BlockPos.of(p));
            if (s.getBlock() == LaserParts.MEMORY) {
                // The part's own state goes into the cell cache, so powering, turning or a change
                // in sending dirties the net.
                newCells.put(p, s);
                if (s.getValue(LaserParts.SENDING)) {
                    Direction d = s.getValue(LaserParts.FACING);
                    sources.put(new SrcKey(p, d.ordinal()), new Src(p, d.ordinal(),
                            s.getValue(LaserParts.STORED), SOURCE_STRENGTH));
                }
            } else if (s.getBlock() instanceof LaserParts.Caster c) {
                newCells.put(p, s);
                if (s.getValue(LaserParts.POWERED)) {
                    Direction d = s.getValue(LaserParts.FACING);
                    sources.put(new SrcKey(p, d.ordinal()),
                            new Src(p, d.ordinal(), c.colour, SOURCE_STRENGTH));
                }
            } else {
                gone.add(p);
            }
        }
        // Stale positions are gathered and removed after the loop rather than during the
        // iteration.
        n.casters.removeAll(gone);

        // Flowers: each crystal beside a flower shoots a beam away from it.
        for (LongBidirectionalIterator fi = n.flowers.iterator(); fi.hasNext(); ) {
            long f = fi.next();
            BlockPos fp = BlockPos.of(f);
            for (Direction d : LaserParts.FACE_ORDER) {
                // Only horizontal neighbours of a flower become sources. Each beam points away
                // from the flower.
                if (!d.getAxis().isHorizontal()) {
                    continue;
                }
                BlockPos q = fp.relative(d);
                if (!loaded(l, q.asLong())) {
                    continue;
                }
                BlockState cs = l.getBlockState(q);
                Integer col = CRYSTAL.get(cs.getBlock());
                if (col != null) {
                    newCells.put(q.asLong(), cs);
                    SrcKey k = new SrcKey(q.asLong(), d.ordinal());
                    // A caster's source on the same key is kept.
                    if (!sources.containsKey(k)) {
                        sources.put(k, new Src(q.asLong(), d.ordinal(), col, LIVING_STRENGTH));
                    }
                }
            }
        }

        // ---- the rounds ----
        TreeMap<SrcKey, Trace> traces = new TreeMap<>(); // the current beams, per source
        Map<Long, In[]> inputs = new HashMap<>();        // the parts' inputs, by face
        Map<Long, List<Src>> partOut = new HashMap<>();  // what each part emits now
        TreeSet<SrcKey> pending = new TreeSet<>(sources.keySet());
        int rounds = 0;
        while (!pending.isEmpty()) {
            // Parts feeding each other in a loop can keep changing their outputs. After ROUND_CAP
            // rounds the solve keeps whatever traces it has and counts the solve in unconverged.
            if (++rounds > ROUND_CAP) {
                n.unconverged++;
                break;
            }
            TreeSet<Long> touchedParts = new TreeSet<>();
            for (SrcKey k : pending) {
                Trace old = traces.remove(k);
                if (old != null) { // clear the input the old beam set
                    if (old.target() != Long.MIN_VALUE) {
                        // The old input is cleared only while this source still owns that face. A
                        // beam traced earlier in this solve may have overwritten it, and clearing
                        // it then would drop that beam's input.
                        In[] in = inputs.get(old.target());
                        if (in != null && in[old.face()] != null
                                && in[old.face()].from().equals(old.src())) {
                            in[old.face()] = null;
                            touchedParts.add(old.target());
                        }
                    }
                }
                Src src = sources.get(k);
                if (src == null) {
                    continue; // its source went dark: the beam is gone
                }
                Trace t = trace(l, n, src);
                n.retraces++;
                traces.put(k, t);
                if (t.target() != Long.MIN_VALUE) {
                    In[] in = inputs.computeIfAbsent(t.target(), x -> new In[6]);
                    // When two beams reach the same face of one part, the one traced later in
                    // SrcKey order overwrites the earlier.
                    in[t.face()] = new In(t.colour(), t.strength(), src);
                    touchedParts.add(t.target());
                }
            }
            // Parts whose outputs changed make their beams pending for the next round.
            pending = new TreeSet<>();
            for (long p : touchedParts) {
                BlockState s = l.getBlockState(BlockPos.of(p));
                List<Src> now = outputs(p, s, inputs.get(p));
                List<Src> before = partOut.getOrDefault(p, List.of());
                // Unchanged outputs queue nothing, and that is what lets the rounds end.
                if (now.equals(before)) {
                    continue;
                }
                // The before keys are removed first and the now keys put after. A key in both
                // lists ends with the new source. A key only in before has no source next round,
                // so its beam is dropped by the src == null branch.
                for (Src o : before) {
                    SrcKey k = new SrcKey(o.pos(), o.dir());
                    sources.remove(k);
                    pending.add(k);
                }
                for (Src o : now) {
                    SrcKey k = new SrcKey(o.pos(), o.dir());
                    sources.put(k, o);
                    pending.add(k);
                }
                partOut.put(p, now);
            }
        }
        n.rounds += rounds;

        // ---- the harvest: segments, lit blocks, watched cells ----
        List<Seg> segs = new ArrayList<>();
        Long2IntSortedMap lit = new Long2IntAVLTreeMap();
        for (Trace t : traces.values()) {
            segs.addAll(t.pieces());
            for (long[] c : t.cells()) {
                newCells.put(c[0], l.getBlockState(BlockPos.of(c[0])));
            }
            for (long[] g : t.lit()) {
                // When two beams light the same block, the trace that comes later in SrcKey order
                // sets its colour.
                lit.put(g[0], (int) g[1]);
            }
            if (t.watch() != Long.MIN_VALUE) {
                newWatch.add(t.watch());
            }
        }

        // The watches fed by cut beams, and the lamps a beam ends at.
        Long2IntSortedMap watches = new Long2IntAVLTreeMap();
        List<WatchCut> wcs = new ArrayList<>();
        for (Trace t : traces.values()) {
            if (t.cutWatch() == Long.MIN_VALUE) {
                continue;
            }
            // When several cut beams end at one watch, the watch takes the highest value.
            watches.merge(t.cutWatch(), t.cutValue(), Math::max);
            // A cut ends its trace, so the cut piece is always the trace's last one.
            Seg last = t.pieces().get(t.pieces().size() - 1);
            wcs.add(new WatchCut(last.from(), last.dir(), last.potential(),
                    t.cutWatch(), t.cutValue()));
        }
        LongAVLTreeSet lamps = new LongAVLTreeSet();
        // Any input on any face lights a lamp; its colour and strength are not checked.
        for (Map.Entry<Long, In[]> e : inputs.entrySet()) {
            if (!(l.getBlockState(BlockPos.of(e.getKey())).getBlock() instanceof LaserParts.Lamp)) {
                continue;
            }
            for (In in : e.getValue()) {
                if (in != null) {
                    lamps.add(e.getKey());
                    break;
                }
            }
        }

        // The catchers: the strongest input their tune accepts, capped at 15.
        Long2IntSortedMap catchers = new Long2IntAVLTreeMap();
        for (Map.Entry<Long, In[]> e : inputs.entrySet()) {
            BlockState s = l.getBlockState(BlockPos.of(e.getKey()));
            if (s.getBlock() != LaserParts.CATCHER) {
                continue;
            }
            LaserParts.Tune tune = s.getValue(LaserParts.TUNE);
            int best = 0;
            for (In in : e.getValue()) {
                if (in != null && tune.accepts(in.colour())) {
                    best = Math.max(best, in.strength());
                }
            }
            if (best > 0) {
                // Catcher power is capped at 15. Example: a catcher right beside a caster receives
                // 16 and is set to 15.
                catchers.put((long) e.getKey(), Math.min(15, best));
            }
        }

        // Write block states only where this solve's value differs from the world's.
        applying = true;
        try {
            // The write covers the union of the last solve's positions and this one's, so a block
            // no longer fed is written back to 0 or false.
            LongAVLTreeSet allC = new LongAVLTreeSet(n.catchers.keySet());
            allC.addAll(catchers.keySet());
            for (LongBidirectionalIterator it = allC.iterator(); it.hasNext(); ) {
                long p = it.next();
                BlockPos bp = BlockPos.of(p);
                if (!loaded(l, p)) {
                    continue;
                }
                BlockState s = l.getBlockState(bp);
                if (s.getBlock() != LaserParts.CATCHER) {
                    continue;
                }
                int want = catchers.getOrDefault(p, 0);
                if (s.getValue(LaserParts.POWER) != want) {
                    // Power changes use UPDATE_ALL so neighbours see the new redstone level. LIT
                    // and BEAM below use UPDATE_CLIENTS, which sends the state without neighbour
                    // updates.
                    l.setBlock(bp, s.setValue(LaserParts.POWER, want), Block.UPDATE_ALL);
                }
            }
            LongAVLTreeSet allG = new LongAVLTreeSet(n.lit.keySet());
            allG.addAll(lit.keySet());
            for (LongBidirectionalIterator it = allG.iterator(); it.hasNext(); ) {
                long p = it.next();
                BlockPos bp = BlockPos.of(p);
                if (!loaded(l, p)) {
                    continue;
                }
                BlockState s = l.getBlockState(bp);
                if (!s.hasProperty(LaserParts.LIT)) {
                    continue;
                }
                boolean want = lit.containsKey(p);
                if (s.getValue(LaserParts.LIT) != want) {
                    l.setBlock(bp, s.setValue(LaserParts.LIT, want), Block.UPDATE_CLIENTS);
                }
            }
            LongAVLTreeSet allL = new LongAVLTreeSet(n.lamps);
            allL.addAll(lamps);
            for (LongBidirectionalIterator it = allL.iterator(); it.hasNext(); ) {
                long p = it.next();
                BlockPos bp = BlockPos.of(p);
                if (!loaded(l, p)) {
                    continue;
                }
                BlockState s = l.getBlockState(bp);
                if (!(s.getBlock() instanceof LaserParts.Lamp)) {
                    continue;
                }
                boolean want = lamps.contains(p);
                if (s.getValue(LaserParts.BEAM) != want) {
                    l.setBlock(bp, s.setValue(LaserParts.BEAM, want), Block.UPDATE_CLIENTS);
                }
            }
            LongAVLTreeSet allW = new LongAVLTreeSet(n.watches.keySet());
            allW.addAll(watches.keySet());
            for (LongBidirectionalIterator it = allW.iterator(); it.hasNext(); ) {
                long p = it.next();
                BlockPos bp = BlockPos.of(p);
                if (!loaded(l, p)) {
                    continue;
                }
                BlockState s = l.getBlockState(bp);
                if (s.getBlock() != LaserParts.WATCH) {
                    continue;
                }
                int want = watches.getOrDefault(p, 0);
                if (s.getValue(LaserParts.POWER) != want) {
                    l.setBlock(bp, s.setValue(LaserParts.POWER, want), Block.UPDATE_ALL);
                }
            }

            // Memories: a fed memory sends the strongest input's colour; an unfed one
            // still sending gets its drop scheduled once.
            long now = l.getGameTime();
            for (LongBidirectionalIterator it = n.casters.iterator(); it.hasNext(); ) {
                long p = it.next();
                if (!loaded(l, p)) {
                    continue;
                }
                BlockPos bp = BlockPos.of(p);
                BlockState s = l.getBlockState(bp);
                if (s.getBlock() != LaserParts.MEMORY) {
                    continue;
                }
                In win = memoryInput(s, inputs.get(p));
                if (win != null) {
                    n.deadlines.remove(p);
                    BlockState want = s.setValue(LaserParts.SENDING, true)
                            .setValue(LaserParts.STORED, win.colour());
                    // setValue returns the same instance when nothing changes, so the identity
                    // check skips a no-op write.
                    if (want != s) {
                        l.setBlock(bp, want, Block.UPDATE_CLIENTS);
                    }
                } else if (s.getValue(LaserParts.SENDING) && !n.deadlines.containsKey(p)) {
                    // The drop comes 20 ticks per HOLD unit later; for example, HOLD 3 schedules
                    // it 60 ticks from now. It is scheduled only when no deadline exists, so later
                    // solves don't push it back.
                    n.deadlines.put(p, now + 20L * s.getValue(LaserParts.HOLD));
                } else if (!s.getValue(LaserParts.SENDING)) {
                    // A memory that already stopped sending has nothing to drop.
                    n.deadlines.remove(p);
                }
            }
        } finally {
            applying = false;
        }
        // These fields are replaced only after the write loops, because those loops take the union
        // with the previous solve's values.
        n.watches = watches;
        n.lamps = lamps;
        n.watchCuts = List.copyOf(wcs);

        // ---- the cache, the display, the counters ----
        // Re-read the cells after the writes above, so the net's own writes don't read
        // as outside changes next tick.
        for (Long2ObjectMap.Entry<BlockState> e : newCells.long2ObjectEntrySet()) {
            e.setValue(l.getBlockState(BlockPos.of(e.getLongKey())));
        }

        // Resend only when the segments or the lit blocks changed.
        boolean send = !segs.equals(n.segs) || !lit.equals(n.lit);

        n.cells.clear();
        n.cells.putAll(newCells);
        n.watchUnloaded.clear();
        n.watchUnloaded.addAll(newWatch);
        n.segs = List.copyOf(segs);
        n.lit = lit;
        n.catchers = catchers;
        long took = System.nanoTime() - t0;
        n.lastSolveNanos = took;
        n.maxSolveNanos = Math.max(n.maxSolveNanos, took);
        if (send) {
            for (ServerPlayer p : l.players()) {
                sendTo(p);
            }
        }
    }

    /** What a part emits, given its state and its inputs by face. */
    static List<Src> outputs(long p, BlockState s, In[] in) {
        Block b = s.getBlock();
        if (b == LaserParts.MEMORY) {
            Direction out = s.getValue(LaserParts.FACING);
            In win = memoryInput(s, in);
            if (win != null) {
                return List.of(new Src(p, out.ordinal(), win.colour(), SOURCE_STRENGTH));
            }
            if (s.getValue(LaserParts.SENDING)) {
                return List.of(new Src(p, out.ordinal(), s.getValue(LaserParts.STORED),
                        SOURCE_STRENGTH));
            }
            return List.of();
        }
        // This check follows the memory branch because a sending memory emits without any input.
        if (in == null) {
            return List.of();
        }
        if (b == LaserParts.RELAY || b == LaserParts.FORK) {
            Direction a = s.getValue(LaserParts.FACING);
            Direction second = b == LaserParts.FORK ? s.getValue(LaserParts.SECOND) : null;
            In win = null;
            for (Direction f : LaserParts.FACE_ORDER) {
                if (f == a || f == second) {
                    continue; // the output faces take no input
                }
                In i = in[f.ordinal()];
                // Ties keep the first face in FACE_ORDER, because only a strictly stronger input
                // replaces the winner.
                if (i != null && (win == null || i.strength() > win.strength())) {
                    win = i;
                }
            }
            if (win == null) {
                return List.of();
            }
            if (b == LaserParts.RELAY) {
                // A relay sends at SOURCE_STRENGTH whatever the input's strength. A fork passes
                // the input's strength on unchanged.
                return List.of(new Src(p, a.ordinal(), win.colour(), SOURCE_STRENGTH));
            }
            List<Src> o = new ArrayList<>();
            for (Direction d : LaserParts.FACE_ORDER) {
                if (d == a || d == second) { // a fork passes the input's strength on both outputs
                    o.add(new Src(p, d.ordinal(), win.colour(), win.strength()));
                }
            }
            return o;
        }
        if (b == LaserParts.BLEND) {
            Direction out = s.getValue(LaserParts.FACING);
            Direction[] ins = LaserParts.blendInputs(out);
            In x = in[ins[0].ordinal()];
            In y = in[ins[1].ordinal()];
            if (x == null || y == null) {
                return List.of(); // mixes only when both inputs are fed
            }
            return List.of(new Src(p, out.ordinal(),
                    MIX[x.colour()][y.colour()], SOURCE_STRENGTH));
        }
        return List.of(); // the other parts emit nothing
    }

    /** The strongest input of a memory on any face but its output, or null. */
    static In memoryInput(BlockState s, In[] in) {
        if (in == null) {
            return null;
        }
        Direction out = s.getValue(LaserParts.FACING);
        In win = null;
        for (Direction f : LaserParts.FACE_ORDER) {
            if (f == out) {
                continue;
            }
            In i = in[f.ordinal()];
            if (i != null && (win == null || i.strength() > win.strength())) {
                win = i;
            }
        }
        return win;
    }

    // ---- the trace --------------------------------------------------------------------

    /** Plain glass, which a beam passes through unchanged. */
    static boolean clearGlass(BlockState s) {
        return s.is(Blocks.GLASS) || s.is(Blocks.GLASS_PANE);
    }

    /**
     * One beam from one source: walk until a solid block, a part, a mirror, an unloaded
     * cell or the end of its strength. Tinted glass recolours it, a mirror turns it at
     * the cost of one step, and a living entity cuts it short.
     */
    static Trace trace(ServerLevel l, Net n, Src src) {
        List<Seg> pieces = new ArrayList<>();
        List<long[]> cells = new ArrayList<>();
        List<long[]> lit = new ArrayList<>();
        long from = src.pos();
        Direction d = Direction.values()[src.dir()];
        int colour = src.colour();
        int s = src.strength();
        boolean fromMirror = false;
        // Mirror turns start new pieces. 64 pieces is a hard bound on one trace, and a trace that
        // reaches it ends with no target.
        for (int piece = 0; piece < 64; piece++) {
            int s0 = s;
            List<long[]> path = new ArrayList<>();
            String stop = "range";
            Direction turn = null;
            long stopPos = Long.MIN_VALUE;
            long watch = Long.MIN_VALUE;
            BlockState stopState = null;
            BlockPos p = BlockPos.of(from);
            while (s > 0) {
                p = p.relative(d);
                long pl = p.asLong();
                if (!loaded(l, pl)) {
                    stop = "unloaded"; // re-traced once this cell loads
                    watch = pl;
                    break;
                }
                BlockState st = l.getBlockState(p);
                // Every cell read is recorded, including the mirror, part or solid block that
                // stops the run, so the dirty probe also notices when the stopping block changes.
                cells.add(new long[]{pl});
                Block b = st.getBlock();
                if (b == LaserParts.MIRROR) {
                    turn = st.getValue(LaserParts.PLANE).reflect(d);
                    // reflect gives null when the beam meets the mirror edge-on. The stop is then
                    // "mirror edge" and the beam does not turn.
                    stop = turn == null ? "mirror edge" : "mirror";
                    stopPos = pl;
                    break;
                }
                if (b instanceof LaserParts.Caster || b == LaserParts.RELAY
                        || b == LaserParts.FORK || b == LaserParts.CATCHER
                        || b == LaserParts.BLEND || b instanceof LaserParts.Lamp
                        || b == LaserParts.WATCH || b == LaserParts.MEMORY) {
                    stop = "part";
                    stopPos = pl;
                    stopState = st;
                    break;
                }
                Integer g = GLASS.get(b);
                Integer c = CRYSTAL.get(b);
                if (g == null && c == null && !clearGlass(st)
                        && !st.getCollisionShape(l, p).isEmpty()) {
                    stop = "block";
                    stopPos = pl;
                    break;
                }
                if (g != null) {
                    colour = g; // tinted glass recolours the beam
                }
                // position, strength, colour, kind (1 tinted glass, 2 crystal, 0 other)
                path.add(new long[]{pl, s, colour,
                    g != null ? 1 : (c != null ? 2 : 0)});
                // Each passable cell costs one strength. Example: a strength-16 beam crossing 3
                // air cells reaches the part behind them with 13, and that is the strength the
                // part receives.
                s--;
            }
            // An entity cutting the beam ends the lit run at the cell it stands in.
            int potential = path.size();
            int cutAt = firstCut(l, n, from, d, potential);
            int litCells = cutAt >= 0 ? cutAt : potential;
            byte[] cc = new byte[litCells];
            for (int i = 0; i < litCells; i++) {
                long[] q = path.get(i);
                cc[i] = (byte) q[2];
                if (q[3] == 1) {
                    // The lit value is the block's own colour, read again from the world, not the
                    // beam's colour at that cell.
                    lit.add(new long[]{q[0], GLASS.get(l.getBlockState(BlockPos.of(q[0])).getBlock())});
                } else if (q[3] == 2) {
                    lit.add(new long[]{q[0], CRYSTAL.get(l.getBlockState(BlockPos.of(q[0])).getBlock())});
                }
            }
            pieces.add(new Seg(from, d.ordinal(), s0, litCells, cc,
                    potential, cutAt >= 0 ? "cut" : stop, cutAt, fromMirror));
            // A cut beam ends here. It has no target and takes no mirror turn, so nothing past the
            // cut is lit or fed.
            if (cutAt >= 0) {
                // A watch where the beam would have stopped reads the cut.
                long cw = Long.MIN_VALUE;
                int cv = 0;
                // stopState is set only when stop is "part", so the first test guards the null.
                if (stop.equals("part") && stopState.getBlock() == LaserParts.WATCH) {
                    cw = stopPos;
                    cv = cutValue(l, from, d, potential);
                }
                // The watch value uses the full potential, so it reads whoever is nearest along
                // the whole uncut run.
                return new Trace(src, pieces, Long.MIN_VALUE, -1, 0, 0, cells, lit, Long.MIN_VALUE, cw, cv);
            }
            // A part that does not take the arrival face stops the beam without receiving it.
            if (stop.equals("part") && accepts(stopState, d.getOpposite())) {
                // The face is the side the beam enters, opposite its travel direction, and the
                // strength is what remains after the cells crossed.
                return new Trace(src, pieces, stopPos, d.getOpposite().ordinal(), colour, s, cells, lit,
                        Long.MIN_VALUE, Long.MIN_VALUE, 0);
            }
            // A turn needs s > 1 because it spends a step, so a beam arriving with 1 ends at the
            // mirror. Example: s 4 at the mirror leaves 3, which becomes the next piece's s0.
            if (stop.equals("mirror") && s > 1) {
                from = stopPos;
                d = turn;
                s--; // the turn costs one step
                fromMirror = true;
                continue;
            }
            // Long.MIN_VALUE means "none" for the target, the watched cell and the cut watch.
            // watch is set only when the run stopped at an unloaded cell.
            return new Trace(src, pieces, Long.MIN_VALUE, -1, 0, 0, cells, lit, watch, Long.MIN_VALUE, 0);
        }
        return new Trace(src, pieces, Long.MIN_VALUE, -1, 0, 0, cells, lit, Long.MIN_VALUE, Long.MIN_VALUE, 0);
    }

    /** Whether a part takes a beam arriving on {@code face}. */
    static boolean accepts(BlockState s, Direction face) {
        Block b = s.getBlock();
        if (b == LaserParts.CATCHER) {
            // The tune is not checked here, so a catcher takes any beam as its input, whether or
            // not the tune accepts it.
            return true; // any face; the tune is checked in the solve
        }
        if (b instanceof LaserParts.Lamp || b == LaserParts.WATCH) {
            return true;
        }
        if (b == LaserParts.MEMORY) {
            return face != s.getValue(LaserParts.FACING);
        }
        if (b == LaserParts.RELAY) {
            return face != s.getValue(LaserParts.FACING);
        }
        if (b == LaserParts.FORK) {
            return face != s.getValue(LaserParts.FACING) && face != s.getValue(LaserParts.SECOND);
        }
        if (b == LaserParts.BLEND) {
            Direction[] in = LaserParts.blendInputs(s.getValue(LaserParts.FACING));
            return face == in[0] || face == in[1];
        }
        return false;
    }

    // ---- the sync -----------------------------------------------------------------------

    /** Server -> client: a dimension's segments and lit blocks with their colours. */
    public record Sync(Identifier dim, List<Seg> segs, long[] litPos, int[] litColour)
            implements CustomPacketPayload {
        public static final Type<Sync> TYPE = new Type<>(Identifier.fromNamespaceAndPath("jrhfantasy", "laser_sync"));
        public static final StreamCodec<RegistryFriendlyByteBuf, Sync> CODEC = StreamCodec.of(
                (buf, p) -> {
                    buf.writeIdentifier(p.dim());
                    buf.writeVarInt(p.segs().size());
                    for (Seg s : p.segs()) {
                        buf.writeLong(s.from());
                        buf.writeByte(s.dir());
                        // These are written as one byte and read back signed, so only 0 to 127
                        // round-trip. The strengths set in this file are at most 16.
                        buf.writeByte(s.s0());
                        buf.writeByte(s.cells());
                        buf.writeByteArray(s.colour());
                        buf.writeUtf(s.stop());
                        buf.writeBoolean(s.fromMirror());
                    }
                    buf.writeVarInt(p.litPos().length);
                    for (int i = 0; i < p.litPos().length; i++) {
                        buf.writeLong(p.litPos()[i]);
                        buf.writeByte(p.litColour()[i]);
                    }
                },
                buf -> {
                    Identifier dim = buf.readIdentifier();
                    int n = buf.readVarInt();
                    List<Seg> segs = new ArrayList<>(n);
                    for (int i = 0; i < n; i++) {
                        long from = buf.readLong();
                        int dir = buf.readByte();
                        int s0 = buf.readByte();
                        int cells = buf.readByte();
                        byte[] cc = buf.readByteArray();
                        String stop = buf.readUtf();
                        // potential and cutAt are not sent, so the client's segments carry 0 and
                        // -1.
                        segs.add(new Seg(from, dir, s0, cells, cc, 0, stop, -1, buf.readBoolean()));
                    }
                    int m = buf.readVarInt();
                    long[] lp = new long[m];
                    int[] lc = new int[m];
                    for (int i = 0; i < m; i++) {
                        lp[i] = buf.readLong();
                        lc[i] = buf.readByte();
                    }
                    return new Sync(dim, segs, lp, lc);
                });

        @Override
        public Type<? extends CustomPacketPayload> type() {
            return TYPE;
        }
    }

    static void sendTo(ServerPlayer p) {
        if (!(p.level() instanceof ServerLevel l)) {
            return;
        }
        Net n = NETS.get(l.dimension());
        // With no net the player still gets a sync, with no segments and no lit blocks.
        List<Seg> segs = n == null ? List.of() : n.segs;
        Long2IntSortedMap lit = n == null ? new Long2IntAVLTreeMap() : n.lit;
        long[] lp = new long[lit.size()];
        int[] lc = new int[lit.size()];
        int i = 0;
        for (Long2IntMap.Entry e : lit.long2IntEntrySet()) {
            lp[i] = e.getLongKey();
            lc[i] = e.getIntValue();
            i++;
        }
        ServerPlayNetworking.send(p, new Sync(l.dimension().identifier(), segs, lp, lc));
    }

    // ---- the gametest digest ----------------------------------------------------------

    /** Everything a world's beams said, as one comparable string: the segments, the lit
     *  blocks, the catcher powers, the watch powers and the lit lamps. */
    public static String digest(ServerLevel l) {
        Net n = net(l);
        return n.segs.toString() + "|" + n.lit + "|" + n.catchers + "|" + n.watches + "|" + n.lamps;
    }

    /** The beams of one region: the segments starting inside it, and the lit blocks and
     *  catcher powers inside it. */
    public static String digest(ServerLevel l, BlockPos min, BlockPos max) {
        Net n = net(l);
        BoundingBox bb = BoundingBox.fromCorners(min, max);
        StringBuilder sb = new StringBuilder();
        for (Seg g : n.segs) {
            if (bb.isInside(BlockPos.of(g.from()))) {
                sb.append(g).append(';');
            }
        }
        sb.append('|');
        for (Long2IntMap.Entry e : n.lit.long2IntEntrySet()) {
            if (bb.isInside(BlockPos.of(e.getLongKey()))) {
                sb.append(BlockPos.of(e.getLongKey()).toShortString()).append('=').append(e.getIntValue()).append(';');
            }
        }
        sb.append('|');
        for (Long2IntMap.Entry e : n.catchers.long2IntEntrySet()) {
            if (bb.isInside(BlockPos.of(e.getLongKey()))) {
                sb.append(BlockPos.of(e.getLongKey()).toShortString()).append('=').append(e.getIntValue()).append(';');
            }
        }
        return sb.toString();
    }

    public static String blockName(Block b) {
        return BuiltInRegistries.BLOCK.getKey(b).getPath();
    }
}
