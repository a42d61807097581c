/*
 * Adds a glowing eye pass to a mob renderer by drawing the parent model a second time with a
 * per-variant eyes texture. The render type is built once in the constructor from the variant
 * name. Each submit call then hands the parent model, current state, pose and light to the
 * collector with that render type.
 */
package com.soldelio.jrhfantasy.client.drow;

import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.model.EntityModel;
import net.minecraft.client.renderer.SubmitNodeCollector;
import net.minecraft.client.renderer.entity.RenderLayerParent;
import net.minecraft.client.renderer.entity.layers.RenderLayer;
import net.minecraft.client.renderer.entity.state.EntityRenderState;
import net.minecraft.client.renderer.rendertype.RenderType;
import net.minecraft.client.renderer.rendertype.RenderTypes;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.resources.Identifier;

/**
 * Per-variant emissive eye layer for drow-family mobs. Renders the parent
 * model with the texture {@code jrhfantasy:textures/entity/{variant}_eyes.png}
 * using the eyes render type, so only that texture's visible pixels glow.
 */
public class DrowEyesLayer<S extends EntityRenderState, M extends EntityModel<? super S>>
        extends RenderLayer<S, M> {

    /**
     * This is fixed at construction, so each variant needs its own layer instance.
     */
    private final RenderType eyes;

    public DrowEyesLayer(RenderLayerParent<S, M> parent, String variant) {
        super(parent);
        this.eyes = RenderTypes.eyes(
                Identifier.fromNamespaceAndPath("jrhfantasy",
                        "textures/entity/" + variant + "_eyes.png"));
    }

    @Override
    public void submit(PoseStack poseStack, SubmitNodeCollector collector, int lightCoords, S state, float yRot, float xRot) {
        // The submission goes through order(1), placing it in its own ordering group. NO_OVERLAY
        // keeps the damage-flash tint off the glowing pixels.
        collector.order(1).submitModel(this.getParentModel(), state, poseStack,
                this.eyes, lightCoords,
                OverlayTexture.NO_OVERLAY, 0);
    }
}
