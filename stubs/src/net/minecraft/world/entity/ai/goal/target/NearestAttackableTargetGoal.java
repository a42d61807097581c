// Stand-in for the host's class, written from the mod's calls.
package net.minecraft.world.entity.ai.goal.target;

import java.util.EnumSet;
import java.util.List;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.goal.Goal;
import net.minecraft.world.entity.ai.targeting.TargetingConditions;

public class NearestAttackableTargetGoal<T extends LivingEntity> extends TargetGoal {
    private static final int DEFAULT_RANDOM_INTERVAL = 10;
    protected final Class<T> targetType;
    protected final int randomInterval;
    protected LivingEntity target;
    private final TargetingConditions.Selector selector;

    public NearestAttackableTargetGoal(Mob mob, Class<T> targetType, boolean mustSee) {
        this(mob, targetType, DEFAULT_RANDOM_INTERVAL, mustSee, false, null);
    }

    public NearestAttackableTargetGoal(Mob mob, Class<T> targetType, boolean mustSee, TargetingConditions.Selector selector) {
        this(mob, targetType, DEFAULT_RANDOM_INTERVAL, mustSee, false, selector);
    }

    public NearestAttackableTargetGoal(Mob mob, Class<T> targetType, boolean mustSee, boolean mustReach) {
        this(mob, targetType, DEFAULT_RANDOM_INTERVAL, mustSee, mustReach, null);
    }

    public NearestAttackableTargetGoal(Mob mob, Class<T> targetType, int randomInterval, boolean mustSee, boolean mustReach,
            TargetingConditions.Selector selector) {
        super(mob, mustSee, mustReach);
        this.targetType = targetType;
        this.randomInterval = reducedTickDelay(randomInterval);
        this.selector = selector;
        setFlags(EnumSet.of(Goal.Flag.TARGET));
    }

    @Override
    public boolean canUse() {
        if (randomInterval > 0 && mob.getRandom().nextInt(randomInterval) != 0) return false;
        findTarget();
        return target != null;
    }

    /** The nearest living one of the type within follow range that passes the selector. */
    protected void findTarget() {
        target = null;
        if (!(mob.level() instanceof ServerLevel level)) return;
        double range = getFollowDistance();
        // The game's goal searches through combat targeting conditions, which among other things
        // shrink the range for invisible targets; this stub filters only by canAttack and the
        // selector.
        List<T> near = level.getEntitiesOfClass(targetType, mob.getBoundingBox().inflate(range, 4.0, range),
                e -> canAttack(e) && (selector == null || selector.test(e, level)));
        double bestSq = Double.MAX_VALUE;
        for (T e : near) {
            double d = mob.distanceToSqr(e);
            if (d < bestSq) {
                bestSq = d;
                target = e;
            }
        }
    }

    @Override
    public void start() {
        mob.setTarget(target);
        super.start();
    }

    public void setTarget(LivingEntity target) {
        this.target = target;
    }
}
