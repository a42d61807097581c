package com.soldelio.jrhfantasy.beast.client;

import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.client.model.geom.PartPose;
import net.minecraft.client.model.geom.builders.LayerDefinition;
import net.minecraft.util.Mth;

/**
 * Harpy: a woman's head and dressed torso on bird legs with taloned feet, with a pair of
 * folded wings on the back that flap gently.
 */
public class HarpyModel extends BeastRig {

    /**
     * The renderer's MODEL_SCALE assumes this height: 1.7763 × 0.9007488 ≈ 1.60 blocks as drawn,
     * so change the two together.
     */
    public static final float MODEL_HEIGHT_BLOCKS = 1.7763F;

    private static final float HUNCH = 0.35F;       // base wing drive when standing still
    private static final float WING_FOLD = -0.55F;  // folded rest angle of the upper wings (rad)
    /**
     * Radians of beat phase per tick: one full wing beat takes 2π / 0.1 ≈ 63 ticks, and the body
     * bob takes about 126.
     */
    private static final float BEAT_RATE = 0.1F;

    // Parts driven by the animation.
    private final ModelPart body = part("body");
    private final ModelPart brow = part("brow");
    private final ModelPart armLeft = part("arm_left");
    private final ModelPart armRight = part("arm_right");
    private final ModelPart legLeft = part("leg_left");
    private final ModelPart legRight = part("leg_right");
    private final ModelPart wingUpperLeft = part("wing_upper_left");
    private final ModelPart wingUpperRight = part("wing_upper_right");

    /**
     * Field initializers run only after super(root, rigSpec()) returns, so every part(...) lookup
     * above sees the rig the base constructor built.
     */
    public HarpyModel(ModelPart root) {
        super(root, rigSpec());
    }

