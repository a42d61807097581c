/*
 * Builds the rest-pose geometry for a set of creature models with the Minecraft client model API.
 * Each public static method makes its own MeshDefinition, hangs a tree of named parts with
 * textured boxes and poses under the root, and returns it wrapped in a LayerDefinition sized to
 * its texture sheet. The methods neither call one another nor read shared fields, so they can run
 * in any order. A part's offset is measured from its parent's pivot, so whether a piece hangs from
 * root, body or head decides what moves with it. Model Y grows downward, and most legged models
 * put the foot base at Y 24.
 */
package com.soldelio.jrhfantasy.client.r0;

import net.minecraft.client.model.geom.PartPose;
import net.minecraft.client.model.geom.builders.CubeListBuilder;
import net.minecraft.client.model.geom.builders.LayerDefinition;
import net.minecraft.client.model.geom.builders.MeshDefinition;
import net.minecraft.client.model.geom.builders.PartDefinition;

/**
 * Final, with a private constructor and only static builders, so callers reach it through the
 * class name. The texOffs values in each builder are pixel coordinates into the sheet size that
 * builder passes to LayerDefinition.create, and that size differs per model (64, 128 or 256 wide),
 * so a region copied between builders must be checked against the target sheet.
 */
public final class CreatureLayers {

	/**
	 * Blocks instantiation; every member is static.
	 */
	private CreatureLayers() {}

	/**
	 * Builds a nested orb. A core part at Y 16 carries a heart cube and three concentric shells,
	 * and four trailing ribbons of four links each extend toward +Z. Every shell and ribbon is a
	 * child of core and the shells have zero offset, so they all share core's pivot: a pose on
	 * core moves the whole model, and a rotation on a single shell spins it in place around the
	 * heart. The sheet is 128×128.
	 */
	public static LayerDefinition wisp() {
		MeshDefinition mesh = new MeshDefinition();
		PartDefinition root = mesh.getRoot();

		// The core holds a 2-unit heart cube and three crossing boxes. Each crossing box is 3.2
		// long on one axis and 2.304 (0.72 × 3.2) on the other two, so together they form a
		// stepped, roughly round blob around the pivot. Each shell below keeps the same 0.72 ratio
		// (5/3.6, 7/5.04, 9.5/6.84), so resizing a layer means scaling both numbers together. At
		// offset Y 16 the core's crossing boxes span Y 14.4 to 17.6.
		PartDefinition core = root.addOrReplaceChild("core", CubeListBuilder.create()
				.texOffs(53, 30).addBox("heart", -1F, -1F, -1F, 2F, 2F, 2F)
				.texOffs(21, 30).addBox("core_0_0", -1.6F, -1.152F, -1.152F, 3.2F, 2.304F, 2.304F)
				.texOffs(11, 30).addBox("core_0_1", -1.152F, -1.6F, -1.152F, 2.304F, 3.2F, 2.304F)
				.texOffs(97, 17).addBox("core_0_2", -1.152F, -1.152F, -1.6F, 2.304F, 2.304F, 3.2F),
				PartPose.offset(0F, 16F, 0F));
		// core_l1 repeats the three crossing boxes turned 0.785 rad (about π/4) on X and on Y, so
		// its faces cut across the corners the axis-aligned set leaves. It reuses the same texOffs
		// regions, so any edit to those texture areas shows on both copies.
		core.addOrReplaceChild("core_l1", CubeListBuilder.create()
				.texOffs(21, 30).addBox("core_1_0", -1.6F, -1.152F, -1.152F, 3.2F, 2.304F, 2.304F)
				.texOffs(11, 30).addBox("core_1_1", -1.152F, -1.6F, -1.152F, 2.304F, 3.2F, 2.304F)
				.texOffs(97, 17).addBox("core_1_2", -1.152F, -1.152F, -1.6F, 2.304F, 2.304F, 3.2F),
				PartPose.offsetAndRotation(0F, 0F, 0F, 0.785F, 0.785F, 0F));
		// First shell. It uses the same three-box pattern at 5 × 3.6 and sits at zero offset on
		// core, so it shares the heart's centre. Its two children below add the two rotated
		// copies; each larger shell repeats this pattern.
		PartDefinition shell1 = core.addOrReplaceChild("shell1", CubeListBuilder.create()
				.texOffs(79, 17).addBox("shell1_0_0", -2.5F, -1.8F, -1.8F, 5F, 3.6F, 3.6F)
				.texOffs(64, 17).addBox("shell1_0_1", -1.8F, -2.5F, -1.8F, 3.6F, 5F, 3.6F)
				.texOffs(46, 17).addBox("shell1_0_2", -1.8F, -1.8F, -2.5F, 3.6F, 3.6F, 5F),
				PartPose.offset(0F, 0F, 0F));
		// Rotated copy 1, with the same 0.785 / 0.785 X-Y turn as core_l1. As a child of shell1,
		// it also follows any rotation later put on shell1.
		shell1.addOrReplaceChild("shell1_l1", CubeListBuilder.create()
				.texOffs(79, 17).addBox("shell1_1_0", -2.5F, -1.8F, -1.8F, 5F, 3.6F, 3.6F)
				.texOffs(64, 17).addBox("shell1_1_1", -1.8F, -2.5F, -1.8F, 3.6F, 5F, 3.6F)
				.texOffs(46, 17).addBox("shell1_1_2", -1.8F, -1.8F, -2.5F, 3.6F, 3.6F, 5F),
				PartPose.offsetAndRotation(0F, 0F, 0F, 0.785F, 0.785F, 0F));
		// Rotated copy 2 uses 0.615 on X and 0.785 on Z. 0.615 rad is close to atan(1/√2) ≈ 0.6155
		// (35.26°); combined with the 45° roll, it gives a third orientation distinct from the
		// axis-aligned set and from copy 1, so the three sets together cover more directions.
		shell1.addOrReplaceChild("shell1_l2", CubeListBuilder.create()
				.texOffs(79, 17).addBox("shell1_2_0", -2.5F, -1.8F, -1.8F, 5F, 3.6F, 3.6F)
				.texOffs(64, 17).addBox("shell1_2_1", -1.8F, -2.5F, -1.8F, 3.6F, 5F, 3.6F)
				.texOffs(46, 17).addBox("shell1_2_2", -1.8F, -1.8F, -2.5F, 3.6F, 3.6F, 5F),
				PartPose.offsetAndRotation(0F, 0F, 0F, 0.615F, 0F, 0.785F));
		// Second shell, 7 × 5.04, same layout. Its half-length of 3.5 reaches Y 12.5 to 19.5
		// around core's Y 16.
		PartDefinition shell2 = core.addOrReplaceChild("shell2", CubeListBuilder.create()
				.texOffs(21, 17).addBox("shell2_0_0", -3.5F, -2.52F, -2.52F, 7F, 5.04F, 5.04F)
				.texOffs(0, 17).addBox("shell2_0_1", -2.52F, -3.5F, -2.52F, 5.04F, 7F, 5.04F)
				.texOffs(94, 0).addBox("shell2_0_2", -2.52F, -2.52F, -3.5F, 5.04F, 5.04F, 7F),
				PartPose.offset(0F, 0F, 0F));
		// Copy 1 of shell2 (0.785 on X and Y), sharing shell2's texture regions.
		shell2.addOrReplaceChild("shell2_l1", CubeListBuilder.create()
				.texOffs(21, 17).addBox("shell2_1_0", -3.5F, -2.52F, -2.52F, 7F, 5.04F, 5.04F)
				.texOffs(0, 17).addBox("shell2_1_1", -2.52F, -3.5F, -2.52F, 5.04F, 7F, 5.04F)
				.texOffs(94, 0).addBox("shell2_1_2", -2.52F, -2.52F, -3.5F, 5.04F, 5.04F, 7F),
				PartPose.offsetAndRotation(0F, 0F, 0F, 0.785F, 0.785F, 0F));
		// Copy 2 of shell2 (0.615 on X, 0.785 on Z).
		shell2.addOrReplaceChild("shell2_l2", CubeListBuilder.create()
				.texOffs(21, 17).addBox("shell2_2_0", -3.5F, -2.52F, -2.52F, 7F, 5.04F, 5.04F)
				.texOffs(0, 17).addBox("shell2_2_1", -2.52F, -3.5F, -2.52F, 5.04F, 7F, 5.04F)
				.texOffs(94, 0).addBox("shell2_2_2", -2.52F, -2.52F, -3.5F, 5.04F, 5.04F, 7F),
				PartPose.offsetAndRotation(0F, 0F, 0F, 0.615F, 0F, 0.785F));
		// Outermost shell, 9.5 × 6.84. Its half-length of 4.75 puts the orb's extent at Y 11.25 to
		// 20.75 and X/Z ±4.75 around core.
		PartDefinition shell3 = core.addOrReplaceChild("shell3", CubeListBuilder.create()
				.texOffs(61, 0).addBox("shell3_0_0", -4.75F, -3.42F, -3.42F, 9.5F, 6.84F, 6.84F)
				.texOffs(33, 0).addBox("shell3_0_1", -3.42F, -4.75F, -3.42F, 6.84F, 9.5F, 6.84F)
				.texOffs(0, 0).addBox("shell3_0_2", -3.42F, -3.42F, -4.75F, 6.84F, 6.84F, 9.5F),
				PartPose.offset(0F, 0F, 0F));
		// Copy 1 of shell3 with the shared 0.785 / 0.785 pose.
		shell3.addOrReplaceChild("shell3_l1", CubeListBuilder.create()
				.texOffs(61, 0).addBox("shell3_1_0", -4.75F, -3.42F, -3.42F, 9.5F, 6.84F, 6.84F)
				.texOffs(33, 0).addBox("shell3_1_1", -3.42F, -4.75F, -3.42F, 6.84F, 9.5F, 6.84F)
				.texOffs(0, 0).addBox("shell3_1_2", -3.42F, -3.42F, -4.75F, 6.84F, 6.84F, 9.5F),
				PartPose.offsetAndRotation(0F, 0F, 0F, 0.785F, 0.785F, 0F));
		// Copy 2 of shell3 with the shared 0.615 / 0.785 pose; it is the last shell piece before
		// the ribbons.
		shell3.addOrReplaceChild("shell3_l2", CubeListBuilder.create()
				.texOffs(61, 0).addBox("shell3_2_0", -4.75F, -3.42F, -3.42F, 9.5F, 6.84F, 6.84F)
				.texOffs(33, 0).addBox("shell3_2_1", -3.42F, -4.75F, -3.42F, 6.84F, 9.5F, 6.84F)
				.texOffs(0, 0).addBox("shell3_2_2", -3.42F, -3.42F, -4.75F, 6.84F, 6.84F, 9.5F),
				PartPose.offsetAndRotation(0F, 0F, 0F, 0.615F, 0F, 0.785F));
		// Each ribbon is a chain of four boxes that start at local Z 0 and run toward +Z. Each
		// child is offset by its parent's box length (4.5, then 4, then 3.5), so it begins at the
		// parent's far end. Thickness steps down 0.8 → 0.6 → 0.4 → 0.2 and length 4.5 → 4 → 3.5 →
		// 3, so an unbent ribbon is 15 long. ribbon_0 leaves core at (-0.9, -0.6, 0.5) with yaw
		// -0.5.
		PartDefinition ribbon0 = core.addOrReplaceChild("ribbon_0", CubeListBuilder.create()
				.texOffs(109, 17).addBox("ribbon_0", -0.4F, -0.4F, 0F, 0.8F, 0.8F, 4.5F),
				PartPose.offsetAndRotation(-0.9F, -0.6F, 0.5F, 0.3F, -0.5F, 0F));
		// Each link adds another 0.1 pitch and -0.22 yaw on top of its parent's, so the turn
		// compounds along the chain. By the point link the yaw is about -0.5 - 3 × 0.22 = -1.16
		// rad from core's frame, which curls the ribbon to one side.
		PartDefinition ribbon0Tip = ribbon0.addOrReplaceChild("ribbon_0_tip", CubeListBuilder.create()
				.texOffs(33, 30).addBox("ribbon_0_tip", -0.3F, -0.3F, 0F, 0.6F, 0.6F, 4F),
				PartPose.offsetAndRotation(0F, 0F, 4.5F, 0.1F, -0.22F, 0F));
		// The third link is offset by 4, the tip box's length, so there is no gap at the joint.
		PartDefinition ribbon0End = ribbon0Tip.addOrReplaceChild("ribbon_0_end", CubeListBuilder.create()
				.texOffs(61, 30).addBox("ribbon_0_end", -0.2F, -0.2F, 0F, 0.4F, 0.4F, 3.5F),
				PartPose.offsetAndRotation(0F, 0F, 4F, 0.1F, -0.22F, 0F));
		// The last and thinnest link, 0.2 square, is offset by 3.5 onto the end box's far face.
		ribbon0End.addOrReplaceChild("ribbon_0_point", CubeListBuilder.create()
				.texOffs(77, 30).addBox("ribbon_0_point", -0.1F, -0.1F, 0F, 0.2F, 0.2F, 3F),
				PartPose.offsetAndRotation(0F, 0F, 3.5F, 0.1F, -0.22F, 0F));
		// ribbon_1 mirrors ribbon_0 across X: its X offset and every yaw (+0.5, +0.22) flip sign.
		// It uses its own texture regions ((0,30), (43,30), (69,30), (84,30)), while ribbon_2
		// reuses ribbon_0's regions.
		PartDefinition ribbon1 = core.addOrReplaceChild("ribbon_1", CubeListBuilder.create()
				.texOffs(0, 30).addBox("ribbon_1", -0.4F, -0.4F, 0F, 0.8F, 0.8F, 4.5F),
				PartPose.offsetAndRotation(0.9F, -0.6F, 0.5F, 0.3F, 0.5F, 0F));
		// The tip of ribbon_1 turns +0.22 each link, curling the opposite way to ribbon_0.
		PartDefinition ribbon1Tip = ribbon1.addOrReplaceChild("ribbon_1_tip", CubeListBuilder.create()
				.texOffs(43, 30).addBox("ribbon_1_tip", -0.3F, -0.3F, 0F, 0.6F, 0.6F, 4F),
				PartPose.offsetAndRotation(0F, 0F, 4.5F, 0.1F, 0.22F, 0F));
		// Same 4-unit offset rule as the left chain.
		PartDefinition ribbon1End = ribbon1Tip.addOrReplaceChild("ribbon_1_end", CubeListBuilder.create()
				.texOffs(69, 30).addBox("ribbon_1_end", -0.2F, -0.2F, 0F, 0.4F, 0.4F, 3.5F),
				PartPose.offsetAndRotation(0F, 0F, 4F, 0.1F, 0.22F, 0F));
		// The point of ribbon_1, offset 3.5 from the end link.
		ribbon1End.addOrReplaceChild("ribbon_1_point", CubeListBuilder.create()
				.texOffs(84, 30).addBox("ribbon_1_point", -0.1F, -0.1F, 0F, 0.2F, 0.2F, 3F),
				PartPose.offsetAndRotation(0F, 0F, 3.5F, 0.1F, 0.22F, 0F));
		// The lower pair starts at Y +0.5 instead of -0.6, with a gentler root pitch of 0.16 and
		// yaw of -0.22, and uses ribbon_0's texture regions. Its later links carry the same 0.1 /
		// -0.22 increments as ribbon_0.
		PartDefinition ribbon2 = core.addOrReplaceChild("ribbon_2", CubeListBuilder.create()
				.texOffs(109, 17).addBox("ribbon_2", -0.4F, -0.4F, 0F, 0.8F, 0.8F, 4.5F),
				PartPose.offsetAndRotation(-0.6F, 0.5F, 0.5F, 0.16F, -0.22F, 0F));
		// Tip of ribbon_2, offset 4.5 onto the root link's end.
		PartDefinition ribbon2Tip = ribbon2.addOrReplaceChild("ribbon_2_tip", CubeListBuilder.create()
				.texOffs(33, 30).addBox("ribbon_2_tip", -0.3F, -0.3F, 0F, 0.6F, 0.6F, 4F),
				PartPose.offsetAndRotation(0F, 0F, 4.5F, 0.1F, -0.22F, 0F));
		// End of ribbon_2, offset 4 onto the tip.
		PartDefinition ribbon2End = ribbon2Tip.addOrReplaceChild("ribbon_2_end", CubeListBuilder.create()
				.texOffs(61, 30).addBox("ribbon_2_end", -0.2F, -0.2F, 0F, 0.4F, 0.4F, 3.5F),
				PartPose.offsetAndRotation(0F, 0F, 4F, 0.1F, -0.22F, 0F));
		// Point of ribbon_2; the chain's yaw reaches about -0.22 - 3 × 0.22 = -0.88 rad.
		ribbon2End.addOrReplaceChild("ribbon_2_point", CubeListBuilder.create()
				.texOffs(77, 30).addBox("ribbon_2_point", -0.1F, -0.1F, 0F, 0.2F, 0.2F, 3F),
				PartPose.offsetAndRotation(0F, 0F, 3.5F, 0.1F, -0.22F, 0F));
		// ribbon_3 is ribbon_2 reflected in X, with positive yaws, and it shares ribbon_1's
		// texture regions.
		PartDefinition ribbon3 = core.addOrReplaceChild("ribbon_3", CubeListBuilder.create()
				.texOffs(0, 30).addBox("ribbon_3", -0.4F, -0.4F, 0F, 0.8F, 0.8F, 4.5F),
				PartPose.offsetAndRotation(0.6F, 0.5F, 0.5F, 0.16F, 0.22F, 0F));
		// Tip of ribbon_3, +0.22 yaw.
		PartDefinition ribbon3Tip = ribbon3.addOrReplaceChild("ribbon_3_tip", CubeListBuilder.create()
				.texOffs(43, 30).addBox("ribbon_3_tip", -0.3F, -0.3F, 0F, 0.6F, 0.6F, 4F),
				PartPose.offsetAndRotation(0F, 0F, 4.5F, 0.1F, 0.22F, 0F));
		// End of ribbon_3, offset 4.
		PartDefinition ribbon3End = ribbon3Tip.addOrReplaceChild("ribbon_3_end", CubeListBuilder.create()
				.texOffs(69, 30).addBox("ribbon_3_end", -0.2F, -0.2F, 0F, 0.4F, 0.4F, 3.5F),
				PartPose.offsetAndRotation(0F, 0F, 4F, 0.1F, 0.22F, 0F));
		// Point of ribbon_3; it closes the last chain on core.
		ribbon3End.addOrReplaceChild("ribbon_3_point", CubeListBuilder.create()
				.texOffs(84, 30).addBox("ribbon_3_point", -0.1F, -0.1F, 0F, 0.2F, 0.2F, 3F),
				PartPose.offsetAndRotation(0F, 0F, 3.5F, 0.1F, 0.22F, 0F));

		// 128×128 sets how the texOffs pixel values above map onto the sheet. Changing these
		// numbers without changing the image rescales every UV in this model.
		return LayerDefinition.create(mesh, 128, 128);
	}

