package com.soldelio.jrhfantasy.entity.dwarf;

import com.soldelio.jrhfantasy.entity.elf.GuardTargets;
import com.soldelio.jrhfantasy.registry.ModSounds;

import java.util.Set;
import java.util.function.Predicate;

import net.minecraft.core.BlockPos;
import net.minecraft.core.component.DataComponents;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.world.DifficultyInstance;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.EntitySpawnReason;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.EntityTypes;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.SpawnGroupData;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.goal.MeleeAttackGoal;
import net.minecraft.world.entity.ai.goal.target.NearestAttackableTargetGoal;
import net.minecraft.world.entity.monster.Creeper;
import net.minecraft.world.entity.monster.CrossbowAttackMob;
import net.minecraft.world.entity.monster.Enderman;
import net.minecraft.world.entity.monster.Monster;
import net.minecraft.world.entity.monster.Witch;
import net.minecraft.world.entity.monster.cubemob.Slime;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.ProjectileWeaponItem;
import net.minecraft.world.item.component.ItemAttributeModifiers;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.ServerLevelAccessor;
import net.minecraft.world.phys.Vec3;

/**
 * Dwarven guard: carries a crossbow and shoots hostiles from range, but switches to
 * iron sword and shield when a target gets close.
 * <p>
 * A target within {@value #MELEE_ENGAGE_SQR} (squared, ≈3 blocks) puts the dwarf into
 * melee mode; it leaves melee mode once the target is at least {@value #MELEE_DISENGAGE_SQR}
 * (squared, ≈4 blocks) away. The gap is hysteresis so the gear doesn't flicker. All
 * targets are bounded by the guard's home radius.
 */
public class WarriorDwarfEntity extends AbstractDwarfEntity implements CrossbowAttackMob {

    /** Base melee attack damage. */
    public static final double WARRIOR_ATTACK_DAMAGE = 6.0D;

    /** Range at which the crossbow goal shoots. */
    private static final float CROSSBOW_ATTACK_RADIUS = 8F;

    /** Squared engage/disengage ranges for the melee gear (3² / 4²). */
    private static final double MELEE_ENGAGE_SQR = 9D;
    /**
     * Also the anti-stuck distance: a target inside 4 blocks is never treated as unreachable, so a
     * dwarf circling close to its target keeps it.
     */
    private static final double MELEE_DISENGAGE_SQR = 16D;

    /**
     * Decided on every server AI step in customServerAiStep. CloseMeleeGoal reads it to decide
     * whether it may run.
     */
    private boolean meleeMode;
    private boolean chargingCrossbow;

    public WarriorDwarfEntity(EntityType<? extends WarriorDwarfEntity> type, Level level) {
        super(type, level);

        // Zero drop chance, because the sword, shield and crossbow are swapped in and out freely
        // and must not drop on death.
        this.setDropChance(EquipmentSlot.MAINHAND, 0F);
        this.setDropChance(EquipmentSlot.OFFHAND, 0F);
    }

    /**
     * Follow range 42 is the distance the NearestAttackableTargetGoal searches for targets. The
     * home radius and the sense/sight rule narrow the result further.
     */
    public static AttributeSupplier.Builder createAttributes() {
        return AbstractDwarfEntity.createDwarfAttributes()
                .add(Attributes.ATTACK_DAMAGE, WARRIOR_ATTACK_DAMAGE)
                .add(Attributes.FOLLOW_RANGE, 42D);
    }

