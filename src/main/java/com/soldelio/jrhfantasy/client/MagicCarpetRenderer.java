package com.soldelio.jrhfantasy.client;

import com.soldelio.jrhfantasy.entity.hostile.MagicCarpetEntity;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.math.Axis;

import net.minecraft.client.model.geom.ModelLayerLocation;
import net.minecraft.client.renderer.SubmitNodeCollector;
import net.minecraft.client.renderer.entity.EntityRenderer;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.rendertype.RenderTypes;
import net.minecraft.client.renderer.state.level.CameraRenderState;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.resources.Identifier;

/**
 * Renders the magic carpet: the rigid {@link MagicCarpetModel} turned to the carpet's heading.
 * The model ignores the heading, so the renderer applies it.
 */
public class MagicCarpetRenderer extends EntityRenderer<MagicCarpetEntity, MagicCarpetRenderState> {

    public static final ModelLayerLocation CARPET_LAYER = new ModelLayerLocation(
            Identifier.fromNamespaceAndPath("jrhfantasy", "magic_carpet"), "main");

    private static final Identifier TEXTURE =
            Identifier.fromNamespaceAndPath("jrhfantasy", "textures/entity/magic_carpet.png");

    private final MagicCarpetModel model;

    public MagicCarpetRenderer(final EntityRendererProvider.Context context) {
        super(context);
        this.model = new MagicCarpetModel(context.bakeLayer(CARPET_LAYER));
    }

    @Override
    public MagicCarpetRenderState createRenderState() {
        return new MagicCarpetRenderState();
    }

    @Override
    public void extractRenderState(final MagicCarpetEntity entity, final MagicCarpetRenderState state, final float partialTick) {
        super.extractRenderState(entity, state, partialTick);
        state.yRot = entity.getYRot(partialTick);
    }

    @Override
    public void submit(final MagicCarpetRenderState state, final PoseStack pose, final SubmitNodeCollector collector, final CameraRenderState camera) {
        pose.pushPose();

        // The slab's underside is at model y=6, so lifting by 6/16 puts it at the entity's feet.
        pose.translate(0.0F, 0.375F, 0.0F);
        pose.rotate(Axis.YP.rotationDegrees(180.0F - state.yRot));
        // Model space has y pointing down; flipping y (and x, to keep the handedness) turns it
        // upright.
        pose.scale(-1.0F, -1.0F, 1.0F);
        // The carpet's long side runs along model x; this turns it to lie along the heading.
        pose.rotate(Axis.YP.rotationDegrees(90.0F));

        this.model.setupAnim(state);
        collector.submitModel(this.model, state, pose, RenderTypes.entityCutout(TEXTURE), state.lightCoords,
                OverlayTexture.NO_OVERLAY, state.outlineColor);

        pose.popPose();
        super.submit(state, pose, collector, camera);
    }
}
