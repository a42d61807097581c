package com.soldelio.jrhfantasy.beast.client;

import com.soldelio.jrhfantasy.client.HeldGrip;
import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.model.ArmedModel;
import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.client.model.geom.builders.LayerDefinition;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.HumanoidArm;

/**
 * The Thri-kreen: a biped with two arm pairs. The held item is anchored on the upper arm
 * of the holding side.
 *
 * <p>Every {@link ModelPart} handle is obtained by <em>name</em> from the
 * {@link #rigSpec()} that also builds the real mesh.
 */
public class ThriKreenModel extends BeastRig implements ArmedModel<BeastRenderState> {

    /** Standing height in blocks. */
    public static final float MODEL_HEIGHT_BLOCKS = 1.812f;

    private static final float THIGH_ROT = -0.45f;
    private static final float SHIN_ROT = 0.8f;
    private static final float FOOT_ROT = -0.35f;

    /** Vertical offset of the grip along the holding arm, in pixels (1/16 block). */
    private static final float GRIP_DOWN_ARM_PX = -3.0f;

    private final ModelPart thorax;
    private final ModelPart head;
    private final ModelPart armUpperLeft;
    private final ModelPart armUpperRight;
    private final ModelPart armLowerLeft;
    private final ModelPart armLowerRight;
    private final ModelPart thighLeft;
    private final ModelPart thighRight;

    public ThriKreenModel(ModelPart root) {
        super(root, rigSpec());
        this.thorax = part("thorax");
        this.head = part("head");
        this.armUpperLeft = part("arm_upper_left");
        this.armUpperRight = part("arm_upper_right");
        this.armLowerLeft = part("arm_lower_left");
        this.armLowerRight = part("arm_lower_right");
        this.thighLeft = part("thigh_left");
        this.thighRight = part("thigh_right");
    }

    /** The single source of truth for this rig — texture size, hierarchy, every box. */
    public static RigSpec rigSpec() {
        return BeastRigSpecs.thrikreen();
    }

    /** The Thri-kreen's baked layer, so its parts are reachable by name. */
    public static LayerDefinition createBodyLayer() {
        return rigSpec().toLayerDefinition();
    }

    @Override
    public void translateToHand(BeastRenderState state, HumanoidArm arm, PoseStack poseStack) {
        // Transforms are applied root, thorax, then upper arm, following the bone chain, so the
        // item follows every pose set on those bones.
        this.root().translateAndRotate(poseStack);
        this.thorax.translateAndRotate(poseStack);
        (arm == HumanoidArm.RIGHT ? this.armUpperRight : this.armUpperLeft).translateAndRotate(poseStack);
        // Model y grows downward, so −3 px (−0.1875 blocks) moves the grip toward the shoulder,
        // the opposite of the troll's slide.
        poseStack.translate(0.0F, GRIP_DOWN_ARM_PX / 16.0F, 0.0F);
        HeldGrip.fit(state, arm, poseStack, 0.0F, 12.5F, 0.0F, 13.0F);
    }

    @Override
    protected ModelPart head() {
        return this.head;
    }

    @Override
    protected ModelPart armLeft() {
        // The upper arms stand in as arms for the shared limb swing; the lower arms get only the
        // ripple below.
        return this.armUpperLeft;
    }

    @Override
    protected ModelPart armRight() {
        return this.armUpperRight;
    }

    @Override
    protected ModelPart legLeft() {
        return this.thighLeft;
    }

    @Override
    protected ModelPart legRight() {
        return this.thighRight;
    }

    @Override
    protected float limbSwingAmplitude() {
        // A full-strength stride, against 0.7 for the troll and Tengu.
        return 1.0f;
    }

    @Override
    public void setupAnim(BeastRenderState state) {
        super.setupAnim(state);

        // Idle ripple of the lower arms in anti-phase, added on top of their rest pose.
        float beat = state.ageInTicks * 0.1f;
        float ripple = 0.12f;
        // The ripple repeats every 2π / 0.1 ≈ 63 ticks. The +π phase makes the right arm the
        // negation of the left.
        this.armLowerLeft.xRot += Mth.cos(beat) * ripple;
        this.armLowerRight.xRot += Mth.cos(beat + Mth.PI) * ripple;
    }
}
