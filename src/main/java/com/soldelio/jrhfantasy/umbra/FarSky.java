/*
 * Draws the sky and sets the fog for the Umbra dimension, with settings read from an editable
 * properties file. install() loads the file, registers INSTANCE as the dimension sky renderer, and
 * reloads the file every 40 game ticks while a level is loaded. fog() derives a thinning factor
 * from the camera's height above the world surface below it and stores it in lastThin.
 * celestials() reads lastThin to fade the dome, stars, beams and tumbling crystals. GPU meshes are
 * built lazily and cached, except the beams, which are rebuilt every frame into a ring of three
 * buffers.
 */
package com.soldelio.jrhfantasy.umbra;

import com.soldelio.jrhfantasy.client.DimensionSkyHook;
import com.soldelio.jrhfantasy.neoforge.compat.ClientTickEvents;
import com.soldelio.jrhfantasy.neoforge.compat.FabricLoader;
import com.mojang.blaze3d.systems.RenderSystem;
import com.mojang.blaze3d.vertex.BufferBuilder;
import com.mojang.blaze3d.vertex.ByteBufferBuilder;
import com.mojang.blaze3d.vertex.DefaultVertexFormat;
import com.mojang.blaze3d.vertex.MeshData;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.api.buffers.GpuBuffer;
import com.mojang.blaze3d.api.buffers.GpuBufferSlice;
import com.mojang.blaze3d.api.commands.RenderPass;
import com.mojang.blaze3d.api.pipeline.PrimitiveTopology;

import java.io.IOException;
import java.io.Reader;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

import net.minecraft.client.Camera;
import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.renderer.RenderPipelines;
import net.minecraft.client.renderer.fog.FogData;
import net.minecraft.client.renderer.texture.TextureAtlas;
import net.minecraft.client.renderer.texture.TextureAtlasSprite;
import net.minecraft.resources.Identifier;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.phys.Vec3;

import org.joml.Matrix4f;
import org.joml.Matrix4fStack;
import org.joml.Quaternionf;
import org.joml.Vector3f;
import org.joml.Vector4f;

/**
 * The far world's sky and fog. The Umbra's fog is a caverns fog that
 * thins off above the surface under the camera; the sky is a dome, the
 * stars, the beams and the tumbling crystals.
 *
 * Editable sky file: jrhfantasy-umbra-sky.properties (config dir),
 * checked every 40 ticks while in a world and read again when it has
 * changed.
 */
public final class FarSky implements DimensionSkyHook.Renderer {
    /**
     * The single renderer instance that install() hands to DimensionSkyHook.
     */
    public static final FarSky INSTANCE = new FarSky();

    /** The six colours: purple, green, blue, red, amber and white. */
    public static final int[] SIX = {0x9B30E8, 0x22B940, 0x2280E0, 0xE02A36, 0xE0A022, 0xD8D8E8};
    /**
     * Colour names indexed in the same order as SIX.
     */
    public static final String[] SIX_NAME = {
            "purple", "green", "blue", "red", "amber", "white"};

    /** Dome zenith and horizon colours. */
    public static final int DOME_ZENITH = 0x05020A;
    public static final int DOME_HORIZON = 0x1C0C2E;

    /**
     * Fixed seed, so every star rebuild places the stars in the same directions; celestials() uses
     * STAR_SEED + 1 for the per-group brightness.
     */
    public static final long STAR_SEED = 2832026L;
    public static final int STAR_COUNT = 220;
    /**
     * Star half-sizes are angles in degrees, turned into world sizes at distance 100 in
     * buildStars().
     */
    public static final float STAR_HALF_MIN = 0.12f;
    public static final float STAR_HALF_MAX = 0.24f;
    public static final float STAR_ALPHA_MIN = 0.25f;
    public static final float STAR_ALPHA_MAX = 0.50f;
    /**
     * Three star tints; celestials() splits the stars into one equal group per tint.
     */
    public static final int[] STAR_RGB = {0xFFFFFF, 0xE6E0FF, 0xCFC4FF};

    /**
     * Distances are in blocks. The caverns values apply at full fog and the clear values once
     * thinned. thinStartAbove and clearAbove are heights above the surface under the camera. The
     * two in-fog values are 0–1 alpha floors.
     */
    public record Settings(float fogStartCaverns, float fogEndCaverns,
                           float fogStartClear, float fogEndClear,
                           float thinStartAbove, float clearAbove,
                           float skyAlphaInFog, float lasersInFog,
                           boolean crystals) {
        /**
         * These values are also written out as the initial file when none exists, and used
         * whenever reading the file fails.
         */
        public static final Settings DEFAULTS = new Settings(
                8f, 80f, 768f, 1024f, 0f, 100f, 0.25f, 0.9f, true);
    }

    public static final String FILE_NAME = "jrhfantasy-umbra-sky.properties";

    /**
     * Volatile because the tick thread replaces the whole record while render code reads it;
     * readers copy it to a local once so one frame sees one consistent set.
     */
    static volatile Settings settings = Settings.DEFAULTS;
    /**
     * Modification time of the file as last read or written, so reload() skips re-parsing an
     * unchanged file; MIN_VALUE forces the first read.
     */
    static long fileStamp = Long.MIN_VALUE;

