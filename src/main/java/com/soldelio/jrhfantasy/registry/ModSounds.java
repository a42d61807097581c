/*
 * Registers the mod's entity sound events under the jrhfantasy namespace. register() first loops
 * over a fixed list of 23 mob paths, registers ambient, hurt and death events for each, and stores
 * them as three-element arrays in MOB_SOUNDS. It then registers the remaining mobs one by one into
 * named static fields, adding an aggro event for some of them. Every registration goes through
 * reg(), which uses one identifier as both registry key and sound location. Until register() runs,
 * the map is empty and every field is null.
 */
package com.soldelio.jrhfantasy.registry;

import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;
import net.minecraft.sounds.SoundEvent;

/**
 * MOB_SOUNDS is a LinkedHashMap, so iterating it follows the order of the list in register().
 * Index 0, 1 and 2 select ambient, hurt and death; for example, MOB_SOUNDS.get("unicorn")[1] is
 * the event jrhfantasy:entity.unicorn.hurt. get returns null for a mob outside the list, or for
 * any mob before register() runs.
 */
public final class ModSounds {

    // Per-mob sound triplets {ambient, hurt, death}, keyed by mob path
    // (the part of the registered id after `entity.`).
    public static final Map<String, SoundEvent[]> MOB_SOUNDS =
            new LinkedHashMap<>();

    /**
     * Goblin holds four events; the extra AGGRO field exists only for mobs whose aggro path is
     * registered below.
     */
    public static SoundEvent GOBLIN_AMBIENT;
    public static SoundEvent GOBLIN_HURT;
    public static SoundEvent GOBLIN_DEATH;
    /**
     * The MOB_SOUNDS arrays have no aggro slot, so a mob that needs an aggro event has to be
     * registered individually into named fields.
     */
    public static SoundEvent GOBLIN_AGGRO;

    /**
     * Deer and tiger, like the other three-event mobs, have no aggro field.
     */
    public static SoundEvent DEER_AMBIENT;
    public static SoundEvent DEER_HURT;
    public static SoundEvent DEER_DEATH;
    public static SoundEvent TIGER_AMBIENT;
    public static SoundEvent TIGER_HURT;
    public static SoundEvent TIGER_DEATH;

    /**
     * Besides goblin, the mobs given an AGGRO field are hobgoblin, gnoll, drider, the three drow
     * variants, lich, mind flayer and both zombie variants.
     */
    public static SoundEvent HOBGOBLIN_AMBIENT;
    public static SoundEvent HOBGOBLIN_HURT;
    public static SoundEvent HOBGOBLIN_DEATH;
    public static SoundEvent HOBGOBLIN_AGGRO;
    public static SoundEvent GNOLL_AMBIENT;
    public static SoundEvent GNOLL_HURT;
    public static SoundEvent GNOLL_DEATH;
    public static SoundEvent GNOLL_AGGRO;
    public static SoundEvent BLINK_DRAKE_AMBIENT;
    public static SoundEvent BLINK_DRAKE_HURT;
    public static SoundEvent BLINK_DRAKE_DEATH;
    public static SoundEvent DRIDER_AMBIENT;
    public static SoundEvent DRIDER_HURT;
    public static SoundEvent DRIDER_DEATH;
    public static SoundEvent DRIDER_AGGRO;
    public static SoundEvent DROW_CASTER_AMBIENT;
    public static SoundEvent DROW_CASTER_HURT;
    public static SoundEvent DROW_CASTER_DEATH;
    public static SoundEvent DROW_CASTER_AGGRO;
    public static SoundEvent DROW_CROSSBOW_AMBIENT;
    public static SoundEvent DROW_CROSSBOW_HURT;
    public static SoundEvent DROW_CROSSBOW_DEATH;
    public static SoundEvent DROW_CROSSBOW_AGGRO;
    public static SoundEvent DROW_FIGHTER_AMBIENT;
    public static SoundEvent DROW_FIGHTER_HURT;
    public static SoundEvent DROW_FIGHTER_DEATH;
    public static SoundEvent DROW_FIGHTER_AGGRO;
    public static SoundEvent DWARF_AMBIENT;
    public static SoundEvent DWARF_HURT;
    public static SoundEvent DWARF_DEATH;
    /**
     * The guard variants get their own three events under dwarf_guard and elf_guard paths,
     * separate from the plain dwarf and elf ones.
     */
    public static SoundEvent DWARF_GUARD_AMBIENT;
    public static SoundEvent DWARF_GUARD_HURT;
    public static SoundEvent DWARF_GUARD_DEATH;
    public static SoundEvent ELF_AMBIENT;
    public static SoundEvent ELF_HURT;
    public static SoundEvent ELF_DEATH;
    public static SoundEvent ELF_GUARD_AMBIENT;
    public static SoundEvent ELF_GUARD_HURT;
    public static SoundEvent ELF_GUARD_DEATH;
    public static SoundEvent KITSUNE_AMBIENT;
    public static SoundEvent KITSUNE_HURT;
    public static SoundEvent KITSUNE_DEATH;

