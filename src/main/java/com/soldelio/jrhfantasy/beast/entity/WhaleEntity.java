package com.soldelio.jrhfantasy.beast.entity;

import com.soldelio.jrhfantasy.beast.registry.ModEntities;
import com.soldelio.jrhfantasy.beast.registry.ModSounds;
import com.soldelio.jrhfantasy.entity.wildlife.SharkEntity;
import com.soldelio.jrhfantasy.gate.DevEnv;
import com.soldelio.jrhfantasy.gate.DevLog;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.util.Mth;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntitySpawnReason;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.MobCategory;
import net.minecraft.world.entity.MoverType;
import net.minecraft.world.entity.PathfinderMob;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.control.SmoothSwimmingLookControl;
import net.minecraft.world.entity.ai.control.SmoothSwimmingMoveControl;
import net.minecraft.world.entity.ai.goal.BreathAirGoal;
import net.minecraft.world.entity.ai.goal.LookAtPlayerGoal;
import net.minecraft.world.entity.ai.goal.MeleeAttackGoal;
import net.minecraft.world.entity.ai.goal.RandomLookAroundGoal;
import net.minecraft.world.entity.ai.goal.RandomSwimmingGoal;
import net.minecraft.world.entity.ai.goal.target.HurtByTargetGoal;
import net.minecraft.world.entity.ai.goal.target.NearestAttackableTargetGoal;
import net.minecraft.world.entity.ai.navigation.PathNavigation;
import net.minecraft.world.entity.ai.navigation.WaterBoundPathNavigation;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.LevelAccessor;
import net.minecraft.world.level.LevelReader;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

public class WhaleEntity extends PathfinderMob {

    // ===============================================
    // Essential Attributes
    // ===============================================
    
    public static final double WHALE_MAX_HEALTH = 100.0;
    public static final double WHALE_MOVEMENT_SPEED = 0.32;
    public static final double WHALE_ATTACK_DAMAGE = 4.0;
    public static final double WHALE_ARMOR = 2.0;
    public static final double WHALE_FOLLOW_RANGE = 24.0;

    public static final float WHALE_WIDTH = 8.0f;
    public static final float WHALE_HEIGHT = 4.0f;

    // Tail hit parts: { distance behind along the body's facing, height offset, size }. Positioned
    // along the body's facing, so the tail swings as the whale turns.
    public static final float[][] TAIL_PARTS = {
        {  4.4f, 2.5f, 2.4f },
        {  5.2f, 3.8f, 2.4f },
        {  5.8f, 5.1f, 4.2f },
    };

    /**
     * One slot per row of TAIL_PARTS. A slot stays null until its part is first spawned.
     */
    private final DragonPartEntity[] tailParts = new DragonPartEntity[TAIL_PARTS.length];

    /**
     * Static and mutable, so the switch applies to every whale at once. Turning it off discards
     * existing parts on each whale's next server tick.
     */
    public static boolean HIT_PARTS = true;

    /** A whale tail part's live world position, tracking the body's yaw. */
    public Vec3 tailPartPos(int i) {
        // Body yaw in degrees, converted to radians. Worked example, row 0 at yaw 0: the part
        // lands at (x, y + 2.5 - 1.2, z - 4.4) = (x, y + 1.3, z - 4.4).
        float yaw = this.yBodyRot * (float) (Math.PI / 180);
        float[] tp = TAIL_PARTS[i];
        return new Vec3(
            this.getX() + Mth.sin(yaw) * tp[0],
            this.getY() + tp[1] - tp[2] / 2.0,
            this.getZ() - Mth.cos(yaw) * tp[0]);
    }