    /**
     * The file lives in the loader's config directory.
     */
    static Path file() {
        return FabricLoader.getInstance().getConfigDir().resolve(FILE_NAME);
    }

    /**
     * A missing file is created with the defaults, and write() also records its stamp and applies
     * them, so the next check finds it unchanged.
     */
    static void reload() {
        Path f = file();
        try {
            if (!Files.exists(f)) {
                write(Settings.DEFAULTS);
                return;
            }
            long stamp = Files.getLastModifiedTime(f).toMillis();
            // Compared only for equality, so any change in modification time, even backwards,
            // triggers a reparse.
            if (stamp == fileStamp) return;
            fileStamp = stamp;
            Properties p = new Properties();
            try (Reader r = Files.newBufferedReader(f, StandardCharsets.UTF_8)) {
                p.load(r);
            }
            Settings d = Settings.DEFAULTS;
            // Each key is parsed on its own and clamped; a missing or unparsable key falls back to
            // its default without affecting the others.
            settings = new Settings(
                    (float) num(p, "fog_start_caverns", d.fogStartCaverns(), 0, 4096),
                    (float) num(p, "fog_end_caverns", d.fogEndCaverns(), 1, 4096),
                    (float) num(p, "fog_start_clear", d.fogStartClear(), 0, 4096),
                    (float) num(p, "fog_end_clear", d.fogEndClear(), 1, 4096),
                    (float) num(p, "fog_thin_start_above", d.thinStartAbove(), -64, 1024),
                    (float) num(p, "fog_clear_above", d.clearAbove(), 1, 2048),
                    (float) num(p, "sky_alpha_in_fog", d.skyAlphaInFog(), 0, 1),
                    (float) num(p, "lasers_in_fog", d.lasersInFog(), 0, 1),
                    Boolean.parseBoolean(p.getProperty("laser_sky_crystals",
                            String.valueOf(d.crystals())).trim()));
        } catch (IOException e) {
            // Any read error drops back to the defaults rather than keeping the previous settings.
            settings = Settings.DEFAULTS;
        }
    }

    /**
     * Parses key k, clamping it to [lo, hi], and returns d when the text is not a number; a
     * missing key parses d itself. For example, fog_end_caverns=5000 gives 4096, and
     * fog_end_caverns=abc gives 80.
     */
    static double num(Properties p, String k, double d, double lo, double hi) {
        try {
            return Math.max(lo, Math.min(hi, Double.parseDouble(
                    p.getProperty(k, String.valueOf(d)).trim())));
        } catch (NumberFormatException e) {
            return d;
        }
    }

    static void write(Settings s) {
        // Values fill the %s slots through String.valueOf, so floats appear as, for example, 8.0
        // and 0.25, which num() parses back unchanged.
        String t = """
                # JRH Fantasy: the far world's sky and fog (Jobs 283-284). Read again whenever this file changes.
                # laser_sky_crystals=false hides the sky's crystals (for measuring the beams alone).
                laser_sky_crystals=%s
                # The fog in the caverns and at the top surface (blocks), and once clear high above.
                fog_start_caverns=%s
                fog_end_caverns=%s
                fog_start_clear=%s
                fog_end_clear=%s
                # The fog starts to thin this many blocks above the surface under the camera, and is clear this many blocks above it.
                fog_thin_start_above=%s
                fog_clear_above=%s
                # How much of the sky shows through the full fog (0-1); it comes in fully as the fog clears.
                sky_alpha_in_fog=%s
                # How strong the beams and crystals stay in the full fog (0-1): they are the first thing seen on the open top.
                lasers_in_fog=%s
                """.formatted(s.crystals(), s.fogStartCaverns(), s.fogEndCaverns(),
                s.fogStartClear(), s.fogEndClear(), s.thinStartAbove(), s.clearAbove(),
                s.skyAlphaInFog(), s.lasersInFog());
        try {
            Files.createDirectories(file().getParent());
            try (Writer w = Files.newBufferedWriter(file(), StandardCharsets.UTF_8)) {
                w.write(t);
            }
            // Records the stamp of our own write so the next reload() does not re-read the file it
            // just produced.
            fileStamp = Files.getLastModifiedTime(file()).toMillis();
            settings = s;
        } catch (IOException e) {
            // The settings are applied even when the file cannot be written, so the game runs with
            // them for this session.
            settings = s;
        }
    }

    public static Settings settings() {
        return settings;
    }

    public static void install() {
        // Reads or creates the file before the renderer is installed, so the first frame already
        // has the file's settings.
        reload();
        DimensionSkyHook.RENDERER = INSTANCE;
        ClientTickEvents.END_CLIENT_TICK.register(mc -> {
            // Runs at the end of every client tick but touches the disk only on ticks where game
            // time is a multiple of 40, and only while a level is loaded.
            if (mc.level != null && mc.level.getGameTime() % 40 == 0) reload();
        });
    }

    /** How far the fog has thinned: 0 in the caverns, 1 once clear. */
    public static float thin(double above, Settings s) {
        // Linear position of the height between the two thresholds, then eased by smooth(). With
        // the defaults 0 and 100, a camera 50 blocks up gives t = 0.5 and a thinning of 0.5. A
        // span of zero or less becomes 0.001, so thinning then jumps from 0 to 1 at
        // thinStartAbove.
        double t = (above - s.thinStartAbove())
                / Math.max(0.001, s.clearAbove() - s.thinStartAbove());
        return smooth((float) t);
    }

