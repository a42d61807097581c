/*
 * Draws an eye overlay on fantasy horses by submitting the parent model a second time with a
 * cutout eye texture. Nightmare horses get the nightmare texture and others the plain one.
 * Invisible horses get no eyes from this layer. The overlay uses the body's packed light and no
 * hurt overlay.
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

public class HorseEyeLayer extends RenderLayer<FantasyHorseRenderState, FantasyHorseModel> {

    static final Identifier EYES_TEX = Identifier.fromNamespaceAndPath("jrhfantasy", "textures/entity/horse_eyes.png");
    static final Identifier EYES_NIGHTMARE_TEX = Identifier.fromNamespaceAndPath("jrhfantasy",
        "textures/entity/horse_eyes_nightmare.png");

    /**
     * Both render types are built once when the class loads and reused on every submit.
     */
    private static final RenderType EYES = RenderTypes.entityCutout(EYES_TEX);
    private static final RenderType EYES_NIGHTMARE = RenderTypes.entityCutout(EYES_NIGHTMARE_TEX);
    public static final int ORDER = 4; // submit order for the eye overlay

    public HorseEyeLayer(RenderLayerParent<FantasyHorseRenderState, FantasyHorseModel> parent) {
        super(parent);
    }

    /**
     * Passes the same render state as the body, so the eye texture is laid over the parent model's
     * current pose without any posing of its own.
     */
    @Override
    public void submit(PoseStack poseStack,
                       SubmitNodeCollector collector,
                       int lightCoords, FantasyHorseRenderState state, float yRot, float xRot) {
        if (state.isInvisible) return;
        // Nightmare horses get their own eye texture.
        collector.order(ORDER).submitModel(
                this.getParentModel(),
                state,
                poseStack,
                state.isNightmare ? EYES_NIGHTMARE : EYES,
                lightCoords,
                OverlayTexture.NO_OVERLAY,
                state.outlineColor);
    }
}
