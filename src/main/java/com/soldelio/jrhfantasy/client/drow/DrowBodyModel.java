/*
 * Builds and animates a drow guard's humanoid mesh in four variants. createLayer assembles a
 * shared armoured body, then adds parts chosen by the variant string: loose hair, or a hood with
 * hooded hair and a staff, or a back quiver. The constructor looks those parts up by name from the
 * baked root. Each frame setupAnim runs the base pose and, for a DrowRenderState only, rewrites
 * legs and arms from the walk cycle. It then lets the role string pick an arm pose, tilts the
 * off-hand arm, and adds idle arm bobbing only when no role pose claimed the arms.
 */
package com.soldelio.jrhfantasy.client.drow;

import com.soldelio.jrhfantasy.client.HeldGrip;
import com.soldelio.jrhfantasy.client.HighElfGuardRenderState;

import net.minecraft.client.model.AnimationUtils;
import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.client.model.geom.PartPose;
import net.minecraft.client.model.geom.builders.CubeListBuilder;
import net.minecraft.client.model.geom.builders.LayerDefinition;
import net.minecraft.client.model.geom.builders.MeshDefinition;
import net.minecraft.client.model.geom.builders.PartDefinition;
import net.minecraft.util.Ease;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.HumanoidArm;

/**
 * Drow Guard.
 *
 * Body estate :
 *   torse 12.5, hanches à y=13 px, bras à 5.5 px du centre,
 *   jambes écartées à 2 px.
 *
 * Variantes :
 *   SWORDSMAN / SPEARMAN / CROSSBOW — portent elf_hair.
 *   CROSSBOW — quiver on back.
 *   CASTER — hood over hooded hair, staff in right hand.
 */
public class DrowBodyModel extends DrowBaseModel {

    /**
     * Cached once so setupAnim can write rotations directly each frame; head and arms are children
     * of the body, so any body rotation carries them along.
     */
    private final ModelPart pBody, pHead, pArmRight, pArmLeft, pLegRight, pLegLeft;
    /**
     * Null for every layer except the caster one, because only that variant adds a staff;
     * setupAnim checks for null before touching it.
     */
    private final ModelPart pStaff;

    /**
     * Part names must match those built in createLayer. Head and arms hang off body, and legs
     * hang off the root.
     */
    public DrowBodyModel(ModelPart root) {
        super(root);
        this.pBody     = root.getChild("body");
        this.pHead     = pBody.getChild("head");
        this.pArmRight = pBody.getChild("arm_right");
        this.pArmLeft  = pBody.getChild("arm_left");
        // Legs are read from the root rather than from body, so they do not inherit body rotation
        // and stay anchored at the hip pivot.
        this.pLegRight = root.getChild("leg_right");
        this.pLegLeft  = root.getChild("leg_left");
        // staff only exists on the caster layer
        this.pStaff    = pArmRight.hasChild("staff") ? pArmRight.getChild("staff") : null;
    }

