// Stand-in for the host's class, written from the mod's calls.
package net.minecraft.world.item.consume_effects;

/** Something that happens to the entity that finishes eating or drinking an item. */
public interface ConsumeEffect {
    boolean apply(net.minecraft.world.level.Level level, net.minecraft.world.item.ItemStack stack, net.minecraft.world.entity.LivingEntity entity);
}
