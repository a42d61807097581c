// Stand-in for the host's class, written from the mod's calls.
package net.minecraft.world.entity;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.Level;

/** A mob with an age: negative while a baby, counting up to 0; positive is the breeding cooldown. */
public abstract class AgeableMob extends PathfinderMob {
    protected int age;

    protected AgeableMob(EntityType<? extends AgeableMob> type, Level level) {
        super(type, level);
    }

    /** The child of this mob and its partner, or null when they have none. */
    public AgeableMob getBreedOffspring(ServerLevel level, AgeableMob partner) {
        return null;
    }

    public int getAge() {
        return age;
    }

    public void setAge(int age) {
        this.age = age;
    }

    @Override
    public boolean isBaby() {
        return age < 0;
    }

    public void setBaby(boolean baby) {
        setAge(baby ? -24000 : 0);
    }

    /** Babies grow up and the breeding cooldown runs down as the mob lives. */
    @Override
    public void aiStep() {
        super.aiStep();
        if (age < 0) age++;
        else if (age > 0) age--;
    }
}
