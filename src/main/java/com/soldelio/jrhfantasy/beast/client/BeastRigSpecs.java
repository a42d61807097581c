/*
 * Static factories that describe each beast's model as a tree of named parts. Each chained
 * part(...) call adds one part under a parent name (null makes it a root), with a pose relative to
 * that parent and boxes read as origin x, y, z, then size w, h, d, then texture u, v. In every
 * factory a parent is declared before any child that names it. The merfolk factories start from
 * one private body builder and append gear parts. For the land walkers and the merfolk, a root's
 * offset plus its lowest box's extent puts the bottom at or within a fraction of a pixel of the
 * ground line.
 */
package com.soldelio.jrhfantasy.beast.client;

import net.minecraft.client.model.geom.PartPose;

/**
 * The rig specs of these beasts: alligator, giant crab, minotaur, tengu, thri-kreen, troll,
 * whale and the six merfolk variants.
 *
 * <p>Each method builds a fresh {@link RigSpec}, so a caller may extend the one it gets (the frost
 * troll adds icicles to the troll's) without touching anyone else's. Model space is the usual
 * one: units are pixels, y grows downward and y=24 is the ground line; a part's pose is relative
 * to its parent. The part names are the ones the models look up; every texture offset fits the
 * texture size given to the spec, and right-side limbs reuse the left side's offsets mirrored.
 */
public final class BeastRigSpecs {

    /**
     * No instances: the class only holds static factories.
     */
    private BeastRigSpecs() {
    }

    /** Alligator: low body with a scute ridge, a long snout with a hinged jaw, splayed legs and a three-segment tail. */
    public static RigSpec alligator() {
        // The torso, with the body root at y 19, spans y 13 to 21. The legs are roots rather than
        // children of the body, so they do not follow its pose; each leg at y 19 runs 0 to 4 and
        // its foot 4 to 5, ending at 24. The head is offset to z -10, the torso's front face, and
        // the jaw's pivot sits 1 below and 1 behind that. Each tail segment is 9 deep and the next
        // one is offset 9 along z, so they meet end to end and step down 0.5 as they narrow.
        return new RigSpec("alligator", 128, 64)
            .part("body", null, PartPose.offset(0f, 19f, 0f),
                new RigSpec.Box("torso", -5f, -6f, -10f, 10f, 8f, 20f, 0, 0),
                new RigSpec.Box("ridge", -3f, -7f, -9f, 6f, 1f, 18f, 60, 0))
            .part("head", "body", PartPose.offset(0f, -2f, -10f),
                new RigSpec.Box("skull", -4f, -3f, -9f, 8f, 4f, 9f, 0, 28),
                new RigSpec.Box("eyes", -3.5f, -5.75f, -4f, 7f, 1.75f, 2f, 34, 28))
            .part("jaw", "head", PartPose.offset(0f, 1f, -1f),
                new RigSpec.Box("jaw", -3.5f, 0f, -8f, 7f, 2f, 8f, 52, 28))
            .part("tail_base", "body", PartPose.offset(0f, -2f, 10f),
                new RigSpec.Box("tail_base", -3.5f, -2.5f, 0f, 7f, 5f, 9f, 82, 28))
            .part("tail_mid", "tail_base", PartPose.offset(0f, 0.5f, 9f),
                new RigSpec.Box("tail_mid", -2.5f, -2f, 0f, 5f, 4f, 9f, 0, 42))
            .part("tail_tip", "tail_mid", PartPose.offset(0f, 0.5f, 9f),
                new RigSpec.Box("tail_tip", -1.5f, -1.5f, 0f, 3f, 3f, 9f, 28, 42))
            .part("leg_front_left", null, PartPose.offset(5.5f, 19f, -6f),
                new RigSpec.Box("leg", -1.5f, 0f, -1.5f, 3f, 4f, 3f, 52, 42),
                new RigSpec.Box("foot", -2f, 4f, -3f, 4f, 1f, 4.5f, 64, 42))
            .part("leg_rear_left", null, PartPose.offset(5.5f, 19f, 6f),
                new RigSpec.Box("leg", -1.5f, 0f, -1.5f, 3f, 4f, 3f, 81, 42),
                new RigSpec.Box("foot", -2f, 4f, -3f, 4f, 1f, 4.5f, 93, 42))
            .part("leg_front_right", null, PartPose.offset(-5.5f, 19f, -6f),
                new RigSpec.Box("leg", -1.5f, 0f, -1.5f, 3f, 4f, 3f, 52, 42, true),
                new RigSpec.Box("foot", -2f, 4f, -3f, 4f, 1f, 4.5f, 64, 42, true))
            .part("leg_rear_right", null, PartPose.offset(-5.5f, 19f, 6f),
                new RigSpec.Box("leg", -1.5f, 0f, -1.5f, 3f, 4f, 3f, 81, 42, true),
                new RigSpec.Box("foot", -2f, 4f, -3f, 4f, 1f, 4.5f, 93, 42, true));
    }


