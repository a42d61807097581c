/*
 * Renders the gremlin through ArmedMobRenderer with a GremlinModel baked from the gremlin layer, a
 * fixed texture, a fixed scale, a 0.3 third argument and the BeastRenderState factory; no layers
 * or overrides are added.
 */
package com.soldelio.jrhfantasy.beast.client;

import com.soldelio.jrhfantasy.beast.entity.GremlinEntity;
import com.soldelio.jrhfantasy.client.ArmedMobRenderer;

import net.minecraft.client.model.geom.ModelLayerLocation;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.resources.Identifier;

public class GremlinRenderer extends ArmedMobRenderer<GremlinEntity, BeastRenderState, GremlinModel> {
    public static final ModelLayerLocation GREMLIN_LAYER =
        new ModelLayerLocation(Identifier.fromNamespaceAndPath("jrhfantasy", "gremlin"), "main");
    private static final Identifier TEXTURE =
        Identifier.fromNamespaceAndPath("jrhfantasy", "textures/entity/gremlin.png");

    private static final float MODEL_SCALE = 0.40895614f;

    public GremlinRenderer(EntityRendererProvider.Context context) {
        super(context, new GremlinModel(context.bakeLayer(GREMLIN_LAYER)), 0.3f, TEXTURE, MODEL_SCALE,
            BeastRenderState::new);
    }
}
