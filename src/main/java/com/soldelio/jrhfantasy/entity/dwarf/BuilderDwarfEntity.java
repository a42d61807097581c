/*
 * Defines a worker mob with no gravity, no collision and permanent invulnerability. Once
 * assignSite gives it a site, it flies toward random points in a box around that site and
 * periodically swings its tool. All behaviour runs server-side from aiStep in a fixed order: the
 * lifetime check, then retargeting, then steering, then swinging. Without a site it only waits out
 * its lifetime. Because shouldBeSaved returns false, the mob is not written out with the world.
 */
package com.soldelio.jrhfantasy.entity.dwarf;

import net.minecraft.core.BlockPos;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.util.Mth;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.PathfinderMob;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

/**
 * Temporary construction worker. It drifts around its assigned site swinging its tool
 * for a while, then discards itself.
 */
public class BuilderDwarfEntity extends PathfinderMob {

    /**
     * Synced index into DwarfVariant.values(); it stays 0 from defineSynchedData until assignSite
     * picks a random one.
     */
    private static final EntityDataAccessor<Integer> DATA_LOOK =
            SynchedEntityData.defineId(BuilderDwarfEntity.class, EntityDataSerializers.INT);

    /** ~20 minutes at 20 ticks/second — the despawn timer. */
    private static final int MAX_LIFETIME_TICKS = 24000;
    /**
     * Applied each tick as the full velocity toward the target, so about 2.4 blocks per second at
     * 20 ticks per second.
     */
    private static final double DRIFT_SPEED = 0.12;

    /**
     * Null until assignSite runs; while null, aiStep skips all movement and swinging.
     */
    private BlockPos siteCenter;
    private int siteRadius = 8;
    private int siteHeight = 12;
    private Vec3 driftTarget;
    /**
     * Ticks left before a fresh drift target is forced; reset to a value in 60–119.
     */
    private int retargetTimer;
    /**
     * Starts at 0, so the first swing happens on the first server tick after a site is assigned.
     */
    private int swingTimer;

    public BuilderDwarfEntity(EntityType<? extends BuilderDwarfEntity> type, Level level) {
        super(type, level);
        this.setNoGravity(true);
        // With noPhysics set, drift targets inside blocks or the structure being built can still
        // be reached.
        this.noPhysics = true;
        this.setPermanentlyInvulnerable(true);
        this.setPersistenceRequired();
    }

    public static AttributeSupplier.Builder createAttributes() {
        return PathfinderMob.createMobAttributes()
                .add(Attributes.MAX_HEALTH, 10.0D)
                .add(Attributes.MOVEMENT_SPEED, 0.3D)
                .add(Attributes.SCALE, 0.7D);
    }

    /** Site the worker drifts within: center plus a horizontal radius and a height. */
    public void assignSite(BlockPos center, int radius, int height) {
        this.siteCenter = center;
        this.siteRadius = radius;
        this.siteHeight = height;
        // Random look per worker.
        this.entityData.set(DATA_LOOK, getRandom().nextInt(DwarfVariant.values().length));

        ItemStack tool = new ItemStack(getRandom().nextBoolean() ? Items.IRON_PICKAXE : Items.IRON_AXE);
        this.setItemSlot(EquipmentSlot.MAINHAND, tool);
        this.setDropChance(EquipmentSlot.MAINHAND, 0f);
    }

    /** The synced look index picked in {@link #assignSite}. */
    public int lookIndex() {
        return this.entityData.get(DATA_LOOK);
    }

    @Override
    protected void defineSynchedData(SynchedEntityData.Builder builder) {
        super.defineSynchedData(builder);
        builder.define(DATA_LOOK, 0);
    }

    /** Never attackable. */
    @Override
    public boolean attackable() {
        return false;
    }

    /** Workers can't be pushed. */
    @Override
    public boolean isPushable() {
        return false;
    }

    @Override
    public boolean shouldBeSaved() {
        return false;
    }

    @Override
    protected void registerGoals() {
        // No goal selector — movement and despawn are driven entirely from aiStep.
    }

    @Override
    public void aiStep() {
        super.aiStep();
        if (this.level().isClientSide()) {
            return;
        }
        // Runs before the site check so that workers that never received a site still despawn.
        if (tickCount > MAX_LIFETIME_TICKS) {
            discard();
            return;
        }
        if (siteCenter == null) {
            return;
        }

        // Retargets when there is no target, when the timer runs out, or when within about 1.22
        // blocks (the square root of 1.5). When the target is null, short-circuiting skips the
        // timer decrement.
        if (driftTarget == null || --retargetTimer <= 0
                || position().distanceToSqr(driftTarget) < 1.5) {
            retargetTimer = 60 + getRandom().nextInt(60);
            // Example: center (100, 64, 200) with radius 8 and height 12 gives x in [92, 108), y
            // in [64, 76) and z in [192, 208).
            driftTarget = new Vec3(
                    siteCenter.getX() + (getRandom().nextDouble() * 2 - 1) * siteRadius,
                    siteCenter.getY() + getRandom().nextDouble() * siteHeight,
                    siteCenter.getZ() + (getRandom().nextDouble() * 2 - 1) * siteRadius);
        }

        Vec3 delta = driftTarget.subtract(position());
        // Within 0.1 block of the target the previous velocity and heading are kept instead of
        // steering toward a point it is already on.
        if (delta.lengthSqr() > 0.01) {
            setDeltaMovement(delta.normalize().scale(DRIFT_SPEED));
            // atan2(z, x) measures the angle from the +X axis; subtracting 90 turns it into yaw.
            // Example: a target straight along +Z gives 90 - 90 = 0.
            float yaw = (float) (Mth.atan2(delta.z, delta.x) * (180F / Math.PI)) - 90F;
            setYRot(yaw);
            yBodyRot = yaw;
        }

        if (--swingTimer <= 0) {
            // The next swing comes 25–54 ticks later.
            swingTimer = 25 + getRandom().nextInt(30);
            swing(InteractionHand.MAIN_HAND,
                    getItemInHand(InteractionHand.MAIN_HAND).getAttackAnimation());
        }
    }
}
