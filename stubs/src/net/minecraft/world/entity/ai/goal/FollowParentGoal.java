// Stand-in for the host's class, written from the mod's calls.
package net.minecraft.world.entity.ai.goal;

import java.util.List;
import net.minecraft.world.entity.animal.Animal;

/** A baby walks after the nearest adult of its own class within 8 blocks. */
public class FollowParentGoal extends Goal {
    private final Animal animal;
    private Animal parent;
    private final double speedModifier;

    public FollowParentGoal(Animal animal, double speedModifier) {
        this.animal = animal;
        this.speedModifier = speedModifier;
    }

    @Override
    public boolean canUse() {
        if (animal.getAge() >= 0) return false;
        List<? extends Animal> near = animal.level().getEntitiesOfClass(animal.getClass(),
                animal.getBoundingBox().inflate(8.0, 4.0, 8.0), a -> a.getAge() >= 0);
        parent = null;
        double bestSq = Double.MAX_VALUE;
        for (Animal a : near) {
            double d = animal.distanceToSqr(a);
            if (d < bestSq) {
                bestSq = d;
                parent = a;
            }
        }
        return parent != null && bestSq >= 9.0;
    }

    @Override
    public boolean canContinueToUse() {
        if (animal.getAge() >= 0 || parent == null || !parent.isAlive()) return false;
        double d = animal.distanceToSqr(parent);
        return d >= 9.0 && d <= 256.0;
    }

    @Override
    public void stop() {
        parent = null;
    }

    @Override
    public void tick() {
        // The stub repaths on every tick, while the host's goal repaths only when a countdown of
        // adjustedTickDelay(10) runs out.
        animal.getNavigation().moveTo(parent, speedModifier);
    }
}
