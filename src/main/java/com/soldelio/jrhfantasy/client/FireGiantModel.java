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

/**
 * Standing Fire Giant drawn from the {@code fire_giant_v2} texture (256x256). The body carries the
 * head (with the horned helm as a child) and both arms; the legs hang from the model root.
 */
public class FireGiantModel extends EntityModel<FireGiantRenderState> implements ArmedModel<FireGiantRenderState> {
    /** Height of the standing pose in model pixels. */
    public static final float MODEL_PIXEL_HEIGHT = 31.238F;

    private final ModelPart body;
    private final ModelPart head;
    private final ModelPart armRight;
    private final ModelPart armLeft;
    private final ModelPart legRight;
    private final ModelPart legLeft;
    private final ModelPart axe;

    /** True when the last {@link #setupAnim} was in the dormant pose. */
    private boolean dormantLastFrame;

    // ---- Tunable combat/idle pose offsets ----
    // The walk, idle and overhead chop are shared in GiantAnimations; the constants below are
    // FireGiant grip/hold choices.
    /** Amplitude passed to the shared overhead chop. */
    private static final float AXE_CHOP_AMPLITUDE  = 3.05f;
    /** Forward lean of the torso while the chop is swinging. */
    private static final float AXE_BODY_LEAN       = 0.32f;
    /** Left arm pulls back while the bare-handed chop swings. */
    private static final float AXE_OFF_ARM         = 0.55f;
    /** Pitch added to the right arm at rest when no axe is drawn; fades out while walking. */
    private static final float AXE_HOLD_RAISE      = -0.95f;

    // Arm rotations while the axe is drawn.
    private static final float GRIP_R_X = -0.05f, GRIP_R_Y = 0f, GRIP_R_Z = -0.45f;
    private static final float GRIP_L_X = -0.05f, GRIP_L_Y = 0f, GRIP_L_Z =  0.45f;

    /** Held-weapon length in Fire Giant pixels; {@link HeldGrip#fitLarge} scales the held item to this. */
    public static final float HELD_AXE_PX = 18.7F;

    public FireGiantModel(ModelPart root) {
        super(root);
        body = root.getChild("body");
        head = body.getChild("head");
        armRight = body.getChild("arm_right");
        armLeft = body.getChild("arm_left");
        legRight = root.getChild("leg_right");
        legLeft = root.getChild("leg_left");
        // The child path must match the names built in createBodyLayer; getChild throws if any
        // name is missing.
        axe = armRight.getChild("fore_right").getChild("x_axe");
    }

