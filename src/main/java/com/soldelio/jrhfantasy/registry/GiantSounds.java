/*
 * Registers the giant sound events in the built-in sound event registry and keeps each returned
 * event in a public static field for other giant code to play. Every field is null until
 * register() runs, so it must run during startup before anything reads these fields. Each id is
 * built in the jrhfantasy namespace from a dotted path. One of two helpers then decides how far
 * the event carries: variable range, or a fixed range of DRAMA_RANGE blocks.
 */
package com.soldelio.jrhfantasy.registry;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;
import net.minecraft.sounds.SoundEvent;

/**
 * Sound events for the giant families. Everyday sounds use variable range; the dramatic
 * ones (pounds, throws, lightning, enrage) use a fixed range.
 */
public final class GiantSounds {

    /** Fixed range for the dramatic events. */
    private static final float DRAMA_RANGE = 32.0F;

    /**
     * The plain GIANT_ fields are filled from ids under entity.hill_giant, so resource lookups for
     * them use that path rather than one built from the field name.
     */
    public static SoundEvent GIANT_AMBIENT;
    public static SoundEvent GIANT_HURT;
    public static SoundEvent GIANT_DEATH;
    public static SoundEvent GIANT_STEP;
    public static SoundEvent GIANT_POUND_WINDUP;
    public static SoundEvent GIANT_POUND_IMPACT;
    public static SoundEvent GIANT_ENRAGE;

    public static SoundEvent FROST_GIANT_AMBIENT;
    public static SoundEvent FROST_GIANT_HURT;
    public static SoundEvent FROST_GIANT_DEATH;
    public static SoundEvent FROST_GIANT_STEP;
    public static SoundEvent FROST_GIANT_POUND_WINDUP;
    public static SoundEvent FROST_GIANT_POUND_IMPACT;

    /**
     * For storm giants the lightning windup and strike are the fixed-range pair; the other four
     * are variable.
     */
    public static SoundEvent STORM_GIANT_AMBIENT;
    public static SoundEvent STORM_GIANT_HURT;
    public static SoundEvent STORM_GIANT_DEATH;
    public static SoundEvent STORM_GIANT_STEP;
    public static SoundEvent STORM_GIANT_LIGHTNING_WINDUP;
    public static SoundEvent STORM_GIANT_LIGHTNING_STRIKE;

    public static SoundEvent STONE_GIANT_AMBIENT;
    public static SoundEvent STONE_GIANT_HURT;
    public static SoundEvent STONE_GIANT_DEATH;
    public static SoundEvent STONE_GIANT_STEP;
    public static SoundEvent STONE_GIANT_THROW;
    public static SoundEvent STONE_GIANT_BOULDER_IMPACT;

    /**
     * All five fire giant events, sizzle included, go through registerVariable, so this is the
     * only family here with no fixed-range event.
     */
    public static SoundEvent FIRE_GIANT_AMBIENT;
    public static SoundEvent FIRE_GIANT_HURT;
    public static SoundEvent FIRE_GIANT_DEATH;
    public static SoundEvent FIRE_GIANT_STEP;
    public static SoundEvent FIRE_GIANT_SIZZLE;

    private GiantSounds() {}

    /**
     * Each line pairs a field with its id path and range kind. A new sound needs both a field
     * above and a line here, or its field stays null.
     */
    public static void register() {
        GIANT_AMBIENT = registerVariable("entity.hill_giant.ambient");
        GIANT_HURT = registerVariable("entity.hill_giant.hurt");
        GIANT_DEATH = registerVariable("entity.hill_giant.death");
        GIANT_STEP = registerVariable("entity.hill_giant.step");
        GIANT_POUND_WINDUP = registerFixed("entity.hill_giant.pound_windup", DRAMA_RANGE);
        GIANT_POUND_IMPACT = registerFixed("entity.hill_giant.pound_impact", DRAMA_RANGE);
        GIANT_ENRAGE = registerFixed("entity.hill_giant.enrage", DRAMA_RANGE);

        FROST_GIANT_AMBIENT = registerVariable("entity.frost_giant.ambient");
        FROST_GIANT_HURT = registerVariable("entity.frost_giant.hurt");
        FROST_GIANT_DEATH = registerVariable("entity.frost_giant.death");
        FROST_GIANT_STEP = registerVariable("entity.frost_giant.step");
        FROST_GIANT_POUND_WINDUP = registerFixed("entity.frost_giant.pound_windup", DRAMA_RANGE);
        FROST_GIANT_POUND_IMPACT = registerFixed("entity.frost_giant.pound_impact", DRAMA_RANGE);

        STORM_GIANT_AMBIENT = registerVariable("entity.storm_giant.ambient");
        STORM_GIANT_HURT = registerVariable("entity.storm_giant.hurt");
        STORM_GIANT_DEATH = registerVariable("entity.storm_giant.death");
        STORM_GIANT_STEP = registerVariable("entity.storm_giant.step");
        STORM_GIANT_LIGHTNING_WINDUP = registerFixed("entity.storm_giant.lightning_windup", DRAMA_RANGE);
        STORM_GIANT_LIGHTNING_STRIKE = registerFixed("entity.storm_giant.lightning_strike", DRAMA_RANGE);

        STONE_GIANT_AMBIENT = registerVariable("entity.stone_giant.ambient");
        STONE_GIANT_HURT = registerVariable("entity.stone_giant.hurt");
        STONE_GIANT_DEATH = registerVariable("entity.stone_giant.death");
        STONE_GIANT_STEP = registerVariable("entity.stone_giant.step");
        STONE_GIANT_THROW = registerFixed("entity.stone_giant.throw", DRAMA_RANGE);
        STONE_GIANT_BOULDER_IMPACT = registerFixed("entity.stone_giant.boulder_impact", DRAMA_RANGE);

        FIRE_GIANT_AMBIENT = registerVariable("entity.fire_giant.ambient");
        FIRE_GIANT_HURT = registerVariable("entity.fire_giant.hurt");
        FIRE_GIANT_DEATH = registerVariable("entity.fire_giant.death");
        FIRE_GIANT_STEP = registerVariable("entity.fire_giant.step");
        FIRE_GIANT_SIZZLE = registerVariable("entity.fire_giant.sizzle");
    }

    /**
     * Builds jrhfantasy:<path>, so "entity.hill_giant.ambient" becomes
     * jrhfantasy:entity.hill_giant.ambient. It registers a variable-range event under that id,
     * whose audible distance follows the volume it is played at, and returns the registered event
     * for the caller to store.
     */
    private static SoundEvent registerVariable(String path) {
        Identifier id = Identifier.fromNamespaceAndPath("jrhfantasy", path);
        return Registry.register(BuiltInRegistries.SOUND_EVENT, id, SoundEvent.createVariableRangeEvent(id));
    }

    /**
     * Same id scheme, but the event keeps the given range whatever the volume; every call in
     * register() passes DRAMA_RANGE.
     */
    private static SoundEvent registerFixed(String path, float range) {
        Identifier id = Identifier.fromNamespaceAndPath("jrhfantasy", path);
        return Registry.register(BuiltInRegistries.SOUND_EVENT, id,
                SoundEvent.createFixedRangeEvent(id, range));
    }
}
