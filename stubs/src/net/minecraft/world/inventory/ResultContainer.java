// Stand-in for the host's class, written from the mod's calls.
package net.minecraft.world.inventory;

public class ResultContainer extends net.minecraft.world.SimpleContainer {
    public ResultContainer() {
        super(1);
    }
}
