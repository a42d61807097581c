package com.soldelio.jrhfantasy.client.wildlife;

/**
 * The parametric body spec — size, heights, and character — for one quadruped species. The renderer
 * builds the model from this.
 *
 * <p>The legs stand on {@link #GROUND}; the body sits on top of the legs.
 */
public record QuadrupedDims(
        String species,
        int sheetW, int sheetH,
        Cube body, Cube head, Cube snout, Cube ear, Cube tail,
        Cube leg,
        Cube antler,                  // null = no antlers
        Cube extraTail,               // null = single tail
        boolean palmate,
        float headDrop,               // how far the head hangs below the shoulder line (+ down)
        float tailRise
) {
    /** Local y of the ground (the feet) in model units. */
    public static final float GROUND = 24f;

    /** An axis-aligned cuboid in the sheet: UV origin + width/height/depth. */
    public record Cube(int u, int v, int w, int h, int d) {
        /**
         * Half sizes centre a box on its pivot; odd sizes give half units.
         */
        public float w2() { return w / 2f; }
        public float h2() { return h / 2f; }
        public float d2() { return d / 2f; }
    }

    /** Local y of the hips — the legs' top, so the legs fill the gap down to {@link #GROUND}. */
    public float legPivotY() { return GROUND - leg.h(); }

    /** Local y of the body's centre, given the body sits on the legs. */
    public float bodyPivotY() { return legPivotY() - body.h2(); }

    /** Local y of the shoulders — the body's top edge. */
    public float shoulderY() { return bodyPivotY() - body.h2(); }

    /** X of each leg's centre: inboard so the feet stay under the body. */
    public float legX() { return body.w2() - leg.w2(); }

    /** Z offset of the legs from the body's centre, a unit in from the body's end. */
    public float legZ() { return body.d2() - leg.d2() - 1f; }

    /**
     * False for species whose antler cube is null.
     */
    public boolean hasAntlers() { return antler != null; }

    public boolean hasExtraTails() { return extraTail != null; }

    /** Local y of the head's pivot: the shoulder line lowered by {@code headDrop}. */
    public float headPivotY() { return shoulderY() + headDrop; }
}
