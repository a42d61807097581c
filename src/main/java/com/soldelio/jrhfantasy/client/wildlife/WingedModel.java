package com.soldelio.jrhfantasy.client.wildlife;

import com.soldelio.jrhfantasy.client.r0.CreatureLayers;

import net.minecraft.client.model.EntityModel;
import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.client.model.geom.PartPose;
import net.minecraft.client.model.geom.builders.CubeListBuilder;
import net.minecraft.client.model.geom.builders.LayerDefinition;
import net.minecraft.client.model.geom.builders.MeshDefinition;
import net.minecraft.client.model.geom.builders.PartDefinition;
import net.minecraft.client.renderer.rendertype.RenderTypes;
import net.minecraft.util.Mth;

/**
 * Generic flyer idle: the species wing parts flap on a sine whose amplitude
 * scales with flight speed, while an additive vertical bob is added to the
 * body. When slow the amplitude eases to a small idle fraction. Purely
 * visual. No roll (head pitch/yaw only).
 */
public class WingedModel extends EntityModel<WingedRenderState> {
	private final ModelPart body;
	private final ModelPart head;
	private final ModelPart wingLeft;
	private final ModelPart wingRight;

	private final float amplitude;
	private final float rate;
	private final float idleFraction;

	public WingedModel(ModelPart root, WingedDims dims) {
		super(root, RenderTypes::entityTranslucent);
		this.body = root.getChild("body");
		this.head = body.getChild("head");
		this.wingLeft = body.getChild("wing_left");
		this.wingRight = body.getChild("wing_right");
		this.amplitude = dims.beatAmplitude();
		this.rate = dims.beatRate();
		this.idleFraction = dims.idleFraction();
	}

	public static LayerDefinition createBodyLayer(WingedDims d) {
		if ("pixie".equals(d.species())) return CreatureLayers.pixie();

		MeshDefinition mesh = new MeshDefinition();
		PartDefinition root = mesh.getRoot();

		WingedDims.Cube b = d.body();
		WingedDims.Cube h = d.head();
		WingedDims.Cube wg = d.wing();

		PartDefinition body = root.addOrReplaceChild("body",
				CubeListBuilder.create().texOffs(b.u(), b.v()).addBox(-b.w2(), -b.h2(), -b.d2(), b.w(), b.h(), b.d()),
				PartPose.offset(0F, WingedDims.HOVER, 0F));
		body.addOrReplaceChild("head",
				CubeListBuilder.create().texOffs(h.u(), h.v()).addBox(-h.w2(), -h.h2(), -h.d2(), h.w(), h.h(), h.d()),
				PartPose.offset(0F, -b.h2() - h.h2(), 0F));
		// Wings fan off dorsal-aft; width runs outward from the body (+X for left,
		// mirrored for right) so yRot spreads them.
		body.addOrReplaceChild("wing_left",
				CubeListBuilder.create().texOffs(wg.u(), wg.v()).addBox(0F, -wg.h2(), 0F, wg.w(), wg.h(), wg.d()),
				PartPose.offset(b.w2() - 0.5F, -b.h2(), b.d2() - 1F));
		body.addOrReplaceChild("wing_right",
				CubeListBuilder.create().texOffs(wg.u(), wg.v()).mirror().addBox(-wg.w(), -wg.h2(), 0F, wg.w(), wg.h(), wg.d()),
				PartPose.offset(-b.w2() + 0.5F, -b.h2(), b.d2() - 1F));
		return LayerDefinition.create(mesh, d.sheetW(), d.sheetH());
	}

	@Override
	public void setupAnim(WingedRenderState state) {
		super.setupAnim(state);

		// Head from vanilla pitch/yaw (degrees to radians).
		head.xRot = state.xRot * (float) (Math.PI / 180.0);
		head.yRot = state.yRot * (float) (Math.PI / 180.0);

		// Blend amplitude from full toward the idle fraction as flight slows.
		float drive = Math.max(idleFraction, Math.min(1F, state.flySpeed * 8F));
		float t = state.ageInTicks * rate;
		float beat = Mth.sin(t) * amplitude * drive;
		wingLeft.yRot = -beat;
		wingRight.yRot = beat;
		wingLeft.zRot = -0.2F - beat * 0.25F;
		wingRight.zRot = 0.2F + beat * 0.25F;

		// Vertical bob, added onto the body's current y.
		body.y += Mth.cos(t * 0.5F) * 0.9F * drive;

		// Arm/leg gesture; guard on the part existing so winged species without
		// limbs skip this.
		if (body.hasChild("arm_left")) {
			body.getChild("arm_left").zRot += -0.1F * Mth.sin(t * 0.5F - 0.6F) * drive;
			body.getChild("arm_right").zRot += 0.1F * Mth.sin(t * 0.5F - 0.6F) * drive;
			body.getChild("leg_left").xRot += 0.12F * Mth.sin(t * 0.5F - 1.0F);
			body.getChild("leg_right").xRot += -0.12F * Mth.sin(t * 0.5F - 1.0F);
		}
	}
}
