/*
 * Builds the Hill Giant's part tree and poses it each frame from a HillGiantRenderState.
 * createBodyLayer defines the mesh: a hip-pivoted body carrying the head and both arms, forearms
 * under the arms, legs on the root, and a club under the right forearm. The constructor looks
 * those parts up by name. setupAnim first records four state flags for the was* getters, then
 * stops if the giant is dormant. Otherwise it applies, in order, head look, walk, step bob and
 * idle, then additive enrage and flee tweaks, and finally either the overhead chop or the pound
 * telegraph. translateToHand walks root, body and arm so held items follow the same pose.
 */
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
 * Hill Giant model: hunched trunk with head and arms hanging from the body, legs on the
 * root, and a club held in the right forearm.
 */
public class HillGiantModel extends EntityModel<HillGiantRenderState> implements ArmedModel<HillGiantRenderState> {

    /**
     * Divided by 16 this gives 2.1421875, the unscaled block height that HillGiantRenderer keeps
     * as MODEL_HEIGHT_BLOCKS.
     */
    public static final float MODEL_PIXEL_HEIGHT = 34.275f;
    /**
     * Base body pitch in radians that the pound telegraph leans from; it is read only in
     * applyPoundTelegraph, which assigns body.xRot outright.
     */
    private static final float HUNCH = 0.22f;
    /**
     * Added to the look pitch, so a level gaze still tilts the head down 0.18 rad, about 10
     * degrees.
     */
    private static final float HEAD_PITCH_OFFSET = -0.18f;

    private final ModelPart body;
    private final ModelPart head;
    private final ModelPart armRight;
    private final ModelPart armLeft;
    private final ModelPart legRight;
    private final ModelPart legLeft;

    // State seen by the last setupAnim call, exposed for layers.
    private boolean poundWindupLastFrame;
    private boolean dormantLastFrame;
    private boolean enragedLastFrame;
    private boolean fleeingLastFrame;

    /**
     * Fraction of windup progress spent raising the arms; the slam takes the remaining 0.15, so
     * progress 0.85 to 1.0 maps to d from 0 to 1.
     */
    private static final float POUND_RAISE_PHASE = 0.85f;
    /**
     * Together with POUND_SLAM_FOLLOW the arms sweep from -2.80 rad to +0.90 rad, a travel of 3.70
     * rad during the slam.
     */
    private static final float POUND_ARM_RAISE = 2.80f;
    private static final float POUND_SLAM_FOLLOW = 0.90f;
    private static final float POUND_LEAN_BACK = 0.35f;
    private static final float POUND_SLAM_LEAN = 0.30f;
    private static final float ENRAGE_EXTRA_HUNCH = 0.18f;
    /**
     * Multiplies ageInTicks inside sin, giving one breath about every 25 ticks (2π / 0.25).
     */
    private static final float ENRAGE_BREATH_RATE = 0.25f;
    private static final float FLEE_EXTRA_HUNCH = 0.30f;

    /**
     * Names must match those registered in createBodyLayer; head and both arms are looked up under
     * body, so they inherit its hunch, while the legs hang from root and do not.
     */
    public HillGiantModel(final ModelPart root) {
        super(root);
        this.body = root.getChild("body");
        this.head = body.getChild("head");
        this.armRight = body.getChild("arm_right");
        this.armLeft = body.getChild("arm_left");
        this.legRight = root.getChild("leg_right");
        this.legLeft = root.getChild("leg_left");
    }

