package com.soldelio.jrhfantasy.umbra;

import com.soldelio.jrhfantasy.registry.ModSounds;

import net.minecraft.core.Holder;
import net.minecraft.resources.Identifier;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.tags.DamageTypeTags;
import net.minecraft.world.DifficultyInstance;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntitySpawnReason;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.SpawnGroupData;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.monster.Monster;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.ServerLevelAccessor;
import net.minecraft.world.phys.Vec3;

/**
 * Maw-Tulip - a rooted trap plant. A player who comes within reach is
 * swallowed, held in its jaws and hurt on a slow drip until it spits them out.
 * Fire or a hit makes it let go early; afterwards it needs a while before it
 * can snap again.
 */
public class MawTulip extends Monster {

    /**
     * A separate id from the lurkvine's, so each trap's release removes only its own modifiers.
     */
    static final Identifier HOLD = Identifier.fromNamespaceAndPath(
            "jrhfantasy", "maw_tulip_hold");

    /** Who is in the jaws, or null. */
    private Player held;
    private int holdTicks;
    private int cooldown;

    /**
     * Set only by release(): "fire", "gone", "time" or "hit". Stays -1 until the first release.
     */
    public int lastHoldTicks = -1;
    public String lastFreedBy = "";

    /**
     * Shared by every tulip; incremented once per swallow.
     */
    public static volatile int swallows;

    public MawTulip(EntityType<? extends Monster> type, Level level) { super(type, level); }

    public static AttributeSupplier.Builder createAttributes() {
        return Monster.createMonsterAttributes()
                .add(Attributes.MAX_HEALTH, 30.0)
                .add(Attributes.MOVEMENT_SPEED, 0.0)          // rooted - pure trap
                .add(Attributes.KNOCKBACK_RESISTANCE, 1.0);
    }

    protected void registerGoals() {
        // no AI goals: everything the tulip does is driven from customServerAiStep.
    }

    /** Rooted - cannot be pushed. */
    @Override
    public boolean isPushable() { return false; }

    public Player heldPlayer() { return held; }

    @Override
    public void aiStep() {
        // stays in place: it may fall, but never moves sideways or up
        this.setDeltaMovement(0, Math.min(0, this.getDeltaMovement().y), 0);
        super.aiStep();
    }

    @Override
    protected void customServerAiStep(ServerLevel level) {
        super.customServerAiStep(level);
        serverStep(level);
    }

    /** Runs one server tick of the trap logic. */
    public void serverStep(ServerLevel level) {
        FarmBlocks.Settings s = FarmBlocks.get();
        if (held != null) {
            // a burning tulip spits its prey out
            if (this.isOnFire()) { release("fire"); return; }
            Player p = held;
            // held is known non-null here, so unlike the lurkvine no null check is needed.
            if (p.isRemoved() || !p.isAlive() || p.isCreative() || p.isSpectator()
                    || !this.isAlive()) { release("gone"); return; }
            holdTicks++;
            // pinned inside the jaws: no walking, no drifting
            Vec3 in = new Vec3(this.getX(), this.getY() + 0.4, this.getZ());
            p.setDeltaMovement(Vec3.ZERO);
            // 0.09 is 0.3 squared: only drift beyond 0.3 blocks snaps the player back.
            if (p.position().distanceToSqr(in) > 0.09) p.teleportTo(in.x, in.y, in.z);
            // Damage on ticks 20, 40, ..., none on the swallow tick.
            if (holdTicks % 20 == 0) {
                p.hurtServer(level, damageSources().mobAttack(this), s.tulipDamage());
            }
            if (holdTicks >= s.tulipHoldTicks()) release("time");
            return;
        }
        if (cooldown > 0) { cooldown--; return; }
        // snap the jaws on the first player within reach
        for (Player p : level.getEntitiesOfClass(Player.class,
                this.getBoundingBox().inflate(s.tulipReach()),
                e -> !e.isSpectator() && !e.isCreative() && e.isAlive())) {
            // The inflated box is a rough cube. This distance check trims it to reach + 0.5. With
            // reach 2, a player 2.4 blocks away is swallowed and one 2.6 away is not.
            if (p.distanceTo(this) <= s.tulipReach() + 0.5) { swallow(p); break; }
        }
    }

    /** Snap the jaws shut on a player. */
    public void swallow(Player p) {
        held = p;
        holdTicks = 0;
        swallows++;
        pin(p, true);
        this.playSound(SoundEvents.SNIFFER_EAT, 1.5f, 0.6f);
    }

    void release(String why) {
        // Unpin before held is cleared so the player's speed and jump come back.
        if (held != null) pin(held, false);
        this.lastHoldTicks = holdTicks;
        this.lastFreedBy = why;
        held = null;
        // The cooldown starts at release and counts down only while nothing is held.
        cooldown = FarmBlocks.get().tulipCooldownTicks();
    }

    static void pin(Player p, boolean on) {
        for (Holder<net.minecraft.world.entity.ai.attributes.Attribute> attr : new Holder[]{
                Attributes.MOVEMENT_SPEED, Attributes.JUMP_STRENGTH}) {
            AttributeInstance a = p.getAttribute(attr);
            if (a == null) continue;
            a.removeModifier(HOLD);
            if (on) a.addTransientModifier(new AttributeModifier(HOLD, -1.0,
                    AttributeModifier.Operation.ADD_MULTIPLIED_TOTAL));
        }
    }

    @Override
    public boolean hurtServer(ServerLevel level, DamageSource source, float amount) {
        boolean hurt = super.hurtServer(level, source, amount);
        // Fire-tagged damage frees the player even when the hit did no damage and hurt is false.
        if (held != null && (hurt || source.is(DamageTypeTags.IS_FIRE))) {
            release(source.is(DamageTypeTags.IS_FIRE) ? "fire" : "hit");
        }
        return hurt;
    }

    @Override
    public void remove(Entity.RemovalReason reason) {
        // Release before removal so the held player is not left pinned.
        if (held != null) release("gone");
        super.remove(reason);
    }

    @Override
    public SpawnGroupData finalizeSpawn(ServerLevelAccessor level, DifficultyInstance d,
            EntitySpawnReason reason, SpawnGroupData data) {
        CavernCreatures.record(this, level, reason);
        return super.finalizeSpawn(level, d, reason, data);
    }

    @Override
    protected SoundEvent getHurtSound(DamageSource s) { return ModSounds.MOB_SOUNDS.get("maw_tulip")[1]; }
    @Override
    protected SoundEvent getDeathSound() { return ModSounds.MOB_SOUNDS.get("maw_tulip")[2]; }
    @Override
    protected SoundEvent getAmbientSound() { return ModSounds.MOB_SOUNDS.get("maw_tulip")[0]; }
}
