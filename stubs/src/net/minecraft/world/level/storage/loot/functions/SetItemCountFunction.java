// Stand-in for the host's class, written from the mod's calls.
package net.minecraft.world.level.storage.loot.functions;

import java.util.Optional;

import com.mojang.serialization.Codec;
import com.mojang.serialization.MapCodec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import net.minecraft.core.Holder;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.storage.loot.LootContext;
import net.minecraft.world.level.storage.loot.predicates.LootItemCondition;
import net.minecraft.world.level.storage.loot.providers.number.NumberProvider;

/** minecraft:set_count: sets the stack's count to a drawn number (or adds it), within the stack size. */
public class SetItemCountFunction extends LootItemConditionalFunction {
    public static final MapCodec<SetItemCountFunction> CODEC = RecordCodecBuilder.mapCodec(i -> commonFields(i).and(
            NumberProvider.CODEC.fieldOf("count").forGetter(f -> f.value)).and(
            Codec.BOOL.optionalFieldOf("add", false).forGetter(f -> f.add)).apply(i, SetItemCountFunction::new));

    private final NumberProvider value;
    private final boolean add;

    SetItemCountFunction(Optional<Holder<LootItemCondition>> predicate, NumberProvider value, boolean add) {
        super(predicate);
        this.value = value;
        this.add = add;
    }

    @Override
    public MapCodec<SetItemCountFunction> codec() {
        return CODEC;
    }

    @Override
    protected ItemStack run(ItemStack stack, LootContext ctx) {
        int n = value.getInt(ctx);
        stack.setCount(Math.max(0, Math.min(stack.getMaxStackSize(), add ? stack.getCount() + n : n)));
        return stack;
    }
}
