package com.soldelio.jrhfantasy.entity.dwarf.structure;

import com.soldelio.jrhfantasy.JrhFantasy;
import com.soldelio.jrhfantasy.entity.elf.debug.DevTools;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.monster.Monster;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.phys.AABB;

/**
 * Timed, gradual construction for generated structures.
 *
 * <p>Rather than setting a whole structure in one tick, this spreads the
 * layout's placements over a duration: it computes a rate of about
 * {@link #PLACEMENTS_PER_SECOND} (scaled by a speed multiplier), never taking
 * less than {@link #MIN_DURATION_TICKS}, places that many blocks each server
 * tick, and plays a soft placement sound periodically on the actual block
 * positions so the build is heard across its footprint.
 *
 * <p>While a build runs, any hostile mobs that wander into the footprint are
 * periodically moved to a spot outside it.
 */
public final class BuildManager {
    /**
     * Base placement rate, ~144/sec at speed multiplier 1. The total duration
     * is floored at {@link #MIN_DURATION_TICKS}.
     */
    public static final int PLACEMENTS_PER_SECOND = 144;
    /**
     * At 20 ticks per second this is 15 seconds; small layouts are stretched to fill it.
     */
    public static final int MIN_DURATION_TICKS = 300; // 15s

    private static final int SOUND_EVERY = 8;
    /** Hostile-eviction sweep interval (ticks), not every single tick. */
    private static final int EVICT_INTERVAL_TICKS = 100; // ~5s

    private static final List<ActiveBuild> ACTIVE = new ArrayList<>();

    private BuildManager() {}

    private static final class ActiveBuild {
        final ServerLevel level;
        final BlockPos origin;
        final int size;
        final int topY;
        final List<BlockPlacement> placements;
        final double perTick;
        final Runnable onComplete;
        double progress;
        int index;
        int ticks;

        ActiveBuild(ServerLevel level, BlockPos origin, int size, int topY,
                List<BlockPlacement> placements, double speedMultiplier, Runnable onComplete) {
            this.level = level;
            this.origin = origin;
            this.size = size;
            this.topY = topY;
            this.placements = placements;
            this.onComplete = onComplete;
            // Example: 2000 placements at multiplier 1 need ceil(2000*20/144) = 278 ticks, raised
            // to 300, so perTick is about 6.67. An empty list gives perTick 0 and completes on the
            // first tick.
            int durationTicks = Math.max(MIN_DURATION_TICKS,
                    (int) Math.ceil(placements.size() * 20.0 / (PLACEMENTS_PER_SECOND * speedMultiplier)));
            this.perTick = (double) placements.size() / durationTicks;
        }
    }

    public static void start(ServerLevel level, BlockPos origin, int size, int topY,
                             List<BlockPlacement> placements, Runnable onComplete) {
        start(level, origin, size, topY, placements, 1.0, onComplete);
    }

    /** @param speedMultiplier scales how fast blocks rise (>1 faster, <1 slower) */
    public static void start(ServerLevel level, BlockPos origin, int size, int topY,
                             List<BlockPlacement> placements, double speedMultiplier,
                             Runnable onComplete) {
        ACTIVE.add(new ActiveBuild(level, origin, size, topY, placements, speedMultiplier, onComplete));
        if (DevTools.DEV_TOOLS) {
            JrhFantasy.LOGGER.info("Timed build started at {}: {} placements over ~{}s",
                    origin, placements.size(), Math.max(15, placements.size() / PLACEMENTS_PER_SECOND));
        }
    }

    public static void tick(MinecraftServer server) {
        if (ACTIVE.isEmpty()) {
            return;
        }
        Iterator<ActiveBuild> it = ACTIVE.iterator();
        while (it.hasNext()) {
            ActiveBuild b = it.next();

            // ticks is incremented before the check, so the first sweep runs on the 100th tick
            // rather than the first.
            if (++b.ticks % EVICT_INTERVAL_TICKS == 0) {
                evictHostiles(b);
            }

            b.progress += b.perTick;
            // progress keeps its fraction, so at 6.67 per tick this places 6 or 7 blocks and the
            // total stays on schedule.
            while (b.index < b.placements.size() && b.index < (int) b.progress) {
                placeNext(b);
            }
            // The build is removed before onComplete runs, and onComplete runs while ACTIVE is
            // still being iterated.
            if (b.index >= b.placements.size()) {
                it.remove();
                b.onComplete.run();
            }
        }
    }

    /**
     * Server-stop safety net: finish every in-progress build instantly so a
     * saved structure is complete and never partially placed. Anything already
     * placed survives regardless (blocks are immediate); this just guarantees
     * the remainder lands before the world is flushed to disk.
     */
    public static void flushAll(MinecraftServer server) {
        // Leftover placements go down in list order with no sound or eviction; each onComplete
        // runs before the list is cleared.
        for (ActiveBuild b : ACTIVE) {
            while (b.index < b.placements.size()) {
                OutpostGenerator.place(b.level, b.origin, b.placements.get(b.index++));
            }
            b.onComplete.run();
            JrhFantasy.LOGGER.info("Flushed in-progress build at {} on shutdown.", b.origin);
        }
        ACTIVE.clear();
    }

    /** Push hostile mobs standing inside the footprint out to a safe outside spot. */
    private static void evictHostiles(ActiveBuild b) {
        double cx = b.origin.getX() + b.size / 2.0;
        double cz = b.origin.getZ() + b.size / 2.0;
        // Example: size 11 puts the centre 5.5 in and the distance at 11.5, landing at offset 17
        // or -6, six blocks past an edge.
        double evictDist = b.size / 2.0 + 6.0; // settle ~6 blocks outside the edge

        // The box runs from origin Y to topY + 1 above it, covering the whole structure height.
        AABB footprint = new AABB(
                b.origin.getX(), b.origin.getY(), b.origin.getZ(),
                b.origin.getX() + b.size, b.origin.getY() + b.topY + 1, b.origin.getZ() + b.size);
        for (Monster m : b.level.getEntitiesOfClass(Monster.class, footprint)) {
            double dx = m.getX() - cx;
            double dz = m.getZ() - cz;
            double tx = m.getX();
            double tz = m.getZ();

            // Push out of the footprint along the dominant axis, then drop
            // onto the surface there.
            if (Math.abs(dx) >= Math.abs(dz)) {
                tx = cx + Math.copySign(evictDist, dx == 0 ? 1 : dx);
            } else {
                tz = cz + Math.copySign(evictDist, dz);
            }
            // The target Y is the motion-blocking surface at that column, not the mob's current
            // height.
            int sy = b.level.getHeight(
                    Heightmap.Types.MOTION_BLOCKING,
                    (int) Math.floor(tx), (int) Math.floor(tz));
            m.teleportTo(tx, sy, tz);
        }
    }

    private static void placeNext(ActiveBuild b) {
        BlockPlacement p = b.placements.get(b.index++);
        OutpostGenerator.place(b.level, b.origin, p);
        // index has already advanced, so sound plays on the 8th, 16th, ... placement; air
        // placements at those counts stay silent.
        if (!p.state().isAir() && (b.index % SOUND_EVERY) == 0) {
            BlockPos world = b.origin.offset(p.pos());
            b.level.playSound(null, world, p.state().getSoundType().getPlaceSound(),
                    SoundSource.BLOCKS, 0.6F, 0.9F);
        }
    }
}
