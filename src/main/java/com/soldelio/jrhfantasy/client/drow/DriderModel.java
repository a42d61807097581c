/*
 * Builds and animates the drider's mesh: createBodyLayer defines a part tree with abdomen,
 * cephalothorax and eight two-segment legs under the root, and the upper body, head, arms, armour,
 * quiver and bow nested under the cephalothorax. The constructor looks the baked parts up by the
 * same string names, so a renamed or re-parented part must change in both places. Each frame
 * setupAnim reads a render state filled by DriderRenderer: head angles, walk position and speed,
 * and the aggressive flag that raises the arms and shows the bow. translateToHand walks the same
 * torso-to-arm chain, so held items follow the animated arm.
 */
package com.soldelio.jrhfantasy.client.drow;

import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.model.AnimationUtils;
import net.minecraft.client.model.ArmedModel;
import net.minecraft.client.model.EntityModel;
import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.client.model.geom.PartPose;
import net.minecraft.client.model.geom.builders.CubeListBuilder;
import net.minecraft.client.model.geom.builders.LayerDefinition;
import net.minecraft.client.model.geom.builders.MeshDefinition;
import net.minecraft.client.model.geom.builders.PartDefinition;
import net.minecraft.client.renderer.entity.state.ArmedEntityRenderState;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.HumanoidArm;

/**
 * Drider: a spider body with eight legs, carrying a drow torso with head, arms,
 * armour and quiver. The bow in the right hand is only shown while the drider
 * is aggressive, and the arms are raised to aim along the head then.
 */
public class DriderModel extends EntityModel<ArmedEntityRenderState> implements ArmedModel<ArmedEntityRenderState> {

    /** Held-item offset along the arm, in pixels. */
    private static final float GRIP_DOWN_ARM_PX = -1.0F;
    /** Resting upward roll of the femurs. */
    static final float FEMUR_UP = 0.85F;
    /** Forward lean of the torso; taken back off the head pitch. */
    static final float HUNCH = 0.05F;
    /** Base yaw of the legs, front to back. */
    static final float[] LEG_YAW = { -0.7F, -0.25F, 0.25F, 0.7F };

    private final ModelPart abdomen;
    private final ModelPart torso;
    private final ModelPart drowTorso;
    private final ModelPart head;
    private final ModelPart armRight;
    private final ModelPart armLeft;
    /**
     * Indexed as in the leg0..leg7 part names: 0-3 extend toward -X and 4-7 toward +X, each group
     * ordered front to back by Z offsets -4, -2, 0, 2, so legs i and i+4 form a left/right pair.
     */
    private final ModelPart[] legs = new ModelPart[8];
    /**
     * Child of the right arm; the visibility set in setupAnim also hides the two limb parts,
     * because a hidden ModelPart skips its children when rendering.
     */
    final ModelPart bow;

    /**
     * Each name passed to getChild must exist under the same parent as in createBodyLayer, so a
     * mismatch between the two methods fails as soon as the model is built.
     */
    public DriderModel(final ModelPart root) {
        super(root);
        this.abdomen = root.getChild("abdomen");
        this.torso = root.getChild("torso");
        this.drowTorso = this.torso.getChild("drow_torso");
        this.head = this.drowTorso.getChild("head");
        this.armRight = this.drowTorso.getChild("arm_right");
        this.armLeft = this.drowTorso.getChild("arm_left");
        this.bow = this.armRight.getChild("bow");
        for (int i = 0; i < 8; i++) {
            this.legs[i] = root.getChild("leg" + i);
        }
    }

