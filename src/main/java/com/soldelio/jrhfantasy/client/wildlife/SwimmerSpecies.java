package com.soldelio.jrhfantasy.client.wildlife;

import net.minecraft.client.model.geom.ModelLayerLocation;
import net.minecraft.resources.Identifier;

/**
 * Rig tables + layer handles for the sea-creature family riding
 * {@link SwimmerModel}. The whole family shares one skeleton (so it reads as one
 * body wave) while each species supplies its own cube sizes.
 */
public final class SwimmerSpecies {

    /**
     * This class only holds shared constants and is never instantiated.
     */
    private SwimmerSpecies() {
    }

    /**
     * A phase step of 0.85 rad puts the fluke 4 * 0.85 = 3.4 rad behind the head, just over half a
     * cycle. An idle fraction of 0.22 keeps 22% of the sway when the shark is still.
     */
    public static final SwimmerDims SHARK = new SwimmerDims("shark", 64, 64,
            new SwimmerDims.Cube(30, 0, 6, 5, 7),      // head (rostral cone)
            new SwimmerDims.Cube(0, 0, 7, 6, 8),       // seg1 — thickest
            new SwimmerDims.Cube(0, 15, 6, 5, 7),      // seg2
            new SwimmerDims.Cube(44, 15, 4, 4, 5),     // seg3 — narrow peduncle
            new SwimmerDims.Cube(26, 15, 1, 7, 8),     // fluke tail
            new SwimmerDims.Cube(0, 31, 1, 5, 4),      // dorsal
            new SwimmerDims.Cube(10, 31, 5, 1, 4),     // pectoral, mirrored right
            0.55f, 0.85f, 0.22f);

    private static ModelLayerLocation layer(String name) {
        // bakeLayer in SwimmerRenderer finds the mesh by this exact id plus the "main" layer name.
        return new ModelLayerLocation(Identifier.fromNamespaceAndPath("jrhfantasy", name), "main");
    }

    public static final ModelLayerLocation LAYER_SHARK = layer("swimmer_shark");
}
