/*
 * Holds the Sky Wisp's blink and bolt tuning in one shared, immutable record that the wisp and its
 * bolt read through get. register hooks load to server start; load reads the properties file,
 * writing a commented default first if it is missing, converts seconds to ticks and clamps each
 * number before replacing current.
 */
package com.soldelio.jrhfantasy.eclipse;

import com.soldelio.jrhfantasy.neoforge.compat.FabricLoader;
import com.soldelio.jrhfantasy.neoforge.compat.ServerLifecycleEvents;

import java.io.IOException;
import java.io.Reader;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Properties;

import org.slf4j.LoggerFactory;

/**
 * The Sky Wisp's tuning: read from a settings file when the server starts; the file is
 * written with explanatory comments if missing.
 */
public record SkyWispSettings(
        /** Ticks between blinks that answer a hit. */
        int blinkCooldownTicks,
        /** Farthest a blink tries to carry it. Default 5 blocks. */
        double blinkMaxDistance,
        /** Damage of its bolt, in the game's own units (2 = one heart). Default 8 (4 hearts). */
        float boltDamage,
        /** Ticks it gathers light before the bolt leaves for the target (default 20).
         * The gather particles converge, then it fires. 0 shoots at once. */
        int boltChargeTicks
) {
    /**
     * At 20 ticks per second, 400 ticks is a 20-second blink cooldown and 20 ticks a 1-second
     * charge.
     */
    public static final SkyWispSettings DEFAULTS = new SkyWispSettings(400, 5.0D, 8.0F, 20);

    public static final String FILE_NAME = "jrhfantasy-sky-wisp.properties";

    /**
     * Volatile so the record swapped in by load or set is seen by every thread calling get;
     * DEFAULTS apply until then.
     */
    private static volatile SkyWispSettings current = DEFAULTS;

    public static SkyWispSettings get() {
        return current;
    }

    public static void set(SkyWispSettings s) {
        current = s;
    }

    /**
     * Loading runs on every server start, so file edits take effect at the next start.
     */
    public static void register() {
        ServerLifecycleEvents.SERVER_STARTING.register(server ->
                load(FabricLoader.getInstance().getConfigDir()));
    }

    public static SkyWispSettings load(Path configDir) {
        Path file = configDir.resolve(FILE_NAME);
        Properties p = new Properties();
        if (Files.exists(file)) {
            try (Reader r = Files.newBufferedReader(file, StandardCharsets.UTF_8)) {
                p.load(r);
            } catch (IOException e) {
                LoggerFactory.getLogger("jrhfantasy")
                        .warn("[jrhfantasy] sky wisp settings unreadable, defaults used: {}", e.toString());
            }
        } else {
            // With no file, p stays empty and all four values below take their defaults.
            writeDefaults(file);
        }
        SkyWispSettings d = DEFAULTS;
        // Seconds become ticks by multiplying by 20 and rounding, e.g. 2.5 gives 50; the floor of
        // 1 means 0 or a negative value still leaves a 1-tick cooldown.
        int cooldown = (int) Math.max(1, Math.round(number(p, "blink_cooldown_seconds", d.blinkCooldownTicks() / 20.0) * 20.0));
        // 0 is allowed, and the wisp's tryBlink treats a maximum of 0 as no blink at all.
        double dist = Math.max(0.0, number(p, "blink_max_distance_blocks", d.blinkMaxDistance()));
        float dmg = (float) Math.max(0.0, number(p, "bolt_damage", d.boltDamage()));
        // Unlike the cooldown this may reach 0, which makes the wisp fire without a wind-up; 0.02
        // seconds also rounds to 0.
        int charge = (int) Math.max(0, Math.round(number(p, "bolt_charge_seconds", d.boltChargeTicks() / 20.0) * 20.0));
        current = new SkyWispSettings(cooldown, dist, dmg, charge);
        return current;
    }

    /**
     * Accepts decimals; missing or unparseable values give def.
     */
    private static double number(Properties p, String key, double def) {
        String v = p.getProperty(key);
        if (v == null) return def;
        try {
            return Double.parseDouble(v.trim());
        } catch (NumberFormatException e) {
            return def;
        }
    }

    /**
     * Seconds are written as doubles, e.g. 400 ticks as "20.0", which load turns back into the
     * same tick count.
     */
    private static void writeDefaults(Path file) {
        SkyWispSettings d = DEFAULTS;
        String text = "# JRH Fantasy: the Sky Wisp (Job 279). Read when the server starts.\n"
                + "# When struck it may blink (a short jump through clear air): at most once per this many seconds,\n"
                + "blink_cooldown_seconds=" + (d.blinkCooldownTicks() / 20.0) + "\n"
                + "# and never farther than this many blocks, never into or through a block.\n"
                + "blink_max_distance_blocks=" + d.blinkMaxDistance() + "\n"
                + "# Its bolt's damage (2 = one heart), before the game's difficulty scaling.\n"
                + "bolt_damage=" + d.boltDamage() + "\n"
                + "# How long it gathers light before the bolt leaves, in seconds.\n"
                + "bolt_charge_seconds=" + (d.boltChargeTicks() / 20.0) + "\n";
        try {
            Files.createDirectories(file.getParent());
            try (Writer w = Files.newBufferedWriter(file, StandardCharsets.UTF_8)) {
                w.write(text);
            }
        } catch (IOException e) {
            // A write failure is only logged; this run still uses the defaults.
            LoggerFactory.getLogger("jrhfantasy")
                    .warn("[jrhfantasy] sky wisp settings not written: {}", e.toString());
        }
    }
}
