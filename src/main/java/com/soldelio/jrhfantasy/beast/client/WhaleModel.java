package com.soldelio.jrhfantasy.beast.client;

import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.client.model.geom.builders.LayerDefinition;
import net.minecraft.util.Mth;

/**
 * A whale swimming through the air. It has no legs: its "arms" are the flippers and its
 * "legs" the first two tail segments, and its motion comes entirely from
 * {@link #setupAnim}.
 */
public class WhaleModel extends BeastRig {

    /** Height in blocks. */
    public static final float MODEL_HEIGHT_BLOCKS = 1.68f;

    private static final float TAIL_CURL_FORE = 0.30f;
    private static final float TAIL_CURL_STOCK = 0.55f;
    private static final float TAIL_CURL_FLUKE = 0.45f;
    /**
     * One tail stroke every 2π / 0.045 ≈ 140 ticks; the flippers and bob run at half that rate.
     */
    private static final float SWIM_RATE = 0.045f;

    private final ModelPart body;

    private final ModelPart head;
    private final ModelPart snout;

    private final ModelPart flipperLeft;
    private final ModelPart flipperRight;

    private final ModelPart tailFore;
    private final ModelPart tailStock;
    private final ModelPart fluke;

    public WhaleModel(ModelPart root) {
        super(root, rigSpec());
        this.body = part("body");
        this.head = part("head");
        this.snout = part("snout");
        this.flipperLeft = part("flipper_left");
        this.flipperRight = part("flipper_right");
        this.tailFore = part("tail_fore");
        this.tailStock = part("tail_stock");
        this.fluke = part("fluke");
    }

    /** The single source of truth for this rig. */
    public static RigSpec rigSpec() {
        return BeastRigSpecs.whale();
    }

    /** The whale's baked layer, so its parts are reachable by name. */
    public static LayerDefinition createBodyLayer() {
        return rigSpec().toLayerDefinition();
    }

    @Override
    protected ModelPart head() {
        return this.head;
    }

    @Override
    protected ModelPart armLeft() {
        return this.flipperLeft;
    }

    @Override
    protected ModelPart armRight() {
        return this.flipperRight;
    }

    @Override
    protected ModelPart legLeft() {
        return this.tailFore;
    }

    @Override
    protected ModelPart legRight() {
        return this.tailStock;
    }

    @Override
    protected float limbSwingAmplitude() {
        return 0.0f; // no walking stride
    }

    @Override
    public void setupAnim(BeastRenderState state) {
        // Called first, so the absolute rotations assigned below replace whatever the shared
        // animation set on the same parts.
        super.setupAnim(state);

        // A tail stroke travelling from the fore segment to the fluke, plus a slower
        // mirrored flipper rock; movement speed strengthens the stroke.
        float beat = state.ageInTicks * SWIM_RATE;
        // drive lies in [0.5, 1.0]. Speed 0 gives 0.5, speed 0.4 gives 0.7, and any speed of 1 or
        // more gives 1.0.
        float drive = 0.5f + Math.min(1.0f, state.walkAnimationSpeed) * 0.5f;

        // Each segment lags the one before by 0.8 rad, and amplitudes grow 0.10, 0.18, 0.26 toward
        // the tip, so the wave runs fore to fluke.
        this.tailFore.xRot = TAIL_CURL_FORE + Mth.cos(beat) * 0.10f * drive;
        this.tailStock.xRot = TAIL_CURL_STOCK + Mth.cos(beat - 0.8f) * 0.18f * drive;
        this.fluke.xRot = TAIL_CURL_FLUKE + Mth.cos(beat - 1.6f) * 0.26f * drive;

        // The flippers ignore drive and rock ±0.08 rad around ±0.2; the right is the negation of
        // the left.
        this.flipperLeft.zRot = -0.2f + Mth.sin(beat * 0.5f) * 0.08f;
        this.flipperRight.zRot = 0.2f - Mth.sin(beat * 0.5f) * 0.08f;

        this.head.xRot = Mth.cos(beat + 0.6f) * 0.04f * drive;
        // Reset every frame so no pose carries over on the shared model instance.
        this.snout.xRot = 0.0f;

        // Whole-body vertical bob.
        this.body.y = Mth.sin(beat * 0.5f) * drive * 0.8f;
    }
}
