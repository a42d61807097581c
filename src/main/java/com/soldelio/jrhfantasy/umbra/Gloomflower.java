/*
 * A stationary hostile plant mob that shoots LightBolt projectiles at nearby players until it is
 * tamed by feeding it spore sacs, and that keeps an invisible light block where it stands. Each
 * server tick, serverStep runs these steps in order: it starts or counts down a flare (from fire
 * or adjacent green flame), updates ROOTED from leash changes, reports to LaserNet while tamed and
 * rooted, places the light through placeLight at the level chosen by wantedLight, then aims at and
 * shoots the nearest player when the cooldown allows. The light block's position and level are
 * kept in lightAt and lightLevel, so the old block is removed before a new one is placed; removal
 * and save/load carry this state. Fire damage triggers a flare instead of hurting it.
 */
package com.soldelio.jrhfantasy.umbra;

import com.soldelio.jrhfantasy.registry.ModBlocks;
import com.soldelio.jrhfantasy.registry.ModSounds;

import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.core.UUIDUtil;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.tags.DamageTypeTags;
import net.minecraft.world.Difficulty;
import net.minecraft.world.DifficultyInstance;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntitySpawnReason;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.SpawnGroupData;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.monster.Monster;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.ServerLevelAccessor;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.LightBlock;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.storage.ValueInput;
import net.minecraft.world.level.storage.ValueOutput;
import net.minecraft.world.phys.Vec3;

public class Gloomflower extends Monster {

    /**
     * Synced so clients can read it; false until tame sets it or a save restores it.
     */
    static final EntityDataAccessor<Boolean> TAMED =
            SynchedEntityData.defineId(Gloomflower.class, EntityDataSerializers.BOOLEAN);
    /**
     * Starts true, is cleared while the flower is leashed and is set back on the tick the leash
     * ends.
     */
    static final EntityDataAccessor<Boolean> ROOTED =
            SynchedEntityData.defineId(Gloomflower.class, EntityDataSerializers.BOOLEAN);

    private UUID owner;
    private int sacsFed;
    private int flare;
    private int boltCooldown;
    /**
     * -1 means the level is not known yet; readAdditionalSaveData sets it when a saved lightAt
     * exists, so the next placeLight call skips its early return and clears the old block first.
     */
    private int lightLevel = -1;
    private BlockPos lightAt;
    private boolean wasLeashed;
    /**
     * Shared count of bolts fired by every Gloomflower, raised once per shot in serverStep.
     */
    public static volatile int bolts;

    public Gloomflower(EntityType<? extends Monster> type, Level level) {
        super(type, level);
    }

    public static AttributeSupplier.Builder createAttributes() {
        return Monster.createMonsterAttributes()
                .add(Attributes.MAX_HEALTH, 24.0)
                .add(Attributes.MOVEMENT_SPEED, 0.0)
                .add(Attributes.KNOCKBACK_RESISTANCE, 1.0)
                .add(Attributes.FOLLOW_RANGE, 24.0);
    }

    @Override
    protected void defineSynchedData(SynchedEntityData.Builder builder) {
        super.defineSynchedData(builder);
        builder.define(TAMED, false);
        builder.define(ROOTED, true);
    }

    public boolean tamed() {
        return entityData.get(TAMED);
    }

    public boolean rooted() {
        return entityData.get(ROOTED);
    }

    public UUID owner() {
        return owner;
    }

    public int sacsFed() {
        return sacsFed;
    }

    public int flareTicks() {
        return flare;
    }

    /**
     * Hides the -1 "not yet known" value of lightLevel from callers.
     */
    public int lightNow() {
        return Math.max(0, lightLevel);
    }

    public BlockPos lightAt() {
        return lightAt;
    }

    /**
     * No AI goals; aiming and shooting are done by hand in serverStep.
     */
    @Override
    protected void registerGoals() {
    }

    @Override
    public boolean isPushable() {
        return false;
    }

