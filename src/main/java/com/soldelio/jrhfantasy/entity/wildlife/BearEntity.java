/*
 * A large wild bear mob whose integer variant, 0 or 1, is held in synced entity data so clients
 * see it. Spawns other than breeding choose the variant from a substring test on the biome path. A
 * bred cub copies the variant of the parent that creates it, and the variant is saved and loaded
 * under "BearVariant". The bear attacks players and tigers, breeds on raw venison and may despawn
 * when far from players.
 */
package com.soldelio.jrhfantasy.entity.wildlife;

import com.soldelio.jrhfantasy.registry.ModEntities;
import com.soldelio.jrhfantasy.registry.ModItems;
import com.soldelio.jrhfantasy.registry.ModSounds;

import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.world.DifficultyInstance;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.AgeableMob;
import net.minecraft.world.entity.EntitySpawnReason;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.SpawnGroupData;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.goal.MeleeAttackGoal;
import net.minecraft.world.entity.ai.goal.target.HurtByTargetGoal;
import net.minecraft.world.entity.ai.goal.target.NearestAttackableTargetGoal;
import net.minecraft.world.entity.animal.Animal;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.crafting.Ingredient;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.ServerLevelAccessor;
import net.minecraft.world.level.storage.ValueInput;
import net.minecraft.world.level.storage.ValueOutput;

public class BearEntity extends AbstractWildlife {
    /**
     * variantForBiome only produces 0 or 1, but setVariant stores any int it is given, including
     * values read from a save.
     */
    private static final EntityDataAccessor<Integer> VARIANT = SynchedEntityData.defineId(BearEntity.class, EntityDataSerializers.INT);

    public BearEntity(EntityType<? extends BearEntity> type, Level level) { super(type, level); }

    public static AttributeSupplier.Builder createAttributes() {
        return Animal.createAnimalAttributes()
                .add(Attributes.MAX_HEALTH, 24.0D)
                .add(Attributes.MOVEMENT_SPEED, 0.25D)
                .add(Attributes.ATTACK_DAMAGE, 5.0D)
                .add(Attributes.FOLLOW_RANGE, 16.0D)
                // twice the normal size
                .add(Attributes.SCALE, 2.0D);
    }

    @Override
    protected void defineSynchedData(SynchedEntityData.Builder builder) {
        super.defineSynchedData(builder);
        // Default 0, so a bear that never passes through finalizeSpawn or a save read shows
        // variant 0.
        builder.define(VARIANT, 0);
    }

    public int getVariant() { return this.entityData.get(VARIANT); }
    public void setVariant(int variant) { this.entityData.set(VARIANT, variant); }

    @Override
    protected void registerGoals() {
        addAmbientGoals(1.0D);
        // Priority 1 melee at 1.25 times speed; the true flag keeps the chase going after the
        // target drops out of sight.
        this.goalSelector.addGoal(1, new MeleeAttackGoal(this, 1.25D, true));
        addBreedingGoals(Ingredient.of(ModItems.RAW_VENISON), 1.0D);
        this.targetSelector.addGoal(1, new HurtByTargetGoal(this));
        // Both nearest-target goals share priority 2, so a mob that hurt the bear, picked at
        // priority 1, comes before any player or tiger.
        this.targetSelector.addGoal(2, new NearestAttackableTargetGoal<>(this, Player.class, true));
        this.targetSelector.addGoal(2, new NearestAttackableTargetGoal<>(this, TigerEntity.class, true));
    }

    @Override
    public boolean isFood(ItemStack itemStack) {
        // Must match the ingredient passed to addBreedingGoals in registerGoals, or taming feed
        // and breeding feed disagree.
        return itemStack.is(ModItems.RAW_VENISON);
    }

    @Override
    public boolean removeWhenFarAway(double distanceToClosestPlayerSqr) { return true; }

    @Override
    public AgeableMob getBreedOffspring(ServerLevel level, AgeableMob partner) {
        // create may return null; the null check guards the variant copy, and a null return yields
        // no cub.
        BearEntity cub = ModEntities.BEAR.create(level, EntitySpawnReason.BREEDING);
        if (cub != null) cub.setVariant(this.getVariant());
        return cub;
    }

    @Override
    public SpawnGroupData finalizeSpawn(ServerLevelAccessor level, DifficultyInstance difficulty, EntitySpawnReason reason, SpawnGroupData spawnData) {
        // Bred cubs keep the parent's variant; all other spawns pick it by biome.
        if (reason != EntitySpawnReason.BREEDING) {
            // A biome holder with no key gives an empty path, which matches none of the
            // substrings, so the variant is 0; for example, a path "dark_forest" contains "dark"
            // and gives 1.
            String path = level.getBiome(this.blockPosition()).unwrapKey().map(k -> k.identifier().getPath()).orElse("");
            setVariant(variantForBiome(path));
        }
        return super.finalizeSpawn(level, difficulty, reason, spawnData);
    }

    public static int variantForBiome(String biomePath) {
        // Case-sensitive substring test: "plains" gives 0, while any path containing "moonlit",
        // "bloodroot" or "dark" gives 1.
        if (biomePath.contains("moonlit") || biomePath.contains("bloodroot") || biomePath.contains("dark")) return 1;
        return 0;
    }

    @Override
    protected void addAdditionalSaveData(ValueOutput output) {
        super.addAdditionalSaveData(output);
        output.putInt("BearVariant", getVariant());
    }

    @Override
    protected void readAdditionalSaveData(ValueInput input) {
        super.readAdditionalSaveData(input);
        // A save with no "BearVariant" key loads as variant 0.
        setVariant(input.getIntOr("BearVariant", 0));
    }

    @Override
    protected SoundEvent getAmbientSound()  { return ModSounds.MOB_SOUNDS.get("bear")[0]; }
    @Override
    protected SoundEvent getHurtSound(DamageSource d) { return ModSounds.MOB_SOUNDS.get("bear")[1]; }
    @Override
    protected SoundEvent getDeathSound()    { return ModSounds.MOB_SOUNDS.get("bear")[2]; }
}
