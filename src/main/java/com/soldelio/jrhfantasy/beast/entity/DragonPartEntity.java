package com.soldelio.jrhfantasy.beast.entity;

import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityDimensions;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Pose;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.storage.ValueInput;
import net.minecraft.world.level.storage.ValueOutput;

/**
 * A split hitbox of a dragon (or whale). It takes the attack and passes it on to its parent.
 * It has no physics and no gravity, doesn't collide or get pushed, and is never saved; it removes itself
 * once its parent is gone.
 * <ul>
 * <li>{@link #hurtServer} redirects any hit it takes onto the parent.
 * <li>{@link #is} treats the parent as this same entity.
 * </ul>
 * <p>It is pickable and attackable, so weapons can still hit the parent's parts.
 */
public class DragonPartEntity extends Entity {

    /** The id of the entity this part belongs to, set when the part is spawned. */
    int parentId = -1;

    /**
     * With no physics and no gravity, the part stays exactly where its parent puts it with setPos.
     */
    public DragonPartEntity(EntityType<? extends DragonPartEntity> type, Level level) {
        super(type, level);
        this.noPhysics = true;
        this.setNoGravity(true);
    }

    /** The dragon or whale this part belongs to,
     * or {@code null} once it's gone
     */
    LivingEntity parent() { return level().getEntity(parentId) instanceof LivingEntity d && !d.isRemoved() && (d instanceof DragonEntity || d instanceof WhaleEntity) ? d : null; }

    // --- the hitbox, which is bigger or smaller for different parts -----------------------------

    static final EntityDataAccessor<Float> SIZE = SynchedEntityData.defineId(DragonPartEntity.class, EntityDataSerializers.FLOAT);

    @Override
    protected void defineSynchedData(SynchedEntityData.Builder builder) { builder.define(SIZE, 1f); }

    /**
     * This refreshes the box at once on the server. Clients catch up in onSyncedDataUpdated when
     * the synced size arrives.
     */
    void setSize(float size) {
        this.entityData.set(SIZE, size);
        this.refreshDimensions();
    }

    @Override
    public void onSyncedDataUpdated(EntityDataAccessor<?> key) {
        super.onSyncedDataUpdated(key);
        if (SIZE.equals(key)) {
            this.refreshDimensions();
        }
    }

    @Override
    public EntityDimensions getDimensions(Pose pose) {
        // A cube of the synced size, standing on the part's position.
        float f = this.entityData.get(SIZE);
        return EntityDimensions.scalable(f, f);
    }

    /**
     * Nothing is stored, because shouldBeSaved is false and the parent respawns missing parts.
     */
    @Override protected void readAdditionalSaveData(ValueInput in) {}
    @Override protected void addAdditionalSaveData(ValueOutput out) {}

    @Override
    public void tick() {
        // The base entity tick is skipped entirely. Parts get a grace of two ticks before a
        // missing parent removes them.
        if (!level().isClientSide() && tickCount > 2 && parent() == null) discard();
    }

    @Override public boolean isPickable() { return true; }
    @Override public boolean isAttackable() { return true; }
    /**
     * Projectiles pass through dragon parts but can hit whale parts.
     */
    @Override public boolean canBeHitByProjectile() { return parent() instanceof WhaleEntity; }
    @Override public boolean canBeCollidedWith(Entity other) { return false; }
    @Override public boolean isPushable() { return false; }
    @Override public boolean shouldBeSaved() { return false; }

    /** The parent counts as this same entity */
    @Override
    public boolean is(Entity other) {
        // Any entity with the parent's id counts as this part, from parentId alone, even after the
        // parent is gone.
        return this == other || (other != null && other.getId() == parentId);
    }

    @Override
    public boolean hurtServer(ServerLevel level, DamageSource source, float amount) {
        LivingEntity d = parent();
        // Damage reaches the parent unchanged, so its armor and immunities apply. Returns false
        // once the parent is gone.
        return d != null && d.hurtServer(level, source, amount);
    }
}