    private void updateTailParts() {
        // Parts exist only on the server, and a removed whale must not spawn new ones after
        // remove() has discarded them.
        if (!(this.level() instanceof ServerLevel sl) || this.isRemoved()) {
            return;
        }
        if (!HIT_PARTS) {
            // Disabled — drop any existing tail parts so they're not attackable.
            for (int i = 0; i < tailParts.length; i++) {
                if (tailParts[i] != null) {
                    tailParts[i].discard();
                    tailParts[i] = null;
                }
            }
            return;
        }
        // Parts are spawned once, then moved each tick rather than re-spawned every tick.
        for (int i = 0; i < TAIL_PARTS.length; i++) {
            DragonPartEntity p = tailParts[i];
            Vec3 at = tailPartPos(i);
            // A part that was discarded elsewhere is replaced here, so a lost part comes back on
            // the next tick.
            if (p == null || p.isRemoved()) {
                p = new DragonPartEntity(ModEntities.DRAGON_PART, sl);
                // Links the part to this whale by entity id.
                p.parentId = this.getId();
                p.setSize(TAIL_PARTS[i][2]);
                // Rotation is set only at creation; afterwards only the position follows the
                // whale.
                p.snapTo(at.x, at.y, at.z, this.getYRot(), 0.0f);
                sl.addFreshEntity(p);
                tailParts[i] = p;
            } else {
                p.setPos(at.x, at.y, at.z);
            }
        }
    }

    @Override
    public void tick() {
        // The base tick runs first, so the parts follow this tick's position and yaw.
        super.tick();
        if (!this.level().isClientSide()) {
            updateTailParts();
        }
    }

    @Override
    public void remove(Entity.RemovalReason reason) {
        // Parts are discarded for every removal reason. Their slots are not cleared, but
        // updateTailParts returns early once the whale is removed.
        super.remove(reason);
        for (DragonPartEntity p : tailParts) {
            if (p != null && !p.isRemoved()) {
                p.discard();
            }
        }
    }

    public WhaleEntity(EntityType<? extends WhaleEntity> type, Level level) {
        super(type, level);

        this.xpReward = 15;

        // A whale swims by thrusting its body/tail — not the terrestrial run-and-jump a
        // PathfinderMob defaults to. Use the swimming move + look controls so it propels
        // itself forward through the water instead of bobbing in place.
        this.moveControl = new SmoothSwimmingMoveControl(this, 85, 10, 0.15f, 0.1f, true);
        this.lookControl = new SmoothSwimmingLookControl(this, 10);
    }

    /**
     * Swim step: accelerate along the input at the current speed, move, apply drag, and sink
     * gently while there is no target.
     */
    @Override
    protected void travelInWater(Vec3 travelVector, double gravity, boolean falling, double fluidHeight) {
        // Velocity is kept at 0.9 per tick, so with no input it falls to about 0.35 of its value
        // after 10 ticks.
        this.moveRelative(this.getSpeed(), travelVector);
        this.move(MoverType.SELF, this.getDeltaMovement());
        this.setDeltaMovement(this.getDeltaMovement().scale(0.9));
        // With no target the whale sinks by an extra 0.005 per tick.
        if (this.getTarget() == null) {
            this.setDeltaMovement(this.getDeltaMovement().add(0.0, -0.005, 0.0));
        }
    }

    public static MobCategory category() {
        return MobCategory.WATER_CREATURE;
    }

    // ===============================================
    // Prey Filter — simple, data-free
    // ===============================================
    //
    // The whale hunts sharks, chosen by class so no tag data is needed.

    /** What a whale hunts — a shark. Class-based, so no tag / data needed. */
    public static final Class<SharkEntity> WHALE_PREY = SharkEntity.class;

    /** Would this whale put a living thing of {@code candidate}'s class on its goal list? */
    public static boolean whaleWouldTarget(Class<?> candidate) {
        // isAssignableFrom means subclasses of SharkEntity count as prey too.
        return WHALE_PREY.isAssignableFrom(candidate);
    }

