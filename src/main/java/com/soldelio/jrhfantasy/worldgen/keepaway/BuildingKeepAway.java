package com.soldelio.jrhfantasy.worldgen.keepaway;

import net.minecraft.world.level.chunk.ChunkGeneratorStructureState;

/**
 * Keep-away rule between structure sets: decides whether a placement candidate
 * must be refused because another set's structure lies within a distance derived
 * from both sets' footprints.
 */
public final class BuildingKeepAway {
    private BuildingKeepAway() {}

    public static final int KEEP_AWAY_CHUNKS = 6;
    /** Blocks of clearance added between two footprints. */
    public static final int MARGIN_BLOCKS = 16;

    /** Approximate footprint width in blocks, by structure set path. */
    private static final java.util.Map<String, Integer> FOOTPRINT = java.util.Map.ofEntries(
            java.util.Map.entry("great_walls", 225),
            java.util.Map.entry("uniques", 181),
            java.util.Map.entry("elven_towns", 150),
            java.util.Map.entry("dwarven_outposts", 147),
            java.util.Map.entry("moontouched_cities", 140),
            java.util.Map.entry("ruined_castles", 133),
            java.util.Map.entry("trail_ruins", 52),
            java.util.Map.entry("ocean_ruins", 44),
            java.util.Map.entry("inns", 30),
            java.util.Map.entry("farmhouses", 29),
            java.util.Map.entry("logging_camps", 15),
            java.util.Map.entry("evil_shrines", 11),
            java.util.Map.entry("shrines", 7),
            java.util.Map.entry("desert_pyramids", 21),
            java.util.Map.entry("goblin_huts", 9),
            java.util.Map.entry("igloos", 9),
            java.util.Map.entry("jungle_temples", 15),
            java.util.Map.entry("kobold_forts", 25),
            java.util.Map.entry("ocean_monuments", 58),
            java.util.Map.entry("shipwrecks", 28),
            java.util.Map.entry("tengu_temple", 35),
            java.util.Map.entry("small_dwarf_statues", 10),
            java.util.Map.entry("volcanoes", 180));
    public static final int DEFAULT_FOOTPRINT = 96;
    public static int footprint(String setPath) {
        return FOOTPRINT.getOrDefault(setPath, DEFAULT_FOOTPRINT);
    }

    /**
     * Chunks two sets must keep between them: half of each footprint plus the margin,
     * rounded up to whole chunks.
     */
    public static int distanceChunks(String setA, String setB) {
        // Odd footprints lose half a block to integer division. For example, inns (30) with
        // farmhouses (29) gives 15 + 14 + 16 = 45 blocks.
        int blocks = footprint(setA) / 2 + footprint(setB) / 2 + MARGIN_BLOCKS;
        // This is ceiling division to whole chunks, so 45 blocks becomes (45 + 15) / 16 = 3
        // chunks.
        return (blocks + 15) / 16;
    }

    /** Placement attempts refused by {@link #refuse}. */
    public static volatile int refusals = 0;
    /** Placement attempts the rule was asked about. */
    public static volatile int tests = 0;

    /** Sets this rule applies to. */
    private static final java.util.Set<String> IN_SCOPE = java.util.Set.of(
            "dwarven_outposts", "elven_towns", "evil_shrines", "farmhouses", "great_walls",
            "inns", "logging_camps", "moontouched_cities", "ocean_ruins", "ruined_castles",
            "shrines", "trail_ruins", "uniques",
            "desert_pyramids", "goblin_huts", "igloos", "jungle_temples", "kobold_forts",
            "ocean_monuments", "shipwrecks", "tengu_temple");

    /**
     * Sets that only yield to other sets whose footprint is at least their own.
     */
    private static final java.util.Set<String> PROTECTED = java.util.Set.of(
            "tengu_temple", "moontouched_cities");

