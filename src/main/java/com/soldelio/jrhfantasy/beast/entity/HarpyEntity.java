/*
 * Defines a flying hostile mob in two variants, ordinary and stone, which share goals and sounds
 * but differ in XP, attribute sets and how they take damage. The constructor fixes the variant and
 * installs flying movement, and createNavigation pairs that with flying pathfinding. Natural
 * spawns pass the base rules and the BeastFactions check, then a nearby-population cap that
 * applies only to ordinary harpies, then an altitude floor; other spawn reasons skip the cap and
 * the floor. On the server, airborne harpies play a jittered wing-flap sound, and the stone
 * variant refuses weak weapon hits and is never seen as an enemy by other mobs.
 */
package com.soldelio.jrhfantasy.beast.entity;

import com.soldelio.jrhfantasy.beast.registry.ModEntities;
import com.soldelio.jrhfantasy.beast.registry.ModSounds;

import java.util.function.Predicate;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntitySpawnReason;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.PathfinderMob;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.control.FlyingMoveControl;
import net.minecraft.world.entity.ai.goal.LookAtPlayerGoal;
import net.minecraft.world.entity.ai.goal.MeleeAttackGoal;
import net.minecraft.world.entity.ai.goal.RandomLookAroundGoal;
import net.minecraft.world.entity.ai.goal.WaterAvoidingRandomFlyingGoal;
import net.minecraft.world.entity.ai.goal.target.HurtByTargetGoal;
import net.minecraft.world.entity.ai.goal.target.NearestAttackableTargetGoal;
import net.minecraft.world.entity.ai.navigation.FlyingPathNavigation;
import net.minecraft.world.entity.ai.navigation.PathNavigation;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.LevelAccessor;
import net.minecraft.world.level.biome.Biomes;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.levelgen.structure.Structure;

/** Harpy mob: flying melee attacker, altitude-gated, capped at 6 nearby; the stone variant needs strong weapons. */
public class HarpyEntity extends PathfinderMob {

    // ---- Tuning ----
    public static final double HARPY_MAX_HEALTH = 20.0;
    public static final double HARPY_MOVEMENT_SPEED = 0.25;
    public static final double HARPY_ATTACK_DAMAGE = 4.0;
    public static final double HARPY_ARMOR = 0.0;
    public static final int HARPY_XP = 10;

    // ---- Stone variant ----
    public static final int STONE_XP = 100;

    public static final double HARPY_FOLLOW_RANGE = 24.0;
    public static final double HARPY_FLYING_SPEED = 0.35;

    /**
     * Stone stats trade speed for durability: compared with the HARPY_ values it has 2.5 times the
     * health, 10 armor instead of 0, and lower ground and flying speed.
     */
    public static final double STONE_MAX_HEALTH = 50.0;
    public static final double STONE_MOVEMENT_SPEED = 0.18;
    public static final double STONE_ATTACK_DAMAGE = 5.0;
    public static final double STONE_ARMOR = 10.0;
    public static final double STONE_FOLLOW_RANGE = 20.0;
    public static final double STONE_FLYING_SPEED = 0.25;

    // ---- Body size ----
    public static final float HARPY_WIDTH = 0.59F;
    public static final float HARPY_HEIGHT = 1.6F;

    // ---- Enum variant ----

    public enum Variant {
        ORDINARY, STONE
    }

    /**
     * Fixed at construction and never reassigned; every variant-specific branch reads this field
     * rather than the entity type.
     */
    private final Variant variant;

    // ---- Constructor ----

    public HarpyEntity(EntityType<? extends HarpyEntity> type, Level level, Variant variant) {
        super(type, level);
        // XP is chosen here rather than through attributes, so a stone harpy drops 100 instead of
        // 10.
        this.xpReward = (variant == Variant.STONE) ? STONE_XP : HARPY_XP;
        this.variant = variant;
        // Replaces the default ground move control so the mob moves through the air and follows
        // the FlyingPathNavigation built in createNavigation.
        this.moveControl = new FlyingMoveControl(this, 10, true);
    }

    public Variant variant() { return this.variant; }

    // ---- MobCategory: HARPY -> MONSTER ----

    public static net.minecraft.world.entity.MobCategory category() {
        return net.minecraft.world.entity.MobCategory.MONSTER;
    }

    // ---- Attributes ----

    public static net.minecraft.world.entity.ai.attributes.AttributeSupplier.Builder createAttributes() {
        return PathfinderMob.createMobAttributes()
                .add(Attributes.MAX_HEALTH, HARPY_MAX_HEALTH)
                .add(Attributes.MOVEMENT_SPEED, HARPY_MOVEMENT_SPEED)
                .add(Attributes.FLYING_SPEED, HARPY_FLYING_SPEED)
                .add(Attributes.ATTACK_DAMAGE, HARPY_ATTACK_DAMAGE)
                .add(Attributes.ARMOR, HARPY_ARMOR)
                .add(Attributes.FOLLOW_RANGE, HARPY_FOLLOW_RANGE);
    }