    /**
     * Part names here are the keys the fields look up with part(...). A null parent puts a part at
     * the root, and children inherit their parent's transform. The legs hang from y=11, and the
     * foot bottom reaches 11 + 11.85 + 1.0 = 23.85 and the talons 11 + 11.8 + 1.15 = 23.95, just
     * above the model floor at y=24.
     */
    public static RigSpec rigSpec() {
        return new RigSpec("harpy", 256, 256)
                // y=11: the body pivots at the same height as the leg pivots, with a slight forward lean.
                .part("body", null, PartPose.offsetAndRotation(0, 11, 0, 0.06f, 0, 0),
                        new RigSpec.Box("torso", -2.2f, -10, -1.8f, 4.4f, 10, 3.6f, 0, 0),
                        new RigSpec.Box("bodice", -1.848f, -8.2f, -2.25f, 3.696f, 5.0f, 0.6f, 0, 15),
                        new RigSpec.Box("belt", -2.45f, -1.4f, -2.1f, 4.9f, 1.5f, 4.2f, 10, 15),
                        new RigSpec.Box("skirt", -2.65f, -0.3f, -2.3f, 5.3f, 3.0f, 4.6f, 157, 0),
                        new RigSpec.Box("skirt2", -2.4f, 2.4f, -2.05f, 4.8f, 1.35f, 4.1f, 30, 15),     // skirt hem
                        new RigSpec.Box("ruff", -2.8f, -10.4f, -2.35f, 5.6f, 1.73f, 4.7f, 232, 0))     // neck frill
                // The head sits on top of the torso and cancels the body's lean.
                .part("brow", "body", PartPose.offsetAndRotation(0, -10, -0.2f, -0.06f, 0, 0),
                        new RigSpec.Box("skull", -2.45f, -4.9f, -2.45f, 4.9f, 5.6f, 4.9f, 84, 0),
                        new RigSpec.Box("neck", -1.078f, -0.6f, -1.078f, 2.156f, 1.1f, 2.156f, 67, 15),
                        new RigSpec.Box("hair_top", -2.8f, -5.45f, -2.65f, 5.6f, 1.6f, 5.45f, 178, 0),
                        new RigSpec.Box("hair_back", -2.75f, -5.1f, 2.3f, 5.5f, 10, 1.3f, 33, 0),       // hanging back hair
                        new RigSpec.Box("lock_l", 2.4f, -4.165f, -1.715f, 0.8f, 7.665f, 3.675f, 48, 0), // side locks
                        new RigSpec.Box("lock_r", -3.2f, -4.165f, -1.715f, 0.8f, 7.665f, 3.675f, 58, 0))
                // Arms hang from the shoulders.
                .part("arm_left", "body", PartPose.offsetAndRotation(2.92f, -9, 0, 0, 0, -0.08f),
                        new RigSpec.Box("upper", -0.8f, -1.0f, -0.8f, 1.6f, 5.675f, 1.6f, 202, 0),
                        new RigSpec.Box("bracer", -0.928f, 4.25f, -0.928f, 1.856f, 3.06f, 1.856f, 49, 15),
                        new RigSpec.Box("claw", -0.768f, 7.14f, -0.96f, 1.536f, 1.7f, 1.6f, 77, 15))       // talon hand
                .part("arm_right", "body", PartPose.offsetAndRotation(-2.92f, -9, 0, 0, 0, 0.08f),
                        new RigSpec.Box("upper", -0.8f, -1.0f, -0.8f, 1.6f, 5.675f, 1.6f, 210, 0),
                        new RigSpec.Box("bracer", -0.928f, 4.25f, -0.928f, 1.856f, 3.06f, 1.856f, 58, 15),
                        new RigSpec.Box("claw", -0.768f, 7.14f, -0.96f, 1.536f, 1.7f, 1.6f, 85, 15))
                // The talons are children of each leg, so they swing with it.
                .part("leg_left", null, PartPose.offset(1.46f, 11, 0),
                        new RigSpec.Box("thigh", -1.1f, -0.5f, -1.1f, 2.2f, 7.0f, 2.2f, 121, 0),
                        new RigSpec.Box("shin", -0.726f, 6.11f, -0.726f, 1.452f, 5.85f, 1.452f, 218, 0),
                        new RigSpec.Box("foot", -0.99f, 11.85f, -1.32f, 1.98f, 1.0f, 2.2f, 93, 15))
                .part("talon_left", "leg_left", PartPose.offset(0, 11.8f, -1.21f),                        // front edge of the foot
                        new RigSpec.Box("t0", -0.902f, -0.1f, -2.0f, 0.484f, 1.25f, 2.1f, 103, 15),
                        new RigSpec.Box("t1", -0.242f, -0.1f, -2.0f, 0.484f, 1.25f, 2.1f, 110, 15),
                        new RigSpec.Box("t2", 0.418f, -0.1f, -2.0f, 0.484f, 1.25f, 2.1f, 117, 15),
                        new RigSpec.Box("t_back", -0.264f, -0.1f, 1.87f, 0.528f, 1.25f, 1.2f, 24, 22)) // rear toe
                .part("leg_right", null, PartPose.offset(-1.46f, 11, 0),
                        new RigSpec.Box("thigh", -1.1f, -0.5f, -1.1f, 2.2f, 7.0f, 2.2f, 131, 0),
                        new RigSpec.Box("shin", -0.726f, 6.11f, -0.726f, 1.452f, 5.85f, 1.452f, 225, 0),
                        new RigSpec.Box("foot", -0.99f, 11.85f, -1.32f, 1.98f, 1.0f, 2.2f, 124, 15))
                .part("talon_right", "leg_right", PartPose.offset(0, 11.8f, -1.21f),
                        new RigSpec.Box("t0", -0.902f, -0.1f, -2.0f, 0.484f, 1.25f, 2.1f, 134, 15),
                        new RigSpec.Box("t1", -0.242f, -0.1f, -2.0f, 0.484f, 1.25f, 2.1f, 141, 15),
                        new RigSpec.Box("t2", 0.418f, -0.1f, -2.0f, 0.484f, 1.25f, 2.1f, 148, 15),
                        new RigSpec.Box("t_back", -0.264f, -0.1f, 1.87f, 0.528f, 1.25f, 1.2f, 29, 22))
                // Wings fold back from the shoulders; each lower wing hangs from its upper wing
                // and undoes the fold angle so its feather panels hang down.
                .part("wing_upper_left", "body", PartPose.offsetAndRotation(1.2f, -8.8f, 2.7f, 0, WING_FOLD, WING_FOLD),
                        new RigSpec.Box("bone", -0.4f, -1.0f, -1.6f, 11.0f, 1.6f, 2.3f, 155, 15),
                        new RigSpec.Box("covert", 0.2f, 0.4f, -0.35f, 10.6f, 2.6f, 0.9f, 183, 15))
                .part("wing_lower_left", "wing_upper_left", PartPose.offsetAndRotation(0, 1.6f, 0, 0, 0, -WING_FOLD),
                        new RigSpec.Box("panel0", 0.6f, 0.0f, 0.08f, 2.7f, 8.06f, 0.55f, 141, 0),
                        new RigSpec.Box("panel1", 3.05f, -0.12f, 0.26f, 2.7f, 9.75f, 0.55f, 105, 0),
                        new RigSpec.Box("panel2", 5.5f, -0.24f, 0.44f, 2.7f, 11.44f, 0.55f, 68, 0),
                        new RigSpec.Box("panel3", 7.95f, -0.36f, 0.62f, 2.7f, 13.13f, 0.55f, 17, 0))
                .part("wing_upper_right", "body", PartPose.offsetAndRotation(-1.2f, -8.8f, 2.7f, 0, -WING_FOLD, -WING_FOLD),
                        new RigSpec.Box("bone", -10.6f, -1.0f, -1.6f, 11.0f, 1.6f, 2.3f, 207, 15),
                        new RigSpec.Box("covert", -10.8f, 0.4f, -0.35f, 10.6f, 2.6f, 0.9f, 0, 22))
                .part("wing_lower_right", "wing_upper_right", PartPose.offsetAndRotation(0, 1.6f, 0, 0, 0, WING_FOLD),
                        new RigSpec.Box("panel0", -3.3f, 0.0f, 0.11f, 2.7f, 8.06f, 0.55f, 149, 0),
                        new RigSpec.Box("panel1", -5.75f, -0.12f, 0.29f, 2.7f, 9.75f, 0.55f, 113, 0),
                        new RigSpec.Box("panel2", -8.2f, -0.24f, 0.47f, 2.7f, 11.44f, 0.55f, 76, 0),
                        new RigSpec.Box("panel3", -10.65f, -0.36f, 0.65f, 2.7f, 13.13f, 0.55f, 25, 0));
    }

