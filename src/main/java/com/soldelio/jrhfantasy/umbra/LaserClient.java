package com.soldelio.jrhfantasy.umbra;

import com.soldelio.jrhfantasy.neoforge.compat.ClientPlayConnectionEvents;
import com.soldelio.jrhfantasy.neoforge.compat.ClientPlayNetworking;
import com.soldelio.jrhfantasy.neoforge.compat.LevelRenderEvents;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.rendertype.RenderTypes;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.phys.Vec3;

import org.joml.Vector3f;

/**
 * Client-side laser rendering. Receives LaserNet.Sync and draws each beam segment as
 * colour-keyed translucent ribbons with a brighter core, plus a pulsing box around every
 * lit glass/crystal block.
 */
public final class LaserClient {

    /** @return beam brightness for a light level: 0.25 at level 0 up to 1 at level 16,
     *        with the level clamped to 0..16. */
    public static float brightness(int s) {
        // Levels outside 0..16 are clamped, so the result stays in 0.25..1. Level 8 gives 0.25 +
        // 0.75 * 8/16 = 0.625.
        int c = Math.max(0, Math.min(16, s));
        return 0.25f + 0.75f * c / 16f;
    }

    /**
     * Each Sync replaces this reference whole; it is never edited in place. It is volatile so the
     * render pass sees the latest packet without locking.
     */
    static volatile LaserNet.Sync current = null;

    /** TUNING — the knobs for how a beam looks. Coordinates are geometry and stay in draw(). */
    /** filament half-thickness, in blocks — the bright core of a lit laser */
    public static final float CORE_HALF = 0.09f;
    /** glow-ribbon half-width — the wide, dim, coloured plane around the core */
    public static final float GLOW_HALF = 0.32f;
    /** how much of the live colour leaks toward white at the core (0 = pure colour, 1 = pure white) */
    public static final float CORE_WHITE = 0.55f;
    /** flat transparency of the glow ribbon — it is then scaled by the per-cell brightness.
     *  Raise for a brighter, stronger light; lower for a fainter one. */
    public static final float GLOW_ALPHA = 0.38f;
    /** the pulse's alpha: a base value plus the amplitude of its sine swing */
    public static final float PULSE_BASE = 0.12f, PULSE_AMP = 0.36f;
    /** half-size of the pulse box, in blocks */
    public static final float PULSE_HALF = 0.506f;

    private LaserClient() {}

    /** Subscribe: Sync handling + the world-render draw pass. */
    public static void install() {
        ClientPlayNetworking.registerGlobalReceiver(LaserNet.Sync.TYPE, (p, ctx) -> current = p);
        // Cleared on disconnect so a previous world's beams are not drawn after joining another.
        ClientPlayConnectionEvents.DISCONNECT.register((h, mc) -> current = null);

        LevelRenderEvents.COLLECT_SUBMITS.register(ctx -> {
            Minecraft mc = Minecraft.getInstance();
            // Read the volatile once, so the whole frame, including the deferred draw lambda, uses
            // one Sync even if a new packet lands meanwhile.
            LaserNet.Sync s = current;
            // Data synced for another dimension is kept but not drawn until the player is back in
            // that dimension.
            if (mc.level == null || s == null || !mc.level.dimension().identifier().equals(s.dim())) return;
            if (s.segs().isEmpty() && s.litPos().length == 0) return;
            Vec3 cam = ctx.levelState().cameraRenderState.pos;
            // The modulo keeps the float small (under 72 000 ticks), so the partial-tick fraction
            // is not lost to float precision.
            float ticks = (mc.level.getGameTime() % 72_000L) + mc.getDeltaTracker().getGameTimeDeltaPartialTick(false);
            PoseStack ps = ctx.poseStack();
            // All geometry is built camera-relative: cam is subtracted in piece() and box() before
            // the pose matrix is applied.
            ctx.submitNodeCollector().submitCustomGeometry(ps, RenderTypes.lightning(),
                    (pose, vc) -> draw(pose, vc, s, cam, ticks));
            drawnFrames++;
        });
    }

