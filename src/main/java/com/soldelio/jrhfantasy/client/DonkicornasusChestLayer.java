/*
 * Render layer that draws a second, chest-only model over the horse-like entity, using the vanilla
 * donkey texture. It draws only when the render state's chest flag is set. It reuses the parent's
 * pose stack, light and render state, so the chests line up with the body. A static counter
 * records how many chest submissions have been made in total.
 */
package com.soldelio.jrhfantasy.client;

import com.mojang.blaze3d.vertex.PoseStack;

import java.util.concurrent.atomic.AtomicInteger;

import net.minecraft.client.renderer.SubmitNodeCollector;
import net.minecraft.client.renderer.entity.RenderLayerParent;
import net.minecraft.client.renderer.entity.layers.RenderLayer;
import net.minecraft.client.renderer.rendertype.RenderType;
import net.minecraft.client.renderer.rendertype.RenderTypes;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.resources.Identifier;

/** Draws the donkey chest cubes ({@code left_chest} / {@code right_chest}) when the render state carries a chest. */
public class DonkicornasusChestLayer extends RenderLayer<FantasyHorseRenderState, FantasyHorseModel> {
    public static final Identifier DONKEY_TEXTURE = Identifier.withDefaultNamespace("textures/entity/horse/donkey.png");
    /**
     * Built once from the donkey texture with a cutout render type, so transparent texels are
     * discarded.
     */
    private static final RenderType TYPE = RenderTypes.entityCutout(DONKEY_TEXTURE);

    /** Number of chest model submissions made by this layer. */
    public static final AtomicInteger SUBMISSIONS = new AtomicInteger();

    /**
     * Chest-only model supplied by whoever creates the layer.
     */
    private final DonkicornasusChestModel model;

    public DonkicornasusChestLayer(RenderLayerParent<FantasyHorseRenderState, FantasyHorseModel> parent, DonkicornasusChestModel model) {
        super(parent);
        this.model = model;
    }

    @Override
    public void submit(
        PoseStack poseStack,
        SubmitNodeCollector collector,
        int lightCoords,
        FantasyHorseRenderState state,
        float yRot,
        float xRot
    ) {
        // Without the flag nothing is submitted and the counter stays unchanged.
        if (!state.donkicornasusChest) {
            return;
        }
        // The horse's own render state and current pose are passed through, with no hurt overlay
        // tint and the state's outline colour.
        collector.submitModel(model, state, poseStack, TYPE, lightCoords, OverlayTexture.NO_OVERLAY, state.outlineColor);
        // Incremented only after a submission has actually been made.
        SUBMISSIONS.incrementAndGet();
    }
}