    /**
     * Legs are children of the root, not the body, so the torso's forward pitch and swing lean
     * never tilt them.
     */
    public static LayerDefinition createBodyLayer() {
        MeshDefinition mesh = new MeshDefinition();
        PartDefinition root = mesh.getRoot();

        // ---------------- Body / torso ----------------
        PartDefinition body = root.addOrReplaceChild("body", CubeListBuilder.create()
                .texOffs(0, 0)  .addBox("chest",    -5.5f,  -12.86f, -4.25f, 11f,     12.86f, 8.5f)
                .texOffs(76, 23).addBox("gut",      -4.4f,   -6.6872f,-5.25f, 8.8f,    6.43f, 1.6f)
                .texOffs(107, 0).addBox("belt",     -5.85f,  -1.9f,  -5.15f, 11.7f,   2.3f,  9.8f)
                .texOffs(200, 23).addBox("trap",    -3.37f, -14.16f, -2.55f, 6.74f,   1.6f,  5.27f)
                // loin = front cloth, loinback = back cloth
                .texOffs(0, 35) .addBox("loin",     -2.97f,   0.1f,  -5f,   5.94f,   4.464f, 0.8f)
                .texOffs(104, 35).addBox("loinback",-3.3f,    0.1f,   4.05f, 6.6f,   3.72f,  0.75f),
                // Torso pitched slightly forward
                PartPose.offsetAndRotation(0f,  14.7f, 0f,  0.10f, 0f, 0f));

        // ---------------- Head ----------------
        // Head shifted forward and tilted down.
        PartDefinition head = body.addOrReplaceChild("head", CubeListBuilder.create()
                .texOffs(40, 0)  .addBox("skull",    -3.877f, -7.754f, -3.877f, 7.754f, 8.554f, 7.754f)
                .texOffs(163, 35).addBox("brow",     -4.177f, -5.4278f,-4.577f, 8.354f, 1.1631f, 1.2f)
                .texOffs(226, 23).addBox("jaw",      -3.3342f,-2.3262f,-4.727f, 6.6684f,2.4813f, 4.2647f)
                .texOffs(15, 35) .addBox("beard",    -3.1016f,-1.3957f,-4.877f, 6.2032f,4.4973f, 1.3f)
                .texOffs(146, 35).addBox("beard2",   -2.016f, 2.9465f, -4.777f, 4.0321f,2.3262f, 1.0f),
                PartPose.offsetAndRotation(0f, -13.43f, -0.6f, -0.2f, 0f, 0f));

        // Helm + horns: a child of the head at identity, so it follows the head's pose.
        PartPose none = PartPose.ZERO;
        head.addOrReplaceChild("helm", CubeListBuilder.create()
                .texOffs(209, 0) .addBox("helm_crown", -4.227f, -8.254f, -4.227f, 8.454f, 3.2567f,8.454f)
                .texOffs(158, 35).addBox("helm_nasal", -0.6f,   -4.8075f,-4.727f, 1.2f,   2.3262f, 0.7f)
                // horns, curving outward, up and back
                .texOffs(244, 0) .addBox("horn_l0",   3.9f, -7.8f, -1.3f, 2.6f, 2.4f, 2.4f)
                .texOffs(244, 6) .addBox("horn_l1",   6.2f, -8.6f, -0.7f, 2.4f, 2.2f, 2.2f)
                .texOffs(244, 12).addBox("horn_l2",   8.3f, -9.4f,  0.9f, 2.0f, 2.0f, 2.2f)
                .texOffs(209,13) .addBox("horn_l3",   9.0f,-10.2f,  2.8f, 1.7f, 1.7f, 2.4f)
                .texOffs(219,13) .addBox("horn_l4",   9.3f,-11.0f,  4.9f, 1.3f, 1.4f, 2.2f)
                .texOffs(227,13) .addBox("horn_r0",  -6.5f, -7.8f, -1.3f, 2.6f, 2.4f, 2.4f)
                .texOffs(107,14) .addBox("horn_r1",  -8.6f, -8.6f, -0.7f, 2.4f, 2.2f, 2.2f)
                .texOffs(118,14) .addBox("horn_r2", -10.3f, -9.4f,  0.9f, 2.0f, 2.0f, 2.2f)
                .texOffs(128,14) .addBox("horn_r3", -10.7f,-10.2f,  2.8f, 1.7f, 1.7f, 2.4f)
                .texOffs(138,14) .addBox("horn_r4", -10.6f,-11.0f,  4.9f, 1.3f, 1.4f, 2.2f),
                none);

        // Arms: rest pose pitched slightly back and rolled outward; the forearms bend forward.
        PartDefinition foreLeft = body.addOrReplaceChild("arm_left", CubeListBuilder.create()
                .texOffs(70, 35) .addBox("pad",    -2.2f,  -3.1928f, -2f, 4f, 1.8f, 4f)
                .texOffs(73, 0)  .addBox("upper",  -1.992f,-1.7928f, -1.992f, 3.984f,9.5628f, 3.984f),
                PartPose.offsetAndRotation(7.1733f, -10.6688f, 0f,  -0.05f, 0, 0.45f))
                .addOrReplaceChild("fore_left", CubeListBuilder.create()
                        .texOffs(0, 23) .addBox("fore",   -2.231f, -0.1554f,-2.231f, 4.4621f, 6.5268f, 4.4621f)
                        .texOffs(151, 0).addBox("fist",   -3.48f,   5.7498f, -3.63f,  6.96f,  5.7072f, 6.96f),
                        // Forearm hangs from the end of the upper arm.
                        PartPose.offsetAndRotation(0f, 7.3038f, 0f,  -1.3f, 0, 0f));

        // addOrReplaceChild returns the new child, so this holds fore_right rather than arm_right;
        // that is why x_axe below hangs from the forearm.
        PartDefinition foreRight = body.addOrReplaceChild("arm_right", CubeListBuilder.create()
                .texOffs(87, 35).addBox("pad",     -2.2f,  -3.1928f, -2f, 4f, 1.8f, 4f)
                .texOffs(90, 0) .addBox("upper",   -1.992f,-1.7928f, -1.992f, 3.984f,9.5628f, 3.984f),
                PartPose.offsetAndRotation(-7.1733f, -10.6688f, 0f,  -0.05f, 0, -0.45f))
                .addOrReplaceChild("fore_right", CubeListBuilder.create()
                        .texOffs(19, 23).addBox("fore",   -2.231f, -0.1554f,-2.231f, 4.4621f, 6.5268f, 4.4621f)
                        .texOffs(180, 0).addBox("fist",   -3.48f,   5.7498f, -3.63f,  6.96f,  5.7072f, 6.96f),
                        // Matching right forearm position.
                        PartPose.offsetAndRotation(0f, 7.3038f, 0f,  -1.3f, 0, 0f));

        // ---------------- Legs ----------------
        PartDefinition legLeft = root.addOrReplaceChild("leg_left", CubeListBuilder.create()
                .texOffs(38, 23).addBox("thigh",  -2.24f,  -0.6f, -2.24f, 4.48f, 5.436f, 4.48f)
                .texOffs(98, 23).addBox("shin",   -2.0608f, 4.464f,-2.0608f,4.1216f,3.906f, 4.1216f)
                .texOffs(134,23).addBox("foot",   -2.4192f, 7.7f, -3.7192f, 4.8384f, 1.6f,  6.1384f),
                PartPose.offset(3.552f, 14.7f, 0.0f));

        PartDefinition legRight = root.addOrReplaceChild("leg_right", CubeListBuilder.create()
                .texOffs(57, 23) .addBox("thigh",  -2.24f,  -0.6f, -2.24f, 4.48f, 5.436f, 4.48f)
                .texOffs(116,23) .addBox("shin",   -2.0608f, 4.464f,-2.0608f,4.1216f,3.906f, 4.1216f)
                .texOffs(157,23) .addBox("foot",   -2.4192f, 7.7f, -3.7192f, 4.8384f, 1.6f,  6.1384f),
                PartPose.offset(-3.552f, 14.7f, 0.0f));

        // Great axe seated in the right fist.
        foreRight.addOrReplaceChild("x_axe", CubeListBuilder.create()
                .texOffs(184, 35).addBox("haft", -8.46f,  -0.65f,-0.65f, 23.4089f, 1.3f, 1.3f)
                .texOffs(180, 23).addBox("bit_a",-11.86f, -3.6f, -0.4f,  3.6f,   7.2f, 0.8f)
                .texOffs(190, 23).addBox("bit_b", 14.7489f,-3.6f, -0.4f,  3.6f,   7.2f, 0.8f),
                PartPose.offsetAndRotation(0f, 8.6034f, -0.15f, 1.2265f, -0.4383f, 0.1054f));

        // 256x256 is the UV space for every texOffs above, which reach u = 244; it has to match
        // the texture size.
        return LayerDefinition.create(mesh, 256, 256);
    }