    /**
     * A larger orb on a 256×256 sheet. A body part at Y 8 carries a heart and three shells (x, y,
     * z) whose long edges grow 10 → 15 → 21, two tilted rings of 16 segments each at radius 15,
     * and five ribbons. Every part descends from body, so body's pose carries the whole model.
     * Each shell keeps wisp's 0.72 ratio between long and short edges (10/7.2, 15/10.8, 21/15.12).
     */
    public static LayerDefinition skyWisp() {
        // Short local names m, shX, a_off and r0..r4 are the mesh and part handles used only
        // inside this builder.
        MeshDefinition m = new MeshDefinition();
        PartDefinition root = m.getRoot();

        // --- BODY ---
        PartDefinition body = root.addOrReplaceChild("body", CubeListBuilder.create()
                .texOffs(103, 63).addBox("heart", -2.0F, -2.0F, -2.0F, 4.0F, 4.0F, 4.0F)
                .texOffs(42, 63).addBox("body_0_0", -3.25F, -2.34F, -2.34F, 6.5F, 4.68F, 4.68F)
                .texOffs(23, 63).addBox("body_0_1", -2.34F, -3.25F, -2.34F, 4.68F, 6.5F, 4.68F)
                .texOffs(0, 63).addBox("body_0_2", -2.34F, -2.34F, -3.25F, 4.68F, 4.68F, 6.5F), PartPose.offset(0.0F, 8.0F, 0.0F));
        // body_l1 is the heart-level crossing set turned 0.785 on X and Y. body carries only this
        // one rotated copy; each shell below carries two.
        body.addOrReplaceChild("body_l1", CubeListBuilder.create()
                .texOffs(42, 63).addBox("body_1_0", -3.25F, -2.34F, -2.34F, 6.5F, 4.68F, 4.68F)
                .texOffs(23, 63).addBox("body_1_1", -2.34F, -3.25F, -2.34F, 4.68F, 6.5F, 4.68F)
                .texOffs(0, 63).addBox("body_1_2", -2.34F, -2.34F, -3.25F, 4.68F, 4.68F, 6.5F), PartPose.offsetAndRotation(0.0F, 0.0F, 0.0F, 0.785F, 0.785F, 0.0F));

        // --- SHELL X ---
        PartDefinition shX = body.addOrReplaceChild("shell_x", CubeListBuilder.create()
                .texOffs(212, 37).addBox("shell_x_0_0", -5.0F, -3.6F, -3.6F, 10.0F, 7.2F, 7.2F)
                .texOffs(183, 37).addBox("shell_x_0_1", -3.6F, -5.0F, -3.6F, 7.2F, 10.0F, 7.2F)
                .texOffs(148, 37).addBox("shell_x_0_2", -3.6F, -3.6F, -5.0F, 7.2F, 7.2F, 10.0F), PartPose.offset(0.0F, 0.0F, 0.0F));
        // Copy 1 of shell_x. Its half-length of 5 reaches Y 3 to 13 around the body pivot.
        shX.addOrReplaceChild("shell_x_l1", CubeListBuilder.create()
                .texOffs(212, 37).addBox("shell_x_1_0", -5.0F, -3.6F, -3.6F, 10.0F, 7.2F, 7.2F)
                .texOffs(183, 37).addBox("shell_x_1_1", -3.6F, -5.0F, -3.6F, 7.2F, 10.0F, 7.2F)
                .texOffs(148, 37).addBox("shell_x_1_2", -3.6F, -3.6F, -5.0F, 7.2F, 7.2F, 10.0F), PartPose.offsetAndRotation(0.0F, 0.0F, 0.0F, 0.785F, 0.785F, 0.0F));
        // Copy 2 of shell_x, with the 0.615 X / 0.785 Z pose shared with wisp.
        shX.addOrReplaceChild("shell_x_l2", CubeListBuilder.create()
                .texOffs(212, 37).addBox("shell_x_2_0", -5.0F, -3.6F, -3.6F, 10.0F, 7.2F, 7.2F)
                .texOffs(183, 37).addBox("shell_x_2_1", -3.6F, -5.0F, -3.6F, 7.2F, 10.0F, 7.2F)
                .texOffs(148, 37).addBox("shell_x_2_2", -3.6F, -3.6F, -5.0F, 7.2F, 7.2F, 10.0F), PartPose.offsetAndRotation(0.0F, 0.0F, 0.0F, 0.615F, 0.000F, 0.785F));

        // --- SHELL Y ---
        PartDefinition shY = body.addOrReplaceChild("shell_y", CubeListBuilder.create()
                .texOffs(96, 37).addBox("shell_y_0_0", -7.5F, -5.4F, -5.4F, 15.0F, 10.8F, 10.8F)
                .texOffs(52, 37).addBox("shell_y_0_1", -5.4F, -7.5F, -5.4F, 10.8F, 15.0F, 10.8F)
                .texOffs(0, 37).addBox("shell_y_0_2", -5.4F, -5.4F, -7.5F, 10.8F, 10.8F, 15.0F), PartPose.offset(0.0F, 0.0F, 0.0F));
        // Copy 1 of shell_y, 15 long (±7.5).
        shY.addOrReplaceChild("shell_y_l1", CubeListBuilder.create()
                .texOffs(96, 37).addBox("shell_y_1_0", -7.5F, -5.4F, -5.4F, 15.0F, 10.8F, 10.8F)
                .texOffs(52, 37).addBox("shell_y_1_1", -5.4F, -7.5F, -5.4F, 10.8F, 15.0F, 10.8F)
                .texOffs(0, 37).addBox("shell_y_1_2", -5.4F, -5.4F, -7.5F, 10.8F, 10.8F, 15.0F), PartPose.offsetAndRotation(0.0F, 0.0F, 0.0F, 0.785F, 0.785F, 0.0F));
        // Copy 2 of shell_y.
        shY.addOrReplaceChild("shell_y_l2", CubeListBuilder.create()
                .texOffs(96, 37).addBox("shell_y_2_0", -7.5F, -5.4F, -5.4F, 15.0F, 10.8F, 10.8F)
                .texOffs(52, 37).addBox("shell_y_2_1", -5.4F, -7.5F, -5.4F, 10.8F, 15.0F, 10.8F)
                .texOffs(0, 37).addBox("shell_y_2_2", -5.4F, -5.4F, -7.5F, 10.8F, 10.8F, 15.0F), PartPose.offsetAndRotation(0.0F, 0.0F, 0.0F, 0.615F, 0.000F, 0.785F));

        // --- SHELL Z ---
        PartDefinition shZ = body.addOrReplaceChild("shell_z", CubeListBuilder.create()
                .texOffs(134, 0).addBox("shell_z_0_0", -10.5F, -7.56F, -7.56F, 21.0F, 15.12F, 15.12F)
                .texOffs(73, 0).addBox("shell_z_0_1", -7.56F, -10.5F, -7.56F, 15.12F, 21.0F, 15.12F)
                .texOffs(0, 0).addBox("shell_z_0_2", -7.56F, -7.56F, -10.5F, 15.12F, 15.12F, 21.0F), PartPose.offset(0.0F, 0.0F, 0.0F));
        // Copy 1 of shell_z. At ±10.5 it spans Y -2.5 to 18.5, the largest of the shells; the
        // rings at radius 15 still stand outside it.
        shZ.addOrReplaceChild("shell_z_l1", CubeListBuilder.create()
                .texOffs(134, 0).addBox("shell_z_1_0", -10.5F, -7.56F, -7.56F, 21.0F, 15.12F, 15.12F)
                .texOffs(73, 0).addBox("shell_z_1_1", -7.56F, -10.5F, -7.56F, 15.12F, 21.0F, 15.12F)
                .texOffs(0, 0).addBox("shell_z_1_2", -7.56F, -7.56F, -10.5F, 15.12F, 15.12F, 21.0F), PartPose.offsetAndRotation(0.0F, 0.0F, 0.0F, 0.785F, 0.785F, 0.0F));
        // Copy 2 of shell_z; the last shell piece before the rings.
        shZ.addOrReplaceChild("shell_z_l2", CubeListBuilder.create()
                .texOffs(134, 0).addBox("shell_z_2_0", -10.5F, -7.56F, -7.56F, 21.0F, 15.12F, 15.12F)
                .texOffs(73, 0).addBox("shell_z_2_1", -7.56F, -10.5F, -7.56F, 15.12F, 21.0F, 15.12F)
                .texOffs(0, 0).addBox("shell_z_2_2", -7.56F, -7.56F, -10.5F, 15.12F, 15.12F, 21.0F), PartPose.offsetAndRotation(0.0F, 0.0F, 0.0F, 0.615F, 0.000F, 0.785F));

        // --- RINGS ---
        // Each ring is 16 thin segments placed on a circle of radius 15.
        PartDefinition a_tilt = body.addOrReplaceChild("ring_a_tilt", CubeListBuilder.create(), PartPose.offsetAndRotation(0.0F, 0.0F, 0.0F, 0.55F, 0.0F, 0.3F));
        // ring_a sits at zero offset inside ring_a_tilt, which holds the fixed tilt (0.55 X, 0.3
        // Z). A Y rotation set on ring_a turns the ring within that tilted plane and leaves the
        // tilt untouched. Both are empty parts that only carry poses.
        PartDefinition a_off = a_tilt.addOrReplaceChild("ring_a", CubeListBuilder.create(), PartPose.offset(0.0F, 0.0F, 0.0F));
        // Segment k sits at angle θ = k·π/8 on the circle, at offset (15 sin θ, 0, 15 cos θ) with
        // yaw θ. The segment's long axis is local X, and that yaw turns it at right angles to its
        // radius, along the circle. For k = 0, θ = 0 gives (0, 0, 15) and no rotation.
        a_off.addOrReplaceChild("ring_a_0", CubeListBuilder.create().texOffs(197, 63).addBox("ring_a_0", -3.0837F, -0.25F, -0.25F, 6.1674F, 0.5F, 0.5F), PartPose.offset(0.0F, 0.0F, 15.0F));
        // k = 1, θ = 0.3927 (π/8): 15 × sin θ = 15 × 0.3827 = 5.7403 and 15 × cos θ = 15 × 0.9239
        // = 13.8582.
        a_off.addOrReplaceChild("ring_a_1", CubeListBuilder.create().texOffs(197, 63).addBox("ring_a_1", -3.0837F, -0.25F, -0.25F, 6.1674F, 0.5F, 0.5F), PartPose.offsetAndRotation(5.7403F, 0.0F, 13.8582F, 0.0F, 0.3927F, 0.0F));
        // Each segment is 6.1674 long, while neighbouring centres are 2 × 15 × sin(π/16) ≈ 5.853
        // apart, so adjacent segments overlap by about 0.3 at each joint.
        a_off.addOrReplaceChild("ring_a_2", CubeListBuilder.create().texOffs(197, 63).addBox("ring_a_2", -3.0837F, -0.25F, -0.25F, 6.1674F, 0.5F, 0.5F), PartPose.offsetAndRotation(10.6066F, 0.0F, 10.6066F, 0.0F, 0.7854F, 0.0F));
        a_off.addOrReplaceChild("ring_a_3", CubeListBuilder.create().texOffs(197, 63).addBox("ring_a_3", -3.0837F, -0.25F, -0.25F, 6.1674F, 0.5F, 0.5F), PartPose.offsetAndRotation(13.8582F, 0.0F, 5.7403F, 0.0F, 1.1781F, 0.0F));
        // k = 4, θ = π/2 = 1.5708: sin is 1 and cos is 0, giving (15, 0, 0).
        a_off.addOrReplaceChild("ring_a_4", CubeListBuilder.create().texOffs(197, 63).addBox("ring_a_4", -3.0837F, -0.25F, -0.25F, 6.1674F, 0.5F, 0.5F), PartPose.offsetAndRotation(15.0F, 0.0F, 0.0F, 0.0F, 1.5708F, 0.0F));
        a_off.addOrReplaceChild("ring_a_5", CubeListBuilder.create().texOffs(197, 63).addBox("ring_a_5", -3.0837F, -0.25F, -0.25F, 6.1674F, 0.5F, 0.5F), PartPose.offsetAndRotation(13.8582F, 0.0F, -5.7403F, 0.0F, 1.9635F, 0.0F));
        // k = 6, θ = 3π/4: both terms are 15 × 0.7071 = 10.6066, with Z now negative.
        a_off.addOrReplaceChild("ring_a_6", CubeListBuilder.create().texOffs(197, 63).addBox("ring_a_6", -3.0837F, -0.25F, -0.25F, 6.1674F, 0.5F, 0.5F), PartPose.offsetAndRotation(10.6066F, 0.0F, -10.6066F, 0.0F, 2.3562F, 0.0F));
        a_off.addOrReplaceChild("ring_a_7", CubeListBuilder.create().texOffs(197, 63).addBox("ring_a_7", -3.0837F, -0.25F, -0.25F, 6.1674F, 0.5F, 0.5F), PartPose.offsetAndRotation(5.7403F, 0.0F, -13.8582F, 0.0F, 2.7489F, 0.0F));
        // k = 8, θ = π: the segment sits at (0, 0, -15), opposite segment 0, with yaw 3.1416.
        a_off.addOrReplaceChild("ring_a_8", CubeListBuilder.create().texOffs(197, 63).addBox("ring_a_8", -3.0837F, -0.25F, -0.25F, 6.1674F, 0.5F, 0.5F), PartPose.offsetAndRotation(0.0F, 0.0F, -15.0F, 0.0F, 3.1416F, 0.0F));
        a_off.addOrReplaceChild("ring_a_9", CubeListBuilder.create().texOffs(197, 63).addBox("ring_a_9", -3.0837F, -0.25F, -0.25F, 6.1674F, 0.5F, 0.5F), PartPose.offsetAndRotation(-5.7403F, 0.0F, -13.8582F, 0.0F, 3.5343F, 0.0F));
        // k = 10, θ = 5π/4 = 3.927: both coordinates are -10.6066.
        a_off.addOrReplaceChild("ring_a_10", CubeListBuilder.create().texOffs(197, 63).addBox("ring_a_10", -3.0837F, -0.25F, -0.25F, 6.1674F, 0.5F, 0.5F), PartPose.offsetAndRotation(-10.6066F, 0.0F, -10.6066F, 0.0F, 3.927F, 0.0F));
        a_off.addOrReplaceChild("ring_a_11", CubeListBuilder.create().texOffs(197, 63).addBox("ring_a_11", -3.0837F, -0.25F, -0.25F, 6.1674F, 0.5F, 0.5F), PartPose.offsetAndRotation(-13.8582F, 0.0F, -5.7403F, 0.0F, 4.3197F, 0.0F));
        // k = 12, θ = 3π/2: the cosine term rounds to zero and is written -0.0F, which gives the
        // same position as 0.0F.
        a_off.addOrReplaceChild("ring_a_12", CubeListBuilder.create().texOffs(197, 63).addBox("ring_a_12", -3.0837F, -0.25F, -0.25F, 6.1674F, 0.5F, 0.5F), PartPose.offsetAndRotation(-15.0F, 0.0F, -0.0F, 0.0F, 4.7124F, 0.0F));
        a_off.addOrReplaceChild("ring_a_13", CubeListBuilder.create().texOffs(197, 63).addBox("ring_a_13", -3.0837F, -0.25F, -0.25F, 6.1674F, 0.5F, 0.5F), PartPose.offsetAndRotation(-13.8582F, 0.0F, 5.7403F, 0.0F, 5.1051F, 0.0F));
        a_off.addOrReplaceChild("ring_a_14", CubeListBuilder.create().texOffs(197, 63).addBox("ring_a_14", -3.0837F, -0.25F, -0.25F, 6.1674F, 0.5F, 0.5F), PartPose.offsetAndRotation(-10.6066F, 0.0F, 10.6066F, 0.0F, 5.4978F, 0.0F));
        // k = 15, θ = 15π/8 = 5.8905: the last segment, next to segment 0, which closes the ring.
        a_off.addOrReplaceChild("ring_a_15", CubeListBuilder.create().texOffs(197, 63).addBox("ring_a_15", -3.0837F, -0.25F, -0.25F, 6.1674F, 0.5F, 0.5F), PartPose.offsetAndRotation(-5.7403F, 0.0F, 13.8582F, 0.0F, 5.8905F, 0.0F));

        // ring_b repeats ring_a's 16 offsets, yaws and box, and its texture region (197,63), under
        // its own tilt (-0.45 X, -0.75 Z). Both rings therefore share one texture strip, and an
        // edit to one segment's geometry must be made in both lists to keep them equal.
        PartDefinition b_tilt = body.addOrReplaceChild("ring_b_tilt", CubeListBuilder.create(), PartPose.offsetAndRotation(0.0F, 0.0F, 0.0F, -0.45F, 0.0F, -0.75F));
        PartDefinition b_off = b_tilt.addOrReplaceChild("ring_b", CubeListBuilder.create(), PartPose.offset(0.0F, 0.0F, 0.0F));
        // Segment 0 of ring_b, at (0, 0, 15) inside the tilted frame.
        b_off.addOrReplaceChild("ring_b_0", CubeListBuilder.create().texOffs(197, 63).addBox("ring_b_0", -3.0837F, -0.25F, -0.25F, 6.1674F, 0.5F, 0.5F), PartPose.offset(0.0F, 0.0F, 15.0F));
        b_off.addOrReplaceChild("ring_b_1", CubeListBuilder.create().texOffs(197, 63).addBox("ring_b_1", -3.0837F, -0.25F, -0.25F, 6.1674F, 0.5F, 0.5F), PartPose.offsetAndRotation(5.7403F, 0.0F, 13.8582F, 0.0F, 0.3927F, 0.0F));
        b_off.addOrReplaceChild("ring_b_2", CubeListBuilder.create().texOffs(197, 63).addBox("ring_b_2", -3.0837F, -0.25F, -0.25F, 6.1674F, 0.5F, 0.5F), PartPose.offsetAndRotation(10.6066F, 0.0F, 10.6066F, 0.0F, 0.7854F, 0.0F));
        b_off.addOrReplaceChild("ring_b_3", CubeListBuilder.create().texOffs(197, 63).addBox("ring_b_3", -3.0837F, -0.25F, -0.25F, 6.1674F, 0.5F, 0.5F), PartPose.offsetAndRotation(13.8582F, 0.0F, 5.7403F, 0.0F, 1.1781F, 0.0F));
        // k = 4: (15, 0, 0) with yaw π/2, the same as ring_a_4.
        b_off.addOrReplaceChild("ring_b_4", CubeListBuilder.create().texOffs(197, 63).addBox("ring_b_4", -3.0837F, -0.25F, -0.25F, 6.1674F, 0.5F, 0.5F), PartPose.offsetAndRotation(15.0F, 0.0F, 0.0F, 0.0F, 1.5708F, 0.0F));
        b_off.addOrReplaceChild("ring_b_5", CubeListBuilder.create().texOffs(197, 63).addBox("ring_b_5", -3.0837F, -0.25F, -0.25F, 6.1674F, 0.5F, 0.5F), PartPose.offsetAndRotation(13.8582F, 0.0F, -5.7403F, 0.0F, 1.9635F, 0.0F));
        b_off.addOrReplaceChild("ring_b_6", CubeListBuilder.create().texOffs(197, 63).addBox("ring_b_6", -3.0837F, -0.25F, -0.25F, 6.1674F, 0.5F, 0.5F), PartPose.offsetAndRotation(10.6066F, 0.0F, -10.6066F, 0.0F, 2.3562F, 0.0F));
        b_off.addOrReplaceChild("ring_b_7", CubeListBuilder.create().texOffs(197, 63).addBox("ring_b_7", -3.0837F, -0.25F, -0.25F, 6.1674F, 0.5F, 0.5F), PartPose.offsetAndRotation(5.7403F, 0.0F, -13.8582F, 0.0F, 2.7489F, 0.0F));
        // k = 8: (0, 0, -15) with yaw π.
        b_off.addOrReplaceChild("ring_b_8", CubeListBuilder.create().texOffs(197, 63).addBox("ring_b_8", -3.0837F, -0.25F, -0.25F, 6.1674F, 0.5F, 0.5F), PartPose.offsetAndRotation(0.0F, 0.0F, -15.0F, 0.0F, 3.1416F, 0.0F));
        b_off.addOrReplaceChild("ring_b_9", CubeListBuilder.create().texOffs(197, 63).addBox("ring_b_9", -3.0837F, -0.25F, -0.25F, 6.1674F, 0.5F, 0.5F), PartPose.offsetAndRotation(-5.7403F, 0.0F, -13.8582F, 0.0F, 3.5343F, 0.0F));
        b_off.addOrReplaceChild("ring_b_10", CubeListBuilder.create().texOffs(197, 63).addBox("ring_b_10", -3.0837F, -0.25F, -0.25F, 6.1674F, 0.5F, 0.5F), PartPose.offsetAndRotation(-10.6066F, 0.0F, -10.6066F, 0.0F, 3.927F, 0.0F));
        b_off.addOrReplaceChild("ring_b_11", CubeListBuilder.create().texOffs(197, 63).addBox("ring_b_11", -3.0837F, -0.25F, -0.25F, 6.1674F, 0.5F, 0.5F), PartPose.offsetAndRotation(-13.8582F, 0.0F, -5.7403F, 0.0F, 4.3197F, 0.0F));
        // k = 12: (-15, 0, -0) with yaw 3π/2.
        b_off.addOrReplaceChild("ring_b_12", CubeListBuilder.create().texOffs(197, 63).addBox("ring_b_12", -3.0837F, -0.25F, -0.25F, 6.1674F, 0.5F, 0.5F), PartPose.offsetAndRotation(-15.0F, 0.0F, -0.0F, 0.0F, 4.7124F, 0.0F));
        b_off.addOrReplaceChild("ring_b_13", CubeListBuilder.create().texOffs(197, 63).addBox("ring_b_13", -3.0837F, -0.25F, -0.25F, 6.1674F, 0.5F, 0.5F), PartPose.offsetAndRotation(-13.8582F, 0.0F, 5.7403F, 0.0F, 5.1051F, 0.0F));
        b_off.addOrReplaceChild("ring_b_14", CubeListBuilder.create().texOffs(197, 63).addBox("ring_b_14", -3.0837F, -0.25F, -0.25F, 6.1674F, 0.5F, 0.5F), PartPose.offsetAndRotation(-10.6066F, 0.0F, 10.6066F, 0.0F, 5.4978F, 0.0F));
        // k = 15; the last segment of ring_b.
        b_off.addOrReplaceChild("ring_b_15", CubeListBuilder.create().texOffs(197, 63).addBox("ring_b_15", -3.0837F, -0.25F, -0.25F, 6.1674F, 0.5F, 0.5F), PartPose.offsetAndRotation(-5.7403F, 0.0F, 13.8582F, 0.0F, 5.8905F, 0.0F));

        // --- RIBBONS ---
        PartDefinition r0 = body.addOrReplaceChild("ribbon_0", CubeListBuilder.create().texOffs(65, 63).addBox("ribbon_0", -0.8F, -0.8F, 0.0F, 1.6F, 1.6F, 7.5F), PartPose.offsetAndRotation(-1.6F, -1.0F, 1.5F, 0.3F, -0.5F, 0.0F));
        // addOrReplaceChild returns the part it just added, so each chained call here nests the
        // next link under the previous one (tip → end → point) instead of adding siblings to r0.
        // Inserting a call into the middle of the chain re-parents every link after it. Offsets
        // 7.5, 6.5 and 5.5 equal the lengths of the link above, so each link starts at its
        // parent's far end.
        r0.addOrReplaceChild("ribbon_0_tip", CubeListBuilder.create().texOffs(119, 63).addBox("ribbon_0_tip", -0.6F, -0.6F, 0.0F, 1.2F, 1.2F, 6.5F), PartPose.offsetAndRotation(0.0F, 0.0F, 7.5F, 0.1F, -0.18F, 0.0F))
                .addOrReplaceChild("ribbon_0_end", CubeListBuilder.create().texOffs(151, 63).addBox("ribbon_0_end", -0.4F, -0.4F, 0.0F, 0.8F, 0.8F, 5.5F), PartPose.offsetAndRotation(0.0F, 0.0F, 6.5F, 0.1F, -0.18F, 0.0F))
                .addOrReplaceChild("ribbon_0_point", CubeListBuilder.create().texOffs(177, 63).addBox("ribbon_0_point", -0.2F, -0.2F, 0.0F, 0.4F, 0.4F, 4.5F), PartPose.offsetAndRotation(0.0F, 0.0F, 5.5F, 0.1F, -0.18F, 0.0F));

        // ribbon_1 mirrors ribbon_0 in X offset and yaw. Its links run 7.5 + 6.5 + 5.5 + 4.5 = 24
        // long in all, with thickness 1.6 → 1.2 → 0.8 → 0.4, and it takes its own texture column
        // (84,63)/(135,63)/(164,63)/(187,63).
        PartDefinition r1 = body.addOrReplaceChild("ribbon_1", CubeListBuilder.create().texOffs(84, 63).addBox("ribbon_1", -0.8F, -0.8F, 0.0F, 1.6F, 1.6F, 7.5F), PartPose.offsetAndRotation(1.6F, -1.0F, 1.5F, 0.3F, 0.5F, 0.0F));
        // Each link adds +0.18 yaw and 0.1 pitch; the right-hand chains curl opposite to the left.
        r1.addOrReplaceChild("ribbon_1_tip", CubeListBuilder.create().texOffs(135, 63).addBox("ribbon_1_tip", -0.6F, -0.6F, 0.0F, 1.2F, 1.2F, 6.5F), PartPose.offsetAndRotation(0.0F, 0.0F, 7.5F, 0.1F, 0.18F, 0.0F))
                .addOrReplaceChild("ribbon_1_end", CubeListBuilder.create().texOffs(164, 63).addBox("ribbon_1_end", -0.4F, -0.4F, 0.0F, 0.8F, 0.8F, 5.5F), PartPose.offsetAndRotation(0.0F, 0.0F, 6.5F, 0.1F, 0.18F, 0.0F))
                .addOrReplaceChild("ribbon_1_point", CubeListBuilder.create().texOffs(187, 63).addBox("ribbon_1_point", -0.2F, -0.2F, 0.0F, 0.4F, 0.4F, 4.5F), PartPose.offsetAndRotation(0.0F, 0.0F, 5.5F, 0.1F, 0.18F, 0.0F));

        // The lower-left ribbon leaves body at Y +1 with a gentler 0.16 pitch and -0.24 yaw, and
        // uses ribbon_0's texture regions.
        PartDefinition r2 = body.addOrReplaceChild("ribbon_2", CubeListBuilder.create().texOffs(65, 63).addBox("ribbon_2", -0.8F, -0.8F, 0.0F, 1.6F, 1.6F, 7.5F), PartPose.offsetAndRotation(-1.1F, 1.0F, 1.5F, 0.16F, -0.24F, 0.0F));
        // Same chained nesting and -0.18 yaw steps as ribbon_0.
        r2.addOrReplaceChild("ribbon_2_tip", CubeListBuilder.create().texOffs(119, 63).addBox("ribbon_2_tip", -0.6F, -0.6F, 0.0F, 1.2F, 1.2F, 6.5F), PartPose.offsetAndRotation(0.0F, 0.0F, 7.5F, 0.1F, -0.18F, 0.0F))
                .addOrReplaceChild("ribbon_2_end", CubeListBuilder.create().texOffs(151, 63).addBox("ribbon_2_end", -0.4F, -0.4F, 0.0F, 0.8F, 0.8F, 5.5F), PartPose.offsetAndRotation(0.0F, 0.0F, 6.5F, 0.1F, -0.18F, 0.0F))
                .addOrReplaceChild("ribbon_2_point", CubeListBuilder.create().texOffs(177, 63).addBox("ribbon_2_point", -0.2F, -0.2F, 0.0F, 0.4F, 0.4F, 4.5F), PartPose.offsetAndRotation(0.0F, 0.0F, 5.5F, 0.1F, -0.18F, 0.0F));

        // The lower-right ribbon reflects ribbon_2 in X and shares ribbon_1's texture regions.
        PartDefinition r3 = body.addOrReplaceChild("ribbon_3", CubeListBuilder.create().texOffs(84, 63).addBox("ribbon_3", -0.8F, -0.8F, 0.0F, 1.6F, 1.6F, 7.5F), PartPose.offsetAndRotation(1.1F, 1.0F, 1.5F, 0.16F, 0.24F, 0.0F));
        // +0.18 yaw per link, mirroring ribbon_2.
        r3.addOrReplaceChild("ribbon_3_tip", CubeListBuilder.create().texOffs(135, 63).addBox("ribbon_3_tip", -0.6F, -0.6F, 0.0F, 1.2F, 1.2F, 6.5F), PartPose.offsetAndRotation(0.0F, 0.0F, 7.5F, 0.1F, 0.18F, 0.0F))
                .addOrReplaceChild("ribbon_3_end", CubeListBuilder.create().texOffs(164, 63).addBox("ribbon_3_end", -0.4F, -0.4F, 0.0F, 0.8F, 0.8F, 5.5F), PartPose.offsetAndRotation(0.0F, 0.0F, 6.5F, 0.1F, 0.18F, 0.0F))
                .addOrReplaceChild("ribbon_3_point", CubeListBuilder.create().texOffs(187, 63).addBox("ribbon_3_point", -0.2F, -0.2F, 0.0F, 0.4F, 0.4F, 4.5F), PartPose.offsetAndRotation(0.0F, 0.0F, 5.5F, 0.1F, 0.18F, 0.0F));

        // ribbon_4 starts on the body's centre line with zero yaw at every link. It bends only in
        // pitch, 0.24 at the root and 0.1 per later link, so it stays in the Y-Z plane. It reuses
        // ribbon_0's texture regions.
        PartDefinition r4 = body.addOrReplaceChild("ribbon_4", CubeListBuilder.create().texOffs(65, 63).addBox("ribbon_4", -0.8F, -0.8F, 0.0F, 1.6F, 1.6F, 7.5F), PartPose.offsetAndRotation(0.0F, 0.0F, 1.5F, 0.24F, 0.0F, 0.0F));
        // All-zero yaw keeps this chain symmetric about X 0.
        r4.addOrReplaceChild("ribbon_4_tip", CubeListBuilder.create().texOffs(119, 63).addBox("ribbon_4_tip", -0.6F, -0.6F, 0.0F, 1.2F, 1.2F, 6.5F), PartPose.offsetAndRotation(0.0F, 0.0F, 7.5F, 0.1F, 0.0F, 0.0F))
                .addOrReplaceChild("ribbon_4_end", CubeListBuilder.create().texOffs(151, 63).addBox("ribbon_4_end", -0.4F, -0.4F, 0.0F, 0.8F, 0.8F, 5.5F), PartPose.offsetAndRotation(0.0F, 0.0F, 6.5F, 0.1F, 0.0F, 0.0F))
                .addOrReplaceChild("ribbon_4_point", CubeListBuilder.create().texOffs(177, 63).addBox("ribbon_4_point", -0.2F, -0.2F, 0.0F, 0.4F, 0.4F, 4.5F), PartPose.offsetAndRotation(0.0F, 0.0F, 5.5F, 0.1F, 0.0F, 0.0F));

        // 256×256 is required here: texOffs reach U 212 (shell_x_0_0), beyond a 128-wide sheet.
        return LayerDefinition.create(m, 256, 256);
    }

