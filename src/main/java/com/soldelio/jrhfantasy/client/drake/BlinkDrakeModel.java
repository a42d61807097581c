/*
 * Builds and animates a four-legged winged drake whose parts all hang from one body part: a neck
 * chain ending in a horned head with a jaw, a two-piece tail, two two-piece wings and four legs.
 * createBodyLayer lays out the boxes and resting poses, and the constructor fetches the moving
 * parts by the same child names. setupAnim runs each frame and blends from a folded, walking pose
 * to spread, beating wings as the render state's flySpeed rises, with one 0–1 weight and its
 * complement driving every blend.
 */
package com.soldelio.jrhfantasy.client.drake;

import net.minecraft.client.model.EntityModel;
import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.client.model.geom.PartPose;
import net.minecraft.client.model.geom.builders.CubeListBuilder;
import net.minecraft.client.model.geom.builders.LayerDefinition;
import net.minecraft.client.model.geom.builders.MeshDefinition;
import net.minecraft.client.model.geom.builders.PartDefinition;
import net.minecraft.util.Mth;

public class BlinkDrakeModel extends EntityModel<BlinkDrakeRenderState> {

    // Animation clock speed (radians per tick).
    private static final float BEAT_RATE = 0.35F;
    // Share of the full wing beat amplitude at the lowest flight speed.
    private static final float IDLE_FRACTION = 0.45F;

    private final ModelPart body;
    private final ModelPart neck;
    private final ModelPart head;
    private final ModelPart tail;
    private final ModelPart wingLeft;
    private final ModelPart wingRight;
    private final ModelPart jaw;
    private final ModelPart tailTip;
    private final ModelPart wingTipLeft;
    private final ModelPart wingTipRight;
    private final ModelPart legFrontLeft;
    private final ModelPart legFrontRight;
    private final ModelPart legBackLeft;
    private final ModelPart legBackRight;

    /**
     * Child names must match createBodyLayer. The head sits under neck_upper, which is only walked
     * through because setupAnim never moves it.
     */
    public BlinkDrakeModel(ModelPart root) {
        super(root);
        this.body = root.getChild("body");
        this.neck = body.getChild("neck");
        this.head = neck.getChild("neck_upper").getChild("head");
        this.tail = body.getChild("tail");
        this.wingLeft = body.getChild("wing_left");
        this.wingRight = body.getChild("wing_right");
        this.jaw = head.getChild("jaw");
        this.tailTip = tail.getChild("tail_tip");
        this.wingTipLeft = wingLeft.getChild("wing_tip_left");
        this.wingTipRight = wingRight.getChild("wing_tip_right");
        this.legFrontLeft = body.getChild("leg_front_left");
        this.legFrontRight = body.getChild("leg_front_right");
        this.legBackLeft = body.getChild("leg_back_left");
        this.legBackRight = body.getChild("leg_back_right");
    }

