// Stand-in for the host's class, written from the mod's calls.
package net.minecraft.world.effect;

import net.minecraft.core.Holder;

/** The host's own effects the mod names. */
public class MobEffects {
    public static final Holder<MobEffect> SLOWNESS = register(MobEffectCategory.HARMFUL, 0x8BAFE0);
    public static final Holder<MobEffect> REGENERATION = register(MobEffectCategory.BENEFICIAL, 0xCD5CAB);
    public static final Holder<MobEffect> NIGHT_VISION = register(MobEffectCategory.BENEFICIAL, 0xC2FF66);
    public static final Holder<MobEffect> POISON = register(MobEffectCategory.HARMFUL, 0x87A363);
    public static final Holder<MobEffect> GLOWING = register(MobEffectCategory.NEUTRAL, 0x94A061);

    private static Holder<MobEffect> register(MobEffectCategory category, int color) {
        return Holder.direct(new MobEffect(category, color) {
        });
    }
}
