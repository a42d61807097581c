// Stand-in for the host's class, written from the mod's calls.
package net.minecraft.world.entity.ai.goal;

import java.util.EnumSet;
import java.util.List;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.animal.Animal;

/** An animal in love walks to the nearest partner it can mate with and, after a while, breeds. */
public class BreedGoal extends Goal {
    protected final Animal animal;
    protected Animal partner;
    private final double speedModifier;
    private int loveTime;

    public BreedGoal(Animal animal, double speedModifier) {
        this.animal = animal;
        this.speedModifier = speedModifier;
        setFlags(EnumSet.of(Goal.Flag.MOVE, Goal.Flag.LOOK));
    }

    @Override
    public boolean canUse() {
        if (!animal.isInLove()) return false;
        partner = getFreePartner();
        return partner != null;
    }

    @Override
    public boolean canContinueToUse() {
        return partner != null && partner.isAlive() && partner.isInLove() && loveTime < 60;
    }

    @Override
    public void stop() {
        partner = null;
        loveTime = 0;
    }

    @Override
    public void tick() {
        // Unlike the host's goal, this never turns the animal's head toward the partner, and it
        // waits the full 60 ticks rather than the host's adjustedTickDelay(60).
        animal.getNavigation().moveTo(partner, speedModifier);
        loveTime++;
        if (loveTime >= 60 && animal.distanceToSqr(partner) < 9.0 && animal.level() instanceof ServerLevel level) {
            animal.spawnChildFromBreeding(level, partner);
        }
    }

    private Animal getFreePartner() {
        List<? extends Animal> near = animal.level().getEntitiesOfClass(animal.getClass(),
                animal.getBoundingBox().inflate(8.0), a -> a != animal && animal.canMate(a));
        Animal best = null;
        double bestSq = Double.MAX_VALUE;
        for (Animal a : near) {
            double d = animal.distanceToSqr(a);
            if (d < bestSq) {
                bestSq = d;
                best = a;
            }
        }
        return best;
    }
}
