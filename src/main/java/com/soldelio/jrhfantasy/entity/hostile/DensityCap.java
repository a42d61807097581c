package com.soldelio.jrhfantasy.entity.hostile;

import com.soldelio.jrhfantasy.JrhFantasy;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.phys.AABB;

/**
 * Density caps for the King spawns: a ceiling on a whole faction in one level, and a cap on
 * Kings per region that grows with the followers living there.
 */
public final class DensityCap {
    /** No new King while the level holds this many loaded followers of the faction. */
    public static final int FACTION_CEILING = 80;
    /** Half-width of the square region counted around a clump. */
    public static final double REGION_RADIUS = 96.0;
    /** Followers one King can lead; a region holds one King for each full or partial band. */
    public static final int FOLLOWERS_PER_KING = KingCamp.CAMP_MAX_POP;

    private DensityCap() {}

    /** True once the loaded followers of {@code type} in the level reach {@link #FACTION_CEILING}. */
    public static <F extends Mob> boolean factionCeilingReached(ServerLevel level, EntityType<F> type, String label) {
        int n = level.getEntities(type, (F e) -> e.isAlive()).size();
        if (n >= FACTION_CEILING) {
            if (KingCamp.CAMP_DEBUG) {
                JrhFantasy.LOGGER.info("[DENSITY] {} ceiling reached: {} loaded (cap {})", label, n, FACTION_CEILING);
            }
            return true;
        }
        return false;
    }

    /**
     * True when the region around {@code (x, z)} already holds as many Kings as its followers
     * call for: one King per {@link #FOLLOWERS_PER_KING} followers, rounded up.
     */
    public static <F extends Mob, K extends Mob> boolean kingRegionFull(ServerLevel level, double x, double z,
                                                                       Class<F> followerClass, Class<K> kingClass) {
        AABB region = new AABB(x - REGION_RADIUS, level.getMinY(), z - REGION_RADIUS,
                x + REGION_RADIUS, level.getMaxY(), z + REGION_RADIUS);
        int kings = level.getEntitiesOfClass(kingClass, region, k -> k.isAlive()).size();
        if (kings == 0) return false;
        // A King class may extend the follower class (the Hobgoblin is a Goblin), so Kings are
        // taken out of the follower count.
        int followers = level.getEntitiesOfClass(followerClass, region,
                f -> f.isAlive() && !kingClass.isInstance(f)).size();
        int wanted = (followers + FOLLOWERS_PER_KING - 1) / FOLLOWERS_PER_KING;
        return kings >= wanted;
    }
}
