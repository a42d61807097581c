// Stand-in for the host's class, written from the mod's calls.
package net.minecraft.world.item.component;

import net.minecraft.core.HolderSet;
import net.minecraft.world.damagesource.DamageType;

/** An item component: the stack's entity ignores damage of these types. */
public record DamageResistant(HolderSet<DamageType> types) {
}