    @Override
    public void setupAnim(FireGiantRenderState state) {
        // Resets every part to its baked rest pose, so the += adjustments below (step bob, arm
        // raise, torso lean) start from rest each frame instead of piling up.
        super.setupAnim(state);
        // The modelled axe part is always hidden.
        axe.visible = false;
        // Recorded before the dormant early return so wasDormant() reflects this frame in both
        // branches.
        dormantLastFrame = state.dormant;

        // Because the reset above already ran, a dormant giant shows the baked rest pose with no
        // head look, walk, breathing or chop.
        if (state.dormant) {
            // Dormant: keep the reset pose, no animation.
            return;
        }

        float limbSwing = state.walkAnimationPos;
        // Capped at 1 so the factor (1 - limbAmount) used for the bare-hand raise stays between 0
        // and 1; for example, 0.4 gives -0.95 * 0.6 = -0.57 rad.
        float limbAmount = Math.min(state.walkAnimationSpeed, 1.0F);

        // Render-state angles are in degrees; parts take radians.
        head.yRot = state.yRot * (float) (Math.PI / 180.0);
        head.xRot += state.xRot * (float) (Math.PI / 180.0);

        // ---- Walk cycle ----
        GiantAnimations.applyWalk(legRight, legLeft, armRight, armLeft, limbSwing, limbAmount, GiantAnimations.CADENCE_BASE);
        // ---- Step bob, applied to the whole root ----
        root().y += GiantAnimations.stepBob(limbSwing, limbAmount, GiantAnimations.CADENCE_BASE);
        // ---- Idle breathing ----
        GiantAnimations.applyIdle(body, armRight, armLeft, state.ageInTicks, limbAmount);

        // ---- Drawn great axe: both arms take the grip pose ----
        if (state.drawnAxe) {
            // Keep a fraction of the walk/idle sway on top of the grip pose.
            float sway = armRight.xRot * 0.2f;
            // sway is read from the right arm after walk and idle have set it and before the grip
            // overwrites it. For example, xRot 0.5 gives sway 0.1 and a pitch of 0.05. Both arms
            // use the right arm's sway so they move together.
            armRight.xRot = GRIP_R_X + sway; armRight.yRot = GRIP_R_Y; armRight.zRot = GRIP_R_Z;
            armLeft.xRot  = GRIP_L_X + sway; armLeft.yRot  = GRIP_L_Y; armLeft.zRot  = GRIP_L_Z;
        } else {
            // Bare hands: raise the right arm at rest, fading out while walking.
            armRight.xRot += AXE_HOLD_RAISE * (1f - limbAmount);
        }

        // Runs after the grip/raise block so the chop starts from whichever rest pose was chosen.
        if (state.swingAnimation > 0f) {
            GiantAnimations.applyOverheadChop(armRight, state.swingAnimation, AXE_CHOP_AMPLITUDE);
            // Lean the torso into the swing; with the axe drawn the left arm follows the right,
            // otherwise the bare left arm pulls back.
            float lean = Mth.sin(Mth.clamp(state.swingAnimation, 0f, 1f) * ((float) Math.PI));
            // lean is sin(clamped swing * pi): 0 at the start and end of the swing and 1 at the
            // midpoint, so the torso peaks at 0.32 rad forward halfway through.
            body.xRot += AXE_BODY_LEAN * lean;
            if (state.drawnAxe) {
                // Copies the right arm's offset from its grip after the chop has moved it, so both
                // hands stay on the haft; with equal grip pitches the left ends at the right arm's
                // pitch.
                armLeft.xRot = GRIP_L_X + (armRight.xRot - GRIP_R_X);
            } else {
                armLeft.xRot -= AXE_OFF_ARM * lean;
            }
        }
    }

    /** True when {@link #setupAnim} last posed dormant (set each frame). */
    public boolean wasDormant() { return dormantLastFrame; }

    @Override
    public void translateToHand(FireGiantRenderState state, HumanoidArm arm, PoseStack poseStack) {
        // Same order as the part tree: root, body, then upper arm, then forearm, so the hand
        // transform follows every pose setupAnim gave those parts.
        root().translateAndRotate(poseStack);
        body.translateAndRotate(poseStack);
        (arm == HumanoidArm.LEFT ? armLeft : armRight).translateAndRotate(poseStack);
        (arm == HumanoidArm.LEFT ? armLeft.getChild("fore_left") : armRight.getChild("fore_right")).translateAndRotate(poseStack);
        // Only the right hand gets the large-item fit, at the same pivot (0, 8.6034, -0.15) as the
        // hidden modelled axe, so the held item sits where x_axe would; the left hand stops at the
        // forearm transform.
        if (arm == HumanoidArm.RIGHT) {
            HeldGrip.fitLarge(state, arm, poseStack, 0f, 8.6034f, -0.15f, HELD_AXE_PX);
        }
    }
}