    /** Giant crab: a broad domed shell on eyestalks, two heavy claw arms and three legs a side. */
    public static RigSpec giantcrab() {
        // The shell root sits at y 12; the legs are its children at y -1, so at 11, and each shank
        // runs from -1 with height 14, ending at 11 + 13 = 24. Left legs at x 10 build their hip
        // from 0 to 4 and their shank from 3 to 5; right legs at x -10 flip the coordinates as
        // well, to -4 to 0 and -5 to -3. The three legs a side sit 4 apart at z -3, 1 and 5. A
        // claw arm reaches 7 toward -z and its claw is offset -7, so the pincer starts at the
        // arm's tip. The eyestalks are boxes of the shell, so they move with it.
        return new RigSpec("giantcrab", 128, 128)
            .part("shell", null, PartPose.offset(0f, 12f, 0f),
                new RigSpec.Box("carapace", -10f, -5f, -8f, 20f, 6f, 16f, 0, 0),
                new RigSpec.Box("dome", -8f, -7f, -6f, 16f, 2f, 12f, 72, 0),
                new RigSpec.Box("belly", -8f, 1f, -6.5f, 16f, 2f, 13f, 0, 22),
                new RigSpec.Box("eyestalk_l", 2.5f, -8.5f, -8f, 1f, 2.5f, 1f, 58, 22),
                new RigSpec.Box("eyestalk_r", -3.5f, -8.5f, -8f, 1f, 2.5f, 1f, 62, 22))
            .part("clawarm_left", "shell", PartPose.offset(9f, -1f, -7f),
                new RigSpec.Box("arm", -1.5f, -1.5f, -7f, 3f, 3f, 7f, 66, 22))
            .part("claw_left", "clawarm_left", PartPose.offset(0f, 0f, -7f),
                new RigSpec.Box("pincer", -2.5f, -2.5f, -6f, 5f, 5f, 6f, 86, 22),
                new RigSpec.Box("thumb", -1.5f, 2.5f, -5f, 3f, 1.5f, 5f, 108, 22))
            .part("clawarm_right", "shell", PartPose.offset(-9f, -1f, -7f),
                new RigSpec.Box("arm", -1.5f, -1.5f, -7f, 3f, 3f, 7f, 66, 22, true))
            .part("claw_right", "clawarm_right", PartPose.offset(0f, 0f, -7f),
                new RigSpec.Box("pincer", -2.5f, -2.5f, -6f, 5f, 5f, 6f, 86, 22, true),
                new RigSpec.Box("thumb", -1.5f, 2.5f, -5f, 3f, 1.5f, 5f, 108, 22, true))
            .part("leg_l1", "shell", PartPose.offset(10f, -1f, -3f),
                new RigSpec.Box("hip", 0f, -1f, -1f, 4f, 2f, 2f, 0, 37),
                new RigSpec.Box("shank", 3f, -1f, -1f, 2f, 14f, 2f, 12, 37))
            .part("leg_l2", "shell", PartPose.offset(10f, -1f, 1f),
                new RigSpec.Box("hip", 0f, -1f, -1f, 4f, 2f, 2f, 20, 37),
                new RigSpec.Box("shank", 3f, -1f, -1f, 2f, 14f, 2f, 32, 37))
            .part("leg_l3", "shell", PartPose.offset(10f, -1f, 5f),
                new RigSpec.Box("hip", 0f, -1f, -1f, 4f, 2f, 2f, 40, 37),
                new RigSpec.Box("shank", 3f, -1f, -1f, 2f, 14f, 2f, 52, 37))
            .part("leg_r1", "shell", PartPose.offset(-10f, -1f, -3f),
                new RigSpec.Box("hip", -4f, -1f, -1f, 4f, 2f, 2f, 0, 37, true),
                new RigSpec.Box("shank", -5f, -1f, -1f, 2f, 14f, 2f, 12, 37, true))
            .part("leg_r2", "shell", PartPose.offset(-10f, -1f, 1f),
                new RigSpec.Box("hip", -4f, -1f, -1f, 4f, 2f, 2f, 20, 37, true),
                new RigSpec.Box("shank", -5f, -1f, -1f, 2f, 14f, 2f, 32, 37, true))
            .part("leg_r3", "shell", PartPose.offset(-10f, -1f, 5f),
                new RigSpec.Box("hip", -4f, -1f, -1f, 4f, 2f, 2f, 40, 37, true),
                new RigSpec.Box("shank", -5f, -1f, -1f, 2f, 14f, 2f, 52, 37, true));
    }


