// Stand-in for the host's class, written from the mod's calls.
package net.minecraft.world.entity.projectile.throwableitemprojectile;

import net.minecraft.core.component.DataComponents;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.alchemy.PotionContents;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.HitResult;

/** A thrown potion: on impact its effects go to the living entities around the splash. */
public abstract class AbstractThrownPotion extends ThrowableItemProjectile {
    /** Horizontal reach of the splash. */
    public static final double SPLASH_RANGE = 4.0;

    protected AbstractThrownPotion(EntityType<? extends AbstractThrownPotion> type, Level level) {
        super(type, level);
    }

    protected AbstractThrownPotion(EntityType<? extends AbstractThrownPotion> type, Level level, LivingEntity owner, ItemStack stack) {
        super(type, owner, level, stack);
    }

    @Override
    protected Item getDefaultItem() {
        return Items.SPLASH_POTION;
    }

    @Override
    protected double getDefaultGravity() {
        return 0.05;
    }

    @Override
    protected void onHit(HitResult result) {
        super.onHit(result);
        if (level().isClientSide()) return;
        PotionContents contents = getItem().getOrDefault(DataComponents.POTION_CONTENTS, PotionContents.EMPTY);
        contents.potion().ifPresent(potion -> {
            for (LivingEntity living : level().getEntitiesOfClass(LivingEntity.class,
                    getBoundingBox().inflate(SPLASH_RANGE, 2.0, SPLASH_RANGE), LivingEntity::isAlive)) {
                for (MobEffectInstance e : potion.value().getEffects()) {
                    // This stub gives every living entity in the box the full duration at
                    // amplifier 0; the game scales duration by distance from the impact and keeps
                    // the amplifier.
                    living.addEffect(new MobEffectInstance(e.getEffect(), e.getDuration()));
                }
            }
        });
        discard();
    }
}
