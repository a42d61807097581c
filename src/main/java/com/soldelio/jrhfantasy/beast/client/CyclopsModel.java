/*
 * Defines the cyclops as a BeastRig. rigSpec builds a named part tree of boxes, createBodyLayer
 * turns that tree into the layer definition the renderer bakes, and the constructor binds fields
 * to parts by name. The head, arm and leg accessors tell the base rig which parts to pose in its
 * shared setupAnim. This class's override then adds a left-arm club swing on top.
 */
package com.soldelio.jrhfantasy.beast.client;

import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.client.model.geom.PartPose;
import net.minecraft.client.model.geom.builders.LayerDefinition;
import net.minecraft.util.Mth;

/** Cyclops — a hulking one-eyed biped with a horned skull, tusked jaw and a
 *  club in its left fist. {@link #rigSpec()} holds the whole geometry. */
public class CyclopsModel extends BeastRig {
    public static final float MODEL_HEIGHT_BLOCKS = 2.0961f;

    private static final float HUNCH = 0.28f;

    // @formatter:off
    /** ModelParts bound to the rig's parts by name via {@link #part}. */
    private final ModelPart body = part("body");

    /**
     * The strings passed to part must match part names declared in rigSpec, so renaming a part
     * there means updating these lookups too.
     */
    private final ModelPart skull = part("skull");

    private final ModelPart armLeft = part("arm_left");

    private final ModelPart armRight = part("arm_right");

    private final ModelPart legLeft = part("leg_left");

    private final ModelPart legRight = part("leg_right");
    // @formatter:on

    public CyclopsModel(ModelPart root) {
        // Passes rigSpec() to the base rig, so the part tree used at runtime comes from the same
        // spec that createBodyLayer bakes.
        super(root, rigSpec());
    }

