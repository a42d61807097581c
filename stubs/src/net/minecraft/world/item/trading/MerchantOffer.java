// Stand-in for the host's class, written from the mod's calls.
package net.minecraft.world.item.trading;

import java.util.Optional;

import net.minecraft.world.item.ItemStack;

/** One trade: a cost, a result, a use counter against a limit, the XP it gives and its price multiplier. */
public class MerchantOffer {
    private final ItemCost baseCostA;
    private final Optional<ItemCost> costB;
    private final ItemStack result;
    private int uses;
    private final int maxUses;
    private boolean rewardExp = true;
    private int specialPriceDiff;
    private int demand;
    private final float priceMultiplier;
    private final int xp;

    public MerchantOffer(ItemCost baseCostA, ItemStack result, int maxUses, int xp, float priceMultiplier) {
        this(baseCostA, Optional.empty(), result, 0, maxUses, xp, priceMultiplier);
    }

    public MerchantOffer(ItemCost baseCostA, Optional<ItemCost> costB, ItemStack result, int maxUses, int xp,
                         float priceMultiplier) {
        this(baseCostA, costB, result, 0, maxUses, xp, priceMultiplier);
    }

    public MerchantOffer(ItemCost baseCostA, Optional<ItemCost> costB, ItemStack result, int uses, int maxUses,
                         int xp, float priceMultiplier) {
        this.baseCostA = baseCostA;
        this.costB = costB;
        this.result = result;
        this.uses = uses;
        this.maxUses = maxUses;
        this.xp = xp;
        this.priceMultiplier = priceMultiplier;
    }

    public ItemCost getItemCostA() {
        return baseCostA;
    }

    public Optional<ItemCost> getItemCostB() {
        return costB;
    }

    /** The first cost as a stack, before any price adjustment. */
    public ItemStack getBaseCostA() {
        return baseCostA.itemStack();
    }

    /** The first cost as a stack, with demand and special price applied (at least 1). */
    public ItemStack getCostA() {
        ItemStack stack = baseCostA.itemStack();
        int base = stack.getCount();
        int extra = Math.max(0, (int) Math.floor(base * demand * priceMultiplier));
        stack.setCount(Math.max(1, Math.min(base + extra + specialPriceDiff, stack.getMaxStackSize())));
        return stack;
    }

    /** Whether the two payment stacks cover the costs (a missing second cost wants an empty second stack). */
    public boolean satisfiedBy(ItemStack paymentA, ItemStack paymentB) {
        return baseCostA.test(paymentA) && paymentA.getCount() >= getCostA().getCount()
                && costB.map(c -> c.test(paymentB) && paymentB.getCount() >= c.count()).orElse(paymentB.isEmpty());
    }

    /** Takes the costs out of the payment stacks; false, taking nothing, when they do not cover them. */
    public boolean take(ItemStack paymentA, ItemStack paymentB) {
        if (!satisfiedBy(paymentA, paymentB)) return false;
        paymentA.shrink(getCostA().getCount());
        costB.ifPresent(c -> paymentB.shrink(c.count()));
        return true;
    }

    public ItemStack getResult() {
        return result;
    }

    /** A copy of the result, handed to the buyer. */
    public ItemStack assemble() {
        return result.copy();
    }

    public int getUses() {
        return uses;
    }

    public int getMaxUses() {
        return maxUses;
    }

    public void increaseUses() {
        uses++;
    }

    public void resetUses() {
        uses = 0;
    }

    public boolean isOutOfStock() {
        return uses >= maxUses;
    }

    public boolean needsRestock() {
        return uses > 0;
    }

    public int getXp() {
        return xp;
    }

    public boolean shouldRewardExp() {
        return rewardExp;
    }

    public float getPriceMultiplier() {
        return priceMultiplier;
    }

    public MerchantOffer copy() {
        MerchantOffer copy = new MerchantOffer(baseCostA, costB, result.copy(), uses, maxUses, xp, priceMultiplier);
        copy.rewardExp = rewardExp;
        copy.specialPriceDiff = specialPriceDiff;
        copy.demand = demand;
        return copy;
    }
}
