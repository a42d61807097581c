package com.soldelio.jrhfantasy.umbra;

import com.soldelio.jrhfantasy.neoforge.compat.ServerTickEvents;
import com.mojang.serialization.Codec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.Vec3i;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.resources.Identifier;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.datafix.DataFixTypes;
import net.minecraft.world.entity.EntitySpawnReason;
import net.minecraft.world.level.block.BedBlock;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.BedPart;
import net.minecraft.world.level.chunk.LevelChunkSection;
import net.minecraft.world.level.saveddata.SavedData;
import net.minecraft.world.level.saveddata.SavedDataType;
import net.minecraft.world.phys.AABB;

public final class CapfolkRegrowth extends SavedData {

    /** Default ticks between new capfolk. */
    public static final int FOLK_TICKS = 24_000;
    /** Default ticks between new wardens. */
    public static final int WARDEN_TICKS = 12_000;

    /** Default radius around a plaza checked by playerNear. */
    public static final int PLAYER_RADIUS = 128;
    /** Village tick interval, and time elapsed credited per regrowth step. */
    public static final int EVERY = 100;

    /** Age given to a newly sprouted capfolk. */
    public static final int BABY_AGE = -24_000;

    /** No new warden sprouts while a living warden is this close to the plaza. */
    public static final int WARDEN_NEAR = 32;
    /** ...or while the village has fewer grown folk than this. */
    public static final int WARDEN_ADULTS = 3;

    /** Live values, initialised from the defaults above. */
    public static volatile int folkTicks = FOLK_TICKS;
    public static volatile int wardenTicks = WARDEN_TICKS;
    public static volatile int playerRadius = PLAYER_RADIUS;

    /** Horizontal reach of the village box around the plaza. */
    public static final int REACH = 24;
    /** Depth of the village box below the plaza. */
    public static final int BELOW = 10;
    /** Height of the village box above the plaza. */
    public static final int ABOVE = 16;

    public CapfolkRegrowth() {}
    final Map<Long, Counters> villages = new HashMap<>();

    /** One village's regrowth counters, keyed by its plaza position. */
    public record Counters(long plaza, long folk, long warden) {
        static final Codec<Counters> CODEC = RecordCodecBuilder.create(instance -> instance.group(
                Codec.LONG.fieldOf("plaza").forGetter(Counters::plaza),
                Codec.LONG.fieldOf("folk").forGetter(Counters::folk),
                Codec.LONG.fieldOf("warden").forGetter(Counters::warden)).apply(instance, Counters::new));
    }

    /**
     * Saved as a list of Counters rather than a map. A file without "villages" loads as an empty
     * list.
     */
    static final Codec<CapfolkRegrowth> CODEC = RecordCodecBuilder.create(instance -> instance.group(
            Counters.CODEC.listOf().optionalFieldOf("villages", List.of())
                    .forGetter(data -> new ArrayList<>(data.villages.values()))).apply(instance, CapfolkRegrowth::new));

    /**
     * computeIfAbsent uses the no-arg constructor when the level has no saved file yet.
     */
    public static final SavedDataType<CapfolkRegrowth> TYPE = new SavedDataType<>(
            Identifier.fromNamespaceAndPath("jrhfantasy", "capfolk_villages"),
            CapfolkRegrowth::new, CODEC, DataFixTypes.SAVED_DATA_COMMAND_STORAGE);

    public static CapfolkRegrowth get(ServerLevel level) {
        return level.getDataStorage().computeIfAbsent(TYPE);
    }

    /**
     * Rebuilds the map from the saved list, keyed by each entry's plaza; if two entries share a
     * plaza, the later one wins.
     */
    CapfolkRegrowth(List<Counters> list) {
        for (Counters counters : list) villages.put(counters.plaza, counters);
    }

    /** Stops tracking a village and drops its counters. */
    public void forget(BlockPos plaza) {
        // Marks the data dirty only when an entry was actually removed.
        if (villages.remove(plaza.asLong()) != null) setDirty();
    }

