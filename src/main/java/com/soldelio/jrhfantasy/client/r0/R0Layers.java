package com.soldelio.jrhfantasy.client.r0;

import net.minecraft.client.model.geom.PartPose;
import net.minecraft.client.model.geom.builders.CubeListBuilder;
import net.minecraft.client.model.geom.builders.LayerDefinition;
import net.minecraft.client.model.geom.builders.MeshDefinition;
import net.minecraft.client.model.geom.builders.PartDefinition;

/**
 * Builds the baked mesh layers for this package's models; holds only static factories.
 */
public final class R0Layers {

	private R0Layers() {}

	/**
	 * Every part hangs from "core", so moving or rotating core carries the shells and ribbons with
	 * it. Part names must stay unique under each parent, because addOrReplaceChild replaces an
	 * existing child of the same name.
	 */
	public static LayerDefinition wisp() {
		MeshDefinition mesh = new MeshDefinition();
		PartDefinition root = mesh.getRoot();

		// Model-space Y points down, so an offset of 16 puts the centre 8 units above the usual
		// ground line at 24. Each star layer is three equal bars along X, Y and Z, with a
		// cross-section 0.72 of its length: 2.304 / 3.2, 3.6 / 5, 5.04 / 7 and 6.84 / 9.5 all give
		// 0.72.
		PartDefinition core = root.addOrReplaceChild("core", CubeListBuilder.create()
				.texOffs(53, 30).addBox("heart", -1F, -1F, -1F, 2F, 2F, 2F)
				.texOffs(21, 30).addBox("core_0_0", -1.6F, -1.152F, -1.152F, 3.2F, 2.304F, 2.304F)
				.texOffs(11, 30).addBox("core_0_1", -1.152F, -1.6F, -1.152F, 2.304F, 3.2F, 2.304F)
				.texOffs(97, 17).addBox("core_0_2", -1.152F, -1.152F, -1.6F, 2.304F, 2.304F, 3.2F),
				PartPose.offset(0F, 16F, 0F));
		// The rotated copies reuse the same texOffs as their parent's bars, so editing one texture
		// region repaints every copy. Angles are in radians: 0.785 is about 45 degrees.
		core.addOrReplaceChild("core_l1", CubeListBuilder.create()
				.texOffs(21, 30).addBox("core_1_0", -1.6F, -1.152F, -1.152F, 3.2F, 2.304F, 2.304F)
				.texOffs(11, 30).addBox("core_1_1", -1.152F, -1.6F, -1.152F, 2.304F, 3.2F, 2.304F)
				.texOffs(97, 17).addBox("core_1_2", -1.152F, -1.152F, -1.6F, 2.304F, 2.304F, 3.2F),
				PartPose.offsetAndRotation(0F, 0F, 0F, 0.785F, 0.785F, 0F));
		PartDefinition shell1 = core.addOrReplaceChild("shell1", CubeListBuilder.create()
				.texOffs(79, 17).addBox("shell1_0_0", -2.5F, -1.8F, -1.8F, 5F, 3.6F, 3.6F)
				.texOffs(64, 17).addBox("shell1_0_1", -1.8F, -2.5F, -1.8F, 3.6F, 5F, 3.6F)
				.texOffs(46, 17).addBox("shell1_0_2", -1.8F, -1.8F, -2.5F, 3.6F, 3.6F, 5F),
				PartPose.offset(0F, 0F, 0F));
		shell1.addOrReplaceChild("shell1_l1", CubeListBuilder.create()
				.texOffs(79, 17).addBox("shell1_1_0", -2.5F, -1.8F, -1.8F, 5F, 3.6F, 3.6F)
				.texOffs(64, 17).addBox("shell1_1_1", -1.8F, -2.5F, -1.8F, 3.6F, 5F, 3.6F)
				.texOffs(46, 17).addBox("shell1_1_2", -1.8F, -1.8F, -2.5F, 3.6F, 3.6F, 5F),
				PartPose.offsetAndRotation(0F, 0F, 0F, 0.785F, 0.785F, 0F));
		// This second copy turns 0.615 rad, about 35.3 degrees, on X and 45 degrees on Z. Its bars
		// therefore point in different directions from both the parent and the first copy.
		shell1.addOrReplaceChild("shell1_l2", CubeListBuilder.create()
				.texOffs(79, 17).addBox("shell1_2_0", -2.5F, -1.8F, -1.8F, 5F, 3.6F, 3.6F)
				.texOffs(64, 17).addBox("shell1_2_1", -1.8F, -2.5F, -1.8F, 3.6F, 5F, 3.6F)
				.texOffs(46, 17).addBox("shell1_2_2", -1.8F, -1.8F, -2.5F, 3.6F, 3.6F, 5F),
				PartPose.offsetAndRotation(0F, 0F, 0F, 0.615F, 0F, 0.785F));
		// The shells are centred on the core pivot with zero offset, so they stay concentric when
		// the core moves.
		PartDefinition shell2 = core.addOrReplaceChild("shell2", CubeListBuilder.create()
				.texOffs(21, 17).addBox("shell2_0_0", -3.5F, -2.52F, -2.52F, 7F, 5.04F, 5.04F)
				.texOffs(0, 17).addBox("shell2_0_1", -2.52F, -3.5F, -2.52F, 5.04F, 7F, 5.04F)
				.texOffs(94, 0).addBox("shell2_0_2", -2.52F, -2.52F, -3.5F, 5.04F, 5.04F, 7F),
				PartPose.offset(0F, 0F, 0F));
		shell2.addOrReplaceChild("shell2_l1", CubeListBuilder.create()
				.texOffs(21, 17).addBox("shell2_1_0", -3.5F, -2.52F, -2.52F, 7F, 5.04F, 5.04F)
				.texOffs(0, 17).addBox("shell2_1_1", -2.52F, -3.5F, -2.52F, 5.04F, 7F, 5.04F)
				.texOffs(94, 0).addBox("shell2_1_2", -2.52F, -2.52F, -3.5F, 5.04F, 5.04F, 7F),
				PartPose.offsetAndRotation(0F, 0F, 0F, 0.785F, 0.785F, 0F));
		shell2.addOrReplaceChild("shell2_l2", CubeListBuilder.create()
				.texOffs(21, 17).addBox("shell2_2_0", -3.5F, -2.52F, -2.52F, 7F, 5.04F, 5.04F)
				.texOffs(0, 17).addBox("shell2_2_1", -2.52F, -3.5F, -2.52F, 5.04F, 7F, 5.04F)
				.texOffs(94, 0).addBox("shell2_2_2", -2.52F, -2.52F, -3.5F, 5.04F, 5.04F, 7F),
				PartPose.offsetAndRotation(0F, 0F, 0F, 0.615F, 0F, 0.785F));
		PartDefinition shell3 = core.addOrReplaceChild("shell3", CubeListBuilder.create()
				.texOffs(61, 0).addBox("shell3_0_0", -4.75F, -3.42F, -3.42F, 9.5F, 6.84F, 6.84F)
				.texOffs(33, 0).addBox("shell3_0_1", -3.42F, -4.75F, -3.42F, 6.84F, 9.5F, 6.84F)
				.texOffs(0, 0).addBox("shell3_0_2", -3.42F, -3.42F, -4.75F, 6.84F, 6.84F, 9.5F),
				PartPose.offset(0F, 0F, 0F));
		shell3.addOrReplaceChild("shell3_l1", CubeListBuilder.create()
				.texOffs(61, 0).addBox("shell3_1_0", -4.75F, -3.42F, -3.42F, 9.5F, 6.84F, 6.84F)
				.texOffs(33, 0).addBox("shell3_1_1", -3.42F, -4.75F, -3.42F, 6.84F, 9.5F, 6.84F)
				.texOffs(0, 0).addBox("shell3_1_2", -3.42F, -3.42F, -4.75F, 6.84F, 6.84F, 9.5F),
				PartPose.offsetAndRotation(0F, 0F, 0F, 0.785F, 0.785F, 0F));
		shell3.addOrReplaceChild("shell3_l2", CubeListBuilder.create()
				.texOffs(61, 0).addBox("shell3_2_0", -4.75F, -3.42F, -3.42F, 9.5F, 6.84F, 6.84F)
				.texOffs(33, 0).addBox("shell3_2_1", -3.42F, -4.75F, -3.42F, 6.84F, 9.5F, 6.84F)
				.texOffs(0, 0).addBox("shell3_2_2", -3.42F, -3.42F, -4.75F, 6.84F, 6.84F, 9.5F),
				PartPose.offsetAndRotation(0F, 0F, 0F, 0.615F, 0F, 0.785F));
		// Each ribbon has four segments whose boxes start at z = 0. Each child is offset by its
		// parent's box length (4.5, 4, 3.5) so that it joins at the far end. The width tapers 0.8,
		// 0.6, 0.4, 0.2, and the length totals 15. Each joint adds 0.1 pitch and 0.22 yaw, so the
		// curl accumulates: ribbon_0's yaw reaches -0.5 - 3 × 0.22 = -1.16.
		PartDefinition ribbon0 = core.addOrReplaceChild("ribbon_0", CubeListBuilder.create()
				.texOffs(109, 17).addBox("ribbon_0", -0.4F, -0.4F, 0F, 0.8F, 0.8F, 4.5F),
				PartPose.offsetAndRotation(-0.9F, -0.6F, 0.5F, 0.3F, -0.5F, 0F));
		PartDefinition ribbon0Tip = ribbon0.addOrReplaceChild("ribbon_0_tip", CubeListBuilder.create()
				.texOffs(33, 30).addBox("ribbon_0_tip", -0.3F, -0.3F, 0F, 0.6F, 0.6F, 4F),
				PartPose.offsetAndRotation(0F, 0F, 4.5F, 0.1F, -0.22F, 0F));
		PartDefinition ribbon0End = ribbon0Tip.addOrReplaceChild("ribbon_0_end", CubeListBuilder.create()
				.texOffs(61, 30).addBox("ribbon_0_end", -0.2F, -0.2F, 0F, 0.4F, 0.4F, 3.5F),
				PartPose.offsetAndRotation(0F, 0F, 4F, 0.1F, -0.22F, 0F));
		ribbon0End.addOrReplaceChild("ribbon_0_point", CubeListBuilder.create()
				.texOffs(77, 30).addBox("ribbon_0_point", -0.1F, -0.1F, 0F, 0.2F, 0.2F, 3F),
				PartPose.offsetAndRotation(0F, 0F, 3.5F, 0.1F, -0.22F, 0F));
		// Ribbons on the +X side bend toward positive yaw and mirror ribbons 0 and 2. Ribbons 1
		// and 3 share texture regions, as do ribbons 0 and 2.
		PartDefinition ribbon1 = core.addOrReplaceChild("ribbon_1", CubeListBuilder.create()
				.texOffs(0, 30).addBox("ribbon_1", -0.4F, -0.4F, 0F, 0.8F, 0.8F, 4.5F),
				PartPose.offsetAndRotation(0.9F, -0.6F, 0.5F, 0.3F, 0.5F, 0F));
		PartDefinition ribbon1Tip = ribbon1.addOrReplaceChild("ribbon_1_tip", CubeListBuilder.create()
				.texOffs(43, 30).addBox("ribbon_1_tip", -0.3F, -0.3F, 0F, 0.6F, 0.6F, 4F),
				PartPose.offsetAndRotation(0F, 0F, 4.5F, 0.1F, 0.22F, 0F));
		PartDefinition ribbon1End = ribbon1Tip.addOrReplaceChild("ribbon_1_end", CubeListBuilder.create()
				.texOffs(69, 30).addBox("ribbon_1_end", -0.2F, -0.2F, 0F, 0.4F, 0.4F, 3.5F),
				PartPose.offsetAndRotation(0F, 0F, 4F, 0.1F, 0.22F, 0F));
		ribbon1End.addOrReplaceChild("ribbon_1_point", CubeListBuilder.create()
				.texOffs(84, 30).addBox("ribbon_1_point", -0.1F, -0.1F, 0F, 0.2F, 0.2F, 3F),
				PartPose.offsetAndRotation(0F, 0F, 3.5F, 0.1F, 0.22F, 0F));
		PartDefinition ribbon2 = core.addOrReplaceChild("ribbon_2", CubeListBuilder.create()
				.texOffs(109, 17).addBox("ribbon_2", -0.4F, -0.4F, 0F, 0.8F, 0.8F, 4.5F),
				PartPose.offsetAndRotation(-0.6F, 0.5F, 0.5F, 0.16F, -0.22F, 0F));
		PartDefinition ribbon2Tip = ribbon2.addOrReplaceChild("ribbon_2_tip", CubeListBuilder.create()
				.texOffs(33, 30).addBox("ribbon_2_tip", -0.3F, -0.3F, 0F, 0.6F, 0.6F, 4F),
				PartPose.offsetAndRotation(0F, 0F, 4.5F, 0.1F, -0.22F, 0F));
		PartDefinition ribbon2End = ribbon2Tip.addOrReplaceChild("ribbon_2_end", CubeListBuilder.create()
				.texOffs(61, 30).addBox("ribbon_2_end", -0.2F, -0.2F, 0F, 0.4F, 0.4F, 3.5F),
				PartPose.offsetAndRotation(0F, 0F, 4F, 0.1F, -0.22F, 0F));
		ribbon2End.addOrReplaceChild("ribbon_2_point", CubeListBuilder.create()
				.texOffs(77, 30).addBox("ribbon_2_point", -0.1F, -0.1F, 0F, 0.2F, 0.2F, 3F),
				PartPose.offsetAndRotation(0F, 0F, 3.5F, 0.1F, -0.22F, 0F));
		PartDefinition ribbon3 = core.addOrReplaceChild("ribbon_3", CubeListBuilder.create()
				.texOffs(0, 30).addBox("ribbon_3", -0.4F, -0.4F, 0F, 0.8F, 0.8F, 4.5F),
				PartPose.offsetAndRotation(0.6F, 0.5F, 0.5F, 0.16F, 0.22F, 0F));
		PartDefinition ribbon3Tip = ribbon3.addOrReplaceChild("ribbon_3_tip", CubeListBuilder.create()
				.texOffs(43, 30).addBox("ribbon_3_tip", -0.3F, -0.3F, 0F, 0.6F, 0.6F, 4F),
				PartPose.offsetAndRotation(0F, 0F, 4.5F, 0.1F, 0.22F, 0F));
		PartDefinition ribbon3End = ribbon3Tip.addOrReplaceChild("ribbon_3_end", CubeListBuilder.create()
				.texOffs(69, 30).addBox("ribbon_3_end", -0.2F, -0.2F, 0F, 0.4F, 0.4F, 3.5F),
				PartPose.offsetAndRotation(0F, 0F, 4F, 0.1F, 0.22F, 0F));
		ribbon3End.addOrReplaceChild("ribbon_3_point", CubeListBuilder.create()
				.texOffs(84, 30).addBox("ribbon_3_point", -0.1F, -0.1F, 0F, 0.2F, 0.2F, 3F),
				PartPose.offsetAndRotation(0F, 0F, 3.5F, 0.1F, 0.22F, 0F));

		// Every texOffs region must fit inside this 128 × 128 texture.
		return LayerDefinition.create(mesh, 128, 128);
	}

}
