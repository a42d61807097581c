package com.soldelio.jrhfantasy.client;

import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.model.ArmedModel;
import net.minecraft.client.model.EntityModel;
import net.minecraft.client.model.effects.SpearAnimations;
import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.client.model.geom.PartPose;
import net.minecraft.client.model.geom.builders.CubeListBuilder;
import net.minecraft.client.model.geom.builders.LayerDefinition;
import net.minecraft.client.model.geom.builders.MeshDefinition;
import net.minecraft.client.model.geom.builders.PartDefinition;
import net.minecraft.tags.ItemTags;
import net.minecraft.util.Ease;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.HumanoidArm;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.SwingAnimationType;

/**
 * Humanoid entity model for the High-Elf guard mob.
 *
 * <ul>
 *   <li>{@code body} &mdash; torso; parent of the head and both arms.</li>
 *   <li>{@code head} &mdash; brow and jaw cubes plus two pointed ears, with an optional helm,
 *       hair or tentacles.</li>
 *   <li>{@code arm_left} / {@code arm_right} &mdash; arms.</li>
 *   <li>{@code leg_left} / {@code leg_right} &mdash; legs, attached to the root.</li>
 * </ul>
 *
 * <p>{@link #createBodyLayer()} returns the helmed variant; the {@link #createHelmedLayer()} /
 * {@link #createCasterLayer()} / {@link #createTailedLayer()} / {@link #createTentacledLayer()}
 * factories cover the helmed, haired, tailed and tentacled variants.
 */
public class HighElfGuardModel extends EntityModel<HighElfGuardRenderState> implements ArmedModel<HighElfGuardRenderState> {
    private static final float SWING_FREQ = 0.6662F;
    private static final float ARM_REST_X_ROT = 0.0F;
    private static final float ARM_SWING_AMPLITUDE = 0.65F;
    private static final float ITEM_CARRY_X_ROT = -0.35F;
    private static final float ITEM_UPRIGHT_X_DEG = 110.0F;
    private static final float ITEM_UPRIGHT_Z_DEG = -55.0F;
    private final ModelPart body;
    private final ModelPart head;
    private final ModelPart armLeft;
    private final ModelPart armRight;
    private final ModelPart legLeft;
    private final ModelPart legRight;

    /**
     * Child names and nesting must match createBodyLayer: head and arms are looked up under body,
     * legs under the root. Optional parts (helm, hair, tail, tentacles) are never fetched, so
     * every layer variant bakes into this model.
     */
    public HighElfGuardModel(ModelPart root) {
        super(root);
        this.body = root.getChild("body");
        this.head = this.body.getChild("head");
        this.armLeft = this.body.getChild("arm_left");
        this.armRight = this.body.getChild("arm_right");
        this.legLeft = root.getChild("leg_left");
        this.legRight = root.getChild("leg_right");
    }

    /** Default layer: the helmed variant. */
    public static LayerDefinition createBodyLayer() {
        return createHelmedLayer();
    }

    public static LayerDefinition createHelmedLayer() {
        return createBodyLayer(true, false);
    }

    public static LayerDefinition createCasterLayer() {
        return createBodyLayer(false, true);
    }

    public static LayerDefinition createTailedLayer() {
        return createBodyLayer(false, false, true);
    }

    public static LayerDefinition createTentacledLayer() {
        return createBodyLayer(false, false, false, true);
    }

    /**
     * Two-flag overload; it never adds a tail or tentacles.
     */
    public static LayerDefinition createBodyLayer(boolean helmed, boolean hooded) {
        return createBodyLayer(helmed, hooded, false);
    }

    /**
     * Builds a High-Elf guard body.
     *
     * @param helmed &mdash; dome helm with nose guard.
     * @param hooded &mdash; hair cap and back fall.
     * @param tailed &mdash; tail off the lower back.
     */
    public static LayerDefinition createBodyLayer(boolean helmed, boolean hooded, boolean tailed) {
        return createBodyLayer(helmed, hooded, tailed, false);
    }

