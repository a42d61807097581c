package com.soldelio.jrhfantasy.client.r0;

import net.minecraft.client.model.geom.PartPose;
import net.minecraft.client.model.geom.builders.CubeListBuilder;
import net.minecraft.client.model.geom.builders.LayerDefinition;
import net.minecraft.client.model.geom.builders.MeshDefinition;
import net.minecraft.client.model.geom.builders.PartDefinition;

/**
 * Builds the layer definitions for two models and holds no state. Units are model pixels, y grows
 * downward, and all rotations are in radians.
 */
public final class R0Layers {

    /**
     * The body, with its tails, and the head both hang from root beside the legs. A pose on body
     * therefore moves the tails but not the head or legs.
     */
    public static LayerDefinition kitsune() {
        MeshDefinition mesh = new MeshDefinition();
        PartDefinition root = mesh.getRoot();

        // The torso spans y -2.25 to 2.25 around the 16.15 pivot, so its underside is at 18.4,
        // where every leg is hinged.
        PartDefinition body = root.addOrReplaceChild("body", CubeListBuilder.create().texOffs(0, 0)
                .addBox("torso", -2.0F, -2.25F, -7.0F, 4.0F, 4.5F, 14.0F)
                .texOffs(0, 19).addBox("chest", -2.2F, -2.4F, -8.0F, 4.4F, 4.8F, 1.0F)
                .texOffs(57, 19).addBox("bib", -1.6F, 2.4F, -7.8F, 3.2F, 0.9F, 2.0F), PartPose.offset(0.0F, 16.15F, 0.0F));

        // The six boxes chain along z with no gaps: root ends at 1.6, bush1 at 4.2, bush2 at 7.2,
        // tip at 9.6, point at 11.2 and flame at 12.0. Changing one length means shifting the
        // start of every later box.
        body.addOrReplaceChild("tail", CubeListBuilder.create().texOffs(11, 19)
                .addBox("root", -1.6F, -1.6F, 0.0F, 3.2F, 3.2F, 1.6F)
                .texOffs(70, 0).addBox("bush1", -2.0F, -2.0F, 1.6F, 4.0F, 4.0F, 2.6F)
                .texOffs(55, 0).addBox("bush2", -2.2F, -2.2F, 4.2F, 4.4F, 4.4F, 3.0F)
                .texOffs(84, 0).addBox("tip", -1.9F, -1.9F, 7.2F, 3.8F, 3.8F, 2.4F)
                .texOffs(49, 19).addBox("point", -1.2F, -1.2F, 9.6F, 2.4F, 2.4F, 1.6F)
                .texOffs(95, 19).addBox("flame", -0.5F, -0.5F, 11.2F, 1.0F, 1.0F, 0.8F),
                PartPose.offsetAndRotation(0.0F, -1.8F, 6.6F, 1.2F, 0.0F, 0.0F));
        // The eight extra tails reuse the main tail's boxes and UVs. They come in pairs that share
        // y, z and x rotation, while the x offset and z rotation flip sign, keeping the fan
        // symmetric. Edit both tails of a pair together.
        body.addOrReplaceChild("extra_tail_1", CubeListBuilder.create().texOffs(11, 19)
                .addBox("root", -1.6F, -1.6F, 0.0F, 3.2F, 3.2F, 1.6F)
                .texOffs(70, 0).addBox("bush1", -2.0F, -2.0F, 1.6F, 4.0F, 4.0F, 2.6F)
                .texOffs(55, 0).addBox("bush2", -2.2F, -2.2F, 4.2F, 4.4F, 4.4F, 3.0F)
                .texOffs(84, 0).addBox("tip", -1.9F, -1.9F, 7.2F, 3.8F, 3.8F, 2.4F)
                .texOffs(49, 19).addBox("point", -1.2F, -1.2F, 9.6F, 2.4F, 2.4F, 1.6F)
                .texOffs(95, 19).addBox("flame", -0.5F, -0.5F, 11.2F, 1.0F, 1.0F, 0.8F),
                PartPose.offsetAndRotation(0.85F, -1.9F, 6.25F, 1.3F, 0.0F, 0.75F));
        body.addOrReplaceChild("extra_tail_2", CubeListBuilder.create().texOffs(11, 19)
                .addBox("root", -1.6F, -1.6F, 0.0F, 3.2F, 3.2F, 1.6F)
                .texOffs(70, 0).addBox("bush1", -2.0F, -2.0F, 1.6F, 4.0F, 4.0F, 2.6F)
                .texOffs(55, 0).addBox("bush2", -2.2F, -2.2F, 4.2F, 4.4F, 4.4F, 3.0F)
                .texOffs(84, 0).addBox("tip", -1.9F, -1.9F, 7.2F, 3.8F, 3.8F, 2.4F)
                .texOffs(49, 19).addBox("point", -1.2F, -1.2F, 9.6F, 2.4F, 2.4F, 1.6F)
                .texOffs(95, 19).addBox("flame", -0.5F, -0.5F, 11.2F, 1.0F, 1.0F, 0.8F),
                PartPose.offsetAndRotation(-0.85F, -1.9F, 6.25F, 1.3F, 0.0F, -0.75F));
        body.addOrReplaceChild("extra_tail_3", CubeListBuilder.create().texOffs(11, 19)
                .addBox("root", -1.6F, -1.6F, 0.0F, 3.2F, 3.2F, 1.6F)
                .texOffs(70, 0).addBox("bush1", -2.0F, -2.0F, 1.6F, 4.0F, 4.0F, 2.6F)
                .texOffs(55, 0).addBox("bush2", -2.2F, -2.2F, 4.2F, 4.4F, 4.4F, 3.0F)
                .texOffs(84, 0).addBox("tip", -1.9F, -1.9F, 7.2F, 3.8F, 3.8F, 2.4F)
                .texOffs(49, 19).addBox("point", -1.2F, -1.2F, 9.6F, 2.4F, 2.4F, 1.6F)
                .texOffs(95, 19).addBox("flame", -0.5F, -0.5F, 11.2F, 1.0F, 1.0F, 0.8F),
                PartPose.offsetAndRotation(1.2F, -1.9F, 5.9F, 1.1F, 0.0F, 0.4F));
        body.addOrReplaceChild("extra_tail_4", CubeListBuilder.create().texOffs(11, 19)
                .addBox("root", -1.6F, -1.6F, 0.0F, 3.2F, 3.2F, 1.6F)
                .texOffs(70, 0).addBox("bush1", -2.0F, -2.0F, 1.6F, 4.0F, 4.0F, 2.6F)
                .texOffs(55, 0).addBox("bush2", -2.2F, -2.2F, 4.2F, 4.4F, 4.4F, 3.0F)
                .texOffs(84, 0).addBox("tip", -1.9F, -1.9F, 7.2F, 3.8F, 3.8F, 2.4F)
                .texOffs(49, 19).addBox("point", -1.2F, -1.2F, 9.6F, 2.4F, 2.4F, 1.6F)
                .texOffs(95, 19).addBox("flame", -0.5F, -0.5F, 11.2F, 1.0F, 1.0F, 0.8F),
                PartPose.offsetAndRotation(-1.2F, -1.9F, 5.9F, 1.1F, 0.0F, -0.4F));
        body.addOrReplaceChild("extra_tail_5", CubeListBuilder.create().texOffs(11, 19)
                .addBox("root", -1.6F, -1.6F, 0.0F, 3.2F, 3.2F, 1.6F)
                .texOffs(70, 0).addBox("bush1", -2.0F, -2.0F, 1.6F, 4.0F, 4.0F, 2.6F)
                .texOffs(55, 0).addBox("bush2", -2.2F, -2.2F, 4.2F, 4.4F, 4.4F, 3.0F)
                .texOffs(84, 0).addBox("tip", -1.9F, -1.9F, 7.2F, 3.8F, 3.8F, 2.4F)
                .texOffs(49, 19).addBox("point", -1.2F, -1.2F, 9.6F, 2.4F, 2.4F, 1.6F)
                .texOffs(95, 19).addBox("flame", -0.5F, -0.5F, 11.2F, 1.0F, 1.0F, 0.8F),
                PartPose.offsetAndRotation(1.55F, -1.9F, 5.55F, 1.4F, 0.0F, 1.1F));
        body.addOrReplaceChild("extra_tail_6", CubeListBuilder.create().texOffs(11, 19)
                .addBox("root", -1.6F, -1.6F, 0.0F, 3.2F, 3.2F, 1.6F)
                .texOffs(70, 0).addBox("bush1", -2.0F, -2.0F, 1.6F, 4.0F, 4.0F, 2.6F)
                .texOffs(55, 0).addBox("bush2", -2.2F, -2.2F, 4.2F, 4.4F, 4.4F, 3.0F)
                .texOffs(84, 0).addBox("tip", -1.9F, -1.9F, 7.2F, 3.8F, 3.8F, 2.4F)
                .texOffs(49, 19).addBox("point", -1.2F, -1.2F, 9.6F, 2.4F, 2.4F, 1.6F)
                .texOffs(95, 19).addBox("flame", -0.5F, -0.5F, 11.2F, 1.0F, 1.0F, 0.8F),
                PartPose.offsetAndRotation(-1.55F, -1.9F, 5.55F, 1.4F, 0.0F, -1.1F));
        body.addOrReplaceChild("extra_tail_7", CubeListBuilder.create().texOffs(11, 19)
                .addBox("root", -1.6F, -1.6F, 0.0F, 3.2F, 3.2F, 1.6F)
                .texOffs(70, 0).addBox("bush1", -2.0F, -2.0F, 1.6F, 4.0F, 4.0F, 2.6F)
                .texOffs(55, 0).addBox("bush2", -2.2F, -2.2F, 4.2F, 4.4F, 4.4F, 3.0F)
                .texOffs(84, 0).addBox("tip", -1.9F, -1.9F, 7.2F, 3.8F, 3.8F, 2.4F)
                .texOffs(49, 19).addBox("point", -1.2F, -1.2F, 9.6F, 2.4F, 2.4F, 1.6F)
                .texOffs(95, 19).addBox("flame", -0.5F, -0.5F, 11.2F, 1.0F, 1.0F, 0.8F),
                PartPose.offsetAndRotation(1.9F, -1.9F, 5.2F, 1.2F, 0.0F, 0.2F));
        body.addOrReplaceChild("extra_tail_8", CubeListBuilder.create().texOffs(11, 19)
                .addBox("root", -1.6F, -1.6F, 0.0F, 3.2F, 3.2F, 1.6F)
                .texOffs(70, 0).addBox("bush1", -2.0F, -2.0F, 1.6F, 4.0F, 4.0F, 2.6F)
                .texOffs(55, 0).addBox("bush2", -2.2F, -2.2F, 4.2F, 4.4F, 4.4F, 3.0F)
                .texOffs(84, 0).addBox("tip", -1.9F, -1.9F, 7.2F, 3.8F, 3.8F, 2.4F)
                .texOffs(49, 19).addBox("point", -1.2F, -1.2F, 9.6F, 2.4F, 2.4F, 1.6F)
                .texOffs(95, 19).addBox("flame", -0.5F, -0.5F, 11.2F, 1.0F, 1.0F, 0.8F),
                PartPose.offsetAndRotation(-1.9F, -1.9F, 5.2F, 1.2F, 0.0F, -0.2F));

        // The head sits at z -7.3, just ahead of the torso front at -7.0. The face runs from z
        // -4.3 to -2.8, meeting the skull front.
        PartDefinition head = root.addOrReplaceChild("head", CubeListBuilder.create().texOffs(36, 0)
                .addBox("skull", -3.25F, -5.5F, -2.8F, 6.5F, 5.5F, 2.8F)
                .texOffs(105, 0).addBox("face", -2.7F, -4.6F, -4.3F, 5.4F, 4.4F, 1.5F)
                .texOffs(31, 19).addBox("muzzle", -1.4F, -2.3F, -5.6F, 2.8F, 1.9F, 1.3F)
                .texOffs(68, 19).addBox("muzzle_tip", -0.9F, -2.0F, -6.9F, 1.8F, 1.4F, 1.3F)
                .texOffs(99, 19).addBox("nose", -0.5F, -2.1F, -7.3F, 1.0F, 0.7F, 0.4F), PartPose.offset(0.0F, 13.9F, -7.3F));
        // Pivot y -0.4 is the muzzle underside (-2.3 + 1.9) and z -4.3 is the face front, so an x
        // rotation opens the jaw from the back of the muzzle.
        head.addOrReplaceChild("jaw", CubeListBuilder.create().texOffs(21, 19)
                .addBox("jaw", -1.3F, 0.0F, -2.4F, 2.6F, 0.8F, 2.4F), PartPose.offset(0.0F, -0.4F, -4.3F));

        // Four 0.8-thick bands stack upward from the pivot and narrow from 3.0 to 0.7 wide, all
        // centred on x 0. The pivot sits on the skull top at y -5.5.
        head.addOrReplaceChild("ear_left", CubeListBuilder.create().texOffs(75, 19)
                .addBox("ear_0", -1.5F, -0.8F, -0.4F, 3.0F, 0.8F, 0.8F)
                .texOffs(83, 19).addBox("ear_1", -1.15F, -1.6F, -0.4F, 2.3F, 0.8F, 0.8F)
                .texOffs(90, 19).addBox("ear_2", -0.75F, -2.35F, -0.4F, 1.5F, 0.75F, 0.8F)
                .texOffs(102, 19).addBox("ear_3", -0.35F, -3.05F, -0.4F, 0.7F, 0.7F, 0.8F), PartPose.offsetAndRotation(2.5F, -5.5F, -1.5F, 0.0F, 0.0F, 0.18F));
        // Each box is wrapped in mirror() and mirror(false), so the flag flips only that box's UVs
        // and does not carry over to later boxes. The right ear reuses the left ear's texture
        // offsets.
        head.addOrReplaceChild("ear_right", CubeListBuilder.create().mirror()
                .texOffs(75, 19).addBox("ear_0", -1.5F, -0.8F, -0.4F, 3.0F, 0.8F, 0.8F).mirror(false)
                .mirror().texOffs(83, 19).addBox("ear_1", -1.15F, -1.6F, -0.4F, 2.3F, 0.8F, 0.8F).mirror(false)
                .mirror().texOffs(90, 19).addBox("ear_2", -0.75F, -2.35F, -0.4F, 1.5F, 0.75F, 0.8F).mirror(false)
                .mirror().texOffs(102, 19).addBox("ear_3", -0.35F, -3.05F, -0.4F, 0.7F, 0.7F, 0.8F).mirror(false), PartPose.offsetAndRotation(-2.5F, -5.5F, -1.5F, 0.0F, 0.0F, -0.18F));

        // The leg (4.3) plus the paw (1.3) reach 5.6 below the 18.4 hinge, ending at y 24.0, the
        // ground line of entity model space.
        root.addOrReplaceChild("leg_fl", CubeListBuilder.create().texOffs(97, 0)
                .addBox("leg", -0.9F, 0.0F, -0.9F, 1.8F, 4.3F, 1.8F)
                .texOffs(40, 19).addBox("paw", -1.0F, 4.3F, -1.3F, 2.0F, 1.3F, 2.3F), PartPose.offset(1.1F, 18.4F, -5.6F));
        root.addOrReplaceChild("leg_fr", CubeListBuilder.create().mirror()
                .texOffs(97, 0).addBox("leg", -0.9F, 0.0F, -0.9F, 1.8F, 4.3F, 1.8F).mirror(false)
                .mirror().texOffs(40, 19).addBox("paw", -1.0F, 4.3F, -1.3F, 2.0F, 1.3F, 2.3F).mirror(false), PartPose.offset(-1.1F, 18.4F, -5.6F));
        root.addOrReplaceChild("leg_bl", CubeListBuilder.create().texOffs(97, 0)
                .addBox("leg", -0.9F, 0.0F, -0.9F, 1.8F, 4.3F, 1.8F)
                .texOffs(40, 19).addBox("paw", -1.0F, 4.3F, -1.3F, 2.0F, 1.3F, 2.3F), PartPose.offset(1.1F, 18.4F, 5.6F));
        root.addOrReplaceChild("leg_br", CubeListBuilder.create().mirror()
                .texOffs(97, 0).addBox("leg", -0.9F, 0.0F, -0.9F, 1.8F, 4.3F, 1.8F).mirror(false)
                .mirror().texOffs(40, 19).addBox("paw", -1.0F, 4.3F, -1.3F, 2.0F, 1.3F, 2.3F).mirror(false), PartPose.offset(-1.1F, 18.4F, 5.6F));

        // This must match the texture's pixel size. The widest footprint, the face at u 105, spans
        // 2 × (1.5 + 5.4) = 13.8 and ends near 118.8, inside 128.
        return LayerDefinition.create(mesh, 128, 128);
    }

