package com.soldelio.jrhfantasy.client.r0;

import net.minecraft.client.model.geom.PartPose;
import net.minecraft.client.model.geom.builders.CubeListBuilder;
import net.minecraft.client.model.geom.builders.LayerDefinition;
import net.minecraft.client.model.geom.builders.MeshDefinition;
import net.minecraft.client.model.geom.builders.PartDefinition;

/**
 * Stateless holder for the sky wisp model layer; its only member is a static factory.
 */
public final class R0Layers {

    /**
     * Builds the sky wisp mesh. Every part hangs from "body", so posing body moves the shells,
     * rings and ribbons with it. Child names must stay unique under each parent, because
     * addOrReplaceChild drops an earlier child with the same name.
     */
    public static LayerDefinition skyWisp() {
        MeshDefinition m = new MeshDefinition();
        PartDefinition root = m.getRoot();

        // --- BODY ---
        PartDefinition body = root.addOrReplaceChild("body", CubeListBuilder.create()
                .texOffs(103, 63).addBox("heart", -2.0F, -2.0F, -2.0F, 4.0F, 4.0F, 4.0F)
                .texOffs(42, 63).addBox("body_0_0", -3.25F, -2.34F, -2.34F, 6.5F, 4.68F, 4.68F)
                .texOffs(23, 63).addBox("body_0_1", -2.34F, -3.25F, -2.34F, 4.68F, 6.5F, 4.68F)
                .texOffs(0, 63).addBox("body_0_2", -2.34F, -2.34F, -3.25F, 4.68F, 4.68F, 6.5F), PartPose.offset(0.0F, 8.0F, 0.0F));
        // This copy has the same three boxes and texture offsets, turned about 0.785 rad (45°) on
        // x and y. With zero offset it turns about body's centre, which sits at y 8. Each box's
        // cross-section is 72% of its length (4.68 / 6.5 = 0.72), and every shell keeps that
        // ratio: 7.2 / 10, 10.8 / 15 and 15.12 / 21.
        body.addOrReplaceChild("body_l1", CubeListBuilder.create()
                .texOffs(42, 63).addBox("body_1_0", -3.25F, -2.34F, -2.34F, 6.5F, 4.68F, 4.68F)
                .texOffs(23, 63).addBox("body_1_1", -2.34F, -3.25F, -2.34F, 4.68F, 6.5F, 4.68F)
                .texOffs(0, 63).addBox("body_1_2", -2.34F, -2.34F, -3.25F, 4.68F, 4.68F, 6.5F), PartPose.offsetAndRotation(0.0F, 0.0F, 0.0F, 0.785F, 0.785F, 0.0F));

        // --- SHELL X ---
        PartDefinition shX = body.addOrReplaceChild("shell_x", CubeListBuilder.create()
                .texOffs(212, 37).addBox("shell_x_0_0", -5.0F, -3.6F, -3.6F, 10.0F, 7.2F, 7.2F)
                .texOffs(183, 37).addBox("shell_x_0_1", -3.6F, -5.0F, -3.6F, 7.2F, 10.0F, 7.2F)
                .texOffs(148, 37).addBox("shell_x_0_2", -3.6F, -3.6F, -5.0F, 7.2F, 7.2F, 10.0F), PartPose.offset(0.0F, 0.0F, 0.0F));
        // The shells repeat body's pattern at lengths 10, 15 and 21. No shell is offset, so all of
        // them stay centred on body.
        shX.addOrReplaceChild("shell_x_l1", CubeListBuilder.create()
                .texOffs(212, 37).addBox("shell_x_1_0", -5.0F, -3.6F, -3.6F, 10.0F, 7.2F, 7.2F)
                .texOffs(183, 37).addBox("shell_x_1_1", -3.6F, -5.0F, -3.6F, 7.2F, 10.0F, 7.2F)
                .texOffs(148, 37).addBox("shell_x_1_2", -3.6F, -3.6F, -5.0F, 7.2F, 7.2F, 10.0F), PartPose.offsetAndRotation(0.0F, 0.0F, 0.0F, 0.785F, 0.785F, 0.0F));
        // The second copy turns 0.615 on x and 0.785 on z. That differs from the first copy, so
        // its box edges point in other directions.
        shX.addOrReplaceChild("shell_x_l2", CubeListBuilder.create()
                .texOffs(212, 37).addBox("shell_x_2_0", -5.0F, -3.6F, -3.6F, 10.0F, 7.2F, 7.2F)
                .texOffs(183, 37).addBox("shell_x_2_1", -3.6F, -5.0F, -3.6F, 7.2F, 10.0F, 7.2F)
                .texOffs(148, 37).addBox("shell_x_2_2", -3.6F, -3.6F, -5.0F, 7.2F, 7.2F, 10.0F), PartPose.offsetAndRotation(0.0F, 0.0F, 0.0F, 0.615F, 0.000F, 0.785F));

        // --- SHELL Y ---
        PartDefinition shY = body.addOrReplaceChild("shell_y", CubeListBuilder.create()
                .texOffs(96, 37).addBox("shell_y_0_0", -7.5F, -5.4F, -5.4F, 15.0F, 10.8F, 10.8F)
                .texOffs(52, 37).addBox("shell_y_0_1", -5.4F, -7.5F, -5.4F, 10.8F, 15.0F, 10.8F)
                .texOffs(0, 37).addBox("shell_y_0_2", -5.4F, -5.4F, -7.5F, 10.8F, 10.8F, 15.0F), PartPose.offset(0.0F, 0.0F, 0.0F));
        shY.addOrReplaceChild("shell_y_l1", CubeListBuilder.create()
                .texOffs(96, 37).addBox("shell_y_1_0", -7.5F, -5.4F, -5.4F, 15.0F, 10.8F, 10.8F)
                .texOffs(52, 37).addBox("shell_y_1_1", -5.4F, -7.5F, -5.4F, 10.8F, 15.0F, 10.8F)
                .texOffs(0, 37).addBox("shell_y_1_2", -5.4F, -5.4F, -7.5F, 10.8F, 10.8F, 15.0F), PartPose.offsetAndRotation(0.0F, 0.0F, 0.0F, 0.785F, 0.785F, 0.0F));
        shY.addOrReplaceChild("shell_y_l2", CubeListBuilder.create()
                .texOffs(96, 37).addBox("shell_y_2_0", -7.5F, -5.4F, -5.4F, 15.0F, 10.8F, 10.8F)
                .texOffs(52, 37).addBox("shell_y_2_1", -5.4F, -7.5F, -5.4F, 10.8F, 15.0F, 10.8F)
                .texOffs(0, 37).addBox("shell_y_2_2", -5.4F, -5.4F, -7.5F, 10.8F, 10.8F, 15.0F), PartPose.offsetAndRotation(0.0F, 0.0F, 0.0F, 0.615F, 0.000F, 0.785F));

        // --- SHELL Z ---
        PartDefinition shZ = body.addOrReplaceChild("shell_z", CubeListBuilder.create()
                .texOffs(134, 0).addBox("shell_z_0_0", -10.5F, -7.56F, -7.56F, 21.0F, 15.12F, 15.12F)
                .texOffs(73, 0).addBox("shell_z_0_1", -7.56F, -10.5F, -7.56F, 15.12F, 21.0F, 15.12F)
                .texOffs(0, 0).addBox("shell_z_0_2", -7.56F, -7.56F, -10.5F, 15.12F, 15.12F, 21.0F), PartPose.offset(0.0F, 0.0F, 0.0F));
        shZ.addOrReplaceChild("shell_z_l1", CubeListBuilder.create()
                .texOffs(134, 0).addBox("shell_z_1_0", -10.5F, -7.56F, -7.56F, 21.0F, 15.12F, 15.12F)
                .texOffs(73, 0).addBox("shell_z_1_1", -7.56F, -10.5F, -7.56F, 15.12F, 21.0F, 15.12F)
                .texOffs(0, 0).addBox("shell_z_1_2", -7.56F, -7.56F, -10.5F, 15.12F, 15.12F, 21.0F), PartPose.offsetAndRotation(0.0F, 0.0F, 0.0F, 0.785F, 0.785F, 0.0F));
        shZ.addOrReplaceChild("shell_z_l2", CubeListBuilder.create()
                .texOffs(134, 0).addBox("shell_z_2_0", -10.5F, -7.56F, -7.56F, 21.0F, 15.12F, 15.12F)
                .texOffs(73, 0).addBox("shell_z_2_1", -7.56F, -10.5F, -7.56F, 15.12F, 21.0F, 15.12F)
                .texOffs(0, 0).addBox("shell_z_2_2", -7.56F, -7.56F, -10.5F, 15.12F, 15.12F, 21.0F), PartPose.offsetAndRotation(0.0F, 0.0F, 0.0F, 0.615F, 0.000F, 0.785F));

        // --- RINGS ---
        // Each ring is 16 thin segments placed on a circle of radius 15.
        PartDefinition a_tilt = body.addOrReplaceChild("ring_a_tilt", CubeListBuilder.create(), PartPose.offsetAndRotation(0.0F, 0.0F, 0.0F, 0.55F, 0.0F, 0.3F));
        // This pivot stays empty and sits at zero offset under the tilt. A rotation set on
        // "ring_a" spins the segments within the tilted plane and leaves the tilt itself
        // unchanged.
        PartDefinition a_off = a_tilt.addOrReplaceChild("ring_a", CubeListBuilder.create(), PartPose.offset(0.0F, 0.0F, 0.0F));
        // Segment k sits at angle t = k × 0.3927 (π/8, so 16 steps make a full turn). Its position
        // is (15 sin t, 0, 15 cos t) and its yaw is t, so its long x side lies along the tangent.
        // For k = 1: 15 × sin 0.3927 = 5.7403 and 15 × cos 0.3927 = 13.8582. The 6.1674 length is
        // longer than the 5.853 chord between neighbouring centres (2 × 15 × sin π/16), so
        // neighbouring ends overlap and leave no gaps. A new radius means recomputing all sixteen
        // positions, plus the length if the ends must still meet.
        a_off.addOrReplaceChild("ring_a_0", CubeListBuilder.create().texOffs(197, 63).addBox("ring_a_0", -3.0837F, -0.25F, -0.25F, 6.1674F, 0.5F, 0.5F), PartPose.offset(0.0F, 0.0F, 15.0F));
        a_off.addOrReplaceChild("ring_a_1", CubeListBuilder.create().texOffs(197, 63).addBox("ring_a_1", -3.0837F, -0.25F, -0.25F, 6.1674F, 0.5F, 0.5F), PartPose.offsetAndRotation(5.7403F, 0.0F, 13.8582F, 0.0F, 0.3927F, 0.0F));
        a_off.addOrReplaceChild("ring_a_2", CubeListBuilder.create().texOffs(197, 63).addBox("ring_a_2", -3.0837F, -0.25F, -0.25F, 6.1674F, 0.5F, 0.5F), PartPose.offsetAndRotation(10.6066F, 0.0F, 10.6066F, 0.0F, 0.7854F, 0.0F));
        a_off.addOrReplaceChild("ring_a_3", CubeListBuilder.create().texOffs(197, 63).addBox("ring_a_3", -3.0837F, -0.25F, -0.25F, 6.1674F, 0.5F, 0.5F), PartPose.offsetAndRotation(13.8582F, 0.0F, 5.7403F, 0.0F, 1.1781F, 0.0F));
        a_off.addOrReplaceChild("ring_a_4", CubeListBuilder.create().texOffs(197, 63).addBox("ring_a_4", -3.0837F, -0.25F, -0.25F, 6.1674F, 0.5F, 0.5F), PartPose.offsetAndRotation(15.0F, 0.0F, 0.0F, 0.0F, 1.5708F, 0.0F));
        a_off.addOrReplaceChild("ring_a_5", CubeListBuilder.create().texOffs(197, 63).addBox("ring_a_5", -3.0837F, -0.25F, -0.25F, 6.1674F, 0.5F, 0.5F), PartPose.offsetAndRotation(13.8582F, 0.0F, -5.7403F, 0.0F, 1.9635F, 0.0F));
        a_off.addOrReplaceChild("ring_a_6", CubeListBuilder.create().texOffs(197, 63).addBox("ring_a_6", -3.0837F, -0.25F, -0.25F, 6.1674F, 0.5F, 0.5F), PartPose.offsetAndRotation(10.6066F, 0.0F, -10.6066F, 0.0F, 2.3562F, 0.0F));
        a_off.addOrReplaceChild("ring_a_7", CubeListBuilder.create().texOffs(197, 63).addBox("ring_a_7", -3.0837F, -0.25F, -0.25F, 6.1674F, 0.5F, 0.5F), PartPose.offsetAndRotation(5.7403F, 0.0F, -13.8582F, 0.0F, 2.7489F, 0.0F));
        a_off.addOrReplaceChild("ring_a_8", CubeListBuilder.create().texOffs(197, 63).addBox("ring_a_8", -3.0837F, -0.25F, -0.25F, 6.1674F, 0.5F, 0.5F), PartPose.offsetAndRotation(0.0F, 0.0F, -15.0F, 0.0F, 3.1416F, 0.0F));
        a_off.addOrReplaceChild("ring_a_9", CubeListBuilder.create().texOffs(197, 63).addBox("ring_a_9", -3.0837F, -0.25F, -0.25F, 6.1674F, 0.5F, 0.5F), PartPose.offsetAndRotation(-5.7403F, 0.0F, -13.8582F, 0.0F, 3.5343F, 0.0F));
        a_off.addOrReplaceChild("ring_a_10", CubeListBuilder.create().texOffs(197, 63).addBox("ring_a_10", -3.0837F, -0.25F, -0.25F, 6.1674F, 0.5F, 0.5F), PartPose.offsetAndRotation(-10.6066F, 0.0F, -10.6066F, 0.0F, 3.927F, 0.0F));
        a_off.addOrReplaceChild("ring_a_11", CubeListBuilder.create().texOffs(197, 63).addBox("ring_a_11", -3.0837F, -0.25F, -0.25F, 6.1674F, 0.5F, 0.5F), PartPose.offsetAndRotation(-13.8582F, 0.0F, -5.7403F, 0.0F, 4.3197F, 0.0F));
        a_off.addOrReplaceChild("ring_a_12", CubeListBuilder.create().texOffs(197, 63).addBox("ring_a_12", -3.0837F, -0.25F, -0.25F, 6.1674F, 0.5F, 0.5F), PartPose.offsetAndRotation(-15.0F, 0.0F, -0.0F, 0.0F, 4.7124F, 0.0F));
        a_off.addOrReplaceChild("ring_a_13", CubeListBuilder.create().texOffs(197, 63).addBox("ring_a_13", -3.0837F, -0.25F, -0.25F, 6.1674F, 0.5F, 0.5F), PartPose.offsetAndRotation(-13.8582F, 0.0F, 5.7403F, 0.0F, 5.1051F, 0.0F));
        a_off.addOrReplaceChild("ring_a_14", CubeListBuilder.create().texOffs(197, 63).addBox("ring_a_14", -3.0837F, -0.25F, -0.25F, 6.1674F, 0.5F, 0.5F), PartPose.offsetAndRotation(-10.6066F, 0.0F, 10.6066F, 0.0F, 5.4978F, 0.0F));
        a_off.addOrReplaceChild("ring_a_15", CubeListBuilder.create().texOffs(197, 63).addBox("ring_a_15", -3.0837F, -0.25F, -0.25F, 6.1674F, 0.5F, 0.5F), PartPose.offsetAndRotation(-5.7403F, 0.0F, 13.8582F, 0.0F, 5.8905F, 0.0F));

        // Ring b has exactly ring a's segment layout and texture offset 197,63. Only its tilt
        // differs: -0.45 on x and -0.75 on z.
        PartDefinition b_tilt = body.addOrReplaceChild("ring_b_tilt", CubeListBuilder.create(), PartPose.offsetAndRotation(0.0F, 0.0F, 0.0F, -0.45F, 0.0F, -0.75F));
        PartDefinition b_off = b_tilt.addOrReplaceChild("ring_b", CubeListBuilder.create(), PartPose.offset(0.0F, 0.0F, 0.0F));
        b_off.addOrReplaceChild("ring_b_0", CubeListBuilder.create().texOffs(197, 63).addBox("ring_b_0", -3.0837F, -0.25F, -0.25F, 6.1674F, 0.5F, 0.5F), PartPose.offset(0.0F, 0.0F, 15.0F));
        b_off.addOrReplaceChild("ring_b_1", CubeListBuilder.create().texOffs(197, 63).addBox("ring_b_1", -3.0837F, -0.25F, -0.25F, 6.1674F, 0.5F, 0.5F), PartPose.offsetAndRotation(5.7403F, 0.0F, 13.8582F, 0.0F, 0.3927F, 0.0F));
        b_off.addOrReplaceChild("ring_b_2", CubeListBuilder.create().texOffs(197, 63).addBox("ring_b_2", -3.0837F, -0.25F, -0.25F, 6.1674F, 0.5F, 0.5F), PartPose.offsetAndRotation(10.6066F, 0.0F, 10.6066F, 0.0F, 0.7854F, 0.0F));
        b_off.addOrReplaceChild("ring_b_3", CubeListBuilder.create().texOffs(197, 63).addBox("ring_b_3", -3.0837F, -0.25F, -0.25F, 6.1674F, 0.5F, 0.5F), PartPose.offsetAndRotation(13.8582F, 0.0F, 5.7403F, 0.0F, 1.1781F, 0.0F));
        b_off.addOrReplaceChild("ring_b_4", CubeListBuilder.create().texOffs(197, 63).addBox("ring_b_4", -3.0837F, -0.25F, -0.25F, 6.1674F, 0.5F, 0.5F), PartPose.offsetAndRotation(15.0F, 0.0F, 0.0F, 0.0F, 1.5708F, 0.0F));
        b_off.addOrReplaceChild("ring_b_5", CubeListBuilder.create().texOffs(197, 63).addBox("ring_b_5", -3.0837F, -0.25F, -0.25F, 6.1674F, 0.5F, 0.5F), PartPose.offsetAndRotation(13.8582F, 0.0F, -5.7403F, 0.0F, 1.9635F, 0.0F));
        b_off.addOrReplaceChild("ring_b_6", CubeListBuilder.create().texOffs(197, 63).addBox("ring_b_6", -3.0837F, -0.25F, -0.25F, 6.1674F, 0.5F, 0.5F), PartPose.offsetAndRotation(10.6066F, 0.0F, -10.6066F, 0.0F, 2.3562F, 0.0F));
        b_off.addOrReplaceChild("ring_b_7", CubeListBuilder.create().texOffs(197, 63).addBox("ring_b_7", -3.0837F, -0.25F, -0.25F, 6.1674F, 0.5F, 0.5F), PartPose.offsetAndRotation(5.7403F, 0.0F, -13.8582F, 0.0F, 2.7489F, 0.0F));
        b_off.addOrReplaceChild("ring_b_8", CubeListBuilder.create().texOffs(197, 63).addBox("ring_b_8", -3.0837F, -0.25F, -0.25F, 6.1674F, 0.5F, 0.5F), PartPose.offsetAndRotation(0.0F, 0.0F, -15.0F, 0.0F, 3.1416F, 0.0F));
        b_off.addOrReplaceChild("ring_b_9", CubeListBuilder.create().texOffs(197, 63).addBox("ring_b_9", -3.0837F, -0.25F, -0.25F, 6.1674F, 0.5F, 0.5F), PartPose.offsetAndRotation(-5.7403F, 0.0F, -13.8582F, 0.0F, 3.5343F, 0.0F));
        b_off.addOrReplaceChild("ring_b_10", CubeListBuilder.create().texOffs(197, 63).addBox("ring_b_10", -3.0837F, -0.25F, -0.25F, 6.1674F, 0.5F, 0.5F), PartPose.offsetAndRotation(-10.6066F, 0.0F, -10.6066F, 0.0F, 3.927F, 0.0F));
        b_off.addOrReplaceChild("ring_b_11", CubeListBuilder.create().texOffs(197, 63).addBox("ring_b_11", -3.0837F, -0.25F, -0.25F, 6.1674F, 0.5F, 0.5F), PartPose.offsetAndRotation(-13.8582F, 0.0F, -5.7403F, 0.0F, 4.3197F, 0.0F));
        b_off.addOrReplaceChild("ring_b_12", CubeListBuilder.create().texOffs(197, 63).addBox("ring_b_12", -3.0837F, -0.25F, -0.25F, 6.1674F, 0.5F, 0.5F), PartPose.offsetAndRotation(-15.0F, 0.0F, -0.0F, 0.0F, 4.7124F, 0.0F));
        b_off.addOrReplaceChild("ring_b_13", CubeListBuilder.create().texOffs(197, 63).addBox("ring_b_13", -3.0837F, -0.25F, -0.25F, 6.1674F, 0.5F, 0.5F), PartPose.offsetAndRotation(-13.8582F, 0.0F, 5.7403F, 0.0F, 5.1051F, 0.0F));
        b_off.addOrReplaceChild("ring_b_14", CubeListBuilder.create().texOffs(197, 63).addBox("ring_b_14", -3.0837F, -0.25F, -0.25F, 6.1674F, 0.5F, 0.5F), PartPose.offsetAndRotation(-10.6066F, 0.0F, 10.6066F, 0.0F, 5.4978F, 0.0F));
        b_off.addOrReplaceChild("ring_b_15", CubeListBuilder.create().texOffs(197, 63).addBox("ring_b_15", -3.0837F, -0.25F, -0.25F, 6.1674F, 0.5F, 0.5F), PartPose.offsetAndRotation(-5.7403F, 0.0F, 13.8582F, 0.0F, 5.8905F, 0.0F));

        // --- RIBBONS ---
        PartDefinition r0 = body.addOrReplaceChild("ribbon_0", CubeListBuilder.create().texOffs(65, 63).addBox("ribbon_0", -0.8F, -0.8F, 0.0F, 1.6F, 1.6F, 7.5F), PartPose.offsetAndRotation(-1.6F, -1.0F, 1.5F, 0.3F, -0.5F, 0.0F));
        // Each ribbon is a four-link chain. Every child is offset along z by its parent's length
        // (7.5, 6.5, 5.5), and every box starts at z 0, so each link begins where the previous one
        // ends. The rotations compound: each joint adds 0.1 pitch and 0.18 yaw, signed to match
        // the ribbon's side, so the bend grows toward the tail. Widths shrink 1.6, 1.2, 0.8, 0.4,
        // and the chain is 7.5 + 6.5 + 5.5 + 4.5 = 24 long.
        r0.addOrReplaceChild("ribbon_0_tip", CubeListBuilder.create().texOffs(119, 63).addBox("ribbon_0_tip", -0.6F, -0.6F, 0.0F, 1.2F, 1.2F, 6.5F), PartPose.offsetAndRotation(0.0F, 0.0F, 7.5F, 0.1F, -0.18F, 0.0F))
                .addOrReplaceChild("ribbon_0_end", CubeListBuilder.create().texOffs(151, 63).addBox("ribbon_0_end", -0.4F, -0.4F, 0.0F, 0.8F, 0.8F, 5.5F), PartPose.offsetAndRotation(0.0F, 0.0F, 6.5F, 0.1F, -0.18F, 0.0F))
                .addOrReplaceChild("ribbon_0_point", CubeListBuilder.create().texOffs(177, 63).addBox("ribbon_0_point", -0.2F, -0.2F, 0.0F, 0.4F, 0.4F, 4.5F), PartPose.offsetAndRotation(0.0F, 0.0F, 5.5F, 0.1F, -0.18F, 0.0F));

        // This ribbon mirrors ribbon_0, with the x offset and every yaw negated. Its links use
        // their own texture offsets: 84, 135, 164, 187 against 65, 119, 151, 177.
        PartDefinition r1 = body.addOrReplaceChild("ribbon_1", CubeListBuilder.create().texOffs(84, 63).addBox("ribbon_1", -0.8F, -0.8F, 0.0F, 1.6F, 1.6F, 7.5F), PartPose.offsetAndRotation(1.6F, -1.0F, 1.5F, 0.3F, 0.5F, 0.0F));
        r1.addOrReplaceChild("ribbon_1_tip", CubeListBuilder.create().texOffs(135, 63).addBox("ribbon_1_tip", -0.6F, -0.6F, 0.0F, 1.2F, 1.2F, 6.5F), PartPose.offsetAndRotation(0.0F, 0.0F, 7.5F, 0.1F, 0.18F, 0.0F))
                .addOrReplaceChild("ribbon_1_end", CubeListBuilder.create().texOffs(164, 63).addBox("ribbon_1_end", -0.4F, -0.4F, 0.0F, 0.8F, 0.8F, 5.5F), PartPose.offsetAndRotation(0.0F, 0.0F, 6.5F, 0.1F, 0.18F, 0.0F))
                .addOrReplaceChild("ribbon_1_point", CubeListBuilder.create().texOffs(187, 63).addBox("ribbon_1_point", -0.2F, -0.2F, 0.0F, 0.4F, 0.4F, 4.5F), PartPose.offsetAndRotation(0.0F, 0.0F, 5.5F, 0.1F, 0.18F, 0.0F));

        // The lower pair sits at y 1.0, below the upper pair's -1.0. Their roots are closer in (x
        // ±1.1) and start at a smaller angle (0.16 pitch, ±0.24 yaw). Their child joints match the
        // upper pair.
        PartDefinition r2 = body.addOrReplaceChild("ribbon_2", CubeListBuilder.create().texOffs(65, 63).addBox("ribbon_2", -0.8F, -0.8F, 0.0F, 1.6F, 1.6F, 7.5F), PartPose.offsetAndRotation(-1.1F, 1.0F, 1.5F, 0.16F, -0.24F, 0.0F));
        r2.addOrReplaceChild("ribbon_2_tip", CubeListBuilder.create().texOffs(119, 63).addBox("ribbon_2_tip", -0.6F, -0.6F, 0.0F, 1.2F, 1.2F, 6.5F), PartPose.offsetAndRotation(0.0F, 0.0F, 7.5F, 0.1F, -0.18F, 0.0F))
                .addOrReplaceChild("ribbon_2_end", CubeListBuilder.create().texOffs(151, 63).addBox("ribbon_2_end", -0.4F, -0.4F, 0.0F, 0.8F, 0.8F, 5.5F), PartPose.offsetAndRotation(0.0F, 0.0F, 6.5F, 0.1F, -0.18F, 0.0F))
                .addOrReplaceChild("ribbon_2_point", CubeListBuilder.create().texOffs(177, 63).addBox("ribbon_2_point", -0.2F, -0.2F, 0.0F, 0.4F, 0.4F, 4.5F), PartPose.offsetAndRotation(0.0F, 0.0F, 5.5F, 0.1F, -0.18F, 0.0F));

        PartDefinition r3 = body.addOrReplaceChild("ribbon_3", CubeListBuilder.create().texOffs(84, 63).addBox("ribbon_3", -0.8F, -0.8F, 0.0F, 1.6F, 1.6F, 7.5F), PartPose.offsetAndRotation(1.1F, 1.0F, 1.5F, 0.16F, 0.24F, 0.0F));
        r3.addOrReplaceChild("ribbon_3_tip", CubeListBuilder.create().texOffs(135, 63).addBox("ribbon_3_tip", -0.6F, -0.6F, 0.0F, 1.2F, 1.2F, 6.5F), PartPose.offsetAndRotation(0.0F, 0.0F, 7.5F, 0.1F, 0.18F, 0.0F))
                .addOrReplaceChild("ribbon_3_end", CubeListBuilder.create().texOffs(164, 63).addBox("ribbon_3_end", -0.4F, -0.4F, 0.0F, 0.8F, 0.8F, 5.5F), PartPose.offsetAndRotation(0.0F, 0.0F, 6.5F, 0.1F, 0.18F, 0.0F))
                .addOrReplaceChild("ribbon_3_point", CubeListBuilder.create().texOffs(187, 63).addBox("ribbon_3_point", -0.2F, -0.2F, 0.0F, 0.4F, 0.4F, 4.5F), PartPose.offsetAndRotation(0.0F, 0.0F, 5.5F, 0.1F, 0.18F, 0.0F));

        // The centre ribbon has zero yaw at every joint, so it bends only in pitch. It shares the
        // left-side texture offsets. Like the others, its root sits at z 1.5, inside the heart's
        // half-extent of 2.
        PartDefinition r4 = body.addOrReplaceChild("ribbon_4", CubeListBuilder.create().texOffs(65, 63).addBox("ribbon_4", -0.8F, -0.8F, 0.0F, 1.6F, 1.6F, 7.5F), PartPose.offsetAndRotation(0.0F, 0.0F, 1.5F, 0.24F, 0.0F, 0.0F));
        r4.addOrReplaceChild("ribbon_4_tip", CubeListBuilder.create().texOffs(119, 63).addBox("ribbon_4_tip", -0.6F, -0.6F, 0.0F, 1.2F, 1.2F, 6.5F), PartPose.offsetAndRotation(0.0F, 0.0F, 7.5F, 0.1F, 0.0F, 0.0F))
                .addOrReplaceChild("ribbon_4_end", CubeListBuilder.create().texOffs(151, 63).addBox("ribbon_4_end", -0.4F, -0.4F, 0.0F, 0.8F, 0.8F, 5.5F), PartPose.offsetAndRotation(0.0F, 0.0F, 6.5F, 0.1F, 0.0F, 0.0F))
                .addOrReplaceChild("ribbon_4_point", CubeListBuilder.create().texOffs(177, 63).addBox("ribbon_4_point", -0.2F, -0.2F, 0.0F, 0.4F, 0.4F, 4.5F), PartPose.offsetAndRotation(0.0F, 0.0F, 5.5F, 0.1F, 0.0F, 0.0F));

        // 256 × 256 has to match the texture the layer is drawn with. Box rows start at v 0, 37
        // and 63. The shell_z boxes need depth + height = 15.12 + 15.12 ≈ 30 rows from v 0. Their
        // u span is 2 × (21 + 15.12) ≈ 72 from 134, reaching about 206. Enlarging a box can push
        // its texture area into the next row or past the edge.
        return LayerDefinition.create(m, 256, 256);
    }
}
