package com.soldelio.jrhfantasy.client.r0;

import net.minecraft.client.model.geom.PartPose;
import net.minecraft.client.model.geom.builders.CubeListBuilder;
import net.minecraft.client.model.geom.builders.LayerDefinition;
import net.minecraft.client.model.geom.builders.MeshDefinition;
import net.minecraft.client.model.geom.builders.PartDefinition;

/**
 * Builds layer definitions for several entity models. Model space follows the usual entity
 * convention: Y grows downward and Y=24 is the ground line, so every leg here is sized to end
 * exactly at 24. Parts under body follow any body rotation. Legs hang from root so they keep their
 * footing when the body moves.
 */
public final class R0Layers {

    /**
     * Legs pivot at 18 and reach 18 + 5 + 1 = 24. Arms pivot at the shoulder with boxes growing
     * down from 0, and they carry opposite Z tilts of 0.18 so they mirror each other. The
     * right-side limbs and ear reuse the left side's texOffs with mirror() set. mirror(false)
     * clears the flag after each mirrored box.
     */
    public static LayerDefinition monkey() {
        // Each call builds a fresh mesh, so no two returned definitions share parts. Adding a
        // child under a name that already exists on the same parent replaces the earlier child.
        MeshDefinition mesh = new MeshDefinition();
        PartDefinition root = mesh.getRoot();

        // Body - pivot at Y=14, head, arms and tail hang off it
        PartDefinition body = root.addOrReplaceChild("body",
                CubeListBuilder.create()
                        .texOffs(62, 0)
                        .addBox("torso", -3f, -4f, -2f, 6f, 8f, 4f),
                PartPose.offset(0f, 14f, 0f));  // Pivot at Y=14

        // Head - positioned on top of body using negative Y offset
        PartDefinition head = body.addOrReplaceChild("head",
                CubeListBuilder.create()
                        .texOffs(0, 0)
                        .addBox("skull", -3.6f, -3.6f, -3.6f, 7.2f, 7.2f, 7.2f)
                        .texOffs(10, 15)
                        .addBox("face", -3f, -1.92f, -4.5f, 6f, 5.04f, 1.2f),
                PartPose.offset(0f, -7f, 0f));

        // Snout as child of head
        head.addOrReplaceChild("snout",
                CubeListBuilder.create()
                        .texOffs(57, 15)
                        .addBox("muzzle", -1.92f, 0.72f, -5.88f, 3.84f, 2.4f, 1.44f),
                PartPose.offset(0f, 0f, 0f));

        // Left ear as child of head
        head.addOrReplaceChild("ear_left",
                CubeListBuilder.create()
                        .texOffs(0, 15)
                        .addBox("ear", 0f, -1.92f, -1.68f, 1.44f, 3.84f, 3.36f),
                PartPose.offset(3.6f, -0.72f, 0f));

        // Left arm as child of body
        body.addOrReplaceChild("arm_left",
                CubeListBuilder.create()
                        .texOffs(54, 0)
                        .addBox("arm", -1f, 0f, -1f, 2f, 11f, 2f)
                        .texOffs(47, 15)
                        .addBox("hand", -1.15f, 11f, -1.25f, 2.3f, 1.6f, 2.5f),
                PartPose.offsetAndRotation(4f, -3f, 0f, 0f, 0f, -0.18f));

        // Left leg as child of root (stays on ground)
        root.addOrReplaceChild("leg_left",
                CubeListBuilder.create()
                        .texOffs(39, 15)
                        .addBox("leg", -1f, 0f, -1f, 2f, 5f, 2f)
                        .texOffs(68, 15)
                        .addBox("foot", -1.2f, 5f, -1.6f, 2.4f, 1f, 3f),
                PartPose.offset(1.5f, 18f, 0f));

        // Right ear as child of head
        head.addOrReplaceChild("ear_right",
                CubeListBuilder.create().mirror()
                        .texOffs(0, 15)
                        .addBox("ear", -1.44f, -1.92f, -1.68f, 1.44f, 3.84f, 3.36f)
                        .mirror(false),
                PartPose.offset(-3.6f, -0.72f, 0f));

        // Right arm as child of body
        body.addOrReplaceChild("arm_right",
                CubeListBuilder.create().mirror()
                        .texOffs(54, 0)
                        .addBox("arm", -1f, 0f, -1f, 2f, 11f, 2f)
                        .mirror(false)
                        .mirror()
                        .texOffs(47, 15)
                        .addBox("hand", -1.15f, 11f, -1.25f, 2.3f, 1.6f, 2.5f)
                        .mirror(false),
                PartPose.offsetAndRotation(-4f, -3f, 0f, 0f, 0f, 0.18f));

        // Right leg as child of root (stays on ground)
        root.addOrReplaceChild("leg_right",
                CubeListBuilder.create().mirror()
                        .texOffs(39, 15)
                        .addBox("leg", -1f, 0f, -1f, 2f, 5f, 2f)
                        .mirror(false)
                        .mirror()
                        .texOffs(68, 15)
                        .addBox("foot", -1.2f, 5f, -1.6f, 2.4f, 1f, 3f)
                        .mirror(false),
                PartPose.offset(-1.5f, 18f, 0f));

        // Tail as child of body
        PartDefinition tail = body.addOrReplaceChild("tail",
                CubeListBuilder.create()
                        .texOffs(29, 0)
                        .addBox("tail", -1.1375f, -1.1375f, 0f, 2.275f, 2.275f, 9.75f),
                PartPose.offset(0.8f, 3f, 2f));

        // Tail curl
        PartDefinition tail_curl = tail.addOrReplaceChild("tail_curl",
                CubeListBuilder.create()
                        .texOffs(82, 0)
                        .addBox("rise", -1.1375f, -1.1375f, 0f, 2.275f, 2.275f, 8.125f),
                PartPose.offsetAndRotation(0f, 0f, 9.75f, 1.45f, 0.55f, 0f));

        // Each tail segment is pivoted at the far end of its parent's box. The parent runs 0 to
        // 8.125 on Z, so an offset of 8.125 starts this segment at that tip. If a segment's depth
        // changes, its child's Z offset must change by the same amount or a gap opens. The X
        // rotations add up along the chain: 1.45 + 0.9 + 1.3 = 3.65 radians. That turns the tip
        // back over itself to form the curl.
        PartDefinition tail_mid = tail_curl.addOrReplaceChild("tail_mid",
                CubeListBuilder.create()
                        .texOffs(103, 0)
                        .addBox("curl", -1.0563f, -1.0563f, 0f, 2.1125f, 2.1125f, 6.5f),
                PartPose.offsetAndRotation(0f, 0f, 8.125f, 0.9f, 0f, 0f));

        // Segment lengths shrink by 1.625 each step: 9.75, 8.125, 6.5, 4.875. From the middle
        // segment on, widths shrink by 0.1625: 2.275, 2.1125, 1.95. Each box uses minus half its
        // width as its X and Y origin, so it stays centred on the chain's axis.
        tail_mid.addOrReplaceChild("tail_end",
                CubeListBuilder.create()
                        .texOffs(25, 15)
                        .addBox("spiral", -0.975f, -0.975f, 0f, 1.95f, 1.95f, 4.875f),
                PartPose.offsetAndRotation(0f, 0f, 6.5f, 1.3f, 0f, 0f));

        // The 128 by 64 here is the texture size the UVs are measured against. Every texOffs plus
        // its box's unwrapped footprint must fit inside it. The curl segment starts at u=103 and
        // unwraps about 2 × (6.5 + 2.1125) ≈ 17.2 wide, so it ends near u=120.
        return LayerDefinition.create(mesh, 128, 64);
    }