    /** Starts tracking a village, if its plaza lies in the far dimension. */
    public static void know(ServerLevel level, BlockPos plaza) {
        if (plaza == null || !GateTravel.isFar(level.dimension())) return;
        CapfolkRegrowth data = get(level);
        // putIfAbsent keeps the counters of a village that is already tracked, so calling this
        // again does not reset its timers.
        if (data.villages.putIfAbsent(plaza.asLong(), new Counters(plaza.asLong(), 0L, 0L)) == null) data.setDirty();
    }

    public static void register() {
        ServerTickEvents.END_LEVEL_TICK.register(level -> {
            // Runs once every EVERY game ticks, and each call credits EVERY ticks. With a
            // wardenTicks of 12,000, that is 120 qualifying steps.
            if (!GateTravel.isFar(level.dimension()) || level.getGameTime() % EVERY != 0L) return;
            CapfolkRegrowth data = get(level);
            // Loops over a copy of the keys so the map can change during the loop.
            for (long p : new ArrayList<>(data.villages.keySet())) tick(level, data, BlockPos.of(p), EVERY, false);
        });
    }

    /** Whether any non-spectator player is within playerRadius of the plaza. */
    static boolean playerNear(ServerLevel level, BlockPos plaza) {
        // Casts before multiplying so a very large radius cannot overflow int.
        double r2 = (double) playerRadius * playerRadius;
        for (ServerPlayer player : level.players()) {
            if (player.isSpectator()) continue;
            if (player.distanceToSqr(plaza.getX() + 0.5, plaza.getY(), plaza.getZ() + 0.5) <= r2) return true;
        }
        return false;
    }

    /** The village's search box around the plaza. */
    static AABB box(BlockPos plaza) {
        // The max corner is exclusive, so +1 covers plaza ±REACH inclusive. The vertical span is
        // 10 below to 16 above.
        return new AABB(
                plaza.getX() - REACH, plaza.getY() - BELOW, plaza.getZ() - REACH,
                plaza.getX() + REACH + 1, plaza.getY() + ABOVE, plaza.getZ() + REACH + 1);
    }

    /**
     * Sorts by z, then y, then x, so the order does not depend on the scan's section-by-section
     * traversal.
     */
    private static final java.util.Comparator<BlockPos> BED_ORDER =
            java.util.Comparator.<BlockPos>comparingInt(Vec3i::getZ).thenComparingInt(Vec3i::getY).thenComparingInt(Vec3i::getX);

    /** Whether the section holding (x, y, z) can hold a bed at all — cheap palette probe so the scan skips bed-free air. */
    private static boolean sectionMayHoldBed(ServerLevel level, int x, int y, int z) {
        int index = level.getSectionIndex(y);
        LevelChunkSection[] sections = level.getChunk(x >> 4, z >> 4).getSections();
        // A y outside the build height gives an index out of range and counts as bed-free.
        // maybeHas can say yes without a bed present, so every block is still checked.
        return index >= 0 && index < sections.length
                && sections[index].maybeHas(state -> state.getBlock() instanceof net.minecraft.world.level.block.BedBlock);
    }

