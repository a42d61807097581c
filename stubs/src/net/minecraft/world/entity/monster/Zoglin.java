// Stand-in for the host's class, written from the mod's calls.
package net.minecraft.world.entity.monster;

/** The zoglin. */
public class Zoglin extends Monster {
    public Zoglin(net.minecraft.world.entity.EntityType<? extends Zoglin> type, net.minecraft.world.level.Level level) {
        super(type, level);
    }
}