    public static LayerDefinition createBodyLayer() {
        MeshDefinition mesh = new MeshDefinition();
        PartDefinition root = mesh.getRoot();

        PartDefinition body = root.addOrReplaceChild("body",
            CubeListBuilder.create()
                .texOffs(0, 0).addBox("torso", -2.5f, -3.3f, -5.1f, 5f, 5.6f, 10.2f)
                .texOffs(159, 0).addBox("belly", -1.90f, 2.2f, -4.08f, 3.80f, 0.80f, 8.16f)
                .texOffs(115, 27).addBox("spine0", -0.45f, -4.6f, -4.10f, 0.90f, 1.5f, 1.40f)
                .texOffs(121, 27).addBox("spine1", -0.45f, -4.6f, -1.6667f, 0.90f, 1.5f, 1.40f)
                .texOffs(127, 27).addBox("spine2", -0.45f, -4.6f, 0.7667f, 0.90f, 1.5f, 1.40f)
                .texOffs(133, 27).addBox("spine3", -0.45f, -4.6f, 3.2f, 0.90f, 1.5f, 1.40f),
            PartPose.offset(0f, 16f, 0f));

        PartDefinition neck = body.addOrReplaceChild("neck",
            CubeListBuilder.create()
                .texOffs(64, 0).addBox("neck", -1.626f, -1.626f, -7.60f, 3.252f, 3.252f, 7.90f)
                .texOffs(139, 27).addBox("nspine", -0.4f, -2.726f, -5.60f, 0.80f, 1.3f, 1.60f),
            PartPose.offsetAndRotation(0f, -1.5f, -5.5f, -1.45f, 0f, 0f));

        PartDefinition neckUpper = neck.addOrReplaceChild("neck_upper",
            CubeListBuilder.create()
                .texOffs(45, 17).addBox("upper", -1.4309f, -1.4309f, -4.60f, 2.8618f, 2.8618f, 4.90f),
            PartPose.offsetAndRotation(0f, 0f, -7.5f, 0.25f, 0f, 0f));

        // Neck pitch -1.45, upper neck 0.25 and head 1.2 all turn about the x axis, so they sum to
        // 0 and the head ends level even though the neck is steeply tilted.
        PartDefinition head = neckUpper.addOrReplaceChild("head",
            CubeListBuilder.create()
                .texOffs(137, 0).addBox("skull", -2.084f, -2.084f, -5.60f, 4.168f, 3.7512f, 5.90f)
                .texOffs(62, 17).addBox("snout", -1.4171f, -1.3338f, -10.2f, 2.8342f, 2.5008f, 4.9f),
            PartPose.offsetAndRotation(0f, -0.5f, -4.0f, 1.2f, 0f, 0f));

        head.addOrReplaceChild("horn_left",
            CubeListBuilder.create()
                .texOffs(17, 27).addBox("horn", -0.75f, -3.36f, -0.75f, 1.50f, 3.66f, 1.50f)
                .texOffs(31, 27).addBox("horn_tip", -0.45f, -5.6f, -0.45f, 0.90f, 2.34f, 0.90f),
            PartPose.offsetAndRotation(1.2504f, -1.984f, -1.68f, -0.55f, 0f, 0.18f));

        head.addOrReplaceChild("horn_right",
            CubeListBuilder.create()
                .texOffs(24, 27).addBox("horn", -0.75f, -3.36f, -0.75f, 1.50f, 3.66f, 1.50f)
                .texOffs(36, 27).addBox("horn_tip", -0.45f, -5.6f, -0.45f, 0.90f, 2.34f, 0.90f),
            PartPose.offsetAndRotation(-1.2504f, -1.984f, -1.68f, -0.55f, 0f, -0.18f));

        // The jaw hinges 2.3 below the head origin with no rest rotation, so the xRot written in
        // setupAnim is its whole opening angle.
        head.addOrReplaceChild("jaw",
            CubeListBuilder.create()
                .texOffs(88, 0).addBox("jaw", -1.3338f, -1.30f, -9.74f, 2.6675f, 2.15f, 9.54f)
                .texOffs(41, 27).addBox("teeth", -1.167f, -0.95f, -9.51f, 2.3341f, 0.6f, 2.76f),
            PartPose.offset(0f, 2.3f, 0f));

        PartDefinition tail = body.addOrReplaceChild("tail",
            CubeListBuilder.create()
                .texOffs(32, 0).addBox("tail", -1.6f, -1.6f, -1.20f, 3.2f, 3.2f, 11.92f)
                .texOffs(145, 27).addBox("tspine", -0.4f, -2.6f, 4.288f, 0.80f, 1.20f, 1.40f),
            PartPose.offsetAndRotation(0f, -1.0f, 6.0f, 0.25f, 0f, 0f));

        tail.addOrReplaceChild("tail_tip",
            CubeListBuilder.create()
                .texOffs(114, 0).addBox("tip", -0.95f, -0.95f, -0.30f, 1.90f, 1.90f, 8.876f)
                .texOffs(53, 27).addBox("spade", -1.8f, -0.4f, 7.376f, 3.60f, 0.80f, 2.80f),
            PartPose.offsetAndRotation(0f, 0f, 10.0f, -0.3f, 0f, 0f));

        // yRot -1.2 and zRot -1.25 are the folded pose. setupAnim writes -1.2·fold and -1.25·fold,
        // which match these values at fold 1, so the two places must change together.
        PartDefinition wingLeft = body.addOrReplaceChild("wing_left",
            CubeListBuilder.create()
                .texOffs(151, 27).addBox("arm", 0f, -0.65f, -1.0f, 13f, 1.3f, 1.3f)
                .texOffs(184, 0).addBox("memb", 0.2f, -0.15f, 0.3f, 13.00f, 0.30f, 8.70f)
                .texOffs(67, 27).addBox("memb2", 0.1f, -0.05f, 8.90f, 7.80f, 0.30f, 3.48f),
            PartPose.offsetAndRotation(3.5f, -3.0f, -2.0f, 0f, -1.2f, -1.25f));

        // The tip joint sits at x 11, inside the 13-long arm. Its yRot of 1.9 is likewise rebuilt
        // as 1.9·fold each frame.
        wingLeft.addOrReplaceChild("wing_tip_left",
            CubeListBuilder.create()
                .texOffs(181, 27).addBox("tiparm", 0f, -0.55f, -1.0f, 10.20f, 1.1f, 1.1f)
                .texOffs(79, 17).addBox("tipmemb", 0f, -0.1f, 0.2f, 10.20f, 0.3f, 6.96f)
                .texOffs(205, 27).addBox("claw", 9.80f, -0.8f, -1.5f, 1.20f, 1.6f, 1.40f),
            PartPose.offsetAndRotation(11f, 0f, 0f, 0f, 1.9f, 0f));

        // Mirror of the left wing: the x extents, the offset and both rotations are negated.
        PartDefinition wingRight = body.addOrReplaceChild("wing_right",
            CubeListBuilder.create()
                .texOffs(212, 27).addBox("arm", -13f, -0.65f, -1.0f, 13f, 1.3f, 1.3f)
                .texOffs(0, 17).addBox("memb", -13.20f, -0.15f, 0.3f, 13.00f, 0.30f, 8.70f)
                .texOffs(91, 27).addBox("memb2", -7.90f, -0.05f, 8.90f, 7.80f, 0.30f, 3.48f),
            PartPose.offsetAndRotation(-3.5f, -3.0f, -2.0f, 0f, 1.2f, 1.25f));

        wingRight.addOrReplaceChild("wing_tip_right",
            CubeListBuilder.create()
                .texOffs(0, 35).addBox("tiparm", -10.20f, -0.55f, -1.0f, 10.20f, 1.1f, 1.1f)
                .texOffs(115, 17).addBox("tipmemb", -10.20f, -0.1f, 0.2f, 10.20f, 0.3f, 6.96f)
                .texOffs(24, 35).addBox("claw", -11.0f, -0.8f, -1.5f, 1.20f, 1.6f, 1.40f),
            PartPose.offsetAndRotation(-11f, 0f, 0f, 0f, -1.9f, 0f));

        // Legs hang from the body at x ±2.5 and z ±4 with no rest rotation, so setupAnim sets
        // their xRot outright.
        body.addOrReplaceChild("leg_front_left",
            CubeListBuilder.create()
                .texOffs(151, 17).addBox("leg", -1.34f, -0.40f, -1.34f, 2.68f, 5.00f, 2.68f)
                .texOffs(199, 17).addBox("foot", -1.742f, 4.40f, -2.742f, 3.484f, 1.60f, 4.484f)
                .texOffs(31, 35).addBox("claws", -1.3936f, 5.2f, -3.342f, 2.7872f, 0.7f, 0.7f),
            PartPose.offset(2.5f, 2.0f, -4.0f));

        body.addOrReplaceChild("leg_front_right",
            CubeListBuilder.create()
                .texOffs(163, 17).addBox("leg", -1.34f, -0.40f, -1.34f, 2.68f, 5.00f, 2.68f)
                .texOffs(216, 17).addBox("foot", -1.742f, 4.40f, -2.742f, 3.484f, 1.60f, 4.484f)
                .texOffs(39, 35).addBox("claws", -1.3936f, 5.2f, -3.342f, 2.7872f, 0.7f, 0.7f),
            PartPose.offset(-2.5f, 2.0f, -4.0f));

        body.addOrReplaceChild("leg_back_left",
            CubeListBuilder.create()
                .texOffs(175, 17).addBox("leg", -1.34f, -0.40f, -1.34f, 2.68f, 5.00f, 2.68f)
                .texOffs(233, 17).addBox("foot", -1.608f, 4.40f, -2.742f, 3.216f, 1.60f, 4.484f)
                .texOffs(47, 35).addBox("claws", -1.3936f, 5.2f, -3.342f, 2.7872f, 0.7f, 0.7f),
            PartPose.offset(2.5f, 2.0f, 4.0f));

        body.addOrReplaceChild("leg_back_right",
            CubeListBuilder.create()
                .texOffs(187, 17).addBox("leg", -1.34f, -0.40f, -1.34f, 2.68f, 5.00f, 2.68f)
                .texOffs(0, 27).addBox("foot", -1.608f, 4.40f, -2.742f, 3.216f, 1.60f, 4.484f)
                .texOffs(55, 35).addBox("claws", -1.3936f, 5.2f, -3.342f, 2.7872f, 0.7f, 0.7f),
            PartPose.offset(-2.5f, 2.0f, 4.0f));

        return LayerDefinition.create(mesh, 256, 256);
    }

