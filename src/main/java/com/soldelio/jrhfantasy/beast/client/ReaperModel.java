/*
 * Describes a treant-shaped rig and poses it each frame from a render state. rigSpec() builds the
 * part tree anew on each call, and the same spec feeds both createBodyLayer() and the constructor,
 * which looks up named parts into fields. setupAnim first lets the base rig pose the parts it gets
 * as head, arms and legs, then overrides them with its own values. It toggles fifteen face, claw
 * and leaf parts on the awake flag, sets the branch angles, sways the canopy and lower trunk from
 * ageInTicks, and zeroes the root roll.
 */
package com.soldelio.jrhfantasy.beast.client;

import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.client.model.geom.PartPose;
import net.minecraft.client.model.geom.builders.LayerDefinition;
import net.minecraft.util.Mth;

/**
 * Treant: trunk, canopy, branches and roots. Face, claws and leaves are only
 * shown while awake, when the branches also raise forward.
 *
 * <p>Skeleton is defined in {@link #rigSpec()}.
 */
public class ReaperModel extends BeastRig {

    /**
     * Model height in blocks (renderer applies MODEL_SCALE on top).
     * From ground to canopy top (96 rig px).
     */
    public static final float MODEL_HEIGHT_BLOCKS = 6.0f;

    private final ModelPart trunkLower;
    private final ModelPart canopy;
    private final ModelPart branch_left;
    private final ModelPart branch_right;
    private final ModelPart branch_low_l;
    private final ModelPart branch_low_r;
    private final ModelPart rootLeft;
    private final ModelPart rootRight;

    /**
     * Names looked up in the constructor; each one must match a part name declared in rigSpec().
     * Seven face parts, four claws and four leaves, all hidden while dormant.
     */
    private static final String[] CREATURE_PARTS = {
            "brow", "jaw", "eye_left", "eye_right", "maw",
            "fang_upper", "fang_lower",
            "claw_a", "claw_b", "claw_c", "claw_d",
            "leaf_a", "leaf_b", "leaf_c", "leaf_d"
    };
    /**
     * Filled in the same index order as CREATURE_PARTS, so both arrays have the same length.
     */
    private final ModelPart[] creatureParts = new ModelPart[CREATURE_PARTS.length];

    public ReaperModel(ModelPart root) {
        // Gives the base rig the same spec that createBodyLayer() converts, so the part() lookups
        // below find the names declared there.
        super(root, rigSpec());
        trunkLower  = part("trunk_lower");
        canopy      = part("canopy");
        branch_left = part("branch_left");
        branch_right = part("branch_right");
        branch_low_l = part("branch_low_l");
        branch_low_r = part("branch_low_r");
        rootLeft    = part("root_left");
        rootRight   = part("root_right");
        for (int i = 0; i < CREATURE_PARTS.length; i++) {
            creatureParts[i] = part(CREATURE_PARTS[i]);
        }
    }

