// Stand-in for the host's class, written from the mod's calls.
package net.minecraft.world.entity.monster;

/** The vex. */
public class Vex extends Monster {
    public Vex(net.minecraft.world.entity.EntityType<? extends Vex> type, net.minecraft.world.level.Level level) {
        super(type, level);
    }
}