    /** Builds the cyclops rig: torso, head, arms, legs and the club. */
    public static RigSpec rigSpec() {
        // Each part names its parent, and a null parent places it at the root. The body and both
        // legs are root parts, so the legs are not carried by the body's lean. The skull,
        // shoulders and arms hang off the body, and the fore parts hang off the arms, so an arm
        // swing carries the forearm, fist and club. Boxes read as corner then size: the chest's
        // corner (−8.09, −14.88) and size (16.18, 14.88) span x −8.09 to 8.09 and y −14.88 up to
        // the body pivot. Each part is declared after the parent it names.
        return new RigSpec("cyclops", 256, 256).part("body", null,
                PartPose.offsetAndRotation(0f, 12.38f, 0f, 0.036f, 0f, 0f),
                new RigSpec.Box("chest", -8.09f, -14.88f, -4.25f, 16.18f, 14.88f, 8.5f,
                        0, 0),
                new RigSpec.Box("gut", -6.472f, -7.7376f, -5.85f, 12.944f, 7.44f, 2.2f,
                        88, 41),
                new RigSpec.Box("belt", -8.44f, -1.9f, -5.45f, 16.88f, 2.3f, 10.1f,
                        33, 25),
                new RigSpec.Box("trap", -4.924f, -16.18f, -2.55f, 9.848f, 1.6f, 5.27f,
                        175, 41),
                // Loincloth: front flap and back flap.
                new RigSpec.Box("loin", -4.3686f, 0.1f, -5.0f, 8.7372f, 5.5776f, 0.8f,
                        207, 41),
                new RigSpec.Box("loinback", -4.854f, 0.1f, 4.05f, 9.708f, 4.648f, 0.75f,
                        228, 41))
            // Head: skull with a horn and its base.
            .part("skull", "body", PartPose.offsetAndRotation(0f, -11.38f, -0.8f, -0.0216f, 0f, 0f),
                new RigSpec.Box("skull", -5.25f, -10.5f, -5.25f, 10.5f, 11.3f, 10.5f,
                        51, 0),
                new RigSpec.Box("horn", -0.9f, -13.1f, -2.1f, 1.8f, 2.75f, 1.9f, 0, 54),
                new RigSpec.Box("hornbase", -1.3f, -11.4f, -2.625f, 2.6f, 1.2f, 2.4f,
                        21, 54))
            // Brow ridge over the eye socket.
            .part("brow", "skull", PartPose.offset(0f, -6.93f, 0f),
                new RigSpec.Box("brow", -5.5f, -1.1f, -6.1f, 11f, 1.3f, 1.6f, 43, 54))
            // The single eye, set in its socket.
            .part("socket", "skull", PartPose.offset(0f, -6.3f, -5.25f),
                new RigSpec.Box("socket", -2.415f, 0.15f, -0.45f, 4.83f, 3.57f, 0.6f,
                        9, 54))
            .part("eye", "socket", PartPose.offset(0f, 0.35f, -0.45f),
                new RigSpec.Box("eyeball", -2.205f, 0f, -0.4f, 4.41f, 3.255f, 0.55f, 32, 54))
            // Jaw with two tusks.
            .part("jaw", "skull", PartPose.offset(0f, -0.525f, -1.05f),
                new RigSpec.Box("jaw", -4.41f, -2.52f, -5.325f, 8.82f, 3.36f, 5.25f,
                        136, 41),
                new RigSpec.Box("tusk_l", 2.31f, -4.2f, -5.175f, 0.9f, 1.3f, 0.8f,
                        70, 54),
                new RigSpec.Box("tusk_r", -3.21f, -4.2f, -5.175f, 0.9f, 1.3f, 0.8f,
                        75, 54))
            // Arms: shoulder, upper arm, forearm and fist on each side.
            .part("shoulder_left", "body", PartPose.offset(7.69f, -13.68f, 0f),
                new RigSpec.Box("shoulder", -4.175f, -3.34f, -4.575f, 8.35f, 6.2625f,
                        9.15f, 94, 0))
            .part("arm_left", "body", PartPose.offsetAndRotation(10.7452f, -11.4029f, 0f, -0.05f, 0, -0.16f),
                new RigSpec.Box("upper", -3.161f, -2.8449f, -3.161f, 6.322f, 9.5349f,
                        6.322f, 130, 0))
            .part("fore_left", "arm_left", PartPose.offset(0f, 6.2886f, 0f),
                new RigSpec.Box("fore", -3.5403f, -0.1338f, -3.5403f, 7.0806f, 5.6196f,
                        7.0806f, 88, 25),
                new RigSpec.Box("fist", -2.92f, 4.9506f, -3.07f, 5.84f, 4.7888f, 5.84f,
                        38, 41))
            .part("shoulder_right", "body", PartPose.offset(-7.69f, -13.68f, 0f),
                new RigSpec.Box("shoulder", -4.175f, -3.34f, -4.575f, 8.35f, 6.2625f,
                        9.15f, 157, 0))
            .part("arm_right", "body", PartPose.offsetAndRotation(-10.7452f, -11.4029f, 0f, -0.05f, 0, 0.16f),
                new RigSpec.Box("upper", -3.161f, -2.8449f, -3.161f, 6.322f, 9.5349f,
                        6.322f, 193, 0))
            .part("fore_right", "arm_right", PartPose.offset(0f, 6.2886f, 0f),
                new RigSpec.Box("fore", -3.5403f, -0.1338f, -3.5403f, 7.0806f, 5.6196f,
                        7.0806f, 118, 25),
                new RigSpec.Box("fist", -2.92f, 4.9506f, -3.07f, 5.84f, 4.7888f, 5.84f,
                        63, 41))
            // Legs: thigh, shin, foot and three toes each.
            .part("leg_left", null, PartPose.offset(4.928f, 12.38f, 0f),
                new RigSpec.Box("thigh", -3.94f, -0.6f, -3.94f, 7.88f, 6.6424f, 7.88f,
                        220, 0),
                new RigSpec.Box("shin", -3.6248f, 5.5776f, -3.6248f, 7.2496f, 4.8804f,
                        7.2496f, 148, 25),
                new RigSpec.Box("foot", -4.2552f, 9.7608f, -5.5552f, 8.5104f, 1.8592f, 9.8104f,
                        208, 25),
                new RigSpec.Box("toe0", -3.94f, 10.37f, -6.3552f, 2.0488f, 1.1f, 1f, 80, 54),
                new RigSpec.Box("toe1", -1.1032f, 10.37f, -6.3552f, 2.0488f, 1.1f, 1f, 88, 54),
                new RigSpec.Box("toe2", 1.7336f, 10.37f, -6.3552f, 2.0488f, 1.1f, 1f, 96, 54))
            .part("leg_right", null, PartPose.offset(-4.928f, 12.38f, 0f),
                new RigSpec.Box("thigh", -3.94f, -0.6f, -3.94f, 7.88f, 6.6424f, 7.88f,
                        0, 25),
                new RigSpec.Box("shin", -3.6248f, 5.5776f, -3.6248f, 7.2496f, 4.8804f,
                        7.2496f, 178, 25),
                new RigSpec.Box("foot", -4.2552f, 9.7608f, -5.5552f, 8.5104f, 1.8592f, 9.8104f,
                        0, 41),
                new RigSpec.Box("toe0", -3.94f, 10.37f, -6.3552f, 2.0488f, 1.1f, 1f, 104, 54),
                new RigSpec.Box("toe1", -1.1032f, 10.37f, -6.3552f, 2.0488f, 1.1f, 1f, 112, 54),
                new RigSpec.Box("toe2", 1.7336f, 10.37f, -6.3552f, 2.0488f, 1.1f, 1f, 120, 54))
            // Club held in the left fist: handle, head and a spike on top.
            .part("x_weapon", "fore_left", PartPose.offsetAndRotation(3.27f, 7.345f, -1.2f, -0.186f, 0f, -0.54f),
                new RigSpec.Box("handle", -0.9f, -1.5f, -0.9f, 1.8f, 7f, 1.8f, 166, 41),
                new RigSpec.Box("club", -1.8f, 5.3f, -1.8f, 3.6f, 5.5f, 3.6f, 120, 41),
                new RigSpec.Box("spike", -0.5f, 10.6f, -0.5f, 1f, 1.4f, 1f, 128, 54));
    }