    /**
     * Same attribute keys as createAttributes but with the STONE_ values, so either builder can
     * back either variant without missing an attribute.
     */
    public static net.minecraft.world.entity.ai.attributes.AttributeSupplier.Builder createStoneAttributes() {
        return PathfinderMob.createMobAttributes()
                .add(Attributes.MAX_HEALTH, STONE_MAX_HEALTH)
                .add(Attributes.MOVEMENT_SPEED, STONE_MOVEMENT_SPEED)
                .add(Attributes.FLYING_SPEED, STONE_FLYING_SPEED)
                .add(Attributes.ATTACK_DAMAGE, STONE_ATTACK_DAMAGE)
                .add(Attributes.ARMOR, STONE_ARMOR)
                .add(Attributes.FOLLOW_RANGE, STONE_FOLLOW_RANGE);
    }

    // ---- Flying navigation ----

    @Override
    protected PathNavigation createNavigation(Level level) {
        return new FlyingPathNavigation(this, level);
    }

    // No fall damage -- harpies fly
    @Override
    protected void checkFallDamage(double y, boolean onGround, BlockState state, BlockPos pos) {}

    // ---- AI ----

    @SuppressWarnings("unchecked")
    @Override
    protected void registerGoals() {
        // Harpies never get a FloatGoal -- they fly.
        this.goalSelector.addGoal(2, new MeleeAttackGoal(this, 1.0, false));
        // Lower numbers win, so melee at 2 outranks wandering at 5; the false flag tells
        // MeleeAttackGoal not to keep chasing a target it can no longer see.
        this.goalSelector.addGoal(5, new WaterAvoidingRandomFlyingGoal(this, 1.0));
        this.goalSelector.addGoal(6, new LookAtPlayerGoal(this, Player.class, 10.0F));
        this.goalSelector.addGoal(7, new RandomLookAroundGoal(this));
        // Retaliation at priority 1 takes precedence over the player hunt at 2.
        this.targetSelector.addGoal(1, new HurtByTargetGoal(this));
        // Harpies also target golems and villagers.
        BeastFactions.addGolemAndVillagerTargets(this, this.targetSelector, 8, 9);
        this.targetSelector.addGoal(2, new NearestAttackableTargetGoal(this, Player.class, true));
    }

    // ---- Stone variant: damage gate (diamond+/enchanted weapon required) ----
    private static final java.util.Set<Item> DIAMOND_OR_BETTER = java.util.Set.of(
            Items.DIAMOND_SWORD, Items.DIAMOND_AXE, Items.DIAMOND_PICKAXE, Items.DIAMOND_SHOVEL, Items.DIAMOND_HOE,
            Items.NETHERITE_SWORD, Items.NETHERITE_AXE, Items.NETHERITE_PICKAXE, Items.NETHERITE_SHOVEL, Items.NETHERITE_HOE);

    // ---- Altitude band: natural spawns only at or above y HARPY_BAND_MIN_Y ----
    public static final int HARPY_BAND_MIN_Y = 200;

    @Override
    public boolean hurtServer(ServerLevel level, net.minecraft.world.damagesource.DamageSource source, float amount) {
        // The check runs only for the stone variant; ordinary harpies go straight to normal damage
        // handling.
        if (this.variant == Variant.STONE) {
            ItemStack weapon = source.getWeaponItem();
            // Hits with no weapon item, or an empty stack, are not refused. Only a non-empty item
            // that is unenchanted and outside DIAMOND_OR_BETTER is rejected: an unenchanted iron
            // sword is blocked, while an enchanted iron sword or a plain diamond axe deals damage.
            if (weapon != null && !weapon.isEmpty()
                    && !(weapon.isEnchanted() || DIAMOND_OR_BETTER.contains(weapon.getItem()))) {
                // Returning false before super means no damage, hurt sound or knockback from the
                // base handling.
                return false; // weaker unenchanted items cannot scratch it
            }
        }
        return super.hurtServer(level, source, amount);
    }

    /** Returns a diagnostic string showing the y-floor decision (minY 200). */
    public static String bandReadout() {
        // Both sample heights are fixed, so the result changes only if HARPY_BAND_MIN_Y does: with
        // 200, y150 gives REJECT and y250 gives ADMIT.
        int below = 150;   // y=150  → below the floor
        int above = 250;   // y=250  → above the floor
        // Uses the same inclusive >= comparison as checkSpawnRules, so the readout matches the
        // real spawn decision.
        boolean belowAdmit = below >= HARPY_BAND_MIN_Y;
        boolean aboveAdmit = above >= HARPY_BAND_MIN_Y;
        return "[jrhfantasy] HARPY y-floor " + HARPY_BAND_MIN_Y
                + ": y" + below + " -> " + (belowAdmit ? "ADMIT" : "REJECT")
                + " | y" + above + " -> " + (aboveAdmit ? "ADMIT" : "REJECT");
    }