    @Override
    protected void registerGoals() {
        super.registerGoals();

        // A lower number means higher priority. While melee mode is on, this goal wins over the
        // crossbow goal at 3.
        this.goalSelector.addGoal(2, new CloseMeleeGoal(this));
        this.goalSelector.addGoal(3, new DwarfCrossbowAttackGoal<>(this, 1.0D, CROSSBOW_ATTACK_RADIUS));

        // Every target must lie within the home radius. Witches take priority; the
        // monster sweep leaves out endermen and, by default, creepers (CREEPERS_EXCLUDED).
        this.targetSelector.addGoal(0, new NearestAttackableTargetGoal<>(this, Witch.class, 10, true, false,
                this::withinHomeRadius));
        // Shared arguments: a search runs on roughly 1 tick in 10, the target must be visible, and
        // it need not be reachable.
        this.targetSelector.addGoal(1, new NearestAttackableTargetGoal<>(this, Monster.class, 10, true, false,
                this::monsterTargetFilter));
        this.targetSelector.addGoal(1, new NearestAttackableTargetGoal<>(this, Slime.class, 10, true, false,
                this::withinHomeRadius));
        // Faction foes that aren't Monsters, picked by entity ID or by GuardTargets.
        this.targetSelector.addGoal(2, new NearestAttackableTargetGoal<>(this, Mob.class, 10, true, false,
                this::factionTargetFilter));
    }

    /**
     * The home-radius rule shared by every hostile target: the target must be either
     * within the sense radius or in line of sight, and must stand within the home radius
     * (if a home is set).
     */
    private boolean withinHomeRadius(LivingEntity target, ServerLevel level) {
        // Passes if within 10 blocks (100 squared) or in sight. A target beyond 10 blocks that
        // can't be seen is rejected.
        if (this.distanceToSqr(target) > SENSE_RADIUS_SQR && !this.getSensing().hasLineOfSight(target)) {
            return false;
        }

        BlockPos home = this.getHomePos();

        // With no home set, only the sense/sight rule applies.
        if (home == null) {
            return true;
        }

        double r = this.getHomeRadius();

        // Compared squared at block precision. For example, a radius of 21 allows a block distance
        // up to 441.
        return target.blockPosition().distSqr(home) <= r * r;
    }

    /**
     * Extra rules on the generic monster sweep: endermen are out, and creepers are out
     * while {@link #CREEPERS_EXCLUDED} is set.
     */
    private boolean monsterTargetFilter(LivingEntity target, ServerLevel level) {
        // The static flag is read on every search, so changing CREEPERS_EXCLUDED takes effect
        // without registering the goals again.
        return withinHomeRadius(target, level)
                && !(target instanceof Enderman)
                && !(CREEPERS_EXCLUDED && target instanceof Creeper);
    }

    // Set to false to put creepers back on the monster target list.
    public static boolean CREEPERS_EXCLUDED = true;

    /** Anti-stuck sampling window in ticks: a dwarf that hasn't moved enough within it while
     *  still far from its target drops the target. */
    private static final int STUCK_WINDOW_TICKS = 70;
    /**
     * 0.75² = 0.5625.
     */
    private static final double STUCK_MIN_PROGRESS_SQR = 0.75 * 0.75; // squared blocks of net movement expected
    private int stuckTimer;
    /**
     * Null until the first anti-stuck tick sets it.
     */
    private Vec3 stuckAnchor;

    /**
     * Faction targets within the home radius: mobs listed in {@link #FACTION_TARGET_IDS},
     * or anything GuardTargets classifies as a foe. Endermen are never targeted.
     */
    private boolean factionTargetFilter(LivingEntity target, ServerLevel level) {
        if (!withinHomeRadius(target, level)) {
            return false;
        }

        // The key includes the namespace, so the jrhfantasy and jrhcreatures entries below are
        // separate matches.
        String id = EntityType.getKey(target.getType()).toString();

        // Needed here too, because the Mob goal would otherwise pick up endermen that the Monster
        // sweep leaves out.
        if (target instanceof Enderman) {
            return false;
        }

        return FACTION_TARGET_IDS.contains(id)
                || GuardTargets.classify(target.getType()) == GuardTargets.Verdict.FOE;
    }

