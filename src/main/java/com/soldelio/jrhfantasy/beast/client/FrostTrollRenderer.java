/*
 * Renders the frost troll with a FrostTrollModel baked from its own layer, a fixed texture and a
 * fixed scale, and adds an ItemInHandLayer on top.
 */
package com.soldelio.jrhfantasy.beast.client;

import com.soldelio.jrhfantasy.beast.entity.TrollEntity;
import com.soldelio.jrhfantasy.client.ArmedMobRenderer;

import net.minecraft.client.model.geom.ModelLayerLocation;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.entity.layers.ItemInHandLayer;
import net.minecraft.resources.Identifier;

public class FrostTrollRenderer extends ArmedMobRenderer<TrollEntity, BeastRenderState, TrollModel> {
    public static final ModelLayerLocation FROST_TROLL_LAYER =
        new ModelLayerLocation(Identifier.fromNamespaceAndPath("jrhfantasy", "frost_troll"), "main");
    private static final Identifier TEXTURE =
        Identifier.fromNamespaceAndPath("jrhfantasy", "textures/entity/frost_troll.png");

    private static final float MODEL_SCALE = 1.75f;

    public FrostTrollRenderer(EntityRendererProvider.Context context) {
        // The renderer's model type is declared as TrollModel, and the FrostTrollModel is accepted
        // here as its subclass.
        super(context, new FrostTrollModel(context.bakeLayer(FROST_TROLL_LAYER)), 1.1f, TEXTURE, MODEL_SCALE,
            BeastRenderState::new);
        // Added once the super constructor has finished, so the layer is built against the fully
        // set-up renderer.
        addLayer(new ItemInHandLayer<>(this));
    }
}