    /**
     * Part hierarchy, boxes and texture offsets of the treant rig.
     */
    public static RigSpec rigSpec() {
        // Each part call gives a name, the parent's name (null for parts with no parent), a pivot
        // pose relative to that parent, and one box. The pivots stack: trunk_lower sits at y 24
        // with its box reaching 48 up, trunk_upper pivots at -48 on top of it, and the canopy
        // pivots at -32 on top of trunk_upper. Each leaf and claw pivots at its branch's tip,
        // where the branch box ends: branch_left runs from -2 over 28 px to 26, which matches
        // leaf_a and claw_a at 26. The same holds for 22, 18 and 16 on the other three branches.
        return new RigSpec("treant", 512, 512)
            .part("trunk_lower", null, PartPose.offset(0.0f, 24.0f, 0.0f),
                    new RigSpec.Box("trunk_lower", -16.0f, -48.0f, -16.0f, 32.0f, 48.0f, 32.0f, 0, 121))
            .part("trunk_upper", "trunk_lower", PartPose.offsetAndRotation(0.0f, -48.0f, 0.0f, 0.0f, 0.0f, 0.04f),
                    new RigSpec.Box("trunk_upper", -13.0f, -32.0f, -13.0f, 26.0f, 32.0f, 26.0f, 385, 0))
            .part("canopy", "trunk_upper", PartPose.offset(0.0f, -32.0f, 0.0f),
                    new RigSpec.Box("canopy", -48.0f, -16.0f, -48.0f, 96.0f, 24.0f, 96.0f, 0, 0))
            .part("root_left", null, PartPose.offset(13.0f, 14.0f, 0.0f),
                    new RigSpec.Box("root_left", -6.0f, 0.0f, -7.0f, 12.0f, 10.0f, 14.0f, 435, 84))
            .part("root_right", null, PartPose.offset(-14.0f, 14.0f, 2.0f),
                    new RigSpec.Box("root_right", -6.0f, 0.0f, -6.0f, 13.0f, 10.0f, 13.0f, 385, 109))
            .part("branch_left", "trunk_upper",
                    PartPose.offsetAndRotation(12.0f, -24.0f, 0.0f, 0.0f, 0.0f, -0.05f),
                    new RigSpec.Box("branch_left", -3.0f, -2.0f, -3.0f, 6.0f, 28.0f, 6.0f, 385, 59))
            .part("branch_right", "trunk_upper",
                    PartPose.offsetAndRotation(-12.0f, -19.0f, 0.0f, 0.0f, 0.0f, 0.05f),
                    new RigSpec.Box("branch_right", -3.0f, -2.0f, -3.0f, 6.0f, 24.0f, 6.0f, 410, 59))
            .part("branch_low_l", "trunk_lower",
                    PartPose.offsetAndRotation(15.0f, -34.0f, 0.0f, 0.0f, 0.0f, -0.05f),
                    new RigSpec.Box("branch_low_l", -2.5f, -2.0f, -2.5f, 5.0f, 20.0f, 5.0f, 490, 0))
            .part("branch_low_r", "trunk_lower",
                    PartPose.offsetAndRotation(-15.0f, -30.0f, 2.0f, 0.0f, 0.0f, 0.05f),
                    new RigSpec.Box("branch_low_r", -2.5f, -2.0f, -2.5f, 5.0f, 18.0f, 5.0f, 490, 26))
            .part("leaf_a", "branch_left", PartPose.offset(0.0f, 26.0f, 0.0f),
                    new RigSpec.Box("leaf_a", -7.0f, -5.0f, -7.0f, 14.0f, 10.0f, 14.0f, 435, 59))
            .part("leaf_b", "branch_right", PartPose.offset(0.0f, 22.0f, 0.0f),
                    new RigSpec.Box("leaf_b", -6.0f, -4.0f, -6.0f, 12.0f, 8.0f, 12.0f, 438, 109))
            .part("leaf_c", "branch_low_l", PartPose.offset(0.0f, 18.0f, 0.0f),
                    new RigSpec.Box("leaf_c", -5.5f, -4.0f, -5.5f, 11.0f, 8.0f, 11.0f, 129, 121))
            .part("leaf_d", "branch_low_r", PartPose.offset(0.0f, 16.0f, 0.0f),
                    new RigSpec.Box("leaf_d", -5.0f, -3.0f, -5.0f, 10.0f, 7.0f, 10.0f, 174, 121))
            .part("brow", "trunk_upper", PartPose.offset(0.0f, -16.0f, 0.0f),
                    new RigSpec.Box("brow", -7.0f, -3.0f, -17.0f, 14.0f, 6.0f, 10.0f, 215, 121))
            .part("jaw", "trunk_upper", PartPose.offset(0.0f, -10.0f, 0.0f),
                    new RigSpec.Box("jaw", -5.0f, -3.0f, -16.0f, 10.0f, 6.0f, 9.0f, 264, 121))
            .part("eye_left", "brow", PartPose.offset(4.0f, -1.0f, -17.0f),
                    new RigSpec.Box("eye_left", -2.0f, -2.0f, -1.0f, 4.0f, 4.0f, 2.0f, 385, 94))
            .part("eye_right", "brow", PartPose.offset(-4.0f, -1.0f, -17.0f),
                    new RigSpec.Box("eye_right", -2.0f, -2.0f, -1.0f, 4.0f, 4.0f, 2.0f, 398, 100))
            .part("maw", "jaw", PartPose.offset(0.0f, 1.0f, -15.0f),
                    new RigSpec.Box("maw", -4.0f, -2.0f, -2.0f, 8.0f, 5.0f, 4.0f, 410, 90))
            .part("fang_upper", "maw", PartPose.offset(0.0f, -2.0f, -2.0f),
                    new RigSpec.Box("fang_upper", -3.0f, 0.0f, -1.0f, 6.0f, 2.0f, 2.0f, 488, 100))
            .part("fang_lower", "maw", PartPose.offset(0.0f, 5.0f, -2.0f),
                    new RigSpec.Box("fang_lower", -3.0f, -2.0f, -1.0f, 6.0f, 2.0f, 2.0f, 411, 100))
            .part("claw_a", "branch_left", PartPose.offset(0.0f, 26.0f, 0.0f),
                    new RigSpec.Box("claw_a", -1.5f, 0.0f, -1.5f, 3.0f, 10.0f, 3.0f, 492, 50))
            .part("claw_b", "branch_right", PartPose.offset(0.0f, 22.0f, 0.0f),
                    new RigSpec.Box("claw_b", -1.5f, 0.0f, -1.5f, 3.0f, 8.0f, 3.0f, 492, 64))
            .part("claw_c", "branch_low_l", PartPose.offset(0.0f, 18.0f, 0.0f),
                    new RigSpec.Box("claw_c", -1.5f, 0.0f, -1.5f, 3.0f, 8.0f, 3.0f, 492, 76))
            .part("claw_d", "branch_low_r", PartPose.offset(0.0f, 16.0f, 0.0f),
                    new RigSpec.Box("claw_d", -1.5f, 0.0f, -1.5f, 3.0f, 8.0f, 3.0f, 488, 88));
    }

