package com.soldelio.jrhfantasy.client.wildlife;

/**
 * Geometry + per-species wing timing for a winged critter.
 *
 * <p><b>Sheet layout</b>: each cube's {@code u}/{@code v} is its texture offset on the
 * species PNG of size {@code sheetW×sheetH}.
 *
 * <p><b>Wing timing</b>: {@code beatAmplitude} scales the flap angle, {@code beatRate}
 * scales the flap frequency, and {@code idleFraction} is the minimum flap strength at rest.
 */
public record WingedDims(
        String species,
        int sheetW, int sheetH,
        Cube body, Cube head,
        Cube wing,
        float beatAmplitude, float beatRate, float idleFraction) {

    /** Y offset of the body bone while hovering. */
    public static final float HOVER = 18.0F;

    /**
     * Half-extents centre a box on its pivot; float division keeps odd sizes centred, so w=5 gives
     * w2()=2.5 and the box spans -2.5 to 2.5.
     */
    public record Cube(int u, int v, int w, int h, int d) {
        public float w2() { return w / 2.0F; }
        public float h2() { return h / 2.0F; }
        public float d2() { return d / 2.0F; }
    }
}
