// Stand-in for the host's class, written from the mod's calls.
package net.minecraft.world.item.alchemy;

import net.minecraft.core.Holder;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;

/** The host's own potions the mod names. Harming and weakness act at once or on their own, so they carry no listed effect here. */
public class Potions {
    public static final Holder<Potion> SLOWNESS = Holder.direct(new Potion("slowness", new MobEffectInstance(MobEffects.SLOWNESS, 3600)));
    public static final Holder<Potion> POISON = Holder.direct(new Potion("poison", new MobEffectInstance(MobEffects.POISON, 900)));
    public static final Holder<Potion> HARMING = Holder.direct(new Potion("harming"));
    public static final Holder<Potion> WEAKNESS = Holder.direct(new Potion("weakness"));
}
