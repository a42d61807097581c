/*
 * Renders the frost giant by drawing FrostGiantModel, baked from FROST_GIANT_LAYER, at a uniform
 * scale, with a layer for held items. Each frame extractRenderState copies the entity's held-item
 * data and its pound wind-up flag, dormant flag and wind-up tick count into the render state.
 * FrostGiantModel.setupAnim then reads those fields to choose between the bind pose, the walk and
 * chop, and the stomp telegraph.
 */
package com.soldelio.jrhfantasy.client;

import com.soldelio.jrhfantasy.entity.giant.FrostGiantEntity;
import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.model.geom.ModelLayerLocation;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.entity.MobRenderer;
import net.minecraft.client.renderer.entity.layers.ItemInHandLayer;
import net.minecraft.client.renderer.entity.state.ArmedEntityRenderState;
import net.minecraft.resources.Identifier;

public class FrostGiantRenderer extends MobRenderer<FrostGiantEntity, FrostGiantRenderState, FrostGiantModel> {

    public static final ModelLayerLocation FROST_GIANT_LAYER = new ModelLayerLocation(
            Identifier.fromNamespaceAndPath("jrhfantasy", "frost_giant"), "main");

    private static final Identifier TEXTURE = Identifier.fromNamespaceAndPath("jrhfantasy",
            "textures/entity/frost_giant_v2.png");

    /** Uniform scale applied to the model when rendering. */
    private static final float MODEL_SCALE = 3.9245744f;

    /** Unscaled model height in blocks (model pixel height / 16). */
    public static final float MODEL_HEIGHT_BLOCKS = 2.0384376f;

    public FrostGiantRenderer(EntityRendererProvider.Context ctx) {
        // The 1.5f is the shadow radius passed to MobRenderer.
        super(ctx, new FrostGiantModel(ctx.bakeLayer(FROST_GIANT_LAYER)), 1.5f);
        // ItemInHandLayer places held items through the model's translateToHand, which
        // FrostGiantModel implements as an ArmedModel.
        this.addLayer(new ItemInHandLayer<>(this));
    }

    @Override
    protected void scale(FrostGiantRenderState state, PoseStack poseStack) {
        super.scale(state, poseStack);
        // The model's unscaled height is 2.0384376 blocks, so multiplying by 3.9245744 draws the
        // giant about 8 blocks tall.
        poseStack.scale(MODEL_SCALE, MODEL_SCALE, MODEL_SCALE);
    }

    @Override
    public FrostGiantRenderState createRenderState() {
        return new FrostGiantRenderState();
    }

    @Override
    public void extractRenderState(FrostGiantEntity entity, FrostGiantRenderState state, float partialTick) {
        super.extractRenderState(entity, state, partialTick);
        // This fills the hand-item fields that ItemInHandLayer draws from.
        ArmedEntityRenderState.extractArmedEntityRenderState(entity, state, this.itemModelResolver, partialTick);
        // Without these copies the model would never leave its walk pose or enter the dormant bind
        // pose.
        state.poundWindup = entity.isPoundWindup();
        state.dormant = entity.isDormant();
        state.windupTicks = entity.getWindupTicks();
    }

    @Override
    public Identifier getTextureLocation(FrostGiantRenderState state) {
        return TEXTURE;
    }
}
