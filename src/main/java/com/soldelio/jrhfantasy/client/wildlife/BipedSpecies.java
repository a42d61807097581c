package com.soldelio.jrhfantasy.client.wildlife;

import net.minecraft.client.model.geom.ModelLayerLocation;
import net.minecraft.resources.Identifier;

/**
 * The dimensions (+ layer locations) of each upright biped, in one place. The renderer builds the
 * mesh from these dims.
 *
 * <p>Drop a species' texture onto the cuboid faces (per the dims), at the listed sheet size.
 */
public final class BipedSpecies {
    /**
     * Holds constants only, so it has no instances.
     */
    private BipedSpecies() {}

    // sheetW, sheetH, body, head, snout, arm, leg, tail, waddle, armSwing, tailSway

    public static final BipedDims PENGUIN = new BipedDims("penguin", 64, 64,
            new BipedDims.Cube( 0,  0,  6, 10, 5),     // body
            new BipedDims.Cube(22,  0,  5,  5, 5),     // head
            new BipedDims.Cube(42,  0,  2,  2, 3),     // snout (beak)
            new BipedDims.Cube(42,  6,  1,  8, 4),     // flipper arm
            new BipedDims.Cube( 0, 16,  2,  4, 2),     // leg
            new BipedDims.Cube( 8, 16,  4,  3, 2),     // tail
            true, 0.55f, 0f);                          // waddles, tight arm follow, no tail sway

    /**
     * The monkey comes to legs at 18, body centre at 14 and head centre at 7; its tail runs 12
     * units back from the body's rear face.
     */
    public static final BipedDims MONKEY = new BipedDims("monkey", 64, 64,
            new BipedDims.Cube( 0,  0,  6,  8, 4),     // body
            new BipedDims.Cube(20,  0,  6,  6, 6),     // head
            new BipedDims.Cube(44,  0,  3,  2, 2),     // muzzle
            new BipedDims.Cube(52,  5,  2,  9, 2),     // arm
            new BipedDims.Cube( 0, 13,  2,  6, 2),     // leg
            new BipedDims.Cube(20, 13,  2,  2, 12),    // tail (thin)
            false, 0.85f, 0.5f);                       // arms swing, wagging tail

    // ---- layer locations (layer name "main") ----
    private static ModelLayerLocation layer(String name) {
        // The layer names here must match the ones used when the layer definitions are registered.
        return new ModelLayerLocation(Identifier.fromNamespaceAndPath("jrhfantasy", name), "main");
    }
    /**
     * Pair each layer with its dims when building the renderer, or the part sizes will not match
     * the mesh.
     */
    public static final ModelLayerLocation LAYER_PENGUIN = layer("biped_penguin");
    public static final ModelLayerLocation LAYER_MONKEY  = layer("biped_monkey");
}
