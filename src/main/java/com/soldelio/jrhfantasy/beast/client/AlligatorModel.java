package com.soldelio.jrhfantasy.beast.client;

import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.client.model.geom.builders.LayerDefinition;
import net.minecraft.util.Mth;

/** Alligator — a four-legged beast with a long three-segment tail and a slowly
 *  moving jaw. {@link #rigSpec()} does geometry, {@link #setupAnim} does the
 *  motion on top of {@link BeastRig}. */
public class AlligatorModel extends BeastRig {
    /** Model height in blocks. */
    public static final float MODEL_HEIGHT_BLOCKS = 0.797f;

    /** ModelParts bound to the rig's parts by name via {@link #part}. */
    private final ModelPart body = part("body");
    private final ModelPart head = part("head");
    private final ModelPart jaw = part("jaw");
    private final ModelPart tailBase = part("tail_base");
    private final ModelPart tailMid = part("tail_mid");
    private final ModelPart tailTip = part("tail_tip");
    private final ModelPart legFrontLeft = part("leg_front_left");
    private final ModelPart legFrontRight = part("leg_front_right");
    private final ModelPart legRearLeft = part("leg_rear_left");
    private final ModelPart legRearRight = part("leg_rear_right");

    /**
     * Field initializers calling part run only after this super call returns, so the rig exists
     * before parts are looked up by name.
     */
    public AlligatorModel(ModelPart root) {
        super(root, rigSpec());
    }

    public static RigSpec rigSpec() {
        return BeastRigSpecs.alligator();
    }

    public static LayerDefinition createBodyLayer() {
        return rigSpec().toLayerDefinition();
    }

    // Front legs stand in for arms, rear legs for legs.
    @Override protected ModelPart head()     { return head; }
    @Override protected ModelPart armLeft()  { return legFrontLeft; }
    @Override protected ModelPart armRight() { return legFrontRight; }
    @Override protected ModelPart legLeft()  { return legRearLeft; }
    @Override protected ModelPart legRight() { return legRearRight; }
    @Override protected float limbSwingAmplitude() { return 0.5f; }

    @Override
    public void setupAnim(BeastRenderState state) {
        // The base pose is set first; the tail below adds onto it, while the jaw angle and body.y
        // assigned afterwards replace whatever it set.
        super.setupAnim(state);
        // At 0.06 rad per tick one tail cycle takes about 2π / 0.06 ≈ 105 ticks; the jaw runs at
        // 0.35 of that rate, about 300 ticks, and its angle stays between 0 and 0.2 rad.
        float phase = state.ageInTicks * 0.06f;
        // Walk speed is capped at 1, so amplitude runs from 0.3 when still to 1.0 at full speed,
        // e.g. 0.65 at speed 0.5.
        float tailAmp = 0.3f + Math.min(state.walkAnimationSpeed, 1.0f) * 0.7f;
        // Tail sways side to side, each segment lagging and swinging wider than the last.
        tailBase.yRot += Mth.cos(phase) * 0.12f * tailAmp;
        // Lags of 0.7 and 1.4 rad with gains 0.12, 0.20 and 0.28 mean that at full amplitude the
        // tip swings ±0.28 rad, trailing the base.
        tailMid.yRot  += Mth.cos(phase - 0.7f) * 0.20f * tailAmp;
        tailTip.yRot  += Mth.cos(phase - 1.4f) * 0.28f * tailAmp;
        // Slow, constant jaw movement.
        jaw.xRot = 0.1f + Mth.cos(phase * 0.35f) * 0.1f;
        // Fixed vertical position of the body pivot.
        body.y = 19.0f;
    }
}
