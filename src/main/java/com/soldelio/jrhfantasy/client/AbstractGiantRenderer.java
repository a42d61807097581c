/*
 * Client-side base renderer for giant mobs. Each subclass passes only a target height in blocks,
 * and the constructor turns it into one uniform scale factor. That factor is applied on top of the
 * parent's own scaling every frame. The giant-specific render state is created here so that the
 * per-frame extraction has a field to fill.
 */
package com.soldelio.jrhfantasy.client;

import com.soldelio.jrhfantasy.entity.giant.AbstractGiantEntity;
import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.model.geom.ModelLayers;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.entity.HumanoidMobRenderer;

/**
 * Shared render path for giants: scales the humanoid from {@link #BASE_HUMANOID_HEIGHT} to the subclass target
 * height and copies the pound windup flag into the render state.
 */
public abstract class AbstractGiantRenderer<T extends AbstractGiantEntity>
        extends HumanoidMobRenderer<T, GiantRenderState, GiantModel> {
    /**
     * Height in blocks of the unscaled humanoid model, used as the divisor that turns a target
     * height into a scale factor.
     */
    private static final float BASE_HUMANOID_HEIGHT = 1.95F;

    private final float modelScale;

    protected AbstractGiantRenderer(EntityRendererProvider.Context context, float renderedHeightBlocks) {
        // The model is built from the vanilla zombie layer, and 1.5F is the shadow radius handed
        // to the mob renderer.
        super(context, new GiantModel(context.bakeLayer(ModelLayers.ZOMBIE)), 1.5F);
        // Example: a target of 11.7 blocks gives 11.7 / 1.95 = 6.0, so the model is drawn six
        // times its normal size.
        this.modelScale = renderedHeightBlocks / BASE_HUMANOID_HEIGHT;
    }

    @Override
    protected void scale(GiantRenderState state, PoseStack stack) {
        // The parent's scaling runs first, and the giant factor multiplies into it on all three
        // axes.
        super.scale(state, stack);
        stack.scale(this.modelScale, this.modelScale, this.modelScale);
    }

    @Override
    public GiantRenderState createRenderState() {
        return new GiantRenderState();
    }

    @Override
    public void extractRenderState(T entity, GiantRenderState state, float partialTick) {
        // The parent fills the standard humanoid fields before the windup flag is read fresh from
        // the entity on each extraction.
        super.extractRenderState(entity, state, partialTick);
        state.poundWindup = entity.isPoundWindup();
    }
}