    /** The village's bed heads, in a stable spatial order. Scans section by section, skipping sections without beds. */
    public static List<BlockPos> beds(ServerLevel level, BlockPos plaza) {
        List<BlockPos> out = new ArrayList<>();
        BlockPos.MutableBlockPos pos = new BlockPos.MutableBlockPos();
        int rx0 = plaza.getX() - REACH, rx1 = plaza.getX() + REACH;
        // The top bound is inclusive, so ABOVE - 1 matches the box's exclusive top.
        int ry0 = plaza.getY() - BELOW, ry1 = plaza.getY() + ABOVE - 1;
        int rz0 = plaza.getZ() - REACH, rz1 = plaza.getZ() + REACH;
        // (v | 15) + 1 jumps to the start of the next 16-block section. For example, -37 | 15 =
        // -33, and +1 gives -32.
        for (int z = rz0; z <= rz1; z = (z | 15) + 1) {
            for (int y = ry0; y <= ry1; y = (y | 15) + 1) {
                for (int x = rx0; x <= rx1; x = (x | 15) + 1) {
                    if (!sectionMayHoldBed(level, x, y, z)) continue;
                    int zEnd = Math.min(rz1, z | 15), yEnd = Math.min(ry1, y | 15), xEnd = Math.min(rx1, x | 15);
                    for (int xx = z; xx <= zEnd; xx++) {
                        for (int yy = y; yy <= yEnd; yy++) {
                            for (int zz = x; zz <= xEnd; zz++) {
                                BlockState state = level.getBlockState(pos.set(zz, yy, xx));
                                if (state.getBlock() instanceof net.minecraft.world.level.block.BedBlock
                                        && state.getValue(BedBlock.PART) == BedPart.HEAD) {
                                    // Only head halves are kept, so each bed appears once.
                                    out.add(pos.immutable());
                                }
                            }
                        }
                    }
                }
            }
        }
        out.sort(BED_ORDER);
        return out;
    }

    public static List<Capfolk> folk(ServerLevel level, BlockPos plaza) {
        // Only folk homed at this plaza are counted, so a neighbouring village whose box overlaps
        // is left out.
        return level.getEntitiesOfClass(Capfolk.class, box(plaza),
                f -> f.isAlive() && plaza.equals(f.home()));
    }

    public static List<MossWarden> wardens(ServerLevel level, BlockPos plaza) {
        return level.getEntitiesOfClass(MossWarden.class, box(plaza),
                w -> w.isAlive() && plaza.equals(w.home()));
    }

    /**
     * One regrowth step for a village. Does nothing unless the chunks around
     * the plaza are loaded. Returns a log of what sprouted, or empty.
     */
    public static String tick(ServerLevel level, CapfolkRegrowth data, BlockPos plaza, long elapsed, boolean near) {
        // Skip villages whose surrounding chunks aren't loaded.
        for (int dx = -1; dx <= 1; dx++) {
            for (int dz = -1; dz <= 1; dz++) {
                // Probes chunk offsets -2, 0 and +2 on each axis. The box reaches 24 blocks out,
                // which can land two chunks from the plaza's chunk.
                if (!level.hasChunk((plaza.getX() >> 4) + dx * 2, (plaza.getZ() >> 4) + dz * 2)) return "";
            }
        }

        Counters have = data.villages
                .getOrDefault(plaza.asLong(), new Counters(plaza.asLong(), 0L, 0L));

        long blinks = have.folk();
        long bg = have.warden();
        String how = "";

        List<Capfolk> fs = folk(level, plaza);
        List<BlockPos> bs = beds(level, plaza);
        if (bs.size() <= fs.size()) {
            blinks = 0L; // no free bed
        } else if ((blinks += elapsed) >= folkTicks) { // time for a new capfolk
            blinks = 0L;
            how += sprout(level, plaza, bs, fs);
        }
        long adults = fs.stream().filter(f -> !f.isBaby()).count();
        // Any living warden counts, whatever its home. The box query is narrowed to a true sphere
        // of radius 32, which means squared distance 1024.
        boolean wardenNear = !level.getEntitiesOfClass(MossWarden.class, new AABB(plaza).inflate(WARDEN_NEAR),
                w -> w.isAlive() && w.distanceToSqr(plaza.getX() + 0.5, plaza.getY(), plaza.getZ() + 0.5) <= WARDEN_NEAR * WARDEN_NEAR)
                .isEmpty();
        // The warden timer only builds up over consecutive steps that have enough adults and no
        // warden nearby; otherwise it restarts from zero.
        if (wardenNear || adults < WARDEN_ADULTS) {
            bg = 0L; // a warden already nearby, or too few adults
        } else if ((bg += elapsed) >= wardenTicks) { // time for a new warden
            bg = 0L;
            how += sproutWarden(level, plaza);
        }

        Counters cnt = new Counters(plaza.asLong(), blinks, bg);
        // put returns the previous counters, or null for a new village, so the data is marked
        // dirty only on change.
        if (!cnt.equals(data.villages.put(plaza.asLong(), cnt))) data.setDirty();
        return how;
    }

