// Stand-in for the host's class, written from the mod's calls.
package net.minecraft.world.item.trading;

import java.util.Optional;

import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.storage.loot.LootContext;

/** One trade a villager may offer: what it wants and what it gives. */
public class VillagerTrade {
    /** What it wants (and may want besides), what it gives as an item stack {"id", "count"}, its uses, XP and price multiplier. */
    public static final com.mojang.serialization.Codec<VillagerTrade> CODEC =
            com.mojang.serialization.codecs.RecordCodecBuilder.create(i -> i.group(
                    ItemCost.CODEC.fieldOf("wants").forGetter(t -> t.wants),
                    ItemCost.CODEC.optionalFieldOf("additional_wants").forGetter(t -> t.additionalWants),
                    ItemCost.CODEC.xmap(ItemCost::itemStack, s -> new ItemCost(s.getItem(), s.getCount()))
                            .fieldOf("gives").forGetter(t -> t.gives),
                    com.mojang.serialization.Codec.INT.fieldOf("max_uses").forGetter(t -> t.maxUses),
                    com.mojang.serialization.Codec.INT.fieldOf("xp").forGetter(t -> t.xp),
                    com.mojang.serialization.Codec.FLOAT.fieldOf("price_multiplier").forGetter(t -> t.priceMultiplier)
            ).apply(i, VillagerTrade::new));

    private final ItemCost wants;
    private final Optional<ItemCost> additionalWants;
    private final ItemStack gives;
    private final int maxUses;
    private final int xp;
    private final float priceMultiplier;

    public VillagerTrade(ItemCost wants, Optional<ItemCost> additionalWants, ItemStack gives, int maxUses, int xp,
                         float priceMultiplier) {
        this.wants = wants;
        this.additionalWants = additionalWants;
        this.gives = gives;
        this.maxUses = maxUses;
        this.xp = xp;
        this.priceMultiplier = priceMultiplier;
    }

    /** A fresh offer of this trade, or null when it cannot be made. */
    public MerchantOffer getOffer(LootContext context) {
        if (gives.isEmpty()) return null;
        return new MerchantOffer(wants, additionalWants, gives.copy(), maxUses, xp, priceMultiplier);
    }
}
