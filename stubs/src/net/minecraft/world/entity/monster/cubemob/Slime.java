// Stand-in for the host's class, written from the mod's calls.
package net.minecraft.world.entity.monster.cubemob;

/** The slime. */
public class Slime extends net.minecraft.world.entity.Mob {
    public Slime(net.minecraft.world.entity.EntityType<? extends Slime> type, net.minecraft.world.level.Level level) {
        super(type, level);
    }
}