    /**
     * The stages run in order: walk swing first, then role overrides that build on or replace it,
     * then an off-hand tilt that scales whatever the role left. Parts other than legs, arms and
     * the staff keep what the base pose set.
     */
    @Override
    public void setupAnim(HighElfGuardRenderState rs) {
        // Legs and arms are fully recomputed below after the base pose.
        super.setupAnim(rs);
        // Any other render state keeps the base pose untouched, legs and arms included.
        if (!(rs instanceof DrowRenderState drs)) return;

        final float PI  = (float) Math.PI;

        // 1) Global : legs all variants, arms default (role overrides below may reset).
        this.pLegRight.xRot = Mth.cos(drs.walkAnimationPos * 0.6662F) * 1.4F * drs.walkAnimationSpeed;
        this.pLegLeft.xRot  = Mth.cos(drs.walkAnimationPos * 0.6662F + PI) * 1.4F * drs.walkAnimationSpeed;
        // Zeroing the other axes clears any zRot or yRot the base pose set on the legs.
        this.pLegRight.zRot = this.pLegLeft.zRot = 0.0F;
        this.pLegRight.yRot = this.pLegLeft.yRot = 0.0F;

        // Default arms — walk swing at low amplitude.
        this.pArmRight.xRot = Mth.cos(drs.walkAnimationPos * 0.6662F + PI) * 2.0F * drs.walkAnimationSpeed * 0.5F;
        // Arm amplitude is 2.0 × 0.5 = 1.0 rad per unit of speed, and each arm runs in phase with
        // the opposite leg. At pos 0 and speed 1, the right arm gets -1.0 and the left gets 1.0,
        // while the right leg is at 1.4.
        this.pArmLeft.xRot  = Mth.cos(drs.walkAnimationPos * 0.6662F) * 2.0F * drs.walkAnimationSpeed * 0.5F;
        this.pArmRight.zRot = this.pArmLeft.zRot = 0.0F;
        this.pArmRight.yRot = this.pArmLeft.yRot = 0.0F;

        // 2) Role pose overrides.
        boolean mainHandItem = drs.rightHandItemStack != null && !drs.rightHandItemStack.isEmpty();
        // A hand counts as holding something only when its stack is non-null and not empty; these
        // flags drive the tilts and weapon poses below.
        boolean offHandItem  = drs.leftHandItemStack  != null && !drs.leftHandItemStack.isEmpty();
        float swing = drs.swingAnimation;
        // Each branch that fully poses the arms clears this flag, so bobArms does not add idle
        // sway on top of that pose.
        boolean applyBobbing = true;

        // Role strings are matched exactly. "crossbow", "caster" and "spear" have their own poses,
        // and any other value, including the default "melee", takes the melee branch. Switching on
        // a String needs role to be non-null.
        switch (drs.role) {
            case "crossbow" -> {
                if (drs.charging) {
                    // Charging takes priority over every hold pose. ticksUsingItem against
                    // maxCrossbowChargeDuration sets how far the draw has progressed, and the
                    // final true treats the right arm as the main one.
                    AnimationUtils.animateCrossbowCharge(this.pArmRight, this.pArmLeft,
                            drs.maxCrossbowChargeDuration, drs.ticksUsingItem, true);
                    applyBobbing = false;
                } else if (HeldGrip.crossbowHold(drs, this.pArmRight, this.pArmLeft, this.pHead)) {
                    // When HeldGrip.crossbowHold reports that it posed the arms and head, the aim
                    // and idle-hold checks below are skipped.
                    applyBobbing = false;
                } else if ((mainHandItem || HeldGrip.kindOf(drs, HumanoidArm.RIGHT) != null) && drs.aggressive) {
                    // An aggressive guard with something in the right hand, either a stack or a
                    // HeldGrip kind, raises the crossbow to aim, which also moves the head.
                    AnimationUtils.animateCrossbowHold(this.pArmRight, this.pArmLeft, this.pHead, true);
                    applyBobbing = false;
                } else if (mainHandItem || HeldGrip.kindOf(drs, HumanoidArm.RIGHT) != null) {
                    // For a calm guard holding something, the walk swing is halved and shifted by
                    // -0.31415927 rad (PI/10, 18°). An xRot of -1.0 becomes about -0.814. Bobbing
                    // still applies afterwards.
                    this.pArmRight.xRot = this.pArmRight.xRot * 0.5F - 0.31415927F;
                }
            }
            case "caster" -> {
                // Robed mage casting — arms raised.
                if (drs.casting || drs.aggressive) {
                    // Both arms share the same cos(ageInTicks × 0.6662) × 0.25 wave, so while
                    // raised they rock together by up to 0.25 rad instead of alternating.
                    this.pArmRight.xRot = Mth.cos(drs.ageInTicks * 0.6662F) * 0.25F;
                    this.pArmLeft.xRot  = Mth.cos(drs.ageInTicks * 0.6662F) * 0.25F;
                    // A z-rotation of ±0.75 PI (135°) swings both arms out and up past horizontal,
                    // mirrored left and right.
                    this.pArmRight.zRot =  PI * 0.75F;
                    this.pArmLeft.zRot  = -PI * 0.75F;
                    this.pArmRight.yRot = this.pArmLeft.yRot = 0.0F;
                    // Staff counter-rotates the arm's zRot to stay upright.
                    if (this.pStaff != null) {
                        // The arm sits at 0.75 PI and the staff child gets -0.75 PI, so their
                        // z-rotations cancel. The staff pose is written only inside this
                        // raised-arms branch.
                        this.pStaff.zRot = -this.pArmRight.zRot;
                        this.pStaff.xRot = 0.0F;
                    }
                    applyBobbing = false;
                }
            }
            case "spear" -> {
                // A held item gets the same halve-and-shift tilt as the calm crossbow hold, and
                // this tilted pose is the base for the thrust below.
                if (mainHandItem) this.pArmRight.xRot = this.pArmRight.xRot * 0.5F - 0.31415927F;
                if (swing > 0.0F) {
                    // Swing progress 0..1 is split into eased phases. The raise runs over 0–0.05
                    // and the thrust over 0.05–0.20. Nothing changes from 0.20 to 0.40, and the
                    // recovery runs over 0.40–1.0.
                    float g0 = Ease.inOutSine(prog(swing, 0.00F, 0.05F));   // raise
                    float g1 = Ease.inQuad   (prog(swing, 0.05F, 0.20F));   // thrust
                    float g2 = Ease.inOutExpo(prog(swing, 0.40F, 1.00F));   // recover
                    // The three terms are summed in degrees, converted to radians and added to the
                    // held pose. At swing 0.1, g0 = 1, g1 = inQuad(0.333) ≈ 0.111 and g2 = 0,
                    // giving 90 − 13.3 = 76.7° ≈ 1.34 rad. Between 0.20 and 0.40 the sum is −30°.
                    // At 1.0 it is 0, so the arm ends on its held pose.
                    this.pArmRight.xRot += (90F * g0 - 120F * g1 + 30F * g2) * (PI / 180.0F);
                    applyBobbing = false;
                }
            }
            default -> { // melee
                // Same held-item tilt as the other roles; a calm armed guard keeps this tilted
                // walk swing plus bobbing.
                if (mainHandItem) this.pArmRight.xRot = this.pArmRight.xRot * 0.5F - 0.31415927F;
                if (drs.aggressive && mainHandItem) {
                    // The attack pose is driven by swing progress and ageInTicks; mainArm falls
                    // back to the right arm when unset.
                    AnimationUtils.swingWeaponDown(this.pArmRight, this.pArmLeft,
                            drs.mainArm != null ? drs.mainArm : HumanoidArm.RIGHT,
                            swing, drs.ageInTicks);
                    applyBobbing = false;
                }
            }
        }

        // 3) Off-hand tilt — skipped for crossbow, whose poses set both arms.
        if (offHandItem && !drs.role.equals("crossbow")) {
            // Runs after the role poses, so for every role except crossbow it halves and shifts
            // whichever left-arm xRot the role produced, the caster's raised arm included, by the
            // same -PI/10.
            this.pArmLeft.xRot = this.pArmLeft.xRot * 0.5F - 0.31415927F;
        }

        // bobArms adds an idle sway from ageInTicks on top of the rotations set so far.
        if (applyBobbing) {
            AnimationUtils.bobArms(this.pArmRight, this.pArmLeft, drs.ageInTicks);
        }
    }