    /** Minotaur: a broad bull-headed biped with spreading horns, long arms and a tufted tail. */
    public static RigSpec minotaur() {
        // The body root at y 13 puts the torso between y 0 and 13, and the skull sits on its top
        // at -13. The legs are roots at 13: thigh 6, shin 3 and hoof 2 end at 24. The arms hang
        // from y 1.5, so a fist reaches down to 1.5 + 13.5 = 15. The horns mirror each other in x,
        // 3.5 to 8.5 and -8.5 to -3.5, each with a tip 1.5 higher at its outer end. The tail is
        // tilted 0.5 rad about x at the torso's back face. The tuft is offset by the tail's
        // 7-pixel length, so it sits at the tip and inherits the tilt.
        return new RigSpec("minotaur", 128, 128)
            .part("body", null, PartPose.offset(0f, 13f, 0f),
                new RigSpec.Box("torso", -6f, -13f, -3.5f, 12f, 13f, 7f, 0, 0),
                new RigSpec.Box("mane", -6.5f, -13f, -4f, 13f, 5f, 8f, 38, 0),
                new RigSpec.Box("belt", -6.25f, -2f, -3.75f, 12.5f, 2f, 7.5f, 80, 0))
            .part("skull", "body", PartPose.offset(0f, -13f, -1f),
                new RigSpec.Box("head", -3.5f, -7f, -4f, 7f, 7f, 7.5f, 0, 20),
                new RigSpec.Box("snout", -2.5f, -4f, -7f, 5f, 4f, 3f, 29, 20),
                new RigSpec.Box("horn_left", 3.5f, -6.5f, -1.5f, 5f, 1.5f, 1.5f, 45, 20),
                new RigSpec.Box("horn_right", -8.5f, -6.5f, -1.5f, 5f, 1.5f, 1.5f, 58, 20),
                new RigSpec.Box("horntip_left", 7f, -8f, -1.5f, 1.5f, 1.5f, 1.5f, 71, 20),
                new RigSpec.Box("horntip_right", -8.5f, -8f, -1.5f, 1.5f, 1.5f, 1.5f, 77, 20))
            .part("arm_left", "body", PartPose.offset(7.5f, -11.5f, 0f),
                new RigSpec.Box("upper", -2.5f, -1.5f, -2.5f, 5f, 7f, 5f, 83, 20),
                new RigSpec.Box("fore", -2.75f, 5.5f, -2.75f, 5.5f, 5.5f, 5.5f, 103, 20),
                new RigSpec.Box("fist", -2.5f, 11f, -2.5f, 5f, 2.5f, 5f, 0, 35))
            .part("arm_right", "body", PartPose.offset(-7.5f, -11.5f, 0f),
                new RigSpec.Box("upper", -2.5f, -1.5f, -2.5f, 5f, 7f, 5f, 83, 20, true),
                new RigSpec.Box("fore", -2.75f, 5.5f, -2.75f, 5.5f, 5.5f, 5.5f, 103, 20, true),
                new RigSpec.Box("fist", -2.5f, 11f, -2.5f, 5f, 2.5f, 5f, 0, 35, true))
            .part("leg_left", null, PartPose.offset(3.25f, 13f, 0f),
                new RigSpec.Box("thigh", -2.75f, 0f, -2.75f, 5.5f, 6f, 5.5f, 20, 35),
                new RigSpec.Box("shin", -2.25f, 6f, -2.25f, 4.5f, 3f, 4.5f, 42, 35),
                new RigSpec.Box("hoof", -2.5f, 9f, -3f, 5f, 2f, 5.5f, 60, 35))
            .part("leg_right", null, PartPose.offset(-3.25f, 13f, 0f),
                new RigSpec.Box("thigh", -2.75f, 0f, -2.75f, 5.5f, 6f, 5.5f, 20, 35, true),
                new RigSpec.Box("shin", -2.25f, 6f, -2.25f, 4.5f, 3f, 4.5f, 42, 35, true),
                new RigSpec.Box("hoof", -2.5f, 9f, -3f, 5f, 2f, 5.5f, 60, 35, true))
            .part("tail_base", "body", PartPose.offsetAndRotation(0f, -1.5f, 3.5f, 0.5f, 0f, 0f),
                new RigSpec.Box("tail", -0.75f, -0.75f, 0f, 1.5f, 1.5f, 7f, 81, 35))
            .part("tail_tuft", "tail_base", PartPose.offset(0f, 0f, 7f),
                new RigSpec.Box("tuft", -1.25f, -1.25f, 0f, 2.5f, 2.5f, 3.5f, 98, 35));
    }