    @Override
    public void setupAnim(BlinkDrakeRenderState state) {
        // Must run first: it restores the built pose, and the head lines below add to that pose
        // with +=, so without the reset the angles would pile up from frame to frame.
        super.setupAnim(state);
        float t = state.ageInTicks;
        // At 0.35 rad per tick, one wing beat lasts about 18 ticks (2π / 0.35 ≈ 17.95). The bob,
        // sway and leg motion run at fractions of this clock.
        float clock = t * BEAT_RATE;

        // 0 while the drake is not flying, 1 once it moves at flight speed.
        float flying = Math.min(1.0F, state.flySpeed * 10.0F);
        // With flySpeed 0.05, flying is 0.5 and fold is 0.5. From flySpeed 0.1 upward, flying is 1
        // and fold is 0. fold weights the resting wing pose and the walk swing.
        float fold = 1.0F - flying;

        // Wings: unfold from the folded resting pose into a symmetric beat
        // as flight speed ramps up. Resting poses: yRot -1.2/1.2, zRot -1.25/1.25,
        // tips yRot ±1.9.
        float beat = Mth.sin(clock) * (IDLE_FRACTION + (1.0F - IDLE_FRACTION) * flying) * flying;
        // Beat amplitude is (0.45 + 0.55·flying)·flying: 0 on the ground, 0.3625 at flying 0.5 and
        // 1 at full flight, where zRot swings ±0.9 rad about its base. At fold 1 these lines
        // reproduce the resting angles exactly.
        wingLeft.yRot = -1.2F * fold;
        wingRight.yRot = 1.2F * fold;
        wingLeft.zRot = -1.25F * fold + beat * 0.9F;
        // The right wing subtracts the beat, so the two wings move as mirror images instead of
        // rotating the same way.
        wingRight.zRot = 1.25F * fold - beat * 0.9F;
        wingTipLeft.yRot = 1.9F * fold;
        wingTipRight.yRot = -1.9F * fold;
        // The tips trail the wing beat by 0.6 rad (about 1.7 ticks) and lie still when flying is
        // 0.
        wingTipLeft.zRot = Mth.sin(clock - 0.6F) * 0.45F * flying;
        wingTipRight.zRot = -Mth.sin(clock - 0.6F) * 0.45F * flying;

        // Body bob and tail sway.
        body.y = 16.0F + Mth.sin(clock * 0.5F) * (0.3F + 0.5F * flying);
        // body.y above restates the 16 rest offset and bobs 0.3 grounded or 0.8 in flight, over
        // about 36 ticks. The tail sways over about 51 ticks; only yRot is set, so its built pitch
        // of 0.25 stays. The tip lags 0.8 rad behind.
        tail.yRot = Mth.sin(clock * 0.35F) * 0.18F;
        tailTip.yRot = Mth.sin(clock * 0.35F - 0.8F) * 0.3F;

        // Head turn + jaw flap.
        jaw.xRot = 0.08F + 0.08F * Math.max(0F, Mth.sin(state.ageInTicks * 0.05F));
        // The jaw above runs on raw age rather than the clock: it holds at 0.08 while the sine is
        // negative and opens to at most 0.16, over a 126-tick cycle. The head adds the state's
        // pitch to its built 1.2, and adds half the yaw.
        head.xRot += state.xRot * Mth.DEG_TO_RAD;
        head.yRot += state.yRot * Mth.DEG_TO_RAD * 0.5F;

        // The legs are set outright first, so the later += and -= steps build only on this frame's
        // values.
        float flightLegPitch = 0.3F * flying;
        // Flying tuck: legs tilt back and sway slightly, hind legs opposite
        // to the front ones.
        legFrontLeft.xRot = flightLegPitch + Mth.sin(clock * 0.5F) * 0.05F * flying;
        legFrontRight.xRot = flightLegPitch + Mth.sin(clock * 0.5F) * 0.05F * flying;
        // The hind legs carry 0.05 of pitch that is not scaled by flying, so it also holds on the
        // ground. Their sway runs opposite to the front pair.
        legBackLeft.xRot = flightLegPitch + 0.05F - Mth.sin(clock * 0.5F) * 0.05F * flying;
        legBackRight.xRot = flightLegPitch + 0.05F - Mth.sin(clock * 0.5F) * 0.05F * flying;

        // Walking swing (fades out while airborne).
        float walkAmount = Mth.cos(state.walkAnimationPos * 0.6662F) * 0.7F * Math.min(state.walkAnimationSpeed, 1.0F) * fold;
        // The swing peaks at 0.7 rad when walkAnimationSpeed is at least 1 and fold is 1.
        // Front-left with back-right swing opposite to the other diagonal pair. At full flight,
        // fold 0 removes the swing entirely.
        legFrontLeft.xRot += walkAmount;
        legBackRight.xRot += walkAmount;
        legFrontRight.xRot -= walkAmount;
        legBackLeft.xRot -= walkAmount;
    }
}
