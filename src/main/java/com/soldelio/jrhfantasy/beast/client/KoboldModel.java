/*
 * Defines a kobold's geometry as a named tree of parts and poses it each frame. rigSpec builds the
 * parts and their boxes, and the constructor looks thirteen of them up by name, so every name it
 * asks for must match one declared there. setupAnim calls the base rig first, then layers tail
 * sway, the crossbow hold, a seated pose while riding an alligator, and cape sway on top. Later
 * steps either add to or overwrite what earlier ones set. translateToHand walks the root, body and
 * arm transforms in hierarchy order, so held items follow the same chain the arm is drawn with.
 */
package com.soldelio.jrhfantasy.beast.client;

import com.soldelio.jrhfantasy.client.HeldGrip;
import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.model.ArmedModel;
import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.client.model.geom.PartPose;
import net.minecraft.client.model.geom.builders.LayerDefinition;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.HumanoidArm;

/**
 * Kobold — a small bipedal kobold with horns, a spiked tail and an optional cape.
 */
public class KoboldModel extends BeastRig implements ArmedModel<BeastRenderState> {

    /**
     * Posed standing model height in blocks.
     */
    public static final float MODEL_HEIGHT_BLOCKS = 1.6851f;

    // Limb tilts (radians).
    private static final float THIGH_ROT     = -0.45f;
    private static final float SHIN_ROT      =  0.85f;
    private static final float FOOT_ROT      = -0.4f;

    private static final float GRIP_DOWN_ARM_PX = -2.0f;

    /**
     * Handles to parts of the baked rig, fetched once in the constructor. setupAnim and
     * translateToHand write to their pose fields every frame.
     */
    private final ModelPart body;
    private final ModelPart brow;
    private final ModelPart armLeft;
    private final ModelPart armRight;
    private final ModelPart thighLeft;
    private final ModelPart thighRight;
    private final ModelPart tailBase;
    private final ModelPart tailTip;
    private final ModelPart cape;
    // Lower leg joints, posed by setupAnim when seated.
    private final ModelPart shinLeft;
    private final ModelPart shinRight;
    private final ModelPart footLeft;
    private final ModelPart footRight;

    // Seated-on-Alligator pose offsets.
    /**
     * Body drop (model px) when seated on an alligator.
     */
    public static final float SEAT_DROP = 7.0f;
    /**
     * Upward thigh lift (model px) when seated.
     */
    public static final float SEAT_THIGH_LIFT = 1.0f;
    /**
     * Seated thigh X.
     */
    public static final float SEAT_THIGH_X  = 0.0f;
    /**
     * Seated thigh Z.
     */
    public static final float SEAT_THIGH_Z  = 1.2f;
    /**
     * Seated shin Z.
     */
    public static final float SEAT_SHIN_Z   = 0.4f;
    /**
     * Seated foot Z.
     */
    public static final float SEAT_FOOT_Z   = -0.3f;

    /**
     * Fixed per model instance. setupAnim copies it onto the cape part's visibility each frame, so
     * the cape's geometry is always baked but only drawn when this is true.
     */
    private final boolean showCape;

    /**
     * Hands the base rig a freshly built rigSpec together with the baked root. Each name passed to
     * part() below, such as "shin_left" (declared as a child of "thigh_left"), has to exist in
     * that spec.
     */
    public KoboldModel(ModelPart root, boolean showCape) {
        super(root, rigSpec());
        this.showCape = showCape;
        this.body        = part("body");
        this.brow        = part("brow");
        this.armLeft     = part("arm_left");
        this.armRight    = part("arm_right");
        this.thighLeft   = part("thigh_left");
        this.thighRight  = part("thigh_right");
        this.tailBase    = part("tail_base");
        this.tailTip     = part("tail_tip");
        this.cape        = part("cape");
        this.shinLeft    = part("shin_left");
        this.shinRight   = part("shin_right");
        this.footLeft    = part("foot_left");
        this.footRight   = part("foot_right");
    }

