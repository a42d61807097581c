// Stand-in for the host's class, written from the mod's calls.
package net.minecraft.world.level.storage.loot.predicates;

import net.minecraft.world.level.storage.loot.LootContext;

/** Passes with the given probability on each roll. */
public record LootItemRandomChanceCondition(float probability) implements LootItemCondition {
    public static LootItemCondition.Builder randomChance(float probability) {
        return () -> new LootItemRandomChanceCondition(probability);
    }

    public boolean test(LootContext ctx) {
        return ctx.getRandom().nextFloat() < probability;
    }
}
