// Stand-in for the host's class, written from the mod's calls.
package net.minecraft.world.item.consume_effects;

/**
 * Rolls once against probability, then adds each effect; true if any took.
 */
public record ApplyStatusEffectsConsumeEffect(java.util.List<net.minecraft.world.effect.MobEffectInstance> effects, float probability) implements ConsumeEffect {
    public ApplyStatusEffectsConsumeEffect(net.minecraft.world.effect.MobEffectInstance effect) {
        this(java.util.List.of(effect), 1.0F);
    }
    @Override
    public boolean apply(net.minecraft.world.level.Level level, net.minecraft.world.item.ItemStack stack, net.minecraft.world.entity.LivingEntity entity) {
        if (level.getRandom().nextFloat() >= probability) return false;
        boolean any = false;
        for (net.minecraft.world.effect.MobEffectInstance e : effects) any |= entity.addEffect(e);
        return any;
    }
}
