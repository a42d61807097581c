// Stand-in for the host's class, written from the mod's calls.
package net.minecraft.world.item;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.entity.projectile.throwableitemprojectile.Snowball;
import net.minecraft.world.level.Level;

/** A snowball: used, one is thrown where the player looks. */
public class SnowballItem extends Item {
    public SnowballItem(Item.Properties properties) {
        super(properties);
    }

    @Override
    public InteractionResult use(Level level, Player player, InteractionHand hand) {
        ItemStack stack = player.getItemInHand(hand);
        if (level instanceof ServerLevel server) {
            Snowball ball = new Snowball(server, player, stack);
            ball.shootFromRotation(player, player.getXRot(), player.getYRot(), 0.0F, 1.5F, 1.0F);
            server.addFreshEntity(ball);
        }
        stack.consume(1, player);
        return InteractionResult.SUCCESS;
    }
}
