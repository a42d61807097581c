/*
 * A breedable cave animal that can be sheared for glowmoss wool and grows it back while grazing on
 * moss or shade grass. The synced SHEARED flag carries the state: shear sets it, grazeTick can
 * clear it on any server tick while the animal stands on a grazing block, and save/load keep it.
 * The goals give the usual farm-animal behaviour, with shade fungus as the food used for tempting
 * and breeding.
 */
package com.soldelio.jrhfantasy.umbra;

import com.soldelio.jrhfantasy.registry.ModSounds;

import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.DifficultyInstance;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.AgeableMob;
import net.minecraft.world.entity.EntitySpawnReason;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Shearable;
import net.minecraft.world.entity.SpawnGroupData;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.goal.BreedGoal;
import net.minecraft.world.entity.ai.goal.FloatGoal;
import net.minecraft.world.entity.ai.goal.FollowParentGoal;
import net.minecraft.world.entity.ai.goal.LookAtPlayerGoal;
import net.minecraft.world.entity.ai.goal.PanicGoal;
import net.minecraft.world.entity.ai.goal.RandomLookAroundGoal;
import net.minecraft.world.entity.ai.goal.TemptGoal;
import net.minecraft.world.entity.ai.goal.WaterAvoidingRandomStrollGoal;
import net.minecraft.world.entity.animal.Animal;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.ServerLevelAccessor;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.storage.ValueInput;
import net.minecraft.world.level.storage.ValueOutput;

public class Grazer extends Animal implements Shearable {

    /**
     * Chance per server tick while sheared and grazing; on average regrowth takes 1/0.0025 = 400
     * ticks.
     */
    public static final float REGROW_CHANCE = 0.0025f;

    /**
     * Synced so clients can read it; false on spawn.
     */
    static final EntityDataAccessor<Boolean> SHEARED =
            SynchedEntityData.defineId(Grazer.class, EntityDataSerializers.BOOLEAN);
    /**
     * Number of items dropped by the latest shear of any Grazer.
     */
    public static volatile int LAST_SHEAR;

    public Grazer(EntityType<? extends Grazer> type, Level level) {
        super(type, level);
    }

    public static AttributeSupplier.Builder createAttributes() {
        return Animal.createAnimalAttributes()
                .add(Attributes.MAX_HEALTH, 8.0)
                .add(Attributes.MOVEMENT_SPEED, 0.23);
    }

    /**
     * Lower numbers take priority when goals compete.
     */
    @Override
    protected void registerGoals() {
        goalSelector.addGoal(0, new FloatGoal(this));
        goalSelector.addGoal(1, new PanicGoal(this, 1.25));
        goalSelector.addGoal(2, new BreedGoal(this, 1.0));
        // The false argument keeps the tempt goal from being broken off when the player moves
        // suddenly.
        goalSelector.addGoal(3, new TemptGoal(this, 1.1, this::isFood, false));
        goalSelector.addGoal(4, new FollowParentGoal(this, 1.1));
        goalSelector.addGoal(5, new WaterAvoidingRandomStrollGoal(this, 1.0));
        goalSelector.addGoal(6, new LookAtPlayerGoal(this, Player.class, 6.0f));
        goalSelector.addGoal(7, new RandomLookAroundGoal(this));
    }

    @Override
    protected void defineSynchedData(SynchedEntityData.Builder builder) {
        super.defineSynchedData(builder);
        builder.define(SHEARED, false);
    }

    public boolean isSheared() {
        return entityData.get(SHEARED);
    }

    public void setSheared(boolean sheared) {
        entityData.set(SHEARED, sheared);
    }

    @Override
    public SpawnGroupData finalizeSpawn(ServerLevelAccessor level, DifficultyInstance difficulty,
            EntitySpawnReason reason, SpawnGroupData data) {
        CavernCreatures.record(this, level, reason);
        return super.finalizeSpawn(level, difficulty, reason, data);
    }

