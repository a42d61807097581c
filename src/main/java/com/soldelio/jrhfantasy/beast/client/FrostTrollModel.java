/*
 * Builds on the troll rig spec by adding a cluster of three icicle boxes to each arm and four
 * tapering spikes to the body, then turns that spec into the layer definition. The model class
 * itself only hands the root to TrollModel.
 */
package com.soldelio.jrhfantasy.beast.client;

import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.client.model.geom.PartPose;
import net.minecraft.client.model.geom.builders.LayerDefinition;

/** Troll rig plus icicles on each arm and a row of spikes down the back. */
public class FrostTrollModel extends TrollModel {

    public FrostTrollModel(ModelPart root) {
        super(root);
    }

    public static RigSpec frostSpec() {
        RigSpec spec = BeastRigSpecs.troll();
        for (String side : new String[]{"left", "right"}) {
            // Both sides share the same box offsets and texture coordinates; only the right side
            // passes mirror true.
            boolean mirror = side.equals("right");
            spec.part("icicles_" + side, "arm_" + side, PartPose.ZERO,
                new RigSpec.Box("ice_a", -1.9f, -5.5f, -0.8f, 1.6f, 4.0f, 1.6f, 0, 64, mirror),
                new RigSpec.Box("ice_b", 0.4f, -4.5f, -1.9f, 1.4f, 3.0f, 1.4f, 8, 64, mirror),
                new RigSpec.Box("ice_c", 0.2f, -4.0f, 0.6f, 1.4f, 2.5f, 1.4f, 16, 64, mirror));
        }
        // Tapered spikes down the back.
        spec.part("icicles_back", "body", PartPose.ZERO,
            new RigSpec.Box("spike_1", -0.9f, -12.5f, 4.0f, 1.8f, 1.8f, 4.0f, 0, 72),
            new RigSpec.Box("spike_2", -0.8f, -9.0f, 4.0f, 1.6f, 1.6f, 3.5f, 12, 72),
            new RigSpec.Box("spike_3", -0.7f, -5.5f, 4.0f, 1.4f, 1.4f, 3.0f, 24, 72),
            new RigSpec.Box("spike_4", -0.6f, -2.5f, 4.0f, 1.2f, 1.2f, 2.5f, 34, 72));
        return spec;
    }

    /**
     * Each call builds a new spec through frostSpec, so there is no shared spec instance that
     * could be changed between calls.
     */
    public static LayerDefinition createBodyLayer() {
        return frostSpec().toLayerDefinition();
    }
}