    /**
     * True when {@code setPath} is neither protected nor subject to an extra yield
     * rule, i.e. only the base distance rule governs it.
     */
    public static boolean governedByBaseRuleOnly(String setPath) {
        if (PROTECTED.contains(setPath)) return false;
        for (String[] entry : EXTRA_YIELD) {
            if (entry[0].equals(setPath)) return false;
        }
        return true;
    }

    /**
     * Extra yields: {@code {candidate set, other set, mode}}. With {@code "set"} the
     * candidate yields to any actual structure of the other set within range; with
     * {@code "raw"} it yields to any potential position of the other set within range,
     * without checking whether a structure is placed there.
     */
    private static final String[][] EXTRA_YIELD = {
            {"farmhouses", "small_dwarf_statues", "set"},
            {"farmhouses", "ruined_castles", "raw"},
            {"shipwrecks", "volcanoes", "set"},
            {"moontouched_cities", "volcanoes", "set"},
    };
    /** Refusals caused by {@link #EXTRA_YIELD}; also counted in {@link #refusals}. */
    public static volatile int extraRefusals = 0;

    /**
     * Per-thread cache of the structure sets of a generator state and their
     * jrhfantasy names, rebuilt when the state changes.
     */
    private static final class Names {
        final ChunkGeneratorStructureState state;
        final net.minecraft.core.Holder<net.minecraft.world.level.levelgen.structure.StructureSet>[] sets;
        final String[] names;
        @SuppressWarnings("unchecked")
        Names(ChunkGeneratorStructureState state) {
            this.state = state;
            var list = state.possibleStructureSets();
            sets = list.toArray(new net.minecraft.core.Holder[0]);
            names = new String[sets.length];
            // names[i] belongs to sets[i]. It is null for sets outside the jrhfantasy namespace.
            for (int i = 0; i < sets.length; i++) names[i] = setName(sets[i]);
        }
    }
    private static final ThreadLocal<Names> NAMES = new ThreadLocal<>();
    private static Names names(ChunkGeneratorStructureState state) {
        Names n = NAMES.get();
        // The cache is rebuilt when the state object is a different instance. Equality is not
        // checked.
        if (n == null || n.state != state) NAMES.set(n = new Names(state));
        return n;
    }

    /**
     * Does {@code set} have a structure chunk within {@code r} chunks of
     * {@code (chunkX, chunkZ)}? Random-spread sets are checked by scanning only the
     * spacing cells that reach the radius; other placements use
     * {@code hasStructureChunkInRange}.
     */
    public static boolean inRange(
            ChunkGeneratorStructureState state,
            net.minecraft.core.Holder<net.minecraft.world.level.levelgen.structure.StructureSet> set,
            int chunkX, int chunkZ, int r) {
        if (set.value().placement()
                instanceof net.minecraft.world.level.levelgen.structure.placement.RandomSpreadStructurePlacement rsp) {
            // Each spacing cell of s chunks holds one potential chunk. For example, with chunk 10,
            // r = 3 and s = 8, the scan covers cells floorDiv(7, 8) = 0 through floorDiv(13, 8) =
            // 1.
            int s = rsp.spacing();
            for (int gx = Math.floorDiv(chunkX - r, s); gx <= Math.floorDiv(chunkX + r, s); gx++)
                for (int gz = Math.floorDiv(chunkZ - r, s); gz <= Math.floorDiv(chunkZ + r, s); gz++) {
                    // gx * s is a chunk inside the cell, which selects that cell's potential
                    // chunk.
                    var c = rsp.getPotentialStructureChunk(state.getLevelSeed(), gx * s, gz * s);
                    // The range is a square (per-axis distance). If isStructureChunk reaches
                    // refuse, INSIDE makes that nested call answer false.
                    if (Math.abs(c.x() - chunkX) <= r && Math.abs(c.z() - chunkZ) <= r
                            && rsp.isStructureChunk(state, c.x(), c.z())) return true;
                }
            return false;
        }
        return state.hasStructureChunkInRange(set, chunkX, chunkZ, r);
    }