    public static SoundEvent LICH_AMBIENT;
    public static SoundEvent LICH_HURT;
    public static SoundEvent LICH_DEATH;
    public static SoundEvent LICH_AGGRO;
    public static SoundEvent MIND_FLAYER_AMBIENT;
    public static SoundEvent MIND_FLAYER_HURT;
    public static SoundEvent MIND_FLAYER_DEATH;
    public static SoundEvent MIND_FLAYER_AGGRO;
    public static SoundEvent MONKEY_AMBIENT;
    public static SoundEvent MONKEY_HURT;
    public static SoundEvent MONKEY_DEATH;
    public static SoundEvent MOOSE_AMBIENT;
    public static SoundEvent MOOSE_HURT;
    public static SoundEvent MOOSE_DEATH;
    public static SoundEvent PENGUIN_AMBIENT;
    public static SoundEvent PENGUIN_HURT;
    public static SoundEvent PENGUIN_DEATH;
    public static SoundEvent PIXIE_AMBIENT;
    public static SoundEvent PIXIE_HURT;
    public static SoundEvent PIXIE_DEATH;
    public static SoundEvent SHARK_AMBIENT;
    public static SoundEvent SHARK_HURT;
    public static SoundEvent SHARK_DEATH;
    public static SoundEvent WISP_AMBIENT;
    public static SoundEvent WISP_HURT;
    public static SoundEvent WISP_DEATH;
    /**
     * Zombie dwarf and zombie elf use paths distinct from plain dwarf and elf, each with its own
     * aggro event.
     */
    public static SoundEvent ZOMBIE_DWARF_AMBIENT;
    public static SoundEvent ZOMBIE_DWARF_HURT;
    public static SoundEvent ZOMBIE_DWARF_DEATH;
    public static SoundEvent ZOMBIE_DWARF_AGGRO;
    public static SoundEvent ZOMBIE_ELF_AMBIENT;
    public static SoundEvent ZOMBIE_ELF_HURT;
    public static SoundEvent ZOMBIE_ELF_DEATH;
    public static SoundEvent ZOMBIE_ELF_AGGRO;

