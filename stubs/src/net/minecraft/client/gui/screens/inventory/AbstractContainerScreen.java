// Stand-in for the host's class, written from the mod's calls.
package net.minecraft.client.gui.screens.inventory;

public class AbstractContainerScreen<T> {
}
