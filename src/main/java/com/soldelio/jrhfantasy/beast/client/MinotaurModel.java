package com.soldelio.jrhfantasy.beast.client;

import com.soldelio.jrhfantasy.client.HeldGrip;
import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.model.ArmedModel;
import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.client.model.geom.builders.LayerDefinition;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.HumanoidArm;

/**
 * The minotaur: a biped built on {@link BeastRig} from the rig in {@link BeastRigSpecs},
 * with a two-segment tail that sways while it moves.
 */
public class MinotaurModel extends BeastRig implements ArmedModel<BeastRenderState> {

    public static final float MODEL_HEIGHT_BLOCKS = 2.0f;

    private static final float GRIP_DOWN_ARM_PX = 1f;

    /* Live child parts. */
    private final ModelPart body = part("body");
    private final ModelPart skull = part("skull");
    private final ModelPart armLeft = part("arm_left");
    private final ModelPart armRight = part("arm_right");
    private final ModelPart legLeft = part("leg_left");
    private final ModelPart legRight = part("leg_right");

    private final ModelPart tailBase = part("tail_base");
    private final ModelPart tailTuft = part("tail_tuft");

    /**
     * Field initializers above run only after this super call returns, so their part lookups see
     * the rig built from BeastRigSpecs.minotaur().
     */
    public MinotaurModel(ModelPart root) {
        super(root, rigSpec());
    }

    public static RigSpec rigSpec() {
        return BeastRigSpecs.minotaur();
    }

    public static LayerDefinition createBodyLayer() {
        return rigSpec().toLayerDefinition();
    }

    /**
     * Walks the root, body and chosen arm, shifts down by 1 px, then lets
     * {@link HeldGrip} fit the held item to the hand.
     */
    @Override
    public void translateToHand(BeastRenderState state, HumanoidArm arm, PoseStack poseStack) {
        // The order follows the parent chain root, body, arm. The arm's pose is relative to the
        // body.
        root().translateAndRotate(poseStack);
        body.translateAndRotate(poseStack);
        (arm == HumanoidArm.RIGHT ? armRight : armLeft).translateAndRotate(poseStack);
        // 0.0625 of a block is 1 px at 16 px per block.
        poseStack.translate(0f, 0.0625f, 0f);
        HeldGrip.fit(state, arm, poseStack, 0f, 10.3f, 0f, 13.1f);
    }

    @Override
    protected ModelPart head() {
        return skull;
    }

    @Override
    protected ModelPart armLeft() {
        return armLeft;
    }

    @Override
    protected ModelPart armRight() {
        return armRight;
    }

    @Override
    protected ModelPart legLeft() {
        return legLeft;
    }

    @Override
    protected ModelPart legRight() {
        return legRight;
    }

    @Override
    protected float limbSwingAmplitude() {
        return 0.85f;
    }

    @Override
    public void setupAnim(BeastRenderState state) {
        super.setupAnim(state);
        // Tail sway: the tuft lags the base and swings wider; moving drives it harder.
        float clock = state.ageInTicks * 0.09f;
        // drive runs from 0.4 at rest to 1.0 at walk speed 1 or above. One cycle takes 2π / 0.09 ≈
        // 70 ticks.
        float drive = 0.4f + Math.min(state.walkAnimationSpeed, 1f) * 0.6f;
        // Added on top of the current yRot, so it runs after the base animation. At full drive the
        // swings are 0.18 and 0.30 rad, with the tuft 0.8 rad behind the base.
        tailBase.yRot += Mth.cos(clock) * 0.18f * drive;
        tailTuft.yRot += Mth.cos(clock - 0.8f) * 0.30f * drive;
    }
}
