/*
 * Renders the giant crab through ArmedMobRenderer with a GiantCrabModel baked from the giantcrab
 * layer, a fixed texture, a fixed scale and the BeastRenderState factory; it adds no layers and no
 * overrides.
 */
package com.soldelio.jrhfantasy.beast.client;

import com.soldelio.jrhfantasy.beast.entity.GiantCrabEntity;
import com.soldelio.jrhfantasy.client.ArmedMobRenderer;

import net.minecraft.client.model.geom.ModelLayerLocation;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.resources.Identifier;

public class GiantCrabRenderer extends ArmedMobRenderer<GiantCrabEntity, BeastRenderState, GiantCrabModel> {
    /**
     * The constructor bakes whatever definition is registered under this key.
     */
    public static final ModelLayerLocation GIANTCRAB_LAYER =
        new ModelLayerLocation(Identifier.fromNamespaceAndPath("jrhfantasy", "giantcrab"), "main");
    private static final Identifier TEXTURE =
        Identifier.fromNamespaceAndPath("jrhfantasy", "textures/entity/giantcrab.png");

    private static final float MODEL_SCALE = 1.134021f;

    public GiantCrabRenderer(EntityRendererProvider.Context context) {
        super(context, new GiantCrabModel(context.bakeLayer(GIANTCRAB_LAYER)), 1.0f, TEXTURE, MODEL_SCALE,
            BeastRenderState::new);
    }
}
