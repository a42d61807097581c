package com.soldelio.jrhfantasy.client.r0;

import net.minecraft.client.model.geom.PartPose;
import net.minecraft.client.model.geom.builders.CubeListBuilder;
import net.minecraft.client.model.geom.builders.LayerDefinition;
import net.minecraft.client.model.geom.builders.MeshDefinition;
import net.minecraft.client.model.geom.builders.PartDefinition;

public final class R0Layers {

    /**
     * Builds the trader dwarf layer: body, head, beard, arms and legs, plus the
     * profession props named {@code x_<professions>__<prop>}.
     */
    public static LayerDefinition traderDwarf() {
        // Every child goes through addOrReplaceChild, so a second child with the same name under
        // the same parent replaces the first. Names must stay unique per parent.
        MeshDefinition mesh = new MeshDefinition();
        PartDefinition root = mesh.getRoot();

        // The torso spans y -12.636 to 0, so its bottom sits at the body pivot height. The belt is
        // 0.2 wider and deeper on each side so its faces never coincide with the torso's.
        PartDefinition body = root.addOrReplaceChild(
                "body",
                CubeListBuilder.create()
                        .texOffs(71, 0).addBox("torso", -7.8975f, -12.636f, -3.159f, 15.795f, 12.636f, 6.318f)
                        .texOffs(0, 98).addBox("belt", -8.0975f, -4.6f, -3.359f, 16.195f, 1.4f, 6.718f),
                PartPose.offset(0f, 17.076f, 0f)
        );

        // The head is a child of body, offset by the torso height so it sits on the torso top and
        // follows body rotation. Hair boxes stand 0.3 outside the 10.53 skull cube. hair_r reuses
        // hair_l's texture at (48, 0) flipped by mirror(), and mirror(false) keeps the flip off
        // the later boxes.
        PartDefinition head = body.addOrReplaceChild(
                "head",
                CubeListBuilder.create()
                        .texOffs(5, 0).addBox("skull", -5.265f, -10.53f, -5.265f, 10.53f, 10.53f, 10.53f)
                        .texOffs(83, 46).addBox("hair_top", -5.565f, -10.83f, -5.565f, 11.13f, 2.3166f, 11.13f)
                        .texOffs(85, 75).addBox("hair_back", -5.565f, -10.53f, 4.865f, 11.13f, 9.477f, 0.7f)
                        .mirror().texOffs(48, 0).addBox("hair_r", -5.565f, -10.53f, -5.565f, 0.7f, 8.424f, 10.73f).mirror(false)
                        .texOffs(48, 0).addBox("hair_l", 4.865f, -10.53f, -5.565f, 0.7f, 8.424f, 10.73f)
                        .texOffs(22, 115).addBox("brow", -5.265f, -8.424f, -6.165f, 10.53f, 1.8954f, 0.9f),
                PartPose.offset(0f, -12.636f, 0f)
        );

        // The pivot z -5.465 is 0.2 in front of the skull's front face at -5.265. The lower part
        // starts where the upper one ends, at 6.5286.
        head.addOrReplaceChild(
                "beard",
                CubeListBuilder.create()
                        .texOffs(46, 98).addBox("beard_upper", -5.0544f, 0.0f, -1.2f, 10.1088f, 6.5286f, 2.4f)
                        .texOffs(0, 107).addBox("beard_lower", -3.7908f, 6.5286f, -1.2f, 7.5816f, 5.265f, 2.4f),
                PartPose.offset(0f, -4.4226f, -5.465f)
        );

        // The sleeve runs y -2.106 to 2.494 and the forearm 2.494 to 8.424. Hand props pivot at y
        // 9.6, just past the forearm end.
        PartDefinition armL = body.addOrReplaceChild(
                "arm_left",
                CubeListBuilder.create()
                        .texOffs(72, 98).addBox("sleeve", -2.6325f, -2.106f, -2.106f, 5.265f, 4.6f, 4.212f)
                        .texOffs(78, 87).addBox("forearm", -2.5325f, 2.494f, -2.006f, 5.065f, 5.93f, 4.012f),
                PartPose.offset(9.2137f, -10.53f, 0f)
        );

        // Legs hang from root, not body, so body rotation leaves them in place. With the body's
        // pivot height, 17.076 + leg 4.724 + boot 2.2 = 24.0, which puts the soles at y 24.
        root.addOrReplaceChild(
                "leg_left",
                CubeListBuilder.create()
                        .texOffs(91, 98).addBox("leg", -2.106f, 0.0f, -2.106f, 4.212f, 4.724f, 4.212f)
                        .texOffs(20, 107).addBox("boot", -2.206f, 4.724f, -2.706f, 4.412f, 2.2f, 4.912f),
                PartPose.offset(3.159f, 17.076f, 0f)
        );

        // Same texture offsets as arm_left with a negated x pivot. Each box is wrapped in
        // mirror()/mirror(false) so only these boxes flip their UVs.
        PartDefinition armR = body.addOrReplaceChild(
                "arm_right",
                CubeListBuilder.create()
                        .mirror().texOffs(72, 98).addBox("sleeve", -2.6325f, -2.106f, -2.106f, 5.265f, 4.6f, 4.212f).mirror(false)
                        .mirror().texOffs(78, 87).addBox("forearm", -2.5325f, 2.494f, -2.006f, 5.065f, 5.93f, 4.012f).mirror(false),
                PartPose.offset(-9.2137f, -10.53f, 0f)
        );

        // Mirrors leg_left the same way, with x pivot negated.
        root.addOrReplaceChild(
                "leg_right",
                CubeListBuilder.create()
                        .mirror().texOffs(91, 98).addBox("leg", -2.106f, 0.0f, -2.106f, 4.212f, 4.724f, 4.212f).mirror(false)
                        .mirror().texOffs(20, 107).addBox("boot", -2.206f, 4.724f, -2.706f, 4.412f, 2.2f, 4.912f).mirror(false),
                PartPose.offset(-3.159f, 17.076f, 0f)
        );

        // Props held in the right hand
        armR.addOrReplaceChild(
                "x_blacksmith__hammer",
                CubeListBuilder.create()
                        .texOffs(66, 28).addBox("hammer_0", -0.6f, -12.0f, -0.6f, 1.2f, 14.0f, 1.2f)
                        .texOffs(39, 107).addBox("hammer_1", -2.2f, -16.0f, -1.9f, 4.4f, 4.2f, 3.8f),
                PartPose.offsetAndRotation(0f, 9.6f, -0.4f, -0.35f, 0f, -0.45f)
        );

        armR.addOrReplaceChild(
                "x_armorer_mason__mallet",
                CubeListBuilder.create()
                        .texOffs(56, 107).addBox("mallet_0", -0.5f, -0.5f, -5.5f, 1.0f, 1.0f, 7.0f)
                        .texOffs(77, 107).addBox("mallet_1", -1.5f, -1.6f, -8.2f, 3.0f, 3.2f, 2.8f),
                PartPose.offsetAndRotation(0f, 9.6f, -0.4f, -1.1f, 0f, 0f)
        );

        armR.addOrReplaceChild(
                "x_weaponsmith__axe",
                CubeListBuilder.create()
                        .texOffs(58, 87).addBox("axe_0", -0.5f, -0.5f, -7.5f, 1.0f, 1.0f, 9.0f)
                        .texOffs(0, 87).addBox("axe_1", -0.4f, -4.0f, -8.5f, 0.8f, 8.0f, 3.0f),
                PartPose.offsetAndRotation(0f, 9.6f, -0.4f, -1.1f, 0f, 0f)
        );

        armR.addOrReplaceChild(
                "x_farmer__hoe",
                CubeListBuilder.create()
                        .texOffs(0, 46).addBox("hoe_0", -0.5f, -0.5f, -12.0f, 1.0f, 1.0f, 14.0f)
                        .texOffs(72, 107).addBox("hoe_1", -0.6f, -0.6f, -12.5f, 1.2f, 5.0f, 1.2f)
                        .texOffs(109, 107).addBox("hoe_2", -0.6f, 3.6f, -14.5f, 1.2f, 1.2f, 3.2f),
                PartPose.offsetAndRotation(-1.8f, 9.6f, -0.4f, -0.9f, 0f, 0f)
        );

        // The line offset below is derived from this pivot, this rotation and the rod length of
        // 16.
        armR.addOrReplaceChild(
                "x_fisherman__rod",
                CubeListBuilder.create()
                        .texOffs(116, 0).addBox("rod_0", -0.4f, -16.0f, -0.4f, 0.8f, 18.0f, 0.8f),
                PartPose.offsetAndRotation(0f, 6.50542f, -3.75333f, 0.9f, 0f, 0f)
        );

        // The line is a sibling of the rod, not its child, so it gets no rotation and hangs
        // straight down from the rod tip. Rod local (0, -16, 0) turned 0.9 rad about x gives (0,
        // -16·cos 0.9, -16·sin 0.9) ≈ (0, -9.946, -12.533). Adding the rod pivot (0, 6.50542,
        // -3.75333) gives this offset. Any change to the rod pose means recomputing it.
        armR.addOrReplaceChild(
                "x_fisherman__line",
                CubeListBuilder.create()
                        .texOffs(80, 61).addBox("line_0", -0.15f, 0.0f, -0.15f, 0.3f, 12.0f, 0.3f)
                        .texOffs(67, 115).addBox("line_1", -0.6f, 12.0f, -0.6f, 1.2f, 1.2f, 1.2f),
                PartPose.offset(0f, -3.44034f, -16.28661f)
        );

        armR.addOrReplaceChild(
                "x_butcher__cleaver",
                CubeListBuilder.create()
                        .texOffs(118, 107).addBox("cleaver_0", -0.5f, -0.5f, -2.5f, 1.0f, 1.0f, 3.5f)
                        .texOffs(24, 75).addBox("cleaver_1", -0.4f, -1.2f, -9.0f, 0.8f, 5.5f, 6.5f),
                PartPose.offsetAndRotation(0f, 9.6f, -0.4f, -1.0f, 0f, 0f)
        );

        // The staff spans y -20 to 6 from the hand pivot. The crook and gem share that pivot and
        // sit above its top end, so these offsets change together.
        armR.addOrReplaceChild(
                "x_shepherd_cleric__staff",
                CubeListBuilder.create()
                        .texOffs(0, 0).addBox("staff_0", -0.6f, -20.0f, -0.6f, 1.2f, 26.0f, 1.2f),
                PartPose.offset(0f, 9.6f, -0.4f)
        );

        armR.addOrReplaceChild(
                "x_shepherd__crook",
                CubeListBuilder.create()
                        .texOffs(45, 115).addBox("crook_0", -1.8f, -23.5f, -0.5f, 3.6f, 1.2f, 1.0f)
                        .texOffs(0, 115).addBox("crook_1", -1.8f, -27.0f, -0.5f, 1.0f, 4.0f, 1.0f)
                        .texOffs(4, 115).addBox("crook_2", 0.8f, -27.0f, -0.5f, 1.0f, 4.0f, 1.0f),
                PartPose.offset(0f, 9.6f, -0.4f)
        );

        armR.addOrReplaceChild(
                "x_cleric__gem",
                CubeListBuilder.create()
                        .texOffs(108, 98).addBox("gem_0", -2.0f, -24.5f, -2.0f, 4.0f, 4.5f, 4.0f)
                        .texOffs(55, 115).addBox("gem_1", -1.2f, -24.0f, -2.3f, 2.4f, 2.4f, 0.5f),
                PartPose.offset(0f, 9.6f, -0.4f)
        );

        // -1.57 is about a quarter turn about x, laying the roll's length (z -7 to 3) along the
        // arm's y axis.
        armR.addOrReplaceChild(

                "x_cartographer_leatherworker__roll",

                CubeListBuilder.create()

                        .texOffs(40, 61).addBox("roll_0", -1.8f, -1.8f, -7.0f, 3.6f, 3.6f, 10.0f)

                        .texOffs(89, 107).addBox("roll_1", -2.0f, -2.0f, -6.0f, 4.0f, 4.0f, 0.6f)

                        .texOffs(99, 107).addBox("roll_2", -2.0f, -2.0f, 0.5f, 4.0f, 4.0f, 0.6f),

                PartPose.offsetAndRotation(0f, 9.6f, -0.4f, -1.57f, 0f, 0f)

        );

        // Props held in the left hand
        armL.addOrReplaceChild(
                "x_librarian__book",
                CubeListBuilder.create()
                        .texOffs(109, 75).addBox("book_0", 0.9f, -2.5f, -3.5f, 1.2f, 6.0f, 5.0f)
                        .texOffs(97, 87).addBox("book_1", 0.6f, -2.2f, -3.2f, 0.4f, 5.4f, 4.4f),
                PartPose.offsetAndRotation(0f, 9.6f, -0.4f, -0.3f, 0f, 0f)
        );

        armL.addOrReplaceChild(
                "x_cartographer__compass",
                CubeListBuilder.create()
                        .texOffs(8, 115).addBox("compass_0", -1.6f, 1.0f, -1.6f, 3.2f, 3.2f, 0.8f)
                        .texOffs(61, 115).addBox("compass_1", -1.2f, 1.4f, -1.8f, 2.4f, 2.4f, 0.3f),
                PartPose.offset(0f, 9.6f, -0.4f)
        );

        armL.addOrReplaceChild(
                "x_fletcher__bow",
                CubeListBuilder.create()
                        .texOffs(30, 46).addBox("bow_0", -0.5f, -7.0f, -2.0f, 1.0f, 14.0f, 1.0f)
                        .texOffs(72, 115).addBox("bow_1", -0.5f, -8.0f, -3.0f, 1.0f, 2.0f, 1.0f)
                        .texOffs(76, 115).addBox("bow_2", -0.5f, 6.0f, -3.0f, 1.0f, 2.0f, 1.0f)
                        .texOffs(34, 46).addBox("bow_3", -0.2f, -7.0f, 0.2f, 0.4f, 14.0f, 0.4f),
                PartPose.offset(1.8f, 9.6f, -0.4f)
        );

        // Outfit pieces on the body and head
        body.addOrReplaceChild(
                "x_fletcher__quiver",
                CubeListBuilder.create()
                        .texOffs(68, 61).addBox("quiver_0", -1.6f, -7.0f, 0.0f, 3.2f, 10.0f, 2.6f)
                        .texOffs(16, 115).addBox("quiver_1", -1.2f, -9.5f, 0.4f, 0.6f, 2.5f, 0.6f)
                        .texOffs(19, 115).addBox("quiver_2", 0.4f, -9.5f, 1.0f, 0.6f, 2.5f, 0.6f),
                PartPose.offsetAndRotation(-2.0f, -8.0f, 3.2f, 0f, 0f, -0.45f)
        );

        // Outfit pieces use a zero offset, so their box coordinates are in body space.
        body.addOrReplaceChild(
                "x_blacksmith_armorer_weaponsmith_mason_butcher_leatherworker__apron",
                CubeListBuilder.create()
                        .texOffs(0, 75).addBox("apron_0", -5.6f, -6.8f, -3.45f, 11.2f, 10.8f, 0.5f),
                PartPose.offset(0f, 0f, 0f)
        );

        body.addOrReplaceChild(
                "x_librarian_cleric__robe",
                CubeListBuilder.create()
                        .texOffs(82, 61).addBox("robe_0", -8.0f, -1.0f, -3.4f, 16.0f, 4.524f, 6.8f),
                PartPose.offset(0f, 0f, 0f)
        );

        body.addOrReplaceChild(
                "x_cartographer__coat",
                CubeListBuilder.create()
                        .texOffs(39, 75).addBox("coat_0", -8.0f, -1.0f, -3.4f, 16.0f, 4.1158f, 6.8f),
                PartPose.offset(0f, 0f, 0f)
        );

        // Each pauldron is centred on x ±9.4, around the arm pivots at ±9.2137.
        body.addOrReplaceChild(
                "x_armorer__pauldrons",
                CubeListBuilder.create()
                        .texOffs(8, 87).addBox("pauldrons_0", -12.2f, -13.6f, -3.4f, 5.6f, 3.2f, 6.8f)
                        .texOffs(33, 87).addBox("pauldrons_1", 6.6f, -13.6f, -3.4f, 5.6f, 3.2f, 6.8f),
                PartPose.offset(0f, 0f, 0f)
        );

        // Head-space coordinates. The brim and crown sit above the skull top at -10.53, as does
        // the cap below.
        head.addOrReplaceChild(
                "x_farmer__hat",
                CubeListBuilder.create()
                        .texOffs(0, 28).addBox("hat_0", -8.2f, -9.8f, -8.2f, 16.4f, 1.4f, 16.4f)
                        .texOffs(0, 61).addBox("hat_1", -5.0f, -13.0f, -5.0f, 10.0f, 3.4f, 10.0f),
                PartPose.offset(0f, 0f, 0f)
        );

        head.addOrReplaceChild(
                "x_fisherman__cap",
                CubeListBuilder.create()
                        .texOffs(71, 28).addBox("cap_0", -5.6f, -12.6f, -5.6f, 11.2f, 3.6f, 11.2f),
                PartPose.offset(0f, 0f, 0f)
        );

        body.addOrReplaceChild(
                "x_shepherd__vest",
                CubeListBuilder.create()
                        .texOffs(36, 46).addBox("vest_0", -8.2f, -12.9f, -3.4f, 16.4f, 7.0f, 6.8f),
                PartPose.offset(0f, 0f, 0f)
        );

        // A box's UV footprint is 2(depth+width) by depth+height from its texOffs and must fit in
        // 128. For example, the torso at (71, 0) is 2(6.318+15.795) ≈ 44.2 wide, ending near u
        // 115.2.
        return LayerDefinition.create(mesh, 128, 128);
    }

}
