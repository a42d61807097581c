/*
 * Draws the minotaur. The mesh baked from MINOTAUR_LAYER becomes a MinotaurModel, which is passed
 * to ArmedMobRenderer together with the minotaur texture, a 1.3 model scale and a BeastRenderState
 * factory. An ItemInHandLayer then draws whatever the minotaur is holding.
 */
package com.soldelio.jrhfantasy.beast.client;

import com.soldelio.jrhfantasy.beast.entity.MinotaurEntity;
import com.soldelio.jrhfantasy.client.ArmedMobRenderer;

import net.minecraft.client.model.geom.ModelLayerLocation;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.entity.layers.ItemInHandLayer;
import net.minecraft.resources.Identifier;

/** Renderer for {@link MinotaurEntity} -- an {@link ArmedMobRenderer} that also draws the held item. */
public class MinotaurRenderer extends ArmedMobRenderer<MinotaurEntity, BeastRenderState, MinotaurModel> {

    /**
     * The constructor's bakeLayer call looks this key up, so a layer definition must be registered
     * under it before the renderer is built.
     */
    public static final ModelLayerLocation MINOTAUR_LAYER = new ModelLayerLocation(
            Identifier.fromNamespaceAndPath("jrhfantasy", "minotaur"), "main");

    private static final Identifier TEXTURE = Identifier.fromNamespaceAndPath("jrhfantasy", "textures/entity/minotaur.png");

    private static final float MODEL_SCALE = 1.3F;

    public MinotaurRenderer(EntityRendererProvider.Context context) {
        super(context,
                new MinotaurModel(context.bakeLayer(MINOTAUR_LAYER)),
                0.7F,
                TEXTURE,
                MODEL_SCALE,
                BeastRenderState::new);
        // Layers are drawn after the body model, so the held item is placed using the model's hand
        // anchor on the already posed arm.
        addLayer(new ItemInHandLayer<>(this));
    }
}
