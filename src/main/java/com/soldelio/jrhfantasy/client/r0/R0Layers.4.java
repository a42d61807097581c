package com.soldelio.jrhfantasy.client.r0;

import net.minecraft.client.model.geom.PartPose;
import net.minecraft.client.model.geom.builders.CubeListBuilder;
import net.minecraft.client.model.geom.builders.LayerDefinition;
import net.minecraft.client.model.geom.builders.MeshDefinition;
import net.minecraft.client.model.geom.builders.PartDefinition;

/**
 * Names passed to addOrReplaceChild are keys, so reusing one under the same parent replaces the
 * earlier part.
 */
public final class R0Layers {

    // ── Layer definitions ─────────────────────────────────────────────────────

    public static LayerDefinition eclipseFlytrap() {
        MeshDefinition mesh = new MeshDefinition();
        // The crown spans y 22 to 24 in model space, and the leaf pivots at y -1 sit halfway up
        // it.
        PartDefinition root = mesh.getRoot();

        // ── Roots (8 radial leaves at ground) ──
        PartDefinition roots = root.addOrReplaceChild("roots",
                CubeListBuilder.create()
                        .texOffs(35, 68).addBox("crown", -4, -2, -4, 8, 2, 8),
                PartPose.offset(0, 24, 0));

        // Even leaves are long, odd leaves are short and steeper
        PartDefinition leaf0 = roots.addOrReplaceChild("leaf_0",
                CubeListBuilder.create(),
                PartPose.offset(0, -1, 3.5f));
        // Blades start at z 0, so xRot hinges each blade at the leaf pivot. The blade is centred
        // in x (7.475 wide, ±3.7375) and spans y -1.38 to 0.
        leaf0.addOrReplaceChild("leaf_0_blade",
                CubeListBuilder.create().texOffs(51, 53)
                    .addBox("leaf_0_blade", -3.7375f, -1.38f, 0, 7.475f, 1.38f, 12.65f),
                PartPose.offsetAndRotation(0, 0, 0, 0.75f, 0, 0));
        // Each leaf pivot lies on a 3.5 circle at (3.5·sin θ, -1, 3.5·cos θ) for its yRot θ. For
        // example, θ = 1.1781 gives (3.2336, -1, 1.3394). Change offset and angle together, or the
        // blade no longer points along its radial line. Even leaves use 0, π/2, π, 3π/2; odd
        // leaves use 3π/8, 7π/8, 11π/8, 15π/8.
        PartDefinition leaf1 = roots.addOrReplaceChild("leaf_1",
                CubeListBuilder.create(),
                PartPose.offsetAndRotation(3.2336f, -1, 1.3394f, 0, 1.1781f, 0));
        leaf1.addOrReplaceChild("leaf_1_blade",
                CubeListBuilder.create().texOffs(0, 68)
                    .addBox("leaf_1_blade", -3.7375f, -1.38f, 0, 7.475f, 1.38f, 9.775f),
                PartPose.offsetAndRotation(0, 0, 0, 0.95f, 0, 0));
        PartDefinition leaf2 = roots.addOrReplaceChild("leaf_2",
                CubeListBuilder.create(),
                PartPose.offsetAndRotation(3.5f, -1, 0, 0, 1.5708f, 0));
        leaf2.addOrReplaceChild("leaf_2_blade",
                CubeListBuilder.create().texOffs(51, 53)
                    .addBox("leaf_2_blade", -3.7375f, -1.38f, 0, 7.475f, 1.38f, 12.65f),
                PartPose.offsetAndRotation(0, 0, 0, 0.75f, 0, 0));
        PartDefinition leaf3 = roots.addOrReplaceChild("leaf_3",
                CubeListBuilder.create(),
                PartPose.offsetAndRotation(1.3394f, -1, -3.2336f, 0, 2.7489f, 0));
        leaf3.addOrReplaceChild("leaf_3_blade",
                CubeListBuilder.create().texOffs(0, 68)
                    .addBox("leaf_3_blade", -3.7375f, -1.38f, 0, 7.475f, 1.38f, 9.775f),
                PartPose.offsetAndRotation(0, 0, 0, 0.95f, 0, 0));
        PartDefinition leaf4 = roots.addOrReplaceChild("leaf_4",
                CubeListBuilder.create(),
                PartPose.offsetAndRotation(0, -1, -3.5f, 0, 3.1416f, 0));
        leaf4.addOrReplaceChild("leaf_4_blade",
                CubeListBuilder.create().texOffs(51, 53)
                    .addBox("leaf_4_blade", -3.7375f, -1.38f, 0, 7.475f, 1.38f, 12.65f),
                PartPose.offsetAndRotation(0, 0, 0, 0.75f, 0, 0));
        PartDefinition leaf5 = roots.addOrReplaceChild("leaf_5",
                CubeListBuilder.create(),
                PartPose.offsetAndRotation(-3.2336f, -1, -1.3394f, 0, 4.3197f, 0));
        leaf5.addOrReplaceChild("leaf_5_blade",
                CubeListBuilder.create().texOffs(0, 68)
                    .addBox("leaf_5_blade", -3.7375f, -1.38f, 0, 7.475f, 1.38f, 9.775f),
                PartPose.offsetAndRotation(0, 0, 0, 0.95f, 0, 0));
        PartDefinition leaf6 = roots.addOrReplaceChild("leaf_6",
                CubeListBuilder.create(),
                PartPose.offsetAndRotation(-3.5f, -1, -0.0f, 0, 4.7124f, 0));
        leaf6.addOrReplaceChild("leaf_6_blade",
                CubeListBuilder.create().texOffs(51, 53)
                    .addBox("leaf_6_blade", -3.7375f, -1.38f, 0, 7.475f, 1.38f, 12.65f),
                PartPose.offsetAndRotation(0, 0, 0, 0.75f, 0, 0));
        PartDefinition leaf7 = roots.addOrReplaceChild("leaf_7",
                CubeListBuilder.create(),
                PartPose.offsetAndRotation(-1.3394f, -1, 3.2336f, 0, 5.8905f, 0));
        leaf7.addOrReplaceChild("leaf_7_blade",
                CubeListBuilder.create().texOffs(0, 68)
                    .addBox("leaf_7_blade", -3.7375f, -1.38f, 0, 7.475f, 1.38f, 9.775f),
                PartPose.offsetAndRotation(0, 0, 0, 0.95f, 0, 0));

        // ── Stalk ──
        PartDefinition stalk = root.addOrReplaceChild("stalk",
                CubeListBuilder.create()
                        .texOffs(82, 27).addBox("lower", -3.5f, -9.92f, -3.5f, 7, 9.92f, 7)
                        .texOffs(92, 53).addBox("upper", -3, -18.6f, -3, 6, 8.68f, 6),
                PartPose.offset(0, 21, 0));

        // ── Head ──
        PartDefinition head = stalk.addOrReplaceChild("head",
                CubeListBuilder.create(), PartPose.offset(0, -18.6f, 2));

        // Upper maw
        PartDefinition upperJaw = head.addOrReplaceChild("upper_jaw",
                CubeListBuilder.create()
                        .texOffs(0, 0).addBox("upper", -10.764f, -7.176f, -19.136f, 21.528f, 7.176f, 19.136f)
                        .texOffs(77, 68).addBox("ridge", -7.176f, -9.568f, -2.392f, 14.352f, 2.392f, 4.784f),
                PartPose.offset(0, 0, 0));
        // Both jaw boxes end at z 0 and meet at y 0, so they turn about their back edge at the
        // head pivot. Head sizes are multiples of 0.598 (21.528 = 36 × 0.598, 1.794 = 3 × 0.598).
        // The front teeth start at -18.538, which is 0.598 behind the jaw front at -19.136. Side
        // teeth sit 0.299 inside the jaw sides at ±10.764.
        upperJaw.addOrReplaceChild("upper_teeth",
                CubeListBuilder.create()
                        .texOffs(116, 68).addBox("tooth_0", -9.269f, 0, -18.538f, 1.794f, 3.588f, 1.794f)
                        .texOffs(116, 68).addBox("tooth_1", -5.083f, 0, -18.538f, 1.794f, 3.588f, 1.794f)
                        .texOffs(116, 68).addBox("tooth_2", -0.897f, 0, -18.538f, 1.794f, 3.588f, 1.794f)
                        .texOffs(116, 68).addBox("tooth_3", 3.289f, 0, -18.538f, 1.794f, 3.588f, 1.794f)
                        .texOffs(116, 68).addBox("tooth_4", 7.475f, 0, -18.538f, 1.794f, 3.588f, 1.794f)
                        .texOffs(116, 68).addBox("tooth_5", -10.465f, 0, -13.754f, 1.794f, 3.588f, 1.794f)
                        .texOffs(116, 68).addBox("tooth_6", 8.671f, 0, -13.754f, 1.794f, 3.588f, 1.794f)
                        .texOffs(116, 68).addBox("tooth_7", -10.465f, 0, -7.774f, 1.794f, 3.588f, 1.794f)
                        .texOffs(116, 68).addBox("tooth_8", 8.671f, 0, -7.774f, 1.794f, 3.588f, 1.794f),
                PartPose.offset(0, 0, 0));

        // Lower maw
        PartDefinition lowerJaw = head.addOrReplaceChild("lower_jaw",
                CubeListBuilder.create()
                        .texOffs(0, 27).addBox("lower", -10.764f, 0, -19.136f, 21.528f, 5.98f, 19.136f)
                        .texOffs(0, 53).addBox("tongue", -5.98f, -1.196f, -15.548f, 11.96f, 1.794f, 13.156f),
                PartPose.offset(0, 0, 0));
        // Lower teeth interleave with the upper ones so closed jaws do not intersect. Front rows
        // are shifted 2.093 in x (upper -9.269, -5.083…, lower -7.176, -2.99…), and side rows
        // alternate in z (upper -13.754 and -7.774, lower -16.146, -10.764 and -5.382). Both sets
        // fill the same 3.588 band around y 0, so moving one tooth can make them overlap.
        lowerJaw.addOrReplaceChild("lower_teeth",
                CubeListBuilder.create()
                        .texOffs(0, 80).addBox("tooth_0", -7.176f, -3.588f, -18.538f, 1.794f, 3.588f, 1.794f)
                        .texOffs(0, 80).addBox("tooth_1", -2.99f, -3.588f, -18.538f, 1.794f, 3.588f, 1.794f)
                        .texOffs(0, 80).addBox("tooth_2", 1.196f, -3.588f, -18.538f, 1.794f, 3.588f, 1.794f)
                        .texOffs(0, 80).addBox("tooth_3", 5.382f, -3.588f, -18.538f, 1.794f, 3.588f, 1.794f)
                        .texOffs(0, 80).addBox("tooth_4", -10.465f, -3.588f, -16.146f, 1.794f, 3.588f, 1.794f)
                        .texOffs(0, 80).addBox("tooth_5", 8.671f, -3.588f, -16.146f, 1.794f, 3.588f, 1.794f)
                        .texOffs(0, 80).addBox("tooth_6", -10.465f, -3.588f, -10.764f, 1.794f, 3.588f, 1.794f)
                        .texOffs(0, 80).addBox("tooth_7", 8.671f, -3.588f, -10.764f, 1.794f, 3.588f, 1.794f)
                        .texOffs(0, 80).addBox("tooth_8", -10.465f, -3.588f, -5.382f, 1.794f, 3.588f, 1.794f)
                        .texOffs(0, 80).addBox("tooth_9", 8.671f, -3.588f, -5.382f, 1.794f, 3.588f, 1.794f),
                PartPose.offset(0, 0, 0));

        // Crown crests
        upperJaw.addOrReplaceChild("crest_0",
                CubeListBuilder.create()
                        .texOffs(67, 68).addBox("crest_0", -1.196f, -7.176f, -1.196f, 2.392f, 7.176f, 2.392f),
                PartPose.offsetAndRotation(-5.98f, -7.176f, 0, 0.6f, 0, 0.5f));
        upperJaw.addOrReplaceChild("crest_1",
                CubeListBuilder.create()
                        .texOffs(67, 68).addBox("crest_1", -1.196f, -7.176f, -1.196f, 2.392f, 7.176f, 2.392f),
                PartPose.offsetAndRotation(0, -7.176f, 0, 0.6f, 0, 0));
        // The outer crests mirror each other with x ±5.98 and zRot ±0.5, and the middle one stays
        // upright.
        upperJaw.addOrReplaceChild("crest_2",
                CubeListBuilder.create()
                        .texOffs(67, 68).addBox("crest_2", -1.196f, -7.176f, -1.196f, 2.392f, 7.176f, 2.392f),
                PartPose.offsetAndRotation(5.98f, -7.176f, 0, 0.6f, 0, -0.5f));

        // ── Vines (3 segments each side) ──
        float vs = 7.2f, vh = 1.5f, vz = 1.5f, lv = 4.2f;
        // Vines start at stalk y -9.92, the seam between the lower and upper boxes, at x 2.5,
        // which is inside the lower box's 3.5 half-width. Vine boxes are centred on the pivot in y
        // and z.
        PartDefinition vl1 = stalk.addOrReplaceChild("vine_left_1",
                CubeListBuilder.create()
                        .texOffs(8, 80).addBox("vine", 0, -vh / 2, -vz / 2, vs, vh, vz)
                        .texOffs(26, 80).addBox("vleaf", 1.2f, -0.3f, -2.1f, lv, 0.6f, 1.8f),
                PartPose.offset(2.5f, -9.92f, 0));
        // Each segment is offset by vs, its parent's tip, so rotating one segment carries the
        // segments beyond it. Changing vs moves both the box length and the joint.
        PartDefinition vl2 = vl1.addOrReplaceChild("vine_left_2",
                CubeListBuilder.create()
                        .texOffs(8, 80).addBox("vine", 0, -vh / 2, -vz / 2, vs, vh, vz)
                        .texOffs(26, 80).addBox("vleaf", 1.2f, -0.3f, -2.1f, lv, 0.6f, 1.8f),
                PartPose.offset(vs, 0, 0));
        vl2.addOrReplaceChild("vine_left_3",
                CubeListBuilder.create()
                        .texOffs(8, 80).addBox("vine", 0, -vh / 2, -vz / 2, vs, vh, vz)
                        .texOffs(26, 80).addBox("vleaf", 1.2f, -0.3f, -2.1f, lv, 0.6f, 1.8f),
                PartPose.offset(vs, 0, 0));

        // Right vines reflect the left: boxes run from -vs to 0, and the leaf spans -5.4 to -1.2,
        // mirroring 1.2 to 5.4 (1.2 + lv). mirror() flips only the texture, and mirror(false)
        // after each box keeps the flag from carrying over.
        PartDefinition vr1 = stalk.addOrReplaceChild("vine_right_1",
                CubeListBuilder.create()
                        .mirror().texOffs(8, 80).addBox("vine", -vs, -vh / 2, -vz / 2, vs, vh, vz).mirror(false)
                        .mirror().texOffs(26, 80).addBox("vleaf", -5.4f, -0.3f, -2.1f, lv, 0.6f, 1.8f).mirror(false),
                PartPose.offset(-2.5f, -9.92f, 0));
        PartDefinition vr2 = vr1.addOrReplaceChild("vine_right_2",
                CubeListBuilder.create()
                        .mirror().texOffs(8, 80).addBox("vine", -vs, -vh / 2, -vz / 2, vs, vh, vz).mirror(false)
                        .mirror().texOffs(26, 80).addBox("vleaf", -5.4f, -0.3f, -2.1f, lv, 0.6f, 1.8f).mirror(false),
                PartPose.offset(-vs, 0, 0));
        vr2.addOrReplaceChild("vine_right_3",
                CubeListBuilder.create()
                        .mirror().texOffs(8, 80).addBox("vine", -vs, -vh / 2, -vz / 2, vs, vh, vz).mirror(false)
                        .mirror().texOffs(26, 80).addBox("vleaf", -5.4f, -0.3f, -2.1f, lv, 0.6f, 1.8f).mirror(false),
                PartPose.offset(-vs, 0, 0));

        // Every texOffs plus box size has to fit the 128×128 texture given here.
        return LayerDefinition.create(mesh, 128, 128);
    }

