package com.soldelio.jrhfantasy.beast.entity;

import java.util.ArrayList;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Entity;

/**
 * Vending by profession: a villager reads its profession's trade set from
 * the data pack and offers those trades.
 *
 * Each call re-rolls a random subset of the set's trades, sized by the
 * set's number-of-trades roll.
 */
final class BeastTrading {
    private BeastTrading() {}

    /** XP thresholds per level (index 0 = level 1; vanilla curve). */
    static final int[] LEVEL_XP = {0, 10, 70, 150, 250};
    /**
     * MAX_LEVEL is 5, one level per threshold.
     */
    static final int MAX_LEVEL = LEVEL_XP.length;

    /**
     * Roll this profession's trades at the given level into the offer list.
     * Returns the number of offers added; a missing profession, offer list
     * or trade set returns 0.
     */
    static int addOffersForLevel(ServerLevel level, Entity self,
            net.minecraft.world.entity.npc.villager.VillagerProfession profession,
            int tier, net.minecraft.world.item.trading.MerchantOffers into) {
        if (profession == null || into == null) return 0;
        var setKey = profession.getTrades(tier);
        if (setKey == null) return 0; // profession has no trades for this level
        var registry = level.registryAccess()
                .lookupOrThrow(net.minecraft.core.registries.Registries.TRADE_SET);
        var setOpt = registry.getOptional(setKey);
        if (setOpt.isEmpty()) return 0;
        var set = setOpt.get();

        var ctx = context(level, self);
        int want = set.calculateNumberOfTrades(ctx);
        ArrayList<net.minecraft.core.Holder<net.minecraft.world.item.trading.VillagerTrade>> pool =
                new ArrayList<>(set.trades().stream().toList());
        // A set with no trades, or a roll of zero or less, adds nothing.
        if (pool.isEmpty() || want <= 0) return 0;

        int added = 0;
        var rng = level.getRandom();
        // The loop also stops when the pool runs out. So with duplicates off, at most the set's
        // size is added even if want is larger.
        for (int i = 0; i < want && !pool.isEmpty(); i++) {
            int pick = rng.nextInt(pool.size());
            var trade = pool.get(pick).value();
            // Removing the pick keeps the draw unique. With duplicates allowed, the same trade can
            // be offered twice.
            if (!set.allowDuplicates()) pool.remove(pick);
            var offer = trade.getOffer(ctx);
            // A trade that yields no offer uses up a pick but is not counted, so added can end up
            // below want.
            if (offer != null) {
                into.add(offer);
                added++;
            }
        }
        return added;
    }

    /** Build the loot context a trade set's price-randomizations read. */
    private static net.minecraft.world.level.storage.loot.LootContext context(ServerLevel level, Entity self) {
        var params = new net.minecraft.world.level.storage.loot.LootParams.Builder(level)
                .withParameter(net.minecraft.world.level.storage.loot.parameters.LootContextParams.ORIGIN,
                        self.position())
                .withParameter(net.minecraft.world.level.storage.loot.parameters.LootContextParams.THIS_ENTITY, self)
                .withParameter(net.minecraft.world.level.storage.loot.parameters.LootContextParams.ADDITIONAL_COST_COMPONENT_ALLOWED,
                        net.minecraft.util.Unit.INSTANCE)
                .create(net.minecraft.world.level.storage.loot.parameters.LootContextParamSets.VILLAGER_TRADE);
        return new net.minecraft.world.level.storage.loot.LootContext.Builder(params).create(java.util.Optional.empty());
    }

    /** Level a raw XP total maps to (1-based, capped). */
    static int levelForXp(int xp) {
        int lvl = 1;
        for (int i = 1; i < LEVEL_XP.length; i++) {
            // This relies on LEVEL_XP ascending. For example, 100 XP passes 10 and 70 but fails
            // 150, giving level 3. 250 or more gives 5, and negative XP stays at 1.
            if (xp >= LEVEL_XP[i]) lvl = i + 1; else break;
        }
        return Math.min(lvl, MAX_LEVEL);
    }
}