    // ---- Biomes of the altitude band ----
    private static final java.util.Set<net.minecraft.resources.ResourceKey<net.minecraft.world.level.biome.Biome>> BANDED_BIOMES = java.util.Set.of(
            Biomes.MEADOW, Biomes.FROZEN_PEAKS, Biomes.JAGGED_PEAKS,
            Biomes.SNOWY_SLOPES, Biomes.CHERRY_GROVE);

    // Soft harpy cap within HARPY_SCAN blocks.
    public static final int HARPY_CAP = 6;
    public static final int HARPY_SCAN = 128;

    // ---- Spawn rules ----
    @Override
    public boolean checkSpawnRules(LevelAccessor level, EntitySpawnReason reason) {
        // Base rules are checked first; any failure ends the check before the faction check or the
        // cap scan runs.
        if (!super.checkSpawnRules(level, reason)) return false;
        if (!BeastFactions.maySpawnAt(
                level, this.blockPosition(), reason, false, false, false)) return false;
        // Spawn eggs, spawners and other non-natural reasons return here, skipping both the cap
        // and the altitude floor.
        if (reason != EntitySpawnReason.NATURAL) return true; // spawn-egg/spawner bypass the filters
        // Only ordinary harpies are subject to the nearby cap.
        if (this.getType() == ModEntities.HARPY && harpyCapReached(level, this.blockPosition())) return false;
        // Natural spawns happen only at or above the altitude band.
        return this.blockPosition().getY() >= HARPY_BAND_MIN_Y;
    }

    /**
     * Returns false on any level that is not a ServerLevel, so the cap never blocks in that case.
     */
    public static boolean harpyCapReached(LevelAccessor level, BlockPos pos) {
        if (!(level instanceof ServerLevel sl)) return false;
        int count = 0;
        // The box is one block at pos grown by 128 in every direction, a 257-block cube centred on
        // the spawn point.
        for (HarpyEntity h : sl.getEntitiesOfClass(HarpyEntity.class,
                new net.minecraft.world.phys.AABB(pos).inflate(HARPY_SCAN))) {
            // Only living entities of the HARPY type are counted, so stone harpies and dead bodies
            // don't use up the cap.
            if (h.getType() == ModEntities.HARPY && h.isAlive()) count++;
        }
        // Reached at six: with five living harpies nearby a spawn is allowed, and with six it is
        // refused.
        return count >= HARPY_CAP;
    }

    /** Matches the tengu temple structure by its registry key. */
    private static final Predicate<Holder<Structure>> TEMPLE_STRUCTURE = holder ->
            holder.unwrapKey().isPresent()
                    && holder.unwrapKey().get().identifier().toString().equals("jrhfantasy:tengu_temple");

    // ---- Wing flutter SFX ----

    /** Ticks until next wing-flutter pulse (jittered 40-79 ticks). */
    private int wingFlapCooldown;

    // ---- Stone variant: never targetable ----

    /**
     * The stone variant is never treated as a valid enemy by other mobs.
     */
    @Override
    public boolean canBeSeenAsEnemy() {
        // Other mobs' targeting checks see false here, so they pass over a stone harpy even when
        // their goals would otherwise pick it.
        if (this.variant == Variant.STONE) {
            return false;
        }
        return super.canBeSeenAsEnemy();
    }

    // ---- Wing-flutter ambient: idle-flap SFX when airborne ----

    @Override
    public void aiStep() {
        super.aiStep();
        // Sound timing runs only on the server, which plays the sound for nearby clients.
        if (this.level().isClientSide()) return;
        // The cooldown counts down only while airborne, so ground time pauses it. Since the field
        // starts at 0, the first airborne tick plays a flap at once.
        if (!this.onGround()) { // airborne -- pulse the wing flutter
            if (--this.wingFlapCooldown <= 0) {
                // nextInt(40) yields 0 to 39, so the next flap comes 40 to 79 ticks later.
                this.wingFlapCooldown = 40 + this.random.nextInt(40); // reset to 40-79 ticks
                var sound = ModSounds.MOB_HARPY_WING_FLAP;
                // If the wing-flap sound is null, the cooldown still resets but nothing plays.
                if (sound != null) {
                    this.playSound(sound, 1.0F, 1.0F);
                }
            }
        }
    }

    // ---- Sounds ----

    @Override
    protected net.minecraft.sounds.SoundEvent getAmbientSound() {
        return ModSounds.MOB_HARPY_IDLE;
    }

    @Override
    protected net.minecraft.sounds.SoundEvent getHurtSound(net.minecraft.world.damagesource.DamageSource damageSource) {
        return ModSounds.MOB_HARPY_HURT;
    }

    @Override
    protected net.minecraft.sounds.SoundEvent getDeathSound() {
        return ModSounds.MOB_HARPY_DEATH;
    }

    @Override
    public boolean doHurtTarget(ServerLevel serverLevel, Entity target) {
        // The attack sound plays only when the base attack reports a landed hit, and that same
        // result is returned to the caller.
        boolean hit = super.doHurtTarget(serverLevel, target);
        if (hit) this.playSound(ModSounds.MOB_HARPY_ATTACK, 1.0F, 1.0F);
        return hit;
    }
}
