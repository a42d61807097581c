package com.soldelio.jrhfantasy.item;

import com.soldelio.jrhfantasy.entity.hostile.PhylacteryProjectile;

import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

/**
 * The lich's phylactery: the soul jar that keeps it from ending. Used, it is thrown; on stone
 * it bursts and the lich can be killed at last (see {@link PhylacteryProjectile}).
 */
public class PhylacteryItem extends Item {

    public PhylacteryItem(Item.Properties properties) {
        super(properties);
    }

    @Override
    public InteractionResult use(Level level, Player player, InteractionHand hand) {
        ItemStack stack = player.getItemInHand(hand);
        level.playSound(null, player.getX(), player.getY(), player.getZ(),
                SoundEvents.SNOWBALL_THROW, SoundSource.PLAYERS, 0.5F, 0.6F);
        if (!level.isClientSide()) {
            PhylacteryProjectile jar = PhylacteryProjectile.thrownBy(player, level, stack.copyWithCount(1));
            jar.shootFromRotation(player, player.getXRot(), player.getYRot(), 0.0F, 1.2F, 1.0F);
            level.addFreshEntity(jar);
        }
        stack.consume(1, player);
        return InteractionResult.SUCCESS;
    }
}
