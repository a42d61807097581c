// Stand-in for the host's class, written from the mod's calls.
package net.minecraft.world.item;

public class SpawnEggItem extends Item {
    public SpawnEggItem(Item.Properties properties) {
        super(properties);
    }

    /** The entity type the egg spawns, from its entity data. */
    public net.minecraft.world.entity.EntityType<?> getType(ItemStack stack) {
        net.minecraft.world.item.component.TypedEntityData<net.minecraft.world.entity.EntityType<?>> data =
                stack.get(net.minecraft.core.component.DataComponents.ENTITY_DATA);
        return data == null ? null : data.type();
    }

    /**
     * Used on a block: the egg's entity type steps out at the clicked face (into the clicked block when
     * it has nothing to collide with), for the spawn-item reason; one egg is used up outside creative.
     */
    @Override
    public net.minecraft.world.InteractionResult useOn(net.minecraft.world.item.context.UseOnContext context) {
        if (!(context.getLevel() instanceof net.minecraft.server.level.ServerLevel level)) return net.minecraft.world.InteractionResult.SUCCESS;
        ItemStack stack = context.getItemInHand();
        net.minecraft.world.entity.EntityType<?> type = getType(stack);
        if (type == null) return net.minecraft.world.InteractionResult.PASS;
        net.minecraft.core.BlockPos clicked = context.getClickedPos();
        net.minecraft.core.BlockPos pos = level.getBlockState(clicked).getCollisionShape(level, clicked).isEmpty() ? clicked : clicked.relative(context.getClickedFace());
        if (type.spawn(level, stack, pos, net.minecraft.world.entity.EntitySpawnReason.SPAWN_ITEM_USE) == null) {
            return net.minecraft.world.InteractionResult.PASS;
        }
        stack.consume(1, context.getPlayer());
        return net.minecraft.world.InteractionResult.SUCCESS;
    }
}
