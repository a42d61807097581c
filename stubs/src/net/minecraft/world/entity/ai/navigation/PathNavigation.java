// Stand-in for the host's class, written from the mod's calls.
package net.minecraft.world.entity.ai.navigation;

import java.util.List;
import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.pathfinder.Node;
import net.minecraft.world.level.pathfinder.NodeEvaluator;
import net.minecraft.world.level.pathfinder.Path;
import net.minecraft.world.level.pathfinder.PathFinder;

public class PathNavigation {
    protected final Mob mob;
    protected final Level level;
    protected Path path;
    protected double speedModifier;
    protected final NodeEvaluator nodeEvaluator;
    private final PathFinder pathFinder;
    private float maxVisitedNodesMultiplier = 1.0F;

    public PathNavigation(Mob mob, Level level) {
        this.mob = mob;
        this.level = level;
        this.nodeEvaluator = new NodeEvaluator();
        this.pathFinder = new PathFinder(nodeEvaluator, 560);
    }

    /**
     * No pathfinding here: a path is the straight request itself, one node at the target
     * (within accuracy it counts as reached).
     */
    public Path createPath(BlockPos target, int accuracy) {
        if (target == null) return null;
        // The accuracy argument is ignored and no search runs, so the path goes straight at the
        // block even through walls; the game's navigation searches with its PathFinder and can
        // return null when no route exists.
        return new Path(List.of(new Node(target.getX(), target.getY(), target.getZ())), target, true);
    }

    public Path createPath(double x, double y, double z, int accuracy) {
        return createPath(BlockPos.containing(x, y, z), accuracy);
    }

    public Path createPath(Entity entity, int accuracy) {
        return createPath(entity.blockPosition(), accuracy);
    }

    public boolean moveTo(double x, double y, double z, double speed) {
        return moveTo(createPath(x, y, z, 1), speed);
    }

    public boolean moveTo(double x, double y, double z, int accuracy, double speed) {
        return moveTo(createPath(x, y, z, accuracy), speed);
    }

    public boolean moveTo(Entity entity, double speed) {
        return moveTo(createPath(entity, 1), speed);
    }

    /** Accepts the path and hands its next node to the mob's move control. */
    public boolean moveTo(Path path, double speed) {
        if (path == null) {
            this.path = null;
            return false;
        }
        this.path = path;
        this.speedModifier = speed;
        return true;
    }

    /** Passes the next node to the move control; a mob already at it moves on to the next one. */
    public void tick() {
        if (isDone()) return;
        BlockPos next = path.getNextNodePos();
        if (mob.blockPosition().equals(next)) {
            path.advance();
            if (isDone()) return;
            next = path.getNextNodePos();
        }
        mob.getMoveControl().setWantedPosition(next.getX() + 0.5, next.getY(), next.getZ() + 0.5, speedModifier);
    }

    public Path getPath() {
        return path;
    }

    public boolean isDone() {
        return path == null || path.isDone();
    }

    public boolean isInProgress() {
        return !isDone();
    }

    public boolean isStuck() {
        // Always false here, unlike the game's navigation, which flags a mob that makes no
        // progress along its path.
        return false;
    }

    public void stop() {
        this.path = null;
    }

    public BlockPos getTargetPos() {
        return path == null ? null : path.getTarget();
    }

    public void recomputePath() {
        if (path != null) {
            path = createPath(path.getTarget(), 1);
        }
    }

    public void setSpeedModifier(double speedModifier) {
        this.speedModifier = speedModifier;
    }

    public void setCanFloat(boolean canFloat) {
        nodeEvaluator.setCanFloat(canFloat);
    }

    public boolean canFloat() {
        return nodeEvaluator.canFloat();
    }

    public void setCanOpenDoors(boolean canOpenDoors) {
        nodeEvaluator.setCanOpenDoors(canOpenDoors);
    }

    public void setMaxVisitedNodesMultiplier(float multiplier) {
        this.maxVisitedNodesMultiplier = multiplier;
    }

    public NodeEvaluator getNodeEvaluator() {
        return nodeEvaluator;
    }
}
