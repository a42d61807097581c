/*
 * Draws the troll. The mesh baked from TROLL_LAYER becomes a TrollModel, which is passed to
 * ArmedMobRenderer with its texture, a 1.75 scale and a BeastRenderState factory. An
 * ItemInHandLayer draws the held item, anchored partway down the holding arm.
 */
package com.soldelio.jrhfantasy.beast.client;

import com.soldelio.jrhfantasy.beast.entity.TrollEntity;
import com.soldelio.jrhfantasy.client.ArmedMobRenderer;

import net.minecraft.client.model.geom.ModelLayerLocation;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.entity.layers.ItemInHandLayer;
import net.minecraft.resources.Identifier;

/**
 * Renderer for {@link TrollEntity} -- an {@link ArmedMobRenderer}.
 */
public class TrollRenderer extends ArmedMobRenderer<TrollEntity, BeastRenderState, TrollModel> {

    /**
     * The constructor's bakeLayer call resolves this key, so the troll layer must be registered
     * before the renderer is created.
     */
    public static final ModelLayerLocation TROLL_LAYER = new ModelLayerLocation(
            Identifier.fromNamespaceAndPath("jrhfantasy", "troll"), "main");

    private static final Identifier TEXTURE = Identifier.fromNamespaceAndPath("jrhfantasy", "textures/entity/troll.png");

    private static final float MODEL_SCALE = 1.75F;

    public TrollRenderer(EntityRendererProvider.Context context) {
        super(context,
                new TrollModel(context.bakeLayer(TROLL_LAYER)),
                1.1f,
                TEXTURE,
                MODEL_SCALE,
                BeastRenderState::new);
        // TrollModel.translateToHand moves the grip 7.5 pixels, or 7.5/16 of a block, along the
        // holding arm.
        addLayer(new ItemInHandLayer<>(this));
    }
}
