// Stand-in for the host's class, written from the mod's calls.
package net.minecraft.world.entity;

/** How a mob turns into another: whether it keeps its equipment and its loot pick-up. */
public record ConversionParams(boolean keepEquipment, boolean preserveCanPickUpLoot) {
    /** One mob becomes one mob. */
    public static ConversionParams single(Mob mob, boolean keepEquipment, boolean preserveCanPickUpLoot) {
        return new ConversionParams(keepEquipment, preserveCanPickUpLoot);
    }

    /** Runs on the new mob once it stands in the level. */
    @FunctionalInterface
    public interface AfterConversion<T extends Mob> {
        void finalizeConversion(T mob);
    }
}
