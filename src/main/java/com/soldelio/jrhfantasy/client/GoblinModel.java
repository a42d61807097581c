package com.soldelio.jrhfantasy.client;

import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.model.ArmedModel;
import net.minecraft.client.model.EntityModel;
import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.client.model.geom.PartPose;
import net.minecraft.client.model.geom.builders.CubeListBuilder;
import net.minecraft.client.model.geom.builders.LayerDefinition;
import net.minecraft.client.model.geom.builders.MeshDefinition;
import net.minecraft.client.model.geom.builders.PartDefinition;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.HumanoidArm;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.SwingAnimationType;

/**
 * The Goblin model, shared by the Hobgoblin.
 * <p>
 * Built on the {@link EntityModel} + {@link ArmedModel} scaffold rather than
 * {@code HumanoidModel}, like {@link GnollModel}: a short, big-eared body posed by
 * hand. {@link GoblinRenderState#upright} picks the stance: the Goblin crouches
 * forward from the hips, the Hobgoblin stands straight.
 */
public class GoblinModel extends EntityModel<GoblinRenderState>
        implements ArmedModel<GoblinRenderState> {

    // --- Anchor heights (model pixels, Y grows downward). ------------------------------
    /** Ground line (leg feet). */
    public static final float FEET_Y = 24f;
    /** Hip / leg pivot. */
    public static final float HIP_Y = 18f;
    /** Neck height. */
    public static final float NECK_Y = 10f;
    /** Head top. */
    public static final float SKULL_TOP_Y = 4f;
    /** Hand height, measured from the shoulder pivot. */
    private static final float HAND_Y = 8f;

    /** Vanilla's hand height. */
    private static final float VANILLA_HAND_Y = 10f;

    /**
     * This is π/180, used to turn the look angles, which are in degrees, into radians.
     */
    private static final float DEG_TO_RAD = 0.017453292f;
    private static final float TWO_PI = (float) Math.PI * 2f;

    // --- Tunable posture ---------------------------------------------------------------

    /** Forward crouch of the torso from the hips (Goblin stance). */
    private static final float CROUCH = 0.35f;
    /** Slight lean kept when upright (Hobgoblin stance). */
    private static final float UPRIGHT_LEAN = 0.05f;
    /** Fraction of the lean taken back off the head pitch so it keeps looking ahead. */
    private static final float HEAD_COUNTER_LEAN = 0.80f;
    /** Ear droop below horizontal. */
    private static final float EAR_DROOP = 0.25f;
    /** Ear flap amplitude while walking. */
    private static final float EAR_FLAP = 0.12f;

    /** Walking arm-swing amplitude. */
    private static final float WALK_ARM_SWING = 0.9f;
    /** Walking leg-swing amplitude. */
    private static final float WALK_LEG_SWING = 1.3f;
    /** Walk cycle frequency (short legs: quicker steps). */
    private static final float WALK_FREQ = 0.8f;
    /** Baseline arm splay. */
    private static final float ARM_SPLAY = 0.10f;
    /** Arms hang a little forward in the crouch. */
    private static final float CROUCH_ARM_REACH = 0.25f;

    /** Whack swing: overhead backswing lift, and the forward follow-through. */
    private static final float WHACK_LIFT = 2.1f;
    private static final float WHACK_FOLLOW = 0.45f;
    /** Stab swing: the weapon levels out and lunges forward, not up. */
    private static final float STAB_LEVEL = 1.4f;
    private static final float STAB_LUNGE = 0.35f;
    /** Body twist that sells the strike (sin(2π·√t)). */
    private static final float ATTACK_TWIST = 0.25f;

    private final ModelPart torso;
    private final ModelPart head;
    private final ModelPart rightEar;
    private final ModelPart leftEar;
    private final ModelPart rightArm;
    private final ModelPart leftArm;
    private final ModelPart rightLeg;
    private final ModelPart leftLeg;

    public GoblinModel(ModelPart root) {
        super(root);
        this.torso = root.getChild("torso");
        this.head = torso.getChild("head");
        this.rightEar = head.getChild("right_ear");
        this.leftEar = head.getChild("left_ear");
        this.rightArm = torso.getChild("right_arm");
        this.leftArm = torso.getChild("left_arm");
        // The legs hang from the root, so the torso crouch and twist never tilt them.
        this.rightLeg = root.getChild("right_leg");
        this.leftLeg = root.getChild("left_leg");
    }

    /**
     * The torso pivots at HIP_Y = 18 and its box rises 8 px to NECK_Y = 10. The head at -8
     * therefore sits at the neck, with its 6 px box reaching SKULL_TOP_Y = 4. The 6 px legs reach
     * from 18 to FEET_Y. Every texOffs region fits the 64 × 64 texture.
     */
    public static LayerDefinition createBodyLayer() {
        MeshDefinition mesh = new MeshDefinition();
        PartDefinition root = mesh.getRoot();

        // Torso pivots at the hips and extends 8 px upward.
        PartDefinition torso = root.addOrReplaceChild("torso",
                CubeListBuilder.create()
                        .texOffs(0, 0).addBox(-3.5f, -8f, -2f, 7f, 8f, 4f),
                PartPose.offset(0f, HIP_Y, 0f));

        // Head sits on top of the torso.
        PartDefinition head = torso.addOrReplaceChild("head",
                CubeListBuilder.create()
                        .texOffs(0, 16).addBox(-3.5f, -6f, -3.5f, 7f, 6f, 6f),
                PartPose.offset(0f, NECK_Y - HIP_Y, 0f));

        // Long hooked nose.
        head.addOrReplaceChild("nose",
                CubeListBuilder.create().texOffs(28, 16).addBox(-1f, -3.5f, -6.5f, 2f, 2f, 3f),
                PartPose.ZERO);

        // Broad ears sticking out sideways from the head's upper sides.
        head.addOrReplaceChild("right_ear",
                CubeListBuilder.create().texOffs(40, 16).addBox(-5f, -1.5f, -0.5f, 5f, 3f, 1f),
                PartPose.offset(-3.5f, -4f, 0f));
        head.addOrReplaceChild("left_ear",
                CubeListBuilder.create().texOffs(40, 22).mirror().addBox(0f, -1.5f, -0.5f, 5f, 3f, 1f),
                PartPose.offset(3.5f, -4f, 0f));

        // Long arms: they hang to the knees.
        torso.addOrReplaceChild("right_arm",
                CubeListBuilder.create().texOffs(24, 0).addBox(-1.5f, -1f, -1.5f, 3f, 9f, 3f),
                PartPose.offset(-5f, -7f, 0f));
        torso.addOrReplaceChild("left_arm",
                CubeListBuilder.create().texOffs(36, 0).addBox(-1.5f, -1f, -1.5f, 3f, 9f, 3f),
                PartPose.offset(5f, -7f, 0f));

        root.addOrReplaceChild("right_leg",
                CubeListBuilder.create()
                        .texOffs(0, 30).addBox(-1.5f, 0f, -1.5f, 3f, 6f, 3f),
                PartPose.offset(-1.8f, HIP_Y, 0f));
        root.addOrReplaceChild("left_leg",
                CubeListBuilder.create()
                        .texOffs(12, 30).addBox(-1.5f, 0f, -1.5f, 3f, 6f, 3f),
                PartPose.offset(1.8f, HIP_Y, 0f));

        return LayerDefinition.create(mesh, 64, 64);
    }

    @Override
    public void setupAnim(GoblinRenderState state) {
        super.setupAnim(state);

        float lean = state.upright ? UPRIGHT_LEAN : CROUCH;
        float wap = state.walkAnimationPos;
        float was = Math.min(state.walkAnimationSpeed, 1.0f);

        float reach = state.upright ? 0f : CROUCH_ARM_REACH;
        float armRx = Mth.cos(wap * WALK_FREQ + (float) Math.PI) * WALK_ARM_SWING * was - reach;
        float armLx = Mth.cos(wap * WALK_FREQ) * WALK_ARM_SWING * was - reach;
        float armRy = 0f;
        float armLy = 0f;
        float armRz = ARM_SPLAY;
        float armLz = -ARM_SPLAY;
        float bodyYRot = 0f;

        LivingEntity.SwingDescription desc = state.currentSwing;
        if (state.swingAnimation > 0f && desc != null) {
            float at = state.swingAnimation;
            boolean mainHand = desc.hand().asArm(state.mainArm) == HumanoidArm.RIGHT;
            float inv = 1f - at;
            inv *= inv;
            inv *= inv;
            float eased = 1f - inv;
            float lift = Mth.sin(eased * (float) Math.PI); // 0 → 1 → 0
            float follow = Mth.sin(at * (float) Math.PI);

            bodyYRot = Mth.sin((float) Math.sqrt(at) * TWO_PI) * ATTACK_TWIST * (mainHand ? 1f : -1f);

            float armX;
            if (desc.animation().type() == SwingAnimationType.STAB) {
                armX = -STAB_LEVEL - follow * STAB_LUNGE;
            } else {
                armX = -(lift * WHACK_LIFT + follow * WHACK_FOLLOW);
            }

            if (mainHand) {
                armRx = armX;
                armRy = bodyYRot * 2f;
                armRz = ARM_SPLAY - follow * 0.40f;
            } else {
                armLx = armX;
                armLy = bodyYRot * 2f;
                armLz = -ARM_SPLAY + follow * 0.40f;
            }
        }

        torso.xRot = lean;
        torso.yRot = bodyYRot;
        torso.zRot = 0f;

        head.yRot = state.yRot * DEG_TO_RAD;
        head.xRot = state.xRot * DEG_TO_RAD - lean * HEAD_COUNTER_LEAN;
        head.zRot = 0f;

        float earFlap = Mth.cos(wap * WALK_FREQ) * EAR_FLAP * was;
        rightEar.xRot = 0f;
        rightEar.yRot = 0f;
        rightEar.zRot = -(EAR_DROOP + earFlap);
        leftEar.xRot = 0f;
        leftEar.yRot = 0f;
        leftEar.zRot = EAR_DROOP + earFlap;

        rightArm.xRot = armRx;
        rightArm.yRot = armRy;
        rightArm.zRot = armRz;
        leftArm.xRot = armLx;
        leftArm.yRot = armLy;
        leftArm.zRot = armLz;

        rightLeg.xRot = Mth.cos(wap * WALK_FREQ) * WALK_LEG_SWING * was;
        rightLeg.yRot = 0f;
        rightLeg.zRot = 0f;
        leftLeg.xRot = Mth.cos(wap * WALK_FREQ + (float) Math.PI) * WALK_LEG_SWING * was;
        leftLeg.yRot = 0f;
        leftLeg.zRot = 0f;
    }

    @Override
    public void translateToHand(GoblinRenderState state, HumanoidArm arm, PoseStack poseStack) {
        torso.translateAndRotate(poseStack);
        (arm == HumanoidArm.RIGHT ? rightArm : leftArm).translateAndRotate(poseStack);
        // The goblin's hand sits 2 px higher up the arm than vanilla's.
        poseStack.translate(0f, (HAND_Y - VANILLA_HAND_Y) / 16f, 0f);
    }
}
