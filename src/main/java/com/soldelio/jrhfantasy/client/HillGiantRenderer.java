/*
 * Draws the Hill Giant. extractRenderState copies the held items and the entity's pound windup,
 * dormant, enraged, fleeing and windup-tick values into a HillGiantRenderState. HillGiantModel
 * poses itself from that state, and scale enlarges the whole model before drawing. The item layer
 * places held items through the model's translateToHand.
 */
package com.soldelio.jrhfantasy.client;

import com.soldelio.jrhfantasy.entity.giant.HillGiantEntity;
import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.model.geom.ModelLayerLocation;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.entity.MobRenderer;
import net.minecraft.client.renderer.entity.layers.ItemInHandLayer;
import net.minecraft.client.renderer.entity.state.ArmedEntityRenderState;
import net.minecraft.resources.Identifier;

/**
 * Hill Giant renderer: scales the model up and renders the held item.
 */
public class HillGiantRenderer extends MobRenderer<HillGiantEntity, HillGiantRenderState, HillGiantModel> {

    public static final ModelLayerLocation HILL_GIANT_LAYER =
            new ModelLayerLocation(Identifier.fromNamespaceAndPath("jrhfantasy", "hill_giant"), "main");
    private static final Identifier TEXTURE =
            Identifier.fromNamespaceAndPath("jrhfantasy", "textures/entity/hill_giant_v2.png");

    /** Unscaled model height in blocks ({@link HillGiantModel#MODEL_PIXEL_HEIGHT} / 16). */
    public static final float MODEL_HEIGHT_BLOCKS = 2.1421876f;
    /**
     * Multiplied by MODEL_HEIGHT_BLOCKS it gives 2.1421876 × 3.7345 ≈ 8.0, so the giant renders
     * about eight blocks tall.
     */
    private static final float MODEL_SCALE = 3.7345002f;

    public HillGiantRenderer(EntityRendererProvider.Context ctx) {
        // 1.5 is the shadow radius; the single model built here is shared by every giant this
        // renderer draws.
        super(ctx, new HillGiantModel(ctx.bakeLayer(HILL_GIANT_LAYER)), 1.5f);
        this.addLayer(new ItemInHandLayer<>(this));
    }

    @Override
    protected void scale(HillGiantRenderState state, PoseStack poseStack) {
        super.scale(state, poseStack);
        // Applied after the parent's scaling, so it multiplies whatever scale that already set.
        poseStack.scale(MODEL_SCALE, MODEL_SCALE, MODEL_SCALE);
    }

    @Override
    public HillGiantRenderState createRenderState() {
        return new HillGiantRenderState();
    }

    @Override
    public void extractRenderState(HillGiantEntity entity, HillGiantRenderState state, float partialTick) {
        super.extractRenderState(entity, state, partialTick);
        // Fills the held-item fields that ItemInHandLayer reads; the fields set below are what
        // setupAnim branches on.
        ArmedEntityRenderState.extractArmedEntityRenderState(entity, state, this.itemModelResolver, partialTick);
        state.poundWindup = entity.isPoundWindup();
        state.dormant = entity.isDormant();
        state.enraged = entity.isEnraged();
        state.fleeing = entity.isFleeingSynced();
        state.windupTicks = entity.getWindupTicks();
    }

    @Override
    public Identifier getTextureLocation(HillGiantRenderState state) {
        return TEXTURE;
    }
}