    /** Frames that actually had laser data to draw. */
    public static volatile long drawnFrames = 0;

    /** One line on what the client thinks it's drawing. */
    public static String describe() {
        LaserNet.Sync s = current;
        if (s == null) return "no laser data";
        return "laser data for " + s.dim() + ": " + s.segs().size() + " beam pieces, "
                + s.litPos().length + " lit glass/crystal";
    }

    static void draw(PoseStack.Pose pose, VertexConsumer vc, LaserNet.Sync s, Vec3 cam, float ticks) {
        for (LaserNet.Seg g : s.segs()) {
            // dir() is an ordinal into Direction.values(); a value outside 0..5 throws.
            Direction d = Direction.values()[g.dir()];
            Vec3 c = Vec3.atCenterOf(BlockPos.of(g.from()));   // the segment's origin cube
            int n = g.cells();
            for (int i = 0; i < n; i++) {
                // a segment leaving a mirror starts at the mirror block's centre
                double a = (i == 0 && g.fromMirror()) ? 0.0 : i + 0.5;
                double b = i + 1.5;
                // The extra half block makes the last piece end at the mirror's centre, where the
                // next segment starts at 0.0.
                if (i == n - 1 && g.stop().equals("mirror")) b = i + 2.0;   // run on to the mirror's centre
                int rgb = LaserNet.RGB[g.colour()[i]];
                // brightness drops one light level per cell crossed
                float br0 = brightness(g.s0() - i);
                // With s0 = 10 and i = 2, the piece fades from brightness(8) = 0.625 to
                // brightness(7) ≈ 0.578. Levels below 0 clamp to 0.25, so only a "range" stop
                // fades fully out.
                float br1 = brightness(g.s0() - i - 1);
                if (i == n - 1 && g.stop().equals("range")) br1 = 0f;     // out of range: fade to nothing
                piece(pose, vc, c, d, a, b, rgb, br0, br1, cam);
            }
        }
        // THE PULSE: a full sine wave over settings().pulseSeconds() seconds (20 ticks/s),
        // drawn as boxes (see PULSE_HALF).
        double period = LaserNet.settings().pulseSeconds() * 20.0;
        // The alpha runs from PULSE_BASE (0.12) at the start of each period up to 0.48 at half the
        // period.
        float pulse = PULSE_BASE + PULSE_AMP * (float) (0.5 - 0.5 * Math.cos(2 * Math.PI * ticks / period));
        // litPos and litColour are read as parallel arrays by index.
        for (int i = 0; i < s.litPos().length; i++)
            box(pose, vc, Vec3.atCenterOf(BlockPos.of(s.litPos()[i])), LaserNet.RGB[s.litColour()[i]], pulse, cam);
    }

    /** One cube of the stroke: glow and core ribbons on two crossed planes. The alpha fades
     *  ACROSS the cube — b0 where it enters, b1 where it leaves — so a ray dies continuously. */
    static void piece(PoseStack.Pose pose, VertexConsumer vc, Vec3 c, Direction d,
                      double a, double b, int rgb, float b0, float b1, Vec3 cam) {
        Vec3 dir = new Vec3(d.getStepX(), d.getStepY(), d.getStepZ());
        // u is any axis not parallel to the beam. w = dir × u is perpendicular to both, giving two
        // crossed ribbon planes so the beam looks solid from any side.
        Vec3 u = d.getAxis() == Direction.Axis.Y ? new Vec3(1, 0, 0) : new Vec3(0, 1, 0);
        Vec3 w = dir.cross(u);
        Vec3 p0 = c.add(dir.scale(a)).subtract(cam);
        Vec3 p1 = c.add(dir.scale(b)).subtract(cam);
        int r = (rgb >> 16) & 255, g = (rgb >> 8) & 255, bl = rgb & 255;
        // the filament: the live colour pushed CORE_WHITE of the way toward white
        int cr = (int) (r + (255 - r) * CORE_WHITE), cg = (int) (g + (255 - g) * CORE_WHITE),
            cb = (int) (bl + (255 - bl) * CORE_WHITE);
        for (Vec3 side : new Vec3[]{u, w}) {
            // The glow is capped at GLOW_ALPHA times the brightness. The core below uses the
            // brightness directly, so it can reach full opacity.
            quad(pose, vc, p0, p1, side.scale(GLOW_HALF), r, g, bl, GLOW_ALPHA * b0, GLOW_ALPHA * b1);
            quad(pose, vc, p0, p1, side.scale(CORE_HALF), cr, cg, cb, b0, b1);
        }
    }

