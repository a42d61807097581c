package com.soldelio.jrhfantasy.client.r0;

import net.minecraft.client.model.geom.PartPose;
import net.minecraft.client.model.geom.builders.CubeListBuilder;
import net.minecraft.client.model.geom.builders.LayerDefinition;
import net.minecraft.client.model.geom.builders.MeshDefinition;
import net.minecraft.client.model.geom.builders.PartDefinition;

/**
 * Static factory methods that build the mesh layer definitions for several
 * character models.
 */
public final class R0Layers {

    // ── Lich ──────────────────────────────────────────────────────────────────
    public static LayerDefinition lich() {
        // Each call builds a new mesh, so the three factories share no part objects and each can
        // be called again for a fresh definition.
        MeshDefinition mesh = new MeshDefinition();
        // Part names must be unique under one parent, because addOrReplaceChild replaces an
        // earlier child of the same name instead of adding a second one. The torso pivot is offset
        // 12 down and the head 12 back up, so the head pivot lands at model y 0 and the robe top
        // spans y 0 to 12.
        PartDefinition root = mesh.getRoot();

        // torso — robe top + belt
        PartDefinition p_torso = root.addOrReplaceChild("torso",
                CubeListBuilder.create()
                        // Robe top  (10.35 × 12 × 5)
                        .texOffs(47, 0).addBox("robe_top",
                                -5.175F, -12.0F, -2.5F, 10.35F, 12.0F,    5.0F)
                        // Belt strip
                        .texOffs(0, 41).addBox("belt",
                                -5.4625F, -1.6F, -2.75F, 10.925F,  1.6F,   5.5F),
                PartPose.offset(0.0F, 12.0F, 0.0F));

        // head — skull, brow, cheek bones and jaw
        PartDefinition p_head = p_torso.addOrReplaceChild("head",
                CubeListBuilder.create()
                        .texOffs(78, 28).addBox("skull",
                                -3.0498F, -5.1612F, -2.7956F,  6.0996F, 5.1612F,  5.5913F)
                        // Brow ridge over the eye cavities
                        .texOffs(0,  60).addBox("brow",
                                -3.25F, -4.45F, -3.4F,  6.5F,  0.7F,  0.85F)
                        // Left / right cheek bone
                        .texOffs(16, 60).addBox("cheek_l",
                                1.15F,  -2.75F, -3.25F, 1.75F, 0.6F,  0.70F)
                        .texOffs(22, 60).addBox("cheek_r",
                                -2.9F,  -2.75F, -3.25F, 1.75F, 0.6F,  0.70F)
                        // Chin / jaw
                        .texOffs(28, 60).addBox("jaw",
                                -2.3F,  -1.55F, -3.35F, 4.6F,  1.85F, 2.60F),
                PartPose.offset(0.0F, -12.0F, 0.0F));

        // hood — top, back and both side panels
        p_head.addOrReplaceChild("hood",
                CubeListBuilder.create()
                        // Top of hood dome
                        .texOffs(33, 41).addBox("hood_top",
                                -3.9882F, -6.256F,  -3.0107F, 7.9764F, 1.0948F,  6.8816F)
                        // Back panel — tall drape
                        .texOffs(89, 41).addBox("hood_back",
                                -3.9882F, -5.1612F,  2.5806F, 7.9764F, 5.865F,   1.2903F)
                        // Left side panel
                        .texOffs(50, 28).addBox("hood_l",
                                -3.9882F, -5.1612F, -3.0107F, 0.9384F, 5.6304F,  5.5913F)
                        // Right side panel
                        .texOffs(64, 28).addBox("hood_r",
                                 3.0498F, -5.1612F, -3.0107F, 0.9384F, 5.6304F,  5.5913F),
                PartPose.offset(0.0F, 0.0F, 0.0F));

        // crown — band with three points above the head
        p_head.addOrReplaceChild("crown",
                CubeListBuilder.create()
                        .texOffs(63, 41).addBox("band",
                                -3.2844F, -7.3508F, -3.0107F, 6.5688F, 1.0948F,  6.0214F)
                        .texOffs(22, 49).addBox("point0",
                                -3.2844F, -8.7584F, -3.0107F, 1.783F,  1.4076F,  1.0322F)
                        .texOffs(22, 49).addBox("point1",
                                -0.9384F, -8.7584F, -3.0107F, 1.783F,  1.4076F,  1.0322F)
                        .texOffs(22, 49).addBox("point2",
                                 1.5014F, -8.7584F, -3.0107F, 1.783F,  1.4076F,  1.0322F),
                PartPose.offset(0.0F, 0.0F, 0.0F));

        // arms — sleeves, staff in the right hand
        PartDefinition p_right_arm = p_torso.addOrReplaceChild("right_arm",
                CubeListBuilder.create()
                        .texOffs(78, 0).addBox("sleeve_r",
                                -1.9F, -1.2F, -1.9F,  3.8F, 9.5F,  3.8F),
                PartPose.offset(-7.24F, -10.6F, 0.0F));

        // staff — held in the right hand, slightly tilted
        p_right_arm.addOrReplaceChild("staff",
                CubeListBuilder.create()
                        // Grip
                        .texOffs(117, 41).addBox("grip",
                                -1.0F, 0.0F, -1.0F,   2.0F, 2.4F,  2.0F)
                        // Thin shaft
                        .texOffs(0,  0).addBox("shaft",
                                -0.55F,  -14.0F,  -0.55F,  1.1F, 26.0F,  1.1F)
                        // Cage at the top
                        .texOffs(102, 28).addBox("cage",
                                -1.9F, -18.5F, -1.9F,  3.8F, 4.5F,  3.8F),
                PartPose.offsetAndRotation(0.0F, 7.0F, -2.6F, 0.06F, 0.0F, 0.0F));

        // Mirrors the right arm's pose across x (±7.24) but uses its own texture region at (94,0)
        // instead of a mirror() copy. The pivot at torso y −10.6 is model y 1.4. The sleeve's
        // inner face sits at x 7.24 − 1.9 = 5.34, just outside the robe top's half-width of 5.175.
        // The sleeve ends at −1.2 + 9.5 = 8.3, which is the offset the hand child starts from.
        PartDefinition p_left_arm = p_torso.addOrReplaceChild("left_arm",
                CubeListBuilder.create()
                        .texOffs(94, 0).addBox("sleeve_l",
                                -1.9F, -1.2F, -1.9F,  3.8F, 9.5F,  3.8F),
                PartPose.offset(7.24F, -10.6F, 0.0F));

        // hand below the left sleeve
        p_left_arm.addOrReplaceChild("hand",
                CubeListBuilder.create()
                        .texOffs(108, 41).addBox("hand",
                                -1.1F, 0.0F, -1.1F, 2.2F, 3.2F, 2.2F),
                PartPose.offset(0.0F, 8.3F, 0.0F));

        // robe bottom
        root.addOrReplaceChild("skirt_front",
                CubeListBuilder.create()
                        .texOffs(0, 28).addBox("skirt_front",
                                -5.625F, 0.0F, -0.6F, 11.25F, 11.4F, 1.2F)
                        .texOffs(0, 49).addBox("foot_r",
                                -4.5F, 10.6F, -2.8F, 3.25F, 1.4F, 2.2F)
                        .texOffs(11, 49).addBox("foot_l",
                                1.25F, 10.6F, -2.8F, 3.25F, 1.4F, 2.2F),
                PartPose.offsetAndRotation(0.0F, 12.0F, -2.4F, -0.15F, 0.0F, 0.0F));

        // The skirt panels hang from the root, not the torso, so rotating the torso does not move
        // them. Front and back use opposite X rotations of 0.15 rad. Over the 11.4 panel height,
        // each hem moves about 11.4 × sin 0.15 ≈ 1.7 units away from the other. This panel's
        // texture starts at u 25 because the front panel at (0,28) covers 2 × (1.2 + 11.25) = 24.9
        // pixels across.
        root.addOrReplaceChild("skirt_back",
                CubeListBuilder.create()
                        .texOffs(25, 28).addBox("skirt_back",
                                -5.625F, 0.0F, -0.6F, 11.25F, 11.4F, 1.2F),
                PartPose.offsetAndRotation(0.0F, 12.0F, 2.4F, 0.15F, 0.0F, 0.0F));

        // Side panels pivot at x ±3.5 with opposite Z rotations, so they splay symmetrically, each
        // hem shifting about 1.7 units sideways like the front and back.
        root.addOrReplaceChild("skirt_right",
                CubeListBuilder.create()
                        .texOffs(5, 0).addBox("skirt_right",
                                -0.6F, 0.0F, -4.5F, 1.2F, 11.4F, 9.0F),
                PartPose.offsetAndRotation(-3.5F, 12.0F, 0.0F, 0.0F, 0.0F, 0.15F));

        // Same box and rotation size as skirt_right with the signs of x offset and Z rotation
        // flipped; change both panels together to keep the robe symmetric.
        root.addOrReplaceChild("skirt_left",
                CubeListBuilder.create()
                        .texOffs(26, 0).addBox("skirt_left",
                                -0.6F, 0.0F, -4.5F, 1.2F, 11.4F, 9.0F),
                PartPose.offsetAndRotation(3.5F, 12.0F, 0.0F, 0.0F, 0.0F, -0.15F));

        // texOffs values count pixels in this 128 × 128 texture size. A box of width w, height h
        // and depth d placed at (u,v) covers 2(d + w) by d + h pixels. For example, each foot
        // (3.25 × 1.4 × 2.2) covers 10.9 × 3.6 from (0,49), so the second foot starts at u 11.
        // Boxes given the same offset, like the three crown points, draw the same pixels.
        return LayerDefinition.create(mesh, 128, 128);
    }

