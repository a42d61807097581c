// Stand-in for the host's class, written from the mod's calls.
package net.minecraft.world.entity;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.storage.ValueInput;
import net.minecraft.world.level.storage.ValueOutput;

public interface NeutralMob {
    long getPersistentAngerEndTime();

    void setPersistentAngerEndTime(long endTime);

    EntityReference<LivingEntity> getPersistentAngerTarget();

    void setPersistentAngerTarget(EntityReference<LivingEntity> target);

    void startPersistentAngerTimer();

    Level level();

    LivingEntity getTarget();

    void setTarget(LivingEntity target);

    LivingEntity getLastHurtByMob();

    default void setTimeToRemainAngry(long ticks) {
        setPersistentAngerEndTime(level().getGameTime() + ticks);
    }

    default boolean isAngry() {
        return getPersistentAngerEndTime() > level().getGameTime();
    }

    /** Angry at this entity: anger still running and it is the one the anger is aimed at. */
    default boolean isAngryAt(LivingEntity entity, ServerLevel level) {
        // The level is ignored here; Minecraft's version also returns false when the mob cannot
        // attack the entity, and counts players as targets under the universal-anger game rule.
        EntityReference<LivingEntity> at = getPersistentAngerTarget();
        return isAngry() && at != null && at.matches(entity);
    }

    /**
     * Leaves the last attacker set, unlike Minecraft's version, which also clears it.
     */
    default void stopBeingAngry() {
        setPersistentAngerEndTime(0L);
        setPersistentAngerTarget(null);
        setTarget(null);
    }

    /** Anger ends when its time runs out, or (when asked) when the one it was aimed at is gone. */
    default void updatePersistentAnger(ServerLevel level, boolean stopIfTargetDies) {
        LivingEntity target = getTarget();
        EntityReference<LivingEntity> at = getPersistentAngerTarget();
        if (target != null && at == null && getLastHurtByMob() == target) {
            setPersistentAngerTarget(EntityReference.of(target));
            startPersistentAngerTimer();
        }
        if (isAngry() && stopIfTargetDies && target != null && !target.isAlive()) {
            stopBeingAngry();
        } else if (!isAngry() && getPersistentAngerTarget() != null) {
            setPersistentAngerTarget(null);
            if (target != null && getPersistentAngerEndTime() != 0L) setTarget(null);
        }
    }

    default void addPersistentAngerSaveData(ValueOutput output) {
        output.putLong("anger_end_time", getPersistentAngerEndTime());
        EntityReference<LivingEntity> at = getPersistentAngerTarget();
        if (at != null) output.putString("angry_at", at.getUUID().toString());
    }

    default void readPersistentAngerSaveData(Level level, ValueInput input) {
        setPersistentAngerEndTime(input.getLong("anger_end_time").orElse(0L));
        setPersistentAngerTarget(input.getString("angry_at")
                .map(s -> EntityReference.<LivingEntity>of(java.util.UUID.fromString(s))).orElse(null));
    }
}
