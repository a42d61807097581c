// Stand-in for the host's class, written from the mod's calls.
package net.minecraft.world.entity.ai.goal.target;

import java.util.EnumSet;
import java.util.List;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.PathfinderMob;
import net.minecraft.world.entity.ai.goal.Goal;

public class HurtByTargetGoal extends TargetGoal {
    private boolean alertSameType;
    private int timestamp;
    private final Class<?>[] toIgnoreDamage;
    private Class<?>[] toIgnoreAlert;

    public HurtByTargetGoal(PathfinderMob mob, Class<?>... toIgnoreDamage) {
        super(mob, true);
        this.toIgnoreDamage = toIgnoreDamage;
        setFlags(EnumSet.of(Goal.Flag.TARGET));
    }

    /** Runs on a fresh hit from someone it may attack and whose kind it does not ignore. */
    @Override
    public boolean canUse() {
        LivingEntity attacker = mob.getLastHurtByMob();
        if (attacker == null || mob.getLastHurtByMobTimestamp() == timestamp) return false;
        for (Class<?> c : toIgnoreDamage) {
            if (c.isAssignableFrom(attacker.getClass())) return false;
        }
        // Sight does not matter here: a mob always knows who just hit it.
        return attacker.isAlive() && mob.canAttack(attacker);
    }

    public HurtByTargetGoal setAlertOthers(Class<?>... toIgnoreAlert) {
        this.alertSameType = true;
        this.toIgnoreAlert = toIgnoreAlert;
        return this;
    }

    @Override
    public void start() {
        mob.setTarget(mob.getLastHurtByMob());
        targetMob = mob.getTarget();
        timestamp = mob.getLastHurtByMobTimestamp();
        unseenMemoryTicks = 300;
        if (alertSameType) alertOthers();
        super.start();
    }

    /** Same-class mobs nearby with no target of their own take up the attacker too. */
    protected void alertOthers() {
        double range = getFollowDistance();
        List<? extends Mob> near = mob.level().getEntitiesOfClass(mob.getClass(), mob.getBoundingBox().inflate(range, 10.0, range),
                e -> e != mob && e.getTarget() == null);
        for (Mob other : near) {
            boolean ignored = false;
            if (toIgnoreAlert != null) {
                for (Class<?> c : toIgnoreAlert) {
                    if (c == other.getClass()) ignored = true;
                }
            }
            if (!ignored && mob.getLastHurtByMob() != null && !other.isAlliedTo(mob.getLastHurtByMob())) {
                alertOther(other, mob.getLastHurtByMob());
            }
        }
    }

    protected void alertOther(Mob other, LivingEntity attacker) {
        other.setTarget(attacker);
    }
}