    /**
     * The three body layers are stacked up from the pivot at 16.4 and narrow going up: 11.6, 10.6,
     * 9. Each belly plate stands 0.4 in front of its layer. The two arm root boxes mirror each
     * other by hand, -2.34 to 0.4 against -0.4 to 2.34, and each has its own texOffs. Legs pivot
     * at 21.4, with the leg box running -0.8 to 1.6 and the foot 1.6 to 2.6. That puts the sole at
     * 21.4 + 2.6 = 24.
     */
    public static LayerDefinition penguin() {
        MeshDefinition mesh = new MeshDefinition();
        PartDefinition root = mesh.getRoot();

        // Body - pivot at Y=16.4, extends upward
        PartDefinition body = root.addOrReplaceChild("body",
                CubeListBuilder.create()
                        .texOffs(0, 0)
                        .addBox("lower", -5.8f, 0.1f, -4.5f, 11.6f, 5.5f, 9f)
                        .texOffs(77, 0)
                        .addBox("mid", -5.3f, -3.9f, -4.2f, 10.6f, 4.1f, 8.4f)
                        .texOffs(140, 0)
                        .addBox("upper", -4.5f, -6.4f, -3.7f, 9f, 2.6f, 7.4f)
                        .texOffs(174, 0)
                        .addBox("belly_low", -4.4f, 0.4f, -4.9f, 8.8f, 5f, 0.5f)
                        .texOffs(226, 0)
                        .addBox("belly_mid", -4f, -3.6f, -4.6f, 8f, 4f, 0.5f)
                        .texOffs(86, 16)
                        .addBox("belly_up", -3.3f, -6.2f, -4.1f, 6.6f, 2.3f, 0.5f),
                PartPose.offset(0f, 16.4f, 0f));

        // Head - on top of body using negative Y offset
        PartDefinition head = body.addOrReplaceChild("head",
                CubeListBuilder.create()
                        .texOffs(43, 0)
                        .addBox("cranium", -4.3f, -5.85f, -3.95f, 8.6f, 7f, 7.9f)
                        .texOffs(0, 16)
                        .addBox("skull", -3.4f, -4.6f, -4.35f, 6.8f, 4.4f, 0.5f),
                PartPose.offset(0f, -7.25f, 0f));

        // Snout as child of head
        head.addOrReplaceChild("snout",
                CubeListBuilder.create()
                        .texOffs(62, 16)
                        .addBox("beak", -1.5f, -1.8f, -6.1f, 3f, 1.5f, 1.9f)
                        .texOffs(102, 16)
                        .addBox("beak_low", -1.1f, -0.4f, -5.7f, 2.2f, 0.6f, 1.4f),
                PartPose.offset(0f, 0f, 0f));

        // Left arm as child of body
        body.addOrReplaceChild("arm_left",
                CubeListBuilder.create()
                        .texOffs(16, 16)
                        .addBox("root", -2.34f, -0.2f, -1.4f, 2.74f, 2.2f, 2.8f)
                        .texOffs(116, 0)
                        .addBox("flipper", -0.55f, 0f, -2f, 1.1f, 8f, 4f),
                PartPose.offsetAndRotation(7.04f, -4f, 0f, 0f, 0f, -0.12f));

        // Right arm as child of body
        body.addOrReplaceChild("arm_right",
                CubeListBuilder.create()
                        .texOffs(29, 16)
                        .addBox("root", -0.4f, -0.2f, -1.4f, 2.74f, 2.2f, 2.8f)
                        .texOffs(128, 0)
                        .addBox("flipper", -0.55f, 0f, -2f, 1.1f, 8f, 4f),
                PartPose.offsetAndRotation(-7.04f, -4f, 0f, 0f, 0f, 0.12f));

        // Left leg as child of root (stays on ground)
        root.addOrReplaceChild("leg_left",
                CubeListBuilder.create()
                        .texOffs(42, 16)
                        .addBox("leg", -1.05f, -0.8f, -1.05f, 2.1f, 2.4f, 2.1f)
                        .texOffs(194, 0)
                        .addBox("foot", -1.6f, 1.6f, -3.2f, 3.2f, 1f, 4.2f),
                PartPose.offset(1.9f, 21.4f, 0f));

        // Right leg as child of root (stays on ground)
        root.addOrReplaceChild("leg_right",
                CubeListBuilder.create()
                        .texOffs(52, 16)
                        .addBox("leg", -1.05f, -0.8f, -1.05f, 2.1f, 2.4f, 2.1f)
                        .texOffs(210, 0)
                        .addBox("foot", -1.6f, 1.6f, -3.2f, 3.2f, 1f, 4.2f),
                PartPose.offset(-1.9f, 21.4f, 0f));

        // Tail as child of body
        body.addOrReplaceChild("tail",
                CubeListBuilder.create()
                        .texOffs(73, 16)
                        .addBox("tail", -1.8f, -1f, -0.6f, 3.6f, 1.6f, 2.4f),
                PartPose.offsetAndRotation(0f, 3.5f, 3.125f, 0.4f, 0f, 0f));

        // This texture is 256 by 256 because its texOffs reach u=226. The belly_mid box adds 2 ×
        // (0.5 + 8) = 17 more, ending at 243, which a 128-wide texture could not hold.
        return LayerDefinition.create(mesh, 256, 256);
    }