    /**
     * Builds a High-Elf guard body.
     *
     * @param helmed &mdash; dome helm with nose guard.
     * @param hooded &mdash; hair cap and back fall.
     * @param tailed &mdash; tail off the lower back.
     * @param tentacled &mdash; head tentacles.
     */
    public static LayerDefinition createBodyLayer(boolean helmed, boolean hooded, boolean tailed,
            boolean tentacled) {
        // Body-centered rig: the head and arms hang off the torso, the legs off the root.
        MeshDefinition meshDefinition = new MeshDefinition();
        PartDefinition root = meshDefinition.getRoot();
        // The body pivot sits at y 12 and its box runs 12 up from it, so the torso spans y 0 to
        // 12. The head pivot (-12) lands at y 0 and the shoulder pivots (-10) at y 2.
        PartDefinition body = root.addOrReplaceChild("body", CubeListBuilder.create()
                // torso: 6 wide x 12 tall x 3 deep
                .texOffs(20, 14).addBox(-3.0F, -12.0F, -1.5F, 6.0F, 12.0F, 3.0F),
                PartPose.offset(0.0F, 12.0F, 0.0F));
        // Head pivot at the top of the torso: brow 8x4x8 over a narrower jaw 6x4x7.
        PartDefinition head = body.addOrReplaceChild("head", CubeListBuilder.create()
                .texOffs(0, 0).addBox("brow", -4.0F, -8.0F, -4.0F, 8.0F, 4.0F, 8.0F)
                .texOffs(32, 0).addBox("jaw", -3.0F, -4.0F, -3.5F, 6.0F, 4.0F, 7.0F),
                PartPose.offset(0.0F, -12.0F, 0.0F));
        // Pointed elven ears, tilted back and outwards.
        head.addOrReplaceChild("ear_left", CubeListBuilder.create()
                .texOffs(0, 12).addBox(0.0F, -2.0F, -1.0F, 1.0F, 4.0F, 2.0F),
                PartPose.offsetAndRotation(4.0F, -5.0F, 0.0F, -0.35F, 0.0F, 0.9F));
        head.addOrReplaceChild("ear_right", CubeListBuilder.create()
                .texOffs(8, 12).addBox(-1.0F, -2.0F, -1.0F, 1.0F, 4.0F, 2.0F),
                PartPose.offsetAndRotation(-4.0F, -5.0F, 0.0F, -0.35F, 0.0F, -0.9F));
        // dome helm: cap over the top of the head and a nose guard in front of the face.
        if (helmed) {
            head.addOrReplaceChild("helm_dome", CubeListBuilder.create()
                    .texOffs(0, 44).addBox(-4.5F, -8.5F, -4.5F, 9.0F, 3.0F, 9.0F),
                    PartPose.offset(0.0F, 0.0F, 0.0F));
            head.addOrReplaceChild("helm_nose", CubeListBuilder.create()
                    .texOffs(40, 44).addBox(-1.0F, -6.0F, -5.0F, 2.0F, 5.0F, 2.0F),
                    PartPose.offset(0.0F, 0.0F, 0.0F));
        }
        // Head tentacles: two rows of four strands sharing one texture region.
        if (tentacled) {
            CubeListBuilder tent = CubeListBuilder.create().texOffs(9, 19);
            float[] sx = { -3.0F, -1.0F, 1.0F, 3.0F };
            for (float x : sx) tent.addBox("tentacles", x, -1.0F, -4.0F, 2.0F, 10.0F, 1.0F);
            // Each strand is 2 wide, 10 long and 1 deep; the second row sits half a unit further
            // back and one unit lower than the first.
            for (float x : sx) tent.addBox("tentacles", x, 0.0F, -3.5F, 2.0F, 10.0F, 1.0F);
            head.addOrReplaceChild("tentacles", tent, PartPose.offset(0.0F, 0.0F, 0.0F));
        }
        // tail off the lower back, pitched back.
        if (tailed) {
            // Attached to body rather than root, so it turns with the body twist in spearStab; the
            // 0.5 rad pitch angles it back.
            body.addOrReplaceChild("tail", CubeListBuilder.create()
                    .texOffs(0, 18).addBox("tail", -1.0F, 0.0F, 0.0F, 2.0F, 8.0F, 2.0F),
                    PartPose.offsetAndRotation(0.0F, -1.0F, 1.5F, 0.5F, 0.0F, 0.0F));
        }
        // arms at the shoulders; held items are placed by {@link #translateToHand}.
        body.addOrReplaceChild("arm_left", CubeListBuilder.create()
                .texOffs(40, 14).addBox(-1.0F, -2.0F, -1.0F, 2.0F, 12.0F, 2.0F),
                PartPose.offset(4.0F, -10.0F, 0.0F));
        body.addOrReplaceChild("arm_right", CubeListBuilder.create()
                .texOffs(50, 14).addBox(-1.0F, -2.0F, -1.0F, 2.0F, 12.0F, 2.0F),
                PartPose.offset(-4.0F, -10.0F, 0.0F));
        // legs
        root.addOrReplaceChild("leg_left", CubeListBuilder.create()
                .texOffs(0, 30).addBox(-1.0F, 0.0F, -1.0F, 2.0F, 12.0F, 2.0F),
                PartPose.offset(1.5F, 12.0F, 0.0F));
        // Both legs hang from root, not body, so the body twist during a stab leaves them planted;
        // each spans y 12 to 24.
        root.addOrReplaceChild("leg_right", CubeListBuilder.create()
                .texOffs(10, 30).addBox(-1.0F, 0.0F, -1.0F, 2.0F, 12.0F, 2.0F),
                PartPose.offset(-1.5F, 12.0F, 0.0F));
        // Long high-elf hair: a cap over the head and a fall hanging down the back.
        if (hooded) {
            head.addOrReplaceChild("hair", CubeListBuilder.create()
                    .texOffs(20, 44).addBox("cap", -4.5F, -8.5F, -4.5F, 9.0F, 4.0F, 9.0F)
                    .texOffs(38, 28).addBox("fall", -3.5F, -4.5F, 3.0F, 7.0F, 14.0F, 2.0F),
                    PartPose.ZERO);
        }
        // The texture sheet is 64x64, and every texOffs above must fit inside it.
        return LayerDefinition.create(meshDefinition, 64, 64);
    }

