package com.soldelio.jrhfantasy.client.r0;

import net.minecraft.client.model.geom.PartPose;
import net.minecraft.client.model.geom.builders.CubeListBuilder;
import net.minecraft.client.model.geom.builders.LayerDefinition;
import net.minecraft.client.model.geom.builders.MeshDefinition;
import net.minecraft.client.model.geom.builders.PartDefinition;

/**
 * R0Layers: the {@link LayerDefinition}s for the R0 models.
 */
public final class R0Layers {

    // ------------------------------------------------------------------
    // Mind Flayer / Illithid (R0): humanoid, texture 128x128.
    // ------------------------------------------------------------------

    public static LayerDefinition mindFlayer() {
        // Every part's offset is relative to its parent's pivot. The head therefore sits at y = 12
        // (body) - 12 = 0, at the top of the torso box, which spans -12..0 from the body pivot.
        final MeshDefinition mesh = new MeshDefinition();
        // addOrReplaceChild replaces a child that already has the same name. Each part name must
        // stay unique under its parent, or the earlier part is silently dropped.
        final PartDefinition root = mesh.getRoot();

        // Torso; everything above the legs hangs off this part.
        final PartDefinition body = root.addOrReplaceChild("body",
                CubeListBuilder.create()
                        .texOffs(28, 0).addBox("torso", -3.0F, -12.0F, -1.75F, 6.0F, 12.0F, 3.5F),
                PartPose.offset(0.0F, 12.0F, 0.0F));
        // Long robe skirt extending the torso down.
        body.addOrReplaceChild("robe",
                CubeListBuilder.create()
                        .texOffs(0, 0).addBox("robe", -4.25F, 0.0F, -2.75F, 8.5F, 12.5F, 5.5F),
                PartPose.offset(0.0F, -4.0F, 0.0F));
        // Standing collar and mantle at the top of the chest; the right flap is mirrored.
        body.addOrReplaceChild("collar",
                CubeListBuilder.create()
                        .texOffs(61, 18).addBox("collar_back", -4.5F, -3.0F, 2.0F, 9.0F, 4.0F, 1.25F)
                        .texOffs(0, 18).addBox("collar_l", 3.5F, -2.0F, -2.75F, 1.25F, 3.0F, 5.0F)
                        .mirror().texOffs(0, 18).addBox("collar_r", -4.75F, -2.0F, -2.75F, 1.25F, 3.0F, 5.0F)
                        .mirror(false)
                        .texOffs(13, 18).addBox("mantle", -4.25F, 0.0F, -2.5F, 8.5F, 2.0F, 5.0F),
                PartPose.offset(0.0F, -12.0F, 0.0F));
        // Skull: chin, the main vault (`layer4`) and the `crown` on top.
        final PartDefinition head = body.addOrReplaceChild("head",
                CubeListBuilder.create()
                        .texOffs(40, 18).addBox("chin", -2.6F, -1.0F, -2.6F, 5.2F, 1.0F, 5.2F)
                        .texOffs(47, 0).addBox("layer4", -3.4F, -7.6F, -3.4F, 6.8F, 6.6F, 7.6F)
                        .texOffs(94, 0).addBox("crown", -2.7F, -9.2F, -2.7F, 5.4F, 1.6F, 6.2F),
                PartPose.offset(0.0F, -12.0F, 0.0F));

        // Tentacles: four three-segment chains (base -> mid -> tip) hanging from
        // the front of the head, each base tilted slightly outward to its side.

        // Tentacle 1 — leftmost
        final PartDefinition tent1 = head.addOrReplaceChild("tentacle_1",
                CubeListBuilder.create()
                        .texOffs(102, 18).addBox("tentacle_1", -0.75F, 0.0F, -0.75F, 1.5F, 3.3F, 1.5F),
                PartPose.offsetAndRotation(-2.85F, -0.8F, -3.0F, 0.16F, 0.0F, 0.16F));
        // Each segment's y offset (3.3) equals its parent box's height, so a segment starts
        // exactly where the one above ends. Change a height and the offset below it must follow,
        // or a gap or overlap appears.
        PartDefinition t1mid = tent1.addOrReplaceChild("tentacle_1_mid",
                CubeListBuilder.create()
                        .texOffs(108, 18).addBox("tentacle_1_mid", -0.7F, 0.0F, -0.7F, 1.4F, 3.3F, 1.4F),
                PartPose.offsetAndRotation(0.0F, 3.3F, 0.0F, 0.05F, 0.0F, 0.0F));
        // The "end" box starts at y = 3.6, the tip box's height. A full tentacle hangs 3.3 + 3.3 +
        // 3.6 + 3.4 = 13.6 long. Pitches add down the chain, so the tip leans 0.16 + 0.05 + 0.06 =
        // 0.27 rad.
        t1mid.addOrReplaceChild("tentacle_1_tip",
                CubeListBuilder.create()
                        .texOffs(114, 18).addBox("tentacle_1_tip", -0.6F, 0.0F, -0.6F, 1.2F, 3.6F, 1.2F)
                        .texOffs(119, 18).addBox("end", -0.5F, 3.6F, -0.5F, 1.0F, 3.4F, 1.0F),
                PartPose.offsetAndRotation(0.0F, 3.3F, 0.0F, 0.06F, 0.0F, 0.0F));

        // Tentacle 2 — left-center
        final PartDefinition tent2 = head.addOrReplaceChild("tentacle_2",
                CubeListBuilder.create()
                        .texOffs(102, 18).addBox("tentacle_2", -0.75F, 0.0F, -0.75F, 1.5F, 3.3F, 1.5F),
                PartPose.offsetAndRotation(-0.95F, -0.8F, -3.0F, 0.16F, 0.0F, 0.06F));
        // Same segment lengths and texture areas as tentacle 1. Only the base offset and roll
        // differ between the four chains.
        PartDefinition t2mid = tent2.addOrReplaceChild("tentacle_2_mid",
                CubeListBuilder.create()
                        .texOffs(108, 18).addBox("tentacle_2_mid", -0.7F, 0.0F, -0.7F, 1.4F, 3.3F, 1.4F),
                PartPose.offsetAndRotation(0.0F, 3.3F, 0.0F, 0.05F, 0.0F, 0.0F));
        // All four tips reuse texture offsets 114,18 and 119,18, so every tentacle shows the same
        // pixels.
        t2mid.addOrReplaceChild("tentacle_2_tip",
                CubeListBuilder.create()
                        .texOffs(114, 18).addBox("tentacle_2_tip", -0.6F, 0.0F, -0.6F, 1.2F, 3.6F, 1.2F)
                        .texOffs(119, 18).addBox("end", -0.5F, 3.6F, -0.5F, 1.0F, 3.4F, 1.0F),
                PartPose.offsetAndRotation(0.0F, 3.3F, 0.0F, 0.06F, 0.0F, 0.0F));

        // Tentacle 3 — right-center (mirrors left pair for symmetry)
        final PartDefinition tent3 = head.addOrReplaceChild("tentacle_3",
                CubeListBuilder.create()
                        .texOffs(102, 18).addBox("tentacle_3", -0.75F, 0.0F, -0.75F, 1.5F, 3.3F, 1.5F),
                PartPose.offsetAndRotation(0.95F, -0.8F, -3.0F, 0.16F, 0.0F, -0.06F));
        // Base x offset and roll are the negatives of tentacle 2's (0.95 vs -0.95, -0.06 vs 0.06).
        // Keep the pairs opposite to stay symmetric.
        PartDefinition t3mid = tent3.addOrReplaceChild("tentacle_3_mid",
                CubeListBuilder.create()
                        .texOffs(108, 18).addBox("tentacle_3_mid", -0.7F, 0.0F, -0.7F, 1.4F, 3.3F, 1.4F),
                PartPose.offsetAndRotation(0.0F, 3.3F, 0.0F, 0.05F, 0.0F, 0.0F));
        // Same tip and end layout as the other tentacles.
        t3mid.addOrReplaceChild("tentacle_3_tip",
                CubeListBuilder.create()
                        .texOffs(114, 18).addBox("tentacle_3_tip", -0.6F, 0.0F, -0.6F, 1.2F, 3.6F, 1.2F)
                        .texOffs(119, 18).addBox("end", -0.5F, 3.6F, -0.5F, 1.0F, 3.4F, 1.0F),
                PartPose.offsetAndRotation(0.0F, 3.3F, 0.0F, 0.06F, 0.0F, 0.0F));

        // Tentacle 4 — rightmost
        final PartDefinition tent4 = head.addOrReplaceChild("tentacle_4",
                CubeListBuilder.create()
                        .texOffs(102, 18).addBox("tentacle_4", -0.75F, 0.0F, -0.75F, 1.5F, 3.3F, 1.5F),
                PartPose.offsetAndRotation(2.85F, -0.8F, -3.0F, 0.16F, 0.0F, -0.16F));
        // Negated copy of tentacle 1's base pose (x 2.85, roll -0.16).
        PartDefinition t4mid = tent4.addOrReplaceChild("tentacle_4_mid",
                CubeListBuilder.create()
                        .texOffs(108, 18).addBox("tentacle_4_mid", -0.7F, 0.0F, -0.7F, 1.4F, 3.3F, 1.4F),
                PartPose.offsetAndRotation(0.0F, 3.3F, 0.0F, 0.05F, 0.0F, 0.0F));
        // Same tip and end layout as the other tentacles.
        t4mid.addOrReplaceChild("tentacle_4_tip",
                CubeListBuilder.create()
                        .texOffs(114, 18).addBox("tentacle_4_tip", -0.6F, 0.0F, -0.6F, 1.2F, 3.6F, 1.2F)
                        .texOffs(119, 18).addBox("end", -0.5F, 3.6F, -0.5F, 1.0F, 3.4F, 1.0F),
                PartPose.offsetAndRotation(0.0F, 3.3F, 0.0F, 0.06F, 0.0F, 0.0F));

        // Arms: sleeve, hand and fingers.
        body.addOrReplaceChild("arm_left",
                CubeListBuilder.create()
                        .texOffs(76, 0).addBox("sleeve", -1.25F, -2.0F, -1.25F, 2.5F, 9.5F, 2.5F)
                        .texOffs(94, 18).addBox("hand", -0.9F, 7.5F, -0.9F, 1.8F, 2.5F, 1.8F)
                        .texOffs(0, 26).addBox("fingers", -0.9F, 10.0F, -1.1F, 1.8F, 2.0F, 2.0F),
                PartPose.offset(4.0F, -10.0F, 0.0F));

        // Legs: leg and foot, attached to the root.
        root.addOrReplaceChild("leg_left",
                CubeListBuilder.create()
                        .texOffs(86, 0).addBox("leg", -1.0F, 0.0F, -1.0F, 2.0F, 10.0F, 2.0F)
                        .texOffs(82, 18).addBox("foot", -1.25F, 10.0F, -2.25F, 2.5F, 2.0F, 3.25F),
                PartPose.offset(1.5F, 12.0F, 0.0F));

        // Right arm: same as the left, with a mirrored sleeve
        body.addOrReplaceChild("arm_right",
                CubeListBuilder.create()
                        .mirror().texOffs(76, 0).addBox("sleeve", -1.25F, -2.0F, -1.25F, 2.5F, 9.5F, 2.5F)
                        .mirror(false)
                        .texOffs(94, 18).addBox("hand", -0.9F, 7.5F, -0.9F, 1.8F, 2.5F, 1.8F)
                        .texOffs(0, 26).addBox("fingers", -0.9F, 10.0F, -1.1F, 1.8F, 2.0F, 2.0F),
                PartPose.offset(-4.0F, -10.0F, 0.0F));
        // Mirrors leg_left only through the x offset. Its boxes are not UV-mirrored, unlike the
        // right sleeve. Legs run 10 + 2 below y = 12, so the feet end at y = 24.
        root.addOrReplaceChild("leg_right",
                CubeListBuilder.create()
                        .texOffs(86, 0).addBox("leg", -1.0F, 0.0F, -1.0F, 2.0F, 10.0F, 2.0F)
                        .texOffs(82, 18).addBox("foot", -1.25F, 10.0F, -2.25F, 2.5F, 2.0F, 3.25F),
                PartPose.offset(-1.5F, 12.0F, 0.0F));

        // These sizes must match the texture's pixel size, because UVs are scaled by them. The
        // highest offsets used (119,18 and 94,0) only fit inside 128 wide.
        return LayerDefinition.create(mesh, 128, 128);
    }