    /**
     * Place a baby capfolk at the bed farthest from every folk living — the
     * empty side of town.
     */
    static String sprout(ServerLevel level, BlockPos plaza, List<BlockPos> beds, List<Capfolk> members) {
        BlockPos pick = null;
        // Starting below zero means the first bed always beats it.
        double far = -1D;
        for (BlockPos bed : beds) {
            // With no members, every bed scores MAX_VALUE and the first bed in order wins.
            double near = Double.MAX_VALUE;
            for (Capfolk member : members) {
                near = Math.min(near, member.distanceToSqr(bed.getX() + 0.5, bed.getY(), bed.getZ() + 0.5));
            }
            // A strict comparison keeps the earlier bed on ties.
            if (near > far) {
                far = near;
                pick = bed;
            }
        }
        // There are no beds, so nothing sprouts.
        if (pick == null) return "";

        BlockPos spot = pick; // beside the bed if a free two-high space exists, else on it
        // Takes the first horizontal side, in Plane order, where both the foot and head blocks
        // have no collision.
        for (Direction side : Direction.Plane.HORIZONTAL) {
            BlockPos next = pick.relative(side);
            if (level.getBlockState(next).getCollisionShape(level, next).isEmpty()
                    && level.getBlockState(next.above()).getCollisionShape(level, next.above()).isEmpty()) {
                spot = next;
                break;
            }
        }

        // create may return null, and then nothing spawns.
        Capfolk baby = MushroomCreatures.CAPFOLK.create(level, EntitySpawnReason.BREEDING);
        if (baby == null) return "";
        baby.snapTo(spot.getX() + 0.5, spot.getY(), spot.getZ() + 0.5, level.getRandom().nextFloat() * 360F, 0F);
        baby.setAge(BABY_AGE);
        baby.setHome(plaza);
        // Keeps sprouted folk from despawning like ordinary mobs.
        baby.setPersistenceRequired();
        level.addFreshEntity(baby);

        level.sendParticles(ParticleTypes.SPORE_BLOSSOM_AIR, spot.getX() + 0.5, spot.getY() + 0.6, spot.getZ() + 0.5,
                24, 0.4, 0.4, 0.4, 0.0);
        level.playSound(null, spot, SoundEvents.BONE_MEAL_USE, SoundSource.NEUTRAL, 0.8F, 0.8F);
        return "capfolk at " + spot.toShortString() + "; ";
    }

    /** Spawn a moss warden two blocks east of the plaza. */
    static String sproutWarden(ServerLevel level, BlockPos plaza) {
        MossWarden warden = MushroomCreatures.WARDEN.create(level, EntitySpawnReason.MOB_SUMMONED);
        if (warden == null) return "";
        // No free-space check is made here.
        BlockPos at = plaza.offset(2, 0, 0);
        warden.snapTo(at.getX() + 0.5, at.getY(), at.getZ() + 0.5, level.getRandom().nextFloat() * 360F, 0F);
        warden.setHome(plaza);
        warden.setPersistenceRequired();
        level.addFreshEntity(warden);
        level.sendParticles(ParticleTypes.SPORE_BLOSSOM_AIR, at.getX() + 0.5, at.getY() + 1.0, at.getZ() + 0.5,
                40, 0.8, 1.0, 0.8, 0.0);
        return "warden at " + at.toShortString() + "; ";
    }
}
