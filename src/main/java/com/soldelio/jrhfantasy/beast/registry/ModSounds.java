/*
 * Declares and registers the mod's creature sound events under the "jrhfantasy" namespace.
 * register() fills each public static SoundEvent field by passing a dotted path to reg(). reg()
 * builds the namespaced identifier, creates a variable-range event for it, adds it to the built-in
 * sound event registry and returns the registered object. The fields are shared mutable state that
 * hold null until register() has run, so register() must be called during mod setup before any
 * entity or other code reads a field. Field names mirror the paths; for example MOB_TROLL_IDLE
 * holds the event for "mob.troll.idle".
 */
package com.soldelio.jrhfantasy.beast.registry;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;
import net.minecraft.sounds.SoundEvent;

/**
 * The class holds only static state, so it serves as a namespace for the sound handles rather than
 * as an object that anything creates or passes around.
 */
public final class ModSounds {
    /**
     * The private constructor blocks instantiation, so all access goes through the static fields
     * and register().
     */
    private ModSounds() {}

    /**
     * Equals both the number of SoundEvent fields declared below and the number of reg calls in
     * register(), 131 each. Adding or removing a sound without updating this value makes it
     * disagree with the actual registrations.
     */
    public static final int EVENT_COUNT = 131;

    /**
     * Merfolk entries cover six variants (male and female, each plain, guard and shopkeeper). Each
     * variant has the same six sounds: idle, hurt, death, trade_yes, trade_no and work, giving 36
     * fields in this block.
     */
    public static SoundEvent MOB_MERFOLK_MALE_IDLE;
    public static SoundEvent MOB_MERFOLK_MALE_HURT;
    public static SoundEvent MOB_MERFOLK_MALE_DEATH;
    public static SoundEvent MOB_MERFOLK_MALE_TRADE_YES;
    public static SoundEvent MOB_MERFOLK_MALE_TRADE_NO;
    public static SoundEvent MOB_MERFOLK_MALE_WORK;
    public static SoundEvent MOB_MERFOLK_MALE_GUARD_IDLE;
    public static SoundEvent MOB_MERFOLK_MALE_GUARD_HURT;
    public static SoundEvent MOB_MERFOLK_MALE_GUARD_DEATH;
    public static SoundEvent MOB_MERFOLK_MALE_GUARD_TRADE_YES;
    public static SoundEvent MOB_MERFOLK_MALE_GUARD_TRADE_NO;
    public static SoundEvent MOB_MERFOLK_MALE_GUARD_WORK;
    public static SoundEvent MOB_MERFOLK_MALE_SHOPKEEPER_IDLE;
    public static SoundEvent MOB_MERFOLK_MALE_SHOPKEEPER_HURT;
    public static SoundEvent MOB_MERFOLK_MALE_SHOPKEEPER_DEATH;
    public static SoundEvent MOB_MERFOLK_MALE_SHOPKEEPER_TRADE_YES;
    public static SoundEvent MOB_MERFOLK_MALE_SHOPKEEPER_TRADE_NO;
    public static SoundEvent MOB_MERFOLK_MALE_SHOPKEEPER_WORK;
    public static SoundEvent MOB_MERFOLK_FEMALE_IDLE;
    public static SoundEvent MOB_MERFOLK_FEMALE_HURT;
    public static SoundEvent MOB_MERFOLK_FEMALE_DEATH;
    public static SoundEvent MOB_MERFOLK_FEMALE_TRADE_YES;
    public static SoundEvent MOB_MERFOLK_FEMALE_TRADE_NO;
    public static SoundEvent MOB_MERFOLK_FEMALE_WORK;
    public static SoundEvent MOB_MERFOLK_FEMALE_GUARD_IDLE;
    public static SoundEvent MOB_MERFOLK_FEMALE_GUARD_HURT;
    public static SoundEvent MOB_MERFOLK_FEMALE_GUARD_DEATH;
    public static SoundEvent MOB_MERFOLK_FEMALE_GUARD_TRADE_YES;
    public static SoundEvent MOB_MERFOLK_FEMALE_GUARD_TRADE_NO;
    public static SoundEvent MOB_MERFOLK_FEMALE_GUARD_WORK;
    public static SoundEvent MOB_MERFOLK_FEMALE_SHOPKEEPER_IDLE;
    public static SoundEvent MOB_MERFOLK_FEMALE_SHOPKEEPER_HURT;
    public static SoundEvent MOB_MERFOLK_FEMALE_SHOPKEEPER_DEATH;
    public static SoundEvent MOB_MERFOLK_FEMALE_SHOPKEEPER_TRADE_YES;
    public static SoundEvent MOB_MERFOLK_FEMALE_SHOPKEEPER_TRADE_NO;
    public static SoundEvent MOB_MERFOLK_FEMALE_SHOPKEEPER_WORK;
    /**
     * Tengu entries cover four variants (normal, guard, tradesfolk and undefined_trader). Each has
     * the six merfolk-style sounds plus wing_flap, giving 28 fields.
     */
    public static SoundEvent MOB_TENGU_NORMAL_IDLE;
    public static SoundEvent MOB_TENGU_NORMAL_HURT;
    public static SoundEvent MOB_TENGU_NORMAL_DEATH;
    public static SoundEvent MOB_TENGU_NORMAL_TRADE_YES;
    public static SoundEvent MOB_TENGU_NORMAL_TRADE_NO;
    public static SoundEvent MOB_TENGU_NORMAL_WORK;
    public static SoundEvent MOB_TENGU_NORMAL_WING_FLAP;
    public static SoundEvent MOB_TENGU_GUARD_IDLE;
    public static SoundEvent MOB_TENGU_GUARD_HURT;
    public static SoundEvent MOB_TENGU_GUARD_DEATH;
    public static SoundEvent MOB_TENGU_GUARD_TRADE_YES;
    public static SoundEvent MOB_TENGU_GUARD_TRADE_NO;
    public static SoundEvent MOB_TENGU_GUARD_WORK;
    public static SoundEvent MOB_TENGU_GUARD_WING_FLAP;
    public static SoundEvent MOB_TENGU_TRADESFOLK_IDLE;
    public static SoundEvent MOB_TENGU_TRADESFOLK_HURT;
    public static SoundEvent MOB_TENGU_TRADESFOLK_DEATH;
    public static SoundEvent MOB_TENGU_TRADESFOLK_TRADE_YES;
    public static SoundEvent MOB_TENGU_TRADESFOLK_TRADE_NO;
    public static SoundEvent MOB_TENGU_TRADESFOLK_WORK;
    public static SoundEvent MOB_TENGU_TRADESFOLK_WING_FLAP;
    public static SoundEvent MOB_TENGU_UNDEFINED_TRADER_IDLE;
    public static SoundEvent MOB_TENGU_UNDEFINED_TRADER_HURT;
    public static SoundEvent MOB_TENGU_UNDEFINED_TRADER_DEATH;
    public static SoundEvent MOB_TENGU_UNDEFINED_TRADER_TRADE_YES;
    public static SoundEvent MOB_TENGU_UNDEFINED_TRADER_TRADE_NO;
    public static SoundEvent MOB_TENGU_UNDEFINED_TRADER_WORK;
    public static SoundEvent MOB_TENGU_UNDEFINED_TRADER_WING_FLAP;
    /**
     * From here on each creature has its own set. Every one has idle, hurt and death; most add
     * attack, and several add one distinctive sound such as snort, swim, steal, wing_flap, cast
     * (treant, in place of attack) or blow (whale, in place of attack).
     */
    public static SoundEvent MOB_TROLL_IDLE;
    public static SoundEvent MOB_TROLL_HURT;
    public static SoundEvent MOB_TROLL_DEATH;
    public static SoundEvent MOB_TROLL_ATTACK;
    public static SoundEvent MOB_CYCLOPS_IDLE;
    public static SoundEvent MOB_CYCLOPS_HURT;
    public static SoundEvent MOB_CYCLOPS_DEATH;
    public static SoundEvent MOB_CYCLOPS_ATTACK;
    public static SoundEvent MOB_MINOTAUR_IDLE;
    public static SoundEvent MOB_MINOTAUR_HURT;
    public static SoundEvent MOB_MINOTAUR_DEATH;
    public static SoundEvent MOB_MINOTAUR_ATTACK;
    public static SoundEvent MOB_MINOTAUR_SNORT;
    public static SoundEvent MOB_LIZARDMAN_IDLE;
    public static SoundEvent MOB_LIZARDMAN_HURT;
    public static SoundEvent MOB_LIZARDMAN_DEATH;
    public static SoundEvent MOB_LIZARDMAN_ATTACK;
    public static SoundEvent MOB_LIZARDMAN_SWIM;
    public static SoundEvent MOB_TREANT_IDLE;
    public static SoundEvent MOB_TREANT_HURT;
    public static SoundEvent MOB_TREANT_DEATH;
    public static SoundEvent MOB_TREANT_CAST;
    public static SoundEvent MOB_KOBOLD_IDLE;
    public static SoundEvent MOB_KOBOLD_HURT;
    public static SoundEvent MOB_KOBOLD_DEATH;
    public static SoundEvent MOB_KOBOLD_ATTACK;
    public static SoundEvent MOB_GREMLIN_IDLE;
    public static SoundEvent MOB_GREMLIN_HURT;
    public static SoundEvent MOB_GREMLIN_ATTACK;
    public static SoundEvent MOB_GREMLIN_DEATH;
    public static SoundEvent MOB_GREMLIN_STEAL;
    public static SoundEvent MOB_HARPY_IDLE;
    public static SoundEvent MOB_HARPY_HURT;
    public static SoundEvent MOB_HARPY_DEATH;
    public static SoundEvent MOB_HARPY_ATTACK;
    public static SoundEvent MOB_HARPY_WING_FLAP;
    public static SoundEvent MOB_THRIKREEN_IDLE;
    public static SoundEvent MOB_THRIKREEN_HURT;
    public static SoundEvent MOB_THRIKREEN_DEATH;
    public static SoundEvent MOB_THRIKREEN_ATTACK;
    public static SoundEvent MOB_ALLIGATOR_IDLE;
    public static SoundEvent MOB_ALLIGATOR_HURT;
    public static SoundEvent MOB_ALLIGATOR_DEATH;
    public static SoundEvent MOB_ALLIGATOR_ATTACK;
    public static SoundEvent MOB_GIANTCRAB_IDLE;
    public static SoundEvent MOB_GIANTCRAB_HURT;
    public static SoundEvent MOB_GIANTCRAB_ATTACK;
    public static SoundEvent MOB_GIANTCRAB_DEATH;
    public static SoundEvent MOB_WHALE_IDLE;
    public static SoundEvent MOB_WHALE_HURT;
    public static SoundEvent MOB_WHALE_DEATH;
    public static SoundEvent MOB_WHALE_BLOW;
    /**
     * The three dragon colours each have idle, hurt, death, roar and a colour-specific breath
     * sound, giving 15 fields.
     */
    public static SoundEvent MOB_DRAGON_RED_IDLE;
    public static SoundEvent MOB_DRAGON_RED_HURT;
    public static SoundEvent MOB_DRAGON_RED_DEATH;
    public static SoundEvent MOB_DRAGON_RED_ROAR;
    public static SoundEvent MOB_DRAGON_RED_BREATH_FIRE;
    public static SoundEvent MOB_DRAGON_GREEN_IDLE;
    public static SoundEvent MOB_DRAGON_GREEN_HURT;
    public static SoundEvent MOB_DRAGON_GREEN_DEATH;
    public static SoundEvent MOB_DRAGON_GREEN_ROAR;
    public static SoundEvent MOB_DRAGON_GREEN_BREATH_GREEN;
    public static SoundEvent MOB_DRAGON_BLUE_IDLE;
    public static SoundEvent MOB_DRAGON_BLUE_HURT;
    public static SoundEvent MOB_DRAGON_BLUE_DEATH;
    public static SoundEvent MOB_DRAGON_BLUE_ROAR;
    public static SoundEvent MOB_DRAGON_BLUE_BREATH_LIGHTNING;