    /** Tengu: a long-nosed winged biped; helmet, gorget and pauldrons (guard), satchel and strap (tradesfolk) and pack and bell (wandering trader) are toggled by role. */
    public static RigSpec tengu() {
        // Body and legs both start at y 14, and thigh 5.5 plus shank 4 plus talon 0.5 reach 24.
        // Gear parts with PartPose.ZERO sit at their parent's origin, so their boxes are written
        // in the parent's frame. For example, the cap spans -4 to 4 around a head of -3.5 to 3.5,
        // and from -8 down to -5.5 it covers the head's top at -7.5. Each gear piece is a part of
        // its own, so it can be toggled without touching the others. The pauldrons are children of
        // the arms and follow their swing, and the bell follows the pack. The wings start at the
        // torso's back face, z 2.75, and spread 11 outward on each side.
        return new RigSpec("tengu", 128, 128)
            .part("body", null, PartPose.offset(0f, 14f, 0f),
                new RigSpec.Box("torso", -4.5f, -10f, -2.75f, 9f, 10f, 5.5f, 0, 0))
            .part("brow", "body", PartPose.offset(0f, -10f, 0f),
                new RigSpec.Box("head", -3.5f, -7.5f, -3.5f, 7f, 7.5f, 7f, 29, 0),
                new RigSpec.Box("nose", -1f, -4f, -8f, 2f, 2f, 4.5f, 57, 0))
            .part("helmet", "brow", PartPose.ZERO,
                new RigSpec.Box("cap", -4f, -8f, -4f, 8f, 2.5f, 8f, 70, 0),
                new RigSpec.Box("crest", -1f, -10f, -1f, 2f, 2f, 2f, 102, 0))
            .part("arm_left", "body", PartPose.offset(5.5f, -9f, 0f),
                new RigSpec.Box("arm", -1.5f, -1f, -1.5f, 3f, 10f, 3f, 110, 0),
                new RigSpec.Box("hand", -1.75f, 9f, -1.75f, 3.5f, 2f, 3.5f, 0, 16))
            .part("arm_right", "body", PartPose.offset(-5.5f, -9f, 0f),
                new RigSpec.Box("arm", -1.5f, -1f, -1.5f, 3f, 10f, 3f, 110, 0, true),
                new RigSpec.Box("hand", -1.75f, 9f, -1.75f, 3.5f, 2f, 3.5f, 0, 16, true))
            .part("pauldron_left", "arm_left", PartPose.ZERO,
                new RigSpec.Box("pauldron", -2.25f, -2f, -2.25f, 4.5f, 3f, 4.5f, 14, 16))
            .part("pauldron_right", "arm_right", PartPose.ZERO,
                new RigSpec.Box("pauldron", -2.25f, -2f, -2.25f, 4.5f, 3f, 4.5f, 14, 16, true))
            .part("gorget", "body", PartPose.ZERO,
                new RigSpec.Box("gorget", -5f, -10.5f, -3.25f, 10f, 2f, 6.5f, 32, 16))
            .part("wing_upper_left", "body", PartPose.offset(2.5f, -8.5f, 2.75f),
                new RigSpec.Box("wing", 0f, -1f, -0.5f, 11f, 9f, 1f, 65, 16))
            .part("wing_upper_right", "body", PartPose.offset(-2.5f, -8.5f, 2.75f),
                new RigSpec.Box("wing", -11f, -1f, -0.5f, 11f, 9f, 1f, 65, 16, true))
            .part("satchel", "body", PartPose.ZERO,
                new RigSpec.Box("satchel", 4.5f, -4f, -1.5f, 2f, 3.5f, 3f, 89, 16))
            .part("strap", "body", PartPose.ZERO,
                new RigSpec.Box("strap", -4.75f, -9f, -3f, 9.5f, 1f, 6f, 0, 26))
            .part("pack", "body", PartPose.ZERO,
                new RigSpec.Box("pack", -3f, -8.5f, 2.75f, 6f, 6f, 3f, 31, 26))
            .part("bell", "pack", PartPose.ZERO,
                new RigSpec.Box("bell", -1f, -2f, 5.75f, 2f, 2f, 2f, 49, 26))
            .part("leg_left", null, PartPose.offset(2f, 14f, 0f),
                new RigSpec.Box("thigh", -1.75f, 0f, -1.75f, 3.5f, 5.5f, 3.5f, 57, 26),
                new RigSpec.Box("shank", -1.25f, 5.5f, -1.25f, 2.5f, 4f, 2.5f, 71, 26),
                new RigSpec.Box("talon", -1.75f, 9.5f, -3.5f, 3.5f, 0.5f, 4.5f, 81, 26))
            .part("leg_right", null, PartPose.offset(-2f, 14f, 0f),
                new RigSpec.Box("thigh", -1.75f, 0f, -1.75f, 3.5f, 5.5f, 3.5f, 57, 26, true),
                new RigSpec.Box("shank", -1.25f, 5.5f, -1.25f, 2.5f, 4f, 2.5f, 71, 26, true),
                new RigSpec.Box("talon", -1.75f, 9.5f, -3.5f, 3.5f, 0.5f, 4.5f, 81, 26, true));
    }


