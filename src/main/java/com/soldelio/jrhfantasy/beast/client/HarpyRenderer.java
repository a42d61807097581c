/*
 * Draws the harpy mob. The constructor bakes a HarpyModel from HARPY_LAYER and fixes a texture
 * from the variant. Each frame, extractRenderState copies entity data into a BeastRenderState, and
 * scale shrinks the pose before the model draws.
 */
package com.soldelio.jrhfantasy.beast.client;

import com.soldelio.jrhfantasy.beast.entity.HarpyEntity;
import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.model.geom.ModelLayerLocation;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.entity.MobRenderer;
import net.minecraft.client.renderer.entity.state.ArmedEntityRenderState;
import net.minecraft.resources.Identifier;

/**
 * {@link MobRenderer} for the {@link HarpyEntity}. Each renderer bakes its own
 * {@link HarpyModel}; the variant only selects the texture.
 */
public class HarpyRenderer extends MobRenderer<HarpyEntity, BeastRenderState, HarpyModel> {

    /**
     * The model layer under which HarpyModel's layer definition must be registered, so bakeLayer
     * can find it.
     */
    public static final ModelLayerLocation HARPY_LAYER = new ModelLayerLocation(
            Identifier.fromNamespaceAndPath("jrhfantasy", "harpy"), "main");

    private static final Identifier ORDINARY_TEXTURE = Identifier.fromNamespaceAndPath(
            "jrhfantasy", "textures/entity/harpy.png");
    private static final Identifier STONE_TEXTURE = Identifier.fromNamespaceAndPath(
            "jrhfantasy", "textures/entity/harpy_stone.png");

    private static final float MODEL_SCALE = 0.9007488f;

    private final Identifier texture;

    public HarpyRenderer(EntityRendererProvider.Context ctx, HarpyEntity.Variant variant) {
        // The 0.5f argument is the shadow radius that MobRenderer passes on.
        super(ctx, new HarpyModel(ctx.bakeLayer(HARPY_LAYER)), 0.5f);
        // Every variant other than STONE, null included, falls back to the ordinary texture.
        this.texture = variant == HarpyEntity.Variant.STONE ? STONE_TEXTURE : ORDINARY_TEXTURE;
    }

    @Override
    protected void scale(BeastRenderState state, PoseStack poseStack) {
        super.scale(state, poseStack);
        // Applied after the base scaling, so the two scales multiply rather than replace each
        // other.
        poseStack.scale(MODEL_SCALE, MODEL_SCALE, MODEL_SCALE);
    }

    @Override
    public BeastRenderState createRenderState() {
        return new BeastRenderState();
    }

    @Override
    public void extractRenderState(HarpyEntity entity, BeastRenderState state, float partialTicks) {
        super.extractRenderState(entity, state, partialTicks);
        // Runs after the base extraction and adds held-item data, resolved through
        // itemModelResolver, to the same state.
        ArmedEntityRenderState.extractArmedEntityRenderState(entity, state, itemModelResolver, partialTicks);
    }

    @Override
    public Identifier getTextureLocation(BeastRenderState state) {
        // The texture is chosen once per renderer, so the render state does not affect it.
        return texture;
    }
}
