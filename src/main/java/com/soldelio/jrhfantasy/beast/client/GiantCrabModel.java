/*
 * Animates the giant crab on the shared BeastRig. The shell stands in as the head, the claw arms
 * as the arms and the first leg pair as the legs, and limbSwingAmplitude returns zero. setupAnim
 * runs the base animation first, then clears the shell's rotation and drives both claw arms from
 * age and walk speed in opposite phase.
 */
package com.soldelio.jrhfantasy.beast.client;

import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.client.model.geom.builders.LayerDefinition;
import net.minecraft.util.Mth;

/** Giant crab rig. The claw arms wave on their own instead of swinging
 *  with the gait. */
public class GiantCrabModel extends BeastRig {
    /** Model height in blocks. */
    public static final float MODEL_HEIGHT_BLOCKS = 1.278636f;

    private final ModelPart shell = part("shell");
    private final ModelPart clawArmLeft = part("clawarm_left");
    private final ModelPart clawArmRight = part("clawarm_right");
    private final ModelPart legL1 = part("leg_l1");
    private final ModelPart legR1 = part("leg_r1");

    public GiantCrabModel(ModelPart root) {
        super(root, rigSpec());
    }

    public static RigSpec rigSpec() {
        return BeastRigSpecs.giantcrab();
    }

    public static LayerDefinition createBodyLayer() {
        return rigSpec().toLayerDefinition();
    }

    @Override
    protected ModelPart head() {
        return shell;
    }

    @Override
    protected ModelPart armLeft() {
        return clawArmLeft;
    }

    @Override
    protected ModelPart armRight() {
        return clawArmRight;
    }

    @Override
    protected ModelPart legLeft() {
        return legL1;
    }

    @Override
    protected ModelPart legRight() {
        return legR1;
    }

    @Override
    protected float limbSwingAmplitude() {
        return 0.0f;
    }

    @Override
    public void setupAnim(BeastRenderState state) {
        super.setupAnim(state);
        // Crabs don't turn their heads.
        shell.yRot = 0.0f;
        shell.xRot = 0.0f;
        // Claw arms wave continuously — gently while idle, stronger
        // while walking.
        float wave = state.ageInTicks * 0.08f;
        // Drive runs from 0.3 at rest up to 1.0, with walk speed capped at 1. For example, speed
        // 0.5 gives 0.3 + 0.35 = 0.65, so the peak arm tilt is 0.15 × 0.65 ≈ 0.098 radians.
        float drive = 0.3f + Math.min(state.walkAnimationSpeed, 1.0f) * 0.7f;
        clawArmLeft.xRot = Mth.cos(wave) * 0.15f * drive;
        // Adding PI flips the cosine's sign, so the two arms always tilt by equal and opposite
        // amounts.
        clawArmRight.xRot = Mth.cos(wave + Mth.PI) * 0.15f * drive;
    }
}