    /**
     * The torso spans -12 to 0 above the body pivot at 14.4. A head offset of -12 therefore lands
     * on the torso's top face, and the skull, which also ends at 0, rests on it. The legs share
     * the body's pivot height and reach 14.4 + 6.6 + 3 = 24. The beard is offset to the skull's
     * front face at Z = -4.5.
     */
    public static LayerDefinition zombieDwarf() {
        MeshDefinition mesh = new MeshDefinition();
        PartDefinition root = mesh.getRoot();

        // Body
        PartDefinition body = root.addOrReplaceChild("body",
                CubeListBuilder.create()
                        .texOffs(0, 0)
                        .addBox("torso", -7.5f, -12f, -3f, 15f, 12f, 6f)
                        .texOffs(0, 18)
                        .addBox("hem", -7.8125f, -1f, -3.25f, 15.625f, 3f, 6.5f),
                PartPose.offset(0f, 14.4f, 0f));

        // Head
        PartDefinition head = body.addOrReplaceChild("head",
                CubeListBuilder.create()
                        .texOffs(42, 0)
                        .addBox("skull", -5.6f, -8.64f, -4.5f, 11.2f, 8.64f, 9f)
                        .texOffs(14, 28)
                        .addBox("brow", -5.6f, -6.048f, -5.5f, 11.2f, 0.864f, 1f),
                PartPose.offset(0f, -12f, 0f));

        // Beard and moustache
        head.addOrReplaceChild("beard",
                CubeListBuilder.create()
                        .texOffs(94, 18)
                        .addBox("beard_upper", -3.5f, 0f, -1.2f, 7f, 4.5f, 1.8f)
                        .texOffs(112, 18)
                        .addBox("beard_lower", -2.5f, 4.5f, -1.2f, 5f, 3.5f, 1.8f)
                        .texOffs(0, 28)
                        .addBox("moustache", -3f, -1.5f, -1.6f, 6f, 1.5f, 1f),
                PartPose.offset(0f, -1.8f, -4.5f));

        // Left arm
        body.addOrReplaceChild("arm_left",
                CubeListBuilder.create()
                        .texOffs(45, 18)
                        .addBox("sleeve", -2f, -2f, -2f, 4f, 6f, 4f)
                        .texOffs(80, 18)
                        .addBox("forearm", -1.75f, 4f, -1.75f, 3.5f, 4f, 3.5f),
                PartPose.offset(8.75f, -10f, 0f));

        // Left leg - stays on ground
        root.addOrReplaceChild("leg_left",
                CubeListBuilder.create()
                        .texOffs(83, 0)
                        .addBox("leg", -2f, 0f, -2f, 4f, 6.6f, 4f)
                        .texOffs(61, 18)
                        .addBox("boot", -2.25f, 6.6f, -2.5f, 4.5f, 3f, 4.75f),
                PartPose.offset(3f, 14.4f, 0f));

        // Right arm
        body.addOrReplaceChild("arm_right",
                CubeListBuilder.create().mirror()
                        .texOffs(45, 18)
                        .addBox("sleeve", -2f, -2f, -2f, 4f, 6f, 4f)
                        .mirror(false)
                        .mirror()
                        .texOffs(80, 18)
                        .addBox("forearm", -1.75f, 4f, -1.75f, 3.5f, 4f, 3.5f)
                        .mirror(false),
                PartPose.offset(-8.75f, -10f, 0f));

        // Right leg - stays on ground
        root.addOrReplaceChild("leg_right",
                CubeListBuilder.create().mirror()
                        .texOffs(83, 0)
                        .addBox("leg", -2f, 0f, -2f, 4f, 6.6f, 4f)
                        .mirror(false)
                        .mirror()
                        .texOffs(61, 18)
                        .addBox("boot", -2.25f, 6.6f, -2.5f, 4.5f, 3f, 4.75f)
                        .mirror(false),
                PartPose.offset(-3f, 14.4f, 0f));

        // The texOffs here stop at u=112 and v=28, and each box's footprint still fits within 128
        // by 64.
        return LayerDefinition.create(mesh, 128, 64);
    }

