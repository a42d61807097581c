/*
 * Mixin accessor. Cast an AbstractHorse to this interface and call jrhfantasy$inventory to reach
 * the horse's private inventory container directly.
 */
package com.soldelio.jrhfantasy.mixin;

import net.minecraft.world.SimpleContainer;
import net.minecraft.world.entity.animal.equine.AbstractHorse;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Accessor;

/**
 * Exposes {@code AbstractHorse.inventory}, the horse's private container.
 */
@Mixin(AbstractHorse.class)
public interface AbstractHorseInventoryAccessor {
    @Accessor("inventory")
    SimpleContainer jrhfantasy$inventory();
}
