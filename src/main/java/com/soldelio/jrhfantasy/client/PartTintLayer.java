/*
 * Adds a render layer that resubmits the parent horse model with a horn mask texture, a wing mask
 * texture, or both, each only when the render state flags that part as present. Both passes reuse
 * the parent model, pose stack and light, so the masks follow the body's current pose, and each is
 * colored by its own tint from the state.
 */
package com.soldelio.jrhfantasy.client;

import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.renderer.SubmitNodeCollector;
import net.minecraft.client.renderer.entity.RenderLayerParent;
import net.minecraft.client.renderer.entity.layers.RenderLayer;
import net.minecraft.client.renderer.rendertype.RenderType;
import net.minecraft.client.renderer.rendertype.RenderTypes;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.resources.Identifier;

/**
 * Submits the horn / wing masks on top of the base body, tinted
 * with the entity's {@link FantasyHorseRenderState#hornTint} /
 * {@link FantasyHorseRenderState#wingTint}.
 */
public class PartTintLayer extends RenderLayer<FantasyHorseRenderState, FantasyHorseModel> {

    /**
     * Cutout render types are built once when the class loads and shared by every layer instance.
     */
    private static final RenderType HORN = RenderTypes.entityCutout(
            Identifier.fromNamespaceAndPath("jrhfantasy", "textures/entity/horn_mask.png"));
    private static final RenderType WING = RenderTypes.entityCutout(
            Identifier.fromNamespaceAndPath("jrhfantasy", "textures/entity/wing_mask.png"));

    public PartTintLayer(RenderLayerParent<FantasyHorseRenderState, FantasyHorseModel> parent) {
        super(parent);
    }

    @Override
    public void submit(PoseStack poseStack, SubmitNodeCollector collector, int packedLight,
                       FantasyHorseRenderState state, float yRot, float xRot) {
        // Drawn one submit order above the body; tints are forced fully opaque.
        if (state.hasHorn) {
            // Setting the top byte keeps the low 24 RGB bits, so a tint of 0x123456 is submitted
            // as 0xFF123456.
            collector.order(1).submitModel(getParentModel(), state, poseStack, HORN,
                    packedLight, OverlayTexture.NO_OVERLAY, 0xFF000000 | state.hornTint, null, 0);
        }
        if (state.hasWings) {
            // Checked independently of the horn, so an entity with both parts gets two extra model
            // submissions.
            collector.order(1).submitModel(getParentModel(), state, poseStack, WING,
                    packedLight, OverlayTexture.NO_OVERLAY, 0xFF000000 | state.wingTint, null, 0);
        }
    }
}