    // ------------------------------------------------------------------
    // Mind Flayer / Illithid: humanoid, texture 128x128.
    // ------------------------------------------------------------------

    public static LayerDefinition mindFlayer() {
        // Humanoid centred on body at Y 12. The robe, collar, head, tentacles and arms are
        // children of body, while both legs hang from root, so a body rotation swings everything
        // above the waist and leaves the legs standing. The torso box runs from Y -12 to 0 above
        // the pivot, so head and collar at -12 sit on its top face, and the robe at -4 hangs from
        // entity Y 8 down to 20.5.
        final MeshDefinition mesh = new MeshDefinition();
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
        // Base, mid and tip are each offset by the previous segment's 3.3 length, so the chain is
        // continuous. An unbent tentacle reaches 3.3 + 3.3 + 3.6 + 3.4 = 13.6 from its base pivot.
        // The mid's 0.05 pitch and the tip's 0.06 bend the chain a little further than the base's
        // 0.16 alone.
        PartDefinition t1mid = tent1.addOrReplaceChild("tentacle_1_mid",
                CubeListBuilder.create()
                        .texOffs(108, 18).addBox("tentacle_1_mid", -0.7F, 0.0F, -0.7F, 1.4F, 3.3F, 1.4F),
                PartPose.offsetAndRotation(0.0F, 3.3F, 0.0F, 0.05F, 0.0F, 0.0F));
        // The tip part carries two boxes. "end" starts at Y 3.6, where the tip box ends, so the
        // two move as one rigid piece with no joint between them.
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
        // The base pivots sit at X -2.85, -0.95, 0.95 and 2.85, 1.9 apart and symmetric about X 0,
        // and at Z -3.0, just inside the head's front face at -3.4. The inner pair rolls ±0.06 and
        // the outer pair ±0.16.
        PartDefinition t2mid = tent2.addOrReplaceChild("tentacle_2_mid",
                CubeListBuilder.create()
                        .texOffs(108, 18).addBox("tentacle_2_mid", -0.7F, 0.0F, -0.7F, 1.4F, 3.3F, 1.4F),
                PartPose.offsetAndRotation(0.0F, 3.3F, 0.0F, 0.05F, 0.0F, 0.0F));
        // Tip of tentacle 2, with the same rigid tip + end pair as tentacle 1.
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
        // Mid of tentacle 3; from here the chain is identical to the left tentacles, and only the
        // base pose changes sign.
        PartDefinition t3mid = tent3.addOrReplaceChild("tentacle_3_mid",
                CubeListBuilder.create()
                        .texOffs(108, 18).addBox("tentacle_3_mid", -0.7F, 0.0F, -0.7F, 1.4F, 3.3F, 1.4F),
                PartPose.offsetAndRotation(0.0F, 3.3F, 0.0F, 0.05F, 0.0F, 0.0F));
        // Tip of tentacle 3.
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
        // Mid of tentacle 4, below the outer right base (X 2.85, roll -0.16).
        PartDefinition t4mid = tent4.addOrReplaceChild("tentacle_4_mid",
                CubeListBuilder.create()
                        .texOffs(108, 18).addBox("tentacle_4_mid", -0.7F, 0.0F, -0.7F, 1.4F, 3.3F, 1.4F),
                PartPose.offsetAndRotation(0.0F, 3.3F, 0.0F, 0.05F, 0.0F, 0.0F));
        // Tip of tentacle 4; it closes the last of the four chains on the head.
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
        // The right leg reuses the left leg's boxes and regions at X -1.5 on root. Leg 0–10 plus
        // foot 10–12 put the foot base at 12 + 12 = 24. The arms above pivot at X ±4, and each
        // sleeve (±1.25) overlaps the 3-wide half-torso by 0.25.
        root.addOrReplaceChild("leg_right",
                CubeListBuilder.create()
                        .texOffs(86, 0).addBox("leg", -1.0F, 0.0F, -1.0F, 2.0F, 10.0F, 2.0F)
                        .texOffs(82, 18).addBox("foot", -1.25F, 10.0F, -2.25F, 2.5F, 2.0F, 3.25F),
                PartPose.offset(-1.5F, 12.0F, 0.0F));

        // The 128×128 sheet; the highest region used begins at U 119 ("end").
        return LayerDefinition.create(mesh, 128, 128);
    }

    // ------------------------------------------------------------------
    // Shark: segmented body seg1 -> seg2 -> seg3 -> fluke, with the head
    // on the root. Texture 128x64.
    // ------------------------------------------------------------------

    public static LayerDefinition shark() {
        // Two separate chains hang from root at Y 16: the body chain seg1 → seg2 → seg3 → fluke,
        // and head with its jaw. Because head is not under seg1, bending seg1 leaves the head
        // where it is. Each segment's offset equals the rear face of its parent's box: the chest
        // ends at Z 5, where seg2 starts, and seg2's box ends at Z 7, where seg3 starts. The head
        // pivot at Z -5 is the chest's front face.
        final MeshDefinition mesh = new MeshDefinition();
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
        // Both lobes hang from the fluke root. The upper lobe rises (Y -8.925 to 0, with its tip
        // block to -10.37) at pitch -0.55, and the lower one hangs (Y 0 to 6.8) at +0.62, so both
        // sweep toward +Z, the rear. The fluke pivot at Z 7.2 lies inside the peduncle (Z 5 to 8),
        // and the root box spans Z 6.69 to 8.73.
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
        // The dorsal steps above stack without gaps (d1 Y -3.5..0, d2 -6..-3.5, d3 -8..-6, d4
        // -9..-8) while their lengths shrink 7.92, 5.28, 2.64, 1.1. The pelvic fins hang from seg2
        // at Z 5.6, near the rear of its 7-long box, so they follow seg2 rather than seg1.
        seg2.addOrReplaceChild("pelvic_left",
                CubeListBuilder.create().texOffs(71, 34).addBox("pelvic", 0.0F, -0.5F, -1.2F, 3.0F, 1.0F, 2.4F),
                PartPose.offsetAndRotation(2.8F, 2.6F, 5.6F, 0.5F, 0.0F, 0.45F));
        // The right pectoral box spans X -10.5 to 0 and grows away from the body toward -X, as the
        // left one spans 0 to 10.5 toward +X. The pose keeps the 0.6 pitch and negates the Y and Z
        // turns (-0.75, -0.95), which is the left fin reflected across X 0.
        seg1.addOrReplaceChild("pectoral_right",
                CubeListBuilder.create().mirror().texOffs(0, 34).addBox("pectoral", -10.5F, -0.6F, -2.6F, 10.5F, 1.2F, 5.2F)
                        .mirror(false),
                PartPose.offsetAndRotation(-2.4F, 3.15F, -2.0F, 0.6F, -0.75F, -0.95F));
        // The right pelvic fin follows the same rule: the box spans -3 to 0, the X offset is
        // negated, and the Z roll is negated.
        seg2.addOrReplaceChild("pelvic_right",
                CubeListBuilder.create().mirror().texOffs(71, 34).addBox("pelvic", -3.0F, -0.5F, -1.2F, 3.0F, 1.0F, 2.4F)
                        .mirror(false),
                PartPose.offsetAndRotation(-2.8F, 2.6F, 5.6F, 0.5F, 0.0F, -0.45F));

        // A 128×64 sheet, half as tall as most models here, so texOffs V values stay below 64 (the
        // highest is 34).
        return LayerDefinition.create(mesh, 128, 64);
    }

    // Names passed to addOrReplaceChild are keys, so reusing one under the same parent replaces the
    // earlier part.
    // ── Layer definitions ─────────────────────────────────────────────────────

    public static LayerDefinition eclipseFlytrap() {
        // A plant built from two trees on root. "roots" holds the crown block and eight leaves at
        // ground level. "stalk" holds the head with both jaws and the two vine chains. The stalk's
        // lower box starts at its pivot (Y 21) and its upper box ends at -18.6, where the head is
        // attached, so any stalk rotation swings head and vines together while the roots stay put.
        MeshDefinition mesh = new MeshDefinition();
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
        // Each leaf is split in two parts. An empty leaf_N part holds the position and yaw around
        // the crown, and its blade child holds only the pitch, so the lift of each blade can
        // change without touching its placement. leaf_0 sits 3.5 along +Z with no yaw. The blade
        // box spans Y -1.38 to 0, so its lower face lies on the leaf pivot.
        leaf0.addOrReplaceChild("leaf_0_blade",
                CubeListBuilder.create().texOffs(51, 53)
                    .addBox("leaf_0_blade", -3.7375f, -1.38f, 0, 7.475f, 1.38f, 12.65f),
                PartPose.offsetAndRotation(0, 0, 0, 0.75f, 0, 0));
        // The leaves sit on a circle of radius 3.5 at (3.5 sin θ, -1, 3.5 cos θ) with yaw θ, which
        // turns each blade's +Z length outward along its radius. For leaf_1, θ = 1.1781 (3π/8):
        // 3.5 × 0.9239 = 3.2336 and 3.5 × 0.3827 = 1.3394.
        PartDefinition leaf1 = roots.addOrReplaceChild("leaf_1",
                CubeListBuilder.create(),
                PartPose.offsetAndRotation(3.2336f, -1, 1.3394f, 0, 1.1781f, 0));
        // The odd blades are shorter (9.775 against 12.65) and pitched higher (0.95 against 0.75),
        // and they use their own texture region (0,68).
        leaf1.addOrReplaceChild("leaf_1_blade",
                CubeListBuilder.create().texOffs(0, 68)
                    .addBox("leaf_1_blade", -3.7375f, -1.38f, 0, 7.475f, 1.38f, 9.775f),
                PartPose.offsetAndRotation(0, 0, 0, 0.95f, 0, 0));
        // leaf_2 at θ = π/2: (3.5, -1, 0).
        PartDefinition leaf2 = roots.addOrReplaceChild("leaf_2",
                CubeListBuilder.create(),
                PartPose.offsetAndRotation(3.5f, -1, 0, 0, 1.5708f, 0));
        // Even blade, 12.65 long, at 0.75 pitch on region (51,53).
        leaf2.addOrReplaceChild("leaf_2_blade",
                CubeListBuilder.create().texOffs(51, 53)
                    .addBox("leaf_2_blade", -3.7375f, -1.38f, 0, 7.475f, 1.38f, 12.65f),
                PartPose.offsetAndRotation(0, 0, 0, 0.75f, 0, 0));
        // leaf_3 at θ = 2.7489 (7π/8): 3.5 × sin = 1.3394 and 3.5 × cos = -3.2336. The even leaves
        // sit at multiples of π/2 and the odd ones at 3π/8 + k·π/2, so each odd leaf lies 67.5°
        // past the even leaf before it and 22.5° short of the next.
        PartDefinition leaf3 = roots.addOrReplaceChild("leaf_3",
                CubeListBuilder.create(),
                PartPose.offsetAndRotation(1.3394f, -1, -3.2336f, 0, 2.7489f, 0));
        // Odd blade, the same as leaf_1's.
        leaf3.addOrReplaceChild("leaf_3_blade",
                CubeListBuilder.create().texOffs(0, 68)
                    .addBox("leaf_3_blade", -3.7375f, -1.38f, 0, 7.475f, 1.38f, 9.775f),
                PartPose.offsetAndRotation(0, 0, 0, 0.95f, 0, 0));
        // leaf_4 at θ = π: straight back along -Z.
        PartDefinition leaf4 = roots.addOrReplaceChild("leaf_4",
                CubeListBuilder.create(),
                PartPose.offsetAndRotation(0, -1, -3.5f, 0, 3.1416f, 0));
        // Even blade, the same as leaf_0's.
        leaf4.addOrReplaceChild("leaf_4_blade",
                CubeListBuilder.create().texOffs(51, 53)
                    .addBox("leaf_4_blade", -3.7375f, -1.38f, 0, 7.475f, 1.38f, 12.65f),
                PartPose.offsetAndRotation(0, 0, 0, 0.75f, 0, 0));
        // leaf_5 at θ = 4.3197 (11π/8): both coordinates negative.
        PartDefinition leaf5 = roots.addOrReplaceChild("leaf_5",
                CubeListBuilder.create(),
                PartPose.offsetAndRotation(-3.2336f, -1, -1.3394f, 0, 4.3197f, 0));
        // Odd blade.
        leaf5.addOrReplaceChild("leaf_5_blade",
                CubeListBuilder.create().texOffs(0, 68)
                    .addBox("leaf_5_blade", -3.7375f, -1.38f, 0, 7.475f, 1.38f, 9.775f),
                PartPose.offsetAndRotation(0, 0, 0, 0.95f, 0, 0));
        // leaf_6 at θ = 3π/2; the -0.0f cosine term places it the same as 0.
        PartDefinition leaf6 = roots.addOrReplaceChild("leaf_6",
                CubeListBuilder.create(),
                PartPose.offsetAndRotation(-3.5f, -1, -0.0f, 0, 4.7124f, 0));
        // Even blade.
        leaf6.addOrReplaceChild("leaf_6_blade",
                CubeListBuilder.create().texOffs(51, 53)
                    .addBox("leaf_6_blade", -3.7375f, -1.38f, 0, 7.475f, 1.38f, 12.65f),
                PartPose.offsetAndRotation(0, 0, 0, 0.75f, 0, 0));
        // leaf_7 at θ = 5.8905 (15π/8): X -1.3394, Z 3.2336.
        PartDefinition leaf7 = roots.addOrReplaceChild("leaf_7",
                CubeListBuilder.create(),
                PartPose.offsetAndRotation(-1.3394f, -1, 3.2336f, 0, 5.8905f, 0));
        // The last odd blade; it closes the ring of eight.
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
        // upper_jaw and lower_jaw both sit at the head pivot with zero offset, and their boxes
        // reach forward to Z -19.136, so an X rotation on either swings it about the rear edge
        // like a hinge. The upper teeth hang from the jaw's underside (Y 0 to 3.588). The
        // front-row starts step by 4.186, which puts centres at -8.372, -4.186, 0, 4.186 and
        // 8.372; the side pairs are centred at ±9.568.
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
        // Head sizes share a factor of 1.196: 3.588 = 3 × 1.196, 1.794 = 1.5 × 1.196, 21.528 = 18
        // × 1.196. The lower teeth rise from the lower jaw's top face (Y -3.588 to 0). Their front
        // centres at -6.279, -2.093, 2.093 and 6.279 fall between the upper front teeth, so the
        // rows interleave. The side teeth share the upper ones' X (±9.568) but sit at other Z
        // depths.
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
        // The crests stand on the upper jaw's top face (Y -7.176) at X -5.98, 0 and 5.98, all
        // pitched 0.6. The outer two also roll +0.5 and -0.5 so they lean away from the centre
        // one. As children of upper_jaw, they move with it when it rotates.
        upperJaw.addOrReplaceChild("crest_1",
                CubeListBuilder.create()
                        .texOffs(67, 68).addBox("crest_1", -1.196f, -7.176f, -1.196f, 2.392f, 7.176f, 2.392f),
                PartPose.offsetAndRotation(0, -7.176f, 0, 0.6f, 0, 0));
        // The right crest mirrors crest_0's X and roll; all three share the region (67,68).
        upperJaw.addOrReplaceChild("crest_2",
                CubeListBuilder.create()
                        .texOffs(67, 68).addBox("crest_2", -1.196f, -7.176f, -1.196f, 2.392f, 7.176f, 2.392f),
                PartPose.offsetAndRotation(5.98f, -7.176f, 0, 0.6f, 0, -0.5f));

        // ── Vines (3 segments each side) ──
        float vs = 7.2f, vh = 1.5f, vz = 1.5f, lv = 4.2f;
        // vs, vh, vz and lv are shared sizes. vs is both a segment's box length and the next
        // segment's offset, so changing it keeps the segments end to end. vine_left_1 starts at X
        // 2.5 and Y -9.92, the top of the lower stalk box. The stalk is 7 wide (±3.5), so the
        // first segment starts 1 unit inside it.
        PartDefinition vl1 = stalk.addOrReplaceChild("vine_left_1",
                CubeListBuilder.create()
                        .texOffs(8, 80).addBox("vine", 0, -vh / 2, -vz / 2, vs, vh, vz)
                        .texOffs(26, 80).addBox("vleaf", 1.2f, -0.3f, -2.1f, lv, 0.6f, 1.8f),
                PartPose.offset(2.5f, -9.92f, 0));
        // The offset of vs (7.2) places this segment at the first one's far end; the vine box is
        // centred on Y and Z by -vh / 2 and -vz / 2.
        PartDefinition vl2 = vl1.addOrReplaceChild("vine_left_2",
                CubeListBuilder.create()
                        .texOffs(8, 80).addBox("vine", 0, -vh / 2, -vz / 2, vs, vh, vz)
                        .texOffs(26, 80).addBox("vleaf", 1.2f, -0.3f, -2.1f, lv, 0.6f, 1.8f),
                PartPose.offset(vs, 0, 0));
        // Third segment; an unbent vine reaches X 2.5 + 3 × 7.2 = 24.1 from the stalk axis.
        vl2.addOrReplaceChild("vine_left_3",
                CubeListBuilder.create()
                        .texOffs(8, 80).addBox("vine", 0, -vh / 2, -vz / 2, vs, vh, vz)
                        .texOffs(26, 80).addBox("vleaf", 1.2f, -0.3f, -2.1f, lv, 0.6f, 1.8f),
                PartPose.offset(vs, 0, 0));

        // The right vines mirror the left: boxes run from -vs to 0 and children are offset by -vs,
        // so they grow toward -X. The vleaf moves from 1.2..5.4 to -5.4..-1.2. Each addBox is
        // wrapped in its own mirror()/mirror(false) so that only that box's UVs flip.
        PartDefinition vr1 = stalk.addOrReplaceChild("vine_right_1",
                CubeListBuilder.create()
                        .mirror().texOffs(8, 80).addBox("vine", -vs, -vh / 2, -vz / 2, vs, vh, vz).mirror(false)
                        .mirror().texOffs(26, 80).addBox("vleaf", -5.4f, -0.3f, -2.1f, lv, 0.6f, 1.8f).mirror(false),
                PartPose.offset(-2.5f, -9.92f, 0));
        // Offset -vs puts this segment at the end of vine_right_1.
        PartDefinition vr2 = vr1.addOrReplaceChild("vine_right_2",
                CubeListBuilder.create()
                        .mirror().texOffs(8, 80).addBox("vine", -vs, -vh / 2, -vz / 2, vs, vh, vz).mirror(false)
                        .mirror().texOffs(26, 80).addBox("vleaf", -5.4f, -0.3f, -2.1f, lv, 0.6f, 1.8f).mirror(false),
                PartPose.offset(-vs, 0, 0));
        // Last right segment, mirroring vine_left_3.
        vr2.addOrReplaceChild("vine_right_3",
                CubeListBuilder.create()
                        .mirror().texOffs(8, 80).addBox("vine", -vs, -vh / 2, -vz / 2, vs, vh, vz).mirror(false)
                        .mirror().texOffs(26, 80).addBox("vleaf", -5.4f, -0.3f, -2.1f, lv, 0.6f, 1.8f).mirror(false),
                PartPose.offset(-vs, 0, 0));

        // The 128×128 sheet; the highest V used is 80, for the teeth and vines.
        return LayerDefinition.create(mesh, 128, 128);
    }

