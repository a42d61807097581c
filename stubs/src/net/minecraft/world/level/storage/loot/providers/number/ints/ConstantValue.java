// Stand-in for the host's class, written from the mod's calls.
package net.minecraft.world.level.storage.loot.providers.number.ints;

/** A number provider that always gives the same value. */
public record ConstantValue(float value) {
    public static ConstantValue exactly(float value) {
        return new ConstantValue(value);
    }

    public int getInt() {
        return Math.round(value);
    }
}