    /**
     * Each part gets a name, a parent (null hangs it from the root), a rest pose and one or more
     * named boxes. Left and right horns, ears and arms mirror each other by flipping the sign of
     * the X offset and the Z roll. The thighs hang from the root rather than the body, so body
     * rotation does not tilt them, while shin and foot chain under each thigh.
     */
    public static RigSpec rigSpec() {
        return new RigSpec("kobold", 256, 256)
            .part("body", null,
                PartPose.offsetAndRotation(0.0F, 13.0F, 0.0F, 0.1F, 0.0F, 0.0F),
                new RigSpec.Box("torso",  -3.5787F, -9.0F,   -2.2F,   7.1575F, 10.0F,  4.4F,      0,   0),
                new RigSpec.Box("yoke",   -4.348F,  -8.7F,   -1.848F, 8.696F,  2.6F,   3.696F,  194,   0),
                new RigSpec.Box("belly",  -2.2904F, -7.65F,  -2.7F,   4.5808F, 7.2F,   0.7F,    182,   0),
                // Hips — sturdy box under the torso.
                new RigSpec.Box("hips",   -3.7788F, -0.4F,   -2.4F,   7.5575F, 4.3F,   4.8F,   106,    0))

            // Cape — small collar bar across the shoulder line.
            .part("cape", "body", PartPose.offset(0.0F, -8.6F, 0.0F),
                new RigSpec.Box("collar", -2.1472F, 0.2F, -1.32F,  4.2945F, 1.0F,   2.64F,   117, 16))
            .part("brow", "body",
                 PartPose.offsetAndRotation(0.0F, -9.0F, -0.3F, -0.1F, 0.0F, 0.0F),
                new RigSpec.Box("skull", -3.9875F, -4.775F, -3.9875F, 7.975F,  5.575F, 7.975F, 25,   0),
                new RigSpec.Box("ridge", -4.2375F, -3.438F, -4.4875F, 8.475F,  0.764F, 1.0F,   167, 16))

            .part("snout", "brow", PartPose.offset(0.0F, -2.1488F, -3.9875F),
                new RigSpec.Box("snout",   -2.552F, -1.0505F, -4.3F,   5.104F, 1.91F,  4.6F, 220,  0),
                new RigSpec.Box("nostril", -1.595F, -1.2415F, -4.1F,   3.19F,  0.5F,  1.0F, 187, 16))

            .part("jaw", "brow",
                 PartPose.offsetAndRotation(0.0F, -0.382F, -3.6875F, 0.08F, 0.0F, 0.0F),
                new RigSpec.Box("jaw",   -2.3925F, -0.2F,   -3.9F, 4.785F,  0.955F, 4.2F,  0,  16),
                new RigSpec.Box("teeth", -2.1532F, -0.75F,  -3.8F, 4.3065F, 0.6F,   0.6F, 197, 16))

            .part("horn_left", "brow",
                 PartPose.offsetAndRotation(2.3127F, -4.475F, 0.5583F, -0.55F, 0.0F, 0.18F),
                new RigSpec.Box("horn", -0.55F, -2.6F, -0.55F, 1.1F, 3.0F, 1.1F, 105, 16))
            .part("ear_left", "brow",
                 PartPose.offsetAndRotation(3.9875F, -2.9605F, 1.0368F, 0.0F, 0.0F, 0.5F),
                new RigSpec.Box("fin", -0.4F, -1.0F, -0.6F, 3.0F, 1.8F, 1.2F, 132, 16))
            .part("horn_right", "brow",
                 PartPose.offsetAndRotation(-2.3127F, -4.475F, 0.5583F, -0.55F, 0.0F, -0.18F),
                new RigSpec.Box("horn", -0.55F, -2.6F, -0.55F, 1.1F, 3.0F, 1.1F, 111, 16))
            .part("ear_right", "brow",
                 PartPose.offsetAndRotation(-3.9875F, -2.9605F, 1.0368F, 0.0F, 0.0F, -0.5F),
                new RigSpec.Box("fin", -2.6F, -1.0F, -0.6F, 3.0F, 1.8F, 1.2F, 142, 16))

            .part("arm_left", "body",
                 PartPose.offsetAndRotation(5.0F, -7.5F, 0.0F, 0.0F, 0.0F, -0.08F),
                new RigSpec.Box("upper", -1.352F,  -1.0F,   -1.352F, 2.704F,  8.65F,  2.704F, 58, 0),
                new RigSpec.Box("hand",  -1.6224F, 7.2F,    -1.7576F, 3.2448F, 1.8F,   3.5152F, 19, 16))
            .part("arm_right", "body",
                 PartPose.offsetAndRotation(-5.0F, -7.5F, 0.0F, 0.0F, 0.0F, 0.08F),
                new RigSpec.Box("upper", -1.352F,  -1.0F,   -1.352F, 2.704F,  8.65F,  2.704F, 70, 0),
                new RigSpec.Box("hand",  -1.6224F, 7.2F,    -1.7576F, 3.2448F, 1.8F,   3.5152F, 34, 16))

            // Thighs — root-parented, so moving the root also moves the legs.
            .part("thigh_left", null,
                 PartPose.offsetAndRotation(2.2F, 17.0F, 0.0F, -0.25F, 0.0F, 0.0F),
                new RigSpec.Box("thigh", -1.447F, -1.2F, -1.847F, 2.894F, 4.9F, 3.694F, 152, 0))
            .part("shin_left", "thigh_left",
                 PartPose.offsetAndRotation(0.0F, 3.5F, -0.3F, 0.55F, 0.0F, 0.0F),
                new RigSpec.Box("shin", -1.2155F, -0.5F, -1.2155F, 2.431F, 3.4F, 2.431F, 49, 16))
            .part("foot_left", "shin_left",
                 PartPose.offsetAndRotation(0.0F, 2.5F, 0.0F, -0.3F, 0.0F, 0.0F),
                new RigSpec.Box("foot",  -1.5917F, -0.2F,   -2.8917F, 3.1834F, 1.2F, 4.4834F, 60, 16),
                new RigSpec.Box("claws", -1.447F,   0.25F,  -3.5917F, 2.894F,  0.7F, 0.8F,    208, 16))
            .part("thigh_right", null,
                 PartPose.offsetAndRotation(-2.2F, 17.0F, 0.0F, -0.25F, 0.0F, 0.0F),
                new RigSpec.Box("thigh", -1.447F, -1.2F, -1.847F, 2.894F, 4.9F, 3.694F, 167, 0))
            .part("shin_right", "thigh_right",
                 PartPose.offsetAndRotation(0.0F, 3.5F, -0.3F, 0.55F, 0.0F, 0.0F),
                new RigSpec.Box("shin", -1.2155F, -0.5F, -1.2155F, 2.431F, 3.4F, 2.431F, 77, 16))
            .part("foot_right", "shin_right",
                 PartPose.offsetAndRotation(0.0F, 2.5F, 0.0F, -0.3F, 0.0F, 0.0F),
                new RigSpec.Box("foot",  -1.5917F, -0.2F,   -2.8917F, 3.1834F, 1.2F, 4.4834F, 88,  16),
                new RigSpec.Box("claws", -1.447F,   0.25F,  -3.5917F, 2.894F,  0.7F, 0.8F,    217, 16))

            .part("tail_base", "body",
                 PartPose.offsetAndRotation(0.0F, 2.0F, 1.8F, -0.45F, 0.0F, 0.0F),
                new RigSpec.Box("base",   -1.875F, -1.875F, -0.3F,  3.75F,  3.75F, 7.475F, 82,  0),
                new RigSpec.Box("spike0", -0.35F,  -2.775F,  0.6F,   0.7F,   1.0F,  1.1F,   152, 16),
                new RigSpec.Box("spike1", -0.35F,  -2.775F,  2.6F,   0.7F,   1.0F,  1.1F,   157, 16),
                new RigSpec.Box("spike2", -0.35F,  -2.775F,  4.6F,   0.7F,   1.0F,  1.1F,   162, 16))
            .part("tail_tip", "tail_base",
                 PartPose.offsetAndRotation(0.0F, 0.0F, 6.875F, -0.15F, 0.0F, 0.0F),
                new RigSpec.Box("tip",    -1.2375F, -1.2375F, -0.4F,  2.475F,  2.475F, 6.65F,  132, 0),
                new RigSpec.Box("tspike0", -0.3F,   -2.0375F,  0.5F,  0.6F,    0.9F,   1.0F,   226, 16),
                new RigSpec.Box("tspike1", -0.3F,   -2.0375F,  2.375F,0.6F,    0.9F,   1.0F,   231, 16),
                new RigSpec.Box("tspike2", -0.3F,   -2.0375F,  4.25F, 0.6F,    0.9F,   1.0F,   236, 16));
    }

