// Stand-in for the host's class, written from the mod's calls.
package net.minecraft.world.entity.monster.illager;

/** An illager. */
public abstract class AbstractIllager extends net.minecraft.world.entity.raid.Raider {
    protected AbstractIllager(net.minecraft.world.entity.EntityType<? extends AbstractIllager> type, net.minecraft.world.level.Level level) {
        super(type, level);
    }
}