    /**
     * super.setupAnim restores the baked pose first. The += adjustments below, and body.yRot,
     * which is set only during a stab, rely on that reset so nothing builds up across frames.
     */
    @Override
    public void setupAnim(HighElfGuardRenderState state) {
        super.setupAnim(state);
        // Render state angles are in degrees, and parts take radians.
        this.head.yRot = state.yRot * ((float)Math.PI / 180F);
        this.head.xRot = state.xRot * ((float)Math.PI / 180F);
        float walkPos = state.walkAnimationPos;
        // Capping the speed at 1 limits leg swing to ±1.4 rad and arm swing to ±0.65 rad.
        float walkSpeed = Math.min(state.walkAnimationSpeed, 1.0F);
        this.legRight.xRot = Mth.cos(walkPos * SWING_FREQ) * 1.4F * walkSpeed;
        // Adding π puts the two legs in opposite phase.
        this.legLeft.xRot = Mth.cos(walkPos * SWING_FREQ + (float)Math.PI) * 1.4F * walkSpeed;
        float armSwing = Mth.cos(walkPos * SWING_FREQ) * ARM_SWING_AMPLITUDE * walkSpeed;
        // The right arm takes the negative swing, so each arm moves with the opposite leg.
        this.armRight.xRot = ARM_REST_X_ROT - armSwing;
        this.armLeft.xRot  = ARM_REST_X_ROT + armSwing;
        // Raise an arm slightly while it holds an item.
        if (state.rightHandItemStack != null && !state.rightHandItemStack.isEmpty()) {
            // Negative xRot; a null stack and an empty stack both count as an empty hand.
            this.armRight.xRot += ITEM_CARRY_X_ROT;
        }
        if (state.leftHandItemStack != null && !state.leftHandItemStack.isEmpty()) {
            this.armLeft.xRot += ITEM_CARRY_X_ROT;
        }
        // The spear use pose goes on after the carry offset and before spearStab, so the stab
        // angles add onto it.
        boolean holdingRightSpear = state.rightHandItemStack != null && state.rightHandItemStack.is(ItemTags.SPEARS);
        boolean holdingLeftSpear = state.leftHandItemStack != null && state.leftHandItemStack.is(ItemTags.SPEARS);
        if (holdingRightSpear) SpearAnimations.thirdPersonHandUse(this.armRight, this.head, HumanoidArm.RIGHT, state.getUseItemStackForArm(HumanoidArm.RIGHT), state);
        if (holdingLeftSpear)  SpearAnimations.thirdPersonHandUse(this.armLeft,  this.head, HumanoidArm.LEFT,  state.getUseItemStackForArm(HumanoidArm.LEFT),  state);
        // Runs every frame; it changes nothing unless a STAB swing with a spear in that arm is
        // running.
        this.spearStab(state);
        // ambient arm sway
        float age = state.ageInTicks;
        // zRot is assigned, not added. It ranges from 0 to 0.1 rad and is mirrored on the left
        // arm, with a period of 2π/0.09 ≈ 70 ticks.
        this.armRight.zRot =  Mth.cos(age * 0.09F) * 0.05F + 0.05F;
        this.armLeft.zRot  = -(Mth.cos(age * 0.09F) * 0.05F + 0.05F);
        // The xRot sway is added last, ±0.05 rad with a period of about 94 ticks, opposite on each
        // arm.
        this.armRight.xRot += Mth.sin(age * 0.067F) * 0.05F;
        this.armLeft.xRot += -Mth.sin(age * 0.067F) * 0.05F;
    }