    /**
     * Quadruped with body, head and four legs all on root, so head and legs do not follow a body
     * rotation; only the tail is a body child. The body at Y 9 spans 4 to 14, and the legs hang
     * from Y 14, its underside. The head pivot at Z -9 is the torso's front face, and the tail at
     * Z 9.5 is the rump's rear face.
     */
    public static LayerDefinition bear() {
        MeshDefinition mesh = new MeshDefinition();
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
        // Same boxes and regions as ear_left at mirrored X (-3.9). The boxes are centred on the
        // pivot in X, so only the UVs flip and the coordinates stay as they are.
        head.addOrReplaceChild("ear_right",
                CubeListBuilder.create()
                        .mirror().texOffs(117, 28).addBox("ear", -1.7f, -2.4f, -0.75f, 3.4f, 2.4f, 1.5f).mirror(false)
                        .mirror().texOffs(0, 40).addBox("ear_top", -1.1f, -3.2f, -0.75f, 2.2f, 0.8f, 1.5f).mirror(false),
                PartPose.offset(-3.9f, -5, -3.5f));

        // Legs (right ones mirrored)
        float legH = 7.5f, footY = 7.5f, r = 3.0f;
        // legH and footY must stay equal for the foot to start where the leg box ends; leg 7.5
        // plus foot 2.5 from Y 14 puts the foot base at 24. r is the legs' X offset (±3), the
        // front pair sits at Z -6 and the back pair at +6.
        root.addOrReplaceChild("leg_fl",
                CubeListBuilder.create()
                        .texOffs(0, 28).addBox("leg", -2.25f, 0, -2.25f, 4.5f, legH, 4.5f)
                        .texOffs(52, 28).addBox("foot", -2.5f, footY, -3, 5, 2.5f, 5.5f),
                PartPose.offset(r, 14, -6));
        // Front-right leg: -r in X, with each box flipped in UV by its own mirror pair.
        root.addOrReplaceChild("leg_fr",
                CubeListBuilder.create()
                        .mirror().texOffs(0, 28).addBox("leg", -2.25f, 0, -2.25f, 4.5f, legH, 4.5f).mirror(false)
                        .mirror().texOffs(52, 28).addBox("foot", -2.5f, footY, -3, 5, 2.5f, 5.5f).mirror(false),
                PartPose.offset(-r, 14, -6));
        // Back-left leg at Z +6, otherwise identical to leg_fl.
        root.addOrReplaceChild("leg_bl",
                CubeListBuilder.create()
                        .texOffs(0, 28).addBox("leg", -2.25f, 0, -2.25f, 4.5f, legH, 4.5f)
                        .texOffs(52, 28).addBox("foot", -2.5f, footY, -3, 5, 2.5f, 5.5f),
                PartPose.offset(r, 14, 6));
        // Back-right leg, combining the mirror of leg_fr with the Z of leg_bl.
        root.addOrReplaceChild("leg_br",
                CubeListBuilder.create()
                        .mirror().texOffs(0, 28).addBox("leg", -2.25f, 0, -2.25f, 4.5f, legH, 4.5f).mirror(false)
                        .mirror().texOffs(52, 28).addBox("foot", -2.5f, footY, -3, 5, 2.5f, 5.5f).mirror(false),
                PartPose.offset(-r, 14, 6));

        // The 128×128 sheet; the highest U used is 117 (ear).
        return LayerDefinition.create(mesh, 128, 128);
    }

    // Holds no state. Each call builds a new MeshDefinition, so the returned layers share no parts.
    // addOrReplaceChild keys children by name, so reusing a name on the same parent replaces the
    // earlier part.
    // =====================================================================
    // TIGER
    //  • broad shoulder mass over a long barrel
    //  • short muzzle, small jaw, compact ears, legs with big paws
    //  • two-segment tail that can move independently
    // =====================================================================
    public static LayerDefinition tiger() {
        // Same layout as bear: body, head and legs on root, and the tail chain under body. The
        // body at Y 13.7 spans Y 10.2 to 17.2, and the legs start at 17.2, its underside; leg 5.3
        // plus foot 1.5 reaches 24. The head pivot at Z -10 matches the torso's front face, and
        // the shoulders reach 0.5 further forward.
        MeshDefinition m = new MeshDefinition();
        PartDefinition root = m.getRoot();

        // ---- BODY -----------------------------------------------------
        // The torso leads; the tail attaches to it.
        PartDefinition torso = root.addOrReplaceChild("body",
                CubeListBuilder.create()
                        // main barrel
                        .texOffs(0, 0)
                        .addBox("torso", -3.5F, -3.5F, -10.0F, 7.0F, 7.0F, 20.0F)
                        // layered forward shoulder mass
                        .texOffs(54, 0)
                        .addBox("shoulders", -4.0F, -3.75F, -10.5F, 8.0F, 7.5F, 5.0F),
                PartPose.offset(0.0F, 13.7F, 0.0F));

        // ---- tail: pivots at the rump, with a drooping tip segment ----
        PartDefinition tiger_tail = torso.addOrReplaceChild("tail",
                CubeListBuilder.create().texOffs(108, 0)
                        .addBox("tail", -1.0F, -1.0F, 0.0F, 2.0F, 2.0F, 7.0F),
                PartPose.offsetAndRotation(0.0F, -2.0F, 10.0F, -0.45F, 0.0F, 0.0F));
        // Offset 7 equals the tail box's length, so the tip pivots at the tail's end. The pitches
        // compound, -0.45 on tail and -0.8 here, so the tip points about -1.25 rad off the body's
        // axis. tail_mid (Z 0–5) and tail_end (5–7.5) are one rigid part.
        tiger_tail.addOrReplaceChild("tail_tip",
                CubeListBuilder.create().texOffs(13, 27)
                        .addBox("tail_mid", -0.9F, -0.9F, 0.0F, 1.8F, 1.8F, 5.0F)
                        .texOffs(103, 27)
                        .addBox("tail_end", -1.0F, -1.0F, 5.0F, 2.0F, 2.0F, 2.5F),
                PartPose.offsetAndRotation(0.0F, 0.0F, 7.0F, -0.8F, 0.0F, 0.0F));

        // ---- HEAD — rounded skull with a short muzzle set into the face
        PartDefinition head = root.addOrReplaceChild("head",
                CubeListBuilder.create()
                        // rounded skull
                        .texOffs(80, 0)
                        .addBox("skull", -4.0F, -3.5F, -6.0F, 8.0F, 6.0F, 6.0F)
                        // short broad muzzle
                        .texOffs(88, 27)
                        .addBox("muzzle", -2.5F, -0.6F, -8.2F, 5.0F, 3.0F, 2.2F)
                        // cheek definition — keeps the head less rectangular
                        .texOffs(27, 27)
                        .addBox("cheek_l", 3.6F, -0.6F, -5.8F, 1.6F, 3.4F, 3.6F)
                        .texOffs(38, 27)
                        .addBox("cheek_r", -5.2F, -0.6F, -5.8F, 1.6F, 3.4F, 3.6F)
                        // chin under the mouth
                        .texOffs(49, 27)
                        .addBox("chin", -3.2F, 2.5F, -6.0F, 6.4F, 0.9F, 4.8F),
                PartPose.offset(0.0F, 10.0F, -10.0F));
        // jaw for chomp
        head.addOrReplaceChild("jaw",
                CubeListBuilder.create().texOffs(112, 27)
                        .addBox("jaw", -2.2F, 0.0F, -2.4F, 4.4F, 1.0F, 2.4F),
                PartPose.offset(0.0F, 2.4F, -6.0F));
        // ears set back on top of the skull
        head.addOrReplaceChild("ear_left",
                CubeListBuilder.create().texOffs(0, 36)
                        .addBox("ear", -1.3F, -2.6F, -0.5F, 2.6F, 2.6F, 1.0F),
                PartPose.offset(2.8F, -3.5F, -2.5F));
        // The right ear: same box at X -2.8, with the UV flipped.
        head.addOrReplaceChild("ear_right",
                CubeListBuilder.create().mirror().texOffs(0, 36)
                        .addBox("ear", -1.3F, -2.6F, -0.5F, 2.6F, 2.6F, 1.0F).mirror(false),
                PartPose.offset(-2.8F, -3.5F, -2.5F));

        // ---- LEGS — leg plus paw, offset a little from the torso flank ----
        root.addOrReplaceChild("leg_fl",
                CubeListBuilder.create().texOffs(0, 27)
                        .addBox("leg", -1.6F, 0.0F, -1.6F, 3.2F, 5.3F, 3.2F)
                        .texOffs(72, 27)
                        .addBox("foot", -1.85F, 5.3F, -2.35F, 3.7F, 1.5F, 4.2F),
                PartPose.offset(2.4F, 17.2F, -7.0F));
        // The front-right leg flips both boxes in UV; mirror() is called again before the foot
        // because the mirror(false) after the leg cleared it.
        root.addOrReplaceChild("leg_fr",
                CubeListBuilder.create().mirror().texOffs(0, 27)
                        .addBox("leg", -1.6F, 0.0F, -1.6F, 3.2F, 5.3F, 3.2F).mirror(false)
                        .mirror()
                        .texOffs(72, 27)
                        .addBox("foot", -1.85F, 5.3F, -2.35F, 3.7F, 1.5F, 4.2F).mirror(false),
                PartPose.offset(-2.4F, 17.2F, -7.0F));
        // Back-left leg at Z 7, otherwise identical to leg_fl.
        root.addOrReplaceChild("leg_bl",
                CubeListBuilder.create().texOffs(0, 27)
                        .addBox("leg", -1.6F, 0.0F, -1.6F, 3.2F, 5.3F, 3.2F)
                        .texOffs(72, 27)
                        .addBox("foot", -1.85F, 5.3F, -2.35F, 3.7F, 1.5F, 4.2F),
                PartPose.offset(2.4F, 17.2F, 7.0F));
        
        // Back-right leg, mirroring leg_fr at the back.
        root.addOrReplaceChild("leg_br",
                CubeListBuilder.create().mirror().texOffs(0, 27)
                        .addBox("leg", -1.6F, 0.0F, -1.6F, 3.2F, 5.3F, 3.2F).mirror(false)
                        .mirror()
                        .texOffs(72, 27)
                        .addBox("foot", -1.85F, 5.3F, -2.35F, 3.7F, 1.5F, 4.2F).mirror(false),
                PartPose.offset(-2.4F, 17.2F, 7.0F));

        // The 128×128 sheet; the highest U used is 112 (jaw).
        return LayerDefinition.create(m, 128, 128);
    }

    // =====================================================================
    // MOOSE
    //  • tall, long barrel with a shoulder hump
    //  • long head with a heavy nose and a dewlap
    //  • broad flat palmated antlers
    // =====================================================================
    public static LayerDefinition moose() {
        // The body at Y 6 spans 0 to 12 (±6), and the legs attach on root at Y 12, right at its
        // underside: upper 0–6.6, sock 6.6–10.8, hoof 10.8–12, so the hoof base is at 24. The
        // head, with its ears, jaw and both antlers, forms one subtree at (0, 0.5, -10) on root,
        // separate from the body.
        MeshDefinition m = new MeshDefinition();
        PartDefinition root = m.getRoot();

        // ---- BODY — long level barrel ---
        PartDefinition torso = root.addOrReplaceChild("body",
                CubeListBuilder.create()
                        .texOffs(0, 0)
                        .addBox("torso", -5.0F, -6.0F, -10.0F, 10.0F, 12.0F, 20.0F)
                        // light hump / shoulder shelf
                        .texOffs(84, 0)
                        .addBox("hump", -4.5F, -8.5F, -10.0F, 9.0F, 2.5F, 8.0F),
                PartPose.offset(0.0F, 6.0F, 0.0F));
        // short tail
        torso.addOrReplaceChild("tail",
                CubeListBuilder.create().texOffs(30, 43)
                        .addBox("tail", -1.0F, -1.0F, 0.0F, 2.0F, 2.0F, 1.5F),
                PartPose.offsetAndRotation(0.0F, -5.0F, 10.0F, 0.4F, 0.0F, 0.0F));

        // ---- HEAD — long, with the nose projecting forward ----
        PartDefinition head = root.addOrReplaceChild("head",
                CubeListBuilder.create()
                        // skull (ears sit here)
                        .texOffs(60, 0)
                        .addBox("skull", -3.25F, -3.5F, -5.5F, 6.5F, 6.5F, 5.5F)
                        // long muzzle projecting off the front
                        .texOffs(0, 32)
                        .addBox("muzzle", -2.8F, -2.4F, -10.5F, 5.6F, 5.6F, 5.0F)
                        // heavy nose at the end of the muzzle
                        .texOffs(88, 32)
                        .addBox("nose", -3.0F, -2.6F, -11.8F, 6.0F, 4.2F, 1.6F)
                        // dewlap under the chin
                        .texOffs(60, 32)
                        .addBox("dewlap", -1.0F, 3.0F, -6.5F, 2.0F, 5.0F, 2.0F),
                PartPose.offset(0.0F, 0.5F, -10.0F));
        // The jaw pivots at Z -5.5, the skull's front face, and Y 3.2. Its box runs Z -5 to 0 from
        // there, i.e. -10.5 to -5.5 in head space, the same span as the muzzle above.
        head.addOrReplaceChild("jaw",
                CubeListBuilder.create().texOffs(68, 32)
                        .addBox("jaw", -2.4F, 0.0F, -5.0F, 4.8F, 1.0F, 5.0F),
                PartPose.offset(0.0F, 3.2F, -5.5F));
        // ears on the side of the skull, angled out from the base
        head.addOrReplaceChild("ear_left",
                CubeListBuilder.create().texOffs(37, 43)
                        .addBox("ear", -0.7F, -2.5F, -0.5F, 1.4F, 2.5F, 1.0F),
                PartPose.offsetAndRotation(3.25F, -3.0F, -1.5F, 0.0F, 0.0F, 0.9F));
        // broad flat palmated rack
        head.addOrReplaceChild("antler_left",
                CubeListBuilder.create()
                        // beam running out sideways from the skull
                        .texOffs(0, 43)
                        .addBox("beam", 0.0F, -1.6F, -0.9F, 8.8F, 1.6F, 1.8F)
                        // broad flat palm swept up off the beam
                        .texOffs(34, 32)
                        .addBox("palm", 6.6F, -7.0F, -1.6F, 5.8F, 5.8F, 1.4F)
                        // small inner point + a row of tines along the palm's top edge
                        .texOffs(22, 43)
                        .addBox("inner", 4.2F, -3.8F, -1.3F, 2.6F, 2.4F, 1.1F)
                        .texOffs(42, 43)
                        .addBox("tine0", 6.8F, -8.5F, -1.6F, 1.0F, 1.5F, 1.4F)
                        .texOffs(42, 43)
                        .addBox("tine1", 8.25F, -8.5F, -1.6F, 1.0F, 1.5F, 1.4F)
                        .texOffs(42, 43)
                        .addBox("tine2", 9.7F, -8.5F, -1.6F, 1.0F, 1.5F, 1.4F)
                        .texOffs(42, 43)
                        .addBox("tine3", 11.15F, -8.5F, -1.6F, 1.0F, 1.5F, 1.4F),
                PartPose.offset(2.4375F, -3.5F, -2.8F));
        // ear_right and the antler_right below mirror the left side: ear roll 0.9 becomes -0.9,
        // and every antler box's X range is negated (beam 0..8.8 → -8.8..0, palm 6.6..12.4 →
        // -12.4..-6.6, tines 6.8..7.8 → -7.8..-6.8, and so on). On both sides the four tines step
        // 1.45 apart along the palm's top edge at Y -7, which they sit on.
        head.addOrReplaceChild("ear_right",
                CubeListBuilder.create().mirror().texOffs(37, 43)
                        .addBox("ear", -0.7F, -2.5F, -0.5F, 1.4F, 2.5F, 1.0F).mirror(false),
                PartPose.offsetAndRotation(-3.25F, -3.0F, -1.5F, 0.0F, 0.0F, -0.9F));
        // right rack mirrors the left (grows toward -x)
        head.addOrReplaceChild("antler_right",
                CubeListBuilder.create().mirror()
                        .texOffs(0, 43).addBox("beam", -8.8F, -1.6F, -0.9F, 8.8F, 1.6F, 1.8F).mirror(false)
                        .mirror()
                        .texOffs(34, 32).addBox("palm", -12.4F, -7.0F, -1.6F, 5.8F, 5.8F, 1.4F).mirror(false)
                        .mirror()
                        .texOffs(22, 43).addBox("inner", -6.8F, -3.8F, -1.3F, 2.6F, 2.4F, 1.1F).mirror(false)
                        .texOffs(42, 43).addBox("tine0", -7.8F, -8.5F, -1.6F, 1.0F, 1.5F, 1.4F)
                        .texOffs(42, 43).addBox("tine1", -9.25F, -8.5F, -1.6F, 1.0F, 1.5F, 1.4F)
                        .texOffs(42, 43).addBox("tine2", -10.7F, -8.5F, -1.6F, 1.0F, 1.5F, 1.4F)
                        .texOffs(42, 43).addBox("tine3", -12.15F, -8.5F, -1.6F, 1.0F, 1.5F, 1.4F),
                PartPose.offset(-2.4375F, -3.5F, -2.8F));

        // ---- LEGS — long and straight: upper leg, sock and hoof ----
        root.addOrReplaceChild("leg_fl",
                CubeListBuilder.create().texOffs(22, 32)
                        .addBox("upper", -1.5F, 0.0F, -1.5F, 3.0F, 6.6F, 3.0F)
                        .texOffs(49, 32)
                        .addBox("sock", -1.35F, 6.6F, -1.35F, 2.7F, 4.2F, 2.7F)
                        .texOffs(104, 32)
                        .addBox("hoof", -1.5F, 10.8F, -1.6F, 3.0F, 1.2F, 3.2F),
                PartPose.offset(3.0F, 12.0F, -7.0F));
        
        // Front-right leg; each of the three boxes has its own mirror()/mirror(false) pair.
        root.addOrReplaceChild("leg_fr",
                CubeListBuilder.create().mirror().texOffs(22, 32)
                        .addBox("upper", -1.5F, 0.0F, -1.5F, 3.0F, 6.6F, 3.0F).mirror(false)
                        .mirror()
                        .texOffs(49, 32)
                        .addBox("sock", -1.35F, 6.6F, -1.35F, 2.7F, 4.2F, 2.7F).mirror(false)
                        .mirror()
                        .texOffs(104, 32)
                        .addBox("hoof", -1.5F, 10.8F, -1.6F, 3.0F, 1.2F, 3.2F).mirror(false),
                PartPose.offset(-3.0F, 12.0F, -7.0F));
        
        // Back-left leg at Z 7.
        root.addOrReplaceChild("leg_bl",
                CubeListBuilder.create().texOffs(22, 32)
                        .addBox("upper", -1.5F, 0.0F, -1.5F, 3.0F, 6.6F, 3.0F)
                        .texOffs(49, 32)
                        .addBox("sock", -1.35F, 6.6F, -1.35F, 2.7F, 4.2F, 2.7F)
                        .texOffs(104, 32)
                        .addBox("hoof", -1.5F, 10.8F, -1.6F, 3.0F, 1.2F, 3.2F),
                PartPose.offset(3.0F, 12.0F, 7.0F));
        // Back-right leg.
        root.addOrReplaceChild("leg_br",
                CubeListBuilder.create().mirror().texOffs(22, 32)
                        .addBox("upper", -1.5F, 0.0F, -1.5F, 3.0F, 6.6F, 3.0F).mirror(false)
                        .mirror()
                        .texOffs(49, 32)
                        .addBox("sock", -1.35F, 6.6F, -1.35F, 2.7F, 4.2F, 2.7F).mirror(false)
                        .mirror()
                        .texOffs(104, 32)
                        .addBox("hoof", -1.5F, 10.8F, -1.6F, 3.0F, 1.2F, 3.2F).mirror(false),
                PartPose.offset(-3.0F, 12.0F, 7.0F));

        // The 128×128 sheet; the highest U used is 104 (hoof).
        return LayerDefinition.create(m, 128, 128);
    }