    @Override
    public boolean isFood(ItemStack stack) {
        return stack.is(CavernPlants.SHADE_FUNGUS.asItem());
    }

    @Override
    public AgeableMob getBreedOffspring(ServerLevel level, AgeableMob partner) {
        return MushroomCreatures.GRAZER.create(level, EntitySpawnReason.BREEDING);
    }

    /**
     * Moss counts one block below, while carpet and shade grass count at the mob's own block,
     * since it stands inside those.
     */
    public boolean onGrazing() {
        BlockState at = level().getBlockState(blockPosition());
        BlockState below = level().getBlockState(blockPosition().below());
        return below.is(CavernBlocks.CREEPING_MOSS)
                || at.is(CavernBlocks.CREEPING_MOSS_CARPET)
                || at.is(CavernPlants.SHADE_GRASS);
    }

    @Override
    public void aiStep() {
        super.aiStep();
        // Regrowth is only rolled on the server; clients learn the result through the synced flag.
        if (!level().isClientSide()) {
            grazeTick();
        }
    }

    /**
     * Returns true only on the tick the wool grows back; nothing is rolled while unsheared or off
     * grazing blocks.
     */
    public boolean grazeTick() {
        if (!isSheared() || !onGrazing()) {
            return false;
        }
        if (random.nextFloat() < REGROW_CHANCE) {
            setSheared(false);
            playSound(SoundEvents.GENERIC_EAT.value(), 0.8F, 1.0F);
            return true;
        }
        return false;
    }

    @Override
    public InteractionResult mobInteract(Player player, InteractionHand hand) {
        ItemStack stack = player.getItemInHand(hand);
        if (stack.is(Items.SHEARS)) {
            if (!(level() instanceof ServerLevel serverLevel)) {
                // On the client it returns CONSUME when shearing is possible so the hand swings;
                // the server does the real shear.
                return readyForShearing() ? InteractionResult.CONSUME : InteractionResult.PASS;
            }
            if (readyForShearing()) {
                shear(serverLevel, SoundSource.PLAYERS, stack);
                // The shears lose one point of durability only when a shear happened.
                stack.hurtAndBreak(1, player, hand);
                return InteractionResult.SUCCESS_SERVER;
            }
            return InteractionResult.PASS;
        }
        return super.mobInteract(player, hand);
    }

    @Override
    public void shear(ServerLevel level, SoundSource source, ItemStack tool) {
        level.playSound(null, this, SoundEvents.SHEEP_SHEAR, source, 1.0F, 1.0F);
        setSheared(true);
        // nextInt(3) gives 0 to 2, so 1 to 3 items drop.
        int count = 1 + random.nextInt(3);
        for (int i = 0; i < count; i++) {
            // Each item drops as its own one-item stack, 1.0 block above the mob's base.
            spawnAtLocation(level, new ItemStack(MushroomSet.get("glowmoss_wool")), 1.0F);
        }
        LAST_SHEAR = count;
    }

    @Override
    public boolean readyForShearing() {
        // Babies and dead or already-sheared grazers cannot be sheared.
        return isAlive() && !isSheared() && !isBaby();
    }

    @Override
    protected void addAdditionalSaveData(ValueOutput out) {
        super.addAdditionalSaveData(out);
        out.putBoolean("Sheared", isSheared());
    }

    @Override
    protected void readAdditionalSaveData(ValueInput in) {
        super.readAdditionalSaveData(in);
        // Defaults to unsheared when the key is absent.
        setSheared(in.getBooleanOr("Sheared", false));
    }

    @Override
    protected SoundEvent getAmbientSound() {
        return ModSounds.MOB_SOUNDS.get("glowmoss_grazer")[0];
    }

    @Override
    protected SoundEvent getHurtSound(DamageSource source) {
        return ModSounds.MOB_SOUNDS.get("glowmoss_grazer")[1];
    }

    @Override
    protected SoundEvent getDeathSound() {
        return ModSounds.MOB_SOUNDS.get("glowmoss_grazer")[2];
    }
}
