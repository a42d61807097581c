/*
 * Extends the high-elf guard model with four head tentacles of three chained segments each, looked
 * up once in the constructor and posed every frame. Each frame applies the parent pose first, then
 * splays both arms outward and adds a travelling sway and an attack slam to every tentacle
 * segment.
 */
package com.soldelio.jrhfantasy.client.flayer;

import com.soldelio.jrhfantasy.client.HighElfGuardModel;
import com.soldelio.jrhfantasy.client.HighElfGuardRenderState;
import com.soldelio.jrhfantasy.client.r0.CreatureLayers;

import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.client.model.geom.builders.LayerDefinition;
import net.minecraft.util.Mth;

/**
 * Mind Flayer: the high-elf guard chassis with four three-segment tentacles on
 * the head, animated here by hand.
 */
public class MindFlayerModel extends HighElfGuardModel {
    private final ModelPart[][] tentacles = new ModelPart[4][3]; // [tentacle][segment]

    public MindFlayerModel(ModelPart root) {
        super(root);
        ModelPart head = root.getChild("body").getChild("head");
        // Four tentacles: idle sway + slam under attack.
        for (int t = 0; t < 4; t++) {
            // The baked layer must nest tentacle_N, then tentacle_N_mid, then tentacle_N_tip under
            // the head, for N from 1 to 4.
            ModelPart base = head.getChild("tentacle_" + (t + 1));
            ModelPart mid = base.getChild("tentacle_" + (t + 1) + "_mid");
            tentacles[t][0] = base;
            tentacles[t][1] = mid;
            tentacles[t][2] = mid.getChild("tentacle_" + (t + 1) + "_tip");
        }
    }

    public static LayerDefinition createBodyLayer() { return createLayer(); }
    public static LayerDefinition createLayer() { return CreatureLayers.mindFlayer(); }

    @Override
    public void setupAnim(HighElfGuardRenderState state) {
        super.setupAnim(state);

        ModelPart body = root().getChild("body");
        body.getChild("arm_left").zRot += -0.26F;
        body.getChild("arm_right").zRot += 0.26F;

        // Tentacles: slow phased sway per segment, attack = slam.
        float t = state.ageInTicks;
        // s goes from 0 up to 1 and back to 0 as the swing runs from 0 through 0.5 to 1, so the
        // slam peaks mid-swing.
        float s = Mth.sin(Math.min(1.0F, state.swingAnimation) * (float) Math.PI);
        for (int i = 0; i < 4; i++) {
            float lat = (i < 2) ? -1.0F : 1.0F;
            for (int seg = 0; seg < 3; seg++) {
                // Each tentacle leads the one before it by 1.4 rad and each segment lags by 0.7
                // rad, so the wave runs toward the tip; at age 0, tentacle index 1 segment 2 gives
                // 1.4 − 1.4 = 0.
                float ph = t * 0.09F + i * 1.4F - seg * 0.7F;
                // Sway grows toward the tip (0.06, 0.10, 0.14 rad), while a full slam lowers xRot
                // by 0.9 on the base and 0.25 on the outer segments.
                tentacles[i][seg].xRot += Mth.sin(ph) * (0.06F + 0.04F * seg) - s * (seg == 0 ? 0.9F : 0.25F);
                tentacles[i][seg].zRot += Mth.cos(ph * 0.9F) * (0.05F + 0.03F * seg) + s * lat * 0.12F;
            }
        }
    }
}
