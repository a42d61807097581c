/*
 * Turns an iron golem into a camp guard whose home position sets both where it roams and which
 * players it hunts. setHome stores the camp, restricts movement to PATROL_RADIUS blocks around it
 * and clears the player-made flag. The target goals and wouldTarget both read home, so a warden
 * without one never targets players. The camp is saved as a packed long, restored through setHome,
 * and reported to CapfolkRegrowth every 200 ticks.
 */
package com.soldelio.jrhfantasy.umbra;

import com.soldelio.jrhfantasy.registry.ModSounds;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.goal.LookAtPlayerGoal;
import net.minecraft.world.entity.ai.goal.MeleeAttackGoal;
import net.minecraft.world.entity.ai.goal.MoveTowardsRestrictionGoal;
import net.minecraft.world.entity.ai.goal.MoveTowardsTargetGoal;
import net.minecraft.world.entity.ai.goal.RandomLookAroundGoal;
import net.minecraft.world.entity.ai.goal.WaterAvoidingRandomStrollGoal;
import net.minecraft.world.entity.ai.goal.target.HurtByTargetGoal;
import net.minecraft.world.entity.ai.goal.target.NearestAttackableTargetGoal;
import net.minecraft.world.entity.animal.golem.IronGolem;
import net.minecraft.world.entity.monster.Creeper;
import net.minecraft.world.entity.monster.Enemy;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.storage.ValueInput;
import net.minecraft.world.level.storage.ValueOutput;

/**
 * Moss Warden - an IronGolem that guards a Capfolk camp. It attacks players
 * the camp holds a grudge against and hostile mobs other than creepers.
 * Doesn't despawn - like a golem.
 */
public class MossWarden extends IronGolem {

    public static final int PATROL_RADIUS = 16;

    /** The camp it guards (null = none). */
    BlockPos home;

    public MossWarden(EntityType<? extends MossWarden> t, Level l) { super(t, l); }

    public static AttributeSupplier.Builder createAttributes() {
        return IronGolem.createAttributes();
    }

    /** Guard a camp: a warden won't be "player-created". */
    public void setHome(BlockPos h) {
        this.home = h;
        this.setHomeTo(h, PATROL_RADIUS);
        // A player-created iron golem refuses to attack players, so clearing the flag is what lets
        // the grudge-based player targeting take effect.
        this.setPlayerCreated(false);
    }

    public BlockPos home() { return home; }

    @Override
    protected void registerGoals() {
        // Lower priority numbers win, so the melee attack and chasing a target up to 32 blocks
        // away preempt walking back home, strolling and looking around.
        goalSelector.addGoal(1, new MeleeAttackGoal(this, 1.0, true));
        goalSelector.addGoal(2, new MoveTowardsTargetGoal(this, 0.9, 32.0f));
        goalSelector.addGoal(4, new MoveTowardsRestrictionGoal(this, 0.6));
        goalSelector.addGoal(6, new WaterAvoidingRandomStrollGoal(this, 0.6));
        goalSelector.addGoal(7, new LookAtPlayerGoal(this, Player.class, 6.0f));
        goalSelector.addGoal(8, new RandomLookAroundGoal(this));

        // hits back whoever hurts it, but never Capfolk or other wardens
        targetSelector.addGoal(1, new HurtByTargetGoal(this, Capfolk.class, MossWarden.class));
        // players the grudge names (and only while there's a camp to defend)
        targetSelector.addGoal(2, new NearestAttackableTargetGoal<>(this, Player.class, 10, true, false,
                (e, l) -> home != null && Capfolk.grudge(level(), e.getUUID(), home)));
        // ...and hostile mobs other than creepers and Capfolk
        targetSelector.addGoal(3, new NearestAttackableTargetGoal<>(this, Mob.class, 5, false, false,
                (e, l) -> e instanceof Enemy && !(e instanceof Creeper) && !(e instanceof Capfolk)));
    }

    /** Would it attack this target? */
    public boolean wouldTarget(LivingEntity e) {
        // Mirrors the target goals: Capfolk and other wardens are rejected first, so neither is
        // ever a target whatever the checks below would say.
        if (e instanceof Capfolk || e instanceof MossWarden) return false;
        // Players qualify only when a camp is set and Capfolk.grudge reports a grudge for their
        // UUID at that camp; with home null the check short-circuits before calling grudge.
        if (e instanceof Player p) return home != null && Capfolk.grudge(level(), p.getUUID(), home);
        // Any other Enemy except a creeper counts, e.g. a zombie yes, a creeper or a non-hostile
        // mob no.
        return e instanceof Enemy && !(e instanceof Creeper);
    }

    @Override
    public boolean removeWhenFarAway(double d) { return false; }

    @Override
    protected void customServerAiStep(ServerLevel l) {
        // Runs the golem's own server step first; tickCount % 200 is 0 on ticks 0, 200, 400 and so
        // on, so the camp is reported once every 200 ticks, ten seconds at 20 ticks per second.
        super.customServerAiStep(l);
        // every 200 ticks, report its camp to CapfolkRegrowth
        if (tickCount % 200 == 0) CapfolkRegrowth.know(l, home);
    }

    @Override
    protected void addAdditionalSaveData(ValueOutput out) {
        super.addAdditionalSaveData(out);
        // Written only when a camp is set, packed into one long with BlockPos.asLong; a warden
        // with no home writes no key.
        if (home != null) out.putLong("WardenHome", home.asLong());
    }

    @Override
    protected void readAdditionalSaveData(ValueInput in) {
        super.readAdditionalSaveData(in);
        // Runs after the golem's own load so setHome's setPlayerCreated(false) overrides the
        // loaded flag and the 16-block restriction is re-applied; a missing key leaves home null.
        in.getLong("WardenHome").map(BlockPos::of).ifPresent(this::setHome);
    }

    @Override
    protected SoundEvent getAmbientSound() { return ModSounds.MOB_SOUNDS.get("moss_warden")[0]; }
    @Override
    protected SoundEvent getHurtSound(DamageSource source) { return ModSounds.MOB_SOUNDS.get("moss_warden")[1]; }
    @Override
    protected SoundEvent getDeathSound() { return ModSounds.MOB_SOUNDS.get("moss_warden")[2]; }
}