    public static float fogEnd(double above, Settings s) {
        // Interpolates from caverns to clear by thin(). With the defaults at 50 blocks above, this
        // gives 80 + (1024 − 80) × 0.5 = 552.
        return s.fogEndCaverns() + (s.fogEndClear() - s.fogEndCaverns()) * thin(above, s);
    }

    public static float fogStart(double above, Settings s) {
        // Same blend for the start distance. With the defaults at 50 blocks above, this gives 8 +
        // (768 − 8) × 0.5 = 388.
        return s.fogStartCaverns() + (s.fogStartClear() - s.fogStartCaverns()) * thin(above, s);
    }

    /**
     * Clamps x to 0–1 and applies the smoothstep curve 3x² − 2x³, so the blend eases in and out.
     * For example, x = 0.25 gives 0.15625.
     */
    static float smooth(float x) {
        x = Math.max(0f, Math.min(1f, x));
        return x * x * (3f - 2f * x);
    }

    static double above(ClientLevel level, double x, double y, double z) {
        // Floors rather than truncates, so x = −0.5 reads column −1, matching the block the camera
        // is actually in.
        int sx = (int) Math.floor(x), sz = (int) Math.floor(z);
        int surface = level.getHeight(Heightmap.Types.WORLD_SURFACE, sx, sz);
        // Negative when the camera is below the highest surface block of its column, as in caves,
        // which leaves thin() at 0.
        return y - surface;
    }

    /** Sets the Umbra's fog from the camera's height above the surface under it. */
    @Override
    public void fog(ClientLevel level, Camera camera, FogData fog) {
        // Leaves the fog untouched in every other dimension.
        if (level.dimension() != GateTravel.UMBRA) return;
        Settings s = settings;
        Vec3 p = camera.position();
        double a = above(level, p.x, p.y, p.z);
        float th = thin(a, s);
        // celestials() reads lastThin to fade the sky, so the sky's clarity follows the most
        // recent fog call.
        lastThin = th;
        lastAbove = (float) a;
        float end = fogEnd(a, s);
        float start = fogStart(a, s);
        fog.environmentalStart = start;
        fog.environmentalEnd = end;
        // Sky and cloud fog end where the environmental fog ends, so all three clear together.
        fog.skyEnd = end;
        fog.cloudEnd = end;
    }

    /**
     * Builds a one-line status text: the beam and crystal counts of the current LaserSkyMath
     * version, whether crystals are hidden, and, when the player is in the Umbra, the fog values
     * at the player's eye height.
     */
    public static String describe() {
        Settings s = settings;
        LaserSkyMath.Version c = LaserSkyMath.L1;
        String where = "";
        Minecraft mc = Minecraft.getInstance();
        if (mc.level != null && mc.player != null
                && mc.level.dimension() == GateTravel.UMBRA) {
            double a = above(mc.level, mc.player.getX(), mc.player.getEyeY(), mc.player.getZ());
            where = " | camera %.1f above its surface: fog start %.1f end %.1f, thinned %.3f"
                    .formatted(a, fogStart(a, s), fogEnd(a, s), thin(a, s));
        }
        return "laser sky " + c.name() + " (" + c.beams() + " beams, " + c.crystals() + " crystals"
                + (s.crystals() ? "" : " HIDDEN") + ")"
                + where;
    }

    // ── Renderer: the sky ──

    static volatile float lastThin = 0f;
    /**
     * Height above the surface from the latest fog() call, kept next to lastThin.
     */
    static volatile float lastAbove = 0f;
    /**
     * The crystal mesh, built once on first draw and shared by every crystal through per-draw
     * transforms.
     */
    private GpuBuffer crystal;
    private GpuBuffer stars;
    /**
     * Identity of the star sprite the star mesh was built from; an empty key means no mesh yet.
     */
    private String starKey = "";
    private int starQuads;
    /** Beam buffers in a ring of three: each rebuild writes the next slot,
     *  so a frame still holding an older buffer finds valid memory. */
    private final GpuBuffer[] beamRing = new GpuBuffer[3];
    /**
     * Slot the next beam rebuild writes into, cycling 0, 1, 2.
     */
    private int ringAt;
    private GpuBuffer dome;
    /**
     * Quad count of the most recent buildBeams() call; celestials() issues one draw per quad.
     */
    private int beamQuads;
    private List<LaserSkyMath.Beam> beamList;
    private List<LaserSkyMath.Crystal> crystalList;
    /**
     * Name of the LaserSkyMath version that beamList and crystalList were generated for; a
     * different name triggers regeneration.
     */
    private String fieldKey = "";
    /** The crystal's fans: six top facets, six sides and six bottom facets. */
    public static final int CRYSTAL_FACES = 18;
    /**
     * Per face: the first vertex in the crystal buffer, its vertex count, and its outward unit
     * normal, all filled by buildCrystal() and read by celestials() for per-face lighting.
     */
    private final int[] faceFirst = new int[CRYSTAL_FACES];
    private final int[] faceCount = new int[CRYSTAL_FACES];
    private final Vector3f[] faceNormal = new Vector3f[CRYSTAL_FACES];
    /**
     * Each beam piece is cut into 10 segments along its length, at 3 quads each, so one piece
     * costs 30 quads.
     */
    public static final int BEAM_SEGMENTS = 10;
    /**
     * Fraction of the way each beam's colour is pushed toward white for its core.
     */
    public static final float CORE_WHITE = 0.55f;

