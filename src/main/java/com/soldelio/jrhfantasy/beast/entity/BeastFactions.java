package com.soldelio.jrhfantasy.beast.entity;

import net.minecraft.sounds.SoundEvents;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.MobCategory;
import net.minecraft.world.entity.player.Player;

/**
 * BEAST FACTIONS — shared static rules, callable from any target-selector
 * goal lambda:
 *   • {@link #isHostile} — which mobs count as hostile monsters;
 *   • Retaliation memory — a Player who attacked a faction mob is remembered
 *     in a uuid→expiry map;
 *   • daily work/sleep windows and the Beast-faction structure spawn seal.
 */
public final class BeastFactions {
    private BeastFactions() {}

    /** attacker uuid → game-tick expiry of their retaliation memory. */
    private static final java.util.Map<java.util.UUID, Long> GRUDGES =
            new java.util.concurrent.ConcurrentHashMap<>();

    /** Grudge duration in game ticks (600 = 30 s real at 20 tps). */
    static final long GRUDGE_TICKS = 600;

    /** Remember that {@code attacker} hurt a faction mob. */
    static void rememberGrudge(Player attacker, long gameTime) {
        // put() replaces any earlier entry, so each new attack pushes the expiry out to now + 600.
        // A null attacker, meaning non-player damage, is ignored.
        if (attacker != null) GRUDGES.put(attacker.getUUID(), gameTime + GRUDGE_TICKS);
    }

    /** True while {@code who} carries a live grudge (Player only). */
    static boolean hasGrudge(LivingEntity who, long gameTime) {
        // Only players can hold a grudge. Other mobs always return false.
        if (!(who instanceof Player p)) return false;
        Long until = GRUDGES.get(p.getUUID());
        if (until == null) return false;
        // Expiry is lazy. An entry is dropped on its first lookup at or after the expiry tick, and
        // it stays in the map until that lookup happens.
        if (gameTime >= until) { GRUDGES.remove(p.getUUID()); return false; }
        // Creative and spectator players are never treated as threats.
        return !p.isCreative() && !p.isSpectator();
    }

    /** True for living MONSTER-category mobs, except merfolk, tengu,
     *  creepers, endermen and players. */
    static boolean isHostile(LivingEntity who) {
        // Dead or null entities are never hostile. The exclusions below are checked before the
        // category, so they win even for MONSTER-category types.
        if (who == null || !who.isAlive()) return false;
        if (who instanceof com.soldelio.jrhfantasy.beast.entity.MerfolkEntity) return false;
        if (who instanceof com.soldelio.jrhfantasy.beast.entity.TenguEntity) return false;
        if (who instanceof net.minecraft.world.entity.monster.Creeper
                || who instanceof net.minecraft.world.entity.monster.Enderman) return false;
        if (who instanceof Player) return false;
        var type = who.getType();
        // The category comes from the registered EntityType, not from any static category() helper
        // on the class.
        return type.getCategory() == MobCategory.MONSTER;
    }

    /** A polite interaction: refused with the villager "no" sound.
     *  Returns SUCCESS so the interaction is consumed. */
    static InteractionResult refuse(net.minecraft.world.entity.Mob mob) {
        // The sound plays only on the server. A null player broadcasts it to everyone nearby,
        // including the one who interacted. SUCCESS is returned on both sides.
        if (!mob.level().isClientSide()) {
            mob.level().playSound(null, mob.getX(), mob.getY(), mob.getZ(),
                    SoundEvents.VILLAGER_NO, mob.getSoundSource(), 1.0f, 1.0f);
        }
        return InteractionResult.SUCCESS;
    }

