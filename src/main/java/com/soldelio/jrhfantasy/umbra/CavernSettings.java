/*
 * Keeps a single current settings record that starts as DEFAULTS and is replaced as a whole by
 * load or set, which get then returns. register loads once at once and again at each server start.
 * load reads the properties file, first writing a defaults file if none exists, then parses each
 * key as a number with its default as fallback, clamps it to a range, and publishes the result.
 */
package com.soldelio.jrhfantasy.umbra;

import com.soldelio.jrhfantasy.neoforge.compat.FabricLoader;
import com.soldelio.jrhfantasy.neoforge.compat.ServerLifecycleEvents;

import java.io.IOException;
import java.io.Reader;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Properties;

/**
 * Tunable numbers for the caverns (acid flow and burn, scale, sea platform, lantern light),
 * read from a properties file in the config directory.
 */
public record CavernSettings(int acidTickDelay, int acidSlopeDistance, int acidDropOff,
        float acidDamage, int acidDamageInterval, int acidLingerTicks, int scale,
        int seaPlatformHeight, int seaPlatformMargin, int lanternLight, int acidDissolveTicks) {

    /**
     * In component order the defaults are: acid tick delay 30, slope distance 2, drop off 2,
     * damage 1.0, damage interval 180, linger 200, scale 32, sea platform height 10, margin 2,
     * lantern light 14, and dissolve ticks 200.
     */
    public static final CavernSettings DEFAULTS = new CavernSettings(
            30, 2, 2, 1.0F, 180, 200, 32, 10, 2, 14, 200);

    /**
     * It is volatile, so a load on one thread is seen by get on others, and swapping a reference
     * to an immutable record publishes the whole set at once.
     */
    private static volatile CavernSettings current = DEFAULTS;

    public static CavernSettings get() {
        return current;
    }

    public static void set(CavernSettings settings) {
        current = settings;
    }

    /** This copy with another scale. */
    public CavernSettings withScale(int sc) {
        // Only a copy is returned and current is left as it was; a caller has to pass it to set to
        // publish it.
        return new CavernSettings(acidTickDelay, acidSlopeDistance, acidDropOff, acidDamage,
                acidDamageInterval, acidLingerTicks, sc, seaPlatformHeight,
                seaPlatformMargin, lanternLight, acidDissolveTicks);
    }

    public static final String FILE_NAME = "jrhfantasy-umbra-caverns.properties";

    /** Loads the settings now and again whenever a server starts. */
    public static void register() {
        // The result is ignored because load already stores it in current.
        load(FabricLoader.getInstance().getConfigDir());
        ServerLifecycleEvents.SERVER_STARTING.register(server -> load(FabricLoader.getInstance().getConfigDir()));
    }

    /** Reads the file (writing defaults first if it is missing) and publishes the result. */
    public static CavernSettings load(Path configDir) {
        Path file = configDir.resolve(FILE_NAME);
        Properties props = new Properties();
        // When the file is missing, the defaults are written but props stays empty, so this load
        // takes every value from DEFAULTS.
        if (Files.exists(file)) {
            try (Reader reader = Files.newBufferedReader(file, StandardCharsets.UTF_8)) {
                props.load(reader);
            } catch (IOException ex) {
                System.out.println("[jrhfantasy] dev caverns settings unreadable, defaults used: " + ex);
            }
        } else {
            writeDefaults(file);
        }
        // Each value is read as a double, clamped, then cast, so "2.9" for acid_flow_reach gives
        // 2, "20" is clamped to 8, "0.5" rises to 1, and text that is not a number gives the
        // default.
        CavernSettings defaults = DEFAULTS;
        // Each value is clamped to its allowed range.
        current = new CavernSettings(
                (int) Math.max(1, num(props, "acid_flow_tick_delay", defaults.acidTickDelay)),
                (int) Math.max(1, Math.min(8, num(props, "acid_flow_reach", defaults.acidSlopeDistance))),
                (int) Math.max(1, Math.min(7, num(props, "acid_flow_drop_off", defaults.acidDropOff))),
                (float) Math.max(0, num(props, "acid_damage", defaults.acidDamage)),
                (int) Math.max(1, num(props, "acid_damage_interval_ticks", defaults.acidDamageInterval)),
                (int) Math.max(0, num(props, "acid_burn_linger_ticks", defaults.acidLingerTicks)),
                (int) Math.max(1, num(props, "scale_fantasy_blocks_per_far_block", defaults.scale)),
                (int) Math.max(1, Math.min(64, num(props, "sea_platform_height_above_water", defaults.seaPlatformHeight))),
                (int) Math.max(1, Math.min(8, num(props, "sea_platform_margin", defaults.seaPlatformMargin))),
                (int) Math.max(0, Math.min(15, num(props, "glow_lantern_light", defaults.lanternLight))),
                (int) Math.max(1, Math.min(72000, num(props, "acid_dissolve_ticks", defaults.acidDissolveTicks))));
        return current;
    }

    private static double num(Properties props, String key, double def) {
        String raw = props.getProperty(key);
        // A missing key and unparsable text both give the caller's default; the trim lets values
        // with spaces around them still parse.
        if (raw == null) return def;
        try {
            return Double.parseDouble(raw.trim());
        } catch (NumberFormatException ex) {
            return def;
        }
    }

    /**
     * The text is built from DEFAULTS using the same keys that load reads, so a freshly written
     * file loads back to the same values.
     */
    private static void writeDefaults(Path file) {
        CavernSettings defaults = DEFAULTS;
        String text = "# JRH Fantasy: the caverns beyond the eclipse gate (Job 279). Read when the server starts.\n"
                + "# Acid flows like lava in the Overworld: ticks between spreads, how far it seeks a slope, how much it drops per block.\n"
                + "acid_flow_tick_delay=" + defaults.acidTickDelay + "\n"
                + "acid_flow_reach=" + defaults.acidSlopeDistance + "\n"
                + "acid_flow_drop_off=" + defaults.acidDropOff + "\n"
                + "# Acid Burn: damage per hit (2 = one heart), ticks between hits, and how long it lingers after leaving acid (20 ticks = 1 s).\n"
                + "acid_damage=" + defaults.acidDamage + "\n"
                + "acid_damage_interval_ticks=" + defaults.acidDamageInterval + "\n"
                + "acid_burn_linger_ticks=" + defaults.acidLingerTicks + "\n"
                + "# Fantasy blocks per cavern block, in x and z.\n"
                + "scale_fantasy_blocks_per_far_block=" + defaults.scale + "\n"
                + "# Coming home with no gate on record over open sea (no safe land found): a platform with a lit gate is built. Its floor\n"
                + "# this many blocks above the water's surface, and this many blocks to stand on around the gate frame.\n"
                + "sea_platform_height_above_water=" + defaults.seaPlatformHeight + "\n"
                + "sea_platform_margin=" + defaults.seaPlatformMargin + "\n"
                + "# The glow lantern's light, 0-15 (read when the game starts).\n"
                + "glow_lantern_light=" + defaults.lanternLight + "\n"
                + "# Ticks a block must touch acid before it dissolves (20 ticks = 1 s).\n"
                + "acid_dissolve_ticks=" + defaults.acidDissolveTicks + "\n";
        try {
            // The config directory may not exist yet; if creating it or writing fails, the error
            // is only printed and load carries on with the defaults.
            Files.createDirectories(file.getParent());
            try (Writer writer = Files.newBufferedWriter(file, StandardCharsets.UTF_8)) {
                writer.write(text);
            }
        } catch (IOException ex) {
            System.out.println("[jrhfantasy] dev caverns settings not written: " + ex);
        }
    }
}