    /** The last rest factor read. */
    public static volatile float lastRest = 0f;

    /**
     * The returned buffer belongs to the caller, which must close it when it is replaced.
     */
    static GpuBuffer upload(String label, MeshData mesh) {
        // 32: vertex buffer usage
        return RenderSystem.getDevice().createBuffer(() -> label,
                32, mesh.vertexBuffer());
    }

    /**
     * Alpha is clamped to 0–1 before scaling to a byte. For example, a = 0.5 gives round(127.5) =
     * 128 in the top byte.
     */
    static int argb(int rgb, float a) {
        return (Math.round(Math.max(0f, Math.min(1f, a)) * 255f) << 24) | (rgb & 0xffffff);
    }

    /**
     * NaN marks that no drift clock has started; the first frame in celestials() seeds it from
     * game time.
     */
    private double driftSecs = Double.NaN;
    private double lastSecs = 0;

    void buildCrystal() {
        // A hexagonal prism capped by a pyramid at each end, one fan per face.
        Vector3f top = new Vector3f(0, 1, 0), bottom = new Vector3f(0, -1, 0);
        // Both rings have radius 0.42, at heights ±0.45, between apexes at ±1.
        Vector3f[] up = new Vector3f[6], lo = new Vector3f[6];
        for (int i = 0; i < 6; i++) {
            double a = i * Math.PI / 3.0;
            up[i] = new Vector3f((float) (Math.cos(a) * 0.42), 0.45f, (float) (Math.sin(a) * 0.42));
            lo[i] = new Vector3f((float) (Math.cos(a) * 0.42), -0.45f, (float) (Math.sin(a) * 0.42));
        }
        List<Vector3f[]> faces = new ArrayList<>();
        for (int i = 0; i < 6; i++) {
            int j = (i + 1) % 6;
            faces.add(new Vector3f[]{top, up[i], up[j]});          // top facet
            faces.add(new Vector3f[]{up[i], lo[i], lo[j], up[j]}); // side
            faces.add(new Vector3f[]{bottom, lo[j], lo[i]});       // bottom facet
        }
        int total = 0;
        // A fan needs its centre, each corner, and the first corner repeated to close. That is 5
        // vertices per triangle and 6 per quad, 6 × (5 + 6 + 5) = 96 in all.
        for (Vector3f[] f : faces) total += f.length + 2;
        try (ByteBufferBuilder bb = ByteBufferBuilder.exactlySized(
                total * DefaultVertexFormat.POSITION_COLOR.getVertexSize())) {
            BufferBuilder bu = new BufferBuilder(bb, PrimitiveTopology.TRIANGLE_FAN,
                    DefaultVertexFormat.POSITION_COLOR);
            int v = 0;
            for (int k = 0; k < faces.size(); k++) {
                Vector3f[] f = faces.get(k);
                Vector3f c = new Vector3f();
                for (Vector3f p : f) c.add(p);
                c.div(f.length);
                // winding once per face: the fan must face OUTWARD
                Vector3f n = new Vector3f(f[1]).sub(f[0])
                        .cross(new Vector3f(f[2]).sub(f[0])).normalize();
                // The solid is convex and centred on the origin, so a normal pointing away from
                // the face's centroid direction means the face is wound inward; reversing the
                // corner order fixes both the winding and the stored normal.
                if (n.dot(c) < 0) {
                    for (int a = 0, b = f.length - 1; a < b; a++, b--) {
                        Vector3f t = f[a]; f[a] = f[b]; f[b] = t;
                    }
                    n.negate();
                }
                faceNormal[k] = n;
                // Faces are laid out back to back in order, so each fan starts where the previous
                // one ended.
                faceFirst[k] = v;
                faceCount[k] = f.length + 2;
                // a darker centre, white corners; the face colour comes from the draw
                bu.addVertex(c.x, c.y, c.z).setColor(argb(0xB8B8B8, 0.92f));
                for (int a = 0; a <= f.length; a++) {
                    Vector3f p = f[a % f.length];
                    bu.addVertex(p.x, p.y, p.z).setColor(argb(0xFFFFFF, 0.96f));
                }
                v += f.length + 2;
            }
            try (MeshData m = bu.buildOrThrow()) {
                crystal = upload("jrhfantasy far crystal", m);
            }
        }
    }

    /**
     * Per piece, BEAM_SEGMENTS segments of three quads: a glow on each side
     * fading to nothing at its outer edge, and a core of the whitened colour
     * between them. Returns null when there is nothing to draw.
     */
    GpuBuffer buildBeams(List<LaserSkyMath.Piece> pieces, LaserSkyMath.Version v, float strength) {
        // Draws with no rest effect.
        return buildBeams(pieces, v, strength, 0f);
    }

