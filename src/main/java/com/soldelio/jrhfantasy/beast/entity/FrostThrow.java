package com.soldelio.jrhfantasy.beast.entity;

import com.soldelio.jrhfantasy.beast.registry.ModEntities;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.projectile.Projectile;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;

/**
 * The frost troll's ice throw: the troll hurls packed ice as an {@link IceChunk}
 * projectile.
 */
public final class FrostThrow {
    private FrostThrow() {}

    /** The "ammo" held and hurled -- packed ice. */
    public static ItemStack heldStack() {
        // Each call returns a new stack, so the held item and the projectile item never share one
        // instance.
        return new ItemStack(Items.PACKED_ICE);
    }

    /** Creates the ice chunk projectile owned by {@code owner}. */
    public static Projectile make(ServerLevel level, LivingEntity owner) {
        // The projectile carries its own packed-ice stack and is owned by the thrower.
        return new IceChunk(ModEntities.ICE_CHUNK, level, owner, heldStack());
    }

    /** Vanilla snowball throw sound. */
    public static SoundEvent throwSound() {
        return SoundEvents.SNOWBALL_THROW;
    }

    /** Upward aim added per block of horizontal distance to the target, so the throw arcs. */
    public static final double TRAJECTORY_CORRECTION = 0.2;
}