    @Override
    public boolean canBeLeashed() {
        return tamed();
    }

    @Override
    public boolean requiresCustomPersistence() {
        return tamed() || super.requiresCustomPersistence();
    }

    @Override
    public boolean removeWhenFarAway(double distance) {
        // A tamed flower is never removed for being far from players.
        return !tamed() && super.removeWhenFarAway(distance);
    }

    @Override
    public void checkDespawn() {
        // Monsters normally despawn on Peaceful; a tamed flower skips the whole check, so it
        // survives there.
        if (tamed() && level().getDifficulty() == Difficulty.PEACEFUL) {
            return;
        }
        super.checkDespawn();
    }

    @Override
    public void aiStep() {
        if (!isLeashed()) {
            // Unless leashed, horizontal velocity is zeroed and upward velocity is dropped, while
            // downward velocity is kept, so it can fall but cannot be knocked or carried sideways.
            // For example, y = 0.3 becomes 0, while y = -0.08 stays.
            setDeltaMovement(0, Math.min(0, getDeltaMovement().y), 0);
        }
        super.aiStep();
    }

    /**
     * Checked in priority order: leashed or dead gives 0, then a running flare, then the wild
     * level; a tamed flower glows only when it is rooted on shade loam.
     */
    public int wantedLight() {
        FarmBlocks.Settings s = FarmBlocks.get();
        if (isLeashed() || !isAlive()) {
            return 0;
        }
        if (flare > 0) {
            return s.flareLight();
        }
        if (!tamed()) {
            return s.wildLight();
        }
        return (rooted() && onFarSoil()) ? s.rootedLight() : 0;
    }

    boolean onFarSoil() {
        // Checks both the block it occupies and the one beneath it, so either counts as standing
        // on the soil.
        for (BlockPos pos : new BlockPos[]{blockPosition(), blockPosition().below()}) {
            BlockState state = level().getBlockState(pos);
            if (state.is(FarmBlocks.SHADE_LOAM) || state.is(FarmBlocks.SHADE_LOAM_FARMLAND)) {
                return true;
            }
        }
        return false;
    }

    @Override
    protected void customServerAiStep(ServerLevel level) {
        super.customServerAiStep(level);
        serverStep(level);
    }

    public void serverStep(ServerLevel level) {
        FarmBlocks.Settings s = FarmBlocks.get();

        // Burning is put out right away and turned into a flare, which restarts the timer on every
        // tick it is on fire.
        if (isOnFire()) {
            clearFire();
            flare();
        }
        // Green flame starts a flare only when none is running, so standing beside it starts a new
        // flare only after the last one ends.
        if (flare == 0 && greenFlameBeside(level)) {
            flare();
        }
        if (flare > 0) {
            flare--;
        }

        // Edge detection with wasLeashed: ROOTED goes back to true only on the tick the leash
        // ends, so a ROOTED=false loaded from a save stays false while the flower is never
        // leashed.
        boolean leashed = isLeashed();
        if (leashed) {
            entityData.set(ROOTED, false);
        } else if (wasLeashed) {
            entityData.set(ROOTED, true);
        }
        wasLeashed = leashed;

        // Runs on every tick while all four conditions hold.
        if (tamed() && rooted() && !leashed && isAlive()) {
            LaserNet.flower(level, blockPosition());
        }
        // Runs after the flare and leash updates, so wantedLight sees this tick's state.
        placeLight(level, wantedLight());

        // The flower turns to look at the nearest player in range even when it is tamed or cooling
        // down.
        Player player = level.getNearestPlayer(this, s.boltRange());
        if (player != null) {
            getLookControl().setLookAt(player, 30.0F, 30.0F);
        }
        // While cooling down, the tick ends here, so no targeting checks run.
        if (boltCooldown > 0) {
            boltCooldown--;
            return;
        }
        // With the cooldown at 0 and no valid target, these checks run again on each tick until
        // one passes.
        if (tamed() || player == null || player.isCreative() || player.isSpectator()
                || !hasLineOfSight(player)) {
            return;
        }
        LightBolt bolt = new LightBolt(level, this);
        // Aims eye to eye; shoot scales this direction to speed 1.2 with spread 0.5, so the
        // distance to the player does not change the bolt's speed.
        Vec3 toPlayer = player.getEyePosition().subtract(getEyePosition());
        bolt.shoot(toPlayer.x, toPlayer.y, toPlayer.z, 1.2f, 0.5f);
        level.addFreshEntity(bolt);
        bolts++;
        playSound(SoundEvents.AMETHYST_BLOCK_CHIME, 1.5f, 1.6f);
        boltCooldown = s.boltIntervalTicks();
    }

