// Stand-in for the host's class, written from the mod's calls.
package net.minecraft.world.entity.ai.goal;

import java.util.EnumSet;
import net.minecraft.world.entity.PathfinderMob;
import net.minecraft.world.phys.Vec3;

/** After being hurt (or while burning), runs to a random spot nearby at a raised speed. */
public class PanicGoal extends Goal {
    protected final PathfinderMob mob;
    protected final double speedModifier;
    protected double posX;
    protected double posY;
    protected double posZ;

    public PanicGoal(PathfinderMob mob, double speedModifier) {
        this.mob = mob;
        this.speedModifier = speedModifier;
        setFlags(EnumSet.of(Goal.Flag.MOVE));
    }

    protected boolean shouldPanic() {
        return mob.getLastHurtByMob() != null || mob.isOnFire();
    }

    @Override
    public boolean canUse() {
        if (!shouldPanic()) return false;
        var r = mob.getRandom();
        posX = mob.getX() + r.nextInt(11) - 5;
        posY = mob.getY() + r.nextInt(9) - 4;
        posZ = mob.getZ() + r.nextInt(11) - 5;
        return true;
    }

    @Override
    public boolean canContinueToUse() {
        return !mob.getNavigation().isDone();
    }

    @Override
    public void start() {
        mob.getNavigation().moveTo(posX, posY, posZ, speedModifier);
    }

    @Override
    public void stop() {
        mob.getNavigation().stop();
    }
}