    GpuBuffer buildBeams(List<LaserSkyMath.Piece> pieces, LaserSkyMath.Version v, float strength, float rest) {
        // Three quads per segment: a glow band, the core and a second glow band.
        int quads = pieces.size() * BEAM_SEGMENTS * 3;
        int stride = DefaultVertexFormat.POSITION_COLOR.getVertexSize();
        // At least one quad's worth of space is reserved, so an empty piece list still gets a
        // valid allocation.
        try (ByteBufferBuilder bb = ByteBufferBuilder.exactlySized(Math.max(1, quads) * 4 * stride)) {
            BufferBuilder bu = new BufferBuilder(bb, PrimitiveTopology.TRIANGLE_FAN,
                    DefaultVertexFormat.POSITION_COLOR);
            // Tangents of the half-angles in degrees; multiplied by each point's distance from the
            // origin, they keep the beam's apparent width constant along its length.
            float tc = (float) Math.tan(Math.toRadians(v.coreHalf()));
            float tg = (float) Math.tan(Math.toRadians(v.glowHalf()));
            int n = 0;
            // scratch vectors once per mesh, not per sample
            Vector3f sP0 = new Vector3f(), sP1 = new Vector3f(), sW0 = new Vector3f(), sW1 = new Vector3f();
            Vector3f sA = new Vector3f(), sB = new Vector3f(), sC = new Vector3f(), sD = new Vector3f();
            for (LaserSkyMath.Piece pc : pieces) {
                int col = LaserSkyMath.restColour(LaserSkyMath.SIX[pc.colour()], rest);
                // The core is the beam's rest-adjusted colour mixed toward white by CORE_WHITE.
                int core = mixWhite(col, CORE_WHITE);
                float rs = LaserSkyMath.restStrength(pc.colour(), rest);
                Vector3f along = new Vector3f(pc.b()).sub(pc.a());
                for (int k = 0; k < BEAM_SEGMENTS; k++) {
                    float s0 = k / (float) BEAM_SEGMENTS, s1 = (k + 1) / (float) BEAM_SEGMENTS;
                    // p0 and p1 alias the scratch vectors sP0 and sP1, and side() writes into
                    // sA–sD. Each quad() call copies them into the mesh before they are
                    // overwritten.
                    Vector3f p0 = sP0.set(pc.a()).lerp(pc.b(), s0);
                    Vector3f p1 = sP1.set(pc.a()).lerp(pc.b(), s1);
                    // split pieces fade along their whole length, others over their last 30%
                    float f0 = pc.split() ? 1f - s0 : Math.min(1f, (1f - s0) / 0.30f);
                    // For a non-split piece, s = 0.8 gives 0.2 / 0.3 ≈ 0.67, while everything
                    // before 70% stays at 1.
                    float f1 = pc.split() ? 1f - s1 : Math.min(1f, (1f - s1) / 0.30f);
                    // width direction, across the beam as seen from the origin
                    Vector3f w0 = sW0.set(along).cross(p0).normalize();
                    // along × p is perpendicular to both the beam and the line of sight from the
                    // origin, so the band spreads sideways on screen.
                    Vector3f w1 = sW1.set(along).cross(p1).normalize();
                    float c0 = p0.length() * tc, c1 = p1.length() * tc;
                    float g0 = p0.length() * tg, g1 = p1.length() * tg;
                    // Alpha is the product of the piece's strength, the caller's fog strength, the
                    // rest strength of its colour, and the fade along its length.
                    float a0 = pc.strength() * strength * rs * f0, a1 = pc.strength() * strength * rs * f1;
                    // The outer glow runs from the glow edge at alpha 0 in to the core edge at the
                    // glow alpha, so each band fades out toward its outer edge.
                    n += quad(bu,
                            side(sA, p0, w0, -g0), side(sB, p0, w0, -c0),
                            side(sC, p1, w1, -c1), side(sD, p1, w1, -g1),
                            argb(col, 0f), argb(col, v.glowAlpha() * a0),
                            argb(col, v.glowAlpha() * a1), argb(col, 0f));
                    n += quad(bu,
                            side(sA, p0, w0, -c0), side(sB, p0, w0, c0),
                            side(sC, p1, w1, c1), side(sD, p1, w1, -c1),
                            argb(core, v.coreAlpha() * a0), argb(core, v.coreAlpha() * a0),
                            argb(core, v.coreAlpha() * a1), argb(core, v.coreAlpha() * a1));
                    n += quad(bu,
                            side(sA, p0, w0, c0), side(sB, p0, w0, g0),
                            side(sC, p1, w1, g1), side(sD, p1, w1, c1),
                            argb(col, v.glowAlpha() * a0), argb(col, 0f),
                            argb(col, 0f), argb(col, v.glowAlpha() * a1));
                }
            }
            beamQuads = n;
            // The mesh is not built when empty, and the caller must handle null.
            if (n == 0) return null;
            try (MeshData m = bu.buildOrThrow()) {
                return upload("jrhfantasy far beams", m);
            }
        }
    }

    /** out = p + w * d */
    static Vector3f side(Vector3f out, Vector3f p, Vector3f w, float d) {
        // Writes into out and returns it, so callers can pass scratch vectors without allocating.
        return out.set(w).mul(d).add(p);
    }