    /**
     * Builds a fresh spec on each call and converts it into a layer definition.
     */
    public static LayerDefinition createBodyLayer() {
        return rigSpec().toLayerDefinition();
    }

    /**
     * The canopy, not a face part, is what the base rig receives as the head.
     */
    @Override
    protected ModelPart head() {
        return canopy;
    }

    /**
     * The upper branches fill the arm slots and the roots fill the leg slots; setupAnim overwrites
     * the branch angles and the root roll after the base rig has run.
     */
    @Override
    protected ModelPart armLeft() {
        return branch_left;
    }

    @Override
    protected ModelPart armRight() {
        return branch_right;
    }

    @Override
    protected ModelPart legLeft() {
        return rootLeft;
    }

    @Override
    protected ModelPart legRight() {
        return rootRight;
    }

    @Override
    protected float limbSwingAmplitude() {
        return 0.0f;
    }

    @Override
    public void setupAnim(BeastRenderState state) {
        // Runs first, so every value set below replaces whatever the base rig wrote to the same
        // fields.
        super.setupAnim(state);

        // Face, claws and leaves are only shown while awake.
        boolean awake = state.reaperAwake;
        // Visibility is set both ways on every frame. The renderer builds one model instance and
        // draws every reaper with it, so a part would otherwise keep the last entity's state.
        for (ModelPart p : creatureParts) {
            p.visible = awake;
        }

        // Dormant: branches hang almost straight down. Awake: all four branches raise forward and spread.
        branch_left.xRot  = awake ? -0.95f : 0.0f;
        // Dormant zRot values equal the rest rolls in rigSpec (-0.05 left, 0.05 right), so a
        // dormant treant keeps its built pose. Awake rolls keep each side's sign but grow larger,
        // for example branch_low_r goes from 0.05 to 0.5.
        branch_left.zRot  = awake ? -0.3f  : -0.05f;
        branch_right.xRot = awake ? -1.05f : 0.0f;
        branch_right.zRot = awake ? 0.35f  : 0.05f;
        branch_low_l.xRot = awake ? -0.85f : 0.0f;
        branch_low_l.zRot = awake ? -0.45f : -0.05f;
        branch_low_r.xRot = awake ? -0.9f  : 0.0f;
        branch_low_r.zRot = awake ? 0.5f   : 0.05f;

        // Canopy and trunk sway; faster and wider while awake.
        float clock = state.ageInTicks * (awake ? 0.06f : 0.03f);
        // Example: awake at ageInTicks 100, clock is 6 and amp is 0.09, so canopy.yRot is
        // cos(6)·0.09 ≈ 0.086. yRot repeats every 2π/0.06 ≈ 105 ticks while awake and about every
        // 209 ticks while dormant. Scaling clock by 0.7 and 0.5 for the other axes keeps them out
        // of step.
        float amp   = awake ? 0.09f : 0.04f;
        canopy.yRot  = Mth.cos(clock) * amp;
        canopy.xRot  = Mth.cos(clock * 0.7f) * amp * 0.8f;
        // The trunk roll stays small, at most 0.036 rad while awake (0.09·0.4). trunk_upper, the
        // canopy and every part under them ride along because they descend from trunk_lower.
        trunkLower.zRot = Mth.cos(clock * 0.5f) * amp * 0.4f;

        // Roots stay level; clear any roll on them.
        rootLeft.zRot  = 0.0f;
        // Set after super.setupAnim, so any roll the base rig gave the leg parts is cleared. The
        // roots have no parent, so the trunk roll above does not move them either.
        rootRight.zRot = 0.0f;
    }
}