    /**
     * The loop registers 69 events (23 mobs times 3) before any named field is set. Mobs in the
     * loop get no named fields and can only be reached through MOB_SOUNDS; the 86 named fields are
     * assigned afterwards.
     */
    public static void register() {
        // Register the ambient/hurt/death triplet for each mob in MOB_SOUNDS.
        for (String mob : new String[]{
                "unicorn", "pegasus", "nightmare", "alicorn", "elevated_mule",
                "donkicornasus",
                "bear", "builder_dwarf",
                "eclipse_flytrap", "sky_wisp", "boneyard_skull",
                "tuberling", "wailcap", "shardspitter", "lurkvine",
                "glass_shambler", "gloomflower", "maw_tulip",
                "sporebloat", "glowmoss_grazer", "glow_moth",
                "capfolk", "moss_warden"}) {
            // Each array is {ambient, hurt, death} in that order. For "bear" this registers
            // jrhfantasy:entity.bear.ambient, jrhfantasy:entity.bear.hurt and
            // jrhfantasy:entity.bear.death. A name listed twice would replace its earlier map
            // entry.
            MOB_SOUNDS.put(mob, new SoundEvent[]{
                    reg("entity." + mob + ".ambient"),
                    reg("entity." + mob + ".hurt"),
                    reg("entity." + mob + ".death")
            });
        }

        // Named mobs are registered in a different order from the field declarations; for example,
        // blink drake comes before deer, and tiger comes near the end. This order decides only the
        // sequence of registration, not which field receives which sound.
        GOBLIN_AMBIENT = reg("entity.goblin.ambient");
        GOBLIN_HURT    = reg("entity.goblin.hurt");
        GOBLIN_DEATH   = reg("entity.goblin.death");
        GOBLIN_AGGRO   = reg("entity.goblin.aggro");
        HOBGOBLIN_AMBIENT  = reg("entity.hobgoblin.ambient");
        HOBGOBLIN_HURT     = reg("entity.hobgoblin.hurt");
        HOBGOBLIN_DEATH    = reg("entity.hobgoblin.death");
        HOBGOBLIN_AGGRO    = reg("entity.hobgoblin.aggro");
        GNOLL_AMBIENT = reg("entity.gnoll.ambient");
        GNOLL_HURT    = reg("entity.gnoll.hurt");
        GNOLL_DEATH   = reg("entity.gnoll.death");
        GNOLL_AGGRO   = reg("entity.gnoll.aggro");
        BLINK_DRAKE_AMBIENT = reg("entity.blink_drake.ambient");
        BLINK_DRAKE_HURT    = reg("entity.blink_drake.hurt");
        BLINK_DRAKE_DEATH   = reg("entity.blink_drake.death");
        DEER_AMBIENT = reg("entity.deer.ambient");
        DEER_HURT    = reg("entity.deer.hurt");
        DEER_DEATH   = reg("entity.deer.death");
        DRIDER_AMBIENT = reg("entity.drider.ambient");
        DRIDER_HURT    = reg("entity.drider.hurt");
        DRIDER_DEATH   = reg("entity.drider.death");
        DRIDER_AGGRO   = reg("entity.drider.aggro");
        DROW_CASTER_AMBIENT = reg("entity.drow_caster.ambient");
        DROW_CASTER_HURT    = reg("entity.drow_caster.hurt");
        DROW_CASTER_DEATH   = reg("entity.drow_caster.death");
        DROW_CASTER_AGGRO   = reg("entity.drow_caster.aggro");
        DROW_CROSSBOW_AMBIENT = reg("entity.drow_crossbow.ambient");
        DROW_CROSSBOW_HURT    = reg("entity.drow_crossbow.hurt");
        DROW_CROSSBOW_DEATH   = reg("entity.drow_crossbow.death");
        DROW_CROSSBOW_AGGRO   = reg("entity.drow_crossbow.aggro");
        DROW_FIGHTER_AMBIENT = reg("entity.drow_fighter.ambient");
        DROW_FIGHTER_HURT    = reg("entity.drow_fighter.hurt");
        DROW_FIGHTER_DEATH   = reg("entity.drow_fighter.death");
        DROW_FIGHTER_AGGRO   = reg("entity.drow_fighter.aggro");
        DWARF_AMBIENT = reg("entity.dwarf.ambient");
        DWARF_HURT    = reg("entity.dwarf.hurt");
        DWARF_DEATH   = reg("entity.dwarf.death");
        DWARF_GUARD_AMBIENT = reg("entity.dwarf_guard.ambient");
        DWARF_GUARD_HURT    = reg("entity.dwarf_guard.hurt");
        DWARF_GUARD_DEATH   = reg("entity.dwarf_guard.death");
        ELF_AMBIENT = reg("entity.elf.ambient");
        ELF_HURT    = reg("entity.elf.hurt");
        ELF_DEATH   = reg("entity.elf.death");
        ELF_GUARD_AMBIENT = reg("entity.elf_guard.ambient");
        ELF_GUARD_HURT    = reg("entity.elf_guard.hurt");
        ELF_GUARD_DEATH   = reg("entity.elf_guard.death");
        KITSUNE_AMBIENT = reg("entity.kitsune.ambient");
        KITSUNE_HURT    = reg("entity.kitsune.hurt");
        KITSUNE_DEATH   = reg("entity.kitsune.death");
        LICH_AMBIENT = reg("entity.lich.ambient");
        LICH_HURT    = reg("entity.lich.hurt");
        LICH_DEATH   = reg("entity.lich.death");
        LICH_AGGRO   = reg("entity.lich.aggro");
        MIND_FLAYER_AMBIENT = reg("entity.mind_flayer.ambient");
        MIND_FLAYER_HURT    = reg("entity.mind_flayer.hurt");
        MIND_FLAYER_DEATH   = reg("entity.mind_flayer.death");
        MIND_FLAYER_AGGRO   = reg("entity.mind_flayer.aggro");
        MONKEY_AMBIENT = reg("entity.monkey.ambient");
        MONKEY_HURT    = reg("entity.monkey.hurt");
        MONKEY_DEATH   = reg("entity.monkey.death");
        MOOSE_AMBIENT = reg("entity.moose.ambient");
        MOOSE_HURT    = reg("entity.moose.hurt");
        MOOSE_DEATH   = reg("entity.moose.death");
        PENGUIN_AMBIENT = reg("entity.penguin.ambient");
        PENGUIN_HURT    = reg("entity.penguin.hurt");
        PENGUIN_DEATH   = reg("entity.penguin.death");
        PIXIE_AMBIENT = reg("entity.pixie.ambient");
        PIXIE_HURT    = reg("entity.pixie.hurt");
        PIXIE_DEATH   = reg("entity.pixie.death");
        SHARK_AMBIENT = reg("entity.shark.ambient");
        SHARK_HURT    = reg("entity.shark.hurt");
        SHARK_DEATH   = reg("entity.shark.death");
        TIGER_AMBIENT = reg("entity.tiger.ambient");
        TIGER_HURT    = reg("entity.tiger.hurt");
        TIGER_DEATH   = reg("entity.tiger.death");
        WISP_AMBIENT = reg("entity.wisp.ambient");
        WISP_HURT    = reg("entity.wisp.hurt");
        WISP_DEATH   = reg("entity.wisp.death");
        ZOMBIE_DWARF_AMBIENT = reg("entity.zombie_dwarf.ambient");
        ZOMBIE_DWARF_HURT    = reg("entity.zombie_dwarf.hurt");
        ZOMBIE_DWARF_DEATH   = reg("entity.zombie_dwarf.death");
        ZOMBIE_DWARF_AGGRO   = reg("entity.zombie_dwarf.aggro");
        ZOMBIE_ELF_AMBIENT = reg("entity.zombie_elf.ambient");
        ZOMBIE_ELF_HURT    = reg("entity.zombie_elf.hurt");
        ZOMBIE_ELF_DEATH   = reg("entity.zombie_elf.death");
        ZOMBIE_ELF_AGGRO   = reg("entity.zombie_elf.aggro");
    }

    /**
     * Builds jrhfantasy:<path>; for example, "entity.goblin.aggro" gives
     * jrhfantasy:entity.goblin.aggro. It then registers a variable-range sound event with that
     * same id, so the event's location and its registry key are identical. Variable range means
     * the hearing distance follows the volume the sound is played at, rather than a fixed range.
     */
    private static SoundEvent reg(String path) {
        Identifier id = Identifier.fromNamespaceAndPath("jrhfantasy", path);
        // Returns the registered event, so callers can store it directly in a field or array
        // element.
        return Registry.register(
                BuiltInRegistries.SOUND_EVENT,
                id,
                SoundEvent.createVariableRangeEvent(id)
        );
    }

    private ModSounds() {}
}
