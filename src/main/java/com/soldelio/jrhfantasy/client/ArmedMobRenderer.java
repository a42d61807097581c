/*
 * Renders a mob that holds items. The render state comes from a factory passed in by the subclass.
 * Each frame the base fields are extracted first, and then the armed-entity helper adds held-item
 * data using the renderer's item model resolver. Every state gets the texture given at
 * construction. Scaling adds a uniform factor on top of the base scale.
 */
package com.soldelio.jrhfantasy.client;

import com.mojang.blaze3d.vertex.PoseStack;

import java.util.function.Supplier;

import net.minecraft.client.model.EntityModel;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.entity.MobRenderer;
import net.minecraft.client.renderer.entity.state.ArmedEntityRenderState;
import net.minecraft.resources.Identifier;
import net.minecraft.world.entity.Mob;

/**
 * Mob renderer for armed entities with a fixed texture and an optional extra model scale.
 */
public abstract class ArmedMobRenderer<E extends Mob, S extends ArmedEntityRenderState, M extends EntityModel<? super S>>
        extends MobRenderer<E, S, M> {
    // Pass as modelScale to skip the extra scaling.
    protected static final float UNSCALED = Float.NaN;
    private final Identifier texture;
    /**
     * NaN turns off the extra scaling in scale(); any other value, such as 0.8, is applied to all
     * three axes.
     */
    private final float modelScale;
    /**
     * Lets the subclass choose which concrete ArmedEntityRenderState type the renderer creates and
     * fills.
     */
    private final Supplier<S> newState;

    protected ArmedMobRenderer(EntityRendererProvider.Context ctx, M model, float shadow, Identifier texture, float modelScale, Supplier<S> newState) {
        super(ctx, model, shadow);
        this.texture = texture;
        this.modelScale = modelScale;
        this.newState = newState;
    }

    @Override
    protected void scale(S state, PoseStack poseStack) {
        // The base scale runs first, so the extra factor multiplies it instead of replacing it.
        super.scale(state, poseStack);
        if (!Float.isNaN(this.modelScale)) {
            poseStack.scale(this.modelScale, this.modelScale, this.modelScale);
        }
    }

    @Override
    public S createRenderState() {
        return this.newState.get();
    }

    @Override
    public void extractRenderState(E entity, S state, float partialTicks) {
        // The common mob fields are filled first; the static helper then adds hand and held-item
        // data to the same state object.
        super.extractRenderState(entity, state, partialTicks);
        ArmedEntityRenderState.extractArmedEntityRenderState(entity, state, this.itemModelResolver, partialTicks);
    }

    @Override
    public Identifier getTextureLocation(S state) {
        return this.texture;
    }
}
