package com.soldelio.jrhfantasy.client.wildlife;

/**
 * The parametric upright-biped body spec — size, heights, and character — for one species. The
 * renderer builds the model from this table.
 *
 * <p>The feet stand on {@link #GROUND}; each limb pivot is a hinge at its top.
 */
public record BipedDims(
        String species,
        int sheetW, int sheetH,
        Cube body, Cube head, Cube snout, Cube arm, Cube leg, Cube tail,
        boolean waddle,            // rock side to side with a shorter stride; else a normal stride
        float armSwing,            // how much the arms follow the legs
        float tailSway             // how much the tail wags (0 = no tail sway)
) {
    /** Local y of the ground (the feet) in model units. */
    public static final float GROUND = 24f;

    /** An axis-aligned cuboid in the sheet: UV origin + width/height/depth. */
    public record Cube(int u, int v, int w, int h, int d) {
        /**
         * Half sizes let boxes be centred on their pivot; an odd size gives a half unit, such as 5
         * giving 2.5.
         */
        public float w2() { return w / 2f; }
        public float h2() { return h / 2f; }
        public float d2() { return d / 2f; }
    }

    /** Local y of the hips — the leg's top. */
    public float legPivotY() { return GROUND - leg.h(); }

    /** Local y of the torso's centre. */
    public float bodyPivotY() { return legPivotY() - body.h2(); }

    /** Local y of the head's centre (it rests on top of the torso). */
    public float headPivotY() { return bodyPivotY() - body.h2() - head.h2(); }
}
