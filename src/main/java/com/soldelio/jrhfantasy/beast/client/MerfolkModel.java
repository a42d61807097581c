package com.soldelio.jrhfantasy.beast.client;

import com.soldelio.jrhfantasy.client.HeldGrip;
import com.mojang.blaze3d.vertex.PoseStack;

import java.util.Locale;

import net.minecraft.client.model.ArmedModel;
import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.client.model.geom.builders.LayerDefinition;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.HumanoidArm;

/**
 * The merfolk: a fish-tailed beast with two body shapes, each in three role variants.
 * The tail chain waves continuously, and the arms blend from a hanging land pose to a
 * forward swim pose as the swim tilt rises.
 */
public class MerfolkModel extends BeastRig implements ArmedModel<BeastRenderState> {

    public static final float MODEL_HEIGHT_BLOCKS = 2.0F;

    /** Arm zRot at rest on land (rad). */
    private static final float ARM_SPLAY = 0.1F;
    /** Arm xRot when fully swimming (rad). */
    private static final float SWIM_ARM_FORWARD = -1.9F;
    /** Arm zRot when fully swimming (rad). */
    private static final float SWIM_ARM_CLOSE = 0.06F;

    /** The two body shapes, each naming its base rig. */
    public enum Body {
        MALE("merfolk_male"),
        FEMALE("merfolk_female");

        private final String rigName;
        Body(String rigName) { this.rigName = rigName; }

        public String rigName() { return rigName; }
    }

    /** The role variants; each picks its own rig per body shape. */
    public enum Role {
        /** The base rig of the shape. */
        ORDINARY,
        GUARD,
        SHOPKEEPER
    }

    /** The variant rig name, also used as the layer and texture key. */
    public static String rigName(Body shape, Role role) {
        // Examples: (MALE, ORDINARY) gives "merfolk_male", and (FEMALE, GUARD) gives
        // "merfolk_female_guard". Locale.ROOT keeps the lowercasing the same under any default
        // locale.
        return role == Role.ORDINARY ? shape.rigName() : shape.rigName() + "_" + role.name().toLowerCase(Locale.ROOT);
    }

    /** Live child parts. */
    private final ModelPart body;
    private final ModelPart brow;
    private final ModelPart armLeft;
    private final ModelPart armRight;

    /** The tail chain from the hip down to the fluke. */
    private final ModelPart tailUpper;
    private final ModelPart tailMid;
    private final ModelPart tailStem;
    private final ModelPart fluke;

    /** Long back hair; null for rigs without a {@code hair_long} part. */
    private final ModelPart hairLong;

    /** Per-shape size value handed to the polearm grip fit. */
    private final float wHeightPx;

    private static final float GRIP_DOWN_ARM_PX = -1F;

    public MerfolkModel(ModelPart root, Body shape, Role role) {
        super(root, rigSpec(shape, role));
        this.wHeightPx = shape == Body.FEMALE ? 32.96F : 32.87F;
        this.body = part("body");
        this.brow = part("brow");
        this.armLeft = part("arm_left");
        this.armRight = part("arm_right");
        this.tailUpper = part("tail_upper");
        this.tailMid = part("tail_mid");
        this.tailStem = part("tail_stem");
        this.fluke = part("fluke");
        // The spec's part names are checked first, so rigs without hair get null instead of a
        // lookup of a part that isn't there.
        this.hairLong = spec().partNames().contains("hair_long") ? part("hair_long") : null;
    }

    /** The rig for a shape and role -- one of the six shipped variants. */
    public static RigSpec rigSpec(Body shape, Role role) {
        // The six cases cover every Body and Role pair. The default is reached only if a constant
        // is added without a matching rig here.
        return switch (rigName(shape, role)) {
            case "merfolk_male" -> BeastRigSpecs.merfolkMale();
            case "merfolk_male_guard" -> BeastRigSpecs.merfolkMaleGuard();
            case "merfolk_male_shopkeeper" -> BeastRigSpecs.merfolkMaleShopkeeper();
            case "merfolk_female" -> BeastRigSpecs.merfolkFemale();
            case "merfolk_female_guard" -> BeastRigSpecs.merfolkFemaleGuard();
            case "merfolk_female_shopkeeper" -> BeastRigSpecs.merfolkFemaleShopkeeper();
            default -> throw new IllegalArgumentException("no merfolk rig " + rigName(shape, role));
        };
    }

