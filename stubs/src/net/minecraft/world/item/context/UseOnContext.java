// Stand-in for the host's class, written from the mod's calls.
package net.minecraft.world.item.context;

/**
 * Holds one click of an item on a block: level, player, hand, stack and hit result. The clicked
 * position and face come straight from the hit, and the facing comes from the player's rotation.
 */
public class UseOnContext {
    private final net.minecraft.world.level.Level level;
    private final net.minecraft.world.entity.player.Player player;
    private final net.minecraft.world.InteractionHand hand;
    private final net.minecraft.world.phys.BlockHitResult hitResult;
    private final net.minecraft.world.item.ItemStack itemStack;
    public UseOnContext(net.minecraft.world.entity.player.Player player, net.minecraft.world.InteractionHand hand, net.minecraft.world.phys.BlockHitResult hit) {
        this(player.level(), player, hand, player.getItemInHand(hand), hit);
    }
    public UseOnContext(net.minecraft.world.level.Level level, net.minecraft.world.entity.player.Player player, net.minecraft.world.InteractionHand hand, net.minecraft.world.item.ItemStack stack, net.minecraft.world.phys.BlockHitResult hit) {
        this.level = level;
        this.player = player;
        this.hand = hand;
        this.itemStack = stack;
        this.hitResult = hit;
    }
    public net.minecraft.world.level.Level getLevel() {
        return level;
    }
    public net.minecraft.world.entity.player.Player getPlayer() {
        return player;
    }
    public net.minecraft.world.item.ItemStack getItemInHand() {
        return itemStack;
    }
    public net.minecraft.world.InteractionHand getHand() {
        return hand;
    }
    protected net.minecraft.world.phys.BlockHitResult getHitResult() {
        return hitResult;
    }
    public net.minecraft.core.BlockPos getClickedPos() {
        return hitResult.getBlockPos();
    }
    public net.minecraft.core.Direction getClickedFace() {
        return hitResult.getDirection();
    }
    /** The horizontal way the player faces (north when there is no player). */
    public net.minecraft.core.Direction getHorizontalDirection() {
        return player == null ? net.minecraft.core.Direction.NORTH : net.minecraft.core.Direction.fromYRot(player.getYRot());
    }
    /** The way the player looks, up and down included (north when there is no player). */
    public net.minecraft.core.Direction getNearestLookingDirection() {
        if (player == null) return net.minecraft.core.Direction.NORTH;
        float pitch = player.getXRot();
        if (pitch < -45.0F) return net.minecraft.core.Direction.UP;
        if (pitch > 45.0F) return net.minecraft.core.Direction.DOWN;
        return getHorizontalDirection();
    }
}