    static int mixWhite(int rgb, float t) {
        // Blends each channel linearly toward 255. For example, r = 155 with t = 0.55 gives 155 +
        // 100 × 0.55 = 210.
        int r = (rgb >> 16) & 0xFF, g = (rgb >> 8) & 0xFF, b = rgb & 0xFF;
        return (Math.round(r + (255 - r) * t) << 16)
                | (Math.round(g + (255 - g) * t) << 8)
                | Math.round(b + (255 - b) * t);
    }

    /** Emits one quad, wound so that it faces the origin. */
    static int quad(BufferBuilder bu, Vector3f a, Vector3f b, Vector3f c, Vector3f d,
                    int ca, int cb, int cc, int cd) {
        // The corners are taken to be in order a, b, c, d around the quad. If the normal of a–b–c
        // points away from the origin, the order is reversed to a, d, c, b. Returns 1 so callers
        // can sum quads.
        Vector3f nrm = new Vector3f(b).sub(a).cross(new Vector3f(c).sub(a));
        if (nrm.dot(a) > 0f) {
            bu.addVertex(a.x, a.y, a.z).setColor(ca);
            bu.addVertex(d.x, d.y, d.z).setColor(cd);
            bu.addVertex(c.x, c.y, c.z).setColor(cc);
            bu.addVertex(b.x, b.y, b.z).setColor(cb);
        } else {
            bu.addVertex(a.x, a.y, a.z).setColor(ca);
            bu.addVertex(b.x, b.y, b.z).setColor(cb);
            bu.addVertex(c.x, c.y, c.z).setColor(cc);
            bu.addVertex(d.x, d.y, d.z).setColor(cd);
        }
        return 1;
    }

    /** STAR_COUNT textured quads at random directions; rebuilt only when the star sprite changes. */
    void buildStars(TextureAtlas atlas) {
        // The sprite object's identity is the key, so the mesh is rebuilt when the atlas hands out
        // a new sprite, which also changes the UVs.
        TextureAtlasSprite sp = atlas.getSprite(Identifier.fromNamespaceAndPath("jrhfantasy", "fsky/star"));
        String key = String.valueOf(System.identityHashCode(sp));
        if (key.equals(starKey)) return;
        // The previous star buffer is freed before being replaced.
        if (stars != null) stars.close();
        RandomSource r = RandomSource.create(STAR_SEED);
        try (ByteBufferBuilder bb = ByteBufferBuilder.exactlySized(
                STAR_COUNT * 4 * DefaultVertexFormat.POSITION_TEX.getVertexSize())) {
            BufferBuilder bu = new BufferBuilder(bb, PrimitiveTopology.QUADS,
                    DefaultVertexFormat.POSITION_TEX);
            for (int i = 0; i < STAR_COUNT; i++) {
                // a direction picked uniformly inside the unit ball
                Vector3f d;
                do {
                    d = new Vector3f(r.nextFloat() * 2 - 1, r.nextFloat() * 2 - 1, r.nextFloat() * 2 - 1);
                } while (d.lengthSquared() > 1 || d.lengthSquared() < 0.01f);
                d.normalize();
                float half = STAR_HALF_MIN + (STAR_HALF_MAX - STAR_HALF_MIN) * r.nextFloat();
                // A reference axis nearly parallel to d would make the cross product collapse, so
                // the x axis is used near the poles.
                Vector3f up = Math.abs(d.y) > 0.9f ? new Vector3f(1, 0, 0) : new Vector3f(0, 1, 0);
                Vector3f u = new Vector3f(d).cross(up).normalize();
                Vector3f v = new Vector3f(d).cross(u).normalize();
                // Converts the angular half-size in degrees to a half-width at distance 100. For
                // example, 0.2° gives tan(0.2°) × 100 ≈ 0.35.
                float hh = (float) Math.tan(Math.toRadians(half)) * 100f;
                Vector3f c = new Vector3f(d).mul(100f);
                bu.addVertex(c.x - u.x * hh + v.x * hh, c.y - u.y * hh + v.y * hh, c.z - u.z * hh + v.z * hh)
                        .setUv(sp.getU0(), sp.getV1());
                bu.addVertex(c.x + u.x * hh + v.x * hh, c.y + u.y * hh + v.y * hh, c.z + u.z * hh + v.z * hh)
                        .setUv(sp.getU1(), sp.getV1());
                bu.addVertex(c.x + u.x * hh - v.x * hh, c.y + u.y * hh - v.y * hh, c.z + u.z * hh - v.z * hh)
                        .setUv(sp.getU1(), sp.getV0());
                bu.addVertex(c.x - u.x * hh - v.x * hh, c.y - u.y * hh - v.y * hh, c.z - u.z * hh - v.z * hh)
                        .setUv(sp.getU0(), sp.getV0());
            }
            try (MeshData m = bu.buildOrThrow()) {
                stars = upload("jrhfantasy far stars", m);
            }
        }
        // Kept as a field because celestials() splits the star draws by this count.
        starQuads = STAR_COUNT;
        starKey = key;
    }

