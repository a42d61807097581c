// Stand-in for the host's class, written from the mod's calls.
package net.minecraft.client.renderer.entity.layers;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.math.Axis;
import net.minecraft.client.model.ArmedModel;
import net.minecraft.client.model.EntityModel;
import net.minecraft.client.renderer.SubmitNodeCollector;
import net.minecraft.client.renderer.entity.RenderLayerParent;
import net.minecraft.client.renderer.entity.state.ArmedEntityRenderState;
import net.minecraft.world.entity.HumanoidArm;

public class ItemInHandLayer<S extends ArmedEntityRenderState, M extends EntityModel<S> & ArmedModel<S>> extends RenderLayer<S, M> {
    public ItemInHandLayer(RenderLayerParent<S, M> renderer) {
        super(renderer);
    }

    /** Places each held item at its hand through the model; the item itself is not drawn here. */
    @Override
    public void submit(PoseStack poseStack, SubmitNodeCollector collector, int lightCoords, S state, float yRot, float xRot) {
        submitArmWithItem(state, HumanoidArm.RIGHT, poseStack);
        submitArmWithItem(state, HumanoidArm.LEFT, poseStack);
    }

    private void submitArmWithItem(S state, HumanoidArm arm, PoseStack poseStack) {
        boolean empty = arm == HumanoidArm.RIGHT ? state.rightHandItemState.isEmpty() : state.leftHandItemState.isEmpty();
        if (empty) return;
        poseStack.pushPose();
        getParentModel().translateToHand(state, arm, poseStack);
        poseStack.rotate(Axis.XP.rotationDegrees(-90f));
        poseStack.rotate(Axis.YP.rotationDegrees(180f));
        poseStack.translate((arm == HumanoidArm.LEFT ? -1 : 1) / 16f, 0.125f, -0.625f);
        // The game submits the hand's item to the collector just before this pop; here nothing is
        // submitted, so collector and lightCoords go unused.
        poseStack.popPose();
    }
}