    // ---- the daily cycle
    private static long dayTime(Entity e) { return e.level().getGameTime() % 24000L; }
    /** Work window within the day. */
    public static final long WORK_FROM = 2000, WORK_UNTIL = 9000;
    /** Sleep starts at day-time 12000. */
    static final long SLEEP_FROM = 12000;
    /** True while {@code e} should be at work. */
    static boolean isWorkTime(Entity e) {
        // Total game time is used, not the day clock, so commands that set the time of day do not
        // move these windows. For example, 50000 % 24000 = 2000, which is the first work tick.
        long t = dayTime(e);
        // The window is half-open: tick 9000 is already off work.
        return t >= WORK_FROM && t < WORK_UNTIL;
    }
    /** True from the sleep start until the end of the day. */
    static boolean isSleepTime(Entity e) {
        // This covers 12000 through 23999. At 24000 the value wraps to 0 and sleep ends.
        return dayTime(e) >= SLEEP_FROM;
    }

    /** True inside a merfolk village footprint. Server-only (structure manager). */
    static boolean insideMerfolkVillage(net.minecraft.world.level.LevelAccessor level,
            net.minecraft.core.BlockPos pos) {
        return insideStructure(level, pos, "jrhfantasy:merfolk_village");
    }

    /** True inside a tengu temple footprint. Server-only. */
    static boolean insideTenguTemple(net.minecraft.world.level.LevelAccessor level,
            net.minecraft.core.BlockPos pos) {
        return insideStructure(level, pos, "jrhfantasy:tengu_temple");
    }

    /** True inside a lizardman fort footprint. Server-only. */
    static boolean insideLizardmanFort(net.minecraft.world.level.LevelAccessor level,
            net.minecraft.core.BlockPos pos) {
        return insideStructure(level, pos, "jrhfantasy:lizardman_fort");
    }

    private static boolean insideStructure(net.minecraft.world.level.LevelAccessor level,
            net.minecraft.core.BlockPos pos, String id) {
        // Client levels have no structure manager, so this always answers false there.
        if (!(level instanceof net.minecraft.server.level.ServerLevel sl)) return false;
        // The match is against the structure's pieces, not its overall bounding box. isValid() is
        // false when no piece of that id covers pos.
        return sl.structureManager()
                .getStructureWithPieceAt(pos, h ->
                        h.unwrapKey().isPresent() && h.unwrapKey().get().identifier().toString().equals(id))
                .isValid();
    }

    /** Natural-spawn predicate for the Beast mobs. {@code allowVillage}/
     *  {@code allowTemple}/{@code allowFort} open the respective structure;
     *  the sealed Underdark structures always refuse natural spawns. */
    static boolean maySpawnAt(net.minecraft.world.level.LevelAccessor level,
            net.minecraft.core.BlockPos pos, net.minecraft.world.entity.EntitySpawnReason reason,
            boolean allowVillage, boolean allowTemple, boolean allowFort) {
        // Only natural spawns are restricted; every other spawn reason is allowed.
        if (reason != net.minecraft.world.entity.EntitySpawnReason.NATURAL) return true;
        // Only NATURAL spawns reach these counters. The other reasons return before counting.
        SEAL_ASKS.incrementAndGet();
        // Checks run in this order and stop at the first refusal, so a spot covered by two
        // structures counts once, under the earlier one.
        if (!allowVillage && insideMerfolkVillage(level, pos)) { SEAL_REFUSED_VILLAGE.incrementAndGet(); return false; }
        if (!allowTemple && insideTenguTemple(level, pos)) { SEAL_REFUSED_TEMPLE.incrementAndGet(); return false; }
        if (!allowFort && insideLizardmanFort(level, pos)) { SEAL_REFUSED_FORT.incrementAndGet(); return false; }
        if (insideUnderdarkStructure(level, pos)) { SEAL_REFUSED_UNDERDARK.incrementAndGet(); return false; }
        SEAL_PERMITTED.incrementAndGet();
        return true;
    }

    /** True inside any of the sealed Underdark structures. */
    static boolean insideUnderdarkStructure(net.minecraft.world.level.LevelAccessor level,
            net.minecraft.core.BlockPos pos) {
        // Each id costs a separate structure lookup, ten per call.
        for (String id : UNDERDARK_SEALED)
            if (insideStructure(level, pos, id)) return true;
        return false;
    }

