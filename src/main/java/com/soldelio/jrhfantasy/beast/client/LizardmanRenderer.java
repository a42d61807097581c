/*
 * Draws lizardmen: the constructor bakes LizardmanModel from LIZARDMAN_LAYER and passes it, with
 * the texture, scale and BeastRenderState factory, to ArmedMobRenderer. It then adds
 * ItemInHandLayer, which positions held items through the model's translateToHand.
 */
package com.soldelio.jrhfantasy.beast.client;

import com.soldelio.jrhfantasy.beast.entity.LizardmanEntity;
import com.soldelio.jrhfantasy.client.ArmedMobRenderer;

import net.minecraft.client.model.geom.ModelLayerLocation;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.entity.layers.ItemInHandLayer;
import net.minecraft.resources.Identifier;

/** The lizardman's renderer: the {@code lizardman} layer plus a held-item layer. */
public class LizardmanRenderer extends ArmedMobRenderer<LizardmanEntity, BeastRenderState, LizardmanModel> {

    /**
     * Resolves to jrhfantasy:lizardman, layer "main"; the root baked from it must carry the part
     * names LizardmanModel looks up.
     */
    public static final ModelLayerLocation LIZARDMAN_LAYER = new ModelLayerLocation(
            Identifier.fromNamespaceAndPath("jrhfantasy", "lizardman"), "main");

    private static final Identifier TEXTURE =
            Identifier.fromNamespaceAndPath("jrhfantasy", "textures/entity/lizardman.png");

    private static final float MODEL_SCALE = 1.0634238F;

    public LizardmanRenderer(EntityRendererProvider.Context ctx) {
        super(ctx, new LizardmanModel(ctx.bakeLayer(LIZARDMAN_LAYER)),
                0.6f, TEXTURE, MODEL_SCALE, BeastRenderState::new);
        // Added after super so the layer can take this renderer and its model.
        addLayer(new ItemInHandLayer<>(this));
    }
}
