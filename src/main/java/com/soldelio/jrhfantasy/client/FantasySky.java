/*
 * Draws the Fantasy dimension's sky on the client and drives the effects that go with an eclipse:
 * a full-screen flash, a fog tint, a hush on music and ambient sound, and a looping warning tone.
 * A properties file in the config directory is parsed into the volatile settings record, and each
 * drawing or sound path copies that record into a local before using it. Every frame, celestials
 * asks visual() for a FantasySkyMath.Visual built from ClientEclipse's run time. It then draws, in
 * order, the dome wash, the star chart, the sun and ring, both moons and the glow. GPU buffers for
 * sprite quads, star groups and fans are cached on INSTANCE and rebuilt only when their sprite or
 * key changes; install registers the tick handler and the flash layer.
 */
package com.soldelio.jrhfantasy.client;

import com.soldelio.jrhfantasy.FantasyMoons;
import com.soldelio.jrhfantasy.JrhFantasy;
import com.soldelio.jrhfantasy.eclipse.EclipseSchedule;
import com.soldelio.jrhfantasy.neoforge.compat.ClientTickEvents;
import com.soldelio.jrhfantasy.neoforge.compat.FabricLoader;
import com.soldelio.jrhfantasy.neoforge.compat.HudElementRegistry;
import com.mojang.blaze3d.systems.RenderSystem;
import com.mojang.blaze3d.vertex.BufferBuilder;
import com.mojang.blaze3d.vertex.ByteBufferBuilder;
import com.mojang.blaze3d.vertex.DefaultVertexFormat;
import com.mojang.blaze3d.vertex.MeshData;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.math.Axis;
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
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.renderer.RenderPipelines;
import net.minecraft.client.renderer.texture.TextureAtlas;
import net.minecraft.client.renderer.texture.TextureAtlasSprite;
import net.minecraft.client.resources.sounds.AbstractTickableSoundInstance;
import net.minecraft.resources.Identifier;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.RandomSource;

import org.joml.Matrix4f;
import org.joml.Matrix4fStack;
import org.joml.Vector3f;
import org.joml.Vector4f;