    // =====================================================================
    // DEER  — smaller, slender proportions, four legs and forked antlers.
    // =====================================================================
    public static LayerDefinition deer() {
        // The torso at Y 9.75 spans Y 5.187 to 14.313; the neck and tail are its children, while
        // the head and all four legs sit on root. The legs at Y 13 overlap the torso's lower 1.313
        // and reach 13 + 9.8 + 1.2 = 24. The tail pivot at Z 7.28 is the torso's rear face.
        MeshDefinition m = new MeshDefinition();
        PartDefinition root = m.getRoot();

        // ---- BODY — slim torso carrying the neck and tail ----
        PartDefinition torso = root.addOrReplaceChild("body",
                CubeListBuilder.create()
                        .texOffs(0, 0)
                        .addBox("torso", -2.5F, -4.563F, -7.28F, 5.0F, 9.126F, 14.56F),
                PartPose.offset(0.0F, 9.75F, 0.0F));
        // The neck pivots at Z -6.16, inside the torso front at -7.28, and rises from there (box Y
        // -5.6 to 0), pitched 0.3. It is a torso child while the head is on root, so a torso
        // rotation moves the neck but not the head.
        torso.addOrReplaceChild("neck",
                CubeListBuilder.create().texOffs(66, 0)
                        .addBox("neck", -1.56F, -5.6F, -1.69F, 3.12F, 5.6F, 3.38F),
                PartPose.offsetAndRotation(0.0F, -3.159F, -6.16F, 0.3F, 0.0F, 0.0F));
        // small flat tail
        torso.addOrReplaceChild("tail",
                CubeListBuilder.create().texOffs(97, 0)
                        .addBox("tail", -1.44F, -0.96F, 0.0F, 2.88F, 3.84F, 1.92F),
                PartPose.offsetAndRotation(0.0F, -3.861F, 7.28F, 0.45F, 0.0F, 0.0F));

        // ---- HEAD — wedge-shaped: a narrower muzzle projects forward of the
        //      skull; ears and antlers sit on the skull. ----
        PartDefinition head = root.addOrReplaceChild("head",
                CubeListBuilder.create()
                        // skull
                        .texOffs(49, 0)
                        .addBox("skull", -1.8427F, -2.275F, -3.9F, 3.6855F, 4.55F, 4.55F)
                        // narrow forward muzzle
                        .texOffs(86, 0)
                        .addBox("muzzle", -1.1583F, -0.91F, -7.02F, 2.3166F, 2.86F, 3.12F),
                PartPose.offset(0.0F, 1.4F, -8.1F));
        // small jaw along the muzzle underside
        head.addOrReplaceChild("jaw",
                CubeListBuilder.create().texOffs(107, 0)
                        .addBox("jaw", -1.17F, 0.0F, -2.99F, 2.34F, 0.78F, 2.99F),
                PartPose.offset(0.0F, 1.95F, -3.9F));
        // The ear pivots at X 1.8427, the skull's side face (3.6855 / 2). Its box stands upward
        // and is turned by 0.2 yaw and 1.0 roll.
        head.addOrReplaceChild("ear_left",
                CubeListBuilder.create().texOffs(79, 0)
                        .addBox("ear", -0.52F, -4.16F, -1.17F, 1.04F, 4.16F, 2.34F),
                PartPose.offsetAndRotation(1.8427F, -1.56F, -0.65F, 0.0F, 0.2F, 1.0F));
        // forked antler: burr, stacked beam with tip, a forward brow tine and an outward fork
        head.addOrReplaceChild("antler_left",
                CubeListBuilder.create()
                        // ring of bone at the skull
                        .texOffs(16, 24).addBox("burr",       -0.8F,  -0.8F, -0.8F,  1.6F, 0.8F, 1.6F)
                        // beam — stacked upward, narrowing to the tip
                        .texOffs(11, 24).addBox("beam_lo",    -0.6F,  -2.8F, -0.6F,  1.2F, 2.0F, 1.2F)
                        .texOffs(29, 24).addBox("beam_hi",    -0.5F,  -4.4F, -0.5F,  1.0F, 1.6F, 1.0F)
                        .texOffs(33, 24).addBox("tip",        -0.45F, -5.2F, -0.45F, 0.9F, 0.8F, 0.9F)
                        // brow tine — branches forward off the beam
                        .texOffs(23, 24).addBox("brow_tine",  -0.45F, -2.3F, -2.3F,  0.9F, 0.9F, 1.7F)
                        // fork — branches outward off the beam, with a tine rising from its end
                        .texOffs(37, 24).addBox("fork",        0.5F,  -3.9F, -0.45F, 1.1F, 0.9F, 0.9F)
                        .texOffs(41, 24).addBox("fork_tine",   1.0F,  -5.0F, -0.45F, 0.9F, 1.1F, 0.9F),
                PartPose.offsetAndRotation(1.0135F, -2.275F, -1.3F, -0.12F, 0.0F, 0.1F));
        // The left antler stacks without gaps: burr Y -0.8..0, beam_lo -2.8..-0.8, beam_hi
        // -4.4..-2.8, tip -5.2..-4.4, and fork_tine (-5.0..-3.9) sits on top of the fork
        // (-3.9..-3.0). The right ear negates the left's yaw and roll, and antler_right below
        // negates the X of the fork (0.5..1.6 → -1.6..-0.5) and fork_tine (1.0..1.9 → -1.9..-1.0),
        // wrapping each box in its own mirror pair.
        head.addOrReplaceChild("ear_right",
                CubeListBuilder.create().mirror().texOffs(79, 0)
                        .addBox("ear", -0.52F, -4.16F, -1.17F, 1.04F, 4.16F, 2.34F).mirror(false),
                PartPose.offsetAndRotation(-1.8427F, -1.56F, -0.65F, 0.0F, -0.2F, -1.0F));
        // right antler = mirror
        head.addOrReplaceChild("antler_right",
                CubeListBuilder.create().mirror()
                        .texOffs(16, 24).addBox("burr",       -0.8F,  -0.8F, -0.8F,  1.6F, 0.8F, 1.6F).mirror(false)
                        .mirror()
                        .texOffs(11, 24).addBox("beam_lo",    -0.6F,  -2.8F, -0.6F,  1.2F, 2.0F, 1.2F).mirror(false)
                        .mirror()
                        .texOffs(29, 24).addBox("beam_hi",    -0.5F,  -4.4F, -0.5F,  1.0F, 1.6F, 1.0F).mirror(false)
                        .mirror()
                        .texOffs(33, 24).addBox("tip",        -0.45F, -5.2F, -0.45F, 0.9F, 0.8F, 0.9F).mirror(false)
                        .mirror()
                        .texOffs(23, 24).addBox("brow_tine",  -0.45F, -2.3F, -2.3F,  0.9F, 0.9F, 1.7F).mirror(false)
                        .mirror()
                        .texOffs(37, 24).addBox("fork",       -1.6F,  -3.9F, -0.45F, 1.1F, 0.9F, 0.9F).mirror(false)
                        .mirror()
                        .texOffs(41, 24).addBox("fork_tine",  -1.9F,  -5.0F, -0.45F, 0.9F, 1.1F, 0.9F).mirror(false),
                PartPose.offsetAndRotation(-1.0135F, -2.275F, -1.3F, -0.12F, 0.0F, -0.1F));

        // ---- LEGS — long slim leg plus a separate hoof block ----
        root.addOrReplaceChild("leg_fl",
                CubeListBuilder.create().texOffs(40, 0)
                        .addBox("leg", -1.0875F, 0.0F, -1.0875F, 2.175F, 9.8F, 2.175F)
                        .texOffs(0, 24)
                        .addBox("hoof", -1.2325F, 9.8F, -1.45F, 2.465F, 1.2F, 2.755F),
                PartPose.offset(1.6F, 13.0F, -5.0F));
        
        // Front-right leg, with each box UV-flipped.
        root.addOrReplaceChild("leg_fr",
                CubeListBuilder.create().mirror().texOffs(40, 0)
                        .addBox("leg", -1.0875F, 0.0F, -1.0875F, 2.175F, 9.8F, 2.175F).mirror(false)
                        .mirror()
                        .texOffs(0, 24)
                        .addBox("hoof", -1.2325F, 9.8F, -1.45F, 2.465F, 1.2F, 2.755F).mirror(false),
                PartPose.offset(-1.6F, 13.0F, -5.0F));

        // Back-left leg at Z 5.
        root.addOrReplaceChild("leg_bl",
                CubeListBuilder.create().texOffs(40, 0)
                        .addBox("leg", -1.0875F, 0.0F, -1.0875F, 2.175F, 9.8F, 2.175F)
                        .texOffs(0, 24)
                        .addBox("hoof", -1.2325F, 9.8F, -1.45F, 2.465F, 1.2F, 2.755F),
                PartPose.offset(1.6F, 13.0F, 5.0F));
        
        // Back-right leg.
        root.addOrReplaceChild("leg_br",
                CubeListBuilder.create().mirror().texOffs(40, 0)
                        .addBox("leg", -1.0875F, 0.0F, -1.0875F, 2.175F, 9.8F, 2.175F).mirror(false)
                        .mirror()
                        .texOffs(0, 24)
                        .addBox("hoof", -1.2325F, 9.8F, -1.45F, 2.465F, 1.2F, 2.755F).mirror(false),
                PartPose.offset(-1.6F, 13.0F, 5.0F));

        // The 128×128 sheet; the highest U used is 107 (jaw).
        return LayerDefinition.create(m, 128, 128);
    }

    /**
     * Fox-like quadruped with nine tails: "tail" plus extra_tail_1 to 8, all children of body with
     * the same six boxes and differing only in pose. Body, head and the four legs sit on root. The
     * body at Y 16.15 ends at 18.4, where the legs start, and leg 4.3 plus paw 1.3 reaches 24.
     */
    public static LayerDefinition kitsune() {
        MeshDefinition mesh = new MeshDefinition();
        PartDefinition root = mesh.getRoot();

        // The torso is 4 wide and 14 long (Z -7 to 7). The chest plate covers Z -8 to -7, just in
        // front of it, and the bib hangs under the front from Y 2.4, the torso's underside being
        // at 2.25.
        PartDefinition body = root.addOrReplaceChild("body", CubeListBuilder.create().texOffs(0, 0)
                .addBox("torso", -2.0F, -2.25F, -7.0F, 4.0F, 4.5F, 14.0F)
                .texOffs(0, 19).addBox("chest", -2.2F, -2.4F, -8.0F, 4.4F, 4.8F, 1.0F)
                .texOffs(57, 19).addBox("bib", -1.6F, 2.4F, -7.8F, 3.2F, 0.9F, 2.0F), PartPose.offset(0.0F, 16.15F, 0.0F));

        // The tail boxes butt end to end along +Z: root 0–1.6, bush1 1.6–4.2, bush2 4.2–7.2, tip
        // 7.2–9.6, point 9.6–11.2, flame 11.2–12, widening to 4.4 and narrowing to 1. Pitch 1.2
        // turns the +Z length to the direction (0, -sin 1.2, cos 1.2) ≈ (0, -0.93, 0.36), so it
        // points mostly up.
        body.addOrReplaceChild("tail", CubeListBuilder.create().texOffs(11, 19)
                .addBox("root", -1.6F, -1.6F, 0.0F, 3.2F, 3.2F, 1.6F)
                .texOffs(70, 0).addBox("bush1", -2.0F, -2.0F, 1.6F, 4.0F, 4.0F, 2.6F)
                .texOffs(55, 0).addBox("bush2", -2.2F, -2.2F, 4.2F, 4.4F, 4.4F, 3.0F)
                .texOffs(84, 0).addBox("tip", -1.9F, -1.9F, 7.2F, 3.8F, 3.8F, 2.4F)
                .texOffs(49, 19).addBox("point", -1.2F, -1.2F, 9.6F, 2.4F, 2.4F, 1.6F)
                .texOffs(95, 19).addBox("flame", -0.5F, -0.5F, 11.2F, 1.0F, 1.0F, 0.8F),
                PartPose.offsetAndRotation(0.0F, -1.8F, 6.6F, 1.2F, 0.0F, 0.0F));
        // The extra tails come in mirrored pairs with the same Y, the same Z and the same pitch,
        // while the X offset and Z roll are negated. From pair to pair the base moves out in X
        // (0.85, 1.2, 1.55, 1.9) and 0.35 forward in Z (6.25, 5.9, 5.55, 5.2).
        body.addOrReplaceChild("extra_tail_1", CubeListBuilder.create().texOffs(11, 19)
                .addBox("root", -1.6F, -1.6F, 0.0F, 3.2F, 3.2F, 1.6F)
                .texOffs(70, 0).addBox("bush1", -2.0F, -2.0F, 1.6F, 4.0F, 4.0F, 2.6F)
                .texOffs(55, 0).addBox("bush2", -2.2F, -2.2F, 4.2F, 4.4F, 4.4F, 3.0F)
                .texOffs(84, 0).addBox("tip", -1.9F, -1.9F, 7.2F, 3.8F, 3.8F, 2.4F)
                .texOffs(49, 19).addBox("point", -1.2F, -1.2F, 9.6F, 2.4F, 2.4F, 1.6F)
                .texOffs(95, 19).addBox("flame", -0.5F, -0.5F, 11.2F, 1.0F, 1.0F, 0.8F),
                PartPose.offsetAndRotation(0.85F, -1.9F, 6.25F, 1.3F, 0.0F, 0.75F));
        // The partner of extra_tail_1, rolled -0.75 to the other side.
        body.addOrReplaceChild("extra_tail_2", CubeListBuilder.create().texOffs(11, 19)
                .addBox("root", -1.6F, -1.6F, 0.0F, 3.2F, 3.2F, 1.6F)
                .texOffs(70, 0).addBox("bush1", -2.0F, -2.0F, 1.6F, 4.0F, 4.0F, 2.6F)
                .texOffs(55, 0).addBox("bush2", -2.2F, -2.2F, 4.2F, 4.4F, 4.4F, 3.0F)
                .texOffs(84, 0).addBox("tip", -1.9F, -1.9F, 7.2F, 3.8F, 3.8F, 2.4F)
                .texOffs(49, 19).addBox("point", -1.2F, -1.2F, 9.6F, 2.4F, 2.4F, 1.6F)
                .texOffs(95, 19).addBox("flame", -0.5F, -0.5F, 11.2F, 1.0F, 1.0F, 0.8F),
                PartPose.offsetAndRotation(-0.85F, -1.9F, 6.25F, 1.3F, 0.0F, -0.75F));
        // Pair 3/4 pitches lower (1.1) with a smaller roll of ±0.4.
        body.addOrReplaceChild("extra_tail_3", CubeListBuilder.create().texOffs(11, 19)
                .addBox("root", -1.6F, -1.6F, 0.0F, 3.2F, 3.2F, 1.6F)
                .texOffs(70, 0).addBox("bush1", -2.0F, -2.0F, 1.6F, 4.0F, 4.0F, 2.6F)
                .texOffs(55, 0).addBox("bush2", -2.2F, -2.2F, 4.2F, 4.4F, 4.4F, 3.0F)
                .texOffs(84, 0).addBox("tip", -1.9F, -1.9F, 7.2F, 3.8F, 3.8F, 2.4F)
                .texOffs(49, 19).addBox("point", -1.2F, -1.2F, 9.6F, 2.4F, 2.4F, 1.6F)
                .texOffs(95, 19).addBox("flame", -0.5F, -0.5F, 11.2F, 1.0F, 1.0F, 0.8F),
                PartPose.offsetAndRotation(1.2F, -1.9F, 5.9F, 1.1F, 0.0F, 0.4F));
        // The partner of extra_tail_3.
        body.addOrReplaceChild("extra_tail_4", CubeListBuilder.create().texOffs(11, 19)
                .addBox("root", -1.6F, -1.6F, 0.0F, 3.2F, 3.2F, 1.6F)
                .texOffs(70, 0).addBox("bush1", -2.0F, -2.0F, 1.6F, 4.0F, 4.0F, 2.6F)
                .texOffs(55, 0).addBox("bush2", -2.2F, -2.2F, 4.2F, 4.4F, 4.4F, 3.0F)
                .texOffs(84, 0).addBox("tip", -1.9F, -1.9F, 7.2F, 3.8F, 3.8F, 2.4F)
                .texOffs(49, 19).addBox("point", -1.2F, -1.2F, 9.6F, 2.4F, 2.4F, 1.6F)
                .texOffs(95, 19).addBox("flame", -0.5F, -0.5F, 11.2F, 1.0F, 1.0F, 0.8F),
                PartPose.offsetAndRotation(-1.2F, -1.9F, 5.9F, 1.1F, 0.0F, -0.4F));
        // Pair 5/6 is the steepest (pitch 1.4) with the widest roll (±1.1), so it fans out
        // furthest.
        body.addOrReplaceChild("extra_tail_5", CubeListBuilder.create().texOffs(11, 19)
                .addBox("root", -1.6F, -1.6F, 0.0F, 3.2F, 3.2F, 1.6F)
                .texOffs(70, 0).addBox("bush1", -2.0F, -2.0F, 1.6F, 4.0F, 4.0F, 2.6F)
                .texOffs(55, 0).addBox("bush2", -2.2F, -2.2F, 4.2F, 4.4F, 4.4F, 3.0F)
                .texOffs(84, 0).addBox("tip", -1.9F, -1.9F, 7.2F, 3.8F, 3.8F, 2.4F)
                .texOffs(49, 19).addBox("point", -1.2F, -1.2F, 9.6F, 2.4F, 2.4F, 1.6F)
                .texOffs(95, 19).addBox("flame", -0.5F, -0.5F, 11.2F, 1.0F, 1.0F, 0.8F),
                PartPose.offsetAndRotation(1.55F, -1.9F, 5.55F, 1.4F, 0.0F, 1.1F));
        // The partner of extra_tail_5.
        body.addOrReplaceChild("extra_tail_6", CubeListBuilder.create().texOffs(11, 19)
                .addBox("root", -1.6F, -1.6F, 0.0F, 3.2F, 3.2F, 1.6F)
                .texOffs(70, 0).addBox("bush1", -2.0F, -2.0F, 1.6F, 4.0F, 4.0F, 2.6F)
                .texOffs(55, 0).addBox("bush2", -2.2F, -2.2F, 4.2F, 4.4F, 4.4F, 3.0F)
                .texOffs(84, 0).addBox("tip", -1.9F, -1.9F, 7.2F, 3.8F, 3.8F, 2.4F)
                .texOffs(49, 19).addBox("point", -1.2F, -1.2F, 9.6F, 2.4F, 2.4F, 1.6F)
                .texOffs(95, 19).addBox("flame", -0.5F, -0.5F, 11.2F, 1.0F, 1.0F, 0.8F),
                PartPose.offsetAndRotation(-1.55F, -1.9F, 5.55F, 1.4F, 0.0F, -1.1F));
        // Pair 7/8 sits furthest out in X (±1.9) but with the least roll (±0.2).
        body.addOrReplaceChild("extra_tail_7", CubeListBuilder.create().texOffs(11, 19)
                .addBox("root", -1.6F, -1.6F, 0.0F, 3.2F, 3.2F, 1.6F)
                .texOffs(70, 0).addBox("bush1", -2.0F, -2.0F, 1.6F, 4.0F, 4.0F, 2.6F)
                .texOffs(55, 0).addBox("bush2", -2.2F, -2.2F, 4.2F, 4.4F, 4.4F, 3.0F)
                .texOffs(84, 0).addBox("tip", -1.9F, -1.9F, 7.2F, 3.8F, 3.8F, 2.4F)
                .texOffs(49, 19).addBox("point", -1.2F, -1.2F, 9.6F, 2.4F, 2.4F, 1.6F)
                .texOffs(95, 19).addBox("flame", -0.5F, -0.5F, 11.2F, 1.0F, 1.0F, 0.8F),
                PartPose.offsetAndRotation(1.9F, -1.9F, 5.2F, 1.2F, 0.0F, 0.2F));
        // The partner of extra_tail_7; the last of the nine tails.
        body.addOrReplaceChild("extra_tail_8", CubeListBuilder.create().texOffs(11, 19)
                .addBox("root", -1.6F, -1.6F, 0.0F, 3.2F, 3.2F, 1.6F)
                .texOffs(70, 0).addBox("bush1", -2.0F, -2.0F, 1.6F, 4.0F, 4.0F, 2.6F)
                .texOffs(55, 0).addBox("bush2", -2.2F, -2.2F, 4.2F, 4.4F, 4.4F, 3.0F)
                .texOffs(84, 0).addBox("tip", -1.9F, -1.9F, 7.2F, 3.8F, 3.8F, 2.4F)
                .texOffs(49, 19).addBox("point", -1.2F, -1.2F, 9.6F, 2.4F, 2.4F, 1.6F)
                .texOffs(95, 19).addBox("flame", -0.5F, -0.5F, 11.2F, 1.0F, 1.0F, 0.8F),
                PartPose.offsetAndRotation(-1.9F, -1.9F, 5.2F, 1.2F, 0.0F, -0.2F));

        // The head on root at (0, 13.9, -7.3). Its boxes step forward without gaps: skull to Z
        // -2.8, face -4.3..-2.8, muzzle -5.6..-4.3, muzzle_tip -6.9..-5.6, nose -7.3..-6.9, each
        // narrower than the one behind.
        PartDefinition head = root.addOrReplaceChild("head", CubeListBuilder.create().texOffs(36, 0)
                .addBox("skull", -3.25F, -5.5F, -2.8F, 6.5F, 5.5F, 2.8F)
                .texOffs(105, 0).addBox("face", -2.7F, -4.6F, -4.3F, 5.4F, 4.4F, 1.5F)
                .texOffs(31, 19).addBox("muzzle", -1.4F, -2.3F, -5.6F, 2.8F, 1.9F, 1.3F)
                .texOffs(68, 19).addBox("muzzle_tip", -0.9F, -2.0F, -6.9F, 1.8F, 1.4F, 1.3F)
                .texOffs(99, 19).addBox("nose", -0.5F, -2.1F, -7.3F, 1.0F, 0.7F, 0.4F), PartPose.offset(0.0F, 13.9F, -7.3F));
        // The jaw pivots at Z -4.3, the face's front, and its box runs 2.4 back from there beneath
        // the muzzle.
        head.addOrReplaceChild("jaw", CubeListBuilder.create().texOffs(21, 19)
                .addBox("jaw", -1.3F, 0.0F, -2.4F, 2.6F, 0.8F, 2.4F), PartPose.offset(0.0F, -0.4F, -4.3F));

        // The ear is four bars stacked upward from the pivot (widths 3.0, 2.3, 1.5, 0.7 at Y
        // -0.8..0, -1.6..-0.8, -2.35..-1.6, -3.05..-2.35), forming a stepped triangle. A 0.18 roll
        // tips it.
        head.addOrReplaceChild("ear_left", CubeListBuilder.create().texOffs(75, 19)
                .addBox("ear_0", -1.5F, -0.8F, -0.4F, 3.0F, 0.8F, 0.8F)
                .texOffs(83, 19).addBox("ear_1", -1.15F, -1.6F, -0.4F, 2.3F, 0.8F, 0.8F)
                .texOffs(90, 19).addBox("ear_2", -0.75F, -2.35F, -0.4F, 1.5F, 0.75F, 0.8F)
                .texOffs(102, 19).addBox("ear_3", -0.35F, -3.05F, -0.4F, 0.7F, 0.7F, 0.8F), PartPose.offsetAndRotation(2.5F, -5.5F, -1.5F, 0.0F, 0.0F, 0.18F));
        // The right ear flips each bar's UV with its own mirror pair and negates the X offset and
        // the roll.
        head.addOrReplaceChild("ear_right", CubeListBuilder.create().mirror()
                .texOffs(75, 19).addBox("ear_0", -1.5F, -0.8F, -0.4F, 3.0F, 0.8F, 0.8F).mirror(false)
                .mirror().texOffs(83, 19).addBox("ear_1", -1.15F, -1.6F, -0.4F, 2.3F, 0.8F, 0.8F).mirror(false)
                .mirror().texOffs(90, 19).addBox("ear_2", -0.75F, -2.35F, -0.4F, 1.5F, 0.75F, 0.8F).mirror(false)
                .mirror().texOffs(102, 19).addBox("ear_3", -0.35F, -3.05F, -0.4F, 0.7F, 0.7F, 0.8F).mirror(false), PartPose.offsetAndRotation(-2.5F, -5.5F, -1.5F, 0.0F, 0.0F, -0.18F));

        // Front-left leg at (1.1, 18.4, -5.6), with leg 0–4.3 and paw 4.3–5.6.
        root.addOrReplaceChild("leg_fl", CubeListBuilder.create().texOffs(97, 0)
                .addBox("leg", -0.9F, 0.0F, -0.9F, 1.8F, 4.3F, 1.8F)
                .texOffs(40, 19).addBox("paw", -1.0F, 4.3F, -1.3F, 2.0F, 1.3F, 2.3F), PartPose.offset(1.1F, 18.4F, -5.6F));
        // Front-right leg, with both boxes UV-flipped.
        root.addOrReplaceChild("leg_fr", CubeListBuilder.create().mirror()
                .texOffs(97, 0).addBox("leg", -0.9F, 0.0F, -0.9F, 1.8F, 4.3F, 1.8F).mirror(false)
                .mirror().texOffs(40, 19).addBox("paw", -1.0F, 4.3F, -1.3F, 2.0F, 1.3F, 2.3F).mirror(false), PartPose.offset(-1.1F, 18.4F, -5.6F));
        // Back-left leg at Z 5.6.
        root.addOrReplaceChild("leg_bl", CubeListBuilder.create().texOffs(97, 0)
                .addBox("leg", -0.9F, 0.0F, -0.9F, 1.8F, 4.3F, 1.8F)
                .texOffs(40, 19).addBox("paw", -1.0F, 4.3F, -1.3F, 2.0F, 1.3F, 2.3F), PartPose.offset(1.1F, 18.4F, 5.6F));
        // Back-right leg.
        root.addOrReplaceChild("leg_br", CubeListBuilder.create().mirror()
                .texOffs(97, 0).addBox("leg", -0.9F, 0.0F, -0.9F, 1.8F, 4.3F, 1.8F).mirror(false)
                .mirror().texOffs(40, 19).addBox("paw", -1.0F, 4.3F, -1.3F, 2.0F, 1.3F, 2.3F).mirror(false), PartPose.offset(-1.1F, 18.4F, 5.6F));

        // The 128×128 sheet; the highest U used is 105 (face).
        return LayerDefinition.create(mesh, 128, 128);
    }

