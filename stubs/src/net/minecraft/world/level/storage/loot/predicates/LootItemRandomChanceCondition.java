// Stand-in for the host's class, written from the mod's calls.
package net.minecraft.world.level.storage.loot.predicates;

import net.minecraft.world.level.storage.loot.LootContext;

/** Passes with the given probability on each roll. */
public record LootItemRandomChanceCondition(float probability) implements LootItemCondition {
    /**
     * Reads chance only as a plain float; the game reads a number provider in that field.
     */
    public static final com.mojang.serialization.MapCodec<LootItemRandomChanceCondition> MAP_CODEC =
            com.mojang.serialization.codecs.RecordCodecBuilder.mapCodec(i -> i.group(
                    com.mojang.serialization.Codec.FLOAT.fieldOf("chance").forGetter(LootItemRandomChanceCondition::probability)
            ).apply(i, LootItemRandomChanceCondition::new));

    @Override
    public com.mojang.serialization.MapCodec<LootItemRandomChanceCondition> codec() {
        return MAP_CODEC;
    }

    public static LootItemCondition.Builder randomChance(float probability) {
        return () -> new LootItemRandomChanceCondition(probability);
    }

    public boolean test(LootContext ctx) {
        return ctx.getRandom().nextFloat() < probability;
    }
}
