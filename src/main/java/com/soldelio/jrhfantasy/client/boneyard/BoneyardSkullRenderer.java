/*
 * Draws the floating skull entity using BoneyardSkullModel baked from LAYER, with a 0.5 shadow
 * radius and one fixed texture. It uses the plain living-entity render state, so the model sees
 * only the shared fields such as age and head angles.
 */
package com.soldelio.jrhfantasy.client.boneyard;

import com.soldelio.jrhfantasy.boneyard.BoneyardSkullEntity;

import net.minecraft.client.model.geom.ModelLayerLocation;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.entity.MobRenderer;
import net.minecraft.client.renderer.entity.state.LivingEntityRenderState;
import net.minecraft.resources.Identifier;

public class BoneyardSkullRenderer extends MobRenderer<BoneyardSkullEntity, LivingEntityRenderState, BoneyardSkullModel> {

    /**
     * The constructor bakes the model from this key, so the skull's layer definition must be
     * registered under the same location.
     */
    public static final ModelLayerLocation LAYER =
            new ModelLayerLocation(Identifier.fromNamespaceAndPath("jrhfantasy", "boneyard_skull"), "main");

    public static final Identifier TEXTURE = Identifier.fromNamespaceAndPath(
            "jrhfantasy", "textures/entity/boneyard/boneyard_skull.png");

    public BoneyardSkullRenderer(EntityRendererProvider.Context ctx) {
        super(ctx, new BoneyardSkullModel(ctx.bakeLayer(LAYER)), 0.5F);
    }

    @Override
    public LivingEntityRenderState createRenderState() {
        return new LivingEntityRenderState();
    }

    /**
     * Returns the same texture for every state.
     */
    public Identifier getTextureLocation(LivingEntityRenderState state) {
        return TEXTURE;
    }
}
