/*
 * Holds the eclipse timing, creature and sky-light rules as an immutable record, with one shared
 * instance that other code reads through get. load reads the properties file from the config
 * directory, writing a commented default file first when none exists. It then parses each key with
 * a fallback to DEFAULTS, clamps values into range and repairs timings that cannot fit in one day,
 * then publishes the result as current. Durations are kept in server ticks but read and written in
 * whole minutes.
 */
package com.soldelio.jrhfantasy.eclipse;

import java.io.IOException;
import java.io.Reader;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Properties;

import org.slf4j.LoggerFactory;

/**
 * The eclipse rules.
 * <p>
 * In-world time is deliberately not used for any of this: players sleep, commands set the
 * time of day, and the clock stops while the server is down. The timings below are the
 * server's own running ticks.
 */
public record EclipseSettings(
        boolean enabled,
        /** Unpaused server ticks in one eclipse day. */
        long dayTicks,
        /** Every Nth eclipse day is a double eclipse. */
        int doubleEvery,
        long singleTicks,
        long doubleTicks,
        long warningTicks,
        /** How far into an eclipse day its eclipse begins. */
        long offsetTicks,
        boolean creatures,
        int creatureMinDistance,
        int creatureMaxDistance,
        /** Server-side sky light while a single eclipse is at its darkest, 0-15. */
        int singleSkyLight,
        int doubleSkyLight,
        boolean bedsRefuse
) {
    /**
     * Ticks in one minute at the server's 20 ticks per second, 1200; minute settings are
     * multiplied by it on load and divided by it when the default file is written.
     */
    public static final long MINUTE = 20L * 60L;

    /**
     * In minutes: a 120-minute day, a 4-minute single and 6-minute double eclipse, a 2-minute
     * warning and an eclipse 60 minutes into the day.
     */
    public static final EclipseSettings DEFAULTS =
            new EclipseSettings(true, 144000L, 4, 4800L, 7200L, 2400L, 72000L,
                    true, 12, 24, 7, 4, true);

    public static final String FILE_NAME = "jrhfantasy-eclipse.properties";

    /**
     * Volatile so a record published by set or load is seen by every thread that calls get
     * afterwards; until then get returns DEFAULTS.
     */
    private static volatile EclipseSettings current = DEFAULTS;

    public static EclipseSettings get() {
        return current;
    }

    public static void set(EclipseSettings s) {
        current = s;
    }

    public EclipseSettings withEnabled(boolean on) {
        return new EclipseSettings(on, dayTicks, doubleEvery, singleTicks, doubleTicks,
                warningTicks, offsetTicks, creatures, creatureMinDistance,
                creatureMaxDistance, singleSkyLight, doubleSkyLight, bedsRefuse);
    }

    public static EclipseSettings load(Path configDir) {
        Path file = configDir.resolve(FILE_NAME);
        Properties p = new Properties();
        // When the file is absent, p stays empty, so every key below takes its default.
        if (Files.exists(file)) {
            try (Reader r = Files.newBufferedReader(file, StandardCharsets.UTF_8)) {
                p.load(r);
            } catch (IOException e) {
                // A read failure is only logged; parsing continues and keys not loaded fall back
                // to DEFAULTS.
                LoggerFactory.getLogger("jrhfantasy")
                        .warn("[jrhfantasy] eclipse settings unreadable, defaults used: {}", e.toString());
            }
        } else {
            writeDefaults(file);
        }

        EclipseSettings d = DEFAULTS;
        // The last argument is a floor in minutes: a day under 10 minutes becomes 10, each eclipse
        // lasts at least 1 minute, and warning and offset cannot go below 0.
        long day = minutes(p, "eclipse_day_minutes", d.dayTicks(), 10);
        long single = minutes(p, "single_eclipse_minutes", d.singleTicks(), 1);
        long dbl = minutes(p, "double_eclipse_minutes", d.doubleTicks(), 1);
        long warn = minutes(p, "warning_minutes", d.warningTicks(), 0);
        long offset = minutes(p, "eclipse_starts_after_minutes", d.offsetTicks(), 0);

        // an eclipse starting after the warning began, and finishing before the day ends
        if (offset < warn) offset = warn;
        // If the longer eclipse would not end before the day does, eclipse lengths and offset
        // return to defaults and the day grows to at least its default. Example:
        // eclipse_day_minutes=30 gives 36000 ticks; 72000 + 7200 = 79200 ≥ 36000, so day becomes
        // 144000. Warning is kept as set.
        if (offset + Math.max(single, dbl) >= day) {
            single = d.singleTicks();
            dbl = d.doubleTicks();
            offset = d.offsetTicks();
            day = Math.max(day, d.dayTicks());
        }

        // Ints are clamped after parsing as long: doubleEvery and both creature distances at least
        // 1, each sky light 0 to 15.
        EclipseSettings s = new EclipseSettings(
                bool(p, "enabled", d.enabled()),
                day,
                (int) Math.max(1, number(p, "double_every_nth_day", d.doubleEvery())),
                single, dbl, warn, offset,
                bool(p, "creatures", d.creatures()),
                (int) Math.max(1, number(p, "creature_min_distance", d.creatureMinDistance())),
                (int) Math.max(1, number(p, "creature_max_distance", d.creatureMaxDistance())),
                (int) Math.max(0, Math.min(15, number(p, "single_eclipse_sky_light", d.singleSkyLight()))),
                (int) Math.max(0, Math.min(15, number(p, "double_eclipse_sky_light", d.doubleSkyLight()))),
                bool(p, "beds_refuse_during_eclipse", d.bedsRefuse()));
        // A max distance below the min is raised to equal it, e.g. min 30 and max 24 give a range
        // of 30 to 30.
        if (s.creatureMaxDistance < s.creatureMinDistance) {
            s = new EclipseSettings(s.enabled, s.dayTicks, s.doubleEvery, s.singleTicks,
                    s.doubleTicks, s.warningTicks, s.offsetTicks, s.creatures,
                    s.creatureMinDistance, s.creatureMinDistance, s.singleSkyLight,
                    s.doubleSkyLight, s.bedsRefuse);
        }
        current = s;
        return s;
    }

    private static long minutes(Properties p, String key, long defTicks, long floorMinutes) {
        // Integer division turns the default back into the whole minutes writeDefaults prints; the
        // parsed value is floored, then converted, e.g. "3" with floor 1 gives 3600 ticks.
        long m = number(p, key, defTicks / MINUTE);
        return Math.max(floorMinutes, m) * MINUTE;
    }

    /**
     * Missing keys and text that is not a whole number, such as "1.5", give def; spaces are
     * trimmed first.
     */
    private static long number(Properties p, String key, long def) {
        String v = p.getProperty(key);
        if (v == null) return def;
        try {
            return Long.parseLong(v.trim());
        } catch (NumberFormatException e) {
            return def;
        }
    }

    private static boolean bool(Properties p, String key, boolean def) {
        String v = p.getProperty(key);
        // Boolean.parseBoolean yields true only for "true" in any letter case, so a misspelt value
        // turns the setting off rather than using its default.
        return v == null ? def : Boolean.parseBoolean(v.trim());
    }

    private static void writeDefaults(Path file) {
        EclipseSettings d = DEFAULTS;
        String text = "# JRH Fantasy eclipses (Job 275). Read when the server starts.\n"
                + "# The clock counts the time this world has actually been running: it stops while the server is down\n"
                + "# and does not move when players sleep or the time of day is set.\n"
                + "# enabled=false gives the game as it was before eclipses had a clock.\n"
                + "enabled=" + d.enabled() + "\n"
                + "# Running minutes in one eclipse day. Each eclipse day holds exactly one eclipse.\n"
                + "eclipse_day_minutes=" + (d.dayTicks() / MINUTE) + "\n"
                + "# How far into each eclipse day its eclipse starts.\n"
                + "eclipse_starts_after_minutes=" + (d.offsetTicks() / MINUTE) + "\n"
                + "# Every Nth eclipse day is a double eclipse; the others alternate green and blue.\n"
                + "double_every_nth_day=" + d.doubleEvery() + "\n"
                + "single_eclipse_minutes=" + (d.singleTicks() / MINUTE) + "\n"
                + "double_eclipse_minutes=" + (d.doubleTicks() / MINUTE) + "\n"
                + "warning_minutes=" + (d.warningTicks() / MINUTE) + "\n"
                + "# The eclipse creatures, and how far from a player they appear (blocks).\n"
                + "creatures=" + d.creatures() + "\n"
                + "creature_min_distance=" + d.creatureMinDistance() + "\n"
                + "creature_max_distance=" + d.creatureMaxDistance() + "\n"
                + "# The sky light the SERVER uses in Fantasy at the middle of an eclipse (0-15; day is 15, night is 4). It eases in\n"
                + "# and out with the eclipse; it is what lets monsters spawn in the open and keeps the undead from burning.\n"
                + "single_eclipse_sky_light=" + d.singleSkyLight() + "\n"
                + "double_eclipse_sky_light=" + d.doubleSkyLight() + "\n"
                + "# Beds in Fantasy refuse while an eclipse is under way.\n"
                + "beds_refuse_during_eclipse=" + d.bedsRefuse() + "\n";
        // Any failure here is only logged; this run's settings still come from DEFAULTS.
        try {
            Files.createDirectories(file.getParent());
            try (Writer w = Files.newBufferedWriter(file, StandardCharsets.UTF_8)) {
                w.write(text);
            }
        } catch (IOException e) {
            LoggerFactory.getLogger("jrhfantasy")
                    .warn("[jrhfantasy] eclipse settings not written: {}", e.toString());
        }
    }
}