    /** Thri-kreen: an upright mantis-like biped with two arm pairs, an abdomen behind and digitigrade legs (thigh -0.45, shin 0.8, foot -0.35 rad). */
    public static RigSpec thrikreen() {
        // The leg rotations -0.45, 0.8 and -0.35 sum to zero, so the shin ends at a net 0.35 rad
        // and the foot lies flat. The vertical reach is 6·cos 0.45 + 6·cos 0.35 + 1 ≈ 5.40 + 5.64
        // + 1 = 12.04, so from the hip at y 12 the sole lands near 24.04. The lower arms splay
        // through opposite z rotations, -0.25 on the left and 0.25 on the right. Upper, fore and
        // claw share one part, so an upper arm moves as a single piece. The abdomen runs back from
        // the thorax's rear face at z 2.5.
        return new RigSpec("thrikreen", 128, 128)
            .part("thorax", null, PartPose.offset(0f, 12f, 0f),
                new RigSpec.Box("thorax", -3.5f, -10f, -2.5f, 7f, 10f, 5f, 0, 0),
                new RigSpec.Box("abdomen", -2.5f, -2f, 2.5f, 5f, 4.5f, 7f, 24, 0))
            .part("head", "thorax", PartPose.offset(0f, -10f, -0.5f),
                new RigSpec.Box("head", -3f, -5.5f, -3.5f, 6f, 5.5f, 6f, 48, 0),
                new RigSpec.Box("mandibles", -2f, -1f, -4.5f, 4f, 1.5f, 1.5f, 72, 0),
                new RigSpec.Box("antenna_l", 1f, -7f, -3.5f, 0.5f, 2f, 0.5f, 83, 0),
                new RigSpec.Box("antenna_r", -1.5f, -7f, -3.5f, 0.5f, 2f, 0.5f, 85, 0))
            .part("arm_upper_left", "thorax", PartPose.offset(4.5f, -9f, 0f),
                new RigSpec.Box("upper", -1f, -1f, -1f, 2f, 7f, 2f, 87, 0),
                new RigSpec.Box("fore", -1f, 6f, -1f, 2f, 6f, 2f, 95, 0),
                new RigSpec.Box("claw", -1.5f, 12f, -1.5f, 3f, 1.5f, 3f, 103, 0))
            .part("arm_upper_right", "thorax", PartPose.offset(-4.5f, -9f, 0f),
                new RigSpec.Box("upper", -1f, -1f, -1f, 2f, 7f, 2f, 87, 0, true),
                new RigSpec.Box("fore", -1f, 6f, -1f, 2f, 6f, 2f, 95, 0, true),
                new RigSpec.Box("claw", -1.5f, 12f, -1.5f, 3f, 1.5f, 3f, 103, 0, true))
            .part("arm_lower_left", "thorax", PartPose.offsetAndRotation(4f, -5f, -0.5f, 0f, 0f, -0.25f),
                new RigSpec.Box("arm", -0.75f, -0.75f, -0.75f, 1.5f, 8f, 1.5f, 115, 0),
                new RigSpec.Box("hook", -1f, 7f, -1.5f, 2f, 1.5f, 2f, 0, 15))
            .part("arm_lower_right", "thorax", PartPose.offsetAndRotation(-4f, -5f, -0.5f, 0f, 0f, 0.25f),
                new RigSpec.Box("arm", -0.75f, -0.75f, -0.75f, 1.5f, 8f, 1.5f, 115, 0, true),
                new RigSpec.Box("hook", -1f, 7f, -1.5f, 2f, 1.5f, 2f, 0, 15, true))
            .part("thigh_left", null, PartPose.offsetAndRotation(2.5f, 12f, 1f, -0.45f, 0f, 0f),
                new RigSpec.Box("thigh", -1.5f, 0f, -1.5f, 3f, 6f, 3f, 8, 15))
            .part("shin_left", "thigh_left", PartPose.offsetAndRotation(0f, 6f, 0f, 0.8f, 0f, 0f),
                new RigSpec.Box("shin", -1f, 0f, -1f, 2f, 6f, 2f, 20, 15))
            .part("foot_left", "shin_left", PartPose.offsetAndRotation(0f, 6f, 0f, -0.35f, 0f, 0f),
                new RigSpec.Box("foot", -1.5f, 0f, -2f, 3f, 1f, 4f, 28, 15))
            .part("thigh_right", null, PartPose.offsetAndRotation(-2.5f, 12f, 1f, -0.45f, 0f, 0f),
                new RigSpec.Box("thigh", -1.5f, 0f, -1.5f, 3f, 6f, 3f, 8, 15, true))
            .part("shin_right", "thigh_right", PartPose.offsetAndRotation(0f, 6f, 0f, 0.8f, 0f, 0f),
                new RigSpec.Box("shin", -1f, 0f, -1f, 2f, 6f, 2f, 20, 15, true))
            .part("foot_right", "shin_right", PartPose.offsetAndRotation(0f, 6f, 0f, -0.35f, 0f, 0f),
                new RigSpec.Box("foot", -1.5f, 0f, -2f, 3f, 1f, 4f, 28, 15, true));
    }