    GpuBuffer dome() {
        if (dome != null) return dome;
        // a fan from the zenith down to a ring just below the horizon
        int n = 32;
        try (ByteBufferBuilder bb = ByteBufferBuilder.exactlySized(
                (n + 2) * DefaultVertexFormat.POSITION_COLOR.getVertexSize())) {
            BufferBuilder bu = new BufferBuilder(bb, PrimitiveTopology.TRIANGLE_FAN,
                    DefaultVertexFormat.POSITION_COLOR);
            bu.addVertex(0, 100f, 0).setColor(argb(DOME_ZENITH, 1f));
            for (int i = 0; i <= n; i++) {
                double a = i * Math.PI * 2 / n;
                // The ring sits 6 below the horizon plane at radius 100, so the horizon colour
                // reaches slightly under the horizon.
                bu.addVertex((float) (Math.cos(a) * 100), -6f, (float) (Math.sin(a) * 100))
                        .setColor(argb(DOME_HORIZON, 1f));
            }
            try (MeshData m = bu.buildOrThrow()) {
                dome = upload("jrhfantasy far dome", m);
            }
        }
        return dome;
    }

    /** The model-view stack times the pose's matrix. */
    static Matrix4f transform(PoseStack pose) {
        // Pushes and pops around the multiply, so the shared model-view stack is left as it was;
        // only the copy keeps the product.
        Matrix4fStack mv = RenderSystem.getModelViewStack();
        mv.pushMatrix();
        mv.mul(pose.last().pose());
        Matrix4f m = new Matrix4f(mv);
        mv.popMatrix();
        return m;
    }

    /** Draws fans from..to-1 of a buffer with one transform and colour modulator. */
    static void fans(RenderPass pass, GpuBuffer buf, Matrix4f m,
                     Vector4f mod, int[] first, int[] count, int from, int to) {
        // One transform and colour modulator for the whole range. Each face i is drawn as a fan of
        // count[i] vertices starting at first[i].
        GpuBufferSlice t = RenderSystem.getDynamicUniforms().writeTransform(m, mod);
        pass.setPipeline(RenderSystem.getCompiledPipeline(RenderPipelines.SUNRISE_SUNSET));
        RenderSystem.bindDefaultUniforms(pass);
        pass.setUniform("DynamicTransforms", t);
        pass.setVertexBuffer(0, buf.slice());
        for (int i = from; i < to; i++) {
            pass.draw(count[i], 1, first[i], 0);
        }
    }

    /** The crystals' fixed key light: each face gets FACE_BASE plus FACE_LIT times its facing. */
    public static final Vector3f FACE_LIGHT = new Vector3f(0.30f, 0.80f, -0.50f).normalize();
    /**
     * For example, a face facing the light at 0.5 gets 0.55 + 0.45 × 0.5 = 0.775 brightness; a
     * face facing away keeps 0.55.
     */
    public static final float FACE_BASE = 0.55f;
    public static final float FACE_LIT = 0.45f;
    public static final float CRYSTAL_ALPHA = 0.92f;