    /**
     * Positions are in model pixels, and each child pose is relative to its parent's pivot. For
     * example, the head pivot sits 10 px above the drow torso pivot, which is itself 3 px above
     * the cephalothorax pivot at y 16, so moving a parent carries all of its children with it.
     */
    public static LayerDefinition createBodyLayer() {
        final MeshDefinition mesh = new MeshDefinition();
        final PartDefinition root = mesh.getRoot();

        // Abdomen.
        root.addOrReplaceChild("abdomen",
                CubeListBuilder.create().texOffs(0, 0)
                        .addBox("abdomen", -5.0F, -3.0F, 0.0F, 10.0F, 6.0F, 10.0F)
                        .texOffs(0, 30).addBox("abdomen_mid", -4.0F, -5.0F, 1.0F, 8.0F, 2.0F, 8.0F)
                        .texOffs(86, 40).addBox("abdomen_top", -2.5F, -6.25F, 2.5F, 5.0F, 1.25F, 5.0F),
                PartPose.offset(0.0F, 16.0F, 4.0F));
        // Cephalothorax (mid-body).
        final PartDefinition torsoPart = root.addOrReplaceChild("torso",
                CubeListBuilder.create().texOffs(40, 0)
                        .addBox("cephalothorax", -4.5F, -3.0F, -4.5F, 9.0F, 6.0F, 9.0F),
                PartPose.offset(0.0F, 16.0F, -1.0F));

        // The drow upper body, mounted on the cephalothorax.
        final PartDefinition drowTorsoPart = torsoPart.addOrReplaceChild("drow_torso",
                CubeListBuilder.create().texOffs(76, 0)
                        .addBox("torso", -4.0F, -10.0F, -2.0F, 8.0F, 10.0F, 4.0F),
                PartPose.offsetAndRotation(0.0F, -3.0F, -2.5F, HUNCH, 0.0F, 0.0F));

        // Head drawn at 0.85 scale.
        final PartDefinition headPart = drowTorsoPart.addOrReplaceChild("head",
                CubeListBuilder.create().texOffs(55, 16)
                        .addBox("brow", -3.5F, -7.0F, -3.5F, 7.0F, 3.5F, 7.0F)
                        .texOffs(32, 30).addBox("jaw", -2.75F, -3.5F, -3.0F, 5.5F, 3.5F, 6.0F),
                PartPose.offset(0.0F, -10.0F, 0.0F).withScale(0.85F));
        // The two ears use identical boxes and mirror each other by flipping the sign of the X
        // offset (±4.25) and the roll (±1.0); as head children they also take the head's 0.85
        // scale.
        headPart.addOrReplaceChild("ear_left",
                CubeListBuilder.create().texOffs(101, 49)
                        .addBox("ear", -1.0F, -2.5F, -1.0F, 2.0F, 2.5F, 2.0F)
                        .texOffs(0, 56)
                        .addBox("ear_tip", -0.6F, -4.25F, -0.75F, 1.2F, 1.75F, 1.5F),
                PartPose.offsetAndRotation(4.25F, -3.75F, 0.25F, -0.25F, 0.0F, 1.0F));
        headPart.addOrReplaceChild("ear_right",
                CubeListBuilder.create().texOffs(101, 49)
                        .addBox("ear", -1.0F, -2.5F, -1.0F, 2.0F, 2.5F, 2.0F)
                        .texOffs(0, 56)
                        .addBox("ear_tip", -0.6F, -4.25F, -0.75F, 1.2F, 1.75F, 1.5F),
                PartPose.offsetAndRotation(-4.25F, -3.75F, 0.25F, -0.25F, 0.0F, -1.0F));
        // Placed at zero offset under the head, so it shares the head pivot and scale; its boxes
        // are slightly wider than the brow (8 against 7 px) so the hair draws over it.
        headPart.addOrReplaceChild("hair",
                CubeListBuilder.create().texOffs(55, 30)
                        .addBox("hair_top", -4.0F, -7.75F, -4.0F, 8.0F, 1.25F, 8.0F)
                        .texOffs(71, 56).addBox("fringe", -3.75F, -7.25F, -4.1F, 7.5F, 1.25F, 0.75F)
                        .texOffs(28, 49)
                        .addBox("back_upper", -4.0F, -6.75F, 3.0F, 8.0F, 4.5F, 1.5F)
                        .texOffs(109, 49)
                        .addBox("back_lower", -3.0F, -2.25F, 3.25F, 6.0F, 2.75F, 2.0F)
                        .texOffs(83, 16).addBox("side_l", 3.25F, -6.75F, -2.75F, 1.0F, 4.5F, 6.0F)
                        .texOffs(97, 16).addBox("side_r", -4.25F, -6.75F, -2.75F, 1.0F, 4.5F, 6.0F)
                        .texOffs(22, 40).addBox("lock_l", 2.75F, -6.0F, -4.25F, 1.25F, 6.0F, 1.25F)
                        .texOffs(27, 40).addBox("lock_r", -4.0F, -6.0F, -4.25F, 1.25F, 6.0F, 1.25F),
                PartPose.offset(0.0F, 0.0F, 0.0F));

        // Arm pivots sit at the shoulder, 1.5 px below the torso top at -10, and each arm box runs
        // from 2 px above to 9 px below its pivot, so xRot swings the whole arm from the shoulder.
        final PartDefinition armLeftPart = drowTorsoPart.addOrReplaceChild("arm_left",
                CubeListBuilder.create().texOffs(100, 0).addBox("arm", -1.5F, -2.0F, -1.5F, 3.0F, 11.0F, 3.0F),
                PartPose.offset(5.5F, -8.5F, 0.0F));
        final PartDefinition armRightPart = drowTorsoPart.addOrReplaceChild("arm_right",
                CubeListBuilder.create().texOffs(100, 0).addBox("arm", -1.5F, -2.0F, -1.5F, 3.0F, 11.0F, 3.0F),
                PartPose.offset(-5.5F, -8.5F, 0.0F));
        // The bracers sit 4 px down each arm and are 1 px wider on each side than the arm, so they
        // wrap the forearm and turn with it.
        armLeftPart.addOrReplaceChild("bracer_left",
                CubeListBuilder.create().texOffs(87, 30).addBox("bracer", -2.0F, 0.0F, -2.0F, 4.0F, 4.5F, 4.0F),
                PartPose.offset(0.0F, 4.0F, 0.0F));
        armRightPart.addOrReplaceChild("bracer_right",
                CubeListBuilder.create().texOffs(87, 30).addBox("bracer", -2.0F, 0.0F, -2.0F, 4.0F, 4.5F, 4.0F),
                PartPose.offset(0.0F, 4.0F, 0.0F));

        // At 9x8x5 against the torso box of 8x10x4, the cuirass draws as a shell over the torso;
        // as a drow_torso child it takes the HUNCH lean.
        drowTorsoPart.addOrReplaceChild("cuirass",
                CubeListBuilder.create().texOffs(27, 16)
                        .addBox("cuirass", -4.5F, 0.0F, -2.5F, 9.0F, 8.0F, 5.0F)
                        .texOffs(106, 40).addBox("ridge", -0.5F, 0.5F, -3.0F, 1.0F, 6.5F, 0.5F),
                PartPose.offset(0.0F, -9.5F, 0.0F));
        // Pauldrons: dome, crown and lower plate, with three spikes each.
        final PartDefinition pauldronLeftPart = drowTorsoPart.addOrReplaceChild("pauldron_left",
                CubeListBuilder.create().texOffs(103, 30)
                        .addBox("pl_dome", -2.0F, -2.5F, -3.0F, 5.0F, 2.5F, 6.0F)
                        .texOffs(47, 49)
                        .addBox("pl_crown", -1.25F, -3.25F, -2.25F, 3.5F, 0.75F, 4.5F)
                        .texOffs(32, 40)
                        .addBox("pl_low", -1.25F, 0.0F, -2.75F, 4.0F, 2.0F, 5.5F),
                PartPose.offsetAndRotation(4.5F, -10.0F, 0.0F, 0.0F, 0.0F, 0.15F));
        // Mirror of the left pauldron, with negated box X ranges and a roll of -0.15 instead of
        // 0.15; its own texture offsets let the two shoulders be painted separately.
        final PartDefinition pauldronRightPart = drowTorsoPart.addOrReplaceChild("pauldron_right",
                CubeListBuilder.create().texOffs(0, 40)
                        .addBox("pl_dome", -3.0F, -2.5F, -3.0F, 5.0F, 2.5F, 6.0F)
                        .texOffs(63, 49)
                        .addBox("pl_crown", -2.25F, -3.25F, -2.25F, 3.5F, 0.75F, 4.5F)
                        .texOffs(51, 40)
                        .addBox("pl_low", -2.75F, 0.0F, -2.75F, 4.0F, 2.0F, 5.5F),
                PartPose.offsetAndRotation(-4.5F, -10.0F, 0.0F, 0.0F, 0.0F, -0.15F));
        // Each spike pivots on the pauldron crown with a 2 px box rising from the pivot. The front
        // and back spikes roll 0.6 and the middle one 0.7, and the right-side spikes use the
        // negated values.
        pauldronLeftPart.addOrReplaceChild("spike_l0",
                CubeListBuilder.create().texOffs(13, 56).addBox("spike", -0.5F, -2.0F, -0.5F, 1.0F, 2.0F, 1.0F),
                PartPose.offsetAndRotation(1.0F, -3.0F, -1.75F, 0.0F, 0.0F, 0.6F));
        pauldronLeftPart.addOrReplaceChild("spike_l1",
                CubeListBuilder.create().texOffs(17, 56).addBox("spike", -0.5F, -2.0F, -0.5F, 1.0F, 2.0F, 1.0F),
                PartPose.offsetAndRotation(1.5F, -3.0F, 0.0F, 0.0F, 0.0F, 0.7F));
        pauldronLeftPart.addOrReplaceChild("spike_l2",
                CubeListBuilder.create().texOffs(21, 56).addBox("spike", -0.5F, -2.0F, -0.5F, 1.0F, 2.0F, 1.0F),
                PartPose.offsetAndRotation(1.0F, -3.0F, 1.75F, 0.0F, 0.0F, 0.6F));
        pauldronRightPart.addOrReplaceChild("spike_r0",
                CubeListBuilder.create().texOffs(25, 56).addBox("spike", -0.5F, -2.0F, -0.5F, 1.0F, 2.0F, 1.0F),
                PartPose.offsetAndRotation(-1.0F, -3.0F, -1.75F, 0.0F, 0.0F, -0.6F));
        pauldronRightPart.addOrReplaceChild("spike_r1",
                CubeListBuilder.create().texOffs(29, 56).addBox("spike", -0.5F, -2.0F, -0.5F, 1.0F, 2.0F, 1.0F),
                PartPose.offsetAndRotation(-1.5F, -3.0F, 0.0F, 0.0F, 0.0F, -0.7F));
        pauldronRightPart.addOrReplaceChild("spike_r2",
                CubeListBuilder.create().texOffs(33, 56).addBox("spike", -0.5F, -2.0F, -0.5F, 1.0F, 2.0F, 1.0F),
                PartPose.offsetAndRotation(-1.0F, -3.0F, 1.75F, 0.0F, 0.0F, -0.6F));
        // The drow torso box ends at y 0, so this belt spans y -1.5 to 0 and sits at its base.
        drowTorsoPart.addOrReplaceChild("belt",
                CubeListBuilder.create().texOffs(0, 49).addBox("belt", -4.25F, 0.0F, -2.6F, 8.5F, 1.5F, 5.2F),
                PartPose.offset(0.0F, -1.5F, 0.0F));
        // Quiver slung across the back.
        drowTorsoPart.addOrReplaceChild("quiver",
                CubeListBuilder.create().texOffs(111, 16).addBox("quiver", -1.5F, 0.0F, 0.0F, 3.0F, 8.0F, 3.0F),
                PartPose.offsetAndRotation(0.0F, -8.0F, 2.0F, 0.2F, 0.0F, -0.25F));

        // Bow held at the right hand: grip, string and two angled limbs.
        final PartDefinition bowPart = armRightPart.addOrReplaceChild("bow",
                CubeListBuilder.create().texOffs(6, 56).addBox("grip", -0.75F, -1.0F, -1.0F, 1.5F, 2.0F, 2.0F)
                        .texOffs(0, 16).addBox("string", -0.15F, -2.35F, -6.6F, 0.3F, 0.3F, 13.2F),
                PartPose.offset(0.0F, 8.5F, 0.0F));
        // The grip is 8.5 px down the arm, near the end of the 9 px arm box. The limbs pivot 1 px
        // in front of and behind the grip with opposite tilts of -0.3 and 0.3, and their boxes run
        // to -Z and +Z, making them mirror images across the grip.
        bowPart.addOrReplaceChild("bow_upper",
                CubeListBuilder.create().texOffs(70, 40).addBox("limb", -0.5F, -0.5F, -7.0F, 1.0F, 1.0F, 7.0F),
                PartPose.offsetAndRotation(0.0F, 0.0F, -1.0F, -0.3F, 0.0F, 0.0F));
        bowPart.addOrReplaceChild("bow_lower",
                CubeListBuilder.create().texOffs(70, 40).addBox("limb", -0.5F, -0.5F, 0.0F, 1.0F, 1.0F, 7.0F),
                PartPose.offsetAndRotation(0.0F, 0.0F, 1.0F, 0.3F, 0.0F, 0.0F));

        // Eight legs: femur at the body, shin bent down at the knee. Legs 0-3 point to -X, legs 4-7 to +X.
        final float upperBend = -1.8238F;
        // Each femur ends 8 px out, where its shin pivots with the fixed roll upperBend. The foot
        // tip continues 2.5 px past the end of the 15.2874 px shin.
        final PartDefinition leg0Part = root.addOrReplaceChild("leg0",
                CubeListBuilder.create().texOffs(79, 49).addBox("femur", -8.0F, -1.5F, -1.5F, 8.0F, 3.0F, 3.0F),
                PartPose.offset(-3.5F, 15.0F, -4.0F));
        leg0Part.addOrReplaceChild("shin0",
                CubeListBuilder.create().texOffs(37, 56).addBox("shin", -15.2874F, -0.75F, -0.75F, 15.2874F, 1.5F, 1.5F)
                        .texOffs(88, 56).addBox("foot_tip", -17.7874F, -0.375F, -0.375F, 2.5F, 0.75F, 0.75F),
                PartPose.offsetAndRotation(-8.0F, 0.0F, 0.0F, 0.0F, 0.0F, upperBend));
        final PartDefinition leg1Part = root.addOrReplaceChild("leg1",
                CubeListBuilder.create().texOffs(79, 49).addBox("femur", -8.0F, -1.5F, -1.5F, 8.0F, 3.0F, 3.0F),
                PartPose.offset(-3.5F, 15.0F, -2.0F));
        leg1Part.addOrReplaceChild("shin1",
                CubeListBuilder.create().texOffs(37, 56).addBox("shin", -15.2874F, -0.75F, -0.75F, 15.2874F, 1.5F, 1.5F)
                        .texOffs(88, 56).addBox("foot_tip", -17.7874F, -0.375F, -0.375F, 2.5F, 0.75F, 0.75F),
                PartPose.offsetAndRotation(-8.0F, 0.0F, 0.0F, 0.0F, 0.0F, upperBend));
        final PartDefinition leg2Part = root.addOrReplaceChild("leg2",
                CubeListBuilder.create().texOffs(79, 49).addBox("femur", -8.0F, -1.5F, -1.5F, 8.0F, 3.0F, 3.0F),
                PartPose.offset(-3.5F, 15.0F, 0.0F));
        leg2Part.addOrReplaceChild("shin2",
                CubeListBuilder.create().texOffs(37, 56).addBox("shin", -15.2874F, -0.75F, -0.75F, 15.2874F, 1.5F, 1.5F)
                        .texOffs(88, 56).addBox("foot_tip", -17.7874F, -0.375F, -0.375F, 2.5F, 0.75F, 0.75F),
                PartPose.offsetAndRotation(-8.0F, 0.0F, 0.0F, 0.0F, 0.0F, upperBend));
        final PartDefinition leg3Part = root.addOrReplaceChild("leg3",
                CubeListBuilder.create().texOffs(79, 49).addBox("femur", -8.0F, -1.5F, -1.5F, 8.0F, 3.0F, 3.0F),
                PartPose.offset(-3.5F, 15.0F, 2.0F));
        leg3Part.addOrReplaceChild("shin3",
                CubeListBuilder.create().texOffs(37, 56).addBox("shin", -15.2874F, -0.75F, -0.75F, 15.2874F, 1.5F, 1.5F)
                        .texOffs(88, 56).addBox("foot_tip", -17.7874F, -0.375F, -0.375F, 2.5F, 0.75F, 0.75F),
                PartPose.offsetAndRotation(-8.0F, 0.0F, 0.0F, 0.0F, 0.0F, upperBend));
        // The +X side starts here. The femur boxes run from 0 to 8 instead of -8 to 0, the shin
        // pivot is at +8 and the shin roll is -upperBend, so legs 4-7 mirror legs 0-3 across X =
        // 0.
        final PartDefinition leg4Part = root.addOrReplaceChild("leg4",
                CubeListBuilder.create().texOffs(79, 49).addBox("femur", 0.0F, -1.5F, -1.5F, 8.0F, 3.0F, 3.0F),
                PartPose.offset(3.5F, 15.0F, -4.0F));
        leg4Part.addOrReplaceChild("shin4",
                CubeListBuilder.create().texOffs(37, 56).addBox("shin", 0.0F, -0.75F, -0.75F, 15.2874F, 1.5F, 1.5F)
                        .texOffs(88, 56).addBox("foot_tip", 15.2874F, -0.375F, -0.375F, 2.5F, 0.75F, 0.75F),
                PartPose.offsetAndRotation(8.0F, 0.0F, 0.0F, 0.0F, 0.0F, -upperBend));
        final PartDefinition leg5Part = root.addOrReplaceChild("leg5",
                CubeListBuilder.create().texOffs(79, 49).addBox("femur", 0.0F, -1.5F, -1.5F, 8.0F, 3.0F, 3.0F),
                PartPose.offset(3.5F, 15.0F, -2.0F));
        leg5Part.addOrReplaceChild("shin5",
                CubeListBuilder.create().texOffs(37, 56).addBox("shin", 0.0F, -0.75F, -0.75F, 15.2874F, 1.5F, 1.5F)
                        .texOffs(88, 56).addBox("foot_tip", 15.2874F, -0.375F, -0.375F, 2.5F, 0.75F, 0.75F),
                PartPose.offsetAndRotation(8.0F, 0.0F, 0.0F, 0.0F, 0.0F, -upperBend));
        final PartDefinition leg6Part = root.addOrReplaceChild("leg6",
                CubeListBuilder.create().texOffs(79, 49).addBox("femur", 0.0F, -1.5F, -1.5F, 8.0F, 3.0F, 3.0F),
                PartPose.offset(3.5F, 15.0F, 0.0F));
        leg6Part.addOrReplaceChild("shin6",
                CubeListBuilder.create().texOffs(37, 56).addBox("shin", 0.0F, -0.75F, -0.75F, 15.2874F, 1.5F, 1.5F)
                        .texOffs(88, 56).addBox("foot_tip", 15.2874F, -0.375F, -0.375F, 2.5F, 0.75F, 0.75F),
                PartPose.offsetAndRotation(8.0F, 0.0F, 0.0F, 0.0F, 0.0F, -upperBend));
        final PartDefinition leg7Part = root.addOrReplaceChild("leg7",
                CubeListBuilder.create().texOffs(79, 49).addBox("femur", 0.0F, -1.5F, -1.5F, 8.0F, 3.0F, 3.0F),
                PartPose.offset(3.5F, 15.0F, 2.0F));
        leg7Part.addOrReplaceChild("shin7",
                CubeListBuilder.create().texOffs(37, 56).addBox("shin", 0.0F, -0.75F, -0.75F, 15.2874F, 1.5F, 1.5F)
                        .texOffs(88, 56).addBox("foot_tip", 15.2874F, -0.375F, -0.375F, 2.5F, 0.75F, 0.75F),
                PartPose.offsetAndRotation(8.0F, 0.0F, 0.0F, 0.0F, 0.0F, -upperBend));

        // The 128x128 size given here sets how the texOffs pixel coordinates above map onto the
        // texture.
        return LayerDefinition.create(mesh, 128, 128);
    }