    /**
     * Builds a fresh spec on each call and converts it, so the layer and the runtime rig describe
     * the same parts.
     */
    public static LayerDefinition createBodyLayer() {
        return rigSpec().toLayerDefinition();
    }

    /** The skull serves as the head. */
    @Override
    protected ModelPart head() {
        // Returning the skull makes the base rig's head posing apply to the skull and, through the
        // part tree, to the brow, eye socket, eye and jaw.
        return skull;
    }

    /**
     * The arm accessors return the upper arms; the forearms, fists and club follow them because
     * they are children of these parts.
     */
    @Override
    protected ModelPart armLeft() {
        return armLeft;
    }

    @Override
    protected ModelPart armRight() {
        return armRight;
    }

    /**
     * Legs are root parts pivoting at y 12.38, the same height as the body pivot, so any rotation
     * the base rig applies turns them about the hip line.
     */
    @Override
    protected ModelPart legLeft() {
        return legLeft;
    }

    @Override
    protected ModelPart legRight() {
        return legRight;
    }

    /** A heavy, plodding stride. */
    @Override
    protected float limbSwingAmplitude() {
        // A larger value than the alligator's 0.5.
        return 0.7f;
    }

    @Override
    public void setupAnim(BeastRenderState state) {
        // The base pose is applied first, so the swing below adds to it with += and -= instead of
        // being overwritten.
        super.setupAnim(state);
        // Left-arm club swing: the arm drives forward then back (a half-sine over
        // the swing progress) with a slight body lean.
        if (state.swingAnimation > 0f) {
            // Clamping to 0..1 and taking the sine of progress times π gives a curve that starts
            // and ends at 0 and peaks at 1 halfway. At progress 0.5, t is 1, so the arm's xRot
            // drops by 2.1 radians, its zRot rises by 0.25 and the body leans by 0.18. At 0.25, t
            // is about 0.707 and the xRot change is about 1.48.
            float t = Mth.sin(Mth.clamp(state.swingAnimation, 0f, 1f) * (float) Math.PI);
            armLeft.xRot -= t * 2.1f;
            armLeft.zRot += t * 0.25f;
            body.xRot += t * 0.18f;
        }
    }

    /**
     * Exposes the body part publicly, unlike the head and limb parts, which are returned only by
     * protected overrides.
     */
    public ModelPart body() { return body; }
}
