// Stand-in for the host's class, written from the mod's calls.
package net.minecraft.world.item.trading;

import java.util.ArrayList;
import java.util.Collection;

/** A merchant's list of offers. */
public class MerchantOffers extends ArrayList<MerchantOffer> {
    /** Items by registry id and count; costs, results, uses, XP and price multiplier. */
    private static final com.mojang.serialization.Codec<net.minecraft.world.item.Item> ITEM =
            com.mojang.serialization.Codec.STRING.xmap(
                    id -> net.minecraft.core.registries.BuiltInRegistries.ITEM.getValue(net.minecraft.resources.Identifier.parse(id)),
                    item -> String.valueOf(net.minecraft.core.registries.BuiltInRegistries.ITEM.getKey(item)));
    private static final com.mojang.serialization.Codec<ItemCost> COST =
            com.mojang.serialization.codecs.RecordCodecBuilder.create(i -> i.group(
                    ITEM.fieldOf("id").forGetter(ItemCost::item),
                    com.mojang.serialization.Codec.INT.fieldOf("count").forGetter(ItemCost::count)
            ).apply(i, ItemCost::new));
    /**
     * Stacks keep only their item and count here; the host's stack codec also keeps components,
     * which this round trip drops.
     */
    private static final com.mojang.serialization.Codec<net.minecraft.world.item.ItemStack> STACK = COST.xmap(
            ItemCost::itemStack, stack -> new ItemCost(stack.getItem(), stack.getCount()));
    /**
     * Unlike the host's offer codec, this one writes no reward-XP flag, special price or demand,
     * so a decoded offer gets rewardExp true and the other two 0.
     */
    private static final com.mojang.serialization.Codec<MerchantOffer> OFFER =
            com.mojang.serialization.codecs.RecordCodecBuilder.create(i -> i.group(
                    COST.fieldOf("buy").forGetter(MerchantOffer::getItemCostA),
                    COST.optionalFieldOf("buyB").forGetter(MerchantOffer::getItemCostB),
                    STACK.fieldOf("sell").forGetter(MerchantOffer::getResult),
                    com.mojang.serialization.Codec.INT.fieldOf("uses").forGetter(MerchantOffer::getUses),
                    com.mojang.serialization.Codec.INT.fieldOf("maxUses").forGetter(MerchantOffer::getMaxUses),
                    com.mojang.serialization.Codec.INT.fieldOf("xp").forGetter(MerchantOffer::getXp),
                    com.mojang.serialization.Codec.FLOAT.fieldOf("priceMultiplier").forGetter(MerchantOffer::getPriceMultiplier)
            ).apply(i, MerchantOffer::new));
    public static final com.mojang.serialization.Codec<MerchantOffers> CODEC = OFFER.listOf().xmap(MerchantOffers::new, list -> list);


    public MerchantOffers() {
    }

    public MerchantOffers(Collection<MerchantOffer> offers) {
        super(offers);
    }

    public MerchantOffers copy() {
        MerchantOffers copy = new MerchantOffers();
        for (MerchantOffer offer : this) copy.add(offer.copy());
        return copy;
    }
}
