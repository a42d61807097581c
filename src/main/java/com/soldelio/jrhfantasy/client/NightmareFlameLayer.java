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
 * Self-lit flame overlay for the Nightmare mount.
 * Reuses FantasyHorseModel so it always matches the body it rides over; no-op
 * for non-Nightmare variants.
 */
public class NightmareFlameLayer extends RenderLayer<FantasyHorseRenderState, FantasyHorseModel> {

    /** RenderTypes.eyes(): drawn full-bright so the flame reads as self-luminous. */
    private static final RenderType FLAME = RenderTypes.eyes(
            Identifier.fromNamespaceAndPath("jrhfantasy", "textures/entity/nightmare_flame.png"));

    public NightmareFlameLayer(RenderLayerParent<FantasyHorseRenderState, FantasyHorseModel> parent) {
        super(parent);
    }

    @Override
    public void submit(PoseStack poseStack, SubmitNodeCollector collector, int lightCoords,
                       FantasyHorseRenderState state, float yRot, float xRot) {
        // Only the Nightmare variant gets a flame; every other variant returns before anything is
        // queued.
        if (!state.isNightmare) return;
        // order(1) puts this submit after the default-order body pass, so the flame draws over the
        // coat instead of under it. The outline color is passed through so the flame follows the
        // entity outline.
        collector.order(1).submitModel(getParentModel(), state, poseStack, FLAME, lightCoords,
                OverlayTexture.NO_OVERLAY, state.outlineColor);
    }
}
