// Stand-in for the host's class, written from the mod's calls.
package net.minecraft.world.item.component;

public class Consumables {
    /** The plain food: eaten in 1.6 seconds with no effects. */
    public static Consumable.Builder defaultFood() {
        return Consumable.builder().consumeSeconds(1.6F);
    }
    public static final Consumable DRIED_KELP = defaultFood().consumeSeconds(0.8F).build();
}
