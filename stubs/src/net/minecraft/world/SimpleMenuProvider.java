// Stand-in for the host's class, written from the mod's calls.
package net.minecraft.world;

public final class SimpleMenuProvider implements MenuProvider {
    private final net.minecraft.world.inventory.MenuConstructor menuConstructor;
    private final net.minecraft.network.chat.Component title;
    public SimpleMenuProvider(net.minecraft.world.inventory.MenuConstructor menuConstructor, net.minecraft.network.chat.Component title) {
        this.menuConstructor = menuConstructor;
        this.title = title;
    }
    @Override
    public net.minecraft.network.chat.Component getDisplayName() {
        return title;
    }
    @Override
    public net.minecraft.world.inventory.AbstractContainerMenu createMenu(int containerId, net.minecraft.world.entity.player.Inventory inventory, net.minecraft.world.entity.player.Player player) {
        return menuConstructor.createMenu(containerId, inventory, player);
    }
}