    /**
     * Sets absolute angles on the head, arms and femurs, plus the bow's visibility, from the
     * render state each frame. The shins keep their fixed knee roll and move only through their
     * femur.
     */
    @Override
    public void setupAnim(final ArmedEntityRenderState state) {
        super.setupAnim(state);
        // State angles are in degrees, while ModelPart rotations are in radians.
        final float deg = (float) Math.PI / 180F;
        this.head.yRot = state.yRot * deg;
        // The head hangs from drow_torso, which already leans forward by HUNCH, so subtracting it
        // keeps a level gaze level: a state.xRot of 0 gives a head.xRot of -0.05 and a net pitch
        // of 0.
        this.head.xRot = state.xRot * deg - HUNCH;

        // False for any state that is not a DriderRenderer.State, so with a plain
        // ArmedEntityRenderState the drider never aims and the bow stays hidden.
        final boolean aggressive = state instanceof DriderRenderer.State ds && ds.aggressive;
        final float pos = state.walkAnimationPos;
        final float spd = state.walkAnimationSpeed;

        // Arms swing opposite each other with the walk.
        this.armRight.xRot = Mth.cos(pos * 0.6662F + (float) Math.PI) * 2.0F * spd * 0.5F;
        // cos(x + PI) equals -cos(x), so the arms swing in opposite phase. The factors 2.0 and 0.5
        // cancel, leaving an amplitude of spd radians, e.g. 0.5 at half walk speed.
        this.armLeft.xRot = Mth.cos(pos * 0.6662F) * 2.0F * spd * 0.5F;
        // Both yRot and zRot are cleared every frame, so the aiming yaw and the roll that bobArms
        // adds don't build up across frames.
        this.armLeft.zRot = this.armRight.zRot = 0.0F;
        this.armLeft.yRot = this.armRight.yRot = 0.0F;

        // Replaces the walk swing. An xRot of -PI/2 lifts the hanging arm straight forward, and
        // adding head.xRot, which already removes HUNCH, tilts the arms with the head since both
        // hang from drow_torso. Example: a head yaw of 0.3 gives the right arm a yaw of 0.2 and
        // the left arm 0.8.
        if (aggressive) {
            // Raise both arms forward, following the head's aim.
            this.armRight.yRot = -0.1F + this.head.yRot;
            this.armLeft.yRot = 0.1F + this.head.yRot + 0.4F;
            this.armRight.xRot = -((float) Math.PI / 2F) + this.head.xRot;
            this.armLeft.xRot = -((float) Math.PI / 2F) + this.head.xRot;
        } else {
            // Used only when not aggressive: bobArms adds a small idle sway driven by ageInTicks
            // on top of the walk swing.
            AnimationUtils.bobArms(this.armRight, this.armLeft, state.ageInTicks);
        }

        // The bow is only shown while aggressive.
        this.bow.visible = aggressive;

        // Legs: alternating leg positions swing half a cycle apart; yaw strides, roll lifts.
        final float phase = pos * 0.6662F;
        // p sets each leg's phase. On the -X side even positions get 0 and odd ones PI, and on the
        // +X side the reverse, so neighbours along a side and the two legs of each pair move half
        // a cycle apart: leg0 gets 0, leg1 PI, leg4 PI and leg5 0.
        for (int i = 0; i < 8; i++) {
            final boolean right = i < 4;
            final int k = i % 4;
            final float p = (k % 2 == 0 == right) ? 0.0F : (float) Math.PI;
            // Yaw uses twice the phase because the abs() in lift repeats every PI of phase. With p
            // = PI, cos(2x + PI) = -cos(2x) and sin(x + PI/2) = cos(x), so those legs stride the
            // other way and lift on the other half-step. Both terms scale with spd, so a standing
            // drider rests at LEG_YAW and FEMUR_UP.
            final float yaw = -(Mth.cos(phase * 2.0F + p) * 0.4F) * spd;
            final float lift = Math.abs(Mth.sin(phase + p * 0.5F) * 0.4F) * spd;
            // The +X legs negate both the base angles and the offsets, mirroring the rotation
            // across X = 0. Example at spd 1 and phase 0: leg0 gets yaw -1.1 (-0.7 - 0.4) and roll
            // 0.85, and leg1 gets yaw 0.15 (-0.25 + 0.4) and roll 1.25.
            this.legs[i].yRot = right ? LEG_YAW[k] + yaw : -LEG_YAW[k] - yaw;
            this.legs[i].zRot = right ? FEMUR_UP + lift : -FEMUR_UP - lift;
        }
    }

    /**
     * Replays the part chain from the cephalothorax down to the chosen arm, parent first, so the
     * item follows the animated arm. This chain must match the hierarchy in createBodyLayer, and
     * any part inserted between torso and arm must be added here. RIGHT selects arm_right on the
     * -X side.
     */
    @Override
    public void translateToHand(final ArmedEntityRenderState state, final HumanoidArm arm, final PoseStack poseStack) {
        this.torso.translateAndRotate(poseStack);
        this.drowTorso.translateAndRotate(poseStack);
        (arm == HumanoidArm.RIGHT ? this.armRight : this.armLeft).translateAndRotate(poseStack);
        // PoseStack units are blocks of 16 model pixels, so the offset becomes -1 / 16 = -0.0625,
        // applied along the arm's own Y axis after its rotation.
        poseStack.translate(0.0F, GRIP_DOWN_ARM_PX / 16.0F, 0.0F);
    }
}