    void placeLight(ServerLevel level, int want) {
        BlockPos here = blockPosition();
        // A light block does not count as an obstacle here; otherwise the flower's own light would
        // push the target up a block on every tick.
        if (!level().getBlockState(here).isAir() && !level().getBlockState(here).is(Blocks.LIGHT)) {
            here = here.above();
        }
        // Nothing changes while the level and position match what is already placed.
        if (want == lightLevel && here.equals(lightAt)) {
            return;
        }
        // The old block is always removed before a new one is placed, so a change of level or
        // position never leaves two lights.
        clearLight(level);
        if (want > 0) {
            BlockState at = level.getBlockState(here);
            if (at.isAir() || at.is(Blocks.LIGHT)) {
                // Flag 3 updates neighbours and sends the change to clients.
                level.setBlock(here, Blocks.LIGHT.defaultBlockState()
                        .setValue(LightBlock.LEVEL, want), 3);
                lightAt = here;
                lightLevel = want;
                return;
            }
        }
        // The block is blocked or the wanted level is 0: nothing is placed and lightAt stays null
        // from clearLight, so a nonzero wish is tried again on the next tick.
        lightLevel = 0;
    }

    void clearLight(ServerLevel level) {
        // Only a block that is still a light is replaced, so anything placed there since is not
        // erased.
        if (lightAt != null && level.getBlockState(lightAt).is(Blocks.LIGHT)) {
            level.setBlock(lightAt, Blocks.AIR.defaultBlockState(), 3);
        }
        lightAt = null;
        lightLevel = 0;
    }

