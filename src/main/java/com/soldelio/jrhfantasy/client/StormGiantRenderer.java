/*
 * Draws the storm giant as a mob using StormGiantModel and a single texture, with an item-in-hand
 * layer. Each frame extractRenderState copies the entity's armed-item data and four animation
 * flags into the render state, which the model's setupAnim then reads. scale multiplies the base
 * scaling by one uniform factor.
 */
package com.soldelio.jrhfantasy.client;

import com.soldelio.jrhfantasy.entity.giant.StormGiantEntity;
import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.model.geom.ModelLayerLocation;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.entity.MobRenderer;
import net.minecraft.client.renderer.entity.layers.ItemInHandLayer;
import net.minecraft.client.renderer.entity.state.ArmedEntityRenderState;
import net.minecraft.resources.Identifier;

public class StormGiantRenderer extends MobRenderer<StormGiantEntity, StormGiantRenderState, StormGiantModel> {

    public static final ModelLayerLocation STORM_GIANT_LAYER =
            new ModelLayerLocation(Identifier.fromNamespaceAndPath("jrhfantasy", "storm_giant"), "main");

    private static final Identifier TEXTURE =
            Identifier.fromNamespaceAndPath("jrhfantasy", "textures/entity/storm_giant_v2.png");

    /** Giant's model height in blocks, before scaling. */
    public static final float MODEL_HEIGHT_BLOCKS = 38.004f / 16f;

    /** Total on-screen scale for the giant. */
    private static final float MODEL_SCALE = 4.239553f;

    public StormGiantRenderer(EntityRendererProvider.Context context) {
        // Final argument is the shadow radius, in blocks.
        super(context, new StormGiantModel(context.bakeLayer(STORM_GIANT_LAYER)), 1.5f);
        // This layer positions held items through StormGiantModel.translateToHand.
        this.addLayer(new ItemInHandLayer<>(this));
    }

    @Override
    protected void scale(StormGiantRenderState state, PoseStack poseStack) {
        super.scale(state, poseStack);
        // Applied after the superclass scale, so it multiplies whatever that set; about 2.375 ×
        // 4.24, or roughly 10 blocks tall before any other scaling.
        poseStack.scale(MODEL_SCALE, MODEL_SCALE, MODEL_SCALE);
    }

    @Override
    public StormGiantRenderState createRenderState() {
        return new StormGiantRenderState();
    }

    @Override
    public void extractRenderState(StormGiantEntity entity, StormGiantRenderState state, float partialTick) {
        super.extractRenderState(entity, state, partialTick);
        // Fills the held-item fields that ItemInHandLayer reads from the state.
        ArmedEntityRenderState.extractArmedEntityRenderState(entity, state, itemModelResolver, partialTick);
        // These four fields select between the dormant, casting and chop branches in setupAnim.
        state.poundWindup       = entity.isPoundWindup();
        state.lightningCalling  = entity.isLightningCalling();
        state.dormant           = entity.isDormant();
        state.windupTicks       = entity.getWindupTicks();
    }

    @Override
    public Identifier getTextureLocation(StormGiantRenderState state) {
        return TEXTURE;
    }
}
