/*
 * Draws kobolds using KoboldModel at a reduced scale, with a texture and cape setting fixed per
 * renderer instance. Each frame extractRenderState copies entity data into a BeastRenderState,
 * including held-item data and whether the current vehicle is an alligator. setupAnim reads that
 * state, and the item-in-hand layer places items through the model's translateToHand.
 */
package com.soldelio.jrhfantasy.beast.client;

import com.soldelio.jrhfantasy.beast.entity.AlligatorEntity;
import com.soldelio.jrhfantasy.beast.entity.KoboldEntity;
import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.model.geom.ModelLayerLocation;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.entity.MobRenderer;
import net.minecraft.client.renderer.entity.layers.ItemInHandLayer;
import net.minecraft.client.renderer.entity.state.ArmedEntityRenderState;
import net.minecraft.resources.Identifier;

public class KoboldRenderer extends MobRenderer<KoboldEntity, BeastRenderState, KoboldModel> {

    /**
     * Key the model is baked from; a layer definition must be registered under this location for
     * bakeLayer to find it.
     */
    public static final ModelLayerLocation KOBOLD_LAYER = new ModelLayerLocation(
            Identifier.fromNamespaceAndPath("jrhfantasy", "kobold"), "main");

    public static final Identifier TEXTURE_GREEN =
            Identifier.fromNamespaceAndPath("jrhfantasy", "textures/entity/kobold_green.png");
    public static final Identifier TEXTURE_BLUE =
            Identifier.fromNamespaceAndPath("jrhfantasy", "textures/entity/kobold_blue.png");

    /** Texture for this instance, as passed to the constructor. */
    private final Identifier texture;

    // Render the kobold at about 0.771 of its native size.
    private static final float MODEL_SCALE = 0.77146757F;

    public KoboldRenderer(EntityRendererProvider.Context ctx, boolean showCape, Identifier texture) {
        // 0.4 is the shadow radius. Since showCape and texture are fixed per instance, each cape
        // and colour combination needs its own renderer.
        super(ctx, new KoboldModel(ctx.bakeLayer(KOBOLD_LAYER), showCape), 0.4F);
        this.texture = texture;
        // Renders held items at the model's hands.
        this.addLayer(new ItemInHandLayer<>(this));
    }

    @Override
    protected void scale(BeastRenderState state, PoseStack poseStack) {
        super.scale(state, poseStack);
        // Multiplies onto the base scaling. By this factor alone, the posed 1.6851-block model
        // comes out 1.6851 × 0.7715 ≈ 1.30 blocks tall.
        poseStack.scale(MODEL_SCALE, MODEL_SCALE, MODEL_SCALE);
    }

    @Override
    public BeastRenderState createRenderState() {
        return new BeastRenderState();
    }

    @Override
    public void extractRenderState(KoboldEntity entity, BeastRenderState state, float partialTicks) {
        // The base extraction runs first; the armed-entity data and the alligator flag are then
        // written on top of it.
        super.extractRenderState(entity, state, partialTicks);
        // Fill in the held-item state used by the item-in-hand layer.
        ArmedEntityRenderState.extractArmedEntityRenderState(
            entity, state, this.itemModelResolver, partialTicks);
        // Tag the mount class for the seated-on-Alligator pose.
        state.ridingAlligator = entity.getVehicle()
              instanceof AlligatorEntity;
    }

    @Override
    public Identifier getTextureLocation(BeastRenderState state) {
        return texture;
    }
}
