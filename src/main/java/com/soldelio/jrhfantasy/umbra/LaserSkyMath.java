package com.soldelio.jrhfantasy.umbra;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import org.joml.Vector3f;

/**
 * The sky beams, in ONE shared coordinate frame — y up, horizontal readings measured from +X.
 * This file is pure math: no game types, no drawing.
 */
public final class LaserSkyMath {

    /** Elevation (degrees) of the beams' origin ends; negative dips them below the horizon. */
    public static final float ORIGIN_ELEVATION = -6f;

    /** How far out the beams are cast, in blocks. */
    public static final float BEAM_RADIUS = 95f;

    /** How far out the crystals sit, in blocks. */
    public static final float CRYSTAL_RADIUS = 80f;

    private LaserSkyMath() {}

    /** The six colours, in LaserNet's index order. */
    public static final int[] SIX = {
            0x9B30E8, 0x22B940, 0x2280E0, 0xE02A36, 0xE0A022, 0xD8D8E8};

    public static final float FADE_RADII = 1.5f;
    /** how much a beam dims at full rest */
    public static final float REST_DIM = 0.35f;
    /** how far a colour is tinted toward REST_INDIGO at full rest */
    public static final float REST_TINT = 0.6f;
    public static final float REST_SLOW = 0.6f;
    public static final int REST_INDIGO = 0x3A1E8C;
    /** colour indices that fade out completely at rest */
    public static final int[] REST_FADES = {3, 4};

    /** The colour tinted toward indigo by rest fraction f (0..1). */
    public static int restColour(int rgb, float f) {
        // f is not clamped. At f = 1, t = 0.6, so 0xE02A36 (224, 42, 54) becomes (124, 35, 106).
        float t = REST_TINT * f;
        int r = (rgb >> 16) & 255, g = (rgb >> 8) & 255, b = rgb & 255;
        // These are REST_INDIGO's channels (0x3A, 0x1E, 0x8C); change both together.
        int ir = 58, ig = 30, ib = 140;
        return Math.round(r + (ir - r) * t) << 16 | Math.round(g + (ig - g) * t) << 8 | Math.round(b + (ib - b) * t);
    }

    /** A colour's strength at rest fraction f: dimmed, and faded out fully for REST_FADES. */
    public static float restStrength(int colourIndex, float f) {
        // At f = 1 every colour keeps 0.65, except the REST_FADES colours, which reach 0. At f =
        // 0.5 these are 0.825 and 0.4125.
        float s = 1f - REST_DIM * f;
        for (int c : REST_FADES) if (c == colourIndex) s *= 1f - f;
        return s;
    }

    /** A shape of sky: how many beams, how they look and move, and its crystals. */
    public record Version(String name, int beams, float coreHalf, float glowHalf,
                          float sweepMin, float sweepMax, float coreAlpha, float glowAlpha,
                          int crystals, float sizeMin, float sizeMax,
                          float tumbleMin, float tumbleMax, int splits, long seed) {}

    /** L1 — 6 beams, 8 crystals. coreHalf/glowHalf are the beam ribbons' half-thickness
     *  (glowHalf 2.2 = 4.4 across, the translucent haze; coreHalf 0.4 = 0.8 hot thread).
     *  sweepMin/Max is the range of a beam's peak wander speed. */
    public static final Version L1 = new Version("L1", 6,
            0.40f, 2.20f, 0.8f, 1.6f, 1.0f, 0.50f,
            8, 13f, 18f, 3.0f, 6.0f,
            /* splits */ 2, /* seed */ 2841L);

    /** One drifting beam. targetAz/targetEl are its mean direction; the live end traces a
     *  lissajous around it (azAmp/elAmp degrees, rates azRate/elRate deg/s, phases). */
    public record Beam(int colour, float originAz, float targetAz, float targetEl,
                       float azAmp, float elAmp, float azRate, float elRate,
                       float azPhase, float elPhase) {}

