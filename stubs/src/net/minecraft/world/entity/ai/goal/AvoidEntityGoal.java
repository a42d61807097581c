// Stand-in for the host's class, written from the mod's calls.
package net.minecraft.world.entity.ai.goal;

import java.util.EnumSet;
import java.util.List;
import java.util.function.Predicate;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.PathfinderMob;
import net.minecraft.world.level.pathfinder.Path;
import net.minecraft.world.phys.Vec3;

public class AvoidEntityGoal<T extends LivingEntity> extends Goal {
    protected final PathfinderMob mob;
    private final double walkSpeedModifier;
    private final double sprintSpeedModifier;
    protected T toAvoid;
    protected final float maxDist;
    protected Path path;
    protected final Class<T> avoidClass;
    protected final Predicate<LivingEntity> avoidPredicate;

    public AvoidEntityGoal(PathfinderMob mob, Class<T> avoidClass, float maxDist, double walkSpeedModifier,
            double sprintSpeedModifier) {
        this(mob, avoidClass, e -> true, maxDist, walkSpeedModifier, sprintSpeedModifier);
    }

    public AvoidEntityGoal(PathfinderMob mob, Class<T> avoidClass, float maxDist, double walkSpeedModifier,
            double sprintSpeedModifier, Predicate<LivingEntity> avoidPredicate) {
        this(mob, avoidClass, avoidPredicate, maxDist, walkSpeedModifier, sprintSpeedModifier);
    }

    public AvoidEntityGoal(PathfinderMob mob, Class<T> avoidClass, Predicate<LivingEntity> avoidPredicate, float maxDist,
            double walkSpeedModifier, double sprintSpeedModifier) {
        this.mob = mob;
        this.avoidClass = avoidClass;
        this.avoidPredicate = avoidPredicate;
        this.maxDist = maxDist;
        this.walkSpeedModifier = walkSpeedModifier;
        this.sprintSpeedModifier = sprintSpeedModifier;
        setFlags(EnumSet.of(Goal.Flag.MOVE));
    }

    /** The nearest one of the avoided kind within maxDist, and a spot 16 blocks away from it. */
    @Override
    public boolean canUse() {
        List<T> near = mob.level().getEntitiesOfClass(avoidClass, mob.getBoundingBox().inflate(maxDist, 3.0, maxDist),
                e -> e != mob && e.isAlive() && avoidPredicate.test(e));
        toAvoid = null;
        double bestSq = Double.MAX_VALUE;
        for (T e : near) {
            double d = mob.distanceToSqr(e);
            if (d < bestSq) {
                bestSq = d;
                toAvoid = e;
            }
        }
        if (toAvoid == null) return false;
        Vec3 away = mob.position().subtract(toAvoid.position());
        if (away.lengthSqr() < 1.0E-7) away = new Vec3(1.0, 0.0, 0.0);
        // The stub flees to the point exactly 16 blocks straight away from the threat, while the
        // host's goal picks a random reachable spot away from it and rejects any spot that is
        // nearer the threat than the mob is.
        Vec3 to = mob.position().add(away.normalize().scale(16.0));
        path = mob.getNavigation().createPath(to.x, to.y, to.z, 0);
        return path != null;
    }

    @Override
    public boolean canContinueToUse() {
        return !mob.getNavigation().isDone();
    }

    @Override
    public void start() {
        mob.getNavigation().moveTo(path, walkSpeedModifier);
    }

    @Override
    public void stop() {
        toAvoid = null;
    }

    /** Sprints while the avoided one is within 7 blocks. */
    @Override
    public void tick() {
        if (toAvoid != null) {
            mob.getNavigation().setSpeedModifier(mob.distanceToSqr(toAvoid) < 49.0 ? sprintSpeedModifier : walkSpeedModifier);
        }
    }
}