    /**
     * Same layout as the dwarf on a taller frame. The body pivots at 9, the torso spans -12 to 0,
     * and the head pivot sits on the torso top. Legs run 12.5 + 2.5, so 9 + 15 = 24. The right ear
     * copies the left with its box shifted to -0.8 on X and its Z rotation negated, so the two
     * ears splay symmetrically.
     */
    public static LayerDefinition zombieElf() {
        MeshDefinition mesh = new MeshDefinition();
        PartDefinition root = mesh.getRoot();

        // Body
        PartDefinition body = root.addOrReplaceChild("body",
                CubeListBuilder.create()
                        .texOffs(0, 0)
                        .addBox("torso", -3f, -12f, -1.5f, 6f, 12f, 3f)
                        .texOffs(0, 15)
                        .addBox("rags", -3.5f, -3f, -2f, 7f, 5f, 4f)
                        .texOffs(61, 15)
                        .addBox("shroud", -3.25f, -12.5f, -1.75f, 6.5f, 2f, 3.5f),
                PartPose.offset(0f, 9f, 0f));

        // Head
        PartDefinition head = body.addOrReplaceChild("head",
                CubeListBuilder.create()
                        .texOffs(26, 0)
                        .addBox("brow", -3.2f, -6.4f, -3.2f, 6.4f, 3.2f, 6.4f)
                        .texOffs(22, 15)
                        .addBox("jaw", -2.4f, -3.2f, -2.8f, 4.8f, 3.2f, 5.6f),
                PartPose.offset(0f, -12f, 0f));

        // Hair
        head.addOrReplaceChild("hair",
                CubeListBuilder.create()
                        .texOffs(91, 0)
                        .addBox("cap", -3.06f, -7f, -3.24f, 6.12f, 1.6f, 6.48f)
                        .texOffs(52, 0)
                        .addBox("fall", -3.06f, -5.6f, 2.52f, 6.12f, 8f, 1.08f)
                        .texOffs(67, 0)
                        .addBox("side_r", -3.23f, -5.6f, -2.52f, 0.68f, 4.8f, 5.04f)
                        .texOffs(79, 0)
                        .addBox("side_l", 2.55f, -5.6f, -2.52f, 0.68f, 4.8f, 5.04f),
                PartPose.offset(0f, 0f, 0f));

        // Left ear
        head.addOrReplaceChild("ear_left",
                CubeListBuilder.create()
                        .texOffs(92, 15)
                        .addBox("ear", 0f, -1.6f, -0.8f, 0.8f, 4.4f, 1.6f),
                PartPose.offsetAndRotation(3.2f, -4f, 0f, -0.35f, 0f, 0.9f));

        // Left arm
        body.addOrReplaceChild("arm_left",
                CubeListBuilder.create()
                        .texOffs(51, 15)
                        .addBox("sleeve", -1.25f, -2f, -1.25f, 2.5f, 5f, 2.5f)
                        .texOffs(43, 15)
                        .addBox("forearm", -1f, 3f, -1f, 2f, 7f, 2f),
                PartPose.offset(4f, -10f, 0f));

        // Left leg - stays on ground
        root.addOrReplaceChild("leg_left",
                CubeListBuilder.create()
                        .texOffs(18, 0)
                        .addBox("leg", -1f, 0f, -1f, 2f, 12.5f, 2f)
                        .texOffs(81, 15)
                        .addBox("boot", -1.25f, 12.5f, -1.75f, 2.5f, 2.5f, 3f),
                PartPose.offset(1.5f, 9f, 0f));

        // Right ear
        head.addOrReplaceChild("ear_right",
                CubeListBuilder.create()
                        .mirror()
                        .texOffs(92, 15)
                        .addBox("ear", -0.8f, -1.6f, -0.8f, 0.8f, 4.4f, 1.6f)
                        .mirror(false),
                PartPose.offsetAndRotation(-3.2f, -4f, 0f, -0.35f, 0f, -0.9f));

        // Right arm
        body.addOrReplaceChild("arm_right",
                CubeListBuilder.create().mirror()
                        .texOffs(51, 15)
                        .addBox("sleeve", -1.25f, -2f, -1.25f, 2.5f, 5f, 2.5f)
                        .mirror(false)
                        .mirror()
                        .texOffs(43, 15)
                        .addBox("forearm", -1f, 3f, -1f, 2f, 7f, 2f)
                        .mirror(false),
                PartPose.offset(-4f, -10f, 0f));

        // Right leg - stays on ground
        root.addOrReplaceChild("leg_right",
                CubeListBuilder.create().mirror()
                        .texOffs(18, 0)
                        .addBox("leg", -1f, 0f, -1f, 2f, 12.5f, 2f)
                        .mirror(false)
                        .mirror()
                        .texOffs(81, 15)
                        .addBox("boot", -1.25f, 12.5f, -1.75f, 2.5f, 2.5f, 3f)
                        .mirror(false),
                PartPose.offset(-1.5f, 9f, 0f));

        return LayerDefinition.create(mesh, 128, 64);
    }
}
