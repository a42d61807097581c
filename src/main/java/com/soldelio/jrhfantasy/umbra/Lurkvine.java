package com.soldelio.jrhfantasy.umbra;

import com.soldelio.jrhfantasy.registry.ModSounds;

import net.minecraft.core.Holder;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.resources.Identifier;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundEvents;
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
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

/**
 * Lurkvine - a snag in the ceiling that drops on anyone walking under it
 * and holds them fast for a while, hurting them, until it lets go.
 * A hit breaks its grip.
 */
public class Lurkvine extends Monster {

    /** Whether it currently shows itself (set on a grab). */
    static final EntityDataAccessor<Boolean> REVEALED =
            SynchedEntityData.defineId(Lurkvine.class, EntityDataSerializers.BOOLEAN);

    /**
     * One modifier id for both speed and jump, so pin() can find and remove exactly the modifiers
     * it added.
     */
    static final Identifier HOLD = Identifier.fromNamespaceAndPath(
            "jrhfantasy", "lurkvine_hold");

    public static final int DISGUISE_LIGHT = 5;

    /** Who it has snared, or null. */
    private Player held;
    /** Where it holds them - the snare point. */
    private Vec3 holdAt;
    /**
     * Ticks into the current hold; reset to 0 on each grab.
     */
    private int holdTicks;
    /** Cooldown before it can snare again. */
    private int cooldown;
    /** Ticks left before it hides again. */
    private int reveal;

    // outcome of the last hold: how long it lasted and what ended it
    public int lastHoldTicks = -1;
    /**
     * Set only by release(): "gone", "time" or "hit". lastHoldTicks stays -1 until the first
     * release.
     */
    public String lastFreedBy = "";

    /**
     * Shared by every lurkvine; incremented once per grab.
     */
    public static volatile int grabs;

    public Lurkvine(EntityType<? extends Monster> type, Level level) {
        super(type, level);
        this.setNoGravity(true);                             // anchored, not falling
    }

    public static AttributeSupplier.Builder createAttributes() {
        return Monster.createMonsterAttributes()
                .add(Attributes.MAX_HEALTH, 16.0)
                .add(Attributes.MOVEMENT_SPEED, 0.0)          // rooted - it doesn't walk
                .add(Attributes.KNOCKBACK_RESISTANCE, 1.0)    // it is held, not flung
                .add(Attributes.ATTACK_DAMAGE, 1.0);
    }

    @Override
    protected void defineSynchedData(SynchedEntityData.Builder b) {
        super.defineSynchedData(b);
        b.define(REVEALED, false);
    }

    public boolean revealed() { return this.entityData.get(REVEALED); }

    /** Still holding someone. */
    public boolean holding() { return held != null; }

    protected void registerGoals() {
        // no AI goals: everything the lurkvine does is driven from customServerAiStep.
    }

    /** Rooted - other entities can't push it. */
    @Override
    public boolean isPushable() { return false; }

    @Override
    public void aiStep() {
        // anchored in place: no drift, no fall
        this.setDeltaMovement(Vec3.ZERO);
        // Zeroed before super.aiStep() so the movement step has nothing to apply.
        super.aiStep();
    }

    @Override
    protected void customServerAiStep(ServerLevel level) {
        super.customServerAiStep(level);
        CavernCreatures.Settings s = CavernCreatures.get();

        // hide again when the reveal runs out (not while gripping)
        if (reveal > 0 && --reveal == 0 && held == null) {
            // If the reveal runs out mid-grip it stays shown; release() puts reveal back to at
            // least 1 so it hides on a later tick.
            this.entityData.set(REVEALED, false);
        }

        // While holding, the cooldown does not count down and no new victim is looked for.
        if (held != null) { holdStep(level, s); return; }
        if (cooldown > 0) { cooldown--; return; }

        Player p = victim(level);
        if (p != null) grab(p);
    }

    /** A targetable player in the box up to four blocks below, with their head close under it. */
    public Player victim(ServerLevel level) {
        // A 2x2-block column reaching from its own Y down 4 blocks.
        AABB below = new AABB(this.getX() - 1, this.getY() - 4, this.getZ() - 1,
                this.getX() + 1, this.getY(), this.getZ() + 1);
        for (Player p : level.getEntitiesOfClass(Player.class, below,
                e -> !e.isSpectator() && !e.isCreative() && e.isAlive())) {
            double top = p.getBoundingBox().maxY;
            // The head top must sit between 2 blocks below and 0.1 above the vine. For a vine at Y
            // 70, a top of 69.5 qualifies and 67.9 does not. The first match in iteration order
            // wins.
            if (top <= this.getY() + 0.1 && top >= this.getY() - 2.0) return p;
        }
        return null;
    }