    public static LayerDefinition createBodyLayer(Body shape, Role role) {
        return rigSpec(shape, role).toLayerDefinition();
    }

    /** Walks the root, body and chosen arm, then fits the held item as a trident-style polearm. */
    @Override public void translateToHand(BeastRenderState state, HumanoidArm arm, PoseStack poseStack) {
        root().translateAndRotate(poseStack);
        body.translateAndRotate(poseStack);
        (arm == HumanoidArm.RIGHT ? armRight : armLeft).translateAndRotate(poseStack);
        poseStack.translate(0f, -0.0625f, 0f);
        HeldGrip.fitPolearm(state, arm, poseStack, 0f, 5.5f, 0f, 10f, wHeightPx, HeldGrip.Kind.TRIDENT);
    }

    @Override protected ModelPart head() { return brow; }
    @Override protected ModelPart armLeft() { return armLeft; }
    @Override protected ModelPart armRight() { return armRight; }
    /**
     * The tail segments fill the leg slots. setupAnim then sets tailUpper.yRot and tailMid.yRot
     * outright with "=", replacing anything the base set there.
     */
    @Override protected ModelPart legLeft() { return tailUpper; }
    @Override protected ModelPart legRight() { return tailMid; }
    @Override protected float limbSwingAmplitude() { return 0f; }   // swim, not run

    @Override
    public void setupAnim(BeastRenderState state) {
        super.setupAnim(state);
        // One tail cycle takes 2π / 0.12 ≈ 52 ticks. drive runs from 0.35 at rest to 0.8 at walk
        // speed 1 or above.
        float clock = state.ageInTicks * 0.12f;
        float drive = 0.35f + Math.min(state.walkAnimationSpeed, 1f) * 0.45f;
        // Tail wave: amplitude grows toward the fluke, each segment lagging the one above.
        tailUpper.yRot = Mth.cos(clock) * 0.20f * drive;
        tailMid.yRot = Mth.cos(clock - 0.6f) * 0.35f * drive;
        tailStem.yRot = Mth.cos(clock - 1.2f) * 0.50f * drive;
        fluke.yRot = Mth.cos(clock - 1.8f) * 0.60f * drive;
        // Arms: hanging with a slow sway on land, blended by swim tilt into a forward,
        // close-together stroke.
        float sway = Mth.sin(clock * 0.5f) * 0.1f;
        // The sway is mirrored, so the arms open and close together instead of swinging the same
        // way.
        float landLeft = -ARM_SPLAY + sway;
        float landRight = ARM_SPLAY - sway;
        // Clamping keeps the lerps between the land and swim poses, whatever swimTilt is passed
        // in.
        float tilt = Mth.clamp(state.swimTilt, 0f, 1f);
        // The stroke is added to one arm and subtracted from the other, so fully swimming arms
        // alternate around -1.9 rad.
        float stroke = Mth.sin(clock * 0.5f) * 0.06f;
        // Tilt 0 gives the land pose and tilt 1 gives the swim pose. For example, at tilt 0.5 the
        // left arm's xRot is about 0.5 * -1.9 = -0.95 rad.
        armLeft.zRot = Mth.lerp(tilt, landLeft, -SWIM_ARM_CLOSE);
        armRight.zRot = Mth.lerp(tilt, landRight, SWIM_ARM_CLOSE);
        armLeft.xRot = Mth.lerp(tilt, 0f, SWIM_ARM_FORWARD + stroke);
        armRight.xRot = Mth.lerp(tilt, 0f, SWIM_ARM_FORWARD - stroke);
        if (hairLong != null) {
            // Slow sway, lifted further back as the swim tilt rises.
            hairLong.xRot += Mth.sin(clock * 0.7f) * 0.10f * drive + tilt * 0.55f;
            hairLong.zRot += Mth.cos(clock * 0.5f) * 0.05f * drive;
        }
    }
}