    /** Entity IDs the guards always treat as foes. */
    private static final java.util.Set<String> FACTION_TARGET_IDS = java.util.Set.of(
            "jrhfantasy:goblin", "jrhfantasy:hobgoblin",
            "jrhfantasy:gnoll", "jrhfantasy:gnoll_king",
            "jrhcreatures:goblin", "jrhcreatures:hobgoblin",
            "jrhcreatures:gnoll", "jrhcreatures:gnoll_king");

    /** Squared distance within which a target counts even without line of sight. */
    private static final double SENSE_RADIUS_SQR = 10D * 10D;

    /** Ghasts are only attackable while they can be seen as an enemy. */
    @Override
    public boolean canAttack(LivingEntity target) {
        if (target != null && target.getType() == EntityTypes.GHAST) {
            return target.canBeSeenAsEnemy();
        }
        return super.canAttack(target);
    }

    /** Never accepts a target that GuardTargets classifies as a friend. */
    @Override
    public void setTarget(LivingEntity target) {
        // A null target passes through, so clearing the target (as anti-stuck does) always works.
        if (target != null && GuardTargets.classify(target.getType()) == GuardTargets.Verdict.FRIEND) {
            return;
        }
        super.setTarget(target);
    }

    /** Puts the weapon in the main hand. */
    void equipWeapon(Item weapon) {
        // A fresh stack on every call. The current main-hand stack is replaced, along with any
        // state it held.
        ItemStack stack = new ItemStack(weapon);

        // Strip the item's default attribute modifiers.
        stack.set(DataComponents.ATTRIBUTE_MODIFIERS, ItemAttributeModifiers.EMPTY);

        setItemSlot(EquipmentSlot.MAINHAND, stack);
    }

    public void equipCrossbow() {
        this.equipWeapon(Items.CROSSBOW);
    }

    /** Whether the dwarf is currently fighting with sword and shield. */
    public boolean isInMeleeMode() {
        return this.meleeMode;
    }

    /**
     * Anti-stuck: every {@value #STUCK_WINDOW_TICKS} ticks, if the dwarf has moved less than
     * ~0.75 blocks while its target is still beyond melee range, drop the target and stop
     * navigating. No target or melee mode resets the clock.
     */
    private void tickAntiStuck() {
        LivingEntity target = this.getTarget();

        // Reset while idle or in melee, so each chase starts a full window from its own starting
        // point.
        if (target == null || this.meleeMode) {
            this.stuckTimer = 0;
            this.stuckAnchor = this.position();
            return;
        }

        if (this.stuckAnchor == null) {
            this.stuckAnchor = this.position();
        }

        // Only checked once per 70 ticks, which is 3.5 seconds at 20 ticks per second.
        if (++this.stuckTimer < STUCK_WINDOW_TICKS) {
            return;
        }

        // Wedged: still far AND no net progress since the last sample.
        if (this.position().distanceToSqr(this.stuckAnchor) < STUCK_MIN_PROGRESS_SQR
                && this.distanceToSqr(target) > MELEE_DISENGAGE_SQR) {
            this.setTarget(null);
            this.getNavigation().stop();
        }

        // Restarted even when progress was made, so each window measures only its own 70 ticks.
        this.stuckTimer = 0;
        this.stuckAnchor = this.position();
    }

