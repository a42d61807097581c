// Stand-in for the host's class, written from the mod's calls.
package net.minecraft.world.level.storage.loot.providers.number;

import net.minecraft.world.level.storage.loot.LootContext;

/** A number drawn evenly between min and max (whole numbers: both ends included). */
public record UniformGenerator(float min, float max) implements NumberProvider {
    @Override
    public float getFloat(LootContext context) {
        return min + context.getRandom().nextFloat() * (max - min);
    }

    @Override
    public int getInt(LootContext context) {
        int lo = Math.round(min), hi = Math.round(max);
        return hi <= lo ? lo : context.getRandom().nextIntBetweenInclusive(lo, hi);
    }
}