    /** One standing shard: where it sits on the sky, its colour, how big, its tumble axes
     *  (unit vectors) and their spin rates (deg/s). */
    public record Crystal(Vector3f dir, int colour, float size,
                          Vector3f axisA, float rateA, Vector3f axisB, float rateB,
                          float phase) {}

    public static List<Beam> beams(Version v) {
        // Beams depend only on the seed and the order of the nextX() calls. Adding, removing or
        // reordering a draw changes every later beam.
        Random r = new Random(v.seed());
        List<Beam> out = new ArrayList<>();
        for (int i = 0; i < v.beams(); i++) {
            // beams spread evenly around the compass, with a little jitter
            float az = i * 360f / v.beams() + r.nextFloat() * 20f;
            float azAmp = 35f + r.nextFloat() * 20f;        // 35-55 deg: big, 'noodle' wander
            float elAmp = 10f + r.nextFloat() * 10f;
            // sweep is the wander speed; divided by the amplitude it becomes the phase rate
            float sweep = v.sweepMin() + (v.sweepMax() - v.sweepMin()) * r.nextFloat();
            // For example, sweep 1.2 and azAmp 45 give 1.2/45 rad ≈ 1.53 deg/s, so one azimuth
            // cycle takes about 235 s.
            float azRate = (float) Math.toDegrees(sweep / azAmp);
            out.add(new Beam(
                    i % 6 == 5 && r.nextBoolean() ? 5 : (i + r.nextInt(2)) % 6,
                    az,
                    az + 130 + r.nextFloat() * 60f,
                    35f + r.nextFloat() * 30f,
                    azAmp, elAmp,
                    azRate,
                    azRate * (0.5f + r.nextFloat() * 0.4f),
                    r.nextFloat() * 360f, r.nextFloat() * 360f));
        }
        return out;
    }

    public static List<Crystal> crystals(Version v) {
        // Crystals use their own seeded stream, so changing the beam count does not move the
        // crystals.
        Random r = new Random(v.seed() + 7);
        List<Crystal> out = new ArrayList<>();
        for (int i = 0; i < v.crystals(); i++) {
            // evenly around the compass, each shard in its own lane, up in the sky
            double el = Math.toRadians(25 + r.nextFloat() * 50);   // 25-75 deg: up in the sky
            // Each crystal gets a lane of 360/n degrees and is jittered within its first 40 %.
            // With 8 crystals that is a 45-degree lane and up to 18 degrees of jitter.
            double az = (i + 0.4 * r.nextFloat()) * Math.PI * 2 / v.crystals();
            Vector3f d = new Vector3f((float) (Math.cos(el) * Math.cos(az)),
                    (float) Math.sin(el), (float) (Math.cos(el) * Math.sin(az)));
            Vector3f a = new Vector3f(r.nextFloat() - .5f, r.nextFloat() - .5f, r.nextFloat() - .5f).normalize();
            // b is the cross product with a, so the two tumble axes are perpendicular.
            Vector3f b = new Vector3f(a).cross(new Vector3f(r.nextFloat() - .5f, r.nextFloat() - .5f, r.nextFloat() - .5f)).normalize();
            float size = v.sizeMin() + (v.sizeMax() - v.sizeMin()) * r.nextFloat();
            out.add(new Crystal(d, i % 6, size, a,
                    v.tumbleMin() + (v.tumbleMax() - v.tumbleMin()) * r.nextFloat(), b,
                    (v.tumbleMin() + (v.tumbleMax() - v.tumbleMin()) * r.nextFloat()) * 0.6f,
                    r.nextFloat() * 360f));
        }
        return out;
    }

    /**
     * Unit vector: azimuth turns from +X toward +Z, and elevation is measured up from the
     * horizontal plane.
     */
    static Vector3f dir(double azDeg, double elDeg) {
        double az = Math.toRadians(azDeg), el = Math.toRadians(elDeg);
        return new Vector3f((float) (Math.cos(el) * Math.cos(az)),
                (float) Math.sin(el), (float) (Math.cos(el) * Math.sin(az)));
    }