    /**
     * A small flyer on a 64×64 sheet. The body on root at Y 11 carries the head, arms, legs and
     * both wings, so a body pose moves every part, unlike the models here whose legs hang from
     * root. The legs pivot at body Y 4 (entity Y 15); leg 7.5 plus shoe 1 puts the shoe base at Y
     * 23.5 before their 0.1 pitch.
     */
    public static LayerDefinition pixie() {
        MeshDefinition mesh = new MeshDefinition();
        PartDefinition root = mesh.getRoot();

        // The torso spans Y -2.5 to 2 around its pivot, and the skirt from 1.5 to 4.1 overlaps its
        // lower edge by 0.5.
        PartDefinition body = root.addOrReplaceChild("body", CubeListBuilder.create().texOffs(0, 31)
                .addBox("torso", -2.0F, -2.5F, -1.25F, 4.0F, 4.5F, 2.5F)
                .texOffs(37, 23).addBox("skirt", -2.6F, 1.5F, -1.8F, 5.2F, 2.6F, 3.6F), PartPose.offset(0.0F, 11.0F, 0.0F));
        // The head sits at body Y -2.5, the torso's top face. The hair "fall" lies at Z
        // 2.0125..3.7375, reaching 0.575 behind the skull's back face at 3.1625, and the side
        // pieces (±2.53..±3.45) stand 0.29 outside the skull's ±3.1625 sides.
        PartDefinition head = body.addOrReplaceChild("head", CubeListBuilder.create().texOffs(0, 0)
                .addBox("skull", -3.1625F, -6.325F, -3.1625F, 6.325F, 6.325F, 6.325F)
                .texOffs(0, 13).addBox("cap", -3.45F, -6.9F, -3.45F, 6.9F, 2.3F, 6.9F)
                .texOffs(0, 23).addBox("fall", -3.45F, -5.175F, 2.0125F, 6.9F, 5.75F, 1.725F)
                .texOffs(28, 13).addBox("side_r", -3.45F, -5.175F, -2.3F, 0.92F, 4.025F, 4.6F)
                .texOffs(40, 13).addBox("side_l", 2.53F, -5.175F, -2.3F, 0.92F, 4.025F, 4.6F)
                .texOffs(24, 31).addBox("tuft", 0.92F, -8.28F, -1.15F, 1.84F, 1.84F, 1.84F), PartPose.offset(0.0F, -2.5F, 0.0F));

        // The ear pivots at the skull's side face (X 3.1625), halfway up it (Y -3.1625 of a
        // -6.325..0 skull), with its box standing upward and rolled -1.15.
        head.addOrReplaceChild("ear_left", CubeListBuilder.create().texOffs(19, 31)
                .addBox("ear", -0.5175F, -2.99F, -0.5175F, 1.035F, 2.99F, 1.035F), PartPose.offsetAndRotation(3.1625F, -3.1625F, 0.0F, 0.0F, 0.0F, -1.15F));
        // The arm pivots at X 2.3375, so its 1.4-wide box spans 1.6375..3.0375 and overlaps the
        // torso's edge at 2.0. A -0.22 roll turns it away from the upright.
        body.addOrReplaceChild("arm_left", CubeListBuilder.create().texOffs(13, 31)
                .addBox("arm", -0.7F, 0.0F, -0.7F, 1.4F, 4.4F, 1.4F), PartPose.offsetAndRotation(2.3375F, -2.0F, 0.0F, 0.0F, 0.0F, -0.22F));
        // The leg hangs from body Y 4, inside the skirt (1.5..4.1). The shoe starts at 7.5, where
        // the leg ends, and reaches 0.35 further forward.
        body.addOrReplaceChild("leg_left", CubeListBuilder.create().texOffs(52, 13)
                .addBox("leg", -0.75F, 0.0F, -0.75F, 1.5F, 7.5F, 1.5F)
                .texOffs(32, 31).addBox("shoe", -0.85F, 7.5F, -1.1F, 1.7F, 1.0F, 2.0F), PartPose.offsetAndRotation(0.99F, 4.0F, 0.0F, 0.1F, 0.0F, 0.0F));
        // The right ear mirrors ear_left in X and roll (+1.15).
        head.addOrReplaceChild("ear_right", CubeListBuilder.create().mirror()
                .texOffs(19, 31).addBox("ear", -0.5175F, -2.99F, -0.5175F, 1.035F, 2.99F, 1.035F).mirror(false), PartPose.offsetAndRotation(-3.1625F, -3.1625F, 0.0F, 0.0F, 0.0F, 1.15F));
        // The right arm mirrors arm_left in X and roll.
        body.addOrReplaceChild("arm_right", CubeListBuilder.create().mirror()
                .texOffs(13, 31).addBox("arm", -0.7F, 0.0F, -0.7F, 1.4F, 4.4F, 1.4F).mirror(false), PartPose.offsetAndRotation(-2.3375F, -2.0F, 0.0F, 0.0F, 0.0F, 0.22F));
        // The right leg mirrors leg_left, flipping each box's UV separately.
        body.addOrReplaceChild("leg_right", CubeListBuilder.create().mirror()
                .texOffs(52, 13).addBox("leg", -0.75F, 0.0F, -0.75F, 1.5F, 7.5F, 1.5F).mirror(false)
                .mirror().texOffs(32, 31).addBox("shoe", -0.85F, 7.5F, -1.1F, 1.7F, 1.0F, 2.0F).mirror(false), PartPose.offsetAndRotation(-0.99F, 4.0F, 0.0F, 0.1F, 0.0F, 0.0F));
        // The wings are thin plates (0.54 deep) hinged at X ±1.2, Z 1.3, just behind the torso's
        // back face at Z 1.25. The upper panel rises above the hinge (Y -11.475 to 0) and the
        // lower panel hangs from 0.675 to 6.75. Both extend outward from the hinge, so a Y
        // rotation on the part swings the whole wing about its root.
        body.addOrReplaceChild("wing_left", CubeListBuilder.create().texOffs(26, 0)
                .addBox("upper", 0.0F, -11.475F, 0.0F, 11.6438F, 11.475F, 0.54F)
                .texOffs(18, 23).addBox("lower", 0.0F, 0.675F, 0.0F, 8.7328F, 6.075F, 0.54F), PartPose.offset(1.2F, -2.0F, 1.3F));
        // The right wing's boxes run toward -X (-11.6438..0 and -8.7328..0) from a hinge at X
        // -1.2, with each box's UV flipped.
        body.addOrReplaceChild("wing_right", CubeListBuilder.create().mirror()
                .texOffs(26, 0).addBox("upper", -11.6438F, -11.475F, 0.0F, 11.6438F, 11.475F, 0.54F).mirror(false)
                .mirror().texOffs(18, 23).addBox("lower", -8.7328F, 0.675F, 0.0F, 8.7328F, 6.075F, 0.54F).mirror(false), PartPose.offset(-1.2F, -2.0F, 1.3F));

        // 64×64 is the smallest sheet in this class; the highest texOffs used are (52,13) and
        // (37,23).
        return LayerDefinition.create(mesh, 64, 64);
    }

    /**
     * The body on root at Y 14 spans Y 10 to 18 and carries the head, arms and tail; the legs hang
     * from root at Y 18, the torso's underside, and reach 18 + 5 + 1 = 24. The head at body Y -7
     * has a ±3.6 skull, so it overlaps the torso top by 0.6. The arms at X ±4 have 2-wide boxes
     * that meet the torso's sides at ±3 exactly.
     */
    public static LayerDefinition monkey() {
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

        // The tail segments are 9.75, 8.125, 6.5 and 4.875 long, which is 6, 5, 4 and 3 × 1.625,
        // and each child is offset by its parent's length. tail_curl turns the chain by 1.45 pitch
        // and 0.55 yaw, and the later links add pitch only. The tail base sits at Z 2, the torso's
        // back face, 0.8 off-centre in X.
        PartDefinition tail_mid = tail_curl.addOrReplaceChild("tail_mid",
                CubeListBuilder.create()
                        .texOffs(103, 0)
                        .addBox("curl", -1.0563f, -1.0563f, 0f, 2.1125f, 2.1125f, 6.5f),
                PartPose.offsetAndRotation(0f, 0f, 8.125f, 0.9f, 0f, 0f));

        // tail_mid and tail_end have no yaw, so their pitches add in tail_curl's frame: 1.45 + 0.9
        // + 1.3 = 3.65 rad, more than a half turn, which rolls the chain back on itself into a
        // curl.
        tail_mid.addOrReplaceChild("tail_end",
                CubeListBuilder.create()
                        .texOffs(25, 15)
                        .addBox("spiral", -0.975f, -0.975f, 0f, 1.95f, 1.95f, 4.875f),
                PartPose.offsetAndRotation(0f, 0f, 6.5f, 1.3f, 0f, 0f));

        // A 128×64 sheet; V values stay below 64 (the highest is 15).
        return LayerDefinition.create(mesh, 128, 64);
    }

    /**
     * The body on root at Y 16.4 stacks three tiers that narrow upward (11.6, 10.6, 9 wide). Each
     * belly panel stands 0.4 in front of its tier and overlaps it by 0.1: lower -4.5 front, panel
     * -4.9..-4.4. The legs at Y 21.4 reach 21.4 + 1.6 + 1 = 24. The flipper pivots sit 7.04 out,
     * past the 5.8 body edge; each root box reaches back to 4.7, bridging that gap. The left and
     * right root boxes have mirrored coordinates but separate texture regions instead of mirror().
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

        // 256×256 is required: belly_mid starts at U 226, beyond a 128-wide sheet.
        return LayerDefinition.create(mesh, 256, 256);
    }

    /**
     * The body on root at Y 14.4 carries the head, beard and arms; both legs hang from root at the
     * same Y 14.4, the torso's underside. The hem runs 2 below that, overlapping the legs' tops.
     * The legs reach 14.4 + 6.6 + 3 = 24. The head at body Y -12 sits on the torso's top face. The
     * beard is placed at Z -4.5, the skull's front face, and its box straddles it (Z -1.2 to 0.6).
     */
    public static LayerDefinition zombieDwarf() {
        // The arms pivot at X ±8.75, and their 4-wide sleeves (6.75..10.75) overlap the torso's
        // ±7.5 sides by 0.75. The forearm starts at Y 4, where the sleeve ends.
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

        // A 128×64 sheet; V values stay below 64.
        return LayerDefinition.create(mesh, 128, 64);
    }

    /**
     * The body on root at Y 9 spans entity Y -3 to 9; the legs hang from root at 9 and reach 9 +
     * 12.5 + 2.5 = 24. The shroud (-12.5..-10.5) overlaps the torso top by 1.5, and the head sits
     * at -12. The hair cap (-7..-5.4) overlaps the brow top at -6.4. The arm chain runs sleeve
     * -2..3, then forearm 3..10, with no gap.
     */
    public static LayerDefinition zombieElf() {
        // The left ear box spans X 0..0.8 outward from its pivot on the head's side, and the right
        // spans -0.8..0, so both grow away from the head before their ±0.9 rolls and shared -0.35
        // pitch.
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

        // A 128×64 sheet.
        return LayerDefinition.create(mesh, 128, 64);
    }

    // ── Lich ──────────────────────────────────────────────────────────────────
    public static LayerDefinition lich() {
        // The torso on root at Y 12 carries the head, hood, crown and both arms. The four robe
        // panels hang from root at Y 12, so they stay put when the torso turns. The hood side
        // panels end exactly at the skull's side faces (±3.0498). The crown points at X -3.2844,
        // -0.9384 and 1.5014 are each 1.783 wide, so the outer two are flush with the band's ends
        // at ±3.2844, and their bottoms (-7.3508) sit on the band's top.
        MeshDefinition mesh = new MeshDefinition();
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

        // The left arm mirrors the right arm's X (±7.24). The sleeve runs Y -1.2..8.3, and the
        // hand child at 8.3 starts exactly where the sleeve ends. On the right arm the staff
        // pivots at Y 7, so its grip (Y 7 to 9.4 in arm space) spans the sleeve's end; the 26-long
        // shaft runs -14..12, with the cage on top (-18.5..-14).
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

        // The robe is four separate panels. Front and back sit at Z ∓2.4 with opposite pitch
        // (-0.15 / +0.15), so each panel's lower edge moves away from the centre and the robe
        // flares out. The feet ride inside skirt_front (Y 10.6..12), reaching 24 before its tilt,
        // so they tilt with it.
        root.addOrReplaceChild("skirt_back",
                CubeListBuilder.create()
                        .texOffs(25, 28).addBox("skirt_back",
                                -5.625F, 0.0F, -0.6F, 11.25F, 11.4F, 1.2F),
                PartPose.offsetAndRotation(0.0F, 12.0F, 2.4F, 0.15F, 0.0F, 0.0F));

        // The right panel sits at X -3.5 with a +0.15 roll, which moves its lower edge toward -X,
        // outward like the others.
        root.addOrReplaceChild("skirt_right",
                CubeListBuilder.create()
                        .texOffs(5, 0).addBox("skirt_right",
                                -0.6F, 0.0F, -4.5F, 1.2F, 11.4F, 9.0F),
                PartPose.offsetAndRotation(-3.5F, 12.0F, 0.0F, 0.0F, 0.0F, 0.15F));

        // The left panel at X 3.5 negates the roll, completing the four-way flare.
        root.addOrReplaceChild("skirt_left",
                CubeListBuilder.create()
                        .texOffs(26, 0).addBox("skirt_left",
                                -0.6F, 0.0F, -4.5F, 1.2F, 11.4F, 9.0F),
                PartPose.offsetAndRotation(3.5F, 12.0F, 0.0F, 0.0F, 0.0F, -0.15F));

        // The 128×128 sheet.
        return LayerDefinition.create(mesh, 128, 128);
    }