    /**
     * Every part but body hangs from body, so moving body carries the whole figure.
     */
    public static LayerDefinition pixie() {
        MeshDefinition mesh = new MeshDefinition();
        PartDefinition root = mesh.getRoot();

        // The torso top is at y -2.5 from the pivot, which is where the head is hung.
        PartDefinition body = root.addOrReplaceChild("body", CubeListBuilder.create().texOffs(0, 31)
                .addBox("torso", -2.0F, -2.5F, -1.25F, 4.0F, 4.5F, 2.5F)
                .texOffs(37, 23).addBox("skirt", -2.6F, 1.5F, -1.8F, 5.2F, 2.6F, 3.6F), PartPose.offset(0.0F, 11.0F, 0.0F));
        // Head sizes are a 1.15 scale of rounder values: 6.325 = 5.5 × 1.15, 6.9 = 6 × 1.15 and
        // 3.1625 = 2.75 × 1.15. Resizing the head means rescaling every number here together with
        // the ear pivots.
        PartDefinition head = body.addOrReplaceChild("head", CubeListBuilder.create().texOffs(0, 0)
                .addBox("skull", -3.1625F, -6.325F, -3.1625F, 6.325F, 6.325F, 6.325F)
                .texOffs(0, 13).addBox("cap", -3.45F, -6.9F, -3.45F, 6.9F, 2.3F, 6.9F)
                .texOffs(0, 23).addBox("fall", -3.45F, -5.175F, 2.0125F, 6.9F, 5.75F, 1.725F)
                .texOffs(28, 13).addBox("side_r", -3.45F, -5.175F, -2.3F, 0.92F, 4.025F, 4.6F)
                .texOffs(40, 13).addBox("side_l", 2.53F, -5.175F, -2.3F, 0.92F, 4.025F, 4.6F)
                .texOffs(24, 31).addBox("tuft", 0.92F, -8.28F, -1.15F, 1.84F, 1.84F, 1.84F), PartPose.offset(0.0F, -2.5F, 0.0F));

        // Pivot x 3.1625 is half the skull width, so the ear roots at the skull side. Its sizes
        // follow the same 1.15 scale, for example 1.035 = 0.9 × 1.15.
        head.addOrReplaceChild("ear_left", CubeListBuilder.create().texOffs(19, 31)
                .addBox("ear", -0.5175F, -2.99F, -0.5175F, 1.035F, 2.99F, 1.035F), PartPose.offsetAndRotation(3.1625F, -3.1625F, 0.0F, 0.0F, 0.0F, -1.15F));
        body.addOrReplaceChild("arm_left", CubeListBuilder.create().texOffs(13, 31)
                .addBox("arm", -0.7F, 0.0F, -0.7F, 1.4F, 4.4F, 1.4F), PartPose.offsetAndRotation(2.3375F, -2.0F, 0.0F, 0.0F, 0.0F, -0.22F));
        body.addOrReplaceChild("leg_left", CubeListBuilder.create().texOffs(52, 13)
                .addBox("leg", -0.75F, 0.0F, -0.75F, 1.5F, 7.5F, 1.5F)
                .texOffs(32, 31).addBox("shoe", -0.85F, 7.5F, -1.1F, 1.7F, 1.0F, 2.0F), PartPose.offsetAndRotation(0.99F, 4.0F, 0.0F, 0.1F, 0.0F, 0.0F));
        head.addOrReplaceChild("ear_right", CubeListBuilder.create().mirror()
                .texOffs(19, 31).addBox("ear", -0.5175F, -2.99F, -0.5175F, 1.035F, 2.99F, 1.035F).mirror(false), PartPose.offsetAndRotation(-3.1625F, -3.1625F, 0.0F, 0.0F, 0.0F, 1.15F));
        body.addOrReplaceChild("arm_right", CubeListBuilder.create().mirror()
                .texOffs(13, 31).addBox("arm", -0.7F, 0.0F, -0.7F, 1.4F, 4.4F, 1.4F).mirror(false), PartPose.offsetAndRotation(-2.3375F, -2.0F, 0.0F, 0.0F, 0.0F, 0.22F));
        body.addOrReplaceChild("leg_right", CubeListBuilder.create().mirror()
                .texOffs(52, 13).addBox("leg", -0.75F, 0.0F, -0.75F, 1.5F, 7.5F, 1.5F).mirror(false)
                .mirror().texOffs(32, 31).addBox("shoe", -0.85F, 7.5F, -1.1F, 1.7F, 1.0F, 2.0F).mirror(false), PartPose.offsetAndRotation(-0.99F, 4.0F, 0.0F, 0.1F, 0.0F, 0.0F));
        // The lower panel is three quarters of the upper panel's width: 11.6438 × 0.75 ≈ 8.7328.
        body.addOrReplaceChild("wing_left", CubeListBuilder.create().texOffs(26, 0)
                .addBox("upper", 0.0F, -11.475F, 0.0F, 11.6438F, 11.475F, 0.54F)
                .texOffs(18, 23).addBox("lower", 0.0F, 0.675F, 0.0F, 8.7328F, 6.075F, 0.54F), PartPose.offset(1.2F, -2.0F, 1.3F));
        // The mirrored boxes start at minus their width, spanning -11.6438 to 0 and -8.7328 to 0.
        // This reflects the left wing's 0-to-width extent.
        body.addOrReplaceChild("wing_right", CubeListBuilder.create().mirror()
                .texOffs(26, 0).addBox("upper", -11.6438F, -11.475F, 0.0F, 11.6438F, 11.475F, 0.54F).mirror(false)
                .mirror().texOffs(18, 23).addBox("lower", -8.7328F, 0.675F, 0.0F, 8.7328F, 6.075F, 0.54F).mirror(false), PartPose.offset(-1.2F, -2.0F, 1.3F));

        // This is a smaller sheet. The upper wing at u 26 spans 2 × (0.54 + 11.6438) ≈ 24.4 and
        // ends near 50.4, within 64.
        return LayerDefinition.create(mesh, 64, 64);
    }

}
