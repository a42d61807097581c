// Stand-in for the host's class, written from the mod's calls.
package net.minecraft.world.entity.decoration;

public class ArmorStand extends net.minecraft.world.entity.LivingEntity {
    public ArmorStand(net.minecraft.world.entity.EntityType<? extends ArmorStand> type, net.minecraft.world.level.Level level) {
        super(type, level);
    }
}
