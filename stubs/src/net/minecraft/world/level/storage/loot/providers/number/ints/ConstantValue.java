// Stand-in for the host's class, written from the mod's calls.
package net.minecraft.world.level.storage.loot.providers.number.ints;

/** A number provider that always gives the same value. */
public record ConstantValue(float value) implements net.minecraft.world.level.storage.loot.providers.number.NumberProvider {
    public static ConstantValue exactly(float value) {
        return new ConstantValue(value);
    }

    public int getInt() {
        return Math.round(value);
    }

    @Override
    public float getFloat(net.minecraft.world.level.storage.loot.LootContext context) {
        return value;
    }
}