    /** The beam's two live endpoints at time t: {origin near the horizon, far end on the sky}. */
    public static Vector3f[] ends(Beam b, double secs) {
        double az = b.targetAz() + b.azAmp() * Math.sin(Math.toRadians(b.azPhase()) + Math.toRadians(b.azRate()) * secs);
        double el = b.targetEl() + b.elAmp() * Math.sin(Math.toRadians(b.elPhase()) + Math.toRadians(b.elRate()) * secs);
        // Only the far end moves. The origin stays fixed at originAz, 6 degrees below the horizon,
        // and both ends lie BEAM_RADIUS out.
        return new Vector3f[]{dir(b.originAz(), ORIGIN_ELEVATION).mul(BEAM_RADIUS), dir(az, el).mul(BEAM_RADIUS)};
    }

    public record Piece(Vector3f a, Vector3f b, int colour, float strength, boolean split) {}
    /** A beam meeting a crystal: where along it (0 = source, 1 = end), how much it steals. */
    public record Meeting(int beam, int crystal, float along, float strength) {}

    /**
     * Smoothstep with its input clamped to 0..1, so the result is 0 at or below 0 and 1 at or
     * above 1.
     */
    static float smooth(float x) { x = Math.max(0, Math.min(1, x)); return x * x * (3 - 2 * x); }

    /** Every beam-crystal meeting at time t, beams in index order. A meeting is geometric:
     *  its strength rises smoothly the closer the beam's path passes to the crystal's direction. */
    @SuppressWarnings("unchecked")
    public static List<Meeting>[] meetings(List<Beam> beams, List<Crystal> crystals, double secs) {
        List<Meeting>[] out = new List[beams.size()];
        // The 48 sample directions are reused for every beam. They start at k = 1, so the origin
        // end itself is never tested.
        Vector3f[] sample = new Vector3f[48];
        for (int k = 0; k < 48; k++) sample[k] = new Vector3f();
        for (int i = 0; i < beams.size(); i++) {
            Vector3f[] e = ends(beams.get(i), secs);
            out[i] = new ArrayList<>();
            for (int k = 1; k <= 48; k++)
                sample[k - 1].set(e[0]).lerp(e[1], k / 48f).normalize();
            for (int c = 0; c < crystals.size(); c++) {
                Crystal cr = crystals.get(c);
                float rad = cr.size() / 2f, best = 0, at = 0;
                // skip samples that even the widened reach can't touch
                double reach = rad * 2.5f;
                // The crystal's half-size is used as an angle in degrees. Size 16 gives rad 8,
                // reach 20 degrees, and skips dot < cos 20° ≈ 0.9397. The 1e-3 margin keeps
                // borderline samples from being lost to rounding.
                double skipBelow = reach >= 180 ? -2.0 : Math.cos(Math.toRadians(reach)) - 1e-3;
                for (int k = 1; k <= 48; k++) {
                    float s = k / 48f;
                    float dot = sample[k - 1].dot(cr.dir());
                    if (dot < skipBelow) continue;
                    double ang = Math.toDegrees(Math.acos(Math.max(-1f, Math.min(1f, dot))));
                    // Full strength within rad degrees, zero beyond 2.5*rad. With rad 8: 8 degrees
                    // gives 1, 14 degrees gives 0.5, 20 degrees gives 0.
                    float m = smooth((float) ((rad * 2.5f - ang) / (rad * 1.5f)));
                    if (m > best) { best = m; at = s; }
                }
                // At most one meeting per beam-crystal pair, taken at the closest sample.
                if (best > 0) out[i].add(new Meeting(i, c, at, best));
            }
            // Sorted from source to end, because pieces() walks the meetings in this order.
            out[i].sort((x, y) -> Float.compare(x.along(), y.along()));
        }
        return out;
    }

