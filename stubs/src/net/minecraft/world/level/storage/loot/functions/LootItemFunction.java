// Stand-in for the host's class, written from the mod's calls.
package net.minecraft.world.level.storage.loot.functions;

import java.util.function.BiFunction;

import com.mojang.serialization.Codec;
import com.mojang.serialization.MapCodec;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.storage.loot.LootContext;

/** Changes a rolled stack; read from a table's "functions" list by its "function" type id. */
public interface LootItemFunction extends BiFunction<ItemStack, LootContext, ItemStack> {
    Codec<LootItemFunction> TYPED_CODEC = Identifier.CODEC
            .<MapCodec<? extends LootItemFunction>>xmap(BuiltInRegistries.LOOT_FUNCTION_TYPE::getValue, BuiltInRegistries.LOOT_FUNCTION_TYPE::getKey)
            .dispatch("function", LootItemFunction::codec, c -> c);

    MapCodec<? extends LootItemFunction> codec();
}
