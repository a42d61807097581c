// Stand-in for the host's class, written from the mod's calls.
package net.minecraft.world.effect;

public class MobEffectInstance {
    private final net.minecraft.core.Holder<MobEffect> effect;
    private int duration;
    private final int amplifier;
    private final boolean ambient;
    private final boolean visible;
    private final boolean showIcon;
    public MobEffectInstance(net.minecraft.core.Holder<MobEffect> effect, int duration) {
        this(effect, duration, 0);
    }
    public MobEffectInstance(net.minecraft.core.Holder<MobEffect> effect, int duration, int amplifier) {
        this(effect, duration, amplifier, false, true, true);
    }
    public MobEffectInstance(net.minecraft.core.Holder<MobEffect> effect, int duration, int amplifier, boolean ambient, boolean visible, boolean showIcon) {
        this.effect = effect;
        this.duration = duration;
        this.amplifier = amplifier;
        this.ambient = ambient;
        this.visible = visible;
        this.showIcon = showIcon;
    }
    public net.minecraft.core.Holder<MobEffect> getEffect() {
        return effect;
    }
    public int getDuration() {
        return duration;
    }
    /** One tick on the entity: the effect acts when it says so, and the time runs down; false when it is over. */
    public boolean tick(net.minecraft.world.entity.LivingEntity entity) {
        // A duration of -1, which the host treats as infinite, ends the effect at once here.
        if (duration <= 0) return false;
        MobEffect e = effect.value();
        if (e.shouldApplyEffectTickThisTick(duration, amplifier) && entity.level() instanceof net.minecraft.server.level.ServerLevel sl
                && !e.applyEffectTick(sl, entity, amplifier)) return false;
        return --duration > 0;
    }

    public boolean is(net.minecraft.core.Holder<MobEffect> effect) {
        return getEffect().equals(effect);
    }
}