    /** Returns the engine's range answer and {@link #inRange}'s answer side by side. */
    public static boolean[] compareInRangeForProof(
            ChunkGeneratorStructureState state,
            net.minecraft.core.Holder<net.minecraft.world.level.levelgen.structure.StructureSet> set,
            int x, int z, int r) {
        INSIDE.set(Boolean.TRUE); // answer without applying the rule
        try {
            return new boolean[]{state.hasStructureChunkInRange(set, x, z, r), inRange(state, set, x, z, r)};
        } finally { INSIDE.set(Boolean.FALSE); }
    }

    /** Any potential position of {@code p} within {@code r} chunks, without the
     *  structure-chunk check. Non-random placements always answer false. */
    private static boolean rawInRange(
            ChunkGeneratorStructureState state,
            net.minecraft.world.level.levelgen.structure.placement.StructurePlacement p,
            int chunkX, int chunkZ, int r) {
        if (p instanceof net.minecraft.world.level.levelgen.structure.placement.RandomSpreadStructurePlacement rsp) {
            int s = rsp.spacing();
            for (int gx = Math.floorDiv(chunkX - r, s); gx <= Math.floorDiv(chunkX + r, s); gx++)
                for (int gz = Math.floorDiv(chunkZ - r, s); gz <= Math.floorDiv(chunkZ + r, s); gz++) {
                    var c = rsp.getPotentialStructureChunk(state.getLevelSeed(), gx * s, gz * s);
                    // This skips isStructureChunk, so a position counts even where no structure
                    // would generate.
                    if (Math.abs(c.x() - chunkX) <= r && Math.abs(c.z() - chunkZ) <= r) return true;
                }
            return false;
        }
        return false;
    }

    /** Set while the rule itself is querying placements, so {@link #refuse} does not
     *  re-enter. Thread-local because world generation runs in parallel. */
    private static final ThreadLocal<Boolean> INSIDE = ThreadLocal.withInitial(() -> Boolean.FALSE);

    /** Rank of a placement: its spacing for random-spread placements, otherwise 0. */
    private static int rank(net.minecraft.world.level.levelgen.structure.placement.StructurePlacement p) {
        // A larger spacing ranks higher. A non-random candidate ranks 0 and so can yield to every
        // set.
        return p instanceof net.minecraft.world.level.levelgen.structure.placement.RandomSpreadStructurePlacement rsp
                ? rsp.spacing() : 0;
    }

    /** Path of a jrhfantasy structure set, or null for unregistered holders and
     *  other namespaces. */
    private static String setName(net.minecraft.core.Holder<net.minecraft.world.level.levelgen.structure.StructureSet> h) {
        var key = h.unwrapKey().orElse(null);
        if (key == null) return null;
        var id = key.identifier();
        return "jrhfantasy".equals(id.getNamespace()) ? id.getPath() : null;
    }

    /** {@code hasStructureChunkInRange} evaluated with the rule switched off. */
    public static boolean rangeAsTheRuleSeesIt(
            ChunkGeneratorStructureState state,
            net.minecraft.core.Holder<net.minecraft.world.level.levelgen.structure.StructureSet> other,
            int chunkX, int chunkZ, int radiusChunks) {
        // The previous value is restored rather than cleared, so nested calls keep the outer
        // setting.
        boolean prev = INSIDE.get();
        INSIDE.set(Boolean.TRUE);
        try {
            return state.hasStructureChunkInRange(other, chunkX, chunkZ, radiusChunks);
        } finally {
            INSIDE.set(prev);
        }
    }

    /** {@code StructurePlacement.isStructureChunk} evaluated with the rule switched off. */
    public static boolean candidateBeforeTheRule(
            ChunkGeneratorStructureState state,
            net.minecraft.world.level.levelgen.structure.placement.StructurePlacement p,
            int chunkX, int chunkZ) {
        boolean prev = INSIDE.get();
        INSIDE.set(Boolean.TRUE);
        try {
            return p.isStructureChunk(state, chunkX, chunkZ);
        } finally {
            INSIDE.set(prev);
        }
    }