    // ─────────────────────────────────────────────────────────────────────────
    // HIGH ELF GUARD
    //
    // Armoured high-elf sentinel: elven ears, ponytail, helm, pauldrons,
    // vambraces, greaves and a cape.
    // ─────────────────────────────────────────────────────────────────────────
    public static LayerDefinition highElfGuard() {
        // The body pivot is at model y 13 and the head is offset −13 from it, so the head pivot is
        // at y 0 and the torso box spans y 0 to 13. Arm pivots sit at body y −11 (model y 2) and x
        // ±5.
        MeshDefinition mesh = new MeshDefinition();
        PartDefinition root = mesh.getRoot();

        // ── body ─────────────────────────────────────────────────────────────
        PartDefinition p_body = root.addOrReplaceChild("body",
                CubeListBuilder.create()
                        // Main torso (UV 20,0 · 8×13×4)
                        .texOffs(20, 0).addBox("torso",
                                -4.0F, -13.0F, -2.0F, 8.0F, 13.0F, 4.0F)
                        // Tassets hanging below waist
                        .texOffs(0, 34).addBox("tassets",
                                -4.3F, -0.6F, -2.4F, 8.6F, 3.6F, 4.8F)
                        // Cuirass chest plate
                        .texOffs(58, 22).addBox("cuirass",
                                -4.3F, -13.2F, -2.3F, 8.6F, 4.6F, 4.6F)
                        // Belt / sash at the waist
                        .texOffs(36, 43).addBox("belt",
                                -4.2F, -5.4F, -2.2F, 8.4F, 1.2F, 4.4F)
                        // Front tabard hanging over the belt
                        .texOffs(12, 43).addBox("tabard",
                                -2.2F, -4.2F, -2.45F, 4.4F, 6.4F, 0.5F),
                PartPose.offset(0.0F, 13.0F, 0.0F));

        // ── head ──────────────────────────────────────────────────────────────
        PartDefinition p_head = p_body.addOrReplaceChild("head",
                CubeListBuilder.create()
                        // Upper skull (UV 0,22 · 8×4×8)
                        .texOffs(0, 22).addBox("brow",
                                -4.0F, -8.0F, -4.0F, 8.0F,  4.0F, 8.0F)
                        // Jaw below brow (UV 32,22 · 6×4×7)
                        .texOffs(32, 22).addBox("jaw",
                                -3.0F, -4.0F, -3.5F, 6.0F,  4.0F, 7.0F),
                PartPose.offset(0.0F, -13.0F, 0.0F));

        // ear_left — pointed elven ear pointing outward and upward
        p_head.addOrReplaceChild("ear_left",
                CubeListBuilder.create()
                        .texOffs(30, 43).addBox("ear", 0.0F, -2.0F, -1.0F, 1.0F, 4.5F, 2.0F),
                PartPose.offsetAndRotation(4.0F, -5.0F, 0.0F, -0.35F, 0.0F, 0.9F));

        // ear_right
        p_head.addOrReplaceChild("ear_right",
                CubeListBuilder.create().mirror()
                        .texOffs(30, 43).addBox("ear", -1.0F, -2.0F, -1.0F, 1.0F, 4.5F, 2.0F)
                        .mirror(false),
                PartPose.offsetAndRotation(-4.0F, -5.0F, 0.0F, -0.35F, 0.0F, -0.9F));

        // hair — wrapping back of head + side strands
        p_head.addOrReplaceChild("hair",
                CubeListBuilder.create()
                        // Top of head
                        .texOffs(85, 22).addBox("crown",
                                -4.3F, -8.6F, -3.2F, 8.6F, 1.2F, 7.6F)
                        // Back panel
                        .texOffs(90, 34).addBox("back",
                                -4.3F, -8.0F, 3.0F, 8.6F, 5.0F, 1.3F)
                        .mirror()
                        // Right side strand
                        .texOffs(22, 43).addBox("side_r",
                                -4.4F, -8.0F, 0.4F, 0.8F, 3.4F, 2.8F)
                        .mirror(false)
                        // Left side strand
                        .texOffs(22, 43).addBox("side_l",
                                 3.6F, -8.0F, 0.4F, 0.8F, 3.4F, 2.8F),
                PartPose.offset(0.0F, 0.0F, 0.0F));

        // ponytail — tied at the back of the head
        p_head.addOrReplaceChild("ponytail",
                CubeListBuilder.create()
                        .texOffs(106, 43).addBox("tie",
                                -1.1F, -0.6F, -0.6F, 2.2F, 1.2F, 1.4F)
                        .texOffs(83, 34).addBox("tail",
                                -1.0F, 0.6F, -0.5F, 2.0F, 6.5F, 1.3F),
                PartPose.offsetAndRotation(0.0F, -6.2F, 4.2F, 0.28F, 0.0F, 0.0F));

        // ── arms — armored shoulders, vambraces, hands ───────────────────────
        p_body.addOrReplaceChild("arm_left",
                CubeListBuilder.create()
                        // Sleeve (UV 60,34)
                        .texOffs(60, 34).addBox("sleeve",
                                -1.25F, -2.0F, -1.25F, 2.5F, 6.0F, 2.5F)
                        // Shoulder pauldron
                        .texOffs(27, 34).addBox("pauldron",
                                -2.6F, -2.8F, -2.6F, 5.2F, 3.2F, 5.2F)
                        // Vambrace — armored forearm (UV 0,43)
                        .texOffs(0, 43).addBox("vambrace",
                                -1.45F, 4.0F, -1.45F, 2.9F, 4.0F, 2.9F)
                        // Hand / gauntlet
                        .texOffs(98, 43).addBox("hand",
                                -1.0F, 8.0F, -1.0F, 2.0F, 2.0F, 2.0F),
                PartPose.offset(5.0F, -11.0F, 0.0F));

        // ── legs — thighs, greaves, boots ────────────────────────────────────
        root.addOrReplaceChild("leg_left",
                CubeListBuilder.create()
                        // Thigh (UV 48,34)
                        .texOffs(48, 34).addBox("thigh",
                                -1.4F, 0.0F, -1.4F, 2.8F, 5.5F, 2.8F)
                        // Greave
                        .texOffs(70, 34).addBox("greave",
                                -1.55F, 5.5F, -1.55F, 3.1F, 4.1F, 3.1F)
                        // Boot
                        .texOffs(83, 43).addBox("boot",
                                -1.6F, 9.6F, -2.3F, 3.2F, 1.4F, 3.9F),
                PartPose.offset(2.0F, 13.0F, 0.0F));

        // Every box here is wrapped in mirror() … mirror(false), so all four reuse the left arm's
        // texture regions flipped horizontally. The box extents match the left arm; only the
        // pivot's x sign differs. A box added after mirror(false) without a new mirror() would
        // come out unflipped.
        p_body.addOrReplaceChild("arm_right",
                CubeListBuilder.create().mirror()
                        .texOffs(60, 34).addBox("sleeve", -1.25F, -2.0F, -1.25F, 2.5F, 6.0F, 2.5F).mirror(false).mirror()
                        .texOffs(27, 34).addBox("pauldron", -2.6F, -2.8F, -2.6F, 5.2F, 3.2F, 5.2F).mirror(false).mirror()
                        .texOffs(0, 43).addBox("vambrace", -1.45F, 4.0F, -1.45F, 2.9F, 4.0F, 2.9F).mirror(false).mirror()
                        .texOffs(98, 43).addBox("hand", -1.0F, 8.0F, -1.0F, 2.0F, 2.0F, 2.0F).mirror(false),
                PartPose.offset(-5.0F, -11.0F, 0.0F));

        // Same mirrored wrapping as arm_right. The thigh (5.5) plus greave (4.1) end at 9.6, where
        // the boot starts. The boot's 1.4 brings the sole to 13 + 11 = 24 in model space, the same
        // foot line the smith's boots reach.
        root.addOrReplaceChild("leg_right",
                CubeListBuilder.create().mirror()
                        .texOffs(48, 34).addBox("thigh", -1.4F, 0.0F, -1.4F, 2.8F, 5.5F, 2.8F).mirror(false).mirror()
                        .texOffs(70, 34).addBox("greave", -1.55F, 5.5F, -1.55F, 3.1F, 4.1F, 3.1F).mirror(false).mirror()
                        .texOffs(83, 43).addBox("boot", -1.6F, 9.6F, -2.3F, 3.2F, 1.4F, 3.9F).mirror(false),
                PartPose.offset(-2.0F, 13.0F, 0.0F));

        // ── helm (UV 64,0) ───────────────────────────────────────────────────
        // Head is 8 wide; helm box is 9.2 wide so it sits just outside it.
        p_head.addOrReplaceChild("helm",
                CubeListBuilder.create()
                        // Dome over the top of head
                        .texOffs(64, 0).addBox("helm_top",
                                -4.6F, -10.0F, -4.6F, 9.2F, 3.4F, 9.2F)
                        // Side guards — tall flanks covering the ears
                        .mirror()
                        .texOffs(44, 0).addBox("helm_r",
                                -4.6F, -6.6F, -4.4F, 1.0F, 4.4F, 8.8F)
                        .mirror(false)
                        .texOffs(44, 0).addBox("helm_l",
                                3.6F, -6.6F, -4.4F, 1.0F, 4.4F, 8.8F)
                        // Rear plate / neck guard
                        .texOffs(62, 43).addBox("helm_back",
                                -4.6F, -6.6F, 3.4F, 9.2F, 4.4F, 1.2F)
                        // Decorative crest ridge along the dome
                        .texOffs(110, 34).addBox("crest",
                                -0.6F, -11.0F, -3.0F, 1.2F, 1.0F, 6.0F)
                        // Nasal guard — thin vertical bar covering the nose
                        .texOffs(112, 0).addBox("nasal",
                                -1.0F, -6.6F, -5.0F, 2.0F, 4.0F, 2.0F),
                PartPose.offset(0.0F, 0.0F, 0.0F));

        // ── cape (UV 0,0 · 9.2×21×0.6) ──────────────────────────────────────
        // Slightly tilted drape behind the back
        p_body.addOrReplaceChild("cape",
                CubeListBuilder.create()
                        .texOffs(0, 0).addBox("cape",
                                -4.6F, 0.0F, 0.0F, 9.2F, 21.0F, 0.6F),
                PartPose.offsetAndRotation(0.0F, -12.5F, 2.4F, 0.06F, 0.0F, 0.0F));

        // Worked UV example for the 128 × 128 grid: the cape, 9.2 × 21 × 0.6 at (0,0), covers 2 ×
        // (0.6 + 9.2) = 19.6 by 21.6 pixels. That ends just short of the torso at u 20, so a cape
        // wider than 9.4 would overlap the torso's texture.
        return LayerDefinition.create(mesh, 128, 128);
    }

