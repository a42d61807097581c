/*
 * Draws the whale entity with a large visual model. The constructor bakes the whale layer into a
 * WhaleModel. Each frame, extractRenderState fills a BeastRenderState with the base mob data and
 * the armed-entity data. Rendering then applies the base scale followed by a uniform MODEL_SCALE
 * and uses one fixed texture. The culling box is widened well beyond the hitbox so the model stays
 * drawn whenever part of it can be on screen.
 */
package com.soldelio.jrhfantasy.beast.client;

import com.soldelio.jrhfantasy.beast.entity.WhaleEntity;
import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.model.geom.ModelLayerLocation;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.entity.MobRenderer;
import net.minecraft.client.renderer.entity.state.ArmedEntityRenderState;
import net.minecraft.resources.Identifier;
import net.minecraft.world.phys.AABB;

public class WhaleRenderer extends MobRenderer<WhaleEntity, BeastRenderState, WhaleModel> {
    public static final ModelLayerLocation WHALE_LAYER = new ModelLayerLocation(
        Identifier.fromNamespaceAndPath("jrhfantasy", "whale"), "main");

    private static final Identifier TEXTURE = Identifier.fromNamespaceAndPath(
        "jrhfantasy", "textures/entity/whale.png");

    /** Uniform scale applied to the model. */
    private static final float MODEL_SCALE = 2.3809524f;

    /**
     * Culling box inflation so the large visual model isn't frustum-culled while
     * the camera is outside the smaller hitbox's bounds.
     */
    private static final double CULL_INFLATE_HORIZONTAL = 11.0;
    private static final double CULL_INFLATE_VERTICAL = 3.0;

    public WhaleRenderer(EntityRendererProvider.Context ctx) {
        // The third argument is MobRenderer's shadow radius, fixed at 2.0 blocks and not tied to
        // MODEL_SCALE.
        super(ctx, new WhaleModel(ctx.bakeLayer(WHALE_LAYER)), 2.0f);
    }

    @Override
    protected void scale(BeastRenderState state, PoseStack pose) {
        // The base scaling runs first and the whale factor multiplies on top of it, so any scaling
        // the parent applies is enlarged rather than replaced.
        super.scale(state, pose);
        pose.scale(MODEL_SCALE, MODEL_SCALE, MODEL_SCALE);
    }

    @Override
    protected AABB getBoundingBoxForCulling(WhaleEntity entity, float partialTick) {
        // inflate adds its amounts on every side, so a box 2 blocks wide and 2 tall grows to 24
        // wide and 8 tall.
        return super.getBoundingBoxForCulling(entity, partialTick)
            .inflate(CULL_INFLATE_HORIZONTAL, CULL_INFLATE_VERTICAL, CULL_INFLATE_HORIZONTAL);
    }

    @Override
    public BeastRenderState createRenderState() {
        return new BeastRenderState();
    }

    @Override
    public void extractRenderState(WhaleEntity entity, BeastRenderState state, float partialTicks) {
        super.extractRenderState(entity, state, partialTicks);
        // This second pass writes the armed-entity fields into the same state object, which the
        // base extraction does not fill.
        ArmedEntityRenderState.extractArmedEntityRenderState(
            entity, state, this.itemModelResolver, partialTicks);
    }

    @Override
    public Identifier getTextureLocation(BeastRenderState state) {
        return TEXTURE;
    }
}
