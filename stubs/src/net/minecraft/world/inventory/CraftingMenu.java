// Stand-in for the host's class, written from the mod's calls.
package net.minecraft.world.inventory;

public class CraftingMenu extends AbstractContainerMenu {
    protected final CraftingContainer craftSlots;
    protected final ResultContainer resultSlots = new ResultContainer();
    private final ContainerLevelAccess access;
    /** Slot 0 is the result, 1..9 the 3x3 grid, then the player's inventory and hotbar. */
    public CraftingMenu(int containerId, net.minecraft.world.entity.player.Inventory inventory, ContainerLevelAccess access) {
        super(null, containerId);
        this.access = access;
        this.craftSlots = new TransientCraftingContainer(this, 3, 3);
        addSlot(new ResultSlot(inventory.player, craftSlots, resultSlots, 0, 124, 35));
        for (int row = 0; row < 3; row++)
            for (int col = 0; col < 3; col++) addSlot(new Slot(craftSlots, col + row * 3, 30 + col * 18, 17 + row * 18));
        for (int row = 0; row < 3; row++)
            for (int col = 0; col < 9; col++) addSlot(new Slot(inventory, col + row * 9 + 9, 8 + col * 18, 84 + row * 18));
        for (int col = 0; col < 9; col++) addSlot(new Slot(inventory, col, 8 + col * 18, 142));
    }
    @Override
    public boolean stillValid(net.minecraft.world.entity.player.Player player) {
        return stillValid(access, player, net.minecraft.world.level.block.Blocks.CRAFTING_TABLE);
    }
    /** Shift-clicks are not worked out by the stand-in; nothing moves. */
    @Override
    public net.minecraft.world.item.ItemStack quickMoveStack(net.minecraft.world.entity.player.Player player, int index) {
        return net.minecraft.world.item.ItemStack.EMPTY;
    }
}
