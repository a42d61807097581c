/*
 * Builds the lizardman's jointed model on BeastRig and animates it each frame. rigSpec() declares
 * every named part with its parent, rest pose and texture boxes. The constructor hands the baked
 * root and that same spec to the base class, and the field initializers then look up live parts by
 * the names the spec declares. setupAnim lets the base class pose limbs and head through the
 * accessor overrides, then adds a lagged sway down the three tail segments. translateToHand walks
 * the same parent chain to place a held item.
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
 * The lizardman: an upright, hunched, long-tailed creature built on {@link BeastRig},
 * with a three-segment tail that sways while it moves.
 */
public class LizardmanModel extends BeastRig implements ArmedModel<BeastRenderState> {

    public static final float MODEL_HEIGHT_BLOCKS = 1.8337F;

    private static final float GRIP_DOWN_ARM_PX = -2F;

    private static final float HUNCH = 0.55F;

    /** Live child parts. */
    private final ModelPart body = part("body");
    /**
     * Returned as head(), so the base class's head look turns this part, and with it the snout and
     * jaw, which the spec parents to "brow".
     */
    private final ModelPart brow = part("brow");
    private final ModelPart armLeft = part("arm_left");
    private final ModelPart armRight = part("arm_right");
    private final ModelPart legLeft = part("leg_left");
    private final ModelPart legRight = part("leg_right");
    /**
     * The spec chains tail_tip to tail_mid and tail_mid to tail_base, so yaw added to an upper
     * segment also carries every segment below it.
     */
    private final ModelPart tailBase = part("tail_base");
    private final ModelPart tailMid = part("tail_mid");
    private final ModelPart tailTip = part("tail_tip");

    /**
     * The root should be baked from createBodyLayer's layer, because the field lookups use the
     * part names that rigSpec() declares.
     */
    public LizardmanModel(ModelPart root) {
        super(root, rigSpec());
    }

    /** The rig: named parts, their parents, rest poses and boxes on a 256x256 sheet. */
    public static RigSpec rigSpec() {
        // A fresh spec is built on each call. "body" and both legs have no parent, so they hang
        // off the root and the legs do not lean with the body's 0.22 rad pitch. "brow" cancels
        // that pitch with -0.22, so the head sits level. Tail pitches add down the chain, giving
        // net values of -0.3, 0.05 and 0.45 rad for base, mid and tip.
        return new RigSpec("lizardman", 256, 256)
                .part("body", null, PartPose.offsetAndRotation(0f, 14f, 0f, 0.22f, 0f, 0f),
                        new RigSpec.Box("torso", -5.5f, -11.24f, -2.5f, 11f, 11.24f, 5f, 0, 0),
                        new RigSpec.Box("belly", -3.52f, -9.8912f, -3f, 7.04f, 8.992f, 0.7f, 151, 0),
                        new RigSpec.Box("loin", -5.8f, -1.6f, -2.85f, 11.6f, 4.6f, 5.7f, 92, 0),
                        new RigSpec.Box("yoke", -3.7f, -11.04f, -2.2f, 7.4f, 2.6f, 4.4f, 124, 18))
                .part("ridges", "body", PartPose.offset(0f, 0f, 0f),
                        new RigSpec.Box("ridge0", -0.45f, -10.24f, 2.2f, 0.9f, 1.6f, 1.1f, 229, 18),
                        new RigSpec.Box("ridge1", -0.45f, -7.0928f, 2.2f, 0.9f, 1.6f, 1.1f, 234, 18),
                        new RigSpec.Box("ridge2", -0.45f, -3.9456f, 2.2f, 0.9f, 1.6f, 1.1f, 239, 18))
                .part("dorsal_fin", "body", PartPose.offset(0f, -11.24f, 1.9f),
                        new RigSpec.Box("fin", -0.4f, -2.4f, -0.2f, 0.8f, 3.2f, 3.2f, 149, 18))
                .part("brow", "body", PartPose.offsetAndRotation(0f, -11.24f, -0.5f, -0.22f, 0f, 0f),
                        new RigSpec.Box("skull", -2.98f, -6.88f, -2.98f, 5.96f, 7.58f, 5.96f, 33, 0),
                        new RigSpec.Box("crest", -0.6f, -8.48f, -1.788f, 1.2f, 1.9f, 4.47f, 158, 18))
                .part("snout", "brow", PartPose.offset(0f, -3.096f, -2.98f),
                        new RigSpec.Box("snout", -1.788f, -1.376f, -5.1f, 3.576f, 2.6144f, 5.4f, 219, 0))
                .part("jaw", "brow", PartPose.offsetAndRotation(0f, -0.5504f, -2.68f, 0.06f, 0f, 0f),
                        new RigSpec.Box("jaw", -1.6092f, -0.2f, -4.58f, 3.2184f, 1.376f, 4.88f, 171, 18),
                        new RigSpec.Box("teeth", -1.4304f, -0.75f, -4.48f, 2.8608f, 0.6f, 0.6f, 244, 18))
                .part("arm_left", "body", PartPose.offsetAndRotation(5f, -9.5f, 0f, -0.12f, 0f, -0.1f),
                        new RigSpec.Box("upper", -2f, -1f, -2f, 4f, 9.5f, 4f, 58, 0),
                        new RigSpec.Box("bracer", -2.32f, 5f, -2.32f, 4.64f, 3f, 4.64f, 0, 18),
                        new RigSpec.Box("hand", -2.4f, 8f, -2.6f, 4.8f, 2f, 5.2f, 20, 18))
                .part("arm_right", "body", PartPose.offsetAndRotation(-5f, -9.5f, 0f, -0.12f, 0f, 0.1f),
                        new RigSpec.Box("upper", -2f, -1f, -2f, 4f, 9.5f, 4f, 75, 0),
                        new RigSpec.Box("bracer", -2.32f, 5f, -2.32f, 4.64f, 3f, 4.64f, 41, 18),
                        new RigSpec.Box("hand", -2.4f, 8f, -2.6f, 4.8f, 2f, 5.2f, 61, 18))
                .part("leg_left", null, PartPose.offset(2.4f, 14f, 0f),
                        new RigSpec.Box("thigh", -1.72f, -0.5f, -1.72f, 3.44f, 6f, 3.44f, 168, 0),
                        new RigSpec.Box("shin", -1.4448f, 5f, -1.4448f, 2.8896f, 4.2f, 2.8896f, 82, 18),
                        new RigSpec.Box("foot", -1.892f, 8.8f, -3.392f, 3.784f, 1.2f, 5.284f, 189, 18),
                        new RigSpec.Box("claws", -1.72f, 9.1f, -3.992f, 3.44f, 0.75f, 0.8f, 0, 27))
                .part("leg_right", null, PartPose.offset(-2.4f, 14f, 0f),
                        new RigSpec.Box("thigh", -1.72f, -0.5f, -1.72f, 3.44f, 6f, 3.44f, 183, 0),
                        new RigSpec.Box("shin", -1.4448f, 5f, -1.4448f, 2.8896f, 4.2f, 2.8896f, 95, 18),
                        new RigSpec.Box("foot", -1.892f, 8.8f, -3.392f, 3.784f, 1.2f, 5.284f, 209, 18),
                        new RigSpec.Box("claws", -1.72f, 9.1f, -3.992f, 3.44f, 0.75f, 0.8f, 10, 27))
                .part("tail_base", "body", PartPose.offsetAndRotation(0f, -1.2f, 2.1f, -0.3f, 0f, 0f),
                        new RigSpec.Box("tb", -1.5f, -1.5f, -0.3f, 3f, 3f, 7.6f, 128, 0))
                .part("tail_mid", "tail_base", PartPose.offsetAndRotation(0f, 0f, 7f, 0.35f, 0f, 0f),
                        new RigSpec.Box("tm", -1.1f, -1.1f, -0.35f, 2.2f, 2.2f, 7.6f, 198, 0))
                .part("tail_tip", "tail_mid", PartPose.offsetAndRotation(0f, 0f, 7f, 0.4f, 0f, 0f),
                        new RigSpec.Box("tt", -0.7f, -0.7f, -0.35f, 1.4f, 1.4f, 6.1f, 108, 18));
    }