/**
     * Paints the sky of the Fantasy dimension: the eclipse wash, the star chart, the sun, the two
     * moons, the eclipse ring and flash, plus the fog tint, the hush and the warning tone.
     */
    public final class FantasySky {
    
        /**
         * The single shared instance owns every GPU buffer cache; celestials and fogColor are
         * instance methods and are reached through it.
         */
        public static final FantasySky INSTANCE = new FantasySky();
    
        /**
         * Scale for the unit quad, whose corners run from -1 to 1, drawn 100 out, so the sun's
         * half-width is 30 at that distance.
         */
        public static final float SUN_QUAD = 30f;
        public static final float SUN_DISC = 9f;
        public static final float BLUE_QUAD = 16f;
        public static final float GREEN_QUAD = 11f;
        /**
         * The occluder disc's radius as a share of the moon quad's half-size; for the blue moon
         * that is 16 * 0.9 = 14.4.
         */
        public static final float MOON_DISC_FRACTION = 0.9f;
        /**
         * The ring quad's half-size; a green eclipse shrinks it to 22 * 0.6875 = 15.125.
         */
        public static final float RING_QUAD = 22f;
        /**
         * Half-size of the glow quad drawn over the sun during the flash.
         */
        public static final float CORONA_QUAD = 70f;
    
        /** Sky colours for an eclipse: dome zenith and horizon, the ring, and the fog tint. */
        public record Wash(String name,int zenith,int horizon,int ring,int fog){}
    
        /**
         * Each colour is 0xRRGGBB, split by rgb(). The zenith is the dome fan's centre, the
         * horizon its rim, and fog is the target of fogColor.
         */
        public static final Wash GREEN = new Wash("green",  0x06240F,  0x3DDC6B,  0x8CFFA8,  0x1A4A28);
        public static final Wash BLUE = new Wash("blue",   0x071433,  0x3F8CFF,  0x9CCBFF,  0x183058);
        public static final Wash PURPLE = new Wash("purple", 0x1A0830, 0xB14CFF, 0xDDA0FF, 0x3A1858);
    
        /** Star colours; {@link #STAR_WEIGHT} gives each colour's share of the chart. */
        public static final int[] STAR_RGB = {0xFFFFFF, 0xBFD8FF, 0xFFD27A, 0xFF7A6A, 0x9CFFB0, 0xC8A0FF, 0x9B30E8, 0x22B940, 0x2280E0, 0xE02A36, 0xE0A022, 0xD8D8E8};
    
        /**
         * Weights run parallel to STAR_RGB and sum to 1000, so white takes 300 of every 1000
         * picks; the two arrays must stay the same length.
         */
        public static final int[] STAR_WEIGHT = {300, 180, 140, 90, 70, 80, 24, 23, 23, 23, 24, 23};
    
        /** Colours from this index on are the quiet ones: smaller, dimmer and never twinkling. */
        public static final int QUIET_FROM = 6;
    
        /** How many of the largest non-quiet stars twinkle. */
            public static final int TWINKLERS = 12;
        /**
         * Multiplies each star's halfDeg when its quad is built; twinklers get a further 2.2.
         */
        public static final float STAR_SCALE = 2f;
        public static final float STAR_ALPHA = 1.0f;
        /**
         * Multiplies the overall star visibility for the quiet colour groups; the other groups use
         * STAR_ALPHA.
         */
        public static final float STAR_ALPHA_QUIET = 0.85f;
    
        // ---------------------------------------------------------------------
        // Settings
        // ---------------------------------------------------------------------
    
        public static final String FILE_NAME = "jrhfantasy-sky.properties";
    
        /** Read again whenever the file changes. */
        public record Settings(
            String chart, // SPARSE 120, MID 200, RICH 350
            int slideOffTicks,
            int flashTicks,float flashPeak, // the flash at the start and the end of an eclipse
            float flashGentle, // used when Hide Lightning Flashes is on
            float washAlpha,
            boolean tone,float hushVolume, // a share of the player's own volume
            int hushFadeTicks
        ) {
            /**
             * These values are also written out as the file when none exists.
             */
            public static final Settings DEFAULTS = new Settings("MID",
                FantasySkyMath.DEFAULT_SLIDE_OFF_TICKS, FantasySkyMath.DEFAULT_FLASH_TICKS,
                FantasySkyMath.DEFAULT_FLASH_PEAK, FantasySkyMath.DEFAULT_FLASH_GENTLE,
                FantasySkyMath.DEFAULT_WASH_ALPHA, true, FantasySkyMath.DEFAULT_HUSH_VOLUME,
                FantasySkyMath.DEFAULT_HUSH_FADE_TICKS);
    
            /**
             * Any chart other than SPARSE or RICH gives 200. Every count is at most CHART_MAX, so
             * the first n chart entries always exist.
             */
            public int starCount() {return chart.equals("SPARSE")?120 : chart.equals("RICH") ? 350:200;}
    
        }
    
        /**
         * Volatile, so a record swapped in by reload is seen by readers; each reader copies it
         * once, so one frame works from one record.
         */
        static volatile Settings settings = Settings.DEFAULTS;
    
        /**
         * The last modification time that was parsed; MIN_VALUE means none yet, so the first
         * reload always parses.
         */
        static long fileStamp =Long.MIN_VALUE;
    
        /**
         * The settings path inside the config directory given by the loader compat layer.
         */
        static Path file() {return FabricLoader.getInstance().getConfigDir().resolve(FILE_NAME);}
    
        /**
         * Reparses the file only when its modification time differs from fileStamp, clamping each
         * value and falling back to defaults where a value is missing or bad.
         */
        static void reload() {
            Path f = file();
            try {
                // A missing file is written from the defaults, and write also sets settings and
                // fileStamp.
                if(!Files.exists(f)){write(Settings.DEFAULTS);return;}
                long stamp = Files.getLastModifiedTime(f).toMillis();
                // The stamp is stored before parsing, so a file that fails to load is not tried
                // again until it is modified again.
                if (stamp==fileStamp)return;fileStamp=stamp;
                Properties p = new Properties();
                try (Reader r = Files.newBufferedReader(f, StandardCharsets.UTF_8)) {p.load(r);}
                Settings d = Settings.DEFAULTS;
                // The chart name is trimmed and upper-cased, so "rich " is accepted; anything but
                // the three names becomes MID.
                String chart=p.getProperty("star_chart",d.chart()).trim().toUpperCase();
                if(!chart.equals("SPARSE")&&!chart.equals("MID")&&!chart.equals("RICH"))chart=d.chart();
    
                // Every number passes through num, so slide_off_ticks=10 becomes 20. warning_tone
                // uses Boolean.parseBoolean, which gives false for anything but "true" in any
                // case.
                settings=new Settings(
                    chart,
                    (int)num(p,"slide_off_ticks",d.slideOffTicks(),20,6000),
                    (int)num(p,"flash_ticks",d.flashTicks(),1,FantasySkyMath.FLASH_MAX_TICKS),
                    (float)num(p,"flash_peak",d.flashPeak(),0,1),
                    (float)num(p, "flash_gentle_peak", d.flashGentle(), 0, 1),
                    (float)num(p, "wash_alpha", d.washAlpha(), 0, 1),
                    Boolean.parseBoolean(p.getProperty("warning_tone", String.valueOf(d.tone())).trim()),
                    (float)num(p, "hush_volume", d.hushVolume(), 0, 1),
                    (int)num(p, "hush_fade_ticks", d.hushFadeTicks(), 1, 600));
            } catch (IOException e) {
                // On a read error the defaults apply.
                settings = Settings.DEFAULTS;
            }
        }
    
        /**
         * A missing key parses the default's text. An out-of-range value is clamped, so
         * flash_peak=1.5 becomes 1.0. Unparsable text returns the default without clamping.
         */
        static double num(Properties p, String k, double d, double lo, double hi) {try{return Math.max(lo, Math.min(hi, Double.parseDouble(p.getProperty(k, String.valueOf(d)).trim()))); } catch (NumberFormatException e) {return d;}}
    
        /**
         * Writes a commented file holding the given values, records its stamp and makes the values
         * current, whether or not the write succeeds.
         */
        static void write(Settings s) {
            String t =
                "# JRH Fantasy: the Fantasy sky. Read again whenever this file changes.\n" +
                "# star_chart: SPARSE (120 stars), MID (200), RICH (350).\n" +
                "star_chart="+s.chart()+"\n" +
                "# After an eclipse the moon slides off the sun over this many ticks (20 = 1 second).\n" +
                "slide_off_ticks="+s.slideOffTicks()+"\n" +
                "# The flash at the start and the end of an eclipse: length in ticks (at most 20) and its strength (0-1); the gentle strength is\n" +
                "# used when the accessibility option Hide Lightning Flashes is on.\n" +
                "flash_ticks="+s.flashTicks()+"\n" +
                "flash_peak="+s.flashPeak()+"\n" +
                "flash_gentle_peak="+s.flashGentle()+"\n" +
                "# How strongly the eclipse\'s colour washes the sky (0-1), and the low tone before an eclipse.\n" +
                "wash_alpha="+s.washAlpha()+"\n" +
                "warning_tone="+s.tone()+"\n" +
                "# The hush: during an eclipse, music and ambient sound play at this share of your own volume (0-1), fading over\n" +
                "# hush_fade_ticks. Your volume settings are never changed.\n" +
                "hush_volume="+s.hushVolume()+"\n" +
                "hush_fade_ticks="+s.hushFadeTicks()+"\n";
    
            try {
                Files.createDirectories(file().getParent());
                try (Writer w = Files.newBufferedWriter(file(), StandardCharsets.UTF_8)) {w.write(t);}
                // Recording the new stamp makes the next reload treat this file as unchanged
                // instead of parsing it again.
                fileStamp=Files.getLastModifiedTime(file()).toMillis();
                settings=s;
            } catch (IOException e) {
                // The settings still apply even if the file could not be written.
                settings = s;
            }
        }
    
        public static Settings settings() {return settings;}
    
        /**
         * Settings are read again every 40 game ticks; the warning tone and the hush are updated every
         * client tick.
         */
        public static void install() {
            // Runs once before the handlers are registered, so the first frames already use the
            // file's values.
            reload();
            ClientTickEvents.END_CLIENT_TICK.register((ClientTickEvents.EndTick)mc->{
                // Only while a level is loaded: every 40 game ticks, about two seconds at 20 ticks
                // per second.
                if(mc.level!=null&&mc.level.getGameTime()%40==0)reload();
                // May start the warning tone; a tone already playing updates itself in its own
                // tick.
                Tone.tick(mc);
                // Music and ambient volumes are refreshed only when the hush factor changes.
                float h = hush();
                // lastHush starts at 1, matching hush() outside an eclipse, so nothing is
                // refreshed until an eclipse changes the factor.
                if(h!=lastHush){lastHush=h;mc.getSoundManager().refreshCategoryVolume(SoundSource.MUSIC);mc.getSoundManager().refreshCategoryVolume(SoundSource.AMBIENT);}
            });
            // The eclipse flash, drawn over the whole screen.
            HudElementRegistry.addLast(Identifier.fromNamespaceAndPath("jrhfantasy","eclipse_flash"),(g,delta)->{
                // flashNow is 0 outside the Fantasy dimension and outside a flash, so nothing is
                // drawn then.
                float f = flashNow(); if(f<=0)return;
                // For example, f = 0.5 gives a = 128 and the fill colour 0x80FFF6E8.
                int a = Math.round(255*f);
                g.fill(0,0,g.guiWidth(),g.guiHeight(),a<<24|0xFFF6E8);            });
        }
    
        /**
         * A missing level counts as being outside the dimension.
         */
        static boolean inFantasy() {ClientLevel l = Minecraft.getInstance().level;return l!=null&&l.dimension()== JrhFantasy.FANTASY_LEVEL;}
    
        /**
         * Builds the eclipse Visual for a time and partial tick; callers that don't need to
         * interpolate pass 0.
         */
        public static FantasySkyMath.Visual visual(long dayTime, float partial) {
            Settings st = settings;
            if(!ClientEclipse.active())
                // Outside an eclipse only the moons' orbit offsets matter.
                return new FantasySkyMath.Visual("none", null, 0, ClientEclipse.blueOrbitOffset(dayTime), ClientEclipse.greenOrbitOffset(dayTime), 0, 0, 0, 0, 0L);
            // The Hide Lightning Flashes option is passed on so the gentle peak can replace the
            // normal one.
            return FantasySkyMath.at(ClientEclipse.runTicks(), partial, ClientEclipse.settings(), st.slideOffTicks(), st.flashTicks(), st.flashPeak(), st.flashGentle(), Minecraft.getInstance().options.hideLightningFlash().get());
        }
    
        /** Share of music and ambient volume; 1 outside an eclipse in the Fantasy dimension. */
        public static float hush() {
            // Uses partial 0: the hush only changes once per tick, when install compares it
            // against lastHush.
            if(inFantasy()&&ClientEclipse.active()){
                Settings st = settings;
                return FantasySkyMath.hush(ClientEclipse.runTicks(), 0, ClientEclipse.settings(),st.hushFadeTicks(), st.hushVolume());
            }
            return 1.0f;
        }
    
        /**
         * The hush factor last applied; install's tick handler compares the current factor with
         * it.
         */
        private static float lastHush = 1;
    
        /**
         * Any kind other than GREEN or BLUE gets the purple wash.
         */
        static Wash washOf(EclipseSchedule.Kind k) {return k==EclipseSchedule.Kind.GREEN?GREEN:k==EclipseSchedule.Kind.BLUE?BLUE:PURPLE;}
    
        /**
         * Uses the frame's partial tick, so the flash fades smoothly between ticks.
         */
        public static float flashNow() {
            Minecraft mc = Minecraft.getInstance();
            // inFantasy has already ruled out a null level by the time mc.level is read below.
            if(!inFantasy())return 0;
            return visual(mc.level.getDefaultClockTime(), mc.getDeltaTracker().getGameTimeDeltaPartialTick(false)).flash();
        }
    
        /** One-line status of the sky settings and the current eclipse. */
        public static String describe() {
            // Read once, so the chart name and the star count come from the same record.
            Settings s = settings;
            Minecraft mc = Minecraft.getInstance();
            String v = "";
            if(inFantasy()){
                FantasySkyMath.Visual x = visual(mc.level.getDefaultClockTime(), 0);
                // A null kind, outside an eclipse, prints as "-".
                v = String.format(" | eclipse %s %s cover %.2f wash %.2f flash %.2f hush %.3f (hide flashes %s)", x.phase(), x.kind()==null?"-":x.kind().word(), x.cover(), x.wash(), x.flash(), hush(), mc.options.hideLightningFlash().get());
            }
            // For example "stars MID (200)", followed by the eclipse part when inside the
            // dimension.
            return "stars "+s.chart()+" ("+s.starCount()+")"+v;
        }
    
        // ---------------------------------------------------------------------
        // The map
        // ---------------------------------------------------------------------
    
        public record Star(Vector3f dir,float halfDeg,int colour,float alpha, float twinklePeriod, float twinklePhase) {}
    
        /** The fixed chart: uniform directions on the sphere from a fixed seed. */
        public static final long CHART_SEED = 2_822_026L;
    
        /** The most stars any setting can ask for. */
        public static final int CHART_MAX = 350;
    
        /**
         * Built once when the class loads; the fixed seed gives the same sky on every run.
         */
        public static final List<Star> CHART = buildChart();
    
        /**
         * Draws CHART_MAX stars from one seeded stream. Smaller charts use the first n entries, so
         * every setting is a prefix of the RICH chart.
         */
        static List<Star> buildChart() {
            RandomSource r = RandomSource.create(CHART_SEED);
            int total = 0;
            for (int w : STAR_WEIGHT)total += w;
            List<Star> out = new ArrayList<>();
            for (int i = 0; i < CHART_MAX; i++) {
                Vector3f d;
                // Rejection sampling keeps points of the cube inside the unit ball but at least
                // 0.1 from the centre; normalizing them gives uniform directions and avoids
                // normalizing a near-zero vector.
                do d = new Vector3f(r.nextFloat()*2-1, r.nextFloat()*2-1, r.nextFloat()*2-1);
                while(d.lengthSquared()>1||d.lengthSquared()<0.01f);d.normalize();
                // A weighted pick in [0, 1000). For example, pick 350 is at least 300, which
                // leaves 50 at colour 1; 50 is under 180, so the star takes colour 1.
                int pick = r.nextInt(total), c = 0;
                while(pick>=STAR_WEIGHT[c]){pick-=STAR_WEIGHT[c];c++;}
                boolean quiet = c>=QUIET_FROM;
                // Quiet sizes are uniform in 0.18 to 0.28. Other sizes multiply two uniforms,
                // which skews them small, and top out at 0.45.
                float size = quiet?0.18f+r.nextFloat()*0.10f
                    :0.18f+r.nextFloat()*r.nextFloat()*0.27f;
                // Quiet alpha falls in 0.55 to 0.75, the others in 0.65 to 1.0.
                float alpha = quiet?0.55f+r.nextFloat()*0.20f
                    :0.65f+r.nextFloat()*0.35f;
                // Twinkle periods of 4 to 9 seconds and phases of 0 to 2π. Changing the order or
                // count of any draw reshuffles every later star.
                out.add(new Star(d, size, c, alpha, 4f+r.nextFloat()*5f, r.nextFloat()*6.2831855f));
            }
            return out;
        }
    
        /** The twinklers for a chart size: the largest non-quiet stars of whatever that chart holds. */
        static List<Integer> twinklers(int n) {
            // Only the first n chart entries count, so each chart size has its own twinklers.
            List<Integer> idx = new ArrayList<>();
            for (int i = 0; i < n; i++) {if(CHART.get(i).colour()<QUIET_FROM)idx.add(i);}
            // Sorts largest first; List.sort is stable, so equal sizes keep chart order. At most
            // TWINKLERS are kept.
            idx.sort((a, b) -> Float.compare(CHART.get(b).halfDeg(), CHART.get(a).halfDeg()));
            return idx.subList(0, Math.min(TWINKLERS, idx.size()));
        }
    
        /**
         * One uploaded quad per sprite id string, paired with quadSprite to detect atlas changes.
         */
        private final Map<String, GpuBuffer> quads = new HashMap<>();
    
        // The sprite each cached quad was built from, so a changed atlas rebuilds it.
        private final Map<String, TextureAtlasSprite> quadSprite = new HashMap<>();
    
        /**
         * One buffer per star colour, left null when the chart has no steady star of that colour.
         */
        private GpuBuffer[] starGroups;
    
        /**
         * Quad count per colour buffer, passed as quadCount when drawing.
         */
        private int[] starGroupCount;
    
        private GpuBuffer twinkleBuffer;
    
        /**
         * The position of each index in this list is the quad's position in twinkleBuffer.
         */
        private List<Integer> twinkleIdx;
    
        /**
         * Chart size plus the two sprites' identities that the star buffers were built from; empty
         * until the first build.
         */
        private String starKey = "";
    
        // ---------------------------------------------------------------------
        // GPU helpers
        // ---------------------------------------------------------------------
    
        private final Map<String, GpuBuffer> fans = new HashMap<>();
    
        /**
         * Uploads the mesh's vertex bytes into a new GPU buffer under the given label.
         */
        static GpuBuffer upload(String label, MeshData mesh) {
            return RenderSystem.getDevice().createBuffer(() -> label, 32, mesh.vertexBuffer());
        }
    
        /**
         * Returns the cached quad unless the atlas now hands back a different sprite object; in
         * that case the old buffer is closed and a new one is uploaded.
         */
        GpuBuffer quad(TextureAtlas atlas, Identifier id) {
            TextureAtlasSprite sp = atlas.getSprite(id);
            String k = id.toString(); GpuBuffer b = quads.get(k);
            if(b!=null&&quadSprite.get(k)==sp) return b;
            if(b!=null)b.close();
            // Sized exactly for the four POSITION_TEX vertices of one quad.
            try (var bb = ByteBufferBuilder.exactlySized(4*DefaultVertexFormat.POSITION_TEX.getVertexSize())) {
                var bu = new BufferBuilder(bb, PrimitiveTopology.QUADS, DefaultVertexFormat.POSITION_TEX);
                // A unit square in the xz plane at y = 0; transform later lifts it to 100 and
                // scales it in x and z.
                bu.addVertex(-1,0,-1).setUv(sp.getU0(),sp.getV0());
                bu.addVertex(1,0,-1).setUv(sp.getU1(),sp.getV0());
                bu.addVertex(1,0,1).setUv(sp.getU1(),sp.getV1());
                bu.addVertex(-1,0,1).setUv(sp.getU0(),sp.getV1());
                try (MeshData m = bu.buildOrThrow()) {b = upload("jrhfantasy sky "+k, m);}
            }
            quads.put(k, b); quadSprite.put(k, sp); return b;
        }
    
        /** A quad facing the centre, 100 out along the star's direction, {@code half} degrees wide. */
        static void starQuad(BufferBuilder bu, Star s, float half, TextureAtlasSprite sp) {
            // Builds two tangent axes u and v perpendicular to the star's direction and spans the
            // quad along them.
            Vector3f d = s.dir();
            // A helper up axis nearly parallel to d would make the cross product close to zero, so
            // the x axis is used near the poles.
            Vector3f up = Math.abs(d.y)>0.9f?new Vector3f(1,0,0):new Vector3f(0,1,0);
            Vector3f u = new Vector3f(d).cross(up).normalize(), v = new Vector3f(d).cross(u).normalize();
            // At distance 100, tan(half) * 100 makes each half of the quad subtend half degrees;
            // half = 0.5 gives about 0.873.
            float h = (float)Math.tan(Math.toRadians(half))*100;
            Vector3f c = new Vector3f(d).mul(100);
            bu.addVertex(c.x-u.x*h+v.x*h, c.y-u.y*h+v.y*h, c.z-u.z*h+v.z*h).setUv(sp.getU0(), sp.getV1());
            bu.addVertex(c.x+u.x*h+v.x*h, c.y+u.y*h+v.y*h, c.z+u.z*h+v.z*h).setUv(sp.getU1(), sp.getV1());
            bu.addVertex(c.x+u.x*h-v.x*h, c.y+u.y*h-v.y*h, c.z+u.z*h-v.z*h).setUv(sp.getU1(), sp.getV0());
            bu.addVertex(c.x-u.x*h-v.x*h, c.y-u.y*h-v.y*h, c.z-u.z*h-v.z*h).setUv(sp.getU0(), sp.getV0());
        }
    
        /**
         * Rebuilds all star buffers only when the chart size or either sprite changes, closing the
         * old buffers first.
         */
        void buildStars(TextureAtlas atlas, int n) {
            TextureAtlasSprite sp = atlas.getSprite(id("star"));
            TextureAtlasSprite tw = atlas.getSprite(id("star_bright"));
            // Sprites from a reloaded atlas are new objects, so their identity hashes change the
            // key.
            String key = n+"|"+System.identityHashCode(sp)+"|"+System.identityHashCode(tw);
            if(key.equals(starKey))return;
            if(starGroups!=null)for(GpuBuffer b :starGroups)if(b!=null)b.close();
            if(twinkleBuffer!=null)twinkleBuffer.close();
            twinkleIdx=twinklers(n);
            starGroups=new GpuBuffer[STAR_RGB.length];starGroupCount=new int[STAR_RGB.length];
            // One buffer per colour for the steady stars; the twinklers get their own buffer.
            for (int c = 0; c < STAR_RGB.length; c++) {
                List<Star> g = new ArrayList<>();
                // Twinklers are left out of the colour groups so each star is drawn only once.
                for (int i=0;i<n;i++){if(CHART.get(i).colour()==c&&!twinkleIdx.contains(i))g.add(CHART.get(i));}
                starGroupCount[c]=g.size();
                // Empty colours keep a null slot, which celestials skips.
                if(g.isEmpty())continue;
                try(var bb=ByteBufferBuilder.exactlySized(g.size()*4*DefaultVertexFormat.POSITION_TEX.getVertexSize())){
                    var bu = new BufferBuilder(bb, PrimitiveTopology.QUADS, DefaultVertexFormat.POSITION_TEX);
                    for(Star s:g)starQuad(bu,s,s.halfDeg()*STAR_SCALE,sp);
                    try(MeshData m=bu.buildOrThrow()){starGroups[c]=upload("jrhfantasy stars "+c,m);}
                }
            }
            // The buffer is sized for at least one quad.
            try(var bb=ByteBufferBuilder.exactlySized(Math.max(1,twinkleIdx.size())*4*DefaultVertexFormat.POSITION_TEX.getVertexSize())){
                var bu=new BufferBuilder(bb,PrimitiveTopology.QUADS,DefaultVertexFormat.POSITION_TEX);
                // Twinklers use the bright sprite at 2.2 times the steady size.
                for(int i:twinkleIdx){Star s=CHART.get(i);starQuad(bu,s,s.halfDeg()*2.2f*STAR_SCALE,tw);}
                try(MeshData m=bu.buildOrThrow()){twinkleBuffer=upload("jrhfantasy twinkle",m);}
            }
            // Stored only after every upload, so a failure partway through leads to a rebuild on
            // the next frame.
            starKey=key;
        }
    
        // ---------------------------------------------------------------------
        // Geometry and submission
        // ---------------------------------------------------------------------
    
        GpuBuffer dome(Wash w){
            // An opaque zenith colour at (0, 100, 0) fading out to the horizon colour on a rim of
            // radius 100 at y = -6; there is one cached fan per wash name.
            return fans.computeIfAbsent("dome_"+w.name(), k->fan(k,0,100,0,w.zenith(),1,100,-6,w.horizon(),1));
        }
    
        GpuBuffer disc(String key, float y, float r, int rgb, float alpha){
            // Cached by key alone, so the size and colour of the first call under a key stay
            // fixed; a key must always be used with the same values.
            return fans.computeIfAbsent(key, k->fan(k,0,y,0,rgb,alpha,r,y,rgb,alpha));
        }
    
        /** A 32-wedge triangle fan from a centre colour out to a rim colour. */
        static GpuBuffer fan(String label, float cx,float cy,float cz,int cRgb,float cA,float r,float ry,int rRgb,float rA){
            // 32 wedges take 34 vertices: the centre plus 33 rim points, the last repeating the
            // first to close the fan; drawFan draws exactly 34.
            final int n=32;
            try(var bb=ByteBufferBuilder.exactlySized((n+2)*DefaultVertexFormat.POSITION_COLOR.getVertexSize())){
                var bu=new BufferBuilder(bb,PrimitiveTopology.TRIANGLE_FAN,DefaultVertexFormat.POSITION_COLOR);
                bu.addVertex(cx,cy,cz).setColor(argb(cRgb,cA));
                for(int i=0;i<=n;i++){double a=i*Math.PI*2/n;bu.addVertex((float)(Math.cos(a)*r),ry,(float)(Math.sin(a)*r)).setColor(argb(rRgb,rA));}
                try(MeshData m=bu.buildOrThrow()){return upload("jrhfantasy fan "+label,m);}
            }
        }
    
        /**
         * Packs alpha into the top byte; a = 0.5 gives 128 << 24 over the rgb.
         */
        static int argb(int rgb,float a){return Math.round(a*255)<<24|(rgb&0xFFFFFF);}
    
        // ---------------------------------------------------------------------
        // Celestials
        // ---------------------------------------------------------------------
    
        static Identifier id(String path) {return Identifier.fromNamespaceAndPath("jrhfantasy","fsky/"+path);}
    
        /** The model-view matrix for the current pose, lifted by {@code y} and scaled in x and z. */
        static Matrix4f transform(PoseStack pose, float y, float scale) {
            // Pushes and pops the model-view stack, so it is left unchanged, and returns a copy of
            // the combined matrix.
            Matrix4fStack mv = RenderSystem.getModelViewStack();
            mv.pushMatrix();
            mv.mul(pose.last().pose());
            // Only x and z are scaled because the quads lie in the xz plane; y = 100 and scale =
            // 30 put the corners at (±30, 100, ±30).
            if(y!=0 ||scale!=1){mv.translate(0,y,0);mv.scale(scale,1,scale);}
            Matrix4f m = new Matrix4f(mv);
            mv.popMatrix();
            return m;
        }
    
        /** One textured quad 100 out along the pose's up axis; skipped when nearly transparent. */
        void drawQuad(RenderPass pass, PoseStack pose, TextureAtlas atlas, RenderSystem.AutoStorageIndexBuffer idx, Identifier sprite, float size, float r, float g, float b, float a) {
            // Nearly transparent quads are skipped without building or binding anything.
            if(a<=0.001f)return;
            GpuBuffer buf = quad(atlas, sprite);
            // The colour is a tint passed in the uniforms, multiplied with the sprite by the
            // celestial pipeline.
            GpuBufferSlice t = RenderSystem.getDynamicUniforms().writeTransform(transform(pose,100,size), new Vector4f(r, g, b, a));
            celestial(pass, t, atlas, idx, buf, 1, 0);
        }
    
        /**
         * Each quad takes 6 indices, so the shared index buffer is sized for firstQuad + quadCount
         * quads. Twinkler i = 3 draws indices 18 to 23.
         */
        static void celestial(RenderPass pass, GpuBufferSlice t, TextureAtlas atlas, RenderSystem.AutoStorageIndexBuffer idx, GpuBuffer buf, int quadCount, int firstQuad) {
            pass.setPipeline(RenderSystem.getCompiledPipeline(RenderPipelines.CELESTIAL));
            RenderSystem.bindDefaultUniforms(pass);
            pass.setUniform("DynamicTransforms", t);
            pass.setUniform("Sampler0", atlas.getTextureView(), atlas.getSampler());
            pass.setVertexBuffer(0, buf.slice());
            pass.setIndexBuffer(idx.getBuffer(6*(firstQuad+quadCount)), idx.type());
            pass.drawIndexed(6*quadCount, 1, 6*firstQuad, 0, 0);
        }
    
        /**
         * Draws a position-colour fan with the sunrise pipeline; the uniform colour tints the
         * vertex colours.
         */
        static void drawFan(RenderPass pass, PoseStack pose, GpuBuffer buf, float r, float g, float b, float a) {
            if(a<=0.001f)return;
            GpuBufferSlice t = RenderSystem.getDynamicUniforms().writeTransform(transform(pose,0,1), new Vector4f(r, g, b, a));
            pass.setPipeline(RenderSystem.getCompiledPipeline(RenderPipelines.SUNRISE_SUNSET));
            RenderSystem.bindDefaultUniforms(pass);
            pass.setUniform("DynamicTransforms", t);
            pass.setVertexBuffer(0, buf.slice());
            // 34 matches the vertex count that fan() builds.
            pass.draw(34, 1, 0, 0);
        }
    
        /**
         * 0x3DDC6B gives about 0.239, 0.863 and 0.420.
         */
        static float[] rgb(int c){return new float[]{(c>>16&0xFF)/255f,(c>>8&0xFF)/255f,(c&0xFF)/255f};}
    
        /** Draws the whole Fantasy sky; returns false when the sky sprites are not loaded. */
        public boolean celestials(RenderPass pass, PoseStack pose, float sunAngle, float starAngle,
            float rain, float starBrightness, TextureAtlas atlas, RenderSystem.AutoStorageIndexBuffer idx) {
            Settings s = settings;
            // Returns before any pose is pushed, so a missing sun sprite leaves the stack
            // untouched.
            if(atlas.getSprite(id("sun"))==atlas.missingSprite())return false;
            Minecraft mc = Minecraft.getInstance();
            ClientLevel level = mc.level;
            long clock = level.getDefaultClockTime();
            float partial = mc.getDeltaTracker().getGameTimeDeltaPartialTick(false);
            FantasySkyMath.Visual v = visual(clock, partial);
            Wash w = v.kind()==null?null:washOf(v.kind());
            // The day number selects each moon's phase sprite.
            long day = FantasyMoons.dayFromDayTime(clock);
    
            pose.pushPose();
            // Every sky element below is drawn inside this rotation.
            pose.rotate(Axis.YP.rotationDegrees(-90f));
    
            // The eclipse wash over the whole dome.
            if(w!=null&&v.wash()>0)drawFan(pass,pose,dome(w),1,1,1,v.wash()*s.washAlpha()*rain);
    
            // The stars: at least as visible as the wash is strong.
            float stars = Math.max(Math.min(1, starBrightness/0.5f), v.wash())*rain;
            // Star visibility is the larger of starBrightness / 0.5, capped at 1, and the wash,
            // times rain. Brightness 0.25 with wash 0.8 gives 0.8 * rain.
            if(stars>0.002f){
                // Cheap on most frames: buildStars returns at once while its key is unchanged.
                buildStars(atlas, s.starCount());
                // The whole chart turns about the X axis by starAngle.
                pose.pushPose();pose.rotate(Axis.XP.rotation(starAngle));
                for (int c = 0; c < STAR_RGB.length; c++) {
                    if(starGroups[c]==null)continue;
                    float[] col = rgb(STAR_RGB[c]); float a=stars*(c>=QUIET_FROM?STAR_ALPHA_QUIET:STAR_ALPHA);
                    GpuBufferSlice t=RenderSystem.getDynamicUniforms().writeTransform(transform(pose,0,1),new Vector4f(col[0],col[1],col[2],a));
                    celestial(pass,t,atlas,idx,starGroups[c],starGroupCount[c],0);
                }
                // Game time in seconds, including the partial tick, to match the twinkle periods
                // in seconds.
                double time=(level.getGameTime()+partial)/20.0;
                for (int i=0;i<twinkleIdx.size();i++){
                    Star st=CHART.get(twinkleIdx.get(i));float[] col=rgb(STAR_RGB[st.colour()]);
                    // tw swings between 0.4 and 1.0 over each star's own period.
                    float tw=0.7f+0.3f*(float)Math.sin(time*Math.PI*2/st.twinklePeriod()+st.twinklePhase());
                    GpuBufferSlice t=RenderSystem.getDynamicUniforms().writeTransform(transform(pose,0,1),new Vector4f(col[0],col[1],col[2],stars*tw));
                    // firstQuad i picks this twinkler's quad, so each twinkler gets its own alpha.
                    celestial(pass,t,atlas,idx,twinkleBuffer,1,i);
                }
                pose.popPose();
            }
    
            // The sun, and the eclipse ring around it once the cover is nearly full.
            pose.pushPose();
            // The sun, ring and glow share this rotation, so the ring and glow stay centred on the
            // sun.
            pose.rotate(Axis.XP.rotation(sunAngle));
            drawQuad(pass,pose,atlas,idx,id("sun"),SUN_QUAD,1,1,1,rain);
            // The ramp's input goes from 0 to 1 as cover goes from 0.85 to 1.0, so the ring only
            // appears near full cover.
            float ringA = FantasySkyMath.smooth((v.cover()-0.85f)/0.15f);
            if(w!=null&&ringA>0){
                float[] rc = rgb(w.ring());
                float ringQuad = RING_QUAD*(v.kind()==EclipseSchedule.Kind.GREEN ? 0.6875f:1f);
                // The ring also widens with cover: at cover 0.9 it is 22 * 0.985 = 21.67.
                drawQuad(pass,pose,atlas,idx,id("ring"),ringQuad*(0.85f+0.15f*v.cover()),rc[0],rc[1],rc[2],ringA*rain);
            }
            pose.popPose();
    
            // The blue moon follows the sun angle plus its offset, with no tilt.
            drawMoon(pass,pose,atlas,idx,"blue", FantasyMoons.bluePhaseIndex(day), BLUE_QUAD, sunAngle+v.blueOffset(), 0, v.blueCover(), rain);
            // The green moon tilts 8 degrees off the sun's path and straightens as it covers:
            // cover 0.5 gives 4 degrees, full cover 0.
            drawMoon(pass,pose,atlas,idx,"green", FantasyMoons.greenPhaseIndex(day), GREEN_QUAD, sunAngle + v.greenOffset(), 8*(1-v.greenCover()), v.greenCover(), rain);

            // The eclipse flash as a glow over the sun.
            if(v.flash()>0){
                // Drawn after the moons, so the glow lies over them.
                pose.pushPose();pose.rotate(Axis.XP.rotation(sunAngle));
                drawQuad(pass,pose,atlas,idx,id("glow"),CORONA_QUAD,1,0.97f,0.9f,v.flash());
                pose.popPose();
            }
    
            // Matches the push before the Y rotation, leaving the caller's pose as it was.
            pose.popPose();
            return true;
        }
    
        /**
         * A moon quad at its phase. While it covers the sun an opaque disc behind it hides the sun,
         * and the moon itself is dimmed.
         */
        void drawMoon(RenderPass pass, PoseStack pose, TextureAtlas atlas, RenderSystem.AutoStorageIndexBuffer idx, String moon, int phase, float quad, float angle, float tiltDeg, float cover, float rain){
            pose.pushPose();
            // The tilt comes before the orbit rotation, so it tilts the whole orbit plane.
            if(tiltDeg!=0)pose.rotate(Axis.ZP.rotationDegrees(tiltDeg));
            pose.rotate(Axis.XP.rotation(angle));
            // A black disc at y = 99, just inside the quad plane at 100, is drawn before the moon;
            // it reaches full opacity once cover is 0.1.
            if(cover>0)drawFan(pass, pose, disc("occluder_"+moon, 99, quad*MOON_DISC_FRACTION, 0, 1), 1, 1, 1, Math.min(1, cover*10)*rain);
            // Full cover dims the moon to 0.08 of its brightness.
            float lit=1-0.92f*cover;
            // The phase picks the sprite, for example fsky/blue_3.
            drawQuad(pass, pose, atlas, idx, id(moon+"_"+phase), quad, lit, lit, lit, rain);
            pose.popPose();
        }
    
        /** Tints the fog toward the eclipse's fog colour while the wash is up; alpha is kept. */
        public void fogColor(Vector4f color) {
            Settings s = settings;
            Minecraft mc = Minecraft.getInstance();
            if(mc.level == null) return;
            FantasySkyMath.Visual v = visual(mc.level.getDefaultClockTime(), 0);
            // Outside an eclipse, or with no wash, the fog colour is left untouched.
            if(v.kind() == null || v.wash() <= 0) return;
            float[] f = rgb(washOf(v.kind()).fog());
            // With wash 1 and washAlpha 0.6, k is 0.51, so each channel moves 51% of the way
            // toward the fog colour.
            float k = 0.85f * v.wash() * s.washAlpha();
            color.set(
                color.x+(f[0]-color.x)*k,
                color.y+(f[1]-color.y)*k,
                color.z+(f[2]-color.z)*k,
                color.w);
        }
    
        // ---------------------------------------------------------------------
        // Warning tone
        // ---------------------------------------------------------------------
        // A low looping tone while an eclipse is in its warning phase, louder as the cover grows.
        static final class Tone extends AbstractTickableSoundInstance {

            /**
             * The tone currently started, if any; at most one is started at a time.
             */
            static Tone playing;

            /**
             * A looping beacon hum at half pitch, starting near silent; relative means its
             * position is taken relative to the listener.
             */
            Tone() {
                super(SoundEvents.BEACON_AMBIENT, SoundSource.AMBIENT, RandomSource.create());
                looping = true;
                delay = 0;
                volume = 0.01f;
                pitch = 0.5f;
                relative = true;
            }

            /**
             * Stops the sound once the player leaves the dimension, the tone is turned off or the
             * warning phase ends.
             */
            @Override
            public void tick() {
                Minecraft mc = Minecraft.getInstance();
                if(!inFantasy() || !settings.tone()) {
                    stop();
                    return;
                }
                FantasySkyMath.Visual v = visual(mc.level.getDefaultClockTime(), 0);
                if(!v.phase().equals("warning")) {
                    stop();
                    return;
                }
                // Cover 0.5 gives 0.525; volume climbs from 0.05 as the moon closes in.
                volume = 0.05f + 0.95f * v.cover();
            }

            /** Starts the tone when the warning phase begins and none is playing. */
            static void tick(Minecraft mc) {
                if(!inFantasy() || !settings.tone()) return;
                // A stopped tone does not block, so each new warning phase can start a fresh one.
                if(playing != null && !playing.isStopped()) return;
                if(!visual(mc.level.getDefaultClockTime(), 0).phase().equals("warning")) return;
                playing = new Tone();
                mc.getSoundManager().play(playing);
            }
        }
    
    }
