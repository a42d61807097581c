/*
 * Draws the Fire Giant entity: the constructor bakes FIRE_GIANT_LAYER into a FireGiantModel and
 * adds an ItemInHandLayer, which places held items through the model's translateToHand. Each frame
 * extractRenderState copies entity data into a reusable FireGiantRenderState, setupAnim poses the
 * model from it, and scale enlarges the result uniformly.
 */
package com.soldelio.jrhfantasy.client;

import com.soldelio.jrhfantasy.entity.giant.FireGiantEntity;
import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.model.geom.ModelLayerLocation;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.entity.MobRenderer;
import net.minecraft.client.renderer.entity.layers.ItemInHandLayer;
import net.minecraft.client.renderer.entity.state.ArmedEntityRenderState;
import net.minecraft.resources.Identifier;

public class FireGiantRenderer extends MobRenderer<FireGiantEntity, FireGiantRenderState, FireGiantModel> {

    public static final ModelLayerLocation FIRE_GIANT_LAYER =
            new ModelLayerLocation(Identifier.fromNamespaceAndPath("jrhfantasy", "fire_giant"), "main");

    private static final Identifier TEXTURE =
            Identifier.fromNamespaceAndPath("jrhfantasy", "textures/entity/fire_giant_v2.png");

    /** Shadow radius (blocks). */
    private static final float SHADOW_RADIUS = 1.5f;

    /** Unscaled model height in blocks. */
    public static final float MODEL_HEIGHT_BLOCKS = 1.952375F;
    /** Uniform render scale applied to the model. */
    private static final float MODEL_SCALE = 4.3536716F;

    public FireGiantRenderer(EntityRendererProvider.Context context) {
        super(context, new FireGiantModel(context.bakeLayer(FIRE_GIANT_LAYER)), SHADOW_RADIUS);
        addLayer(new ItemInHandLayer<>(this));
    }

    @Override
    protected void scale(FireGiantRenderState state, PoseStack poseStack) {
        super.scale(state, poseStack);
        // Applied after the parent's scaling. The unscaled 1.952375 blocks (31.238 model pixels /
        // 16) times 4.3536716 gives a giant about 8.5 blocks tall.
        poseStack.scale(MODEL_SCALE, MODEL_SCALE, MODEL_SCALE);
    }

    @Override
    public FireGiantRenderState createRenderState() {
        return new FireGiantRenderState();
    }

    @Override
    public void extractRenderState(FireGiantEntity entity, FireGiantRenderState state, float partialTick) {
        super.extractRenderState(entity, state, partialTick);
        // Fills the held-item fields that the ItemInHandLayer added in the constructor draws from.
        ArmedEntityRenderState.extractArmedEntityRenderState(entity, state, this.itemModelResolver, partialTick);
        state.dormant = entity.isDormant();
        // Set on every extraction so a reused state never keeps an old value; false sends the
        // model down its bare-handed arm pose.
        state.drawnAxe = false;
    }

    @Override
    public Identifier getTextureLocation(FireGiantRenderState state) {
        return TEXTURE;
    }

}
