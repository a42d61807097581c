/*
 * Draws the thri-kreen. The mesh baked from THRIKREEN_LAYER becomes a ThriKreenModel, which is
 * passed to ArmedMobRenderer with its texture, a scale of about 1.10 and a BeastRenderState
 * factory. An ItemInHandLayer then draws the held item on the model's upper arm.
 */
package com.soldelio.jrhfantasy.beast.client;

import com.soldelio.jrhfantasy.beast.entity.ThriKreenEntity;
import com.soldelio.jrhfantasy.client.ArmedMobRenderer;

import net.minecraft.client.model.geom.ModelLayerLocation;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.entity.layers.ItemInHandLayer;
import net.minecraft.resources.Identifier;

/**
 * Renderer for {@link ThriKreenEntity} -- an {@link ArmedMobRenderer}.
 */
public class ThriKreenRenderer extends ArmedMobRenderer<ThriKreenEntity, BeastRenderState, ThriKreenModel> {

    /**
     * bakeLayer in the constructor looks up this key, so the thri-kreen layer definition must be
     * registered under it first.
     */
    public static final ModelLayerLocation THRIKREEN_LAYER = new ModelLayerLocation(
            Identifier.fromNamespaceAndPath("jrhfantasy", "thrikreen"), "main");

    private static final Identifier TEXTURE = Identifier.fromNamespaceAndPath("jrhfantasy", "textures/entity/thrikreen.png");

    private static final float MODEL_SCALE = 1.1037527F;

    public ThriKreenRenderer(EntityRendererProvider.Context context) {
        super(context,
                new ThriKreenModel(context.bakeLayer(THRIKREEN_LAYER)),
                0.5f,
                TEXTURE,
                MODEL_SCALE,
                BeastRenderState::new);
        // ThriKreenModel.translateToHand anchors the item on the upper arm of the holding side,
        // not on either lower arm.
        addLayer(new ItemInHandLayer<>(this));
    }
}
