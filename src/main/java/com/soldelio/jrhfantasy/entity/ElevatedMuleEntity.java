/*
 * A pack mule that carries a chest like any vanilla chested horse, with a coat variant layered on
 * top. The variant is a synced int: rolled from the general palette when the mule spawns by any
 * means but breeding, inherited from both parents when foals are bred, and saved and loaded under
 * its own key. The visual flags show only the mule head, and chestDrawn lets the dedicated chest
 * layer decide when to draw the chest. Sounds come from the same lookup the fantasy horses use.
 */
package com.soldelio.jrhfantasy.entity;

import com.soldelio.jrhfantasy.entity.variant.HorseVariant;
import com.soldelio.jrhfantasy.entity.variant.VariantHolder;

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
import net.minecraft.world.entity.animal.Animal;
import net.minecraft.world.entity.animal.equine.AbstractChestedHorse;
import net.minecraft.world.entity.animal.equine.AbstractHorse;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.ServerLevelAccessor;
import net.minecraft.world.level.storage.ValueInput;
import net.minecraft.world.level.storage.ValueOutput;

/**
 * The elevated mule: a sturdier pack mule with the mule head and a frosted cast of a fantasy coat.
 * It carries a chest like any mule, but the chest is drawn by the dedicated chest layer rather
 * than the vanilla one.
 */
public class ElevatedMuleEntity extends AbstractChestedHorse implements FantasyHorseVisuals, VariantHolder {

    /**
     * Synced so clients can pick the coat texture; it must be defined in defineSynchedData before
     * any get or set.
     */
    private static final EntityDataAccessor<Integer> VARIANT =
            SynchedEntityData.defineId(ElevatedMuleEntity.class, EntityDataSerializers.INT);

    public ElevatedMuleEntity(EntityType<? extends ElevatedMuleEntity> type, Level level) {
        super(type, level);
    }

    public static AttributeSupplier.Builder createAttributes() {
        // Builds on the vanilla chested-horse attributes and replaces three of them: health 30,
        // speed 0.225, jump strength 0.6.
        return AbstractChestedHorse.createBaseChestedHorseAttributes()
                .add(Attributes.MAX_HEALTH, 30.0D)
                .add(Attributes.MOVEMENT_SPEED, 0.225D)
                .add(Attributes.JUMP_STRENGTH, 0.6D);
    }

    /** Whether the dedicated chest layer draws a chest on this horse. */
    public static boolean chestDrawn(AbstractHorse horse) {
        // A null or foreign horse fails the pattern match and is never drawn with this chest.
        return horse instanceof ElevatedMuleEntity mule && mule.hasChest();
    }

    @Override
    protected void defineSynchedData(SynchedEntityData.Builder builder) {
        super.defineSynchedData(builder);
        // Variant 0 holds until finalizeSpawn, breeding or loading sets another.
        builder.define(VARIANT, 0);
    }

    @Override
    public int getVariantData() {
        return this.entityData.get(VARIANT);
    }

    @Override
    public void setVariantData(int variant) {
        this.entityData.set(VARIANT, variant);
    }

    @Override
    public boolean showHorn() {
        return false;
    }

    @Override
    public boolean showWings() {
        return false;
    }

    @Override
    public boolean showFlame() {
        return false;
    }

    @Override
    public boolean showMuleHead() {
        return true;
    }

    @Override
    public SpawnGroupData finalizeSpawn(ServerLevelAccessor level, DifficultyInstance difficulty,
                                        EntitySpawnReason reason, SpawnGroupData spawnData) {
        // A bred foal keeps the variant getBreedOffspring already gave it, so a fresh roll cannot
        // overwrite the inherited coat.
        if (reason != EntitySpawnReason.BREEDING) {
            this.setVariantData(HorseVariant.roll(HorseVariant.Palette.GENERAL, this.random));
        }
        return super.finalizeSpawn(level, difficulty, reason, spawnData);
    }

    @Override
    public boolean canMate(Animal other) {
        // Only another elevated mule qualifies; a vanilla mule or horse is refused, and both
        // partners must be tamed and in love.
        return other != this && other instanceof ElevatedMuleEntity mule
                && this.isTamed() && mule.isTamed() && this.isInLove() && mule.isInLove();
    }

    @Override
    public AgeableMob getBreedOffspring(ServerLevel level, AgeableMob partner) {
        ElevatedMuleEntity foal = (ElevatedMuleEntity) this.getType().create(level, EntitySpawnReason.BREEDING);
        // With a null foal, or a partner of another type, no variant is inherited and no offspring
        // attributes are set, so the foal keeps variant 0.
        if (foal != null && partner instanceof ElevatedMuleEntity other) {
            foal.setVariantData(HorseVariant.inherit(this.getVariantData(), other.getVariantData(),
                    HorseVariant.Palette.GENERAL, this.random));
            this.setOffspringAttributes(partner, foal);
        }
        return foal;
    }

    @Override
    protected void addAdditionalSaveData(ValueOutput output) {
        super.addAdditionalSaveData(output);
        output.putInt("FantasyVariant", this.getVariantData());
    }

    @Override
    protected void readAdditionalSaveData(ValueInput input) {
        super.readAdditionalSaveData(input);
        // A save without the key loads as variant 0.
        this.setVariantData(input.getIntOr("FantasyVariant", 0));
    }

    @Override
    protected SoundEvent getAmbientSound() {
        // The index chooses the sound kind: 0 here for ambient, 1 for hurt and 2 for death.
        return AbstractFantasyHorse.sound(this, 0);
    }

    @Override
    protected SoundEvent getHurtSound(DamageSource source) {
        return AbstractFantasyHorse.sound(this, 1);
    }

    @Override
    protected SoundEvent getDeathSound() {
        return AbstractFantasyHorse.sound(this, 2);
    }
}