    /** Does this rule apply to {@code setPath}? */
    public static boolean inScope(String setPath) {
        return IN_SCOPE.contains(setPath);
    }

    public static boolean refuse(ChunkGeneratorStructureState state,
                                 net.minecraft.world.level.levelgen.structure.placement.StructurePlacement self,
                                 int chunkX, int chunkZ) {
        // Returning here whenever INSIDE is set means that FALSE is the right value to restore at
        // the end.
        if (INSIDE.get()) return false;          // the rule's own question, not a placement attempt
        // Find the set this placement belongs to.
        net.minecraft.core.Holder<net.minecraft.world.level.levelgen.structure.StructureSet> mine = null;
        String myName = null;
        var names = names(state);
        // The placement is matched by identity, and the first set using that placement object
        // wins.
        for (int i = 0; i < names.sets.length; i++)
            if (names.sets[i].value().placement() == self) { mine = names.sets[i]; myName = names.names[i]; break; }
        // Placements outside this namespace or outside IN_SCOPE are never refused.
        if (mine == null || myName == null || !IN_SCOPE.contains(myName)) return false;
        int myRank = rank(self);
        INSIDE.set(Boolean.TRUE);
        try {
        synchronized (BuildingKeepAway.class) { tests++; }
        for (int i = 0; i < names.sets.length; i++) {
            var other = names.sets[i];
            if (other == mine) continue;
            String otherName = names.names[i];
            // Sets outside IN_SCOPE, such as volcanoes and small_dwarf_statues, never block
            // through this loop. Only EXTRA_YIELD reaches them.
            if (otherName == null || !IN_SCOPE.contains(otherName)) continue;
            // Only yield to sets of equal or higher rank.
            int otherRank = rank(other.value().placement());
            // Sets with smaller spacing are ignored, so a candidate yields only to sets at least
            // as sparse.
            if (otherRank < myRank) continue;
            // A protected set only yields to a footprint at least its own.
            if (PROTECTED.contains(myName) && footprint(otherName) < footprint(myName)) continue;
            if (otherRank == myRank) {
                // Equal rank: the smaller footprint yields, ties broken by name.
                int mySize = footprint(myName);
                int otherSize = footprint(otherName);
                // Of two sets with equal rank, exactly one yields: the smaller footprint, or on a
                // tie, the name that sorts first. For example, goblin_huts yields to igloos, but
                // igloos does not yield to goblin_huts.
                if (otherSize < mySize || otherSize == mySize && otherName.compareTo(myName) <= 0) continue;
            }
            int d = distanceChunks(myName, otherName);
            if (inRange(state, other, chunkX, chunkZ, d)) {
                synchronized (BuildingKeepAway.class) { refusals++; }
                return true;
            }
        }
        // Extra yields are checked after the base rule and ignore rank, scope and protection.
        for (String[] entry : EXTRA_YIELD) {
            if (!entry[0].equals(myName)) continue;
            for (var cand : state.possibleStructureSets()) {
                if (!entry[1].equals(setName(cand))) continue;
                // For example, farmhouses with ruined_castles gives 14 + 66 + 16 = 96 blocks,
                // which is 6 chunks.
                int ed = distanceChunks(myName, entry[1]);
                boolean near = "raw".equals(entry[2])
                        ? rawInRange(state, cand.value().placement(), chunkX, chunkZ, ed)
                        : inRange(state, cand, chunkX, chunkZ, ed);
                if (near) {
                    synchronized (BuildingKeepAway.class) {
                        refusals++;
                        extraRefusals++;
                    }
                    return true;
                }
            }
        }
        return false;
        } finally {
            INSIDE.set(Boolean.FALSE);
        }
    }
}