    /**
     * Maps swing to 0..1 across the window [t0, t1] and clamps it, so values before the window
     * give 0 and values after give 1. For example, prog(0.1, 0.05, 0.20) = 0.333 and prog(0.3,
     * 0.05, 0.20) = 1. t0 and t1 must differ.
     */
    private static float prog(float swing, float t0, float t1) {
        return Mth.clamp(Mth.inverseLerp(swing, t0, t1), 0.0F, 1.0F);
    }

    // ── Génération de geometries ─────────────────────────────────────────────

    public static LayerDefinition createSwordsmanLayer() { return createLayer("swordsman"); }
    /**
     * Each factory only names its variant; that string alone decides which optional parts
     * createLayer adds.
     */
    public static LayerDefinition createSpearmanLayer()  { return createLayer("spearman");   }
    public static LayerDefinition createCrossbowLayer()  { return createLayer("crossbow");   }
    public static LayerDefinition createCasterLayer()    { return createLayer("caster");     }

    /**
     * Every variant gets the shared torso, head, ears, limbs and armour. "swordsman", "spearman"
     * and "crossbow" add loose hair, "caster" adds hooded hair, a hood and a staff, and "crossbow"
     * also adds a quiver. Any other string yields just the shared armoured body.
     */
    public static LayerDefinition createLayer(String variant) {
        MeshDefinition mesh = new MeshDefinition();
        // Units are model pixels with y growing downward. The body pivots at the hip, y = 13, and
        // its torso box spans −12.5 to 0 above that pivot. The head sits at −12.5, the top of the
        // torso. Each 11 px leg also pivots at y = 13, so it reaches down to y = 24.
        PartDefinition root  = mesh.getRoot();

        // ── BODY ROOT — PivotY=13 ──
        PartDefinition p_body = root.addOrReplaceChild("body",
                CubeListBuilder.create().texOffs(4, 0)
                        .addBox("torso",      -4.0F, -12.5F, -2.0F, 8.0F, 12.5F, 4.0F),
                PartPose.offset(0.0F, 13.0F, 0.0F));

        // ── HEAD ──
        PartDefinition p_head = p_body.addOrReplaceChild("head",
                CubeListBuilder.create()
                        .texOffs(0, 31).addBox("brow",     -3.5F, -7.0F, -3.5F, 7.0F, 3.5F, 7.0F)
                        .texOffs(68, 31).addBox("jaw",     -2.75F, -3.5F, -3.0F, 5.5F, 3.5F, 6.0F),
                PartPose.offset(0.0F, -12.5F, 0.0F));

        // ── EAR_LEFT ──
        p_head.addOrReplaceChild("ear_left",
                CubeListBuilder.create()
                        .texOffs(43, 69).addBox("ear",      -1.0F, -2.5F, -1.0F, 2.0F, 2.5F, 2.0F)
                        .texOffs(94, 69).addBox("ear_tip",  -0.6F, -4.25F, -0.75F, 1.2F, 1.75F, 1.5F),
                PartPose.offsetAndRotation(4.25F, -3.75F, 0.25F, -0.25F, 0.0F, 1.0F));

        // ── EAR_RIGHT — mirror zRot to angle outward on -X side ──
        p_head.addOrReplaceChild("ear_right",
                CubeListBuilder.create()
                        .texOffs(43, 69).addBox("ear",      -1.0F, -2.5F, -1.0F, 2.0F, 2.5F, 2.0F)
                        .texOffs(100, 69).addBox("ear_tip", -0.6F, -4.25F, -0.75F, 1.2F, 1.75F, 1.5F),
                PartPose.offsetAndRotation(-4.25F, -3.75F, 0.25F, -0.25F, 0.0F, -1.0F));

        // ── ARMS — PivotY=-11 (shoulder), length 11 px ──
        PartDefinition p_arm_left = p_body.addOrReplaceChild("arm_left",
                CubeListBuilder.create().texOffs(69, 0)
                        .addBox("arm",        -1.5F, -2.0F, -1.5F, 3.0F, 11.0F, 3.0F),
                PartPose.offset(5.5F, -11.0F, 0.0F));

        // Mirrors arm_left at x = −5.5. Both shoulder pivots sit 1.5 px below the torso top (−11
        // against −12.5), and the arm box runs from −2 to 9 around the pivot.
        PartDefinition p_arm_right = p_body.addOrReplaceChild("arm_right",
                CubeListBuilder.create().texOffs(69, 0)
                        .addBox("arm",        -1.5F, -2.0F, -1.5F, 3.0F, 11.0F, 3.0F),
                PartPose.offset(-5.5F, -11.0F, 0.0F));

        // ── LEGS — PivotX=±2, PivotY=13 ──
        PartDefinition p_leg_left = root.addOrReplaceChild("leg_left",
                CubeListBuilder.create().texOffs(81, 0)
                        .addBox("leg",        -1.5F, 0.0F, -1.5F, 3.0F, 11.0F, 3.0F),
                PartPose.offset(2.0F, 13.0F, 0.0F));

        PartDefinition p_leg_right = root.addOrReplaceChild("leg_right",
                CubeListBuilder.create().texOffs(81, 0)
                        .addBox("leg",        -1.5F, 0.0F, -1.5F, 3.0F, 11.0F, 3.0F),
                PartPose.offset(-2.0F, 13.0F, 0.0F));

        // ── CUIRASS (8.5 tall) ──
        p_body.addOrReplaceChild("cuirass",
                CubeListBuilder.create().texOffs(93, 0)
                        .addBox("cuirass",     -4.5F, 0.0F, -2.5F, 9.0F, 8.5F, 5.0F)
                        .texOffs(76, 52).addBox("ridge",   -0.5F, 0.5F, -3.0F, 1.0F, 7.0F, 0.5F),
                PartPose.offset(0.0F, -12.0F, 0.0F));

        // ── GORGET (collar rising over cuirass) ──
        p_body.addOrReplaceChild("gorget",
                CubeListBuilder.create().texOffs(30, 61)
                        .addBox("gorget",      -3.0F, 0.0F, -2.5F, 6.0F, 2.0F, 5.0F),
                PartPose.offset(0.0F, -13.0F, 0.0F));

        // ── FAULDS ──
        p_body.addOrReplaceChild("faulds",
                CubeListBuilder.create().texOffs(72, 42)
                        .addBox("faulds",      -4.5F, 0.0F, -2.75F, 9.0F, 3.5F, 5.5F)
                        .texOffs(52, 61).addBox("tasset",  -1.5F, 0.5F, -3.25F, 3.0F, 6.0F, 0.5F),
                PartPose.offset(0.0F, -3.5F, 0.0F));

        // ── BELT ──
        p_body.addOrReplaceChild("belt",
                CubeListBuilder.create().texOffs(59, 61)
                        .addBox("belt",        -4.25F, 0.0F, -2.6F, 8.5F, 1.5F, 5.2F),
                PartPose.offset(0.0F, -4.0F, 0.0F));

        // ── STRAP ──
        p_body.addOrReplaceChild("strap",
                CubeListBuilder.create().texOffs(66, 0)
                        .addBox("strap",      -0.5F, -7.0F, -0.25F, 1.0F, 14.0F, 0.5F),
                PartPose.offsetAndRotation(0.0F, -7.5F, -2.6F, 0.0F, 0.0F, 0.62F));

        // ── SHOULDER PAULDRONS (3 cubes each) ──
        PartDefinition p_pauldron_left = p_body.addOrReplaceChild("pauldron_left",
                CubeListBuilder.create()
                        .texOffs(101, 42).addBox("pl_dome", -2.0F, -2.5F, -3.0F, 5.0F, 2.5F, 6.0F)
                        .texOffs(99, 61).addBox("pl_crown", -1.25F, -3.25F, -2.25F, 3.5F, 0.75F, 4.5F)
                        .texOffs(79, 52).addBox("pl_low",   -1.25F, 0.0F, -2.75F, 4.0F, 2.0F, 5.5F),
                PartPose.offsetAndRotation(4.5F, -12.5F, 0.0F, 0.0F, 0.0F, 0.15F));

        // Mirrors the left pauldron: the box x ranges are reflected about the pivot (−3..2 against
        // −2..3), and the tilt changes sign.
        PartDefinition p_pauldron_right = p_body.addOrReplaceChild("pauldron_right",
                CubeListBuilder.create()
                        .texOffs(0, 52).addBox("pl_dome", -3.0F, -2.5F, -3.0F, 5.0F, 2.5F, 6.0F)
                        .texOffs(0, 69).addBox("pl_crown", -2.25F, -3.25F, -2.25F, 3.5F, 0.75F, 4.5F)
                        .texOffs(98, 52).addBox("pl_low",  -2.75F, 0.0F, -2.75F, 4.0F, 2.0F, 5.5F),
                PartPose.offsetAndRotation(-4.5F, -12.5F, 0.0F, 0.0F, 0.0F, -0.15F));

        // Shoulder spines — 3 per pauldron
        p_pauldron_left.addOrReplaceChild("spike_l0", CubeListBuilder.create().texOffs(19, 75).addBox("spike", -0.5F, -2.0F, -0.5F, 1.0F, 2.0F, 1.0F), PartPose.offsetAndRotation( 1.0F, -3.0F, -1.75F, 0.0F, 0.0F,  0.6F));
        // Spikes are children of the pauldrons, so they follow the pauldron tilt; the right set
        // mirrors the left's x offsets and zRot.
        p_pauldron_left.addOrReplaceChild("spike_l1", CubeListBuilder.create().texOffs(19, 75).addBox("spike", -0.5F, -2.0F, -0.5F, 1.0F, 2.0F, 1.0F), PartPose.offsetAndRotation( 1.5F, -3.0F,  0.0F, 0.0F, 0.0F,  0.7F));
        p_pauldron_left.addOrReplaceChild("spike_l2", CubeListBuilder.create().texOffs(19, 75).addBox("spike", -0.5F, -2.0F, -0.5F, 1.0F, 2.0F, 1.0F), PartPose.offsetAndRotation( 1.0F, -3.0F,  1.75F, 0.0F, 0.0F,  0.6F));
        p_pauldron_right.addOrReplaceChild("spike_r0", CubeListBuilder.create().texOffs(19, 75).addBox("spike", -0.5F, -2.0F, -0.5F, 1.0F, 2.0F, 1.0F), PartPose.offsetAndRotation(-1.0F, -3.0F, -1.75F, 0.0F, 0.0F, -0.6F));
        p_pauldron_right.addOrReplaceChild("spike_r1", CubeListBuilder.create().texOffs(19, 75).addBox("spike", -0.5F, -2.0F, -0.5F, 1.0F, 2.0F, 1.0F), PartPose.offsetAndRotation(-1.5F, -3.0F,  0.0F, 0.0F, 0.0F, -0.7F));
        p_pauldron_right.addOrReplaceChild("spike_r2", CubeListBuilder.create().texOffs(19, 75).addBox("spike", -0.5F, -2.0F, -0.5F, 1.0F, 2.0F, 1.0F), PartPose.offsetAndRotation(-1.0F, -3.0F,  1.75F, 0.0F, 0.0F, -0.6F));

        // ── ARM BRACERS ──
        p_arm_left.addOrReplaceChild("bracer_left",
                CubeListBuilder.create().texOffs(22, 52)
                        .addBox("bracer",     -2.0F, 0.0F, -2.0F, 4.0F, 4.5F, 4.0F),
                PartPose.offset(0.0F, 4.0F, 0.0F));

        // The bracer is 4 px wide on a 3 px arm, so it stands 0.5 px proud on each side. It starts
        // 4 px below the shoulder pivot and rotates with the arm as its child.
        p_arm_right.addOrReplaceChild("bracer_right",
                CubeListBuilder.create().texOffs(22, 52)
                        .addBox("bracer",     -2.0F, 0.0F, -2.0F, 4.0F, 4.5F, 4.0F),
                PartPose.offset(0.0F, 4.0F, 0.0F));

        // ── KNEE GUARDS — at z=-2.25, depth=1.25 ──
        p_leg_left.addOrReplaceChild("knee_left",
                CubeListBuilder.create().texOffs(106, 69)
                        .addBox("knee",       -1.75F, 0.0F, -2.25F, 3.5F, 2.5F, 1.25F),
                PartPose.offset(0.0F, 3.75F, 0.0F));

        // The knee box starts at z = −2.25, ahead of the leg's front face at −1.5, and is 1.25
        // deep. It overlaps the leg by 0.5 px, stands 0.75 px out, and sits 3.75 px below the hip.
        p_leg_right.addOrReplaceChild("knee_right",
                CubeListBuilder.create().texOffs(106, 69)
                        .addBox("knee",       -1.75F, 0.0F, -2.25F, 3.5F, 2.5F, 1.25F),
                PartPose.offset(0.0F, 3.75F, 0.0F));

        // ── GREAVES ──
        p_leg_left.addOrReplaceChild("greave_left",
                CubeListBuilder.create().texOffs(38, 52)
                        .addBox("greave",     -2.0F, 0.0F, -2.0F, 4.0F, 4.5F, 4.0F),
                PartPose.offset(0.0F, 6.25F, 0.0F));

        // The greave runs from 6.25 to 10.75 below the hip, inside the 11 px leg, and overhangs it
        // by 0.5 px per side like the bracers.
        p_leg_right.addOrReplaceChild("greave_right",
                CubeListBuilder.create().texOffs(38, 52)
                        .addBox("greave",     -2.0F, 0.0F, -2.0F, 4.0F, 4.5F, 4.0F),
                PartPose.offset(0.0F, 6.25F, 0.0F));

        // ── elf_hair — 8 cubes (all non-caster variants) ──
        PartDefinition p_hair = null;
        // Loose hair and hooded hair depend on disjoint variant sets, so no layer gets both.
        if (variant.equals("swordsman") || variant.equals("spearman") || variant.equals("crossbow")) {
            p_hair = p_head.addOrReplaceChild("hair",
                    CubeListBuilder.create()
                            .texOffs(91, 31).addBox("hair_top",    -4.0F, -7.75F, -4.0F, 8.0F, 1.25F, 8.0F)
                            .texOffs(23, 75).addBox("fringe",      -3.75F, -7.25F, -4.1F, 7.5F, 1.25F, 0.75F)
                            .texOffs(16, 69).addBox("back_upper",  -4.0F, -6.75F, 3.0F, 8.0F, 4.5F, 1.5F)
                            .texOffs(51, 69).addBox("back_lower",  -3.0F, -2.25F, 3.25F, 6.0F, 2.75F, 2.0F)
                            .texOffs(28, 31).addBox("side_l",       3.25F, -6.75F, -2.75F, 1.0F, 4.5F, 6.0F)
                            .texOffs(42, 31).addBox("side_r",      -4.25F, -6.75F, -2.75F, 1.0F, 4.5F, 6.0F)
                            .texOffs(117, 52).addBox("lock_l",      2.75F, -6.0F, -4.25F, 1.25F, 6.0F, 1.25F)
                            .texOffs(122, 52).addBox("lock_r",     -4.0F, -6.0F, -4.25F, 1.25F, 6.0F, 1.25F),
                    PartPose.offset(0.0F, 0.0F, 0.0F));
        }

        // ── CASTER: hair_hooded — 3 cubes (visible under cowl) ──
        PartDefinition p_hair_hooded = null;
        if (variant.equals("caster")) {
            p_hair_hooded = p_head.addOrReplaceChild("hair_hooded",
                    CubeListBuilder.create()
                            .texOffs(87, 61).addBox("hlock_l",  2.0F, -5.0F, -4.4F, 1.5F, 5.5F, 1.5F)
                            .texOffs(93, 61).addBox("hlock_r", -3.5F, -5.0F, -4.4F, 1.5F, 5.5F, 1.5F)
                            .texOffs(0,  75).addBox("htail",   -4.0F,  0.5F, 3.5F, 8.0F, 2.5F, 1.5F),
                    PartPose.offset(0.0F, 0.0F, 0.0F));
        }

        // ── CASTER: hood — 10 cubes ──
        PartDefinition p_hood = null;
        // The cowl sides and back sit just outside the 7 px brow box. cowl_drape starts at y = 0,
        // the bottom of the jaw, so it hangs below the face.
        if (variant.equals("caster")) {
            p_hood = p_head.addOrReplaceChild("hood",
                    CubeListBuilder.create()
                            .texOffs(28, 0).addBox("cowl_side_l", 3.5F, -7.0F, -4.0F, 1.25F, 7.5F, 8.0F)
                            .texOffs(47, 0).addBox("cowl_side_r", -4.75F, -7.0F, -4.0F, 1.25F, 7.5F, 8.0F)
                            .texOffs(54, 52).addBox("cowl_back", -4.75F, -7.0F,  3.25F, 9.5F, 7.5F, 1.5F)
                            .texOffs(0,  42).addBox("cowl_t1",   -4.5F, -8.25F, -4.0F, 9.0F, 1.25F, 8.5F)
                            .texOffs(0,  61).addBox("cowl_t2",   -3.25F, -9.25F, -2.75F, 6.5F, 1.0F, 6.5F)
                            .texOffs(67, 69).addBox("cowl_peak", -1.75F, -10.0F, -1.25F, 3.5F, 0.75F, 4.0F)
                            .texOffs(35, 42).addBox("cowl_drape",-5.25F, 0.0F, -3.75F, 10.5F, 1.25F, 8.0F)
                            .texOffs(40, 75).addBox("rim_top",   -3.5F, -7.75F, -4.4F, 7.0F, 0.5F, 0.5F)
                            .texOffs(26, 61).addBox("rim_l",      3.0F, -7.5F, -4.4F, 0.5F, 7.5F, 0.5F)
                            .texOffs(28, 61).addBox("rim_r",     -3.5F, -7.5F, -4.4F, 0.5F, 7.5F, 0.5F),
                    PartPose.offset(0.0F, 0.0F, 0.0F));
        }

        // ── CROSSBOW: quiver — 1 cube on back ──
        PartDefinition p_quiver = null;
        // The quiver pivots at z = 2, on the torso's back face, and its box extends backward from
        // there, tilted 0.2 rad about x and −0.25 rad about z.
        if (variant.equals("crossbow")) {
            p_quiver = p_body.addOrReplaceChild("quiver",
                    CubeListBuilder.create().texOffs(56, 31)
                            .addBox("quiver",    -1.5F, 0.0F, 0.0F, 3.0F, 8.0F, 3.0F),
                    PartPose.offsetAndRotation(0.0F, -10.5F, 2.0F, 0.2F, 0.0F, -0.25F));
        }

        // ── CASTER: staff — 3 cubes ──
        // Staff child of arm_right — PivotY=8, PivotZ=-2.6.
        PartDefinition p_staff = null;
        // The staff pivot at y = 8 lies near the arm's lower end at 9 and sits at z −2.6, ahead of
        // the arm's −1.5 face. The shaft spans −20..10, with the crown (−22..−20) and flame
        // (−26..−22) stacked above it. The constructor detects this child to set pStaff.
        if (variant.equals("caster")) {
            p_staff = p_arm_right.addOrReplaceChild("staff",
                    CubeListBuilder.create()
                            .texOffs(0,  0).addBox("shaft",  -0.5F, -20.0F, -0.5F, 1.0F, 30.0F, 1.0F)
                            .texOffs(82,69).addBox("crown",  -1.5F, -22.0F, -1.5F, 3.0F,  2.0F, 3.0F)
                            .texOffs(35,69).addBox("flame",  -1.0F, -26.0F, -1.0F, 2.0F,  4.0F, 2.0F),
                    PartPose.offset(0.0F, 8.0F, -2.6F));
        }

        // The 128 × 128 size must match the texture the texOffs values above were laid out for.
        return LayerDefinition.create(mesh, 128, 128);
    }
}
