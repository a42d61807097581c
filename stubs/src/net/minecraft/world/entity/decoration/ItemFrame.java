// Stand-in for the host's class, written from the mod's calls.
package net.minecraft.world.entity.decoration;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

/** An item frame: shows one item, turned in eighths. */
public class ItemFrame extends HangingEntity {
    public static final EntityType<ItemFrame> TYPE = EntityType.Builder.<ItemFrame>of(ItemFrame::new,
            net.minecraft.world.entity.MobCategory.MISC).sized(0.5F, 0.5F).build(
            net.minecraft.resources.ResourceKey.create(net.minecraft.core.registries.Registries.ENTITY_TYPE,
                    net.minecraft.resources.Identifier.withDefaultNamespace("item_frame")));

    private ItemStack item = ItemStack.EMPTY;

    public ItemFrame(EntityType<? extends ItemFrame> type, Level level) {
        super(type, level);
    }

    public ItemFrame(Level level, BlockPos pos, Direction direction) {
        this(TYPE, level, pos, direction);
    }

    protected ItemFrame(EntityType<? extends ItemFrame> type, Level level, BlockPos pos, Direction direction) {
        super(type, level, pos, direction);
    }

    public ItemStack getItem() {
        return item;
    }

    public void setItem(ItemStack stack) {
        setItem(stack, true);
    }

    /** Puts a copy of one of the stack in the frame. */
    public void setItem(ItemStack stack, boolean update) {
        this.item = stack.isEmpty() ? ItemStack.EMPTY : stack.copyWithCount(1);
    }
}
