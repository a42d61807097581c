package com.soldelio.jrhfantasy.client.wildlife;

import com.soldelio.jrhfantasy.client.r0.CreatureLayers;

import net.minecraft.client.model.EntityModel;
import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.client.model.geom.PartPose;
import net.minecraft.client.model.geom.builders.CubeListBuilder;
import net.minecraft.client.model.geom.builders.LayerDefinition;
import net.minecraft.client.model.geom.builders.MeshDefinition;
import net.minecraft.client.model.geom.builders.PartDefinition;
import net.minecraft.util.Mth;

/**
 * Generic eel/fish idle: a mid-rib slab carries a 3-segment tail chain
 * (seg2, seg3, fluke) that swings on a sine with per-level phase so the tail bends
 * down the body in a travelling wave.
 * The tail amplitude scales with swim speed, never dropping below the idle
 * fraction. Pectoral fins trim outward. Purely visual.
 */
public class SwimmerModel extends EntityModel<SwimmerRenderState> {
	private final ModelPart head;
	private final ModelPart seg1;
	private final ModelPart seg2;
	private final ModelPart seg3;
	private final ModelPart fluke;
	private final ModelPart pecLeft;
	private final ModelPart pecRight;

	private final float amplitude;
	private final float phaseStep;
	private final float idleFraction;

	public SwimmerModel(ModelPart root, SwimmerDims dims) {
		super(root);
		this.head = root.getChild("head");
		this.seg1 = root.getChild("seg1");
		this.seg2 = seg1.getChild("seg2");
		this.seg3 = seg2.getChild("seg3");
		this.fluke = seg3.getChild("fluke");
		this.pecLeft = seg1.getChild("pectoral_left");
		this.pecRight = seg1.getChild("pectoral_right");
		this.amplitude = dims.waveAmplitude();
		this.phaseStep = dims.wavePhaseStep();
		this.idleFraction = dims.idleFraction();
	}

	public static LayerDefinition createBodyLayer(SwimmerDims d) {
		if ("shark".equals(d.species())) return CreatureLayers.shark();

		MeshDefinition mesh = new MeshDefinition();
		PartDefinition root = mesh.getRoot();
		float y = SwimmerDims.MIDLINE;

		SwimmerDims.Cube h = d.head();
		SwimmerDims.Cube s1 = d.seg1();
		SwimmerDims.Cube s2 = d.seg2();
		SwimmerDims.Cube s3 = d.seg3();
		SwimmerDims.Cube fl = d.fluke();
		SwimmerDims.Cube dor = d.dorsal();
		SwimmerDims.Cube pec = d.pectoral();

		PartDefinition p1 = root.addOrReplaceChild("seg1",
				CubeListBuilder.create().texOffs(s1.u(), s1.v()).addBox(-s1.w2(), -s1.h2(), -s1.d2(), s1.w(), s1.h(), s1.d()),
				PartPose.offset(0F, y, 0F));
		root.addOrReplaceChild("head",
				CubeListBuilder.create().texOffs(h.u(), h.v()).addBox(-h.w2(), -h.h2(), -h.d(), h.w(), h.h(), h.d()),
				PartPose.offset(0F, y, -s1.d2()));

		PartDefinition p2 = p1.addOrReplaceChild("seg2",
				CubeListBuilder.create().texOffs(s2.u(), s2.v()).addBox(-s2.w2(), -s2.h2(), 0F, s2.w(), s2.h(), s2.d()),
				PartPose.offset(0F, 0F, s1.d2()));
		PartDefinition p3 = p2.addOrReplaceChild("seg3",
				CubeListBuilder.create().texOffs(s3.u(), s3.v()).addBox(-s3.w2(), -s3.h2(), 0F, s3.w(), s3.h(), s3.d()),
				PartPose.offset(0F, 0F, s2.d()));
		p3.addOrReplaceChild("fluke",
				CubeListBuilder.create().texOffs(fl.u(), fl.v()).addBox(-fl.w2(), -fl.h2(), 0F, fl.w(), fl.h(), fl.d()),
				PartPose.offset(0F, 0F, s3.d()));

		// Dorsal fin sits on the mid-rib top, oriented along the body.
		p1.addOrReplaceChild("dorsal",
				CubeListBuilder.create().texOffs(dor.u(), dor.v()).addBox(-dor.w2(), -s1.h2() - dor.h(), -dor.d2(), dor.w(), dor.h(), dor.d()),
				PartPose.ZERO);
		p1.addOrReplaceChild("pectoral_left",
				CubeListBuilder.create().texOffs(pec.u(), pec.v()).addBox(0F, -pec.h2(), -pec.d2(), pec.w(), pec.h(), pec.d()),
				PartPose.offset(s1.w2(), s1.h2() - 1F, 0F));
		p1.addOrReplaceChild("pectoral_right",
				CubeListBuilder.create().texOffs(pec.u(), pec.v()).mirror().addBox(-pec.w(), -pec.h2(), -pec.d2(), pec.w(), pec.h(), pec.d()),
				PartPose.offset(-s1.w2(), s1.h2() - 1F, 0F));
		return LayerDefinition.create(mesh, d.sheetW(), d.sheetH());
	}

	@Override
	public void setupAnim(SwimmerRenderState state) {
		super.setupAnim(state);

		// Scale with swim speed, but never below the idle fraction.
		float drive = Math.max(idleFraction, Math.min(1F, state.swimSpeed * 6F));
		float t = state.ageInTicks * 0.2F;
		float a = amplitude * drive;

		head.yRot = Mth.sin(t) * a * 0.15F;
		seg1.yRot = Mth.sin(t - phaseStep) * a * 0.4F;             // mid-rib: small body S so it reads as a fish
		seg2.yRot = Mth.sin(t - phaseStep * 2F) * a * 0.7F;
		seg3.yRot = Mth.sin(t - phaseStep * 3F) * a * 1.0F;
		fluke.yRot = Mth.sin(t - phaseStep * 4F) * a * 1.3F;       // fluke swings widest, riding the wave's last crest

		float plane = 0.25F - drive * 0.2F;                        // trim fins out, flatten as they propel
		pecLeft.zRot = -plane;
		pecRight.zRot = plane;
	}
}
