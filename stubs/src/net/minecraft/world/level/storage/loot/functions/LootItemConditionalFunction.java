// Stand-in for the host's class, written from the mod's calls.
package net.minecraft.world.level.storage.loot.functions;

import java.util.Optional;

import com.mojang.datafixers.Products;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import net.minecraft.core.Holder;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.storage.loot.LootContext;
import net.minecraft.world.level.storage.loot.predicates.LootItemCondition;

/** A loot function that runs only when its optional condition passes. */
public abstract class LootItemConditionalFunction implements LootItemFunction {
    protected final Optional<Holder<LootItemCondition>> predicate;

    protected LootItemConditionalFunction(Optional<Holder<LootItemCondition>> predicate) {
        this.predicate = predicate;
    }

    /** The "conditions" field every conditional function shares. */
    protected static <T extends LootItemConditionalFunction> Products.P1<T, Optional<Holder<LootItemCondition>>> commonFields(
            RecordCodecBuilder.Instance<T> instance) {
        return instance.group(LootItemCondition.CODEC.optionalFieldOf("conditions").forGetter(f -> f.predicate));
    }

    protected abstract ItemStack run(ItemStack stack, LootContext ctx);

    @Override
    public final ItemStack apply(ItemStack stack, LootContext ctx) {
        return predicate.map(p -> p.value().test(ctx)).orElse(true) ? run(stack, ctx) : stack;
    }
}
