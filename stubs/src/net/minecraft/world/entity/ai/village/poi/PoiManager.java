// Stand-in for the host's class, written from the mod's calls.
package net.minecraft.world.entity.ai.village.poi;

import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Optional;
import java.util.function.BiPredicate;
import java.util.function.Predicate;
import java.util.stream.Stream;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.resources.ResourceKey;

public class PoiManager {
    public enum Occupancy {
        HAS_SPACE(PoiRecord::hasSpace),
        IS_OCCUPIED(PoiRecord::isOccupied),
        ANY(r -> true);

        private final Predicate<? super PoiRecord> test;

        Occupancy(Predicate<? super PoiRecord> test) {
            this.test = test;
        }

        public Predicate<? super PoiRecord> getTest() {
            return test;
        }
    }
    /** The level's points of interest by position; the level adds and removes them as blocks change. */
    private final Map<BlockPos, PoiRecord> records = new LinkedHashMap<>();

    public PoiManager() {
    }

    public void add(BlockPos pos, Holder<PoiType> type) {
        records.put(pos.immutable(), new PoiRecord(pos, type));
    }

    public void remove(BlockPos pos) {
        records.remove(pos);
    }

    public Optional<Holder<PoiType>> getType(BlockPos pos) {
        PoiRecord r = records.get(pos);
        return r == null ? Optional.empty() : Optional.of(r.getPoiType());
    }

    public boolean existsAtPosition(ResourceKey<PoiType> type, BlockPos pos) {
        PoiRecord r = records.get(pos);
        return r != null && r.getPoiType().is(type);
    }

    /** Records of a matching type in the square of the given radius (all heights within it too). */
    public Stream<PoiRecord> getInSquare(Predicate<Holder<PoiType>> type, BlockPos center, int radius, Occupancy occupancy) {
        return records.values().stream()
                .filter(r -> Math.abs(r.getPos().getX() - center.getX()) <= radius
                        && Math.abs(r.getPos().getY() - center.getY()) <= radius
                        && Math.abs(r.getPos().getZ() - center.getZ()) <= radius)
                .filter(r -> type.test(r.getPoiType()))
                .filter(occupancy.getTest());
    }

    /** Records of a matching type within the given distance of center. */
    public Stream<PoiRecord> getInRange(Predicate<Holder<PoiType>> type, BlockPos center, int radius, Occupancy occupancy) {
        double r2 = (double) radius * radius;
        return getInSquare(type, center, radius, occupancy).filter(r -> r.getPos().distSqr(center) <= r2);
    }

    public Optional<BlockPos> findClosest(Predicate<Holder<PoiType>> type, BlockPos center, int radius, Occupancy occupancy) {
        return getInRange(type, center, radius, occupancy)
                .map(PoiRecord::getPos)
                .min(Comparator.comparingDouble(p -> p.distSqr(center)));
    }

    /** Claims the nearest free matching point (a ticket on it) and returns its position. */
    public Optional<BlockPos> take(Predicate<Holder<PoiType>> type, BiPredicate<Holder<PoiType>, BlockPos> filter,
            BlockPos center, int radius) {
        Optional<PoiRecord> best = getInRange(type, center, radius, Occupancy.HAS_SPACE)
                .filter(r -> filter.test(r.getPoiType(), r.getPos()))
                .min(Comparator.comparingDouble(r -> r.getPos().distSqr(center)));
        best.ifPresent(PoiRecord::acquireTicket);
        return best.map(PoiRecord::getPos);
    }

    /** Gives back one ticket on the point at pos. */
    public boolean release(BlockPos pos) {
        PoiRecord r = records.get(pos);
        return r != null && r.releaseTicket();
    }
}
