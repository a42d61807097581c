package com.soldelio.jrhfantasy.client.drow;

import com.soldelio.jrhfantasy.client.HighElfGuardRenderState;
import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.model.ArmedModel;
import net.minecraft.client.model.EntityModel;
import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.world.entity.HumanoidArm;

/**
 * Shared base of the drow body models, the model type {@link DrowRenderer} draws.
 *
 * <p>The rig is the guard's: {@code body} carries {@code head}, {@code arm_left} and
 * {@code arm_right}; {@code leg_left} and {@code leg_right} hang from the root. The base pass
 * restores the baked pose and turns the head toward the look angles; subclasses pose the limbs
 * after calling {@code super.setupAnim}. Held items are placed at the end of the arm.
 */
public class DrowBaseModel extends EntityModel<HighElfGuardRenderState>
        implements ArmedModel<HighElfGuardRenderState> {

    /** Render-state angles are in degrees, parts take radians. */
    private static final float DEG_TO_RAD = (float) Math.PI / 180F;

    protected final ModelPart body;
    protected final ModelPart head;
    protected final ModelPart armLeft;
    protected final ModelPart armRight;
    protected final ModelPart legLeft;
    protected final ModelPart legRight;

    /**
     * Head and arms are looked up under body, legs under the root, as every drow layer builds
     * them.
     */
    public DrowBaseModel(ModelPart root) {
        super(root);
        this.body = root.getChild("body");
        this.head = this.body.getChild("head");
        this.armLeft = this.body.getChild("arm_left");
        this.armRight = this.body.getChild("arm_right");
        this.legLeft = root.getChild("leg_left");
        this.legRight = root.getChild("leg_right");
    }

    /**
     * super.setupAnim restores the baked pose, so nothing builds up across frames; then the head
     * follows the look angles.
     */
    @Override
    public void setupAnim(HighElfGuardRenderState state) {
        super.setupAnim(state);
        this.head.yRot = state.yRot * DEG_TO_RAD;
        this.head.xRot = state.xRot * DEG_TO_RAD;
    }

    @Override
    public void translateToHand(HighElfGuardRenderState state, HumanoidArm side, PoseStack poseStack) {
        // Arms hang from body, so the body's transform is applied before the arm's.
        this.body.translateAndRotate(poseStack);
        ModelPart hand = side == HumanoidArm.LEFT ? this.armLeft : this.armRight;
        hand.translateAndRotate(poseStack);
        // The item is shifted one pixel along x, mirrored per side, as on the guard. The drow arm
        // ends 9 px below the shoulder, one pixel above the guard's, which cancels the guard's
        // one-pixel drop along y.
        poseStack.translate((side == HumanoidArm.LEFT ? -1.0F : 1.0F) / 16.0F, 0.0F, 0.0F);
    }
}
