// Stand-in for the host's class, written from the mod's calls.
package net.minecraft.world.inventory;

public class ResultSlot extends Slot {
    private final CraftingContainer craftSlots;
    private final net.minecraft.world.entity.player.Player player;
    public ResultSlot(net.minecraft.world.entity.player.Player player, CraftingContainer craftSlots, net.minecraft.world.Container container, int slot, int x, int y) {
        super(container, slot, x, y);
        this.player = player;
        this.craftSlots = craftSlots;
    }
    /** Nothing can be put into a result slot. */
    @Override
    public boolean mayPlace(net.minecraft.world.item.ItemStack stack) {
        return false;
    }
    /** Crafting statistics and recipe unlocks in the host; the stand-in keeps none. */
    protected void checkTakeAchievements(net.minecraft.world.item.ItemStack stack) {
    }
    /** Taking the result uses one item from each filled grid slot. */
    @Override
    public void onTake(net.minecraft.world.entity.player.Player player, net.minecraft.world.item.ItemStack stack) {
        checkTakeAchievements(stack);
        for (int i = 0; i < craftSlots.getContainerSize(); i++) {
            if (!craftSlots.getItem(i).isEmpty()) craftSlots.removeItem(i, 1);
        }
    }
}
