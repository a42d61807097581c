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
 * The Gnoll (dogman) model.
 * <p>
 * Built on the {@link EntityModel} + {@link ArmedModel} scaffold rather than
 * {@code HumanoidModel}, so the posture (forward hunch, splayed ears, own swing
 * curves) is posed by hand here.
 */
public class GnollModel extends EntityModel<GnollRenderState>
        implements ArmedModel<GnollRenderState> {

    // --- Anchor heights (model pixels, Y grows downward). ------------------------------
    /** Ground line (leg feet). */
    public static final float FEET_Y = 24f;
    /** Hip / leg pivot. */
    public static final float HIP_Y = 15f;
    /** Neck height. */
    public static final float NECK_Y = 5f;
    /** Head top. */
    public static final float SKULL_TOP_Y = -2f;
    /** Paw height. */
    private static final float HAND_Y = 10f;

    /** Vanilla's hand height. */
    private static final float VANILLA_HAND_Y = 10f;

    /**
     * This is π/180, used to turn the look angles, which are in degrees, into radians.
     */
    private static final float DEG_TO_RAD = 0.017453292f;
    private static final float TWO_PI = (float) Math.PI * 2f;

    // --- Tunable posture ---------------------------------------------------------------

    /**
     * Forward hunch: the whole torso rakes forward from the hips.
     */
    private static final float HUNCH = 0.12f;
    /** Fraction of the hunch taken back off the head pitch so it stays closer to level. */
    private static final float HEAD_COUNTER_HUNCH = 0.60f;
    /** Ear splay angle. */
    private static final float EAR_SPLAY = 0.5236f;
    /** A subtle tip back off vertical. */
    private static final float EAR_TILT_BACK = 0.15f;
    /** Ear twitch amplitude while walking. */
    private static final float EAR_TWITCH = 0.1f;

    /** Walking arm-swing amplitude. */
    private static final float WALK_ARM_SWING = 0.85f;
    /** Walking leg-swing amplitude. */
    private static final float WALK_LEG_SWING = 1.15f;
    /** Walk cycle frequency. */
    private static final float WALK_FREQ = 0.6662f;
    /** Baseline arm splay. */
    private static final float ARM_SPLAY = 0.08f;

    /** Whack swing: overhead backswing lift, and the forward follow-through. */
    private static final float WHACK_LIFT = 2.1f;
    private static final float WHACK_FOLLOW = 0.45f;
    /** Stab swing: the weapon levels out and lunges forward, not up. */
    private static final float STAB_LEVEL = 1.4f;
    private static final float STAB_LUNGE = 0.35f;
    /** Body twist that sells the strike (sin(2π·√t)). */
    private static final float ATTACK_TWIST = 0.22f;

    private final ModelPart torso;
    private final ModelPart head;
    private final ModelPart crown;
    private final ModelPart rightEar;
    private final ModelPart leftEar;
    private final ModelPart rightArm;
    private final ModelPart leftArm;
    private final ModelPart rightLeg;
    private final ModelPart leftLeg;

    public GnollModel(ModelPart root) {
        super(root);
        // These names must match the parts added in createBodyLayer. Head and arms are torso
        // children, so they inherit the hunch and the attack twist.
        this.torso = root.getChild("torso");
        this.head = torso.getChild("head");
        this.crown = head.getChild("crown");
        this.rightEar = head.getChild("right_ear");
        this.leftEar = head.getChild("left_ear");
        this.rightArm = torso.getChild("right_arm");
        this.leftArm = torso.getChild("left_arm");
        // The legs hang from the root, so the torso hunch and twist never tilt them.
        this.rightLeg = root.getChild("right_leg");
        this.leftLeg = root.getChild("left_leg");
    }

    /**
     * The torso pivot is at NECK_Y + 10 = 15, which equals HIP_Y, and its box rises to y 5. The
     * head at -10 therefore sits at the neck. The ears at NECK_Y - 12 = -7 sit on the head box
     * top. The 9 px legs reach from 15 to FEET_Y.
     */
    public static LayerDefinition createBodyLayer() {
        MeshDefinition mesh = new MeshDefinition();
        PartDefinition root = mesh.getRoot();

        // Torso pivots at the hips and extends 10 px upward; the second box is the
        // wider shoulder strip at its top.
        PartDefinition torso = root.addOrReplaceChild("torso",
                CubeListBuilder.create()
                        .texOffs(0, 0).addBox(-4f, -10f, -2.5f, 8f, 10f, 5f)
                        .texOffs(0, 15).addBox(-5f, -10f, -2.5f, 10f, 3f, 5f),
                PartPose.offset(0f, NECK_Y + 10f, 0f));

        // Head sits on top of the torso.
        PartDefinition head = torso.addOrReplaceChild("head",
                CubeListBuilder.create()
                        .texOffs(0, 23).addBox(-4f, -7f, -4f, 8f, 7f, 8f),
                PartPose.offset(0f, -10f, 0f));

        // Snout: three tapering boxes, each smaller and further forward.
        head.addOrReplaceChild("snout",
                CubeListBuilder.create()
                        .texOffs(36, 38).addBox(-2.5f, -5f, -7f, 5f, 5f, 3f)
                        .texOffs(36, 46).addBox(-2f, -4.5f, -9f, 4f, 4f, 2f)
                        .texOffs(48, 46).addBox(-1.5f, -4f, -11f, 3f, 3f, 2f),
                PartPose.ZERO);
        // Nose: flush at the snout end.
        head.addOrReplaceChild("nose",
                CubeListBuilder.create().texOffs(52, 38).addBox(-1f, -4f, -12f, 2f, 2f, 1f),
                PartPose.ZERO);

        // Crown: ring on the skull top, shown only for the King.
        head.addOrReplaceChild("crown",
                CubeListBuilder.create().texOffs(0, 38).addBox(-4.5f, -7f, -4.5f, 9f, 2f, 9f),
                PartPose.ZERO);

        // Ears: pivot on top of the head; a base box plus a smaller tip.
        head.addOrReplaceChild("right_ear",
                CubeListBuilder.create()
                        .texOffs(0, 49).addBox(-1f, -4f, -1.5f, 2f, 4f, 3f)
                        .texOffs(10, 49).addBox(-0.5f, -6f, -1f, 1f, 2f, 2f),
                PartPose.offset(-3f, NECK_Y - 12f, 1.5f));
        head.addOrReplaceChild("left_ear",
                CubeListBuilder.create()
                        .texOffs(16, 49).addBox(-1f, -4f, -1.5f, 2f, 4f, 3f)
                        .texOffs(26, 49).addBox(-0.5f, -6f, -1f, 1f, 2f, 2f),
                PartPose.offset(3f, NECK_Y - 12f, 1.5f));

        // Arms: 4 px wide, hanging from the shoulders at the top of the torso.
        torso.addOrReplaceChild("right_arm",
                CubeListBuilder.create().texOffs(32, 0).addBox(-2f, -1f, -2f, 4f, 11f, 4f),
                PartPose.offset(-5.5f, -9f, 0f));
        torso.addOrReplaceChild("left_arm",
                CubeListBuilder.create().texOffs(48, 0).addBox(-2f, -1f, -2f, 4f, 11f, 4f),
                PartPose.offset(5.5f, -9f, 0f));

        // Legs: pivot at the hips and reach down to the ground line.
        root.addOrReplaceChild("right_leg",
                CubeListBuilder.create()
                        .texOffs(32, 23).addBox(-2f, 0f, -2f, 4f, 9f, 4f),
                PartPose.offset(-2f, HIP_Y, 0f));
        root.addOrReplaceChild("left_leg",
                CubeListBuilder.create()
                        .texOffs(48, 23).addBox(-2f, 0f, -2f, 4f, 9f, 4f),
                PartPose.offset(2f, HIP_Y, 0f));

        // The 64x64 here must match the texture size the texOffs values were laid out for.
        return LayerDefinition.create(mesh, 64, 64);
    }

    @Override
    public void setupAnim(GnollRenderState state) {
        super.setupAnim(state);
        // This is set every frame from the state, so a plain Gnoll hides the crown.
        this.crown.visible = state.crowned;

        float wap = state.walkAnimationPos;
        // Capping the speed at 1 keeps a fast walk from swinging the limbs past their amplitudes.
        float was = Math.min(state.walkAnimationSpeed, 1.0f);

        // The right arm is offset by π against the right leg, which has no offset, so each arm
        // opposes its own-side leg.
        float armRx = Mth.cos(wap * WALK_FREQ + (float) Math.PI) * WALK_ARM_SWING * was;
        float armLx = Mth.cos(wap * WALK_FREQ) * WALK_ARM_SWING * was;
        float armRy = 0f;
        float armLy = 0f;
        float armRz = ARM_SPLAY;
        float armLz = -ARM_SPLAY;
        float bodyYRot = 0f;

        LivingEntity.SwingDescription desc = state.currentSwing;
        // Both a positive progress and a swing description are required. Otherwise the walk pose
        // set above is used unchanged.
        if (state.swingAnimation > 0f && desc != null) {
            float at = state.swingAnimation;
            // Despite the name, this is true when the swinging hand resolves to the right arm.
            boolean mainHand = desc.hand().asArm(state.mainArm) == HumanoidArm.RIGHT;
            // This computes eased = 1 - (1 - at)^4, a fast-out curve. At at = 0.5 the eased value
            // is 0.9375, so the lift is already back near 0.2, while the follow peaks at 1.
            float inv = 1f - at;
            inv *= inv;
            inv *= inv;
            float eased = 1f - inv;
            float lift = Mth.sin(eased * (float) Math.PI); // 0 → 1 → 0
            float follow = Mth.sin(at * (float) Math.PI);

            // √at front-loads one full sine cycle. At at = 0.0625 the twist is already at its full
            // 0.22. The sign flips for the left arm.
            bodyYRot = Mth.sin((float) Math.sqrt(at) * TWO_PI) * ATTACK_TWIST * (mainHand ? 1f : -1f);

            float armX;
            // Every swing type other than STAB uses the overhead whack.
            if (desc.animation().type() == SwingAnimationType.STAB) {
                // Thrust: the weapon levels into a forward stab, then lunges further.
                armX = -STAB_LEVEL - follow * STAB_LUNGE;
            } else {
                // Overhead: raise the arm, then drive a downward-forward whack.
                armX = -(lift * WHACK_LIFT + follow * WHACK_FOLLOW);
            }

            // Only the swinging arm leaves the walk pose. Its yaw is twice the torso twist, and
            // its splay is cut by up to 0.40, so at mid-swing the right roll is 0.08 - 0.40 =
            // -0.32.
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

        // Body: a steady forward hunch.
        torso.xRot = HUNCH;
        torso.yRot = bodyYRot;
        torso.zRot = 0f;

        // Head: follow the look direction, minus part of the hunch. Ears splayed with
        // a slight tilt back and a walk-driven twitch.
        head.yRot = state.yRot * DEG_TO_RAD;
        // The head inherits the torso hunch, so 60% of it is removed here. With no look pitch the
        // net forward tilt is 0.12 - 0.072 = 0.048 rad.
        head.xRot = state.xRot * DEG_TO_RAD - HUNCH * HEAD_COUNTER_HUNCH;
        head.zRot = 0f;

        // The twitch runs in phase with the right leg. It is added to the splay with mirrored
        // signs, so both ears flare out and in together.
        float earBob = Mth.cos(wap * WALK_FREQ) * EAR_TWITCH * was;
        rightEar.xRot = -EAR_TILT_BACK; // tip back, off vertical
        rightEar.yRot = 0f;
        rightEar.zRot = -(EAR_SPLAY + earBob);
        leftEar.xRot = -EAR_TILT_BACK;
        leftEar.yRot = 0f;
        leftEar.zRot = EAR_SPLAY + earBob;

        // Every joint is assigned outright, so nothing carries over from the previous frame.
        rightArm.xRot = armRx;
        rightArm.yRot = armRy;
        rightArm.zRot = armRz;
        leftArm.xRot = armLx;
        leftArm.yRot = armLy;
        leftArm.zRot = armLz;

        // Legs swing in opposite phase.
        rightLeg.xRot = Mth.cos(wap * WALK_FREQ) * WALK_LEG_SWING * was;
        rightLeg.yRot = 0f;
        rightLeg.zRot = 0f;
        leftLeg.xRot = Mth.cos(wap * WALK_FREQ + (float) Math.PI) * WALK_LEG_SWING * was;
        leftLeg.yRot = 0f;
        leftLeg.zRot = 0f;
    }

    @Override
    public void translateToHand(GnollRenderState state, HumanoidArm arm, PoseStack poseStack) {
        // The torso transform must come first because the arms are its children. Skipping it would
        // place the item off the hunched, twisted shoulder.
        torso.translateAndRotate(poseStack);
        (arm == HumanoidArm.RIGHT ? rightArm : leftArm).translateAndRotate(poseStack);
        poseStack.translate(0f, 0f, 0f);
    }
}
