package com.soldelio.jrhfantasy.umbra;

import com.soldelio.jrhfantasy.neoforge.compat.ClientTickEvents;
import com.soldelio.jrhfantasy.neoforge.compat.FabricLoader;

import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Properties;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.particle.TerrainParticle;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.block.state.BlockState;

/**
 * The far world's cosmetic particles: spores off the glowcaps, flickers above spore lanterns and
 * glints on exposed ore and crystal faces.
 * <p>
 * Every effect is client-side: each tick it samples random blocks around the player and spawns a
 * {@link TerrainParticle} coloured by the sampled block.
 *
 * <p>Knobs live in {@code jrhfantasy-umbra-particles.properties} (written into the config dir on
 * first run) so the effects can be dialled down, or off:
 * {@code on}, {@code samples_per_tick}, {@code radius}, and one chance knob per effect.
 */
public final class MushroomParticles {
    private MushroomParticles() {}

    public static final String FILE = "jrhfantasy-umbra-particles.properties";

    // --- the knobs ---------------------------------------------------------------

    /** Master switch (client-only): off, and nothing is sampled. */
    public static volatile boolean ON = true;
    /** Blocks read per tick around the player. */
    public static volatile int SAMPLES = 64;
    /** How far (blocks) around the player those samples reach. */
    public static volatile int RADIUS = 14;

    // one chance knob per effect, "1 in N" per sampled block per tick
    public static volatile int SPORE_ONE_IN  = 3;
    /**
     * N must be at least 1 because load() clamps it; 1 means every sampled block fires.
     */
    public static volatile int FLICKER_ONE_IN = 2;
    public static volatile int GLINT_ONE_IN  = 4;

    // --- lifecycle ---------------------------------------------------------------

    public static void install() {
        // Loading comes before the tick is registered, so the first tick already sees the file's
        // values.
        load();
        ClientTickEvents.END_CLIENT_TICK.register(MushroomParticles::tick);
    }

    static void load() {
        try {
            Path p = FabricLoader.getInstance().getConfigDir().resolve(FILE);
            Properties pr = new Properties();
            if (Files.exists(p)) {
                try (InputStream in = Files.newInputStream(p)) { pr.load(in); }
            } else {
                // On first run the file is written, but pr stays empty; the getProperty defaults
                // below match the written values.
                Files.writeString(p,
                        "# JOB 291: the far world's cosmetic particles (client only). on=false turns them off.\n"
                      + "on=true\n"
                      + "samples_per_tick=64\n"
                      + "radius=14\n"
                      + "spore_one_in=3\n"
                      + "flicker_one_in=2\n"
                      + "glint_one_in=4\n");
            }
            // Any value other than "true", in any case, turns the effects off.
            ON = Boolean.parseBoolean(pr.getProperty("on", "true"));
            // This is not clamped, so 0 or a negative value makes the loop spawn nothing.
            SAMPLES = Integer.parseInt(pr.getProperty("samples_per_tick", "64").trim());
            RADIUS = Math.max(4, Integer.parseInt(pr.getProperty("radius", "14").trim()));
            // The floor of 1 keeps r.nextInt(N) from getting 0, which it rejects.
            SPORE_ONE_IN   = Math.max(1, Integer.parseInt(pr.getProperty("spore_one_in", "3").trim()));
            FLICKER_ONE_IN = Math.max(1, Integer.parseInt(pr.getProperty("flicker_one_in", "2").trim()));
            GLINT_ONE_IN   = Math.max(1, Integer.parseInt(pr.getProperty("glint_one_in", "4").trim()));
        } catch (Exception e) {
            // If a later knob fails to parse, on is forced back to true even when the file set it
            // false. Knobs assigned before the failure keep their new values, and the rest keep
            // their old ones.
            ON = true; // a bad file never costs the particles
        }
    }

    // --- the effect --------------------------------------------------------------

    /** Particles spawned this session, per kind ({@code [spore, flicker, glint]}). */
    public static final long[] MADE = new long[3];

