/*
 * Decides camp sites by sampling the world-surface height at the chunk middle, refusing any ground
 * at or below 63 and otherwise adding one LoggingCampPiece at that height. Shared atomic counters
 * record each offer and its outcome, and together with LoggingCampPiece.PLACED they feed a
 * one-line percentage readout. When the TENTPROOF setting is present at class load, a server-start
 * driver locates a camp and an inn from a fixed origin, loads the chunks around each to full
 * status and logs camp, tent and inn-bed counts.
 */
package com.soldelio.jrhfantasy.worldgen.loggingcamp;

import com.soldelio.jrhfantasy.registry.ModStructures;
import com.mojang.serialization.MapCodec;

import java.util.Optional;
import java.util.concurrent.atomic.AtomicInteger;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.level.levelgen.structure.Structure;
import net.minecraft.world.level.levelgen.structure.StructureType;

/**
 * Logging camp structure.
 *
 * <p><b>The site decision is vertical</b>: find the ground at the chunk middle and
 * decline anywhere at or below sea level. The acceptance ledger
 * ({@link #OFFERED} / {@link #REJ_UNDERWATER} / {@link #ACCEPTED}) counts how many
 * offered sites pass that terrain check.
 */
public class LoggingCampStructure extends Structure {

    /**
     * The codec has no fields of its own; simpleCodec reads only the standard structure settings.
     */
    public static final MapCodec<LoggingCampStructure> CODEC =
            simpleCodec(LoggingCampStructure::new);

    /**
     * This is a fixed constant compared against the sampled height, not read from the level, so a
     * returned height of 63 is rejected and 64 is accepted.
     */
    public static final int SEA_LEVEL = 63;

    // Acceptance ledger, counted without the DevEnv gate.
    public static final AtomicInteger OFFERED = new AtomicInteger();
    /**
     * Each completed findGenerationPoint call bumps OFFERED and exactly one of REJ_UNDERWATER or
     * ACCEPTED, so OFFERED equals their sum once no call is mid-flight.
     */
    public static final AtomicInteger REJ_UNDERWATER = new AtomicInteger();
    public static final AtomicInteger ACCEPTED = new AtomicInteger();

    public LoggingCampStructure(Structure.StructureSettings settings) {
        super(settings);
    }

    @Override
    public StructureType<?> type() {
        return ModStructures.LOGGING_CAMP;
    }

    /** One line: the ledger as a fraction — terrain acceptance, and placed/offered
     *  for biome AND terrain together. */
    public static String acceptanceReadout() {
        // Each counter is read separately, so under concurrent generation the three values may
        // come from slightly different moments.
        int off = OFFERED.get(), acc = ACCEPTED.get(), pl = LoggingCampPiece.PLACED.get();
        // The zero guard avoids dividing by zero before any site has been offered; for example,
        // 200 offered and 150 accepted gives 75.00.
        double terr = off == 0 ? 0 : 100.0 * acc / off;
        // PLACED is incremented by LoggingCampPiece, so this ratio folds in whatever happens after
        // a site is accepted, including biome filtering.
        double real = off == 0 ? 0 : 100.0 * pl / off;
        return "[jrhfantasy] LOGGING CAMP SITE | thread " + Thread.currentThread().getName()
                + " | clock " + java.time.Instant.now() + " | offered " + off
                + " | rejected-underwater " + REJ_UNDERWATER.get()
                + " | accepted " + acc + " | placed " + pl
                + " | terrain acceptance (all biomes) " + String.format("%.2f", terr) + "%"
                + " | placed/offered (biome AND terrain) " + String.format("%.2f", real) + "%";
    }

    @Override
    protected Optional<GenerationStub> findGenerationPoint(GenerationContext ctx) {
        // This is counted before any check, so every offer ends up in exactly one outcome counter.
        OFFERED.incrementAndGet();
        int cx = ctx.chunkPos().getMiddleBlockX();
        int cz = ctx.chunkPos().getMiddleBlockZ();
        // Surface height at the chunk middle — the terrain decision happens here,
        // before any piece is added.
        int ground = ctx.chunkGenerator().getBaseHeight(cx, cz, Heightmap.Types.WORLD_SURFACE_WG,
                ctx.heightAccessor(), ctx.randomState());
        // The decision is made before any piece exists, so a refusal here costs no piece work.
        if (ground <= SEA_LEVEL) {
            REJ_UNDERWATER.incrementAndGet();
            // The counters above are kept whether or not TENTPROOF is set; only the per-decision
            // readout is gated.
            if (com.soldelio.jrhfantasy.gate.DevEnv.get("TENTPROOF") != null) {
                com.soldelio.jrhfantasy.gate.DevLog.println(acceptanceReadout());
            }
            return Optional.empty();
        }
        ACCEPTED.incrementAndGet();
        if (com.soldelio.jrhfantasy.gate.DevEnv.get("TENTPROOF") != null) {
            com.soldelio.jrhfantasy.gate.DevLog.println(acceptanceReadout());
        }
        // The stub position and the piece share cx, ground and cz, so the camp is built at the
        // sampled surface height.
        return Optional.of(new GenerationStub(new BlockPos(cx, ground, cz),
                builder -> builder.addPiece(new LoggingCampPiece(cx, ground, cz))));
    }