    private static final String[] UNDERDARK_SEALED = {
            "jrhfantasy:drow_city",
            "jrhfantasy:fallen_drow_city",
            "jrhfantasy:undead_ruins",
            "jrhfantasy:drow_outpost",
            "jrhfantasy:fungal_cavern",
            "jrhfantasy:carved_cavern",
            "jrhfantasy:crystal_cavern",
            "jrhfantasy:drider_cavern",
            "jrhfantasy:axolotl_cave",
            "jrhfantasy:bone_field"
    };

    public static final java.util.concurrent.atomic.AtomicInteger SEAL_ASKS = new java.util.concurrent.atomic.AtomicInteger();
    public static final java.util.concurrent.atomic.AtomicInteger SEAL_REFUSED_VILLAGE = new java.util.concurrent.atomic.AtomicInteger();
    public static final java.util.concurrent.atomic.AtomicInteger SEAL_REFUSED_TEMPLE = new java.util.concurrent.atomic.AtomicInteger();
    public static final java.util.concurrent.atomic.AtomicInteger SEAL_REFUSED_FORT = new java.util.concurrent.atomic.AtomicInteger();
    public static final java.util.concurrent.atomic.AtomicInteger SEAL_REFUSED_UNDERDARK = new java.util.concurrent.atomic.AtomicInteger();
    public static final java.util.concurrent.atomic.AtomicInteger SEAL_PERMITTED = new java.util.concurrent.atomic.AtomicInteger();

    /** Readout of the seal counters: did the seal actually refuse anything? */
    public static String sealReadout() {
        return "[jrhfantasy] STRUCTURE SEAL asks=" + SEAL_ASKS.get()
                + " refusedVillage=" + SEAL_REFUSED_VILLAGE.get()
                + " refusedTemple=" + SEAL_REFUSED_TEMPLE.get()
                + " refusedFort=" + SEAL_REFUSED_FORT.get()
                + " refusedUnderdark=" + SEAL_REFUSED_UNDERDARK.get()
                + " permitted=" + SEAL_PERMITTED.get();
    }

    /** Which structure (if any) covers this spot.
     *  0=none 1=merfolkvillage 2=tengutemple 3=lizardmanfort. */
    public static int sealProbe(net.minecraft.world.level.LevelAccessor level,
            net.minecraft.core.BlockPos pos) {
        // The first match wins. Underdark structures are not reported here and give 0.
        if (insideMerfolkVillage(level, pos)) return 1;
        if (insideTenguTemple(level, pos)) return 2;
        if (insideLizardmanFort(level, pos)) return 3;
        return 0;
    }

    // ---- Protected Animals: never valid quarry for faction mobs.

    /** Horses, camels and sheep are never valid quarry. */
    public static boolean isProtectedAnimal(Entity e) {
        return e instanceof net.minecraft.world.entity.animal.equine.AbstractHorse
                || e instanceof net.minecraft.world.entity.animal.camel.Camel
                || e instanceof net.minecraft.world.entity.animal.sheep.Sheep;
    }
    /** Non-null and not a protected animal. */
    public static boolean mayTarget(net.minecraft.world.entity.LivingEntity target) {
        // null is never a valid target.
        return target != null && !isProtectedAnimal(target);
    }

    /** Adds target goals for iron golems and villagers at the given priorities. */
    public static void addGolemAndVillagerTargets(net.minecraft.world.entity.Mob mob,
            net.minecraft.world.entity.ai.goal.GoalSelector targetSelector, int prioGolem, int prioVillager) {
        // The 10 makes each goal search about once every 10 ticks. true requires line of sight,
        // and false skips the reachability check.
        targetSelector.addGoal(prioGolem, new net.minecraft.world.entity.ai.goal.target.NearestAttackableTargetGoal<>(
                mob, net.minecraft.world.entity.animal.golem.IronGolem.class,
                10, true, false,
                (live, lvl) -> mayTarget(live)));
        targetSelector.addGoal(prioVillager, new net.minecraft.world.entity.ai.goal.target.NearestAttackableTargetGoal<>(
                mob, net.minecraft.world.entity.npc.villager.Villager.class,
                10, true, false,
                (live, lvl) -> mayTarget(live)));
    }
}