    public static LayerDefinition createBodyLayer() {
        MeshDefinition mesh = new MeshDefinition();
        PartDefinition root = mesh.getRoot();

        // Body pivots at the hips; chest and trap sit above the gut.
        final float bodyXRot = 0.028f;
        // Pivot y of 12.02 equals the leg pivots, so trunk and legs meet at one hip height and any
        // body pitch swings the upper half about that joint.
        PartDefinition body = root.addOrReplaceChild("body",
            CubeListBuilder.create()
                .texOffs(0, 0).addBox("chest", -6.375f, -16.0f, -4.4f, 12.75f, 16.0f, 8.8f)
                .texOffs(0, 40).addBox("gut", -5.1f, -8.32f, -5.4f, 10.2f, 8.0f, 1.6f)
                .texOffs(168, 0).addBox("belt", -6.725f, -1.9f, -5.3f, 13.45f, 2.3f, 10.1f)
                .texOffs(62, 40).addBox("trap", -3.895f, -17.3f, -2.64f, 7.79f, 1.6f, 5.456f)
                // Loincloth: front apron and back drape.
                .texOffs(103, 40).addBox("loin", -3.4425f, 0.1f, -5.15f, 6.885f, 5.7504f, 0.8f)
                .texOffs(120, 40).addBox("loinback", -3.825f, 0.1f, 4.2f, 7.65f, 4.792f, 0.75f)
                ,
            PartPose.offsetAndRotation(0.0f, 12.0200f, 0.0f, bodyXRot, 0.0f, 0.0f));

        // Head is a child of the body, placed on top of the trap.
        body.addOrReplaceChild("head",
            CubeListBuilder.create()
                .texOffs(25, 40).addBox("skull", -2.3f, -4.6f, -2.3f, 4.6f, 5.4f, 4.6f)
                .texOffs(53, 51).addBox("brow", -2.6f, -3.22f, -3.0f, 5.2f, 0.69f, 1.2f)
                .texOffs(172, 40).addBox("jaw", -1.978f, -1.38f, -3.15f, 3.956f, 1.472f, 2.53f)
                .texOffs(197, 40).addBox("tusk_l", 0.92f, -1.7f, -3.3f, 0.8f, 0.8f, 0.7f)
                .texOffs(201, 40).addBox("tusk_r", -1.62f, -1.6f, -3.3f, 0.8f, 0.7f, 0.7f)
                .texOffs(205, 40).addBox("ear_l", 2.1f, -2.852f, -0.6f, 0.9f, 1.6f, 1.4f)
                .texOffs(211, 40).addBox("ear_r", -3.0f, -2.852f, -0.6f, 0.9f, 1.6f, 1.4f)
                ,
            PartPose.offsetAndRotation(0.0f, -17.4100f, -1.2000f, -0.2000f, 0.0f, 0.0f));
        // Arms: shoulder pad with two spikes, upper arm, then a forearm child with the fist.
        PartDefinition armLeft = body.addOrReplaceChild("arm_left",
            CubeListBuilder.create().texOffs(138, 40).addBox("pad", -2.2f, -3.9254f, -2.0f, 4.0f, 1.8f, 4.0f)
                .texOffs(54, 0).addBox("upper", -2.806f, -2.5254f, -2.806f, 5.612f, 9.1354f, 5.612f)
                .texOffs(217, 40).addBox("spike1", -0.6f, -5.1254f, -1.5f, 1.2f, 1.4f, 1.2f)
                .texOffs(223, 40).addBox("spike2", -0.6f, -4.9254f, 1.0f, 1.2f, 1.2f, 1.2f)
                ,
            PartPose.offsetAndRotation(8.7320f, -12.9134f, 0.0f, -0.05f, 0.0f, -0.26f));
        // Offset 6.2134 sets the forearm hinge just above the bottom of the upper arm box, which
        // ends at -2.5254 + 9.1354 = 6.61.
        armLeft.addOrReplaceChild("fore_left",
            CubeListBuilder.create()
                .texOffs(114, 26).addBox("fore", -3.1427f, -0.1322f, -3.1427f, 6.2854f, 5.5524f, 6.2854f)
                .texOffs(217, 0).addBox("fist", -3.56f, 4.8914f, -3.71f, 7.12f, 5.8384f, 7.12f)
                ,
            PartPose.offset(0.0f, 6.2134f, 0.0f));
        PartDefinition armRight = body.addOrReplaceChild("arm_right",
            CubeListBuilder.create().texOffs(155, 40).addBox("pad", -2.2f, -3.9254f, -2.0f, 4.0f, 1.8f, 4.0f)
                .texOffs(78, 0).addBox("upper", -2.806f, -2.5254f, -2.806f, 5.612f, 9.1354f, 5.612f)
                .texOffs(229, 40).addBox("spike1", -0.6f, -5.1254f, -1.5f, 1.2f, 1.4f, 1.2f)
                .texOffs(235, 40).addBox("spike2", -0.6f, -4.9254f, 1.0f, 1.2f, 1.2f, 1.2f)
                ,
            PartPose.offsetAndRotation(-8.7320f, -12.9134f, 0.0f, -0.05f, 0.0f, 0.26f));
        // Kept in a variable because the club is attached to this forearm below, so the club moves
        // with the right arm.
        PartDefinition foreRight = armRight.addOrReplaceChild("fore_right",
            CubeListBuilder.create()
                .texOffs(141, 26).addBox("fore", -3.1427f, -0.1322f, -3.1427f, 6.2854f, 5.5524f, 6.2854f)
                .texOffs(0, 26).addBox("fist", -3.56f, 4.8914f, -3.71f, 7.12f, 5.8384f, 7.12f)
                ,
            PartPose.offset(0.0f, 6.2134f, 0.0f));
        // Legs hang from the root at hip height: thigh, shin, foot and three toes.
        root.addOrReplaceChild("leg_left",
            CubeListBuilder.create()
                .texOffs(102, 0).addBox("thigh", -4.0f, -0.6f, -4.0f, 8.0f, 6.8296f, 8.0f)
                .texOffs(30, 26).addBox("shin", -3.68f, 5.7504f, -3.68f, 7.36f, 5.0316f, 7.36f)
                .texOffs(168, 26).addBox("foot", -4.32f, 10.0632f, -5.62f, 8.64f, 1.9168f, 9.94f)
                .texOffs(241, 40).addBox("toe0", -4.0f, 10.73f, -6.42f, 2.08f, 1.1f, 1.0f)
                .texOffs(0, 51).addBox("toe1", -1.12f, 10.73f, -6.42f, 2.08f, 1.1f, 1.0f)
                .texOffs(8, 51).addBox("toe2", 1.76f, 10.73f, -6.42f, 2.08f, 1.1f, 1.0f)
                ,
            PartPose.offset(5.0f, 12.0200f, 0.0f));
        // Each foot ends 10.0632 + 1.9168 = 11.98 below the 12.02 pivot, putting the soles at y
        // 24.0, the ground line for entity models.
        root.addOrReplaceChild("leg_right",
            CubeListBuilder.create()
                .texOffs(135, 0).addBox("thigh", -4.0f, -0.6f, -4.0f, 8.0f, 6.8296f, 8.0f)
                .texOffs(61, 26).addBox("shin", -3.68f, 5.7504f, -3.68f, 7.36f, 5.0316f, 7.36f)
                .texOffs(207, 26).addBox("foot", -4.32f, 10.0632f, -5.62f, 8.64f, 1.9168f, 9.94f)
                .texOffs(16, 51).addBox("toe0", -4.0f, 10.73f, -6.42f, 2.08f, 1.1f, 1.0f)
                .texOffs(24, 51).addBox("toe1", -1.12f, 10.73f, -6.42f, 2.08f, 1.1f, 1.0f)
                .texOffs(32, 51).addBox("toe2", 1.76f, 10.73f, -6.42f, 2.08f, 1.1f, 1.0f)
                ,
            PartPose.offset(-5.0f, 12.0200f, 0.0f));

        // Club held in the right fist: grip, three stacked sections of growing girth,
        // two knots and a pommel.
        foreRight.addOrReplaceChild("x_weapon",
            CubeListBuilder.create()
                .texOffs(45, 0).addBox("grip", -1.0f, -3.9f, -1.0f, 2.0f, 7.8f, 2.0f)
                .texOffs(90, 40).addBox("club1", -1.300f, -6.6f, -1.300f, 2.600f, 2.7f, 2.600f)
                .texOffs(45, 40).addBox("club2", -1.700f, -10.6f, -1.700f, 3.400f, 4.0f, 3.400f)
                .texOffs(92, 26).addBox("club3", -2.100f, -16.0f, -2.100f, 4.200f, 5.4f, 4.200f)
                .texOffs(40, 51).addBox("knot_a", 1.800f, -10.0f, -0.800f, 1.200f, 1.4f, 1.600f)
                .texOffs(47, 51).addBox("knot_b", -3.000f, -14.5f, -0.700f, 1.000f, 1.6f, 1.400f)
                .texOffs(186, 40).addBox("pommel", -1.200f, 3.7f, -1.200f, 2.400f, 1.2f, 2.400f)
                ,
            PartPose.offsetAndRotation(0.0f, 7.8106f, -0.1500f, 2.3700f, 0.0f, 0.7800f));

        // The 256 by 256 size must cover every texOffs plus box size used above.
        return LayerDefinition.create(mesh, 256, 256);
    }