    /** Runs one server tick of the trap logic. */
    public void serverStep(ServerLevel level) { this.customServerAiStep(level); }

    /** The snared player, or null. */
    public Player heldPlayer() { return held; }

    /** Snare a player: drop on them and hold them still. */
    public void grab(Player p) {
        held = p;
        // The player's spot at the moment of the grab; holdStep pulls them back here, not to the
        // vine.
        holdAt = p.position();
        holdTicks = 0;
        grabs++;
        this.entityData.set(REVEALED, true);               // drop reveals the vine
        // Each grab restarts the reveal countdown from the full setting.
        reveal = CavernCreatures.get().lurkvineRevealTicks();
        pin(p, true);
        this.playSound(SoundEvents.CAVE_VINES_BREAK, 1.5f, 0.6f);
    }

    /** One tick of the hold: pin, deal drip damage, and let go when spent. */
    void holdStep(ServerLevel level, CavernCreatures.Settings s) {
        Player p = held;
        // A null p still goes through release(), which skips unpinning when p is null.
        if (p == null || p.isRemoved() || !p.isAlive() || p.isCreative()
                || p.isSpectator() || !this.isAlive()) {
            release(p, "gone"); return;
        }
        holdTicks++;
        // pin them at the snare point - no walking, no drifting
        p.setDeltaMovement(Vec3.ZERO);
        // 0.09 is 0.3 squared, so small jitter under 0.3 blocks is left alone instead of
        // teleporting every tick.
        if (p.position().distanceToSqr(holdAt) > 0.09) {
            p.teleportTo(holdAt.x, holdAt.y, holdAt.z);
        }
        // Damage lands on ticks 20, 40, ..., never on the grab tick. A 100-tick hold deals 5 hits.
        if (holdTicks % 20 == 0) {
            p.hurtServer(level, damageSources().mobAttack(this), s.lurkvineDamage());
        }
        if (holdTicks >= s.lurkvineHoldTicks()) release(p, "time");
    }

    /** Let go of the player and start the cooldown. */
    void release(Player p, String why) {
        // Unpin before held is cleared, or the player would keep zero speed and jump after the
        // hold.
        if (p != null) pin(p, false);
        this.lastHoldTicks = holdTicks;
        this.lastFreedBy = why;
        held = null;
        holdAt = null;
        // The cooldown starts only when the hold ends, so it measures time since release, not
        // since the grab.
        cooldown = CavernCreatures.get().lurkvineCooldownTicks();
        reveal = Math.max(reveal, 1);
    }

    /** Root or free a player by zeroing their speed and jump. */
    static void pin(Player p, boolean on) {
        for (Holder<net.minecraft.world.entity.ai.attributes.Attribute> attr : new Holder[]{
                Attributes.MOVEMENT_SPEED, Attributes.JUMP_STRENGTH}) {
            AttributeInstance a = p.getAttribute(attr);
            if (a == null) continue;
            // Always removed first: re-adding a modifier under an id already present is rejected.
            // Repeated pin(p, true) calls therefore stay harmless.
            a.removeModifier(HOLD);
            // ADD_MULTIPLIED_TOTAL with -1.0 scales the final value by (1 - 1) = 0. A speed of 0.1
            // becomes 0.
            if (on) a.addTransientModifier(new AttributeModifier(HOLD, -1.0,
                    AttributeModifier.Operation.ADD_MULTIPLIED_TOTAL));
        }
    }

    @Override
    public boolean hurtServer(ServerLevel level, DamageSource source, float amount) {
        // Only damage that actually landed breaks the grip.
        boolean hurt = super.hurtServer(level, source, amount);
        // a hit breaks the grip
        if (held != null && hurt) release(held, "hit");
        return hurt;
    }

    @Override
    public void remove(Entity.RemovalReason reason) {
        // Release before removal so a player held at despawn or death is not left pinned.
        if (held != null) release(held, "gone");
        super.remove(reason);
    }

    /** Records the spawn with CavernCreatures. */
    @Override
    public SpawnGroupData finalizeSpawn(ServerLevelAccessor level, DifficultyInstance d,
            EntitySpawnReason reason, SpawnGroupData data) {
        CavernCreatures.record(this, level, reason);
        return super.finalizeSpawn(level, d, reason, data);
    }

    @Override
    protected SoundEvent getHurtSound(DamageSource s) { return ModSounds.MOB_SOUNDS.get("lurkvine")[1]; }
    @Override
    protected SoundEvent getDeathSound() { return ModSounds.MOB_SOUNDS.get("lurkvine")[2]; }
    @Override
    protected SoundEvent getAmbientSound() { return ModSounds.MOB_SOUNDS.get("lurkvine")[0]; }
}
