package com.soldelio.jrhfantasy.client.wildlife;

import com.soldelio.jrhfantasy.client.r0.CreatureLayers;

import net.minecraft.client.model.EntityModel;
import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.client.model.geom.builders.LayerDefinition;
import net.minecraft.client.renderer.rendertype.RenderTypes;
import net.minecraft.util.Mth;

/**
 * Wisp idle: a core with four ribbons (each a root plus a tip) inside three
 * nested shells that spin on different axes while the core bobs and the shells
 * pulse in scale. Pure sin/cos off ageInTicks.
 *
 * Renders translucent emissive.
 */
public class WispModel extends EntityModel<WispRenderState> {
	private final ModelPart core;
	private final ModelPart shell1;
	private final ModelPart shell2;
	private final ModelPart shell3;
	private final ModelPart[] ribbon = new ModelPart[4];
	private final ModelPart[] tip = new ModelPart[4];

	public WispModel(ModelPart root) {
		super(root, RenderTypes::entityTranslucentEmissive);
		this.core = root.getChild("core");
		this.shell1 = core.getChild("shell1");
		this.shell2 = core.getChild("shell2");
		this.shell3 = core.getChild("shell3");
		for (int i = 0; i < 4; i++) {
			this.ribbon[i] = core.getChild("ribbon_" + i);
			this.tip[i] = ribbon[i].getChild("ribbon_" + i + "_tip");
		}
	}

	// Fixed-size body: the layer comes straight from CreatureLayers.wisp().
	public static LayerDefinition createBodyLayer() {
		return CreatureLayers.wisp();
	}

	@Override
	public void setupAnim(WispRenderState state) {
		super.setupAnim(state);
		float t = state.ageInTicks;

		// Core bob.
		core.y += Mth.sin(t * 0.08F) * 1.2F;

		// Shells spin on three different axes.
		shell1.yRot = t * 0.035F;
		shell2.yRot = -t * 0.022F;
		shell2.xRot = t * 0.015F;
		shell3.zRot = t * 0.018F;

		// Scale pulse from two summed sines around 1. The three shells beat at
		// slightly different rates (drift).
		float p1 = 1F + 0.07F * Mth.sin(t * 0.31F) + 0.04F * Mth.sin(t * 0.83F + 1.3F);
		float p2 = 1F + 0.08F * Mth.sin(t * 0.23F + 0.7F) + 0.05F * Mth.sin(t * 0.61F + 2.1F);
		float p3 = 1F + 0.10F * Mth.sin(t * 0.17F + 2.4F) + 0.05F * Mth.sin(t * 0.47F);
		shell1.xScale = shell1.yScale = shell1.zScale = p1;
		shell2.xScale = shell2.yScale = shell2.zScale = p2;
		shell3.xScale = shell3.yScale = shell3.zScale = p3;

		// Ribbons sway, and tilt back with movement.
		float drive = Math.min(1F, state.walkAnimationSpeed);
		for (int i = 0; i < 4; i++) {
			float ph = t * 0.15F + i * 1.7F;
			ribbon[i].yRot += Mth.sin(ph) * 0.22F;
			ribbon[i].xRot += Mth.cos(ph * 0.8F) * 0.12F - drive * 0.12F;
			tip[i].yRot += Mth.sin(ph - 0.9F) * 0.35F;
			tip[i].xRot += Mth.cos(ph * 0.8F - 0.9F) * 0.15F - drive * 0.1F;
		}
	}
}