    /**
     * Diagnostic readout of the predator policy from both sides: the whale's side is
     * {@link #whaleWouldTarget}; the shark's side is {@link SharkEntity#sharkWouldFlee} /
     * {@code sharkMayAttack}. Shows accept/reject per example. Read-only.
     */
    public static String predatorReadout() {
        Class<?> player = net.minecraft.world.entity.player.Player.class;
        StringBuilder sb = new StringBuilder();
        // whale's hunt side (whaleWouldTarget)
        sb.append("[jrhfantasy] WHALE targets: shark -> ").append(whaleWouldTarget(WHALE_PREY) ? "ACCEPT" : "REJECT")
          .append(" | player -> ").append(whaleWouldTarget(player) ? "ACCEPT" : "REJECT")
          .append(" | whale -> ").append(whaleWouldTarget(WhaleEntity.class) ? "ACCEPT" : "REJECT")
          .append(System.lineSeparator());
        // shark's fear side (sharkWouldFlee)
        sb.append("[jrhfantasy] SHARK flees: whale -> ").append(SharkEntity.sharkWouldFlee(WhaleEntity.class) ? "ACCEPT" : "REJECT")
          .append(" | player -> ").append(SharkEntity.sharkWouldFlee(player) ? "ACCEPT" : "REJECT")
          .append(System.lineSeparator());
        // shark's would-attack side (sharkMayAttack)
        sb.append("[jrhfantasy] SHARK may attack: whale -> ").append(SharkEntity.sharkMayAttack(WhaleEntity.class) ? "YES" : "NO")
          .append(" | player -> ").append(SharkEntity.sharkMayAttack(player) ? "YES" : "NO");
        return sb.toString();
    }

    /**
     * Static flag, so the readout runs at most once per JVM, on the first createAttributes call.
     */
    private static boolean readoutDone = false;

    // Underwater air: 9600 ticks = 8 minutes when full.
    public static final int WHALE_AIR_TICKS = 9600;

    // Minimum world distance between whale spawns — so they never cluster.
    public static final int MIN_WHALE_SEPARATION = 192;
    // Radius scanned for other whales when spawning.
    public static final int WHALE_SPAWN_SCAN_RADIUS = 192;

    /** Idle-loop cooldown until the next surface blow roar (fires sporadically, not every second). */
    private int blowCooldown;

    public static AttributeSupplier.Builder createAttributes() {
        if (!readoutDone) {
            readoutDone = true;
            // One-shot readout: emitted only when a policy check fails or WHALETRACE diagnostics are on.
            String ro = predatorReadout();
            // The check matches the exact readout text, so any change to the wording in
            // predatorReadout counts as a policy failure and gets logged.
            boolean ok = ro.contains("WHALE targets: shark -> ACCEPT | player -> REJECT | whale -> REJECT")
                && ro.contains("SHARK flees: whale -> ACCEPT | player -> REJECT")
                && ro.contains("SHARK may attack: whale -> NO | player -> YES");
            if (!ok || DevEnv.get("WHALETRACE") != null) {
                DevLog.println(ro);
            }
        }
        return PathfinderMob.createMobAttributes()
            .add(Attributes.MAX_HEALTH, WHALE_MAX_HEALTH)
            .add(Attributes.MOVEMENT_SPEED, WHALE_MOVEMENT_SPEED)
            .add(Attributes.ATTACK_DAMAGE, WHALE_ATTACK_DAMAGE)
            .add(Attributes.ARMOR, WHALE_ARMOR)
            .add(Attributes.FOLLOW_RANGE, WHALE_FOLLOW_RANGE);
    }

    @Override
    protected void registerGoals() {
        // Priority 0 means surfacing for air wins over chasing prey.
        this.goalSelector.addGoal(0, new BreathAirGoal(this));
        // The true flag keeps the whale chasing a target even after it loses sight of it.
        this.goalSelector.addGoal(1, new MeleeAttackGoal(this, 1.0D, true));

        this.goalSelector.addGoal(4, new RandomSwimmingGoal(this, 1.0D, 20));
        this.goalSelector.addGoal(5, new LookAtPlayerGoal(this, Player.class, 12.0F));
        this.goalSelector.addGoal(6, new RandomLookAroundGoal(this));

        this.targetSelector.addGoal(1, new HurtByTargetGoal(this));
        // Hunts sharks by class (WHALE_PREY) — players and other whales fall outside it.
        this.targetSelector.addGoal(2, new NearestAttackableTargetGoal<>(this, WHALE_PREY, true));
    }

