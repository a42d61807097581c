package com.soldelio.jrhfantasy.client.wildlife;

import net.minecraft.client.model.geom.ModelLayerLocation;
import net.minecraft.resources.Identifier;

/**
 * Per-species dimensions and model layer handles for the shared winged rig.
 */
public final class WingedSpecies {
    /**
     * Holds constants only.
     */
    private WingedSpecies() {}

    // ---- Pixie ----
    public static final WingedDims PIXIE = new WingedDims(
            "pixie", 64, 64,
            new WingedDims.Cube( 0,  0, 4, 5, 4),    // body
            new WingedDims.Cube(16,  0, 5, 5, 5),    // head
            new WingedDims.Cube( 0, 11, 6, 5, 1),    // wing
            1.05F, 0.8F, 0.35F);

    // Layer handles
    private static ModelLayerLocation layer(String name) {
        // Each species needs its own layer name; the part is always "main".
        return new ModelLayerLocation(Identifier.fromNamespaceAndPath("jrhfantasy", name), "main");
    }

    /**
     * This layer must be registered with createBodyLayer(PIXIE) for bakeLayer to find it.
     */
    public static final ModelLayerLocation LAYER_PIXIE           = layer("winged_pixie");
}
