package com.soldelio.jrhfantasy.beast.client;

import com.soldelio.jrhfantasy.beast.entity.ReaperEntity;
import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.model.geom.ModelLayerLocation;
import net.minecraft.client.renderer.SubmitNodeCollector;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.entity.MobRenderer;
import net.minecraft.client.renderer.entity.state.ArmedEntityRenderState;
import net.minecraft.client.renderer.state.level.CameraRenderState;
import net.minecraft.resources.Identifier;

/**
 * Treant: treant.png at scale 1.0 (logical height ~6 blocks).
 */
public class ReaperRenderer extends MobRenderer<ReaperEntity, BeastRenderState, ReaperModel> {

    public static final ModelLayerLocation REAPER_LAYER = new ModelLayerLocation(
            Identifier.fromNamespaceAndPath("jrhfantasy", "treant"), "main");

    private static final Identifier TEXTURE = Identifier.fromNamespaceAndPath(
            "jrhfantasy", "textures/entity/treant.png");

    /**
     * At 1.0 the rig renders at its modelled size: 96 rig px, or 6 blocks.
     */
    private static final float MODEL_SCALE = 1.0f;

    public ReaperRenderer(EntityRendererProvider.Context ctx) {
        // 0.9 is the shadow radius. The baked layer must come from ReaperModel.createBodyLayer.
        super(ctx, new ReaperModel(ctx.bakeLayer(REAPER_LAYER)), 0.9f);
    }

    @Override
    protected void scale(BeastRenderState state, PoseStack poseStack) {
        super.scale(state, poseStack);
        poseStack.scale(MODEL_SCALE, MODEL_SCALE, MODEL_SCALE);
    }

    @Override
    public BeastRenderState createRenderState() {
        return new BeastRenderState();
    }

    @Override
    public void extractRenderState(ReaperEntity entity, BeastRenderState state, float partialTick) {
        super.extractRenderState(entity, state, partialTick);
        ArmedEntityRenderState.extractArmedEntityRenderState(entity, state, itemModelResolver, partialTick);
        // The entity is not available at submit time, so the awake flag travels on the render
        // state.
        state.reaperAwake = entity.isAwake();
    }

    // Submission only queues the shared model with this state; the model reads the awake flag
    // from the state when it is posed later, so each treant keeps its own flag.
    @Override
    public void submit(BeastRenderState state, PoseStack poseStack,
                       SubmitNodeCollector collector,
                       CameraRenderState camera) {
        super.submit(state, poseStack, collector, camera);
    }

    @Override
    public Identifier getTextureLocation(BeastRenderState state) {
        return TEXTURE;
    }
}
