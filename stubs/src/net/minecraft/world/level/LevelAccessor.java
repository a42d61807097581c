// Stand-in for the host's class, written from the mod's calls.
package net.minecraft.world.level;

import java.util.List;
import java.util.function.Predicate;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.phys.AABB;

import net.minecraft.core.BlockPos;
import net.minecraft.server.MinecraftServer;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.block.state.BlockState;

public interface LevelAccessor extends LevelReader, ScheduledTickAccess {
    /** flags as the host's: 1 notify neighbours, 2 send to clients, ... (the stand-in stores either way). */
    boolean setBlock(BlockPos pos, BlockState state, int flags);

    RandomSource getRandom();

    MinecraftServer getServer();

    long getGameTime();

    default boolean removeBlock(BlockPos pos, boolean isMoving) {
        return setBlock(pos, net.minecraft.world.level.block.Blocks.AIR.defaultBlockState(), 3);
    }

    boolean addFreshEntity(Entity entity);

    <T extends Entity> List<T> getEntitiesOfClass(Class<T> type, AABB box, Predicate<? super T> filter);

    List<? extends Player> players();

    /** A living, non-spectator player within range of the point. */
    default boolean hasNearbyAlivePlayer(double x, double y, double z, double range) {
        for (Player p : players()) {
            if (p.isAlive() && !p.isSpectator() && p.distanceToSqr(x, y, z) < range * range) return true;
        }
        return false;
    }

    /** The nearest player within maxDistance (any distance when negative); creative and spectator players only when asked. */
    default Player getNearestPlayer(double x, double y, double z, double maxDistance, boolean includeCreativeAndSpectator) {
        Player best = null;
        double bestSq = Double.MAX_VALUE;
        for (Player p : players()) {
            if (!includeCreativeAndSpectator && (p.isCreative() || p.isSpectator())) continue;
            double d = p.distanceToSqr(x, y, z);
            if ((maxDistance < 0.0 || d < maxDistance * maxDistance) && d < bestSq) {
                bestSq = d;
                best = p;
            }
        }
        return best;
    }
    net.minecraft.world.Difficulty getDifficulty();
    /** A sound-and-particle event at the spot (bone meal sparkles, door sounds...); nothing is drawn or heard in the stand-in. */
    default void levelEvent(int type, BlockPos pos, int data) {
    }


    /** A numbered world event (sound and particles) caused by an entity; nothing is shown by the stand-in. */
    default void levelEvent(Entity source, int type, BlockPos pos, int data) {
        levelEvent(type, pos, data);
    }


    /** The nearest living player within range of the entity (any range when negative), or null. */
    default Player getNearestPlayer(Entity entity, double maxDistance) {
        return getNearestPlayer(entity.getX(), entity.getY(), entity.getZ(), maxDistance, false);
    }
    /** The nearest player within maxDistance (any distance when negative) that passes the test. */
    default Player getNearestPlayer(double x, double y, double z, double maxDistance, java.util.function.Predicate<Entity> predicate) {
        Player best = null;
        double bestSq = Double.MAX_VALUE;
        for (Player p : players()) {
            if (predicate != null && !predicate.test(p)) continue;
            double d = p.distanceToSqr(x, y, z);
            if ((maxDistance < 0.0 || d < maxDistance * maxDistance) && d < bestSq) {
                bestSq = d;
                best = p;
            }
        }
        return best;
    }
}
