/*
 * Mixin invoker interface: casting a Horse to this type lets other code call the horse's
 * non-public setter for variant and markings in one step.
 */
package com.soldelio.jrhfantasy.mixin;

import net.minecraft.world.entity.animal.equine.Horse;
import net.minecraft.world.entity.animal.equine.Markings;
import net.minecraft.world.entity.animal.equine.Variant;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Invoker;

/** Invoker for {@code Horse.setVariantAndMarkings}. */
@Mixin(Horse.class)
public interface HorseVariantAccessor {
    @Invoker("setVariantAndMarkings")
    void jrhfantasy$setVariantAndMarkings(Variant variant, Markings markings);
}