    /**
     * Converts the same spec the constructor uses into a layer definition, which keeps the baked
     * geometry and the part lookups in step.
     */
    public static LayerDefinition createBodyLayer() {
        return rigSpec().toLayerDefinition();
    }

    /**
     * Applies root, then body, then the chosen arm, mirroring the parent chain, so the stack ends
     * in that arm's local space. The 0.125 translate is in blocks, which is two model pixels at 16
     * pixels per block.
     */
    @Override
    public void translateToHand(BeastRenderState state, HumanoidArm arm, PoseStack poseStack) {
        root().translateAndRotate(poseStack);
        body.translateAndRotate(poseStack);
        (arm == HumanoidArm.RIGHT ? armRight : armLeft).translateAndRotate(poseStack);
        // Small offset so the weapon sits in the palm.
        poseStack.translate(0.0F, -0.125F, 0.0F);
        // Fit long weapons (spears, crossbows) to the hand.
        HeldGrip.fitPolearm(state, arm, poseStack, 0.0F, 10.1F, 0.0F, 9.0F, 26.78F, HeldGrip.Kind.SPEAR,
                HeldGrip.Kind.CROSSBOW);
    }

    /**
     * The brow carries the skull and parents the snout, jaw, horns and ears, so rotating it turns
     * the whole head.
     */
    @Override
    protected ModelPart head() { return brow; }