    /**
     * Reads the same spec as the constructor, so the baked layer and the part lookups stay in
     * step.
     */
    public static LayerDefinition createBodyLayer() {
        return rigSpec().toLayerDefinition();
    }

    /**
     * Walks the root, body and chosen arm, shifts up by 2 px, then lets
     * {@link HeldGrip} fit the held item as a trident-style polearm.
     */
    @Override
    public void translateToHand(BeastRenderState state, HumanoidArm arm, PoseStack poseStack) {
        // The walk follows the spec's parent chain (root, then body, then arm), so every parent's
        // rotation is applied first; leaving out body would drop its forward pitch from the hand
        // position.
        root().translateAndRotate(poseStack);
        body.translateAndRotate(poseStack);
        (arm == HumanoidArm.RIGHT ? armRight : armLeft).translateAndRotate(poseStack);
        poseStack.translate(0f, -0.125f, 0f);
        HeldGrip.fitPolearm(state, arm, poseStack, 0f, 11f, 0f, 10f, 29.72f, HeldGrip.Kind.TRIDENT);
    }

    /**
     * These accessors are what the base setupAnim poses for limbs and head look;
     * limbSwingAmplitude sets the limb swing strength it uses.
     */
    @Override protected ModelPart head() { return brow; }
    @Override protected ModelPart armLeft() { return armLeft; }
    @Override protected ModelPart armRight() { return armRight; }
    @Override protected ModelPart legLeft() { return legLeft; }
    @Override protected ModelPart legRight() { return legRight; }
    @Override protected float limbSwingAmplitude() { return 0.9f; }

    @Override public void setupAnim(BeastRenderState state) {
        super.setupAnim(state); // limbs + head look
        // Tail sway: each segment lags the one before it and swings wider; moving drives it harder.
        float clock = state.ageInTicks * 0.08f;
        // Walk speed is capped at 1, so drive runs from 0.4 when standing to 1.0 at full speed; at
        // speed 0.5 it is 0.7.
        float drive = 0.4f + Math.min(state.walkAnimationSpeed, 1f) * 0.6f;
        // The sway is added to yRot rather than set, so it stacks on whatever yaw the part holds
        // after super.setupAnim.
        tailBase.yRot += Mth.cos(clock) * 0.12f * drive;
        tailMid.yRot += Mth.cos(clock - 0.7f) * 0.20f * drive;
        // The tip lags the base by 1.4 rad and peaks at 0.28 rad at full drive, against 0.12 rad
        // at the base.
        tailTip.yRot += Mth.cos(clock - 1.4f) * 0.28f * drive;
    }
}