    @Override
    protected void customServerAiStep(ServerLevel level) {
        super.customServerAiStep(level);

        // Runs before the mode decision, so a target dropped here turns melee mode off in the same
        // step.
        tickAntiStuck();

        LivingEntity target = this.getTarget();
        // A dead target counts as no target, which leaves melee mode.
        boolean hasTarget = target != null && target.isAlive();

        // Hysteresis between the engage and disengage ranges; gear is only swapped
        // when it doesn't already match the mode.
        if (hasTarget && this.distanceToSqr(target) <= MELEE_ENGAGE_SQR) {
            // Between 9 and 16 squared (3 to 4 blocks, e.g. 3.5 blocks = 12.25) neither branch
            // runs and the mode is kept.
            this.meleeMode = true;
        }
        else if (!hasTarget || this.distanceToSqr(target) >= MELEE_DISENGAGE_SQR) {
            this.meleeMode = false;
        }

        if (this.meleeMode) {
            // Gear is only replaced on a mismatch. Replacing it every tick would discard the held
            // stack each time.
            if (this.isHolding(Items.IRON_SWORD) == false) {
                this.equipWeapon(Items.IRON_SWORD);
            }
            if (this.getItemBySlot(EquipmentSlot.OFFHAND).is(Items.SHIELD) == false) {
                this.setItemSlot(EquipmentSlot.OFFHAND, new ItemStack(Items.SHIELD));
            }
        }
        else {
            // Re-equipping only when no crossbow is held keeps a loaded crossbow's charged
            // projectiles.
            if (this.isHolding(Items.CROSSBOW) == false) {
                this.equipCrossbow();
            }
            // crossbow mode keeps the off-hand empty
            if (this.getItemBySlot(EquipmentSlot.OFFHAND).isEmpty() == false) {
                this.setItemSlot(EquipmentSlot.OFFHAND, ItemStack.EMPTY);
            }
        }
    }

    @Override
    public SpawnGroupData finalizeSpawn(ServerLevelAccessor level,
            DifficultyInstance difficulty, EntitySpawnReason reason,
            SpawnGroupData data) {
        SpawnGroupData result = super.finalizeSpawn(level, difficulty, reason, data);

        // Every dwarf spawned through finalizeSpawn starts in crossbow gear, whatever the
        // superclass set.
        this.equipCrossbow();

        // Repeats the constructor's zero drop chances after the superclass spawn setup has run.
        this.setDropChance(EquipmentSlot.MAINHAND, 0F);
        this.setDropChance(EquipmentSlot.OFFHAND, 0F);

        return result;
    }

    public void performRangedAttack(LivingEntity target, float power) {
        // Projectile speed 1.6. The power argument is not used.
        this.performCrossbowAttack(this, 1.6F);
    }

    @Override
    public void setChargingCrossbow(boolean charging) {
        this.chargingCrossbow = charging;
    }

    public void onCrossbowAttackPerformed() {
    }

    public ItemStack getProjectile(ItemStack heldWeapon) {
        // Any non-projectile weapon, such as the sword, yields no ammo.
        if (heldWeapon.getItem() instanceof ProjectileWeaponItem weapon) {
            Predicate<ItemStack> supported = weapon.getSupportedHeldProjectiles();
            ItemStack held = ProjectileWeaponItem.getHeldProjectile(this, supported);

            // Falls back to an arrow when no ammo is held, so the crossbow can always fire.
            return held.isEmpty() ? new ItemStack(Items.ARROW) : held;
        }

        return ItemStack.EMPTY;
    }

    /**
     * Sword-and-shield {@link MeleeAttackGoal} that only runs while the dwarf is in melee mode.
     */
    static class CloseMeleeGoal extends MeleeAttackGoal {
        private final WarriorDwarfEntity dwarf;

        CloseMeleeGoal(WarriorDwarfEntity dwarf) {
            // Speed 1.2. With false, the goal does not keep chasing a target it can no longer see.
            super(dwarf, 1.2D, false);
            this.dwarf = dwarf;
        }

        @Override
        public boolean canUse() {
            // Melee mode is checked first. When it turns off, canContinueToUse ends this goal and
            // lets the crossbow goal run.
            return this.dwarf.isInMeleeMode() && super.canUse();
        }

        @Override
        public boolean canContinueToUse() {
            return this.dwarf.isInMeleeMode() && super.canContinueToUse();
        }
    }

    @Override
    protected SoundEvent getAmbientSound() {
        return ModSounds.DWARF_GUARD_AMBIENT;
    }

    @Override
    protected SoundEvent getHurtSound(DamageSource damageSource) {
        return ModSounds.DWARF_GUARD_HURT;
    }

    @Override
    protected SoundEvent getDeathSound() {
        return ModSounds.DWARF_GUARD_DEATH;
    }
}
