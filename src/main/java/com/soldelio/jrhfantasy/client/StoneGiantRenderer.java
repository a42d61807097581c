/*
 * Renders the stone giant. The constructor bakes the model from STONE_GIANT_LAYER and adds a
 * held-item layer. Each frame, extractRenderState copies the entity's windup and dormancy values
 * into the render state for the model's setupAnim, and scale enlarges the model uniformly. Every
 * state uses the same texture.
 */
package com.soldelio.jrhfantasy.client;

import com.soldelio.jrhfantasy.entity.giant.StoneGiantEntity;
import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.model.geom.ModelLayerLocation;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.entity.MobRenderer;
import net.minecraft.client.renderer.entity.layers.ItemInHandLayer;
import net.minecraft.client.renderer.entity.state.ArmedEntityRenderState;
import net.minecraft.resources.Identifier;

public class StoneGiantRenderer extends MobRenderer<StoneGiantEntity, StoneGiantRenderState, StoneGiantModel> {

    /**
     * The constructor bakes the model parts by looking them up under this location.
     */
    public static final ModelLayerLocation STONE_GIANT_LAYER =
        new ModelLayerLocation(Identifier.fromNamespaceAndPath("jrhfantasy", "stone_giant"), "main");

    private static final Identifier TEXTURE =
        Identifier.fromNamespaceAndPath("jrhfantasy", "textures/entity/stone_giant_v2.png");

    /**
     * Model height in blocks.
     */
    public static final float MODEL_HEIGHT_BLOCKS = 2.1911874f;

    /** Uniform scale applied to the model when rendering. */
    private static final float MODEL_SCALE = 3.6509886f;

    public StoneGiantRenderer(EntityRendererProvider.Context ctx) {
        // The third argument is the shadow radius in blocks.
        super(ctx, new StoneGiantModel(ctx.bakeLayer(STONE_GIANT_LAYER)), 1.5f);
        this.addLayer(new ItemInHandLayer<>(this));
    }

    @Override
    protected void scale(StoneGiantRenderState state, PoseStack poses) {
        super.scale(state, poses);
        // Applied after the parent's scaling, so it multiplies it: 2.1911874 model blocks ×
        // 3.6509886 ≈ 8 blocks tall.
        poses.scale(MODEL_SCALE, MODEL_SCALE, MODEL_SCALE);
    }

    @Override
    public StoneGiantRenderState createRenderState() {
        return new StoneGiantRenderState();
    }

    @Override
    public void extractRenderState(StoneGiantEntity entity, StoneGiantRenderState state, float partialTick) {
        super.extractRenderState(entity, state, partialTick);
        // Fills the held-item fields of the state, which the item layer reads.
        ArmedEntityRenderState.extractArmedEntityRenderState(entity, state, this.itemModelResolver, partialTick);
        // The model reads these copies in setupAnim: dormant skips all bone animation, and either
        // windup flag with windupTicks drives the throw telegraph.
        state.poundWindup = entity.isPoundWindup();
        state.dormant = entity.isDormant();
        state.boulderThrowWindup = entity.isBoulderThrowWindup();
        state.windupTicks = entity.getWindupTicks();
    }

    @Override
    public Identifier getTextureLocation(StoneGiantRenderState state) {
        return TEXTURE;
    }
}