    // ------------------------------------------------------------------
    // Shark (R0): segmented body seg1 -> seg2 -> seg3 -> fluke, with the head
    // on the root. Texture 128x64.
    // ------------------------------------------------------------------

    public static LayerDefinition shark() {
        // Segments chain along +z: the chest spans z -5..5, seg2 starts at z 5, and seg3 starts at
        // seg2's 7-deep box end.
        final MeshDefinition mesh = new MeshDefinition();
        // The head hangs from the root, not from seg1, so posing the body segments never moves it.
        // Its z = -5 meets the chest's front face.
        final PartDefinition root = mesh.getRoot();

        // segment 1 — chest
        final PartDefinition seg1 = root.addOrReplaceChild("seg1",
                CubeListBuilder.create()
                        .texOffs(0, 0).addBox("chest", -4.4F, -5.2F, -5.0F, 8.8F, 10.6F, 10.0F),
                PartPose.offset(0.0F, 16.0F, 0.0F));

        // Head — skull, snout and nose; a sibling of seg1 on the root.
        final PartDefinition head = root.addOrReplaceChild("head",
                CubeListBuilder.create()
                        .texOffs(38, 0).addBox("skull", -4.2F, -5.0F, -8.0F, 8.4F, 10.2F, 8.0F)
                        .texOffs(36, 21).addBox("snout", -3.4F, -4.2F, -11.5F, 6.8F, 8.0F, 3.5F)
                        .texOffs(32, 34).addBox("nose", -2.2F, -3.2F, -13.0F, 4.4F, 4.6F, 1.5F),
                PartPose.offset(0.0F, 16.0F, -5.0F));

        // Jaw — separate mandible hung beneath the head.
        head.addOrReplaceChild("jaw",
                CubeListBuilder.create()
                        .texOffs(0, 21).addBox("jaw", -3.8F, 0.0F, -10.0F, 7.6F, 2.2F, 10.0F),
                PartPose.offset(0.0F, 3.4F, -1.0F));

        // segment 2 — rear body
        final PartDefinition seg2 = seg1.addOrReplaceChild("seg2",
                CubeListBuilder.create()
                        .texOffs(71, 0).addBox("mid", -3.6F, -4.4F, 0.0F, 7.2F, 8.4F, 7.0F),
                PartPose.offset(0.0F, 0.0F, 5.0F));
        // segment 3 — tail stock
        final PartDefinition seg3 = seg2.addOrReplaceChild("seg3",
                CubeListBuilder.create()
                        .texOffs(85, 21).addBox("stock", -2.4F, -2.8F, 0.0F, 4.8F, 5.4F, 5.0F)
                        // Peduncle narrows before the fluke.
                        .texOffs(44, 34).addBox("peduncle", -1.4F, -1.6F, 5.0F, 2.8F, 3.2F, 3.0F),
                PartPose.offset(0.0F, -0.6F, 7.0F));
        // Fluke root at the rear of seg3.
        final PartDefinition fluke = seg3.addOrReplaceChild("fluke",
                CubeListBuilder.create()
                        .texOffs(56, 34).addBox("root", -0.7F, -1.53F, -0.51F, 1.4F, 3.06F, 2.04F),
                PartPose.offset(0.0F, 0.0F, 7.2F));
        // Asymmetric tail lobes: a longer upper lobe and a shorter lower one.
        fluke.addOrReplaceChild("lobe_up",
                CubeListBuilder.create()
                        .texOffs(76, 21).addBox("upper", -0.6F, -8.925F, -1.445F, 1.2F, 8.925F, 2.89F)
                        .texOffs(82, 34).addBox("upper_tip", -0.6F, -10.37F, -0.765F, 1.2F, 1.445F, 1.7F),
                PartPose.offsetAndRotation(0.0F, -0.6F, 0.28F, -0.55F, 0.0F, 0.0F));
        // The lower lobe's pitch (0.62) has the opposite sign to the upper lobe's (-0.55), so the
        // two spread apart. The upper lobe reaches 10.37 and the lower only 6.8.
        fluke.addOrReplaceChild("lobe_low",
                CubeListBuilder.create()
                        .texOffs(105, 21).addBox("lower", -0.6F, 0.0F, -1.275F, 1.2F, 6.8F, 2.55F),
                PartPose.offsetAndRotation(0.0F, 0.7F, 0.3F, 0.62F, 0.0F, 0.0F));

        // Dorsal fin — four stacked steps on top of seg1, pitched back.
        seg1.addOrReplaceChild("dorsal",
                CubeListBuilder.create()
                        .texOffs(57, 21).addBox("d1", -0.6F, -3.5F, -3.6F, 1.2F, 3.5F, 7.92F)
                        .texOffs(113, 21).addBox("d2", -0.6F, -6.0F, -2.3F, 1.2F, 2.5F, 5.28F)
                        .texOffs(63, 34).addBox("d3", -0.6F, -8.0F, -1.0F, 1.2F, 2.0F, 2.64F)
                        .texOffs(94, 34).addBox("d4", -0.6F, -9.0F, -0.2F, 1.2F, 1.0F, 1.1F),
                PartPose.offsetAndRotation(0.0F, -4.1F, 2.5F, -0.3F, 0.0F, 0.0F));
        // Small second dorsal fin on the tail stock.
        seg3.addOrReplaceChild("dorsal2",
                CubeListBuilder.create()
                        .texOffs(88, 34).addBox("dorsal2", -0.45F, -2.0F, -1.0F, 0.9F, 2.0F, 2.0F),
                PartPose.offsetAndRotation(0.0F, -2.45F, 2.5F, -0.3F, 0.0F, 0.0F));

        // Pectoral fins on seg1, pelvic fins on seg2; the right ones are mirrored.
        seg1.addOrReplaceChild("pectoral_left",
                CubeListBuilder.create().texOffs(0, 34).addBox("pectoral", 0.0F, -0.6F, -2.6F, 10.5F, 1.2F, 5.2F),
                PartPose.offsetAndRotation(2.4F, 3.15F, -2.0F, 0.6F, 0.75F, 0.95F));
        // The pelvic fin pivot at z 5.6 is relative to seg2, which itself starts 5 behind seg1's
        // pivot.
        seg2.addOrReplaceChild("pelvic_left",
                CubeListBuilder.create().texOffs(71, 34).addBox("pelvic", 0.0F, -0.5F, -1.2F, 3.0F, 1.0F, 2.4F),
                PartPose.offsetAndRotation(2.8F, 2.6F, 5.6F, 0.5F, 0.0F, 0.45F));
        // The box spans x -10.5..0, the reverse of the left fin's 0..10.5. Yaw and roll are
        // negated, and mirror() flips only this box's UVs before mirror(false) resets it.
        seg1.addOrReplaceChild("pectoral_right",
                CubeListBuilder.create().mirror().texOffs(0, 34).addBox("pectoral", -10.5F, -0.6F, -2.6F, 10.5F, 1.2F, 5.2F)
                        .mirror(false),
                PartPose.offsetAndRotation(-2.4F, 3.15F, -2.0F, 0.6F, -0.75F, -0.95F));
        // Same mirroring rule as the right pectoral: box on -x, roll negated, UV flip reset
        // afterwards.
        seg2.addOrReplaceChild("pelvic_right",
                CubeListBuilder.create().mirror().texOffs(71, 34).addBox("pelvic", -3.0F, -0.5F, -1.2F, 3.0F, 1.0F, 2.4F)
                        .mirror(false),
                PartPose.offsetAndRotation(-2.8F, 2.6F, 5.6F, 0.5F, 0.0F, -0.45F));

        // The texture is 64 high. The lowest UV region starts at v = 34, and the pectoral needs
        // 1.2 + 5.2 of height there, ending near v = 40.
        return LayerDefinition.create(mesh, 128, 64);
    }

}