    // ─────────────────────────────────────────────────────────────────────────
    // HIGH ELF SMITH
    //
    // A high-elven smith: heavy shoulder mantle, apron, belted waist and a
    // hammer in the right hand.
    // ─────────────────────────────────────────────────────────────────────────
    public static LayerDefinition highElfSmith() {
        // Same layout as the guard but with a 12-unit body. The head pivot is at model y 0, the
        // torso spans y 0 to 12, and the arm pivots sit at body y −10 (model y 2) and x ±5.1.
        MeshDefinition mesh = new MeshDefinition();
        PartDefinition root = mesh.getRoot();

        // ── body ─────────────────────────────────────────────────────────────
        PartDefinition p_body = root.addOrReplaceChild("body",
                CubeListBuilder.create()
                        // Torso (UV 0,0 · 8.2×12×4)
                        .texOffs(0, 0).addBox("torso",
                                -4.1F, -12.0F, -2.0F, 8.2F, 12.0F, 4.0F)
                        // Skirt hanging below the belt
                        .texOffs(0, 16).addBox("skirt",
                                -4.3F, -0.5F, -2.2F, 8.6F, 5.5F, 4.4F)
                        // Heavy shoulder mantle
                        .texOffs(0, 26).addBox("mantle",
                                -4.4F, -12.3F, -2.3F, 8.8F, 2.4F, 4.6F)
                        // Wide leather belt (horizontal — waist)
                        .texOffs(77, 26).addBox("belt",
                                -4.3F, -5.6F, -2.2F, 8.6F, 1.2F, 4.4F)
                        // Front apron panel
                        .texOffs(25, 0).addBox("apron",
                                -3.0F, -9.5F, -2.7F, 6.0F, 14.5F, 0.5F),
                PartPose.offset(0.0F, 12.0F, 0.0F));

        // ── head ──────────────────────────────────────────────────────────────
        PartDefinition p_head = p_body.addOrReplaceChild("head",
                CubeListBuilder.create()
                        // Upper skull (UV 50,0 · 8×4×8)
                        .texOffs(50, 0).addBox("brow",
                                -4.0F, -8.0F, -4.0F, 8.0F,  4.0F, 8.0F)
                        // Jaw (UV 82,0 · 6×4×7)
                        .texOffs(82, 0).addBox("jaw",
                                -3.0F, -4.0F, -3.5F, 6.0F,  4.0F, 7.0F),
                PartPose.offset(0.0F, -12.0F, 0.0F));

        // ear_left — pointed elven ear angled outward
        p_head.addOrReplaceChild("ear_left",
                CubeListBuilder.create()
                        .texOffs(71, 26).addBox("ear", 0.0F, -2.0F, -1.0F, 1.0F, 4.5F, 2.0F),
                PartPose.offsetAndRotation(4.0F, -5.0F, 0.0F, -0.35F, 0.0F, 0.9F));

        // ear_right
        p_head.addOrReplaceChild("ear_right",
                CubeListBuilder.create().mirror()
                        .texOffs(71, 26).addBox("ear", -1.0F, -2.0F, -1.0F, 1.0F, 4.5F, 2.0F)
                        .mirror(false),
                PartPose.offsetAndRotation(-4.0F, -5.0F, 0.0F, -0.35F, 0.0F, -0.9F));

        // hair
        p_head.addOrReplaceChild("hair",
                CubeListBuilder.create()
                        .texOffs(37, 16).addBox("crown",
                                -4.3F, -8.6F, -3.2F, 8.6F, 1.2F, 7.6F)
                        .texOffs(27, 26).addBox("back",
                                -4.3F, -8.0F, 3.0F, 8.6F, 5.0F, 1.3F)
                        .mirror()
                        .texOffs(63, 26).addBox("side_r",
                                -4.4F, -8.0F, 0.4F, 0.8F, 3.4F, 2.8F)
                        .mirror(false)
                        .texOffs(63, 26).addBox("side_l",
                                 3.6F, -8.0F, 0.4F, 0.8F, 3.4F, 2.8F),
                PartPose.offset(0.0F, 0.0F, 0.0F));

        // ponytail
        p_head.addOrReplaceChild("ponytail",
                CubeListBuilder.create()
                        .texOffs(11, 33).addBox("tie",
                                -1.1F, -0.6F, -0.6F, 2.2F, 1.2F, 1.4F)
                        .texOffs(96, 16).addBox("tail",
                                -1.0F, 0.6F, -0.5F, 2.0F, 6.5F, 1.3F),
                PartPose.offsetAndRotation(0.0F, -6.2F, 4.2F, 0.28F, 0.0F, 0.0F));

        // ── arms ──────────────────────────────────────────────────────────────
        // arm_left — sleeve, shoulder and forearm, no armour plates
        p_body.addOrReplaceChild("arm_left",
                CubeListBuilder.create()
                        // Sleeve (UV 26,16 · 2.6×7×2.6)
                        .texOffs(26, 16).addBox("sleeve",
                                -1.3F, -2.0F, -1.3F, 2.6F, 7.0F, 2.6F)
                        // Heavy shoulder
                        .texOffs(47, 26).addBox("shoulder",
                                -1.9F, -2.6F, -1.9F, 3.8F, 2.4F, 3.8F)
                        // Forearm
                        .texOffs(87, 16).addBox("forearm",
                                -1.1F, 5.0F, -1.1F, 2.2F, 5.0F, 2.2F),
                PartPose.offset(5.1F, -10.0F, 0.0F));

        // ── legs + boots ──────────────────────────────────────────────────────
        root.addOrReplaceChild("leg_left",
                CubeListBuilder.create()
                        // Leg (UV 38,0 · 2.8×10×2.8)
                        .texOffs(38, 0).addBox("leg",
                                -1.4F, 0.0F, -1.4F, 2.8F, 10.0F, 2.8F)
                        // Work boot
                        .texOffs(103, 26).addBox("boot",
                                -1.6F, 10.4F, -2.3F, 3.2F, 1.6F, 3.9F),
                PartPose.offset(2.0F, 12.0F, 0.0F));

        // Kept in a variable because the hammer is attached under it, so the hammer follows every
        // rotation of this arm. Boxes are mirrored the same way as the guard's arm_right. The
        // hammer is offset 9 down the arm, one unit above the forearm's end at 5 + 5 = 10. Its
        // haft is built along Z, and the −1.2 rad (about 69°) X rotation turns it most of the way
        // toward the arm's long Y axis.
        PartDefinition p_arm_right = p_body.addOrReplaceChild("arm_right",
                CubeListBuilder.create().mirror()
                        .texOffs(26, 16).addBox("sleeve",   -1.3F, -2.0F, -1.3F, 2.6F, 7.0F, 2.6F).mirror(false).mirror()
                        .texOffs(47, 26).addBox("shoulder", -1.9F, -2.6F, -1.9F, 3.8F, 2.4F, 3.8F).mirror(false).mirror()
                        .texOffs(87, 16).addBox("forearm",  -1.1F,  5.0F, -1.1F, 2.2F, 5.0F, 2.2F).mirror(false),
                PartPose.offset(-5.1F, -10.0F, 0.0F));

        // The leg box ends at 10 and the boot spans 10.4 to 12, so with the root offset of 12 the
        // sole sits at model y 24, matching the guard.
        root.addOrReplaceChild("leg_right",
                CubeListBuilder.create().mirror()
                        .texOffs(38, 0).addBox("leg",  -1.4F,  0.0F, -1.4F, 2.8F, 10.0F, 2.8F).mirror(false).mirror()
                        .texOffs(103,26).addBox("boot", -1.6F, 10.4F, -2.3F, 3.2F,  1.6F, 3.9F).mirror(false),
                PartPose.offset(-2.0F, 12.0F, 0.0F));

        // hammer — held in the right hand
        // Group origin = right_arm pivot; hand is at roughly (0, 9, 0) in group space.
        p_arm_right.addOrReplaceChild("hammer",
                CubeListBuilder.create()
                        // Long wooden haft (UV 70,16 · 1×1×7.5)
                        .texOffs(70, 16).addBox("haft",
                                -0.5F, -0.5F, -6.0F, 1.0F, 1.0F, 7.5F)
                        .texOffs(0, 33).addBox("hammer_head",
                                 -1.4F,  -1.6F,  -8.4F, 2.8F,  3.2F,  2.6F),

                PartPose.offsetAndRotation(0.0F, 9.0F, -0.2F, -1.2F, 0.0F, 0.0F));

        // The smith's torso, 8.2 × 12 × 4 at (0,0), covers 24.4 × 16 pixels, so the skirt starts
        // at v 16 and the apron at u 25.
        return LayerDefinition.create(mesh, 128, 128);
    }

}
