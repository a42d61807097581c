// Stand-in for the host's class, written from the mod's calls.
package net.minecraft.world.entity.npc.villager;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.item.trading.MerchantOffer;
import net.minecraft.world.level.Level;

public class Villager extends AbstractVillager {
    public Villager(EntityType<? extends Villager> type, Level level) {
        super(type, level);
    }

    /** The trade's experience goes to the villager. */
    @Override
    protected void rewardTradeXp(MerchantOffer offer) {
        overrideXp(getVillagerXp() + offer.getXp());
    }

    /** A villager without a profession has no trades to add. */
    @Override
    protected void updateTrades(ServerLevel level) {
    }
}