    /** The beams at time t, reduced by the crystals they pass through, fanned by meeting
     *  them. Splits fan around the crystal's direction. */
    public static List<Piece> pieces(Version v, List<Beam> beams, List<Crystal> crystals, double secs) {
        List<Piece> out = new ArrayList<>();
        List<Meeting>[] ms = meetings(beams, crystals, secs);
        for (int i = 0; i < beams.size(); i++) {
            Beam b = beams.get(i);
            Vector3f[] e = ends(b, secs);
            Vector3f from = e[0];
            float carried = 1f;
            Vector3f d = new Vector3f(e[1]).sub(e[0]).normalize();
            for (Meeting m : ms[i]) {
                Crystal cr = crystals.get(m.crystal());
                Vector3f at = new Vector3f(e[0]).lerp(e[1], m.along());
                if (carried > 0.002f) out.add(new Piece(from, at, b.colour(), carried, false));
                // each split carries what the beam gives up at this meeting
                float split = carried * m.strength();
                // Splits run 90 % of the beam's remaining length plus 30 blocks.
                float len = e[1].distance(at) * 0.9f + 30f;
                for (int k = 0; k < v.splits() && split > 0.002f; k++) {
                    // With 2 splits the turns are -3 and 21 degrees about the crystal's direction.
                    float turn = (k - (v.splits() - 1) / 2f) * 24f + 9f;   // 24 deg apart, offset 9 deg
                    Vector3f dk = new Vector3f(d).rotateAxis(
                            (float) Math.toRadians(turn), cr.dir().x, cr.dir().y, cr.dir().z);
                    int col = (b.colour() + 1 + k + m.crystal()) % 6;
                    // A split is never the parent beam's colour.
                    if (col == b.colour()) col = (col + 1) % 6;
                    out.add(new Piece(at, new Vector3f(at).add(dk.mul(len)), col, split, true));
                }
                // meeting fades the original: the split is what left it
                carried *= (1f - m.strength());
                from = at;
            }
            // The final leg runs from the last meeting to the far end. Legs at 0.002 or weaker are
            // dropped.
            if (carried > 0.002f) out.add(new Piece(from, e[1], b.colour(), carried, false));
        }
        return out;
    }

    /** A crystal's tumble angles (degrees) at time t — two spin axes, both moving at once. */
    public static float[] tumble(Crystal c, double secs) {
        // The angles grow without bound; the second axis starts at half the phase.
        return new float[]{(float) (c.phase() + c.rateA() * secs),
                (float) (c.phase() * 0.5 + c.rateB() * secs)};
    }

    /** Sample the pipeline across <minutes> of simulated sky, returning
     *  {begins/min, begins within 40 deg of view per min, fastest strength change per second,
     *  peak pieces}. */
    public static double[] simulate(Version v, double minutes, Vector3f view) {
        List<Beam> bs = beams(v);
        List<Crystal> cs = crystals(v);
        // 0.05 s is one game tick.
        double dt = 0.05;
        float[][] prev = strengths(meetings(bs, cs, 0), bs.size(), cs.size());
        int begun = 0, begunInView = 0, mostPieces = 0;
        double fastest = 0;
        Vector3f vw = new Vector3f(view).normalize();
        for (double t = dt; t <= minutes * 60; t += dt) {
            float[][] now = strengths(meetings(bs, cs, t), bs.size(), cs.size());
            for (int i = 0; i < bs.size(); i++)
                for (int c = 0; c < cs.size(); c++) {
                    // Fastest change, in strength per second, between two consecutive samples.
                    fastest = Math.max(fastest, Math.abs(now[i][c] - prev[i][c]) / dt);
                    // A meeting "begins" when a pair's strength goes from exactly 0 to above 0.
                    if (now[i][c] > 0 && prev[i][c] == 0) {
                        begun++;
                        if (cs.get(c).dir().angle(vw) < Math.toRadians(40)) begunInView++;
                    }
                }
            mostPieces = Math.max(mostPieces, pieces(v, bs, cs, t).size());
            prev = now;
        }
        return new double[]{begun / minutes, begunInView / minutes, fastest, mostPieces};
    }

    static float[][] strengths(List<Meeting>[] ms, int beams, int crystals) {
        float[][] out = new float[beams][crystals];
        for (List<Meeting> l : ms) for (Meeting m : l) out[m.beam()][m.crystal()] = m.strength();
        return out;
    }
}