    /** Troll: a hunched (0.35 rad) heavy biped with long arms, a jutting brow and short thick legs. Texture rows 64 to 83 stay free for the frost troll's icicles and spikes. */
    public static RigSpec troll() {
        // The body root is hunched by 0.35 rad about x. The arms are its children with -0.35, so
        // their tilts cancel and they hang straight down. The legs are roots, so the hunch does
        // not tilt them, and from y 11 the thigh's 8 and the foot's 5 reach 24. In the vanilla
        // cube layout a box takes depth + height texture rows. The tallest here are the upper arm
        // and the thigh, with 5 + 9 and 6 + 8 = 14 rows from row 21, so nothing goes past row 35.
        return new RigSpec("troll", 128, 128)
            .part("body", null, PartPose.offsetAndRotation(0f, 11f, 0f, 0.35f, 0f, 0f),
                new RigSpec.Box("torso", -6f, -13f, -4f, 12f, 13f, 8f, 0, 0),
                new RigSpec.Box("gut", -5f, -6f, -5f, 10f, 5f, 1f, 40, 0))
            .part("brow", "body", PartPose.offset(0f, -13f, -1f),
                new RigSpec.Box("head", -4f, -6.5f, -4.5f, 8f, 6.5f, 7f, 62, 0),
                new RigSpec.Box("brow", -4.5f, -5f, -5f, 9f, 1.5f, 2f, 92, 0),
                new RigSpec.Box("nose", -1f, -3.5f, -6f, 2f, 3f, 1.5f, 114, 0))
            .part("arm_left", "body", PartPose.offsetAndRotation(7.5f, -11.5f, 0f, -0.35f, 0f, 0f),
                new RigSpec.Box("upper", -2.5f, -2f, -2.5f, 5f, 9f, 5f, 0, 21),
                new RigSpec.Box("fore", -2.75f, 7f, -2.75f, 5.5f, 7f, 5.5f, 20, 21),
                new RigSpec.Box("fist", -3f, 13f, -3f, 6f, 3f, 6f, 42, 21))
            .part("arm_right", "body", PartPose.offsetAndRotation(-7.5f, -11.5f, 0f, -0.35f, 0f, 0f),
                new RigSpec.Box("upper", -2.5f, -2f, -2.5f, 5f, 9f, 5f, 0, 21, true),
                new RigSpec.Box("fore", -2.75f, 7f, -2.75f, 5.5f, 7f, 5.5f, 20, 21, true),
                new RigSpec.Box("fist", -3f, 13f, -3f, 6f, 3f, 6f, 42, 21, true))
            .part("leg_left", null, PartPose.offset(3.5f, 11f, 0f),
                new RigSpec.Box("thigh", -3f, 0f, -3f, 6f, 8f, 6f, 66, 21),
                new RigSpec.Box("foot", -3.25f, 8f, -4f, 6.5f, 5f, 7f, 90, 21))
            .part("leg_right", null, PartPose.offset(-3.5f, 11f, 0f),
                new RigSpec.Box("thigh", -3f, 0f, -3f, 6f, 8f, 6f, 66, 21, true),
                new RigSpec.Box("foot", -3.25f, 8f, -4f, 6.5f, 5f, 7f, 90, 21, true));
    }


    /** Whale: a deep barrel body with a dorsal hump, a blunt head and lower jaw, side flippers and a three-segment tail ending in a broad fluke. */
    public static RigSpec whale() {
        // The sheet is 256 square because the boxes are large. The trunk's texture strip is 2·(28
        // + 20) = 96 wide, so the belly starts at u 96, and the belly's 2·(22 + 16) = 76 puts the
        // hump at u 172. The body sits at the origin, not on the ground line, with the trunk
        // between y -12 and 10 and the belly below it to 13. The head is offset to the trunk's
        // front face at z -14, and the flippers to its sides at x ±10. The tail segments are 12
        // deep with offsets of 12, so they meet end to end.
        return new RigSpec("whale", 256, 256)
            .part("body", null, PartPose.ZERO,
                new RigSpec.Box("trunk", -10f, -12f, -14f, 20f, 22f, 28f, 0, 0),
                new RigSpec.Box("belly", -8f, 10f, -12f, 16f, 3f, 22f, 96, 0),
                new RigSpec.Box("hump", -3f, -14f, 0f, 6f, 2f, 8f, 172, 0))
            .part("head", "body", PartPose.offset(0f, -1f, -14f),
                new RigSpec.Box("head", -9f, -10f, -12f, 18f, 17f, 12f, 0, 50))
            .part("snout", "head", PartPose.offset(0f, 4f, -12f),
                new RigSpec.Box("jaw", -7f, -3f, -8f, 14f, 6f, 8f, 60, 50))
            .part("flipper_left", "body", PartPose.offset(10f, 6f, -6f),
                new RigSpec.Box("flipper", 0f, -1f, -3f, 12f, 2f, 7f, 104, 50))
            .part("flipper_right", "body", PartPose.offset(-10f, 6f, -6f),
                new RigSpec.Box("flipper", -12f, -1f, -3f, 12f, 2f, 7f, 104, 50, true))
            .part("tail_fore", "body", PartPose.offset(0f, -2f, 14f),
                new RigSpec.Box("tail_fore", -7f, -7f, 0f, 14f, 14f, 12f, 142, 50))
            .part("tail_stock", "tail_fore", PartPose.offset(0f, 0f, 12f),
                new RigSpec.Box("tail_stock", -4f, -4f, 0f, 8f, 8f, 12f, 194, 50))
            .part("fluke", "tail_stock", PartPose.offset(0f, 0f, 12f),
                new RigSpec.Box("fluke", -13f, -1f, 0f, 26f, 2f, 9f, 0, 79));
    }