    // Water-bound pathing (replaces the terrestrial GroundPathNavigation).
    @Override
    protected PathNavigation createNavigation(Level level) {
        return new WaterBoundPathNavigation(this, level);
    }

    // Air-bearing: whales can only breathe at the surface — they have a real air supply,
    // can drown, and the BreathAirGoal surfaces them to refill.
    @Override
    public boolean canBreatheUnderwater() {
        return false;
    }

    @Override
    public int getMaxAirSupply() {
        return WHALE_AIR_TICKS;
    }

    // ===============================================
    // Spawn rules — natural spawns keep MIN_WHALE_SEPARATION from other whales
    // ===============================================

    @Override
    public boolean checkSpawnRules(LevelAccessor level, EntitySpawnReason reason) {
        if (!super.checkSpawnRules(level, reason)) return false;
        if (!BeastFactions.maySpawnAt(level, this.blockPosition(), reason, false, false, false)) return false;
        // Spawners, spawn items and commands skip the separation limit; only other spawn reasons
        // are limited.
        if (!net.minecraft.world.entity.EntitySpawnReason.isSpawner(reason)
            && reason != net.minecraft.world.entity.EntitySpawnReason.SPAWN_ITEM_USE
            && reason != net.minecraft.world.entity.EntitySpawnReason.COMMAND) {
            // Natural spawns cluster-limit: no two whales close together.
            AABB scan = new AABB(this.blockPosition()).inflate(MIN_WHALE_SEPARATION);
            // 192 * 192 = 36864. Comparing squared distances avoids a square root per whale.
            double minSq = (double) MIN_WHALE_SEPARATION * MIN_WHALE_SEPARATION;
            // Excludes this whale itself, in case it is already in the level.
            for (WhaleEntity other : level.getEntitiesOfClass(WhaleEntity.class, scan, o -> o != this)) {
                if (other.distanceToSqr(this) < minSq) return false;
            }
        }
        return true;
    }

    @Override
    public boolean isPushedByFluid() {
        // Water currents do not push the whale.
        return false;
    }

    /**
     * Accepts a spot only if no other entity obstructs the whale's bounding box; unlike the
     * default check, water inside the box does not block the spawn.
     */
    @Override
    public boolean checkSpawnObstruction(LevelReader level) {
        return level.isUnobstructed(this);
    }

    @Override
    public void aiStep() {
        super.aiStep();
        tickBlowSound();
        if (!this.level().isClientSide()) {
            // Slowed down while out of the water.
            SpeedScale.apply(this, !this.isInWater(), -0.32);
        }
    }

    /**
     * Whale "blow" — a loud roar that fires sporadically while the whale is in water with its
     * head above the surface. The cooldown is consumed only while in water, so the counter
     * pauses on land.
     */
    private void tickBlowSound() {
        // On land the counter is not decremented, so the remaining cooldown is held until the
        // whale is back in water.
        if (this.level().isClientSide() || !this.isInWater()) {
            return;
        }
        // The counter starts at 0 and is not saved, so a new or reloaded whale checks for a blow
        // on its first tick in water.
        if (--blowCooldown > 0) {
            return; // still in cooldown — no blow
        }
        // Next roar in 10–20 seconds of actual in-water time.
        blowCooldown = 200 + random.nextInt(200);
        // Uses the block at eye height; any fluid there counts as submerged.
        BlockPos head = BlockPos.containing(this.getX(), this.getEyeY(), this.getZ());
        if (!this.level().getFluidState(head).isEmpty()) {
            return; // head still submerged — no blow yet
        }
        SoundEvent blow = ModSounds.MOB_WHALE_BLOW;
        // Nothing plays if the sound field is null.
        if (blow != null) {
            this.playSound(blow, 1.0f, 1.0f);
        }
    }

    @Override
    protected SoundEvent getAmbientSound() {
        return ModSounds.MOB_WHALE_IDLE;
    }

    @Override
    protected SoundEvent getHurtSound(DamageSource damageSource) {
        return ModSounds.MOB_WHALE_HURT;
    }

    @Override
    protected SoundEvent getDeathSound() {
        return ModSounds.MOB_WHALE_DEATH;
    }
}