    @Override
    public void setupAnim(HillGiantRenderState state) {
        // The four flags are stored before the dormant check, so the getters stay current even for
        // a dormant giant.
        super.setupAnim(state);
        this.poundWindupLastFrame = state.poundWindup;
        this.dormantLastFrame = state.dormant;
        this.enragedLastFrame = state.enraged;
        this.fleeingLastFrame = state.fleeing;

        // Dormant: skip all procedural posing so the resting pose stays untouched.
        if (state.dormant) return;

        final float limbSwing = state.walkAnimationPos;
        // Clamped so applyWalk, stepBob and applyIdle never receive an amount above 1.
        final float limbAmount = Math.min(state.walkAnimationSpeed, 1.0f);

        // Look angles arrive in degrees and are converted to radians; yaw is assigned as is, while
        // pitch gets the fixed downward offset.
        head.yRot = state.yRot * ((float) Math.PI / 180f);
        head.xRot = HEAD_PITCH_OFFSET + state.xRot * ((float) Math.PI / 180f);

        // Walk runs before the state tweaks because they add onto its output. The cadence passed here
        // and to stepBob should stay equal.
        GiantAnimations.applyWalk(legRight, legLeft, armRight, armLeft, limbSwing, limbAmount, GiantAnimations.CADENCE_BASE);
        root().y += GiantAnimations.stepBob(limbSwing, limbAmount, GiantAnimations.CADENCE_BASE);
        GiantAnimations.applyIdle(body, armRight, armLeft, state.ageInTicks, limbAmount);

        // Enraged: deeper hunch with quick breathing, head lifted to keep the face visible.
        if (state.enraged) {
            // The sine term adds ±0.045 rad on top of the 0.18 extra hunch, so body pitch gains
            // between 0.135 and 0.225 rad over the walk and idle result.
            body.xRot += ENRAGE_EXTRA_HUNCH + Mth.sin(state.ageInTicks * ENRAGE_BREATH_RATE) * 0.045f;
            // Lifts the head by 0.108 rad, offsetting only part of the extra hunch.
            head.xRot -= ENRAGE_EXTRA_HUNCH * 0.6f;
        }

        // Fleeing: low stoop, head compensated, arms pulled forward.
        if (state.fleeing) {
            body.xRot += FLEE_EXTRA_HUNCH;
            // Fully cancels the 0.30 stoop on the head, which is a child of body, so its facing is
            // unchanged.
            head.xRot -= FLEE_EXTRA_HUNCH;
            armRight.xRot += 0.55f;
            armLeft.xRot += 0.55f;
        }

        // Chop and telegraph exclude each other: during a windup the chop is skipped and the
        // telegraph sets the arm angles instead.
        if (!state.poundWindup) {
            GiantAnimations.applyOverheadChop(armRight, state.swingAnimation, 2.5f);
        }

        if (state.poundWindup) {
            // Progress comes from windupTicks measured against a 20 tick windup.
            applyPoundTelegraph(GiantAnimations.windupProgress(state.windupTicks, 20));
        }
    }

