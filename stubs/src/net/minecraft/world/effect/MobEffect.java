// Stand-in for the host's class, written from the mod's calls.
package net.minecraft.world.effect;

public class MobEffect {
    private final MobEffectCategory category;
    private final int color;
    protected MobEffect(MobEffectCategory category, int color) {
        this.category = category;
        this.color = color;
    }
    public MobEffectCategory getCategory() {
        return category;
    }
    /** Whether applyEffectTick runs on this tick; the plain effect never ticks. */
    public boolean shouldApplyEffectTickThisTick(int duration, int amplifier) {
        return false;
    }
    /** One tick of the effect on the entity; false ends the effect. */
    public boolean applyEffectTick(net.minecraft.server.level.ServerLevel level, net.minecraft.world.entity.LivingEntity entity, int amplifier) {
        return true;
    }
}
