package com.soldelio.jrhfantasy.client.eclipse;

import com.soldelio.jrhfantasy.client.r0.CreatureLayers;

import net.minecraft.client.model.EntityModel;
import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.client.model.geom.builders.LayerDefinition;
import net.minecraft.client.renderer.entity.state.LivingEntityRenderState;
import net.minecraft.client.renderer.rendertype.RenderTypes;
import net.minecraft.util.Mth;

/**
 * Sky Wisp: a core body wrapped in three spinning shells, two counter-rotating rings
 * and five trailing ribbons, rendered translucent-emissive.
 *
 * <p><b>Shell breathing</b>: each shell spins on its own axis and pulses in scale
 * from two mixed sine waves.
 *
 * <p><b>Ribbons</b>: each ribbon and its tip sway with a per-index phase offset and
 * sweep back with {@code walkAnimationSpeed}.
 */
public class SkyWispModel extends EntityModel<LivingEntityRenderState> {

    private final ModelPart body;
    private final ModelPart shellX;
    private final ModelPart shellY;
    private final ModelPart shellZ;
    private final ModelPart ringA;
    private final ModelPart ringB;
    private final ModelPart[] ribbon = new ModelPart[5];
    private final ModelPart[] tip = new ModelPart[5];

    public SkyWispModel(ModelPart root) {
        // Every part of this model draws with the translucent-emissive render type.
        super(root, RenderTypes::entityTranslucentEmissive);
        this.body = root.getChild("body");
        this.shellX = body.getChild("shell_x");
        this.shellY = body.getChild("shell_y");
        this.shellZ = body.getChild("shell_z");
        this.ringA = body.getChild("ring_a_tilt").getChild("ring_a");
        this.ringB = body.getChild("ring_b_tilt").getChild("ring_b");
        for (int i = 0; i < 5; i++) {
            this.ribbon[i] = body.getChild("ribbon_" + i);
            this.tip[i] = ribbon[i].getChild("ribbon_" + i + "_tip");
        }
    }

    public static LayerDefinition createBodyLayer() {
        return CreatureLayers.skyWisp();
    }

    @Override
    public void setupAnim(LivingEntityRenderState state) {
        super.setupAnim(state);
        // The bob and the ribbon lines add to the current pose. This relies on super.setupAnim
        // resetting it each frame.
        float age = state.ageInTicks;

        // Vertical bob
        body.y += Mth.sin(age * 0.1F) * 1.5F;

        // --- Shell breathing: each shell spins about its own axis and pulses
        // in uniform scale.
        shellX.xRot = age * 0.02F;
        shellY.yRot = -age * 0.015F;
        shellZ.zRot = age * 0.025F;
        // Two sines with unrelated frequencies keep the shells out of step. Scales stay within 1 ±
        // 0.09 for X, 1 ± 0.11 for Y and 1 ± 0.12 for Z.
        float pulseX = 1.0F + 0.06F * Mth.sin(age * 0.27F) + 0.03F * Mth.sin(age * 0.71F + 1.1F);
        float pulseY = 1.0F + 0.07F * Mth.sin(age * 0.19F + 0.9F) + 0.04F * Mth.sin(age * 0.53F + 2.0F);
        float pulseZ = 1.0F + 0.08F * Mth.sin(age * 0.13F + 2.2F) + 0.04F * Mth.sin(age * 0.41F);
        // The same value on all three axes scales each shell without distorting its shape.
        shellX.xScale = shellX.yScale = shellX.zScale = pulseX;
        shellY.xScale = shellY.yScale = shellY.zScale = pulseY;
        shellZ.xScale = shellZ.yScale = shellZ.zScale = pulseZ;

        // Counter-rotating rings
        ringA.yRot = age * 0.035F;
        ringB.yRot = -age * 0.026F;

        // --- Ribbons: phase-offset sway per ribbon, swept back (negative xRot)
        // in proportion to the walk speed, capped at 1.
        float drive = Math.min(1.0F, state.walkAnimationSpeed);
        for (int i = 0; i < 5; i++) {
            // Each ribbon runs 1.3 rad behind the one before it. Each tip lags its ribbon by 0.9
            // rad, so the sway travels outward.
            float ph = age * 0.12F + i * 1.3F;
            ribbon[i].yRot += Mth.sin(ph) * 0.2F;
            // At drive 1 the ribbon sweeps back 0.12 rad and its tip a further 0.1 rad. The cap
            // means faster movement adds nothing beyond that.
            ribbon[i].xRot += Mth.cos(ph * 0.8F) * 0.1F - drive * 0.12F;
            tip[i].yRot += Mth.sin(ph - 0.9F) * 0.3F;
            tip[i].xRot += Mth.cos(ph * 0.8F - 0.9F) * 0.12F - drive * 0.1F;
        }
    }
}