    /** Merfolk, male body: a broad torso and finned head over a four-segment tail standing on its fluke. */
    public static RigSpec merfolkMale() {
        // The plain variant is the shared body under its own rig name with nothing added.
        return MerfolkBody.male("merfolk_male");
    }


    /** Merfolk, male guard: the male body with helmet, breastplate and pauldrons. */
    public static RigSpec merfolkMaleGuard() {
        // The body's v 16 row ends at u 59: the fluke starts at u 33 and is 2·(3 + 10) = 26 wide.
        // The guard's gear therefore starts at u 59 and moves down to row 29 for the pauldrons.
        // The helmet hangs on the brow and the pauldrons on the arms, so they move with the head
        // and the arms.
        return MerfolkBody.male("merfolk_male_guard")
            .part("helmet", "brow", PartPose.ZERO,
                new RigSpec.Box("helmet", -4f, -7.5f, -4f, 8f, 3f, 8f, 59, 16))
            .part("breastplate", "body", PartPose.ZERO,
                new RigSpec.Box("breastplate", -4.5f, -11f, -3.25f, 9f, 6f, 6.5f, 91, 16))
            .part("pauldron_left", "arm_left", PartPose.ZERO,
                new RigSpec.Box("pauldron", -2f, -1.5f, -2f, 4f, 2.5f, 4f, 0, 29))
            .part("pauldron_right", "arm_right", PartPose.ZERO,
                new RigSpec.Box("pauldron", -2f, -1.5f, -2f, 4f, 2.5f, 4f, 0, 29, true));
    }


    /** Merfolk, male shopkeeper: the male body with a sash and a satchel. */
    public static RigSpec merfolkMaleShopkeeper() {
        // The shopkeeper's gear also starts at u 59, v 16, the same free area the guard uses,
        // because the two never share a spec. The satchel starts at x 4, against the torso's side.
        return MerfolkBody.male("merfolk_male_shopkeeper")
            .part("sash", "body", PartPose.ZERO,
                new RigSpec.Box("sash", -4.25f, -8f, -2.75f, 8.5f, 1.5f, 5.5f, 59, 16))
            .part("satchel", "body", PartPose.ZERO,
                new RigSpec.Box("satchel", 4f, -3f, -1.5f, 2f, 3f, 3f, 87, 16));
    }


    /** Merfolk, female body: a slimmer torso, finned head and long back hair over the four-segment tail. */
    public static RigSpec merfolkFemale() {
        // The plain female variant: the shared female body alone.
        return MerfolkBody.female("merfolk_female");
    }


    /** Merfolk, female guard: the female body with helmet, breastplate and pauldrons. */
    public static RigSpec merfolkFemaleGuard() {
        // In the female body the tallest box on row 16 is the hair, which takes 1 + 10 = 11 rows
        // and ends at row 27. The guard's gear therefore starts on row 27.
        return MerfolkBody.female("merfolk_female_guard")
            .part("helmet", "brow", PartPose.ZERO,
                new RigSpec.Box("helmet", -4f, -7.5f, -4f, 8f, 3f, 8f, 0, 27))
            .part("breastplate", "body", PartPose.ZERO,
                new RigSpec.Box("breastplate", -4f, -11f, -3.5f, 8f, 6f, 7f, 32, 27))
            .part("pauldron_left", "arm_left", PartPose.ZERO,
                new RigSpec.Box("pauldron", -2f, -1.5f, -2f, 4f, 2.5f, 4f, 62, 27))
            .part("pauldron_right", "arm_right", PartPose.ZERO,
                new RigSpec.Box("pauldron", -2f, -1.5f, -2f, 4f, 2.5f, 4f, 62, 27, true));
    }


    /** Merfolk, female shopkeeper: the female body with a sash and a satchel. */
    public static RigSpec merfolkFemaleShopkeeper() {
        // The female body's hair starts at u 82 and is 2·(1 + 7) = 16 wide, so the sash starts at
        // u 98. The satchel moves to row 27 and sits against the slimmer torso's side at x 3.5.
        return MerfolkBody.female("merfolk_female_shopkeeper")
            .part("sash", "body", PartPose.ZERO,
                new RigSpec.Box("sash", -3.75f, -8f, -2.5f, 7.5f, 1.5f, 5f, 98, 16))
            .part("satchel", "body", PartPose.ZERO,
                new RigSpec.Box("satchel", 3.5f, -3f, -1.5f, 2f, 3f, 3f, 0, 27));
    }

