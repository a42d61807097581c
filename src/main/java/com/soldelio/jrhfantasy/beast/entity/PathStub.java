package com.soldelio.jrhfantasy.beast.entity;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.pathfinder.Path;

/**
 * Helpers for walking a mob to a block and recognising when the pathfinder handed back a route
 * that cannot get it there.
 */
final class PathStub {
    private PathStub() {}

    /**
     * Where a mob should stand to work at a station: the block above it if standable, else the
     * first standable horizontal neighbour, else the block above anyway.
     */
    static BlockPos workTarget(Mob mob, BlockPos station) {
        BlockPos above = station.above();
        if (standable(mob, above)) {
            return above;
        }
        for (Direction d : Direction.Plane.HORIZONTAL) {
            BlockPos beside = station.relative(d);
            if (standable(mob, beside)) {
                return beside;
            }
        }
        // Returned even when the block above is not standable, so callers always get a position
        // and must not assume it is reachable.
        return above;
    }

    /** Air at feet and head, and a non-air block underfoot. */
    private static boolean standable(Mob mob, BlockPos p) {
        try {
            Level level = mob.level();
            // Requires true air, so water, plants or snow layers at feet or head make a spot
            // unstandable.
            return level.getBlockState(p).isAir()
                    && level.getBlockState(p.above()).isAir()
                    && !level.getBlockState(p.below()).isAir();
        } catch (Throwable ignored) { // any failure reading the world counts as not standable
            return false;
        }
    }

    /**
     * Why the mob's current path cannot bring it to {@code target}, or {@code null} if it is already
     * within {@code acceptedDistance} or the path looks usable.
     */
    static String stubReason(Mob mob, BlockPos target, double acceptedDistance) {
        // Checked first, so a mob already within reach is never reported stuck, even with no path.
        if (target.closerToCenterThan(mob.position(), acceptedDistance)) return null; // arrived
        Path path = mob.getNavigation().getPath();
        if (path == null) return "no route to the block";
        // A single node goes nowhere.
        if (path.getNodeCount() <= 1) return "the route was one step long -- it goes nowhere";
        // The path is used up but the mob is still not within reach.
        if (path.isDone()) return "the route ran out before the block";
        // A short path that the pathfinder marks as unable to reach the target.
        if (!path.canReach() && path.getNodeCount() <= 3) return "the pathfinder could not reach it and gave back a stub";
        // Longer paths that cannot reach the target pass as usable; only short ones are flagged.
        return null;
    }
}
