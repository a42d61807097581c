/*
 * Draws the reaper entity with ReaperModel and one fixed texture. On each frame,
 * extractRenderState copies the entity's awake flag into a BeastRenderState, and the model's
 * setupAnim reads it to show the face and raise the branches. scale leaves the size unchanged at
 * factor 1.0.
 */
package com.soldelio.jrhfantasy.beast.client;

import com.soldelio.jrhfantasy.beast.entity.ReaperEntity;
import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.model.geom.ModelLayerLocation;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.entity.MobRenderer;
import net.minecraft.client.renderer.entity.state.ArmedEntityRenderState;
import net.minecraft.resources.Identifier;

/**
 * Treant: treant.png at scale 1.0 (logical height ~6 blocks).
 */
public class ReaperRenderer extends MobRenderer<ReaperEntity, BeastRenderState, ReaperModel> {

    public static final ModelLayerLocation REAPER_LAYER = new ModelLayerLocation(
            Identifier.fromNamespaceAndPath("jrhfantasy", "treant"), "main");

    private static final Identifier TEXTURE = Identifier.fromNamespaceAndPath(
            "jrhfantasy", "textures/entity/treant.png");

    private static final float MODEL_SCALE = 1.0f;

    public ReaperRenderer(EntityRendererProvider.Context ctx) {
        // One model is baked per renderer and shared by all reapers; 0.9f is the shadow radius.
        super(ctx, new ReaperModel(ctx.bakeLayer(REAPER_LAYER)), 0.9f);
    }

    @Override
    protected void scale(BeastRenderState state, PoseStack poseStack) {
        super.scale(state, poseStack);
        // Applied after the base scaling; at 1.0 it changes nothing, so resizing the treant only
        // means changing MODEL_SCALE.
        poseStack.scale(MODEL_SCALE, MODEL_SCALE, MODEL_SCALE);
    }

    @Override
    public BeastRenderState createRenderState() {
        return new BeastRenderState();
    }

    @Override
    public void extractRenderState(ReaperEntity entity, BeastRenderState state, float partialTick) {
        super.extractRenderState(entity, state, partialTick);
        // Fills the held-item fields of the state.
        ArmedEntityRenderState.extractArmedEntityRenderState(entity, state, itemModelResolver, partialTick);
        // Read on every extraction, so waking or sleeping shows on the next frame drawn.
        state.reaperAwake = entity.isAwake();
    }

    @Override
    public Identifier getTextureLocation(BeastRenderState state) {
        return TEXTURE;
    }
}