    // --- tent-proof driver and its start point (TENT_ORIGIN overrides the default).
    private static final int PROOF_ORIGIN = envI("TENT_ORIGIN", 400_000);

    static {
        // This check runs once, at class load; setting TENTPROOF after the class has loaded
        // registers nothing.
        if (com.soldelio.jrhfantasy.gate.DevEnv.get("TENTPROOF") != null)
            com.soldelio.jrhfantasy.neoforge.compat.ServerLifecycleEvents.SERVER_STARTED.register(
                    LoggingCampStructure::tentProof);
    }

    /** Where the proof START point actually is (envI cannot tell unset from the default). */
    public static int originForReport() { return PROOF_ORIGIN; }

    /**
     * Both an unset key and an unparsable value fall back to d, which is why originForReport
     * cannot tell them apart.
     */
    private static int envI(String k, int d) {
        String v = com.soldelio.jrhfantasy.gate.DevEnv.get(k);
        if (v == null) return d;
        try { return Integer.parseInt(v); } catch (NumberFormatException e) { return d; }
    }

    /** Runs when TENTPROOF is set: locates a camp and forces its chunks, then locates
     *  an inn, forces its chunks and counts the beds around it. */
    private static void tentProof(net.minecraft.server.MinecraftServer server) {
        // The whole driver is wrapped so that any Throwable is logged and printed instead of
        // escaping the server-start listener.
        try {
        net.minecraft.server.level.ServerLevel level =
                server.getLevel(com.soldelio.jrhfantasy.JrhFantasy.FANTASY_LEVEL);
        if (level == null) { com.soldelio.jrhfantasy.gate.DevLog.println("[jrhfantasy] TENTPROOF ABORT no fantasy level"); return; }
        long t0 = System.currentTimeMillis();
        // The same origin value is used for both x and z, with y fixed at 96.
        BlockPos from = new BlockPos(PROOF_ORIGIN, 96, PROOF_ORIGIN);
        net.minecraft.resources.ResourceKey<net.minecraft.world.level.levelgen.structure.Structure> campKey =
                net.minecraft.resources.ResourceKey.create(net.minecraft.core.registries.Registries.STRUCTURE,
                        net.minecraft.resources.Identifier.fromNamespaceAndPath("jrhfantasy", "logging_camp"));
        BlockPos found = locate(level, campKey, from);
        com.soldelio.jrhfantasy.gate.DevLog.println("[jrhfantasy] TENTPROOF LOCATE logging_camp from " + PROOF_ORIGIN + " -> " + found
                + " | " + (System.currentTimeMillis() - t0) + " ms");
        int forced = 0;
        if (found != null) {
            // Shifting right by 4 turns block coordinates into chunk coordinates, flooring for
            // negative values.
            int ccx = found.getX() >> 4, ccz = found.getZ() >> 4;
            // This loads a 3 by 3 chunk square around the camp chunk to FULL status, so forced is
            // 9 when a camp was found and 0 otherwise.
            for (int dx = -1; dx <= 1; dx++)
                for (int dz = -1; dz <= 1; dz++) {
                    level.getChunk(ccx + dx, ccz + dz, net.minecraft.world.level.chunk.status.ChunkStatus.FULL, true);
                    forced++;
                }
        }
        // The piece counters are read after forcing, so they include any camps and tents generated
        // by that chunk loading.
        com.soldelio.jrhfantasy.gate.DevLog.println("[jrhfantasy] TENTPROOF FORCED " + forced + " chunks | camps placed "
                + LoggingCampPiece.PLACED.get() + " | camps built " + LoggingCampPiece.BUILT.get()
                + " | tents built " + LoggingCampPiece.TENTS_BUILT.get());
        net.minecraft.resources.ResourceKey<net.minecraft.world.level.levelgen.structure.Structure> innKey =
                net.minecraft.resources.ResourceKey.create(net.minecraft.core.registries.Registries.STRUCTURE,
                        net.minecraft.resources.Identifier.fromNamespaceAndPath("jrhfantasy", "inn"));
        long t1 = System.currentTimeMillis();
        // The inn search starts from the same origin as the camp search, not from the located
        // camp.
        BlockPos inn = locate(level, innKey, from);
        com.soldelio.jrhfantasy.gate.DevLog.println("[jrhfantasy] TENTPROOF LOCATE inn -> " + inn + " | "
                + (System.currentTimeMillis() - t1) + " ms");
        if (inn != null) {
            int icx = inn.getX() >> 4, icz = inn.getZ() >> 4;
            // A wider 9 by 9 chunk square is loaded around the inn chunk before beds are counted.
            for (int dx = -4; dx <= 4; dx++)
                for (int dz = -4; dz <= 4; dz++)
                    level.getChunk(icx + dx, icz + dz, net.minecraft.world.level.chunk.status.ChunkStatus.FULL, true);
            // Box around where the inn last generated: InnPiece's recorded floor Y and centre.
            int fy = com.soldelio.jrhfantasy.worldgen.inn.InnPiece.LAST_FY;
            // The box is built from InnPiece's static last-recorded values rather than the located
            // position; it is 33 blocks wide on each horizontal axis and runs from fy-2 to fy+36.
            int icx2 = com.soldelio.jrhfantasy.worldgen.inn.InnPiece.LAST_CX, icz2 = com.soldelio.jrhfantasy.worldgen.inn.InnPiece.LAST_CZ;
            net.minecraft.world.level.levelgen.structure.BoundingBox box = new net.minecraft.world.level.levelgen.structure.BoundingBox(
                    icx2 - 16, fy - 2, icz2 - 16, icx2 + 16, fy + 36, icz2 + 16);
            com.soldelio.jrhfantasy.gate.DevLog.println("[jrhfantasy] TENTPROOF INNBOX from InnPiece LAST_FY " + fy + " centre " + icx2 + "," + icz2
                    + " (NOT from the surface heightmap)");
            int innBeds = LoggingCampPiece.countBeds(level, box);
            com.soldelio.jrhfantasy.gate.DevLog.println("[jrhfantasy] TENTPROOF INNDIAG InnPiece.BUILT " + com.soldelio.jrhfantasy.worldgen.inn.InnPiece.BUILT.get()
                    + " | InnPiece.PLACED " + com.soldelio.jrhfantasy.worldgen.inn.InnPiece.PLACED.get()
                    + " | box y " + box.minY() + ".." + box.maxY() + " | ⚠ BUILT 0 means NO INN WAS BUILT, not a blind bed counter");
            com.soldelio.jrhfantasy.gate.DevLog.println("[jrhfantasy] TENTPROOF INNBEDS ⚠ CONTROL FOR PROOF 7 | beds " + innBeds
                    + " | inn BED_TARGET 6"
                    + " | ⚠ the scope's control line says 4; §21 raised it -- BED_TARGET is the live figure and this control reads against it, not against the stale 4");
        }
        // The elapsed time is measured from t0, so it covers both searches and all chunk loading.
        com.soldelio.jrhfantasy.gate.DevLog.println("[jrhfantasy] TENTPROOF DRIVER DONE in " + (System.currentTimeMillis() - t0) + " ms");
        } catch (Throwable e) { com.soldelio.jrhfantasy.gate.DevLog.println("[jrhfantasy] TENTPROOF DRIVER THREW " + e); e.printStackTrace(System.out); }
    }

    private static BlockPos locate(net.minecraft.server.level.ServerLevel level,
                                   net.minecraft.resources.ResourceKey<net.minecraft.world.level.levelgen.structure.Structure> key, BlockPos from) {
        // lookupOrThrow fails if the structure registry is absent, while a missing key only yields
        // a null result.
        var reg = level.registryAccess().lookupOrThrow(net.minecraft.core.registries.Registries.STRUCTURE);
        var holder = reg.get(key).orElse(null);
        if (holder == null) return null;
        // This searches outward from the origin with radius 40 and skipKnownStructures false; only
        // the position half of the returned pair is kept.
        var res = level.getChunkSource().getGenerator().findNearestMapStructure(level,
                net.minecraft.core.HolderSet.direct(holder), from, 40, false);
        return res == null ? null : res.getFirst();
    }
}
