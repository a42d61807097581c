/*
 * Defines the gremlin's rig spec in code, box by box, and animates it on BeastRig. rigSpec builds
 * a new tree each time: the body and both legs are roots, the brow, the arms and a three-link tail
 * hang from the body, and the jaw and ears hang from the brow. The fields fetch parts by the same
 * names used in rigSpec, so renaming a part means changing both places. setupAnim adds a right-arm
 * stab on top of the base animation.
 */
package com.soldelio.jrhfantasy.beast.client;

import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.client.model.geom.PartPose;
import net.minecraft.client.model.geom.builders.LayerDefinition;
import net.minecraft.util.Mth;

/** Gremlin rig. */
public class GremlinModel extends BeastRig {
    /** Model height in blocks. */
    public static final float MODEL_HEIGHT_BLOCKS = 1.9562f;

    /**
     * Java runs these initializers right after the super constructor returns, so part is called
     * once BeastRig has received the root and the spec.
     */
    private final ModelPart body = part("body");
    private final ModelPart brow = part("brow");
    private final ModelPart armLeft = part("arm_left");
    private final ModelPart armRight = part("arm_right");
    private final ModelPart legLeft = part("leg_left");
    private final ModelPart legRight = part("leg_right");

    public GremlinModel(ModelPart root) {
        super(root, rigSpec());
    }

    public static RigSpec rigSpec() {
        RigSpec spec = new RigSpec("gremlin", 256, 256);

        // The body pitches 0.12 radians and the brow applies -0.12 about the same axis, so the
        // head's net pitch comes to zero.
        spec.part("body", null, PartPose.offsetAndRotation(0, 14.0f, 0, 0.12f, 0, 0),
            new RigSpec.Box("torso", -4, -9, -2, 8, 9, 4, 71, 0),
            new RigSpec.Box("belly", -2.88f, -4.95f, -2.5f, 5.76f, 4.5f, 0.8f, 219, 0),
            new RigSpec.Box("loin", -4.2f, -1.3f, -2.2f, 8.4f, 2.4f, 4.4f, 172, 0));

        // The pivot sits at y -9 in body space, which is the top edge of the torso box (the torso
        // spans -9 to 0).
        spec.part("brow", "body", PartPose.offsetAndRotation(0, -9.0f, -0.3f, -0.12f, 0, 0),
            new RigSpec.Box("skull", -5.96f, -8.6f, -5.96f, 11.92f, 9.3f, 10.728f, 0, 0),
            new RigSpec.Box("ridge", -6.26f, -5.676f, -6.56f, 12.52f, 1.204f, 1.0f, 93, 22),
            new RigSpec.Box("horn_l", 2.1456f, -12.4f, -1.788f, 1.3f, 4.0f, 1.3f, 234, 0),
            new RigSpec.Box("horn_r", -3.4456f, -12.4f, -1.788f, 1.3f, 4.0f, 1.3f, 241, 0));

        // The jaw hinges at z -5.96, the skull box's front face, and its box starts at y 0, so it
        // hangs down from the hinge.
        spec.part("jaw", "brow", PartPose.offset(0, -2.752f, -5.96f),
            new RigSpec.Box("jaw", -4.768f, 0, -0.7f, 9.536f, 2.58f, 4.768f, 120, 0),
            new RigSpec.Box("fang_l", 2.1456f, -0.9f, -0.6f, 0.7f, 1.1f, 0.6f, 150, 22),
            new RigSpec.Box("fang_r", -2.8456f, -0.9f, -0.6f, 0.7f, 1.1f, 0.6f, 154, 22));

        // The ears pivot at x ±5.96, the skull's half-width, so each ear sits flush against a side
        // face.
        spec.part("ear_left", "brow", PartPose.offsetAndRotation(5.96f, -5.16f, 0, -0.12f, 0, -0.174f),
            new RigSpec.Box("ear1", -0.8f, -4.0f, -0.4f, 4.36f, 8.0f, 0.8f, 96, 0),
            new RigSpec.Box("ear2", 3.26f, -2.56f, -0.32f, 1.744f, 5.12f, 0.64f, 248, 0),
            new RigSpec.Box("ear3", 4.704f, -1.2f, -0.25f, 1.09f, 2.4f, 0.5f, 122, 22));

        // Mirror of ear_left: the x offset and z roll are negated and each box's x range is
        // reflected. For example, ear1 spans -0.8 to 3.56 on the left and -3.56 to 0.8 on the
        // right.
        spec.part("ear_right", "brow", PartPose.offsetAndRotation(-5.96f, -5.16f, 0, -0.12f, 0, 0.174f),
            new RigSpec.Box("ear1", -3.56f, -4.0f, -0.4f, 4.36f, 8.0f, 0.8f, 108, 0),
            new RigSpec.Box("ear2", -5.004f, -2.56f, -0.32f, 1.744f, 5.12f, 0.64f, 0, 22),
            new RigSpec.Box("ear3", -5.794f, -1.2f, -0.25f, 1.09f, 2.4f, 0.5f, 127, 22));

        // The shoulders pivot 1 unit below the torso top at x ±5.04. The hand starts at 10.4,
        // inside the upper arm's reach to 11.05, and the claw continues from 12.35.
        spec.part("arm_left", "body", PartPose.offsetAndRotation(5.04f, -8, 0, 0, 0, -0.15f),
            new RigSpec.Box("upper", -1.3f, -1, -1.3f, 2.6f, 12.05f, 2.6f, 47, 0),
            new RigSpec.Box("hand", -1.56f, 10.4f, -1.82f, 3.12f, 2.08f, 3.38f, 6, 22),
            new RigSpec.Box("claw", -1.3f, 12.35f, -1.95f, 2.6f, 0.9f, 1.3f, 132, 22));

        // Mirror of arm_left with the x offset and z roll negated; the boxes keep the same
        // coordinates and differ only in texture offset.
        spec.part("arm_right", "body", PartPose.offsetAndRotation(-5.04f, -8, 0, 0, 0, 0.15f),
            new RigSpec.Box("upper", -1.3f, -1, -1.3f, 2.6f, 12.05f, 2.6f, 59, 0),
            new RigSpec.Box("hand", -1.56f, 10.4f, -1.82f, 3.12f, 2.08f, 3.38f, 20, 22),
            new RigSpec.Box("claw", -1.3f, 12.35f, -1.95f, 2.6f, 0.9f, 1.3f, 141, 22));

        // The legs are roots at the same y 14 as the body pivot, so the body's lean doesn't tilt
        // them. The foot's bottom sits at 8.9 + 1.1 = 10 below the pivot, which is y 24 in model
        // space.
        spec.part("leg_left", null, PartPose.offset(1.8f, 14.0f, 0),
            new RigSpec.Box("thigh", -1.221f, -0.5f, -1.221f, 2.442f, 5.5f, 2.442f, 150, 0),
            new RigSpec.Box("shin", -1.0256f, 4.6f, -1.0256f, 2.0513f, 4.4f, 2.0513f, 199, 0),
            new RigSpec.Box("foot", -1.3431f, 8.9f, -2.7431f, 2.6862f, 1.1f, 4.0862f, 34, 22),
            new RigSpec.Box("toeclaw", -1.0989f, 9.15f, -3.3431f, 2.1978f, 0.7f, 0.75f, 158, 22));

        // Same boxes as leg_left; only the x offset and the texture offsets change.
        spec.part("leg_right", null, PartPose.offset(-1.8f, 14.0f, 0),
            new RigSpec.Box("thigh", -1.221f, -0.5f, -1.221f, 2.442f, 5.5f, 2.442f, 161, 0),
            new RigSpec.Box("shin", -1.0256f, 4.6f, -1.0256f, 2.0513f, 4.4f, 2.0513f, 209, 0),
            new RigSpec.Box("foot", -1.3431f, 8.9f, -2.7431f, 2.6862f, 1.1f, 4.0862f, 49, 22),
            new RigSpec.Box("toeclaw", -1.0989f, 9.15f, -3.3431f, 2.1978f, 0.7f, 0.75f, 165, 22));

        // Each tail link is a child of the one before, so the rotations stack into a curl. tail2
        // sits 2.7 along tail1, inside t1's 3.2 length, and tail3 sits 2.4 along tail2. The barb
        // caps t3: t3 ends at 2.2 and the barb starts at 2.1.
        spec.part("tail1", "body", PartPose.offsetAndRotation(0, -1.2f, 1.7f, 0.5f, -1.1f, 0),
            new RigSpec.Box("t1", -0.8f, -0.8f, 0, 1.6f, 1.6f, 3.2f, 64, 22));
        spec.part("tail2", "tail1", PartPose.offsetAndRotation(0, 0, 2.7f, -0.9f, 0.5f, 0),
            new RigSpec.Box("t2", -0.65f, -0.65f, -0.3f, 1.3f, 1.3f, 2.9f, 75, 22));
        spec.part("tail3", "tail2", PartPose.offsetAndRotation(0, 0, 2.4f, -0.9f, 0.6f, 0),
            new RigSpec.Box("t3", -0.5f, -0.5f, -0.3f, 1.0f, 1.0f, 2.5f, 85, 22),
            new RigSpec.Box("barb", -0.8f, -0.35f, 2.1f, 1.6f, 0.7f, 1.0f, 172, 22));

        return spec;
    }