    /** A flat translucent ribbon from p0 to p1 across the given half-width vector, double-sided.
     *  The alpha RAMPS p0 → p1 — the mechanism that lets light credibly die mid-beam. */
    static void quad(PoseStack.Pose pose, VertexConsumer vc, Vec3 p0, Vec3 p1, Vec3 h,
                     int r, int g, int b, float a0, float a1) {
        // Alpha is clamped before the byte conversion. For example, 0.38 * 1 becomes 96.
        int A0 = (int) (255 * Math.max(0f, Math.min(1f, a0)));
        int A1 = (int) (255 * Math.max(0f, Math.min(1f, a1)));
        // The corners go round the ribbon's outline in order; swapping two would make a bow-tie.
        Vec3[] q = {p0.subtract(h), p0.add(h), p1.add(h), p1.subtract(h)};
        int[] al = {A0, A0, A1, A1};
        for (int k = 0; k < 4; k++) v(pose, vc, q[k], r, g, b, al[k]);
        // The reversed order emits the back face, so back-face culling never hides the ribbon.
        for (int k = 3; k >= 0; k--) v(pose, vc, q[k], r, g, b, al[k]);   // both windings
    }

    /** A solid, double-sided cube around a lit block. Corners in the block's local frame
     *  (centred on the block), then shifted to the camera. */
    static void box(PoseStack.Pose pose, VertexConsumer vc, Vec3 c, int rgb, float alpha, Vec3 cam) {
        // Alpha is not clamped here. The pulse peaks at 0.48, which gives 122.
        int r = (rgb >> 16) & 255, g = (rgb >> 8) & 255, b = rgb & 255, A = (int) (255 * alpha);
        // 0.506 is slightly more than half a block, so the box faces sit just outside the block's
        // own faces.
        double h = PULSE_HALF;
        Vec3 o = c.subtract(cam);
        double[][] f = {   // 6 faces, each as 4 corners
            {-h,-h,-h, h,-h,-h, h,-h, h, -h,-h, h},   {-h, h,-h, -h, h, h, h, h, h, h, h,-h},
            {-h,-h,-h, -h, h,-h, h, h,-h, h,-h,-h},   {-h,-h, h, h,-h, h, h, h, h, -h, h, h},
            {-h,-h,-h, -h,-h, h, -h, h, h, -h, h,-h}, { h,-h,-h, h, h,-h, h, h, h, h,-h, h},
        };
        for (double[] q : f) {
            // Each row packs four xyz corners, so corner k starts at index k*3.
            for (int k = 0; k < 4; k++) v(pose, vc, o.add(q[k*3], q[k*3+1], q[k*3+2]), r, g, b, A);
            for (int k = 3; k >= 0; k--) v(pose, vc, o.add(q[k*3], q[k*3+1], q[k*3+2]), r, g, b, A);
        }
    }

    /** The (already camera-relative) point goes through the pose matrix by hand. */
    static void v(PoseStack.Pose pose, VertexConsumer vc, Vec3 p, int r, int g, int b, int a) {
        Vector3f t = new Vector3f();
        pose.pose().transformPosition((float) p.x, (float) p.y, (float) p.z, t);
        vc.addVertex(t.x, t.y, t.z).setColor(r, g, b, a);
    }
}