    // ─────────────────────────────────────────────────────────────────────────
    // HIGH ELF GUARD
    //
    // Armoured high-elf sentinel: elven ears, ponytail, helm, pauldrons,
    // vambraces, greaves and a cape.
    // ─────────────────────────────────────────────────────────────────────────
    public static LayerDefinition highElfGuard() {
        // The body at Y 13 spans entity Y 0 to 13. The head at body Y -13 sits on its top face,
        // and the legs hang from root at 13: thigh 0..5.5, greave 5.5..9.6, boot 9.6..11, giving a
        // base of 24. Arm chain: sleeve -2..4, vambrace 4..8, hand 8..10, with the pauldron
        // centred on the same pivot and rising 0.8 above the sleeve. The arms at X ±5 overlap the
        // torso's ±4 sides by 0.25.
        MeshDefinition mesh = new MeshDefinition();
        // The helm's side guards span 3.6..4.6 on each side, reaching 0.6 past the head's ±4 sides
        // and 0.4 into it. The crest (-11..-10) sits on the dome's top at -10. The nasal (Z
        // -5..-3) stands 0.4 in front of the dome's -4.6 face. The cape hangs 21 from body Y -12.5
        // at Z 2.4, 0.4 behind the torso's back face.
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

        // The right arm repeats arm_left's four boxes at X -5, with a mirror()/mirror(false) pair
        // around each box; the trailing .mirror() on each line opens the flip for the next box.
        p_body.addOrReplaceChild("arm_right",
                CubeListBuilder.create().mirror()
                        .texOffs(60, 34).addBox("sleeve", -1.25F, -2.0F, -1.25F, 2.5F, 6.0F, 2.5F).mirror(false).mirror()
                        .texOffs(27, 34).addBox("pauldron", -2.6F, -2.8F, -2.6F, 5.2F, 3.2F, 5.2F).mirror(false).mirror()
                        .texOffs(0, 43).addBox("vambrace", -1.45F, 4.0F, -1.45F, 2.9F, 4.0F, 2.9F).mirror(false).mirror()
                        .texOffs(98, 43).addBox("hand", -1.0F, 8.0F, -1.0F, 2.0F, 2.0F, 2.0F).mirror(false),
                PartPose.offset(-5.0F, -11.0F, 0.0F));

        // The right leg repeats leg_left at X -2, with each box UV-flipped.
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

        // The 128×128 sheet.
        return LayerDefinition.create(mesh, 128, 128);
    }

    // ─────────────────────────────────────────────────────────────────────────
    // HIGH ELF SMITH
    //
    // A high-elven smith: heavy shoulder mantle, apron, belted waist and a
    // hammer in the right hand.
    // ─────────────────────────────────────────────────────────────────────────
    public static LayerDefinition highElfSmith() {
        // The body at Y 12 carries the head and arms; the legs hang from root at 12: leg 0..10 and
        // boot 10.4..12, giving a base of 12 + 12 = 24. The apron's back face (Z -2.2) is flush
        // with the belt and skirt fronts, and it runs from Y -9.5 to 5, past the torso's bottom.
        // The arms at X ±5.1 overlap the torso's ±4.1 by 0.3, and the forearm starts at 5, where
        // the sleeve ends.
        MeshDefinition mesh = new MeshDefinition();
        // The ponytail, hair and ear layout matches the guard's at the same offsets; only the
        // texture regions differ, so the two builders' head parts line up when swapped.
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

        // The right arm is kept in p_arm_right because the hammer below is attached to it. Each
        // box here is UV-flipped by its own mirror pair.
        PartDefinition p_arm_right = p_body.addOrReplaceChild("arm_right",
                CubeListBuilder.create().mirror()
                        .texOffs(26, 16).addBox("sleeve",   -1.3F, -2.0F, -1.3F, 2.6F, 7.0F, 2.6F).mirror(false).mirror()
                        .texOffs(47, 26).addBox("shoulder", -1.9F, -2.6F, -1.9F, 3.8F, 2.4F, 3.8F).mirror(false).mirror()
                        .texOffs(87, 16).addBox("forearm",  -1.1F,  5.0F, -1.1F, 2.2F, 5.0F, 2.2F).mirror(false),
                PartPose.offset(-5.1F, -10.0F, 0.0F));

        // The right leg repeats leg_left at X -2 with flipped UVs.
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

        // The 128×128 sheet. The hammer on the right arm pivots at (0, 9, -0.2) with pitch -1.2.
        // That turns its -Z length (haft -6..1.5, head -8.4..-5.8) toward (0, sin(-1.2), -cos 1.2)
        // ≈ (0, -0.93, -0.36), so the head end rises up and slightly forward from the hand.
        return LayerDefinition.create(mesh, 128, 128);
    }

    /**
     * Builds the trader dwarf layer: body, head, beard, arms and legs, plus the
     * profession props named {@code x_<professions>__<prop>}.
     */
    public static LayerDefinition traderDwarf() {
        // Props follow the name rule from the doc comment, x_<professions>__<prop>: the double
        // underscore splits the profession list from the prop name, so x_shepherd_cleric__staff
        // lists shepherd and cleric. Every prop is added to the mesh here; nothing in this method
        // selects or hides any of them. Most right-hand props pivot at (0, 9.6, -0.4) on
        // arm_right, 1.176 below the forearm's end at 8.424.
        MeshDefinition mesh = new MeshDefinition();
        PartDefinition root = mesh.getRoot();

        // The body at Y 17.076 spans entity Y 4.44 to 17.076; the legs hang from root at 17.076,
        // its underside. The belt (Y -4.6..-3.2) is 0.2 wider and deeper than the torso on each
        // side, so it shows around it.
        PartDefinition body = root.addOrReplaceChild(
                "body",
                CubeListBuilder.create()
                        .texOffs(71, 0).addBox("torso", -7.8975f, -12.636f, -3.159f, 15.795f, 12.636f, 6.318f)
                        .texOffs(0, 98).addBox("belt", -8.0975f, -4.6f, -3.359f, 16.195f, 1.4f, 6.718f),
                PartPose.offset(0f, 17.076f, 0f)
        );

        // The head sits at body Y -12.636, the torso's top. The hair pieces stand 0.3 outside the
        // 10.53 skull on the top, sides and back, and the brow sits 0.9 in front of the skull's
        // front face at -5.265.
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

        // The beard is attached at Z -5.465, 0.2 in front of the skull face, and its 2.4-deep
        // boxes straddle that plane. beard_lower starts at 6.5286, where beard_upper ends.
        head.addOrReplaceChild(
                "beard",
                CubeListBuilder.create()
                        .texOffs(46, 98).addBox("beard_upper", -5.0544f, 0.0f, -1.2f, 10.1088f, 6.5286f, 2.4f)
                        .texOffs(0, 107).addBox("beard_lower", -3.7908f, 6.5286f, -1.2f, 7.5816f, 5.265f, 2.4f),
                PartPose.offset(0f, -4.4226f, -5.465f)
        );

        // The left arm pivots at X 9.2137; its 5.265-wide sleeve (6.58..11.85) overlaps the
        // torso's 7.8975 side by about 1.3. The forearm starts at 2.494, where the sleeve ends,
        // and reaches 8.424.
        PartDefinition armL = body.addOrReplaceChild(
                "arm_left",
                CubeListBuilder.create()
                        .texOffs(72, 98).addBox("sleeve", -2.6325f, -2.106f, -2.106f, 5.265f, 4.6f, 4.212f)
                        .texOffs(78, 87).addBox("forearm", -2.5325f, 2.494f, -2.006f, 5.065f, 5.93f, 4.012f),
                PartPose.offset(9.2137f, -10.53f, 0f)
        );

        // The left leg at X 3.159: leg 0..4.724 and boot 4.724..6.924, putting the boot base at
        // 17.076 + 6.924 = 24.
        root.addOrReplaceChild(
                "leg_left",
                CubeListBuilder.create()
                        .texOffs(91, 98).addBox("leg", -2.106f, 0.0f, -2.106f, 4.212f, 4.724f, 4.212f)
                        .texOffs(20, 107).addBox("boot", -2.206f, 4.724f, -2.706f, 4.412f, 2.2f, 4.912f),
                PartPose.offset(3.159f, 17.076f, 0f)
        );

        // The right arm is kept in armR because the right-hand props below are attached to it; its
        // two boxes are UV-flipped by separate mirror pairs.
        PartDefinition armR = body.addOrReplaceChild(
                "arm_right",
                CubeListBuilder.create()
                        .mirror().texOffs(72, 98).addBox("sleeve", -2.6325f, -2.106f, -2.106f, 5.265f, 4.6f, 4.212f).mirror(false)
                        .mirror().texOffs(78, 87).addBox("forearm", -2.5325f, 2.494f, -2.006f, 5.065f, 5.93f, 4.012f).mirror(false),
                PartPose.offset(-9.2137f, -10.53f, 0f)
        );

        // The right leg mirrors leg_left at X -3.159.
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

        // The mallet pitches -1.1, so its -Z end, carrying the 3 × 3.2 × 2.8 head at Z -8.2..-5.4,
        // tilts upward from the hand. It shares the hammer's grip point.
        armR.addOrReplaceChild(
                "x_armorer_mason__mallet",
                CubeListBuilder.create()
                        .texOffs(56, 107).addBox("mallet_0", -0.5f, -0.5f, -5.5f, 1.0f, 1.0f, 7.0f)
                        .texOffs(77, 107).addBox("mallet_1", -1.5f, -1.6f, -8.2f, 3.0f, 3.2f, 2.8f),
                PartPose.offsetAndRotation(0f, 9.6f, -0.4f, -1.1f, 0f, 0f)
        );

        // The axe uses the mallet's pose. The blade (Z -8.5..-5.5) is 0.8 thin and 8 tall, centred
        // on the haft, and overlaps the haft's end at -7.5 by 1.
        armR.addOrReplaceChild(
                "x_weaponsmith__axe",
                CubeListBuilder.create()
                        .texOffs(58, 87).addBox("axe_0", -0.5f, -0.5f, -7.5f, 1.0f, 1.0f, 9.0f)
                        .texOffs(0, 87).addBox("axe_1", -0.4f, -4.0f, -8.5f, 0.8f, 8.0f, 3.0f),
                PartPose.offsetAndRotation(0f, 9.6f, -0.4f, -1.1f, 0f, 0f)
        );

        // The hoe pivots 1.8 toward -X from the usual grip and pitches -0.9. The handle runs Z
        // -12..2; hoe_1 drops from its far end (Y -0.6..4.4), and hoe_2 extends forward from that
        // drop's foot (Z -14.5..-11.3).
        armR.addOrReplaceChild(
                "x_farmer__hoe",
                CubeListBuilder.create()
                        .texOffs(0, 46).addBox("hoe_0", -0.5f, -0.5f, -12.0f, 1.0f, 1.0f, 14.0f)
                        .texOffs(72, 107).addBox("hoe_1", -0.6f, -0.6f, -12.5f, 1.2f, 5.0f, 1.2f)
                        .texOffs(109, 107).addBox("hoe_2", -0.6f, 3.6f, -14.5f, 1.2f, 1.2f, 3.2f),
                PartPose.offsetAndRotation(-1.8f, 9.6f, -0.4f, -0.9f, 0f, 0f)
        );

        // The rod is the only right-hand prop with a positive pitch (0.9). Its box runs Y -16..2
        // from a pivot at (0, 6.50542, -3.75333).
        armR.addOrReplaceChild(
                "x_fisherman__rod",
                CubeListBuilder.create()
                        .texOffs(116, 0).addBox("rod_0", -0.4f, -16.0f, -0.4f, 0.8f, 18.0f, 0.8f),
                PartPose.offsetAndRotation(0f, 6.50542f, -3.75333f, 0.9f, 0f, 0f)
        );

        // The line is a sibling of the rod, so its pivot is the rod tip worked out in advance. The
        // tip (0, -16, 0) pitched 0.9 becomes (0, -16 cos 0.9, -16 sin 0.9) = (0, -9.946,
        // -12.533), and adding the rod pivot gives (0, -3.441, -16.287). A new rod pose needs this
        // offset recomputed. The line hangs 12 down, with a 1.2 cube bob at its end.
        armR.addOrReplaceChild(
                "x_fisherman__line",
                CubeListBuilder.create()
                        .texOffs(80, 61).addBox("line_0", -0.15f, 0.0f, -0.15f, 0.3f, 12.0f, 0.3f)
                        .texOffs(67, 115).addBox("line_1", -0.6f, 12.0f, -0.6f, 1.2f, 1.2f, 1.2f),
                PartPose.offset(0f, -3.44034f, -16.28661f)
        );

        // The cleaver's blade (Z -9..-2.5) starts at the grip's front end and runs 5.5 tall from Y
        // -1.2. Pitch -1.0 raises that end as with the other tools.
        armR.addOrReplaceChild(
                "x_butcher__cleaver",
                CubeListBuilder.create()
                        .texOffs(118, 107).addBox("cleaver_0", -0.5f, -0.5f, -2.5f, 1.0f, 1.0f, 3.5f)
                        .texOffs(24, 75).addBox("cleaver_1", -0.4f, -1.2f, -9.0f, 0.8f, 5.5f, 6.5f),
                PartPose.offsetAndRotation(0f, 9.6f, -0.4f, -1.0f, 0f, 0f)
        );

        // The staff stands upright (no rotation) from the grip: 26 long, from Y -20 to 6. By the
        // name rule it belongs to both shepherd and cleric, and the crook and gem below are placed
        // at its top.
        armR.addOrReplaceChild(
                "x_shepherd_cleric__staff",
                CubeListBuilder.create()
                        .texOffs(0, 0).addBox("staff_0", -0.6f, -20.0f, -0.6f, 1.2f, 26.0f, 1.2f),
                PartPose.offset(0f, 9.6f, -0.4f)
        );

        // The crook is a cross bar (X ±1.8, Y -23.5..-22.3) with two prongs rising from its ends
        // (X -1.8..-0.8 and 0.8..1.8, Y -27..-23), overlapping the bar's top by 0.5.
        armR.addOrReplaceChild(
                "x_shepherd__crook",
                CubeListBuilder.create()
                        .texOffs(45, 115).addBox("crook_0", -1.8f, -23.5f, -0.5f, 3.6f, 1.2f, 1.0f)
                        .texOffs(0, 115).addBox("crook_1", -1.8f, -27.0f, -0.5f, 1.0f, 4.0f, 1.0f)
                        .texOffs(4, 115).addBox("crook_2", 0.8f, -27.0f, -0.5f, 1.0f, 4.0f, 1.0f),
                PartPose.offset(0f, 9.6f, -0.4f)
        );

        // The gem's main block spans Y -24.5..-20, so its bottom sits on the staff top at -20.
        // gem_1 stands 0.3 in front of it.
        armR.addOrReplaceChild(
                "x_cleric__gem",
                CubeListBuilder.create()
                        .texOffs(108, 98).addBox("gem_0", -2.0f, -24.5f, -2.0f, 4.0f, 4.5f, 4.0f)
                        .texOffs(55, 115).addBox("gem_1", -1.2f, -24.0f, -2.3f, 2.4f, 2.4f, 0.5f),
                PartPose.offset(0f, 9.6f, -0.4f)
        );

        // The roll pitch of -1.57 is about -π/2, which turns its length from Z (-7..3) to
        // vertical. The end caps roll_1 and roll_2 lie at Z -6 and 0.5 along that length, each 0.2
        // wider than the roll.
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

        // The compass hangs below the left grip point (Y 1..4.2) as a flat disc facing -Z;
        // compass_1 is its face, 0.2 proud of the case front.
        armL.addOrReplaceChild(
                "x_cartographer__compass",
                CubeListBuilder.create()
                        .texOffs(8, 115).addBox("compass_0", -1.6f, 1.0f, -1.6f, 3.2f, 3.2f, 0.8f)
                        .texOffs(61, 115).addBox("compass_1", -1.2f, 1.4f, -1.8f, 2.4f, 2.4f, 0.3f),
                PartPose.offset(0f, 9.6f, -0.4f)
        );

        // The bow stands upright at X 1.8, outside the left grip. The limb runs Y -7..7, the tips
        // extend from its ends to Z -3..-2, and the string (bow_3) lies 0.2 behind the limb's back
        // face.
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

        // This apron is listed for six professions. Its 0.5-thick plate (Z -3.45..-2.95) straddles
        // the torso's front face at -3.159 and runs from Y -6.8 to 4, 4 below the torso bottom.
        body.addOrReplaceChild(
                "x_blacksmith_armorer_weaponsmith_mason_butcher_leatherworker__apron",
                CubeListBuilder.create()
                        .texOffs(0, 75).addBox("apron_0", -5.6f, -6.8f, -3.45f, 11.2f, 10.8f, 0.5f),
                PartPose.offset(0f, 0f, 0f)
        );

        // The robe skirt hangs from Y -1, 1 above the torso bottom, to 3.524; it is 16 wide
        // against the torso's 15.795, so it shows around it.
        body.addOrReplaceChild(
                "x_librarian_cleric__robe",
                CubeListBuilder.create()
                        .texOffs(82, 61).addBox("robe_0", -8.0f, -1.0f, -3.4f, 16.0f, 4.524f, 6.8f),
                PartPose.offset(0f, 0f, 0f)
        );

        // The coat has the robe's footprint but is 4.1158 tall against 4.524, with its own texture
        // region.
        body.addOrReplaceChild(
                "x_cartographer__coat",
                CubeListBuilder.create()
                        .texOffs(39, 75).addBox("coat_0", -8.0f, -1.0f, -3.4f, 16.0f, 4.1158f, 6.8f),
                PartPose.offset(0f, 0f, 0f)
        );

        // The two pauldron plates span X -12.2..-6.6 and 6.6..12.2, covering the sleeve tops
        // (about ±6.58..±11.85), and reach 1 above the torso at Y -13.6.
        body.addOrReplaceChild(
                "x_armorer__pauldrons",
                CubeListBuilder.create()
                        .texOffs(8, 87).addBox("pauldrons_0", -12.2f, -13.6f, -3.4f, 5.6f, 3.2f, 6.8f)
                        .texOffs(33, 87).addBox("pauldrons_1", 6.6f, -13.6f, -3.4f, 5.6f, 3.2f, 6.8f),
                PartPose.offset(0f, 0f, 0f)
        );

        // The hat brim is a 16.4-square plate at Y -9.8..-8.4, below the skull top at -10.53. Its
        // 10-wide crown (Y -13..-9.6) rises above the skull.
        head.addOrReplaceChild(
                "x_farmer__hat",
                CubeListBuilder.create()
                        .texOffs(0, 28).addBox("hat_0", -8.2f, -9.8f, -8.2f, 16.4f, 1.4f, 16.4f)
                        .texOffs(0, 61).addBox("hat_1", -5.0f, -13.0f, -5.0f, 10.0f, 3.4f, 10.0f),
                PartPose.offset(0f, 0f, 0f)
        );

        // The cap block (Y -12.6..-9) is 11.2 wide, 0.67 wider than the skull, and overlaps the
        // skull top by 1.53.
        head.addOrReplaceChild(
                "x_fisherman__cap",
                CubeListBuilder.create()
                        .texOffs(71, 28).addBox("cap_0", -5.6f, -12.6f, -5.6f, 11.2f, 3.6f, 11.2f),
                PartPose.offset(0f, 0f, 0f)
        );

        // The vest spans Y -12.9..-5.9, 16.4 wide and 6.8 deep, just larger than the torso (15.795
        // × 6.318), so it encloses the upper torso.
        body.addOrReplaceChild(
                "x_shepherd__vest",
                CubeListBuilder.create()
                        .texOffs(36, 46).addBox("vest_0", -8.2f, -12.9f, -3.4f, 16.4f, 7.0f, 6.8f),
                PartPose.offset(0f, 0f, 0f)
        );

        // The 128×128 sheet.
        return LayerDefinition.create(mesh, 128, 128);
    }