    /** Draws the dome, the stars, the beams and the crystals in the Umbra. */
    @Override
    public boolean celestials(ClientLevel level, RenderPass pass, PoseStack pose,
                              float starAngle, float rain, TextureAtlas atlas,
                              RenderSystem.AutoStorageIndexBuffer idx) {
        // Returns false without drawing anything outside the Umbra.
        if (level.dimension() != GateTravel.UMBRA) return false;
        drawn++;
        Settings s = settings;
        LaserSkyMath.Version v = LaserSkyMath.L1;
        // Beams and crystals are regenerated only when the version name changes.
        if (!v.name().equals(fieldKey)) {
            beamList = LaserSkyMath.beams(v);
            crystalList = LaserSkyMath.crystals(v);
            fieldKey = v.name();
        }
        if (crystal == null) buildCrystal();
        // the sky shows at skyAlphaInFog through the full fog, fully once it has thinned
        float clarity = s.skyAlphaInFog() + (1f - s.skyAlphaInFog()) * lastThin;
        // The beams and crystals never drop below lasersInFog, and follow clarity once the sky is
        // clearer than that.
        float lasers = Math.max(s.lasersInFog(), clarity);
        double secs = (level.getGameTime()
                + Minecraft.getInstance().getDeltaTracker().getGameTimeDeltaPartialTick(false)) / 20.0;
        float rest = RestCycle.factor(level.getOverworldClockTime(),
                Minecraft.getInstance().getDeltaTracker().getGameTimeDeltaPartialTick(false));
        double step = secs - lastSecs;
        // the drift runs slower at rest; it restarts on the first frame or a jump in time
        if (Double.isNaN(driftSecs) || step < 0 || step > 5) {
            driftSecs = secs;
        } else {
            // At full rest (rest = 1) the drift advances at 0.4 of real speed.
            driftSecs += step * (1f - 0.6f * rest);
        }
        lastSecs = secs;
        lastRest = rest;

        Matrix4f base = transform(pose);
        GpuBufferSlice t = RenderSystem.getDynamicUniforms()
                .writeTransform(base, new Vector4f(1f, 1f, 1f, clarity));
        pass.setPipeline(RenderSystem.getCompiledPipeline(RenderPipelines.SUNRISE_SUNSET));
        RenderSystem.bindDefaultUniforms(pass);
        pass.setUniform("DynamicTransforms", t);
        pass.setVertexBuffer(0, dome().slice());
        pass.draw(34, 1, 0, 0);

        buildStars(atlas);
        // the stars in one group per colour, each group with its own slight brightness
        RandomSource sr = RandomSource.create(STAR_SEED + 1);
        float sa = 0.375f * clarity;
        for (int g = 0; g < STAR_RGB.length; g++) {
            float[] col = {((STAR_RGB[g] >> 16) & 0xFF) / 255f, ((STAR_RGB[g] >> 8) & 0xFF) / 255f,
                    (STAR_RGB[g] & 0xFF) / 255f};
            // Integer division splits the 220 stars at 0, 73, 146 and 220, giving groups of 73, 73
            // and 74 quads.
            int from = g * starQuads / STAR_RGB.length;
            int to = (g + 1) * starQuads / STAR_RGB.length;
            GpuBufferSlice ts = RenderSystem.getDynamicUniforms()
                    .writeTransform(base, new Vector4f(col[0], col[1], col[2], sa * (0.8f + 0.4f * sr.nextFloat())));
            pass.setPipeline(RenderSystem.getCompiledPipeline(RenderPipelines.CELESTIAL));
            RenderSystem.bindDefaultUniforms(pass);
            pass.setUniform("DynamicTransforms", ts);
            pass.setUniform("Sampler0", atlas.getTextureView(), atlas.getSampler());
            pass.setVertexBuffer(0, stars.slice());
            // Six indices per quad. The buffer is requested large enough to index up to the
            // group's last quad.
            pass.setIndexBuffer(idx.getBuffer(6 * to), idx.type());
            pass.drawIndexed(6 * (to - from), 1, 6 * from, 0, 0);
        }

        List<LaserSkyMath.Piece> pieces = LaserSkyMath.pieces(v, beamList, crystalList, driftSecs);
        // Closes the buffer built three frames ago before reusing its slot, leaving the two newer
        // buffers alive.
        if (beamRing[ringAt] != null) beamRing[ringAt].close();
        GpuBuffer beams = buildBeams(pieces, v, lasers, rest);
        beamRing[ringAt] = beams;
        ringAt = (ringAt + 1) % beamRing.length;
        if (beams != null) {
            GpuBufferSlice tb = RenderSystem.getDynamicUniforms().writeTransform(base, new Vector4f(1, 1, 1, 1f));
            pass.setPipeline(RenderSystem.getCompiledPipeline(RenderPipelines.SUNRISE_SUNSET));
            RenderSystem.bindDefaultUniforms(pass);
            pass.setUniform("DynamicTransforms", tb);
            pass.setVertexBuffer(0, beams.slice());
            // Each quad is its own 4-vertex fan, drawn separately at its offset.
            for (int q = 0; q < beamQuads; q++) pass.draw(4, 1, q * 4, 0);
        }
        lastPieces = pieces.size();

        if (s.crystals()) {
            for (LaserSkyMath.Crystal c : crystalList) {
                // Tumble uses game seconds rather than driftSecs, so the crystals' spin does not
                // slow at rest.
                float[] turn = LaserSkyMath.tumble(c, secs);
                Quaternionf q = new Quaternionf()
                        .rotateAxis((float) Math.toRadians(turn[0]), c.axisA())
                        .rotateAxis((float) Math.toRadians(turn[1]), c.axisB());
                // the crystal's angular size at distance 80
                float scale = (float) Math.tan(Math.toRadians(c.size() / 2f)) * 80f;
                pose.pushPose();
                pose.translate(c.dir().x * 80f, c.dir().y * 80f, c.dir().z * 80f);
                pose.rotate(q);
                pose.scale(scale, scale, scale);
                Matrix4f m = transform(pose);
                // The pose is restored right after its matrix is captured, so later crystals start
                // from the same base.
                pose.popPose();
                int rgb = LaserSkyMath.SIX[c.colour()];
                float[] col = {((rgb >> 16) & 0xFF) / 255f, ((rgb >> 8) & 0xFF) / 255f, (rgb & 0xFF) / 255f};
                pass.setPipeline(RenderSystem.getCompiledPipeline(RenderPipelines.SUNRISE_SUNSET));
                RenderSystem.bindDefaultUniforms(pass);
                pass.setVertexBuffer(0, crystal.slice());
                for (int f = 0; f < CRYSTAL_FACES; f++) {
                    // each face lit by how far its turned normal faces the key light
                    float facing = Math.max(0f, new Vector3f(faceNormal[f]).rotate(q).dot(FACE_LIGHT));
                    float br = Math.min(1f, FACE_BASE + FACE_LIT * facing);
                    GpuBufferSlice tf = RenderSystem.getDynamicUniforms()
                            .writeTransform(m, new Vector4f(col[0] * br, col[1] * br, col[2] * br, CRYSTAL_ALPHA * lasers));
                    pass.setUniform("DynamicTransforms", tf);
                    pass.draw(faceCount[f], 1, faceFirst[f], 0);
                }
            }
        }
        // Returns true after drawing the Umbra sky.
        return true;
    }

    /** The number of beam pieces drawn in the last frame. */
    public static volatile int lastPieces;
    /** The number of frames the far sky has been drawn. */
    public static volatile long drawn;
}
