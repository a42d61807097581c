package com.soldelio.jrhfantasy.client.wildlife;

/**
 * The data that fully defines one sea creature in {@link SwimmerModel}. As with
 * {@link QuadrupedDims} the anatomy is fixed — a head, a body segment followed by
 * two tapering tail segments, a fluke tail, a dorsal fin on the first segment, and a
 * mirrored pair of pectoral fins — and only the cube bounds vary. This shared
 * swimming pose is what makes every sea creature read as one family.
 *
 * The chain hangs off the body midline (local y = 18); each following segment is
 * hinged at the end of the previous one, so lateral sine sway stacks into a smooth
 * S-curve along the tail.
 */
public record SwimmerDims(
        String species,
        int sheetW, int sheetH,
        SwimmerDims.Cube head,
        SwimmerDims.Cube seg1, SwimmerDims.Cube seg2, SwimmerDims.Cube seg3,
        SwimmerDims.Cube fluke,
        SwimmerDims.Cube dorsal,
        SwimmerDims.Cube pectoral,
        /** Lateral sway amplitude when fully active (radians). */
        float waveAmplitude,
        /** Phase lag between successive tail-segment hinges (radians). */
        float wavePhaseStep,
        /** Fraction of the sway that never fades at rest (0 = fully still). */
        float idleFraction
) {
    /** Body midline in local units. */
    public static final float MIDLINE = 18.0F;

    /**
     * A cuboid's texture offset and size; the three half-extents help centre it
     * on its pivot. Tail segments taper by shrinking w/h.
     */
    public record Cube(int u, int v, int w, int h, int d) {
        /**
         * Half-extents are floats so odd sizes centre exactly: w = 7 gives 3.5, and the box spans
         * -3.5..3.5.
         */
        public float w2() { return w / 2.0f; }
        public float h2() { return h / 2.0f; }
        public float d2() { return d / 2.0f; }
    }
}