    @Override
    protected ModelPart armLeft()  { return armLeft; }

    @Override
    protected ModelPart armRight() { return armRight; }

    /**
     * Leg swing is applied to the thighs; shins and feet are their children, so they swing along
     * with them.
     */
    @Override
    protected ModelPart legLeft()  { return thighLeft; }

    @Override
    protected ModelPart legRight() { return thighRight; }

    @Override
    protected float limbSwingAmplitude() { return 1.0f; }

    @Override
    public void setupAnim(BeastRenderState state) {
        // Runs first so every addition and override below lands on the pose the base rig just set.
        super.setupAnim(state);

        // Travelling ripple down the tail: the tip sways behind the base,
        // stronger while walking.
        float angle = state.ageInTicks * 0.1f;
        // "talk" scales the tail sway from 0.4 at rest up to 1.0 at walk speed 1 or faster. For
        // example, walk speed 0.5 gives 0.4 + 0.5 × 0.6 = 0.7.
        float talk = 0.4f + Math.min(state.walkAnimationSpeed, 1.0f) * 0.6f;
        // Adds to the yaw already set rather than replacing it. angle advances 0.1 radian per
        // tick, so one full sway takes about 63 ticks. The tip lags the base by 0.8 radian of
        // phase, and at full walk the peaks are 0.15 and 0.28 radian.
        tailBase.yRot += Mth.cos(angle) * 0.15f * talk;
        tailTip.yRot  += Mth.cos(angle - 0.8f) * 0.28f * talk;

        // Crossbow hold — runs after super.setupAnim() so the walk cycle
        // doesn't overwrite the aim.
        com.soldelio.jrhfantasy.client.HeldGrip.crossbowHold(state, armRight, armLeft, brow);

        // Seated-on-Alligator per-frame posture.
        if (state.ridingAlligator) {
            // Body drop; the thighs live on root, so they follow.
            root().y += SEAT_DROP;
            // Thigh lift — see SEAT_THIGH_LIFT.
            thighLeft.y  -= SEAT_THIGH_LIFT;
            // Model Y grows downward, so subtracting raises each thigh one pixel. Because the
            // thighs are root children, the 7-pixel root drop also carries them, leaving a net
            // move of 6 pixels down.
            thighRight.y -= SEAT_THIGH_LIFT;

            // Thighs splay outward; mirrored for the right side.
            thighLeft.xRot = SEAT_THIGH_X;
            // The left thigh rolls negative and the right positive, so both splay outward.
            // Assigning xRot to 0 discards any walk swing from the base rig while seated.
            thighLeft.zRot = -SEAT_THIGH_Z;
            thighRight.xRot = SEAT_THIGH_X;
            thighRight.zRot = SEAT_THIGH_Z;

            // Shins angle back inward; mirrored for the right side.
            shinLeft.xRot  = 0.0f;
            // Each shin rolls opposite to its thigh, bending the lower leg back toward the body.
            shinLeft.zRot  = SEAT_SHIN_Z;
            shinRight.xRot = 0.0f;
            shinRight.zRot = -SEAT_SHIN_Z;

            // Feet tilt; mirrored for the right side.
            footLeft.xRot  = 0.0f;
            // With every X rotation in the chain zeroed, the Z rolls along each leg simply add.
            // For the left leg the foot ends at -1.2 + 0.4 - 0.3 = -1.1 radian.
            footLeft.zRot  = SEAT_FOOT_Z;
            footRight.xRot = 0.0f;
            footRight.zRot = -SEAT_FOOT_Z;
        }

        // Cape is shown only when enabled; it sways more while walking.
        cape.visible = showCape;
        // visible is assigned every frame, and the sway below is only computed when the cape is
        // drawn.
        if (showCape) {
            // Clamped to 1 so fast movement cannot push the cape past its full-walk lean.
            float walk  = Math.min(state.walkAnimationSpeed, 1.0f);
            float swing = state.ageInTicks * 0.1f;
            // The lean runs from -0.10 radian at rest to -0.55 at full walk, plus a flutter of
            // ±0.06 × (0.3 + walk). At walk 1 that is ±0.078 around -0.55. The side roll below
            // peaks at ±0.13 at walk 1 and ±0.03 at rest.
            cape.xRot = -0.10f - walk * 0.45f + Mth.cos(swing * 1.3f) * 0.06f * (0.3f + walk);
            cape.zRot = Mth.cos(swing * 0.9f) * 0.10f * (0.3f + walk);
        }
    }
}
