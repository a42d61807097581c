package com.soldelio.jrhfantasy.entity.undead;

import com.soldelio.jrhfantasy.registry.ModSounds;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.tags.EntityTypeTags;
import net.minecraft.tags.TagKey;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.monster.zombie.Zombie;
import net.minecraft.world.level.Level;

/**
 * Elf undead - a plain, full-size zombie.
 */
public class ZombieElfEntity extends Zombie {
    public ZombieElfEntity(EntityType<? extends Zombie> type, Level level) {
        super(type, level);
    }

    public static AttributeSupplier.Builder createAttributes() {
        // There are no extra attributes, so the elf keeps a plain zombie's stats and size.
        return Zombie.createAttributes();
    }

    /**
     * When set, the zombie elf and zombie dwarf count as members of the
     * burn-in-daylight tag.
     */
    public static boolean BURN_IN_DAYLIGHT_FIX = true;

    @Override
    public boolean is(TagKey<EntityType<?>> tag) {
        // This evaluates as (flag && tag) || super.is(tag). The flag is shared with
        // ZombieDwarfEntity, so changing it affects both types.
        return BURN_IN_DAYLIGHT_FIX
                && tag == EntityTypeTags.BURN_IN_DAYLIGHT
                || super.is(tag);
    }

    /** Never turns into a drowned. */
    @Override
    protected boolean convertsInWater() {
        return false;
    }

    /**
     * A victim with an undead form rises as one; see {@link UndeadConversion}.
     */
    @Override
    public boolean killedEntity(ServerLevel level,
                                LivingEntity victim,
                                DamageSource source) {
        // The base zombie handling runs before the conversion attempt. A successful conversion
        // replaces its result with false.
        boolean keepGoing = super.killedEntity(level, victim, source);
        if (UndeadConversion.convert(this, level, victim)) {
            return false; // the victim was converted
        }
        return keepGoing;
    }

    // The undead's own sounds.
    @Override
    protected SoundEvent getAmbientSound() {
        return ModSounds.ZOMBIE_ELF_AMBIENT;
    }

    @Override
    protected SoundEvent getHurtSound(
            DamageSource source) {
        return ModSounds.ZOMBIE_ELF_HURT;
    }

    @Override
    protected SoundEvent getDeathSound() {
        return ModSounds.ZOMBIE_ELF_DEATH;
    }

    protected SoundEvent getAggroSound() {
        return ModSounds.ZOMBIE_ELF_AGGRO;
    }

    /** Plays the aggro sound when a target is first acquired. */
    @Override
    public void setTarget(LivingEntity target) {
        // This is captured before the super call overwrites it. Retargeting from one entity to
        // another stays silent, and so does the client side.
        LivingEntity previous = getTarget();
        super.setTarget(target);
        if (target != null && previous == null && !this.level().isClientSide()) {
            SoundEvent sound = getAggroSound();
            // A null sound is allowed and simply skips playback.
            if (sound != null) {
                playSound(sound, getSoundVolume(), getVoicePitch());
            }
        }
    }

}
