// Stand-in for the host's class, written from the mod's calls.
package net.minecraft.client.renderer;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;
import net.minecraft.client.model.EntityModel;
import net.minecraft.client.renderer.rendertype.RenderType;
import net.minecraft.client.renderer.texture.TextureAtlasSprite;
import net.minecraft.world.level.block.state.BlockState;

public class SubmitNodeCollector {
    private int submissions;

    /** Submissions made through the result are drawn in the given order band. */
    public SubmitNodeCollector order(int order) {
        return this;
    }

    public <S> void submitModel(EntityModel<? super S> model, S state, PoseStack poseStack, RenderType renderType,
                                int lightCoords, int overlayCoords, int outlineColor) {
        submitModel(model, state, poseStack, renderType, lightCoords, overlayCoords, -1, null, outlineColor);
    }

    /** Takes the model for drawing; drawing does nothing here, the submission is only counted. */
    public <S> void submitModel(EntityModel<? super S> model, S state, PoseStack poseStack, RenderType renderType,
                                int lightCoords, int overlayCoords, int tintColor, TextureAtlasSprite sprite,
                                int outlineColor) {
        submissions++;
    }

    /** Takes custom geometry for drawing; drawing does nothing here, the submission is only counted. */
    public void submitCustomGeometry(PoseStack poseStack, RenderType renderType, CustomGeometryRenderer renderer) {
        submissions++;
    }

    /** Takes a block for drawing; drawing does nothing here, the submission is only counted. */
    public void submitBlock(PoseStack poseStack, BlockState state, int lightCoords, int overlayCoords, int outlineColor) {
        submissions++;
    }

    /** How many things were submitted. */
    public int submissions() {
        return submissions;
    }

    /** Writes vertices for custom geometry. */
    @FunctionalInterface
    public interface CustomGeometryRenderer {
        void render(PoseStack.Pose pose, VertexConsumer consumer);
    }
}
