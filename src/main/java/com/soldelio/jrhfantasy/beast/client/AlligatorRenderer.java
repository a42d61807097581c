/*
 * Renders the alligator by handing ArmedMobRenderer an AlligatorModel baked from ALLIGATOR_LAYER,
 * together with the mod's alligator texture, a scale and a BeastRenderState factory.
 */
package com.soldelio.jrhfantasy.beast.client;

import com.soldelio.jrhfantasy.beast.JrhBeast;
import com.soldelio.jrhfantasy.beast.entity.AlligatorEntity;
import com.soldelio.jrhfantasy.client.ArmedMobRenderer;

import net.minecraft.client.model.geom.ModelLayerLocation;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.resources.Identifier;

public class AlligatorRenderer extends ArmedMobRenderer<AlligatorEntity, BeastRenderState, AlligatorModel> {
    public static final ModelLayerLocation ALLIGATOR_LAYER = new ModelLayerLocation(
            Identifier.fromNamespaceAndPath(JrhBeast.MOD_ID, "alligator"), "main");
    private static final Identifier TEXTURE =
            Identifier.fromNamespaceAndPath(JrhBeast.MOD_ID, "textures/entity/alligator.png");
    /** Scale the model is rendered at. */
    private static final float MODEL_SCALE = 1.0037642f;
    public AlligatorRenderer(EntityRendererProvider.Context ctx) {
        // The layer baked here has to be registered by the client initializer with
        // AlligatorModel.createBodyLayer, because this constructor reads it through ctx.bakeLayer.
        super(ctx, new AlligatorModel(ctx.bakeLayer(ALLIGATOR_LAYER)),
                0.7f, TEXTURE, MODEL_SCALE, BeastRenderState::new);
    }
}
