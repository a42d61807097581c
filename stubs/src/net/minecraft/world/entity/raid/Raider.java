// Stand-in for the host's class, written from the mod's calls.
package net.minecraft.world.entity.raid;

/** A mob that joins raids. */
public abstract class Raider extends net.minecraft.world.entity.monster.Monster {
    protected Raider(net.minecraft.world.entity.EntityType<? extends Raider> type, net.minecraft.world.level.Level level) {
        super(type, level);
    }
}