    public static LayerDefinition bear() {
        MeshDefinition mesh = new MeshDefinition();
        // The tail pivot z 9.5 is the rump's back face (5 + 4.5). The jaw pivot y 3.6 is the
        // muzzle's bottom (-0.6 + 4.2). The head pivot z -9 is the torso front.
        PartDefinition root = mesh.getRoot();

        // Body: torso + hump + rump
        PartDefinition body = root.addOrReplaceChild("body",
                CubeListBuilder.create()
                        .texOffs(0, 0).addBox("torso", -5, -5, -9, 10, 10, 18)
                        .texOffs(18, 28).addBox("hump", -4.5f, -7, -9, 9, 3, 8)
                        .texOffs(90, 0).addBox("rump", -5.25f, -4, 5, 10.5f, 8.5f, 4.5f),
                PartPose.offset(0, 9, 0));

        // Tail
        body.addOrReplaceChild("tail",
                CubeListBuilder.create()
                        .texOffs(106, 28).addBox("tail", -1.5f, -1, 0, 3, 2.5f, 2.5f),
                PartPose.offsetAndRotation(0, -3, 9.5f, 0.6f, 0, 0));

        // Head: skull + muzzle
        PartDefinition head = root.addOrReplaceChild("head",
                CubeListBuilder.create()
                        .texOffs(56, 0).addBox("skull", -5, -5, -7, 10, 9, 7)
                        .texOffs(73, 28).addBox("muzzle", -2.6f, -0.6f, -10, 5.2f, 4.2f, 3),
                PartPose.offset(0, 5, -9));

        // Jaw
        head.addOrReplaceChild("jaw",
                CubeListBuilder.create()
                        .texOffs(90, 28).addBox("jaw", -2.2f, 0, -3.4f, 4.4f, 1, 3.4f),
                PartPose.offset(0, 3.6f, -6.5f));

        // Ears (right one mirrored)
        head.addOrReplaceChild("ear_left",
                CubeListBuilder.create()
                        .texOffs(117, 28).addBox("ear", -1.7f, -2.4f, -0.75f, 3.4f, 2.4f, 1.5f)
                        .texOffs(0, 40).addBox("ear_top", -1.1f, -3.2f, -0.75f, 2.2f, 0.8f, 1.5f),
                PartPose.offset(3.9f, -5, -3.5f));
        // The ear boxes are centred in x, so only the offset sign and the texture mirroring differ
        // from the left ear.
        head.addOrReplaceChild("ear_right",
                CubeListBuilder.create()
                        .mirror().texOffs(117, 28).addBox("ear", -1.7f, -2.4f, -0.75f, 3.4f, 2.4f, 1.5f).mirror(false)
                        .mirror().texOffs(0, 40).addBox("ear_top", -1.1f, -3.2f, -0.75f, 2.2f, 0.8f, 1.5f).mirror(false),
                PartPose.offset(-3.9f, -5, -3.5f));

        // Legs (right ones mirrored)
        float legH = 7.5f, footY = 7.5f, r = 3.0f;
        // legH equals footY, so each foot starts where its leg ends. Legs pivot at y 14, the torso
        // bottom (9 + 5), and reach 14 + 7.5 + 2.5 = 24. They hang from root, not body, so posing
        // the body leaves them in place.
        root.addOrReplaceChild("leg_fl",
                CubeListBuilder.create()
                        .texOffs(0, 28).addBox("leg", -2.25f, 0, -2.25f, 4.5f, legH, 4.5f)
                        .texOffs(52, 28).addBox("foot", -2.5f, footY, -3, 5, 2.5f, 5.5f),
                PartPose.offset(r, 14, -6));
        // With r = 3 and 4.5-wide legs, each leg spans x 0.75 to 5.25, leaving 1.5 between the
        // left and right legs. Mirroring changes only the texture.
        root.addOrReplaceChild("leg_fr",
                CubeListBuilder.create()
                        .mirror().texOffs(0, 28).addBox("leg", -2.25f, 0, -2.25f, 4.5f, legH, 4.5f).mirror(false)
                        .mirror().texOffs(52, 28).addBox("foot", -2.5f, footY, -3, 5, 2.5f, 5.5f).mirror(false),
                PartPose.offset(-r, 14, -6));
        root.addOrReplaceChild("leg_bl",
                CubeListBuilder.create()
                        .texOffs(0, 28).addBox("leg", -2.25f, 0, -2.25f, 4.5f, legH, 4.5f)
                        .texOffs(52, 28).addBox("foot", -2.5f, footY, -3, 5, 2.5f, 5.5f),
                PartPose.offset(r, 14, 6));
        root.addOrReplaceChild("leg_br",
                CubeListBuilder.create()
                        .mirror().texOffs(0, 28).addBox("leg", -2.25f, 0, -2.25f, 4.5f, legH, 4.5f).mirror(false)
                        .mirror().texOffs(52, 28).addBox("foot", -2.5f, footY, -3, 5, 2.5f, 5.5f).mirror(false),
                PartPose.offset(-r, 14, 6));

        return LayerDefinition.create(mesh, 128, 128);
    }

}
