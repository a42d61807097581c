/*
 * Injects at every return of EntityType.Builder.build(ResourceKey) and passes both the builder and
 * the EntityType it just built to FabricEntityType.onBuilt.
 */
package com.soldelio.jrhfantasy.neoforge.mixin;

import com.soldelio.jrhfantasy.neoforge.compat.FabricEntityType;

import net.minecraft.resources.ResourceKey;
import net.minecraft.world.entity.EntityType;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/**
 * Hands each built {@link EntityType} together with its builder to {@link FabricEntityType#onBuilt}.
 */
@Mixin(EntityType.Builder.class)
public abstract class EntityTypeBuilderMixin {
    @Inject(method = "build(Lnet/minecraft/resources/ResourceKey;)Lnet/minecraft/world/entity/EntityType;", at = @At("RETURN"))
    private void jrhfantasy$built(ResourceKey<EntityType<?>> key, CallbackInfoReturnable<EntityType<?>> cir) {
        // The cast through Object is needed because the compiler types this as the mixin class,
        // not as EntityType.Builder; the raw casts drop the generic parameters.
        FabricEntityType.onBuilt((EntityType.Builder) (Object) this, (EntityType) cir.getReturnValue());
    }
}
