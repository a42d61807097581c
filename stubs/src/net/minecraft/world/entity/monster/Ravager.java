// Stand-in for the host's class, written from the mod's calls.
package net.minecraft.world.entity.monster;

/** The ravager, a raid beast. */
public class Ravager extends net.minecraft.world.entity.raid.Raider {
    public Ravager(net.minecraft.world.entity.EntityType<? extends Ravager> type, net.minecraft.world.level.Level level) {
        super(type, level);
    }
}
