/*
 * Renders the cyclops by baking a CyclopsModel from the layer registered under CYCLOPS_LAYER and
 * passing it to ArmedMobRenderer with a fixed texture, a fixed scale and the BeastRenderState
 * factory; the class adds no overrides of its own.
 */
package com.soldelio.jrhfantasy.beast.client;

import com.soldelio.jrhfantasy.beast.entity.CyclopsEntity;
import com.soldelio.jrhfantasy.client.ArmedMobRenderer;

import net.minecraft.client.model.geom.ModelLayerLocation;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.resources.Identifier;

public class CyclopsRenderer extends ArmedMobRenderer<CyclopsEntity, BeastRenderState, CyclopsModel> {
    /**
     * Public so other code can register a layer definition under this key, which the constructor
     * then bakes.
     */
    public static final ModelLayerLocation CYCLOPS_LAYER =
        new ModelLayerLocation(Identifier.fromNamespaceAndPath("jrhfantasy", "cyclops"), "main");
    private static final Identifier TEXTURE =
        Identifier.fromNamespaceAndPath("jrhfantasy", "textures/entity/cyclops.png");

    private static final float MODEL_SCALE = 2.3853822f;

    public CyclopsRenderer(EntityRendererProvider.Context context) {
        super(context, new CyclopsModel(context.bakeLayer(CYCLOPS_LAYER)), 1.1f, TEXTURE, MODEL_SCALE,
            BeastRenderState::new);
    }
}
