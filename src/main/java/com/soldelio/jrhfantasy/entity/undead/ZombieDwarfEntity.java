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
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.monster.zombie.Zombie;
import net.minecraft.world.level.Level;

/**
 * Dwarf undead - a zombie at 0.7 scale.
 */
public class ZombieDwarfEntity extends Zombie {
    public ZombieDwarfEntity(EntityType<? extends Zombie> type, Level level) {
        super(type, level);
    }

    public static AttributeSupplier.Builder createAttributes() {
        // SCALE also shrinks the hitbox, so a 1.95-block zombie stands about 1.37 blocks tall at
        // 0.7.
        return Zombie.createAttributes().add(Attributes.SCALE, 0.7D);
    }

    /**
     * Counts as burning in daylight while the shared flag on
     * {@link ZombieElfEntity} is set.
     */
    @Override
    public boolean is(TagKey<EntityType<?>> tag) {
        // This reads as (flag && tag) || super.is(tag). Clearing the flag falls back to the type's
        // own tags.
        return ZombieElfEntity.BURN_IN_DAYLIGHT_FIX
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
        // super runs first, so the base zombie handling of the victim still happens. Its result is
        // overridden only when this conversion succeeds.
        boolean keepGoing = super.killedEntity(level, victim, source);
        if (UndeadConversion.convert(this, level, victim)) {
            return false; // the victim was converted
        }
        return keepGoing;
    }

    // The undead's own sounds.
    @Override
    protected SoundEvent getAmbientSound() {
        return ModSounds.ZOMBIE_DWARF_AMBIENT;
    }

    @Override
    protected SoundEvent getHurtSound(
            DamageSource source) {
        return ModSounds.ZOMBIE_DWARF_HURT;
    }

    @Override
    protected SoundEvent getDeathSound() {
        return ModSounds.ZOMBIE_DWARF_DEATH;
    }

    protected SoundEvent getAggroSound() {
        return ModSounds.ZOMBIE_DWARF_AGGRO;
    }

    /** Plays the aggro sound when a target is first acquired. */
    @Override
    public void setTarget(LivingEntity target) {
        // This must be read before super.setTarget replaces it. The sound plays only on the change
        // from no target to a target, never when switching targets, and only on the server.
        LivingEntity previous = getTarget();
        super.setTarget(target);
        if (target != null && previous == null && !this.level().isClientSide()) {
            SoundEvent sound = getAggroSound();
            // Subclasses may return null to stay silent.
            if (sound != null) {
                playSound(sound, getSoundVolume(), getVoicePitch());
            }
        }
    }

}