    /**
     * Town high elf: body, head and arms as in the smith, with the legs on root at Y 12 (leg
     * 0..10, boot 10.4..12, base 24). The props follow the x_<professions>__<prop> naming; this
     * method adds all of them and hides none. The tall poles pivot 2.2 toward -X from the right
     * arm, and the other right-hand items pivot at (0, 9.4, 0).
     */
    public static LayerDefinition highElfTown() {
        MeshDefinition mesh = new MeshDefinition();
        PartDefinition root = mesh.getRoot();

        // The skirt hangs from Y -0.5 to 2.5 and the belt sits at -5.6..-4.4; both are 0.2 wider
        // on each side than the 9.2-wide torso.
        PartDefinition body = root.addOrReplaceChild("body",
                CubeListBuilder.create()
                        .texOffs(45, 0).addBox("torso", -4.6f, -12.0f, -2.0f, 9.2f, 12.0f, 4.0f)
                        .texOffs(0, 64).addBox("skirt", -4.8f, -0.5f, -2.2f, 9.6f, 3.0f, 4.4f)
                        .texOffs(6, 79).addBox("belt", -4.8f, -5.6f, -2.2f, 9.6f, 1.2f, 4.4f),
                PartPose.offset(0.0F, 12.0F, 0.0F));

        // The head sits at body Y -12, the torso top. The brow is 8 × 4 × 8 and the jaw below it
        // is 6 × 4 × 7, the same head shape as the guard and the smith.
        PartDefinition head = body.addOrReplaceChild("head",
                CubeListBuilder.create()
                        .texOffs(34, 30).addBox("brow", -4.0f, -8.0f, -4.0f, 8.0f, 4.0f, 8.0f)
                        // narrower jaw box under the brow
                        .texOffs(36, 44).addBox("jaw", -3.0f, -4.0f, -3.5f, 6.0f, 4.0f, 7.0f),
                PartPose.offset(0.0F, -12.0F, 0.0F));

        // elf ears: small angled tabs at the sides of the head
        head.addOrReplaceChild("ear_left",
                CubeListBuilder.create().texOffs(0, 79).addBox("ear", 0.0f, -2.0f, -1.0f, 1.0f, 4.5f, 2.0f),
                PartPose.offsetAndRotation(4.0F, -5.0F, 0.0F, -0.35f, 0.0f, 0.9f));
        // The right ear mirrors ear_left: its box spans X -1..0, and the roll is negated.
        head.addOrReplaceChild("ear_right",
                CubeListBuilder.create().mirror().texOffs(0, 79).addBox("ear", -1.0f, -2.0f, -1.0f, 1.0f, 4.5f, 2.0f).mirror(false),
                PartPose.offsetAndRotation(-4.0F, -5.0F, 0.0F, -0.35f, 0.0f, -0.9f));

        // hair plus a ponytail behind the head
        head.addOrReplaceChild("hair",
                CubeListBuilder.create()
                        .texOffs(0, 55).addBox("crown", -4.3f, -8.6f, -3.2f, 8.6f, 1.2f, 7.6f)
                        .texOffs(50, 72).addBox("back", -4.3f, -8.0f, 3.0f, 8.6f, 5.0f, 1.3f)
                        .mirror().texOffs(108, 72).addBox("side_r", -4.4f, -8.0f, 0.4f, 0.8f, 3.4f, 2.8f).mirror(false)
                        .texOffs(108, 72).addBox("side_l", 3.6f, -8.0f, 0.4f, 0.8f, 3.4f, 2.8f)
                        // cap over the hair
                        .texOffs(0, 44).addBox("cap8", -4.5f, -9.4f, -4.5f, 9.0f, 1.6f, 9.0f)
                        .mirror().texOffs(84, 0).addBox("side8_r", -4.6f, -8.0f, -4.4f, 1.0f, 6.0f, 8.6f).mirror(false)
                        .texOffs(84, 0).addBox("side8_l", 3.6f, -8.0f, -4.4f, 1.0f, 6.0f, 8.6f)
                        .texOffs(0, 91).addBox("fringe8", -4.4f, -8.2f, -4.7f, 8.8f, 1.4f, 0.8f)
                        .texOffs(33, 55).addBox("back8", -4.6f, -8.0f, 3.4f, 9.2f, 7.5f, 1.4f),
                PartPose.offset(0.0F, 0.0F, 0.0F));
        // The ponytail pivots at (0, -6.2, 4.2), behind the hair's back panel (Z 3..4.3). The tail
        // starts at Y 0.6, where the tie ends, and the whole piece is pitched 0.28.
        head.addOrReplaceChild("ponytail",
                // tie band above the hanging tail
                CubeListBuilder.create()
                        .texOffs(38, 91).addBox("tie", -1.1f, -0.6f, -0.6f, 2.2f, 1.2f, 1.4f)
                        .texOffs(102, 64).addBox("tail", -1.0f, 0.6f, -0.5f, 2.0f, 6.5f, 1.3f),
                PartPose.offsetAndRotation(0.0F, -6.2F, 4.2F, 0.28f, 0.0f, 0.0f));

        // arms pivot at the shoulders (y -10)
        PartDefinition armLeft = body.addOrReplaceChild("arm_left",
                CubeListBuilder.create()
                        .texOffs(93, 44).addBox("sleeve", -1.3f, -2.0f, -1.3f, 2.6f, 7.0f, 2.6f)
                        .texOffs(93, 64).addBox("forearm", -1.1f, 5.0f, -1.1f, 2.2f, 5.0f, 2.2f),
                PartPose.offset(5.8F, -10.0F, 0.0F));
        // The left leg hangs from root at X 2; its boot starts at 10.4, 0.4 below the leg's end at
        // 10.
        root.addOrReplaceChild("leg_left", CubeListBuilder.create()
                .texOffs(22, 30).addBox("leg", -1.4f, 0.0f, -1.4f, 2.8f, 10.0f, 2.8f)
                // boots at the feet
                .texOffs(34, 79).addBox("boot", -1.6f, 10.4f, -2.3f, 3.2f, 1.6f, 3.9f), 
                PartPose.offset(2.0F, 12.0F, 0.0F));
        // The right arm at X -5.8 with both boxes UV-flipped; the sleeve (±1.3) overlaps the
        // torso's ±4.6 side by 0.1.
        PartDefinition armRight = body.addOrReplaceChild("arm_right", 
                CubeListBuilder.create()
                        .mirror().texOffs(93, 44).addBox("sleeve", -1.3f, -2.0f, -1.3f, 2.6f, 7.0f, 2.6f).mirror(false)
                        .mirror().texOffs(93, 64).addBox("forearm", -1.1f, 5.0f, -1.1f, 2.2f, 5.0f, 2.2f).mirror(false), 
                PartPose.offset(-5.8F, -10.0F, 0.0F));
        // The right leg mirrors leg_left at X -2.
        root.addOrReplaceChild("leg_right", CubeListBuilder.create()
                .mirror().texOffs(22, 30).addBox("leg", -1.4f, 0.0f, -1.4f, 2.8f, 10.0f, 2.8f).mirror(false)
                .mirror().texOffs(34, 79).addBox("boot", -1.6f, 10.4f, -2.3f, 3.2f, 1.6f, 3.9f).mirror(false), 
                PartPose.offset(-2.0F, 12.0F, 0.0F));

        // ---- right-hand tools ----
        armRight.addOrReplaceChild("x_shepherd__crook", 
                CubeListBuilder.create()
                        .texOffs(4, 0).addBox("crook_0", -0.5f, -22.0f, -0.5f, 1.0f, 28.0f, 1.0f)
                        .texOffs(97, 72).addBox("crook_1", -0.5f, -24.0f, -0.5f, 1.0f, 2.0f, 4.5f)
                        .texOffs(33, 86).addBox("crook_2", -0.5f, -22.0f, 3.0f, 1.0f, 3.5f, 1.0f), 
                PartPose.offset(-2.2F, 9.4F, 0.0F));
        // The pole props share the pivot (-2.2, 9.4, 0) with no rotation, which puts them 1.1
        // outside the forearm's ±1.1 faces. The spear shaft runs Y -22..7 (29 long), and its
        // 2-wide head sits on top at -27..-22.
        armRight.addOrReplaceChild("x_guard__spear", 
                CubeListBuilder.create()
                        .texOffs(0, 0).addBox("spear_0", -0.5f, -22.0f, -0.5f, 1.0f, 29.0f, 1.0f) 
                        .texOffs(116, 72).addBox("spear_1", -1.0f, -27.0f, -1.0f, 2.0f, 5.0f, 2.0f), 
                PartPose.offset(-2.2F, 9.4F, 0.0F));
        // The banner's cross bar (Z -1.5..5) lies at the pole's top, Y -22..-21, and the cloth
        // (banner_2) hangs 11 below it on the +Z side of the pole.
        armRight.addOrReplaceChild("x_recruiter__banner", 
                CubeListBuilder.create()
                        .texOffs(8, 0).addBox("banner_0", -0.5f, -22.0f, -0.5f, 1.0f, 28.0f, 1.0f)
                        .texOffs(78, 64).addBox("banner_1", -0.5f, -22.0f, -1.5f, 1.0f, 1.0f, 6.5f)
                        .texOffs(72, 0).addBox("banner_2", -0.3f, -21.0f, 0.0f, 0.6f, 11.0f, 5.0f), 
                PartPose.offset(-2.2F, 9.4F, 0.0F));
        // The colonist staff runs Y -18..8, and its 2.8-wide knob sits on top (-21..-17.8),
        // overlapping the shaft by 0.2.
        armRight.addOrReplaceChild("x_colonist__staff", 
                CubeListBuilder.create()
                        .texOffs(12, 0).addBox("staff_0", -0.6f, -18.0f, -0.6f, 1.2f, 26.0f, 1.2f)
                        .texOffs(49, 79).addBox("staff_1", -1.4f, -21.0f, -1.4f, 2.8f, 3.2f, 2.8f), 
                PartPose.offset(-2.2F, 9.4F, 0.0F));
        // farmer's hoe: vertical handle with a blade at the top
        armRight.addOrReplaceChild("x_farmer__hoe",
                CubeListBuilder.create()
                        // vertical handle
                        .texOffs(17, 0).addBox("hoe_0", -0.5f, -20.0f, -0.5f, 1.0f, 26.0f, 1.0f)
                        // blade
                        .texOffs(70, 72).addBox("hoe_1", -0.6f, -21.0f, -5.0f, 1.2f, 1.4f, 5.5f)
                        .texOffs(80, 79).addBox("hoe_2", -0.6f, -21.0f, -5.0f, 1.2f, 4.0f, 1.2f),
                PartPose.offset(-2.2F, 9.4F, 0.0F));
        // fisherman's rod and line
        armRight.addOrReplaceChild("x_fisherman__rod", 
                CubeListBuilder.create()
                        .texOffs(21, 0).addBox("rod_0", -0.4f, -18.0f, -0.4f, 0.8f, 20.0f, 0.8f)
                        // little bobber at the rod's tip
                        .texOffs(64, 91).addBox("rod_1", -0.2f, -18.0f, -0.2f, 0.4f, 0.4f, 0.4f), 
                PartPose.offsetAndRotation(-2.2F, 9.4F, 0.0F, 0.9f, 0.0f, 0.0f));
        // line and hook, placed at the rod's tip
        armRight.addOrReplaceChild("x_fisherman__line",
                CubeListBuilder.create()
                        .texOffs(25, 0).addBox("line_0", -0.15f, 0.0f, -0.15f, 0.3f, 20.0f, 0.3f)
                        // hook at the end of the line
                        .texOffs(60, 91).addBox("line_1", -0.5f, 20.0f, -0.5f, 1.0f, 1.0f, 1.0f),
                PartPose.offset(-2.2F, -6.5F, -15.5F));
        // mason's hammer: haft with the head at the front, tilted forward
        armRight.addOrReplaceChild("x_mason__hammer",
                CubeListBuilder.create()
                        .texOffs(55, 55).addBox("hammer_0", -0.5f, -0.5f, -6.5f, 1.0f, 1.0f, 8.0f)
                        .texOffs(84, 72).addBox("hammer_1", -1.6f, -1.8f, -9.5f, 3.2f, 3.6f, 3.0f),
                PartPose.offsetAndRotation(0.0F, 9.4F, 0.0F, -1.2f, 0.0f, 0.0f));
        // armorer's mallet: a smaller version of the hammer in the same pose
        armRight.addOrReplaceChild("x_armorer__mallet",
                CubeListBuilder.create()
                        .texOffs(62, 64).addBox("mallet_0", -0.5f, -0.5f, -5.5f, 1.0f, 1.0f, 7.0f)
                        .texOffs(61, 79).addBox("mallet_1", -1.3f, -1.4f, -7.8f, 2.6f, 2.8f, 2.4f),
                PartPose.offsetAndRotation(0.0F, 9.4F, 0.0F, -1.2f, 0.0f, 0.0f));
        // butcher's cleaver
        armRight.addOrReplaceChild("x_butcher__cleaver",
                CubeListBuilder.create()
                        .texOffs(24, 86).addBox("cleaver_0", -0.5f, -0.5f, -2.5f, 1.0f, 1.0f, 3.5f) // grip
                        .texOffs(66, 30).addBox("cleaver_1", -0.3f, -1.0f, -9.0f, 0.6f, 5.0f, 6.5f), // blade
                PartPose.offsetAndRotation(0.0F, 9.4F, 0.0F, -1.0f, 0.0f, 0.0f));
        // cleric's lantern, hanging from the hand
        armRight.addOrReplaceChild("x_cleric__lantern",
                CubeListBuilder.create()
                        .texOffs(54, 91).addBox("lantern_0", -0.2f, 0.0f, -0.2f, 0.4f, 1.8f, 0.4f) // hook/chain stub
                        .texOffs(80, 86).addBox("lantern_1", -1.4f, 1.8f, -1.4f, 2.8f, 0.6f, 2.8f) // top cap
                        .texOffs(71, 79).addBox("lantern_2", -1.1f, 2.4f, -1.1f, 2.2f, 3.0f, 2.2f) // glass body
                        .texOffs(92, 86).addBox("lantern_3", -1.4f, 5.4f, -1.4f, 2.8f, 0.6f, 2.8f), // base
                PartPose.offset(0.0F, 9.4F, 0.0F));
        // deedclerk's scroll: paper roll with a ribbon at each end
        armRight.addOrReplaceChild("x_deedclerk__scroll",
                CubeListBuilder.create()
                        .texOffs(120, 55).addBox("scroll_0", -0.9f, -4.5f, -0.9f, 1.8f, 7.0f, 1.8f) // paper roll
                        .texOffs(20, 91).addBox("scroll_1", -1.1f, -5.2f, -1.1f, 2.2f, 0.8f, 2.2f) // ribbon
                        .texOffs(29, 91).addBox("scroll_2", -1.1f, 2.4f, -1.1f, 2.2f, 0.8f, 2.2f),
                PartPose.offsetAndRotation(0.0F, 9.4F, 0.0F, -0.6f, 0.0f, 0.5f));
        // leatherworker's hide: a rolled pelt with two straps, turned sideways
        armRight.addOrReplaceChild("x_leatherworker__hide",
                CubeListBuilder.create()
                        .texOffs(81, 30).addBox("hide_0", -1.4f, -5.0f, -1.4f, 2.8f, 9.0f, 2.8f) // rolled pelt
                        .texOffs(54, 86).addBox("hide_1", -1.6f, -4.0f, -1.6f, 3.2f, 0.6f, 3.2f) // strap
                        .texOffs(67, 86).addBox("hide_2", -1.6f, 2.4f, -1.6f, 3.2f, 0.6f, 3.2f),
                PartPose.offsetAndRotation(0.0F, 9.4F, 0.0F, 0.0f, 0.0f, 1.45f));
        // expeditionmaster's spyglass: barrel with an eyepiece ring
        armRight.addOrReplaceChild("x_expeditionmaster__spyglass",
                CubeListBuilder.create()
                        .texOffs(73, 55).addBox("spyglass_0", -0.9f, -0.9f, -6.5f, 1.8f, 1.8f, 7.0f) // barrel
                        .texOffs(104, 86).addBox("spyglass_1", -1.2f, -1.2f, -8.0f, 2.4f, 2.4f, 1.5f), // eyepiece ring
                PartPose.offsetAndRotation(0.0F, 9.4F, 0.0F, -1.3f, 0.0f, 0.0f));
        // ---- left-hand tools ----
        // librarian's book: two covers around a paper block
        armLeft.addOrReplaceChild("x_librarian__book", 
                CubeListBuilder.create()
                        .texOffs(91, 55).addBox("book_0", -0.4f, -0.5f, -5.5f, 0.8f, 5.0f, 4.0f) // cover
                        .texOffs(111, 55).addBox("book_1", 0.4f, -0.3f, -5.3f, 0.6f, 4.6f, 3.6f) // inner paper
                        .texOffs(101, 55).addBox("book_2", 1.0f, -0.5f, -5.5f, 0.6f, 5.0f, 4.0f), // other cover
                PartPose.offsetAndRotation(0.0F, 9.4F, 0.0F, -1.1f, 0.0f, 0.0f));
        // cartographer's map: a flat parchment page with a roller
        armLeft.addOrReplaceChild("x_cartographer__map",
                CubeListBuilder.create()
                        .texOffs(26, 72).addBox("map_0", -3.0f, -0.4f, -6.5f, 6.0f, 0.8f, 6.0f) // parchment
                        .texOffs(37, 86).addBox("map_1", -3.4f, -0.8f, -6.9f, 6.8f, 1.6f, 1.6f), // roller
                PartPose.offsetAndRotation(0.0F, 9.4F, 0.0F, -1.2f, 0.0f, 0.0f));
        // fletcher's bow: limb, two tips and the string
        armLeft.addOrReplaceChild("x_fletcher__bow",
                CubeListBuilder.create()
                        .texOffs(104, 0).addBox("bow_0", -0.5f, -7.0f, -1.5f, 1.0f, 14.0f, 1.0f)
                        .texOffs(46, 91).addBox("bow_1", -0.5f, -8.0f, -2.5f, 1.0f, 2.0f, 1.0f)
                        .texOffs(50, 91).addBox("bow_2", -0.5f, 6.0f, -2.5f, 1.0f, 2.0f, 1.0f)
                        .texOffs(108, 0).addBox("bow_3", -0.2f, -7.0f, 0.4f, 0.4f, 14.0f, 0.4f),
                PartPose.offset(0.0F, 9.4F, 0.0F));
        // ---- items worn on the body ----
        // butcher's apron
        body.addOrReplaceChild("x_butcher__apron",
                CubeListBuilder.create().texOffs(78, 44).addBox("apron_0", -3.4f, -6.0f, -2.55f, 6.8f, 10.5f, 0.5f),
                PartPose.offset(0.0F, 0.0F, 0.0F));
        // leatherworker's apron
        body.addOrReplaceChild("x_leatherworker__apron",
                CubeListBuilder.create().texOffs(62, 44).addBox("apron_0", -3.6f, -6.5f, -2.55f, 7.2f, 10.0f, 0.5f),
                PartPose.offset(0.0F, 0.0F, 0.0F));
        // armorer's pauldrons, one plate over each shoulder
        body.addOrReplaceChild("x_armorer__pauldrons",
                CubeListBuilder.create()
                        .texOffs(28, 64).addBox("pauldrons_0", -6.8f, -12.8f, -2.4f, 3.4f, 2.8f, 4.8f)
                        .texOffs(45, 64).addBox("pauldrons_1", 3.4f, -12.8f, -2.4f, 3.4f, 2.8f, 4.8f),
                PartPose.offset(0.0F, 0.0F, 0.0F));
        // cape hanging down the back, shared by cleric, recruiter, guard and expeditionmaster
        body.addOrReplaceChild("x_cleric_recruiter_guard_expeditionmaster__cape",
                CubeListBuilder.create().texOffs(27, 0).addBox("cape_0", -4.0f, 0.0f, 0.0f, 8.0f, 19.0f, 0.6f),
                PartPose.offsetAndRotation(0.0F, -11.5F, 2.3F, 0.08f, 0.0f, 0.0f));
        // fletcher's quiver, tilted on the back
        body.addOrReplaceChild("x_fletcher__quiver", 
                CubeListBuilder.create().texOffs(93, 30).addBox("quiver_0", -1.3f, -6.5f, 0.0f, 2.6f, 9.0f, 2.2f)
                        // arrow shafts poking out the top
                        .texOffs(56, 91).addBox("quiver_1", -1.0f, -8.0f, 0.3f, 0.5f, 1.6f, 0.5f)
                        .texOffs(58, 91).addBox("quiver_2", 0.4f, -8.0f, 0.8f, 0.5f, 1.6f, 0.5f), 
                PartPose.offsetAndRotation(0.0F, -6.0F, 2.6F, 0.0f, 0.0f, 0.5f));
        // colonist's pack with a bedroll on top and a strap
        body.addOrReplaceChild("x_colonist__pack",
                CubeListBuilder.create()
                        .texOffs(0, 30).addBox("pack_0", -3.6f, -6.5f, 0.0f, 7.2f, 10.0f, 3.6f)
                        .texOffs(85, 79).addBox("pack_1", -3.8f, -6.9f, -0.2f, 7.6f, 1.0f, 4.0f) // bedroll
                        .texOffs(0, 86).addBox("pack_2", -3.8f, -1.0f, -0.2f, 7.6f, 0.8f, 4.0f),  // strap
                PartPose.offset(0.0F, -6.0F, 2.1F));
        // The sash is a band at Y -6.4..-4.6 that overlaps the belt's top (-5.6..-4.4). Its X span
        // (±4.25) lies inside the torso's ±4.6, while its Z span (±2.25) passes the torso's ±2, so
        // it stands out only from the front and back faces.
        body.addOrReplaceChild("x_recruiter__sash", CubeListBuilder.create().texOffs(0, 72).addBox("sash_0", -4.25f, -6.4f, -2.25f, 8.5f, 1.8f, 4.5f), PartPose.offset(0.0F, 0.0F, 0.0F));
        // expeditionmaster's pouch at the hip front
        body.addOrReplaceChild("x_expeditionmaster__pouch",
                CubeListBuilder.create().texOffs(112, 86).addBox("pouch_0", 1.2f, -5.0f, -2.6f, 1.8f, 3.0f, 0.8f),
                PartPose.offset(0.0F, 0.0F, 0.0F));

        // The 128×128 sheet; the highest U used is 120 (scroll_0).
        return LayerDefinition.create(mesh, 128, 128);
    }

}
