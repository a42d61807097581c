package com.soldelio.jrhfantasy.client.wildlife;

import net.minecraft.client.model.geom.ModelLayerLocation;
import net.minecraft.resources.Identifier;

/**
 * Rig tables + layer handles for the species riding {@link QuadrupedModel}.
 * Topology is fixed; these only size the cubes.
 */
public final class QuadrupedSpecies {

    /**
     * This class only holds shared constants and is never instantiated.
     */
    private QuadrupedSpecies() {
    }

    // ----- Dimension tables --------------------------------------------------

    /** Tiger — a wildlife cat silhouette, expressed as a rig. */
    public static final QuadrupedDims TIGER = new QuadrupedDims("tiger", 64, 64,
            new QuadrupedDims.Cube(0, 0, 7, 7, 20),     // body
            new QuadrupedDims.Cube(0, 43, 6, 5, 6),     // head
            new QuadrupedDims.Cube(44, 27, 3, 2, 3),    // snout
            new QuadrupedDims.Cube(54, 0, 2, 2, 1),     // ear
            new QuadrupedDims.Cube(0, 27, 2, 2, 14),    // tail
            new QuadrupedDims.Cube(32, 27, 3, 9, 3),    // leg
            null, null, false,
            1.0f, 0.0f);

    /** Bear — the heaviest quadruped; bulky body on thick legs. */
    public static final QuadrupedDims BEAR = new QuadrupedDims("bear", 64, 64,
            new QuadrupedDims.Cube(0, 0, 10, 10, 18),   // body
            new QuadrupedDims.Cube(0, 28, 7, 6, 7),     // head
            new QuadrupedDims.Cube(44, 28, 4, 3, 4),    // snout
            new QuadrupedDims.Cube(56, 0, 2, 2, 1),     // ear
            new QuadrupedDims.Cube(0, 41, 2, 2, 3),     // tail stub
            new QuadrupedDims.Cube(28, 28, 4, 9, 4),    // leg
            null, null, false,
            1.5f, 1.0f);

    /** Deer — slender, with tapered antlers. */
    public static final QuadrupedDims DEER = new QuadrupedDims("deer", 64, 64,
            new QuadrupedDims.Cube(0, 0, 6, 7, 16),     // body
            new QuadrupedDims.Cube(0, 23, 5, 5, 6),     // head
            new QuadrupedDims.Cube(22, 23, 3, 3, 4),    // snout
            new QuadrupedDims.Cube(36, 23, 2, 4, 1),    // ear
            new QuadrupedDims.Cube(42, 23, 2, 3, 2),    // tail tuft
            new QuadrupedDims.Cube(44, 0, 2, 12, 2),    // leg
            new QuadrupedDims.Cube(52, 0, 5, 7, 1),     // antler segment (mirrored x2)
            null, false,
            -1.0f, 0.0f);

    /** Moose — the tallest quadruped; a broader body and palmate antlers set it apart
     *  from the deer. */
    public static final QuadrupedDims MOOSE = new QuadrupedDims("moose", 64, 64,
            new QuadrupedDims.Cube(0, 0, 9, 11, 20),    // body, long + wide + deep so it reads horizontal
            new QuadrupedDims.Cube(12, 31, 6, 6, 8),    // head, elongated forward
            new QuadrupedDims.Cube(40, 31, 4, 5, 6),    // snout
            new QuadrupedDims.Cube(58, 0, 2, 4, 1),     // ear
            new QuadrupedDims.Cube(20, 48, 2, 2, 2),    // tail
            new QuadrupedDims.Cube(0, 31, 3, 14, 3),    // leg, longest in lineup
            new QuadrupedDims.Cube(0, 48, 9, 6, 1),     // palmate antler (mirrored x2) -> broad bull paddles
            null, true,
            0.5f, 1.0f);

    /** Kitsune (Japanese fox) — small, sleek muzzle, tall pointed ears, and up to eight
     *  extra tails fanned out behind the body next to the main tail (four per side).
     *  Each extra tail reuses one long thin cube. */
    public static final QuadrupedDims KITSUNE = new QuadrupedDims("kitsune", 128, 64,
            new QuadrupedDims.Cube(0, 0, 6, 6, 12),     // body, compact
            new QuadrupedDims.Cube(88, 0, 5, 5, 5),     // head, short and wide
            new QuadrupedDims.Cube(0, 18, 3, 2, 4),     // snout, sleek muzzle protruding forward
            new QuadrupedDims.Cube(116, 0, 2, 4, 1),    // ear
            new QuadrupedDims.Cube(36, 0, 3, 3, 10),    // main tail, long + thin + bushy
            new QuadrupedDims.Cube(108, 0, 2, 7, 2),    // leg, short legs (near ground)
            null,                                       // antler unused
            new QuadrupedDims.Cube(62, 0, 3, 3, 10),    // extra tail; reused for each of the 8 extra tails
            false,
            0.0f, -1.0f);

    // ----- Layer handles -----------------------------------------------------

    private static ModelLayerLocation layer(String name) {
        // Every species uses its own id in the mod namespace with the "main" layer name. bakeLayer
        // in the renderer looks the mesh up by this exact location.
        return new ModelLayerLocation(Identifier.fromNamespaceAndPath("jrhfantasy", name), "main");
    }

    /**
     * Each handle must be baked from the matching dims. The kitsune mesh is the only one carrying
     * extra_tail parts, and the model animates extra tails only when those parts exist. The
     * kitsune sheet is also 128 wide where the others are 64, so its texture must match that size.
     */
    public static final ModelLayerLocation LAYER_TIGER = layer("quad_tiger");
    public static final ModelLayerLocation LAYER_BEAR = layer("quad_bear");
    public static final ModelLayerLocation LAYER_DEER = layer("quad_deer");
    public static final ModelLayerLocation LAYER_MOOSE = layer("quad_moose");
    public static final ModelLayerLocation LAYER_KITSUNE = layer("quad_kitsune");
}