    /**
     * Plays the stab phases (wind-up, thrust, recovery) on the arm holding a
     * {@code minecraft:spears} item while the current swing animation is STAB, twisting the body
     * with the thrust.
     */
    private void spearStab(HighElfGuardRenderState state) {
        float swing = state.swingAnimation;
        LivingEntity.SwingDescription description = state.currentSwing;
        // Any missing piece of the swing description means no stab.
        if (swing <= 0.0F || description == null || description.animation() == null
                || description.animation().type() != SwingAnimationType.STAB) {
            // no STAB swing — arm stays in its walk pose
        } else {
            // The swing hand maps to an arm through mainArm, so a main-hand stab uses the left arm
            // when mainArm is LEFT.
            HumanoidArm arm = description.hand().asArm(state.mainArm);
            ItemStack stack = arm == HumanoidArm.RIGHT ? state.rightHandItemStack : state.leftHandItemStack;
            // A STAB swing without a spear in that arm returns early and leaves the pose
            // untouched, including body.yRot.
            if (stack == null || !stack.is(ItemTags.SPEARS)) {
                return;
            }
            // sqrt front-loads the twist. At swing 0.0625, sqrt is 0.25 and the twist peaks at 0.2
            // rad. It is back to 0 at swing 0.25, and the rest of the swing twists the other way.
            // The sign flips for the left arm.
            this.body.yRot = Mth.sin(Mth.sqrt(swing) * (float) (Math.PI * 2)) * 0.2F * (arm == HumanoidArm.LEFT ? -1.0F : 1.0F);
            // Arm yaw is relative to body, so subtracting the twist cancels it on both arms.
            this.armRight.yRot -= this.body.yRot;
            this.armLeft.yRot -= this.body.yRot;
            // Phases: wind-up 0 to 0.05, thrust 0.05 to 0.2, hold 0.2 to 0.4, recovery 0.4 to 1.0.
            float windup = Ease.inOutSine(prog(swing, 0.0F, 0.05F));
            float thrust = Ease.inQuad(prog(swing, 0.05F, 0.2F));
            float recover = Ease.inOutExpo(prog(swing, 0.4F, 1.0F));
            ModelPart activeArm = arm == HumanoidArm.RIGHT ? this.armRight : this.armLeft;
            // The net angle is +90° after the wind-up and 90 − 120 = −30° after the thrust. It
            // reaches −30 + 30 = 0° once recovery ends, so the arm finishes where it started.
            activeArm.xRot
                    += (90.0F * windup
                            - 120.0F * thrust
                            + 30.0F * recover) * (float) (Math.PI / 180.0);
        }
    }

    /**
     * Fraction of the way from start to end, clamped to 0..1; prog(0.1, 0.05, 0.2) = 0.333. It
     * stays 1 past end, so finished phases keep their full weight. Start and end must differ.
     */
    private static float prog(float p, float start, float end) {
        return Mth.clamp(Mth.inverseLerp(p, start, end), 0.0F, 1.0F);
    }

    public static final float HAND_ALIGN_X = 1.0F;
    public static final float HAND_ALIGN_Y = 1.0F;
    public static final float HAND_ALIGN_Z = 0.0F;

    @Override
    public void translateToHand(HighElfGuardRenderState state, HumanoidArm side, PoseStack poseStack) {
        // Arms hang from body, so the body's transform is applied before the arm's.
        this.body.translateAndRotate(poseStack);
        ModelPart hand = side == HumanoidArm.LEFT ? this.armLeft : this.armRight;
        hand.translateAndRotate(poseStack);
        // Shifts the item one model pixel (1/16 block) along x, mirrored per side, and one pixel
        // along the arm's y axis.
        poseStack.translate((side == HumanoidArm.LEFT ? -1.0F : 1.0F) / 16.0F, 1.0F / 16.0F, 0.0F);
    }
}