    static void tick(Minecraft mc) {
        if (!ON || mc.level == null || mc.player == null || mc.isPaused()) return;
        ClientLevel l = mc.level;
        if (!GateTravel.isFar(l.dimension())) return; // the far world only, ever
        RandomSource r = l.getRandom();
        BlockPos at = mc.player.blockPosition();
        // A radius of 14 gives d = 29, so each axis offset is uniform in -14..14: 64 samples a
        // tick from a 29³ = 24389-block cube.
        int d = RADIUS * 2 + 1;

        for (int i = 0; i < SAMPLES; i++) {
            BlockPos p = at.offset(r.nextInt(d) - RADIUS, r.nextInt(d) - RADIUS, r.nextInt(d) - RADIUS);
            BlockState s = l.getBlockState(p);
            if (s.isAir()) continue; // nothing glows in the air

            // Only the path is compared, so a block from any namespace with a matching path
            // qualifies.
            String id = BuiltInRegistries.BLOCK.getKey(s.getBlock()).getPath();
            boolean isCap    = id.equals("glowcap");
            boolean isCapBlk = id.equals("glowcap_cap");
            boolean isStem   = id.equals("glowcap_stem");

            // 1. spores drifting from the glowcaps: off any glowcap block with air above it,
            //    or off a cap block's open underside.
            if (isCap || isCapBlk || isStem) {
                // lower wins when it fires. Otherwise only a cap block gets a second, independent
                // roll for its open underside.
                boolean lower = r.nextInt(SPORE_ONE_IN) == 0 && l.getBlockState(p.above()).isAir();
                boolean rise  = !lower && isCapBlk && r.nextInt(SPORE_ONE_IN) == 0 && l.getBlockState(p.below()).isAir();
                if (lower || rise) {
                    // down can only be true on the underside path, which puts the speck just below
                    // the block; otherwise it sits just above at +1.05.
                    boolean down = rise;
                    spore(l, s, p.getX() + r.nextDouble(), p.getY() + (down ? -0.05 : 1.05),
                            p.getZ() + r.nextDouble(), r);
                }
            }

            // 2. the flicker above a spore lantern
            else if (id.endsWith("_spore_lantern") && r.nextInt(FLICKER_ONE_IN) == 0) {
                // x and z fall in the centre band 0.3–0.7 of the block, and y sits 0.15 above its
                // top.
                flicker(l, s, p.getX() + 0.3 + r.nextDouble() * 0.4,
                        p.getY() + 1.15, p.getZ() + 0.3 + r.nextDouble() * 0.4, r);
            }

            // 3. glint — a bare ore face, or a crystal cluster
            else if ((id.endsWith("_ore") || id.equals("sky_flint_nodule") || id.endsWith("laser_crystal_cluster"))
                    && r.nextInt(GLINT_ONE_IN) == 0) {
                // One of the six faces is picked at random, and the glint only appears if that
                // neighbour is air. A fully buried ore never glints.
                Direction f = Direction.getRandom(r);
                if (l.getBlockState(p.relative(f)).isAir()) {
                    // The step of 0.52 places the speck just outside the chosen face, and the
                    // other two axes get ±0.4 jitter. With UP, y = base + 1.02 and x and z fall in
                    // 0.1–0.9.
                    double x = p.getX() + 0.5 + f.getStepX() * 0.52 + (f.getStepX() == 0 ? (r.nextDouble() - 0.5) * 0.8 : 0);
                    double y = p.getY() + 0.5 + f.getStepY() * 0.52 + (f.getStepY() == 0 ? (r.nextDouble() - 0.5) * 0.8 : 0);
                    double z = p.getZ() + 0.5 + f.getStepZ() * 0.52 + (f.getStepZ() == 0 ? (r.nextDouble() - 0.5) * 0.8 : 0);
                    glint(l, s, x, y, z, r);
                }
            }
        }
    }

    /** A slow, long-lived rising speck of the block. */
    static void spore(ClientLevel l, BlockState s, double x, double y, double z, RandomSource r) {
        // The negative gravity makes the speck accelerate upward. Its lifetime is 70–119 ticks and
        // its starting rise is 0.012–0.024 per tick.
        Minecraft.getInstance().particleEngine.add(new Mote(l, x, y, z,
                (r.nextDouble() - 0.5) * 0.01, 0.012 + r.nextDouble() * 0.012, (r.nextDouble() - 0.5) * 0.01,
                s, -0.0015f, 70 + r.nextInt(50), 0.35f));
        MADE[0]++;
    }

    /** A tiny upward mote above the lantern, quick to die. */
    static void flicker(ClientLevel l, BlockState s, double x, double y, double z, RandomSource r) {
        // A flicker lives 8–17 ticks.
        Minecraft.getInstance().particleEngine.add(new Mote(l, x, y, z,
                0.0, 0.02 + r.nextDouble() * 0.015, 0.0, s, 0.0f, 8 + r.nextInt(10), 0.3f));
        MADE[1]++;
    }

    /** A brief, still speck on an open face of the block. */
    static void glint(ClientLevel l, BlockState s, double x, double y, double z, RandomSource r) {
        // A glint has zero velocity and no gravity, so it stays where it spawned for 6–13 ticks.
        Minecraft.getInstance().particleEngine.add(new Mote(l, x, y, z,
                0.0, 0.0, 0.0, s, 0.0f, 6 + r.nextInt(8), 0.25f));
        MADE[2]++;
    }

    /**
     * The one particle the three effects share: a {@link TerrainParticle} (so it wears the colour of
     * the sampled block) with its own velocity, gravity, lifetime and size.
     */
    static final class Mote extends TerrainParticle {
        Mote(ClientLevel l, double x, double y, double z, double vx, double vy, double vz,
                BlockState s, float gravity, int life, float size) {
            super(l, x, y, z, vx, vy, vz, s);
            // These overwrite whatever velocity the superclass constructor set, so the caller's
            // values are the ones used.
            this.xd = vx; this.yd = vy; this.zd = vz;
            this.gravity = gravity;
            // Speed keeps 99% of itself each tick.
            this.friction = 0.99f;
            this.hasPhysics = false; // no collision with blocks
            setLifetime(life);
            this.quadSize *= size; // TerrainParticle randomises its size; scale it, do not overwrite it
        }
    }
}