    /**
     * Scans the 3×3 area at foot level and the layer above it, 18 blocks in all, and stops at the
     * first green flame.
     */
    boolean greenFlameBeside(ServerLevel level) {
        BlockPos center = blockPosition();
        for (int dy = 0; dy <= 1; dy++) {
            for (int dx = -1; dx <= 1; dx++) {
                for (int dz = -1; dz <= 1; dz++) {
                    if (level.getBlockState(center.offset(dx, dy, dz))
                            .is(ModBlocks.GREEN_FLAME)) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    /**
     * Sets the timer on either side, but particles are only sent from the server.
     */
    void flare() {
        flare = FarmBlocks.get().flareTicks();
        if (level() instanceof ServerLevel serverLevel) {
            serverLevel.sendParticles(ParticleTypes.FLAME, getX(), getY() + 1.8, getZ(),
                    12, 0.4, 0.4, 0.4, 0.02);
        }
    }

    @Override
    public boolean hurtServer(ServerLevel level, DamageSource source, float amount) {
        // Fire-tagged damage never reaches health; returning false reports that no damage was
        // taken.
        if (source.is(DamageTypeTags.IS_FIRE)) {
            flare();
            return false;
        }
        return super.hurtServer(level, source, amount);
    }

    @Override
    protected InteractionResult mobInteract(Player player, InteractionHand hand) {
        ItemStack stack = player.getItemInHand(hand);
        // The client also returns SUCCESS so the hand swings, but only the server consumes and
        // counts the sac.
        if (!tamed() && stack.is(FarmBlocks.SPORE_SAC)) {
            if (!level().isClientSide()) {
                feedSac(player, stack);
            }
            return InteractionResult.SUCCESS;
        }
        return super.mobInteract(player, hand);
    }

    /**
     * Public, so it checks its own guards again. It casts level() to ServerLevel and must only be
     * called on the server. With tameSacs of 3, the first two sacs show green particles and the
     * third tames with hearts.
     */
    public void feedSac(Player player, ItemStack stack) {
        if (tamed() || !stack.is(FarmBlocks.SPORE_SAC)) {
            return;
        }
        if (!player.isCreative()) {
            stack.shrink(1);
        }
        sacsFed++;
        ServerLevel serverLevel = (ServerLevel) level();
        if (sacsFed >= FarmBlocks.get().tameSacs()) {
            tame(player);
            serverLevel.sendParticles(ParticleTypes.HEART, getX(), getY() + 2.0, getZ(),
                    7, 0.4, 0.3, 0.4, 0.0);
        } else {
            serverLevel.sendParticles(ParticleTypes.HAPPY_VILLAGER, getX(), getY() + 1.8, getZ(),
                    5, 0.3, 0.3, 0.3, 0.0);
        }
    }

    /**
     * Drops any current target so a wild flower that was aiming stops, and marks the flower
     * persistent.
     */
    public void tame(Player player) {
        owner = player.getUUID();
        entityData.set(TAMED, true);
        setTarget(null);
        setPersistenceRequired();
    }

    /**
     * Whatever the removal reason, the server removes the light block so none is left at the old
     * spot.
     */
    @Override
    public void remove(Entity.RemovalReason reason) {
        if (level() instanceof ServerLevel serverLevel) {
            clearLight(serverLevel);
        }
        super.remove(reason);
    }

    @Override
    protected void addAdditionalSaveData(ValueOutput out) {
        super.addAdditionalSaveData(out);
        out.putBoolean("Tamed", tamed());
        out.putBoolean("Rooted", rooted());
        out.putInt("SacsFed", sacsFed);
        out.putInt("Flare", flare);
        if (owner != null) {
            out.store("Owner", UUIDUtil.CODEC, owner);
        }
        if (lightAt != null) {
            // Stored as BlockPos's packed long.
            out.putLong("LightAt", lightAt.asLong());
        }
    }

    @Override
    protected void readAdditionalSaveData(ValueInput in) {
        super.readAdditionalSaveData(in);
        entityData.set(TAMED, in.getBooleanOr("Tamed", false));
        entityData.set(ROOTED, in.getBooleanOr("Rooted", true));
        sacsFed = in.getIntOr("SacsFed", 0);
        flare = in.getIntOr("Flare", 0);
        owner = in.read("Owner", UUIDUtil.CODEC).orElse(null);
        // Leaves lightAt null when the key is absent.
        in.getLong("LightAt").ifPresent(pos -> lightAt = BlockPos.of(pos));
        lightLevel = lightAt == null ? 0 : -1;
    }

    @Override
    public SpawnGroupData finalizeSpawn(ServerLevelAccessor level, DifficultyInstance difficulty,
            EntitySpawnReason reason, SpawnGroupData data) {
        // The spawn is recorded before the superclass finishes setting it up.
        CavernCreatures.record(this, level, reason);
        return super.finalizeSpawn(level, difficulty, reason, data);
    }

    @Override
    protected SoundEvent getHurtSound(DamageSource source) {
        // Sound arrays are indexed 0 ambient, 1 hurt, 2 death.
        return ModSounds.MOB_SOUNDS.get("gloomflower")[1];
    }

    @Override
    protected SoundEvent getDeathSound() {
        return ModSounds.MOB_SOUNDS.get("gloomflower")[2];
    }

    @Override
    protected SoundEvent getAmbientSound() {
        return ModSounds.MOB_SOUNDS.get("gloomflower")[0];
    }
}