    /** Pound telegraph: both arms rise overhead while the giant leans back, then after
     *  {@code POUND_RAISE_PHASE} they drive down past the start pose as he leans into the slam. */
    private void applyPoundTelegraph(final float progress) {
        // Zeroing yaw and assigning, not adding, xRot and zRot discards what walk, idle, enrage
        // and flee put on the arms; body.xRot is replaced as well, so the telegraph pose does not
        // depend on what the giant was doing.
        armRight.yRot = 0.0f;
        armLeft.yRot = 0.0f;

        // Example: progress 0.425 passes 0.5 to easeInOut. For a rise r the arms pitch to -2.80r
        // and spread by ±0.15r, and the body leans back to 0.22 - 0.35r, reaching -0.13 at r = 1.
        if (progress < POUND_RAISE_PHASE) {
            final float rise = GiantAnimations.easeInOut(progress / POUND_RAISE_PHASE);
            final float pitch = -POUND_ARM_RAISE * rise;
            armRight.xRot = pitch;
            armLeft.xRot = pitch;
            armRight.zRot = -0.15f * rise;
            armLeft.zRot = 0.15f * rise;
            body.xRot = HUNCH - POUND_LEAN_BACK * rise;
        } else {
            // Progress 0.925 gives d = 0.5. At drive 0 these formulas reproduce the end of the
            // raise (arms -2.80, body -0.13), so the phases join without a jump. At drive 1 the
            // arms reach +0.90, the spread closes to 0 and the body pitches to 0.22 + 0.30 = 0.52.
            final float d = (progress - POUND_RAISE_PHASE) / (1.0f - POUND_RAISE_PHASE);
            final float drive = GiantAnimations.easeIn(d);
            final float pitch = -POUND_ARM_RAISE + drive * (POUND_ARM_RAISE + POUND_SLAM_FOLLOW);
            armRight.xRot = pitch;
            armLeft.xRot = pitch;
            armRight.zRot = -0.15f * (1.0f - drive);
            armLeft.zRot = 0.15f * (1.0f - drive);
            body.xRot = HUNCH - POUND_LEAN_BACK * (1.0f - drive) + POUND_SLAM_LEAN * drive;
        }
    }

    /**
     * One model instance serves every giant a renderer draws, so these report the state passed to
     * the most recent setupAnim, not a particular entity.
     */
    public boolean wasPoundWindup() { return poundWindupLastFrame; }

    public boolean wasDormant() { return dormantLastFrame; }

    public boolean wasEnraged() { return enragedLastFrame; }

    public boolean wasFleeing() { return fleeingLastFrame; }

    @Override
    public void translateToHand(final HillGiantRenderState renderState, final HumanoidArm side,
                                final PoseStack poseStack) {
        // Walk the bone chain: root, body, then the chosen arm, then down towards the hand.
        root().translateAndRotate(poseStack);
        // Only root, body and the chosen upper arm are applied; the rest of the way to the hand is
        // a fixed offset, not the forearm's pose.
        body.translateAndRotate(poseStack);
        (side == HumanoidArm.LEFT ? armLeft : armRight).translateAndRotate(poseStack);
        // 0.8765 blocks is 14.024 model pixels along the arm's own y axis. With the forearm
        // unrotated, that falls inside the fist, which spans about 11.1 to 16.9.
        poseStack.translate(0.0f, 0.8765f, 0.0f);
    }
}