    public static LayerDefinition createBodyLayer() {
        return rigSpec().toLayerDefinition();
    }

    /**
     * The body is exposed publicly, while the other parts are reached only through the protected
     * overrides.
     */
    public ModelPart body() {
        return body;
    }

    @Override
    protected ModelPart head() { return brow; }

    @Override
    protected ModelPart armLeft() { return armLeft; }

    @Override
    protected ModelPart armRight() { return armRight; }

    @Override
    protected ModelPart legLeft() { return legLeft; }

    @Override
    protected ModelPart legRight() { return legRight; }

    @Override
    protected float limbSwingAmplitude() { return 1.3f; }

    @Override
    public void setupAnim(BeastRenderState state) {
        super.setupAnim(state);
        // Overhand stab with the right arm while swinging.
        if (state.swingAnimation > 0.0f) {
            // The sine of the clamped progress times PI rises from 0 to 1 at mid-swing and back to
            // 0; progress 0.5 gives t = 1. The lines below subtract 1.9 × t from pitch and 0.3 × t
            // from roll, so the stab adds onto whatever super.setupAnim set rather than replacing
            // it.
            float t = Mth.sin(Mth.clamp(state.swingAnimation, 0.0f, 1.0f) * Mth.PI);
            armRight.xRot -= 1.9f * t;
            armRight.zRot -= 0.3f * t;
        }
    }
}
