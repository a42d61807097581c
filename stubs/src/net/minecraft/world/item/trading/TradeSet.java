// Stand-in for the host's class, written from the mod's calls.
package net.minecraft.world.item.trading;

import java.util.List;
import java.util.Optional;

import net.minecraft.core.Holder;
import net.minecraft.resources.Identifier;
import net.minecraft.world.level.storage.loot.LootContext;

/** The trades a profession may offer at one level, and how many of them it rolls. */
public class TradeSet {
    /** The set as its file holds it: its trades written inline, the amount, whether duplicates are allowed, an optional random sequence. */
    public static final com.mojang.serialization.Codec<TradeSet> DIRECT_CODEC =
            com.mojang.serialization.codecs.RecordCodecBuilder.create(i -> i.group(
                    VillagerTrade.CODEC.<Holder<VillagerTrade>>xmap(Holder::direct, Holder::value).listOf()
                            .fieldOf("trades").forGetter(TradeSet::trades),
                    com.mojang.serialization.Codec.INT.fieldOf("amount").forGetter(t -> t.amount),
                    com.mojang.serialization.Codec.BOOL.fieldOf("allow_duplicates").forGetter(TradeSet::allowDuplicates),
                    Identifier.CODEC.optionalFieldOf("random_sequence").forGetter(TradeSet::randomSequence)
            ).apply(i, TradeSet::new));

    private final List<Holder<VillagerTrade>> trades;
    private final int amount;
    private final boolean allowDuplicates;
    private final Optional<Identifier> randomSequence;

    public TradeSet(List<Holder<VillagerTrade>> trades, int amount, boolean allowDuplicates,
                    Optional<Identifier> randomSequence) {
        this.trades = List.copyOf(trades);
        this.amount = amount;
        this.allowDuplicates = allowDuplicates;
        this.randomSequence = randomSequence;
    }

    public List<Holder<VillagerTrade>> trades() {
        return trades;
    }

    /** How many trades one roll of this set offers. */
    public int calculateNumberOfTrades(LootContext context) {
        return amount;
    }

    public boolean allowDuplicates() {
        return allowDuplicates;
    }

    public Optional<Identifier> randomSequence() {
        return randomSequence;
    }
}