    /**
     * Built from the same spec the constructor uses, so the baked layer and the part lookups
     * agree.
     */
    public static LayerDefinition createBodyLayer() {
        return rigSpec().toLayerDefinition();
    }

    @Override protected ModelPart head() { return brow; }
    @Override protected ModelPart armLeft() { return armLeft; }
    @Override protected ModelPart armRight() { return armRight; }
    @Override protected ModelPart legLeft() { return legLeft; }
    @Override protected ModelPart legRight() { return legRight; }

    @Override protected float limbSwingAmplitude() { return 0.6f; }

    @Override
    public void setupAnim(BeastRenderState state) {
        // The arm swing below subtracts from the rotations left here, so this call must come
        // first. Wing zRot and body.y are assigned outright instead.
        super.setupAnim(state);

        float clock = state.ageInTicks * BEAT_RATE;
        // Drive ranges from 0.35 standing to 1.0, and the cap is reached at a walk speed of about
        // 0.43. For example, a speed of 0.2 gives 0.35 + 0.3 = 0.65.
        float drive = HUNCH + Math.min(0.65f, state.walkAnimationSpeed * 1.5f);

        // Wings beat in antiphase around their fold; the body bobs at half the beat rate.
        float beat = Mth.sin(clock) * drive;
        // The left wing swings ±0.7·drive about the fold: at full drive, -0.55 ± 0.7 gives -1.25
        // to 0.15 rad. The right wing mirrors it.
        wingUpperLeft.zRot = WING_FOLD + beat * 0.7f;
        wingUpperRight.zRot = -WING_FOLD - beat * 0.7f;
        // The legs are root parts, so the bob moves the torso, head, arms and wings but never the
        // legs. The amplitude runs from 0.175 to 0.5 units.
        body.y = 11.0f + Mth.sin(clock * 0.5f) * drive * 0.5f; // around the rest pivot y=11

        // Attack swing: the right arm strikes down and across.
        if (state.swingAnimation > 0.0f) {
            // Eases 0 → 1 → 0 over the swing and peaks at swingAnimation 0.5, where it gives -1.9
            // xRot and -0.3 zRot.
            float t = Mth.sin(Mth.clamp(state.swingAnimation, 0.0f, 1.0f) * 3.1415927f);
            armRight.xRot -= 1.9f * t;
            armRight.zRot -= 0.3f * t;
        }
    }
}