    /**
     * The male and female merfolk bodies under a given rig name: the plain merfolk is the body
     * alone, the guard and the shopkeeper add their gear to it.
     */
    private static final class MerfolkBody {
        /**
         * The body root is at y 10, and tail_upper sits at its origin, the torso's bottom. The
         * tail segments of 5, 4 and 3 and the fluke's 2 add to 14, reaching 24, so the body stands
         * on the fluke. Each tail offset equals the height of the box above it, so the segments
         * meet.
         */
        static RigSpec male(String rig) {
            return new RigSpec(rig, 128, 128)
                .part("body", null, PartPose.offset(0f, 10f, 0f),
                    new RigSpec.Box("torso", -4f, -11f, -2.5f, 8f, 11f, 5f, 0, 0))
                .part("brow", "body", PartPose.offset(0f, -11f, 0f),
                    new RigSpec.Box("head", -3.5f, -7f, -3.5f, 7f, 7f, 7f, 26, 0),
                    new RigSpec.Box("fin_left", 3.5f, -6f, -1f, 1f, 4f, 3f, 54, 0),
                    new RigSpec.Box("fin_right", -4.5f, -6f, -1f, 1f, 4f, 3f, 62, 0))
                .part("arm_left", "body", PartPose.offset(5f, -10f, 0f),
                    new RigSpec.Box("arm", -1.5f, -1f, -1.5f, 3f, 10f, 3f, 70, 0),
                    new RigSpec.Box("hand", -1.5f, 9f, -1.5f, 3f, 1.5f, 3f, 82, 0))
                .part("arm_right", "body", PartPose.offset(-5f, -10f, 0f),
                    new RigSpec.Box("arm", -1.5f, -1f, -1.5f, 3f, 10f, 3f, 70, 0, true),
                    new RigSpec.Box("hand", -1.5f, 9f, -1.5f, 3f, 1.5f, 3f, 82, 0, true))
                .part("tail_upper", "body", PartPose.ZERO,
                    new RigSpec.Box("tail_upper", -3.5f, 0f, -2.25f, 7f, 5f, 4.5f, 94, 0))
                .part("tail_mid", "tail_upper", PartPose.offset(0f, 5f, 0f),
                    new RigSpec.Box("tail_mid", -2.75f, 0f, -2f, 5.5f, 4f, 4f, 0, 16))
                .part("tail_stem", "tail_mid", PartPose.offset(0f, 4f, 0f),
                    new RigSpec.Box("tail_stem", -2f, 0f, -1.5f, 4f, 3f, 3f, 19, 16))
                .part("fluke", "tail_stem", PartPose.offset(0f, 3f, 0f),
                    new RigSpec.Box("fluke", -5f, 0f, -1.5f, 10f, 2f, 3f, 33, 16));
        }

        /**
         * The female body differs from the male one in its slimmer torso, its chest box, its arms
         * at x ±4.5 and its texture offsets shifted to fit. The hair is hung from the brow at the
         * head's back face, z 3.5, and falls 10 pixels.
         */
        static RigSpec female(String rig) {
            return new RigSpec(rig, 128, 128)
                .part("body", null, PartPose.offset(0f, 10f, 0f),
                    new RigSpec.Box("torso", -3.5f, -11f, -2.25f, 7f, 11f, 4.5f, 0, 0),
                    new RigSpec.Box("chest", -3.25f, -9.5f, -3.25f, 6.5f, 3f, 1f, 23, 0))
                .part("brow", "body", PartPose.offset(0f, -11f, 0f),
                    new RigSpec.Box("head", -3.5f, -7f, -3.5f, 7f, 7f, 7f, 38, 0),
                    new RigSpec.Box("fin_left", 3.5f, -6f, -1f, 1f, 4f, 3f, 66, 0),
                    new RigSpec.Box("fin_right", -4.5f, -6f, -1f, 1f, 4f, 3f, 74, 0))
                .part("arm_left", "body", PartPose.offset(4.5f, -10f, 0f),
                    new RigSpec.Box("arm", -1.5f, -1f, -1.5f, 3f, 10f, 3f, 82, 0),
                    new RigSpec.Box("hand", -1.5f, 9f, -1.5f, 3f, 1.5f, 3f, 94, 0))
                .part("arm_right", "body", PartPose.offset(-4.5f, -10f, 0f),
                    new RigSpec.Box("arm", -1.5f, -1f, -1.5f, 3f, 10f, 3f, 82, 0, true),
                    new RigSpec.Box("hand", -1.5f, 9f, -1.5f, 3f, 1.5f, 3f, 94, 0, true))
                .part("tail_upper", "body", PartPose.ZERO,
                    new RigSpec.Box("tail_upper", -3.5f, 0f, -2.25f, 7f, 5f, 4.5f, 0, 16))
                .part("tail_mid", "tail_upper", PartPose.offset(0f, 5f, 0f),
                    new RigSpec.Box("tail_mid", -2.75f, 0f, -2f, 5.5f, 4f, 4f, 23, 16))
                .part("tail_stem", "tail_mid", PartPose.offset(0f, 4f, 0f),
                    new RigSpec.Box("tail_stem", -2f, 0f, -1.5f, 4f, 3f, 3f, 42, 16))
                .part("fluke", "tail_stem", PartPose.offset(0f, 3f, 0f),
                    new RigSpec.Box("fluke", -5f, 0f, -1.5f, 10f, 2f, 3f, 56, 16))
                .part("hair_long", "brow", PartPose.offset(0f, -6f, 3.5f),
                    new RigSpec.Box("hair", -3.5f, 0f, -0.5f, 7f, 10f, 1f, 82, 16));
        }
    }
}
