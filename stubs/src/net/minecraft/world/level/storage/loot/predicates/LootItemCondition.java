// Stand-in for the host's class, written from the mod's calls.
package net.minecraft.world.level.storage.loot.predicates;

import java.util.function.Predicate;

import com.mojang.serialization.Codec;
import com.mojang.serialization.MapCodec;

import net.minecraft.core.Holder;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;
import net.minecraft.world.level.storage.loot.LootContext;

public interface LootItemCondition extends Predicate<LootContext> {
    /** A condition read by its "condition" type id. */
    Codec<LootItemCondition> TYPED_CODEC = Identifier.CODEC
            .<MapCodec<? extends LootItemCondition>>xmap(BuiltInRegistries.LOOT_CONDITION_TYPE::getValue, BuiltInRegistries.LOOT_CONDITION_TYPE::getKey)
            .dispatch("condition", LootItemCondition::codec, c -> c);
    Codec<Holder<LootItemCondition>> CODEC = TYPED_CODEC.xmap(Holder::direct, Holder::value);

    MapCodec<? extends LootItemCondition> codec();

    /** Builds a condition; pools and functions take these. */
    interface Builder {
        LootItemCondition build();
    }
}