    /**
     * Meant to run once during setup, while the sound event registry still accepts additions.
     * Assignments happen in source order. If any reg call throws, every field after it keeps its
     * null value and later reads of those fields fail.
     */
    public static void register() {
        // Each path must be a valid lowercase identifier path that is unique within this method.
        // The client looks up audio for an event by this same namespaced key in the namespace's
        // sound definitions, so renaming a path here also requires renaming that key.
        MOB_MERFOLK_MALE_IDLE = reg("mob.merfolk_male.idle");
        MOB_MERFOLK_MALE_HURT = reg("mob.merfolk_male.hurt");
        MOB_MERFOLK_MALE_DEATH = reg("mob.merfolk_male.death");
        MOB_MERFOLK_MALE_TRADE_YES = reg("mob.merfolk_male.trade_yes");
        MOB_MERFOLK_MALE_TRADE_NO = reg("mob.merfolk_male.trade_no");
        MOB_MERFOLK_MALE_WORK = reg("mob.merfolk_male.work");
        MOB_MERFOLK_MALE_GUARD_IDLE = reg("mob.merfolk_male_guard.idle");
        MOB_MERFOLK_MALE_GUARD_HURT = reg("mob.merfolk_male_guard.hurt");
        MOB_MERFOLK_MALE_GUARD_DEATH = reg("mob.merfolk_male_guard.death");
        MOB_MERFOLK_MALE_GUARD_TRADE_YES = reg("mob.merfolk_male_guard.trade_yes");
        MOB_MERFOLK_MALE_GUARD_TRADE_NO = reg("mob.merfolk_male_guard.trade_no");
        MOB_MERFOLK_MALE_GUARD_WORK = reg("mob.merfolk_male_guard.work");
        MOB_MERFOLK_MALE_SHOPKEEPER_IDLE = reg("mob.merfolk_male_shopkeeper.idle");
        MOB_MERFOLK_MALE_SHOPKEEPER_HURT = reg("mob.merfolk_male_shopkeeper.hurt");
        MOB_MERFOLK_MALE_SHOPKEEPER_DEATH = reg("mob.merfolk_male_shopkeeper.death");
        MOB_MERFOLK_MALE_SHOPKEEPER_TRADE_YES = reg("mob.merfolk_male_shopkeeper.trade_yes");
        MOB_MERFOLK_MALE_SHOPKEEPER_TRADE_NO = reg("mob.merfolk_male_shopkeeper.trade_no");
        MOB_MERFOLK_MALE_SHOPKEEPER_WORK = reg("mob.merfolk_male_shopkeeper.work");
        // The female block repeats the male block exactly, with merfolk_female in place of
        // merfolk_male in every path and field name.
        MOB_MERFOLK_FEMALE_IDLE = reg("mob.merfolk_female.idle");
        MOB_MERFOLK_FEMALE_HURT = reg("mob.merfolk_female.hurt");
        MOB_MERFOLK_FEMALE_DEATH = reg("mob.merfolk_female.death");
        MOB_MERFOLK_FEMALE_TRADE_YES = reg("mob.merfolk_female.trade_yes");
        MOB_MERFOLK_FEMALE_TRADE_NO = reg("mob.merfolk_female.trade_no");
        MOB_MERFOLK_FEMALE_WORK = reg("mob.merfolk_female.work");
        MOB_MERFOLK_FEMALE_GUARD_IDLE = reg("mob.merfolk_female_guard.idle");
        MOB_MERFOLK_FEMALE_GUARD_HURT = reg("mob.merfolk_female_guard.hurt");
        MOB_MERFOLK_FEMALE_GUARD_DEATH = reg("mob.merfolk_female_guard.death");
        MOB_MERFOLK_FEMALE_GUARD_TRADE_YES = reg("mob.merfolk_female_guard.trade_yes");
        MOB_MERFOLK_FEMALE_GUARD_TRADE_NO = reg("mob.merfolk_female_guard.trade_no");
        MOB_MERFOLK_FEMALE_GUARD_WORK = reg("mob.merfolk_female_guard.work");
        MOB_MERFOLK_FEMALE_SHOPKEEPER_IDLE = reg("mob.merfolk_female_shopkeeper.idle");
        MOB_MERFOLK_FEMALE_SHOPKEEPER_HURT = reg("mob.merfolk_female_shopkeeper.hurt");
        MOB_MERFOLK_FEMALE_SHOPKEEPER_DEATH = reg("mob.merfolk_female_shopkeeper.death");
        MOB_MERFOLK_FEMALE_SHOPKEEPER_TRADE_YES = reg("mob.merfolk_female_shopkeeper.trade_yes");
        MOB_MERFOLK_FEMALE_SHOPKEEPER_TRADE_NO = reg("mob.merfolk_female_shopkeeper.trade_no");
        MOB_MERFOLK_FEMALE_SHOPKEEPER_WORK = reg("mob.merfolk_female_shopkeeper.work");
        // Tengu paths keep the variant as a single underscore-joined segment, for example
        // tengu_undefined_trader, so the dot still separates the creature from the sound name as
        // in every other path.
        MOB_TENGU_NORMAL_IDLE = reg("mob.tengu_normal.idle");
        MOB_TENGU_NORMAL_HURT = reg("mob.tengu_normal.hurt");
        MOB_TENGU_NORMAL_DEATH = reg("mob.tengu_normal.death");
        MOB_TENGU_NORMAL_TRADE_YES = reg("mob.tengu_normal.trade_yes");
        MOB_TENGU_NORMAL_TRADE_NO = reg("mob.tengu_normal.trade_no");
        MOB_TENGU_NORMAL_WORK = reg("mob.tengu_normal.work");
        MOB_TENGU_NORMAL_WING_FLAP = reg("mob.tengu_normal.wing_flap");
        MOB_TENGU_GUARD_IDLE = reg("mob.tengu_guard.idle");
        MOB_TENGU_GUARD_HURT = reg("mob.tengu_guard.hurt");
        MOB_TENGU_GUARD_DEATH = reg("mob.tengu_guard.death");
        MOB_TENGU_GUARD_TRADE_YES = reg("mob.tengu_guard.trade_yes");
        MOB_TENGU_GUARD_TRADE_NO = reg("mob.tengu_guard.trade_no");
        MOB_TENGU_GUARD_WORK = reg("mob.tengu_guard.work");
        MOB_TENGU_GUARD_WING_FLAP = reg("mob.tengu_guard.wing_flap");
        MOB_TENGU_TRADESFOLK_IDLE = reg("mob.tengu_tradesfolk.idle");
        MOB_TENGU_TRADESFOLK_HURT = reg("mob.tengu_tradesfolk.hurt");
        MOB_TENGU_TRADESFOLK_DEATH = reg("mob.tengu_tradesfolk.death");
        MOB_TENGU_TRADESFOLK_TRADE_YES = reg("mob.tengu_tradesfolk.trade_yes");
        MOB_TENGU_TRADESFOLK_TRADE_NO = reg("mob.tengu_tradesfolk.trade_no");
        MOB_TENGU_TRADESFOLK_WORK = reg("mob.tengu_tradesfolk.work");
        MOB_TENGU_TRADESFOLK_WING_FLAP = reg("mob.tengu_tradesfolk.wing_flap");
        MOB_TENGU_UNDEFINED_TRADER_IDLE = reg("mob.tengu_undefined_trader.idle");
        MOB_TENGU_UNDEFINED_TRADER_HURT = reg("mob.tengu_undefined_trader.hurt");
        MOB_TENGU_UNDEFINED_TRADER_DEATH = reg("mob.tengu_undefined_trader.death");
        MOB_TENGU_UNDEFINED_TRADER_TRADE_YES = reg("mob.tengu_undefined_trader.trade_yes");
        MOB_TENGU_UNDEFINED_TRADER_TRADE_NO = reg("mob.tengu_undefined_trader.trade_no");
        MOB_TENGU_UNDEFINED_TRADER_WORK = reg("mob.tengu_undefined_trader.work");
        MOB_TENGU_UNDEFINED_TRADER_WING_FLAP = reg("mob.tengu_undefined_trader.wing_flap");
        // Each call is independent of the others, so the order only decides which fields stay null
        // after a failure. For example, gremlin and giantcrab list attack before death with no
        // other effect.
        MOB_TROLL_IDLE = reg("mob.troll.idle");
        MOB_TROLL_HURT = reg("mob.troll.hurt");
        MOB_TROLL_DEATH = reg("mob.troll.death");
        MOB_TROLL_ATTACK = reg("mob.troll.attack");
        MOB_CYCLOPS_IDLE = reg("mob.cyclops.idle");
        MOB_CYCLOPS_HURT = reg("mob.cyclops.hurt");
        MOB_CYCLOPS_DEATH = reg("mob.cyclops.death");
        MOB_CYCLOPS_ATTACK = reg("mob.cyclops.attack");
        MOB_MINOTAUR_IDLE = reg("mob.minotaur.idle");
        MOB_MINOTAUR_HURT = reg("mob.minotaur.hurt");
        MOB_MINOTAUR_DEATH = reg("mob.minotaur.death");
        MOB_MINOTAUR_ATTACK = reg("mob.minotaur.attack");
        MOB_MINOTAUR_SNORT = reg("mob.minotaur.snort");
        MOB_LIZARDMAN_IDLE = reg("mob.lizardman.idle");
        MOB_LIZARDMAN_HURT = reg("mob.lizardman.hurt");
        MOB_LIZARDMAN_DEATH = reg("mob.lizardman.death");
        MOB_LIZARDMAN_ATTACK = reg("mob.lizardman.attack");
        MOB_LIZARDMAN_SWIM = reg("mob.lizardman.swim");
        MOB_TREANT_IDLE = reg("mob.treant.idle");
        MOB_TREANT_HURT = reg("mob.treant.hurt");
        MOB_TREANT_DEATH = reg("mob.treant.death");
        MOB_TREANT_CAST = reg("mob.treant.cast");
        MOB_KOBOLD_IDLE = reg("mob.kobold.idle");
        MOB_KOBOLD_HURT = reg("mob.kobold.hurt");
        MOB_KOBOLD_DEATH = reg("mob.kobold.death");
        MOB_KOBOLD_ATTACK = reg("mob.kobold.attack");
        MOB_GREMLIN_IDLE = reg("mob.gremlin.idle");
        MOB_GREMLIN_HURT = reg("mob.gremlin.hurt");
        MOB_GREMLIN_ATTACK = reg("mob.gremlin.attack");
        MOB_GREMLIN_DEATH = reg("mob.gremlin.death");
        MOB_GREMLIN_STEAL = reg("mob.gremlin.steal");
        MOB_HARPY_IDLE = reg("mob.harpy.idle");
        MOB_HARPY_HURT = reg("mob.harpy.hurt");
        MOB_HARPY_DEATH = reg("mob.harpy.death");
        MOB_HARPY_ATTACK = reg("mob.harpy.attack");
        MOB_HARPY_WING_FLAP = reg("mob.harpy.wing_flap");
        MOB_THRIKREEN_IDLE = reg("mob.thrikreen.idle");
        MOB_THRIKREEN_HURT = reg("mob.thrikreen.hurt");
        MOB_THRIKREEN_DEATH = reg("mob.thrikreen.death");
        MOB_THRIKREEN_ATTACK = reg("mob.thrikreen.attack");
        MOB_ALLIGATOR_IDLE = reg("mob.alligator.idle");
        MOB_ALLIGATOR_HURT = reg("mob.alligator.hurt");
        MOB_ALLIGATOR_DEATH = reg("mob.alligator.death");
        MOB_ALLIGATOR_ATTACK = reg("mob.alligator.attack");
        MOB_GIANTCRAB_IDLE = reg("mob.giantcrab.idle");
        MOB_GIANTCRAB_HURT = reg("mob.giantcrab.hurt");
        MOB_GIANTCRAB_ATTACK = reg("mob.giantcrab.attack");
        MOB_GIANTCRAB_DEATH = reg("mob.giantcrab.death");
        MOB_WHALE_IDLE = reg("mob.whale.idle");
        MOB_WHALE_HURT = reg("mob.whale.hurt");
        MOB_WHALE_DEATH = reg("mob.whale.death");
        MOB_WHALE_BLOW = reg("mob.whale.blow");
        // Breath paths differ per colour (breath_fire, breath_green and breath_lightning), so the
        // three dragons do not share one breath event and each needs its own field.
        MOB_DRAGON_RED_IDLE = reg("mob.dragon_red.idle");
        MOB_DRAGON_RED_HURT = reg("mob.dragon_red.hurt");
        MOB_DRAGON_RED_DEATH = reg("mob.dragon_red.death");
        MOB_DRAGON_RED_ROAR = reg("mob.dragon_red.roar");
        MOB_DRAGON_RED_BREATH_FIRE = reg("mob.dragon_red.breath_fire");
        MOB_DRAGON_GREEN_IDLE = reg("mob.dragon_green.idle");
        MOB_DRAGON_GREEN_HURT = reg("mob.dragon_green.hurt");
        MOB_DRAGON_GREEN_DEATH = reg("mob.dragon_green.death");
        MOB_DRAGON_GREEN_ROAR = reg("mob.dragon_green.roar");
        MOB_DRAGON_GREEN_BREATH_GREEN = reg("mob.dragon_green.breath_green");
        MOB_DRAGON_BLUE_IDLE = reg("mob.dragon_blue.idle");
        MOB_DRAGON_BLUE_HURT = reg("mob.dragon_blue.hurt");
        MOB_DRAGON_BLUE_DEATH = reg("mob.dragon_blue.death");
        MOB_DRAGON_BLUE_ROAR = reg("mob.dragon_blue.roar");
        MOB_DRAGON_BLUE_BREATH_LIGHTNING = reg("mob.dragon_blue.breath_lightning");
    }

    /**
     * Worked example: reg("mob.whale.blow") creates the identifier jrhfantasy:mob.whale.blow and
     * wraps it in a new SoundEvent. It registers that event under the same identifier and returns
     * the registered instance, which register() stores in MOB_WHALE_BLOW.
     */
    private static SoundEvent reg(String path) {
        // The namespace is fixed, so every sound here lands under "jrhfantasy". A path with
        // characters identifiers do not allow, such as uppercase letters or spaces, makes
        // fromNamespaceAndPath throw and aborts register() part-way.
        Identifier id = Identifier.fromNamespaceAndPath("jrhfantasy", path);
        // A variable-range event has no fixed hearing distance; its range is derived from the
        // volume it is played at. The same id serves as both the registry key and the event's own
        // location, so the two cannot disagree. Registry.register returns the value it was given,
        // and that value is what the caller's field ends up holding.
        return Registry.register(BuiltInRegistries.SOUND_EVENT, id, SoundEvent.createVariableRangeEvent(id));
    }
}
